/* Stand-in for Heyzap's video interstitial (ad services are not rebuilt): fetch caches one video,
   display shows the cached one and uses it up. */
package com.heyzap.sdk.ads;

import android.app.Activity;

public class VideoAd {
    private static boolean cached = false;

    public static boolean isAvailable() {
        return cached;
    }

    public static void fetch() {
        cached = true;
    }

    public static void display(Activity activity) {
        cached = false;
    }
}
