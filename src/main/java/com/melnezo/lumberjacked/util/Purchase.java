package com.melnezo.lumberjacked.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase, read from the store's purchase JSON; a missing payload reads as empty. */
public class Purchase {
    final String mSku;
    final String mDeveloperPayload;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mSku = o.optString("productId");
        mDeveloperPayload = o.optString("developerPayload");
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }
}
