/* Stand-in for Applifier Impact's video ads (ad services are not rebuilt): it always has campaigns,
   and showing one plays a video with the reward key "default" through to its end. */
package com.applifier.impact.android;

import android.app.Activity;
import java.util.Map;

public class ApplifierImpact {
    public static ApplifierImpact instance;
    private final IApplifierImpactListener listener;

    public ApplifierImpact(Activity activity, String gameId, IApplifierImpactListener listener) {
        instance = this;
        this.listener = listener;
        listener.onCampaignsAvailable();
    }

    public static void setDebugMode(boolean debugMode) {
    }

    public static void setTestMode(boolean testMode) {
    }

    public void changeActivity(Activity activity) {
    }

    public boolean canShowCampaigns() {
        return true;
    }

    public boolean canShowImpact() {
        return canShowCampaigns();
    }

    public boolean showImpact() {
        return showImpact(null);
    }

    public boolean showImpact(Map<String, Object> options) {
        listener.onImpactOpen();
        listener.onVideoStarted();
        listener.onVideoCompleted("default", false);
        listener.onImpactClose();
        return true;
    }
}
