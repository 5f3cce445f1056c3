/* Stand-in for Applifier Impact's listener interface (ad services are not rebuilt). */
package com.applifier.impact.android;

public interface IApplifierImpactListener {
    void onCampaignsAvailable();
    void onCampaignsFetchFailed();
    void onImpactOpen();
    void onImpactClose();
    void onVideoStarted();
    void onVideoCompleted(String rewardItemKey, boolean skipped);
}
