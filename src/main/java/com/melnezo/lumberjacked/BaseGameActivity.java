package com.melnezo.lumberjacked;

import com.google.android.gms.common.api.GoogleApiClient;

import org.cocos2dx.lib.Cocos2dxActivity;

/** An activity that signs the user in to Play Games when asked and tells the outcome. */
public abstract class BaseGameActivity extends Cocos2dxActivity {
    private final GoogleApiClient mApiClient = new GoogleApiClient();

    public GoogleApiClient getApiClient() {
        return mApiClient;
    }

    public boolean isSignedIn() {
        return mApiClient.isConnected();
    }

    public void beginUserInitiatedSignIn() {
        mApiClient.connect();
        if (isSignedIn()) {
            onSignInSucceeded();
        } else {
            onSignInFailed();
        }
    }

    public abstract void onSignInSucceeded();

    public abstract void onSignInFailed();
}
