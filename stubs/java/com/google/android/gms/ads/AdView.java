// Stand-in for AdMob's banner view (the ad service is not rebuilt): once loaded it shows a plain
// text placeholder naming its ad unit, and it keeps the lifecycle state the activity gives it.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.TextView;

public class AdView extends TextView {

    private AdSize mAdSize;

    private String mAdUnitId;

    /** "new", then "loaded", "paused", "resumed" or "destroyed". */
    private String mState = "new";

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    /**
     * Ignores the request and fetches nothing; AdMob's view loads an ad over the network.
     */
    public void loadAd(AdRequest request) {
        mState = "loaded";
        setText("Ad: " + mAdUnitId);
    }

    public void pause() {
        mState = "paused";
    }

    public void resume() {
        mState = "resumed";
    }

    public void destroy() {
        mState = "destroyed";
    }
}
