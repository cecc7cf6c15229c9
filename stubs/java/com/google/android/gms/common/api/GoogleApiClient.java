// Stand-in for Google Play services' GoogleApiClient (play-services-games is not served, and the
// client needs Google Play services on a device): connect(int) connects at once.
package com.google.android.gms.common.api;

import android.content.Context;
import android.util.Log;

public class GoogleApiClient {
    private boolean connected;

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return false;
    }

    public void connect(int signInMode) {
        Log.d("GoogleApiClient", "connect signInMode=" + signInMode);
        connected = true;
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
