// Stand-in for Google Play services' GoogleApiClient (sign-in): keeps its activity and the options
// given with each API; it holds no connection of its own.
package com.google.android.gms.common.api;

import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {
    private final FragmentActivity activity;
    private final Map<String, Object> apiOptions;

    private GoogleApiClient(FragmentActivity activity, Map<String, Object> apiOptions) {
        this.activity = activity;
        this.apiOptions = apiOptions;
    }

    public FragmentActivity getContext() {
        return activity;
    }

    public Object getApiOptions(String api) {
        return apiOptions.get(api);
    }

    /**
     * Nothing is connected, so there is nothing to stop.
     */
    public void stopAutoManage(FragmentActivity activity) {
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final FragmentActivity activity;
        private final Map<String, Object> apiOptions = new HashMap<>();

        public Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        /**
         * The stand-in cannot lose a connection, so the listener is never called.
         */
        public Builder enableAutoManage(FragmentActivity activity, int clientId, OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(String api, Object options) {
            apiOptions.put(api, options);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(activity, apiOptions);
        }
    }
}
