/* Stand-in for Google Play services' API client (the sign-in service is not rebuilt): connecting is
   the user's sign-in, and it always succeeds. */
package com.google.android.gms.common.api;

public class GoogleApiClient {
    private boolean connected = false;

    public void connect() {
        connected = true;
    }

    public boolean isConnected() {
        return connected;
    }
}
