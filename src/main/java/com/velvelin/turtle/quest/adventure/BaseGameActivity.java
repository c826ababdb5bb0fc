/*
 * Gives the game's activity one Play Games client and turns its connection outcome into two
 * abstract callbacks. beginUserInitiatedSignIn reports success at once when the client is already
 * connected, and otherwise starts a connect. That connect's result comes back through onConnected
 * or onConnectionFailed and is passed on as onSignInSucceeded or onSignInFailed.
 */
package com.velvelin.turtle.quest.adventure;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity with its Play Games client. Sign-in starts only when the player asks for
 * it, and its outcome reaches onSignInSucceeded or onSignInFailed.
 */
public abstract class BaseGameActivity extends Cocos2dxActivity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private GoogleApiClient mApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate so the client already exists during the base class's setup;
        // getApiClient returns null only before this line runs.
        mApiClient = new GoogleApiClient.Builder(this, this, this).build();
        super.onCreate(savedInstanceState);
    }

    public GoogleApiClient getApiClient() {
        return mApiClient;
    }

    public void beginUserInitiatedSignIn() {
        if (mApiClient.isConnected()) {
            onSignInSucceeded();
        } else {
            mApiClient.connect();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        onSignInSucceeded();
    }

    @Override
    public void onConnectionFailed(int errorCode) {
        onSignInFailed();
    }

    public abstract void onSignInSucceeded();

    public abstract void onSignInFailed();
}
