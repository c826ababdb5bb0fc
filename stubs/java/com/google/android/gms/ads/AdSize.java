// Stand-in for AdMob's ad sizes: only the one the banner asks for.
package com.google.android.gms.ads;

public final class AdSize {

    /**
     * Carries no size, unlike AdMob's SMART_BANNER, which spans the screen width with an automatic
     * height.
     */
    public static final AdSize SMART_BANNER = new AdSize();
}
