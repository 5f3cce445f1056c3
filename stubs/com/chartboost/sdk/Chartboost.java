/* Stand-in for Chartboost's ad SDK (ad services are not rebuilt). */
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {
    private static final Chartboost shared = new Chartboost();

    public static Chartboost sharedChartboost() {
        return shared;
    }

    public void onCreate(Activity activity, String appId, String appSignature, Object delegate) {
    }

    public void startSession() {
    }

    public void onDestroy(Activity activity) {
    }
}
