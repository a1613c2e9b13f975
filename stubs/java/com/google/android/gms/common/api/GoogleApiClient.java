/* Stand-in for Google Play services and Play Games: a first connection needs the player to sign in (its resolution does), and achievements unlocked or incremented are kept in memory. */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesSignInActivity;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private final Activity activity;
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final List<Object> apis;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        this.activity = builder.activity;
        this.callbacks = builder.callbacks;
        this.failedListeners = builder.failedListeners;
        this.apis = builder.apis;
    }

    /**
     * Connects when an API was added; without one it fails with DEVELOPER_ERROR (10), and Play
     * Games with a player not signed in fails with SIGN_IN_REQUIRED (4), whose resolution signs in.
     */
    public void connect() {
        if (connected) {
            return;
        }
        if (apis.isEmpty() || (apis.contains(Games.API) && !Games.signedIn)) {
            ConnectionResult result = apis.isEmpty() ? new ConnectionResult(10, "no api added", null)
                    : new ConnectionResult(4, "SIGN_IN_REQUIRED", new Intent(activity, GamesSignInActivity.class));
            for (OnConnectionFailedListener listener : failedListeners) {
                listener.onConnectionFailed(result);
            }
            return;
        }
        connected = true;
        for (ConnectionCallbacks callback : callbacks) {
            callback.onConnected(null);
        }
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
        private final List<Object> apis = new ArrayList<>();
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public Builder addApi(Object api) {
            apis.add(api);
            return this;
        }

        public Builder addScope(Object scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
