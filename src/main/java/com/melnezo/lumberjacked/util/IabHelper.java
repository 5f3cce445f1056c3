/*
 * Binds to the store's billing service and reports, through listener callbacks, whether billing
 * works, which items the user owns and how a purchase ended. startSetup must come first: mService
 * is filled only once the bind connects, and the query and purchase calls use that field directly.
 * A purchase runs in two steps: launchPurchaseFlow starts the store's buy screen and keeps the
 * listener and request code, then the activity's result must be passed to handleActivityResult,
 * which parses the purchase and calls the kept listener once. dispose unbinds and drops the
 * service and any pending listener.
 */
package com.melnezo.lumberjacked.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

/**
 * Talks to the store's in-app billing service, version 3: sets billing up, queries the owned
 * items and runs the purchase flow. Every failure reaches the listener as a failure result.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    Context mContext;
    boolean mDebugLog = false;
    /**
     * Null until onServiceConnected runs, and again after a disconnect or dispose; while null, the
     * query and purchase calls throw inside their try blocks and report
     * BILLING_RESPONSE_RESULT_ERROR.
     */
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    int mRequestCode;
    /**
     * A non-null value marks a purchase flow as waiting for its activity result.
     */
    OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        // Keeps the application context rather than the calling activity.
        mContext = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        mServiceConn = new ServiceConnection() {
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                // Starts as unavailable, so a throwing isBillingSupported reports 3 rather than
                // success.
                int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
                try {
                    response = mService.isBillingSupported(3, mContext.getPackageName(), "inapp");
                } catch (Exception e) {
                    logDebug(e);
                }
                listener.onIabSetupFinished(new IabResult(response));
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // A false return means nothing answered the bind intent, so the listener is called right
        // away instead of from onServiceConnected.
        if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE));
        }
    }

    /** Runs the query on the calling thread, then calls the listener. */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        Inventory inv = new Inventory();
        int response;
        try {
            Bundle owned = mService.getPurchases(3, mContext.getPackageName(), "inapp", null);
            // A bundle without RESPONSE_CODE reads as 0, which counts as OK.
            response = owned.getInt("RESPONSE_CODE");
            if (response == BILLING_RESPONSE_RESULT_OK) {
                // Each entry is one purchase's JSON; a later entry with the same SKU replaces an
                // earlier one in the inventory.
                for (String json : owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
                    inv.addPurchase(new Purchase(json));
                }
            }
        } catch (Exception e) {
            logDebug(e);
            response = BILLING_RESPONSE_RESULT_ERROR;
        }
        listener.onQueryInventoryFinished(new IabResult(response), inv);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        int response;
        try {
            Bundle buy = mService.getBuyIntent(3, mContext.getPackageName(), sku, "inapp", extraData);
            // The same default-0 rule applies: a buy bundle with no RESPONSE_CODE counts as OK,
            // while a store answering 1 falls through to the failure callback below.
            response = buy.getInt("RESPONSE_CODE");
            if (response == BILLING_RESPONSE_RESULT_OK) {
                PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
                // Stored before the sender starts so handleActivityResult can match the result; if
                // starting throws, the listener is cleared again below.
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
        } catch (Exception e) {
            logDebug(e);
            response = BILLING_RESPONSE_RESULT_ERROR;
        }
        mPurchaseListener = null;
        listener.onIabPurchaseFinished(new IabResult(response), null);
    }

    /** Takes the purchase flow's result only, and says whether it took it. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Results for other request codes, or arriving after the flow ended or was disposed,
        // return false so the caller handles them itself.
        if (requestCode != mRequestCode || listener == null) {
            return false;
        }
        // Cleared before the callback so a repeated result is ignored and the listener runs once.
        mPurchaseListener = null;
        Purchase purchase = null;
        try {
            // RESULT_CANCELED short-circuits before data is read, so null data is fine then;
            // RESULT_OK with null data throws and is caught. A missing RESPONSE_CODE extra reads
            // as 0.
            if (resultCode == Activity.RESULT_OK && data.getIntExtra("RESPONSE_CODE", 0) == BILLING_RESPONSE_RESULT_OK) {
                purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"));
            }
        } catch (Exception e) {
            logDebug(e);
        }
        // Success only when a purchase was parsed; for example, a cancel gives ERROR (6) with a
        // null purchase.
        listener.onIabPurchaseFinished(new IabResult(purchase == null
                ? BILLING_RESPONSE_RESULT_ERROR : BILLING_RESPONSE_RESULT_OK), purchase);
        return true;
    }

    public void dispose() {
        // Unbinds only when a bind succeeded, since a failed bind leaves mServiceConn null.
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /**
     * Exceptions are logged only with debug logging on; the callers still report failure codes
     * either way.
     */
    void logDebug(Exception e) {
        if (mDebugLog) {
            Log.d("IabHelper", "billing failed", e);
        }
    }
}
