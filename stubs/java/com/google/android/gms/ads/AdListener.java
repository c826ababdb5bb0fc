// Stand-in for AdMob's ad listener: only the load callback.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
