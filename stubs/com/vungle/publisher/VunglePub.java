/* Stand-in for Vungle's ad SDK (ad services are not rebuilt). */
package com.vungle.publisher;

public class VunglePub {
    private static final VunglePub instance = new VunglePub();

    public static VunglePub getInstance() {
        return instance;
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
