/* Stand-in for the store app's billing service (the store is not rebuilt). It answers unpaid:
   billing is supported, nothing is owned, and a buy request ends in no purchase. */
package com.android.vending.billing;

import android.os.Bundle;
import java.util.ArrayList;

public class StoreBillingService extends IInAppBillingService.Stub {
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return 0;
    }

    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 1); // user cancelled: nothing was bought
        return b;
    }

    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 0);
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        return b;
    }
}
