/* Stand-in for Heyzap's ad SDK entry point (ad services are not rebuilt). */
package com.heyzap.sdk.ads;

import android.app.Activity;

public class HeyzapAds {
    public static void start(String publisherId, Activity activity) {
    }
}
