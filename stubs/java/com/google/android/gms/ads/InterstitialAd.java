// Stand-in for AdMob's interstitial (the ad service is not rebuilt): a load completes later on
// the main thread, and show() then starts the full-screen ad as an intent naming the ad unit.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    public static final String ACTION_SHOW = "com.google.android.gms.ads.SHOW_INTERSTITIAL";

    private final Context mContext;

    private String mAdUnitId;

    private AdListener mAdListener;

    private boolean mLoaded;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // Always succeeds and ignores the request, while an AdMob load can fail and report that to
        // the listener instead.
        new Handler(Looper.getMainLooper()).post(() -> {
            mLoaded = true;
            if (mAdListener != null) {
                mAdListener.onAdLoaded();
            }
        });
    }

    /** Shows nothing until a load has completed. */
    public void show() {
        if (mLoaded) {
            mContext.startActivity(new Intent(ACTION_SHOW).putExtra("adUnitId", mAdUnitId));
        }
    }
}
