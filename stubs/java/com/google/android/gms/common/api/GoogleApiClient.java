// Stand-in for Google Play services' client, signed in to Play Games (the sign-in service is not
// rebuilt): connecting signs in the device's Google account, and fails when it has none. The
// client keeps the player's leaderboard scores and achievements (see Games).
package com.google.android.gms.common.api;

import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GoogleApiClient {

    /** ConnectionResult.SIGN_IN_REQUIRED: no account to sign in with. */
    public static final int SIGN_IN_REQUIRED = 4;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
    }

    public interface OnConnectionFailedListener {
        /**
         * Takes a bare error code; the real listener receives a ConnectionResult.
         */
        void onConnectionFailed(int errorCode);
    }

    public static class Builder {

        private final Context mContext;

        private final ConnectionCallbacks mCallbacks;

        private final OnConnectionFailedListener mFailedListener;

        public Builder(Context context, ConnectionCallbacks callbacks,
                OnConnectionFailedListener failedListener) {
            mContext = context;
            mCallbacks = callbacks;
            mFailedListener = failedListener;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    /** Best score per leaderboard id. */
    public final Map<String, Long> scores = new HashMap<>();

    /** Steps per incremental achievement id. */
    public final Map<String, Integer> achievementSteps = new HashMap<>();

    public final Set<String> unlockedAchievements = new HashSet<>();

    private final Builder mBuilder;

    private volatile boolean mConnected;

    private GoogleApiClient(Builder builder) {
        mBuilder = builder;
    }

    /** Signs in later, on the main thread, as the real service answers. */
    public void connect() {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Any Google account on the device counts as signed in, while the real client also
            // needs the player's consent before it connects.
            mConnected = AccountManager.get(mBuilder.mContext).getAccountsByType("com.google").length > 0;
            if (mConnected) {
                mBuilder.mCallbacks.onConnected(null);
            } else {
                mBuilder.mFailedListener.onConnectionFailed(SIGN_IN_REQUIRED);
            }
        });
    }

    public boolean isConnected() {
        return mConnected;
    }
}
