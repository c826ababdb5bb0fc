// Stand-in for the Chartboost SDK (the ad service is not rebuilt): a started session caches one
// ad of each kind per location and tells the delegate; showing an ad uses up the cached one.
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Model.CBError.CBImpressionError;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class Chartboost {

    /** The reward a completed rewarded video earns. */
    private static final int REWARD = 1;

    private static final Set<String> sInterstitials = Collections.synchronizedSet(new HashSet<>());

    private static final Set<String> sRewardedVideos = Collections.synchronizedSet(new HashSet<>());

    private static String sAppId;

    private static ChartboostDelegate sDelegate = new ChartboostDelegate() {
    };

    /** The host activity as last reported: "created", "started", "resumed", "paused" or "destroyed". */
    private static String sHostState;

    private Chartboost() {
    }

    /** Starts a new session, with nothing cached. */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        // The activity and appSignature are ignored; the real SDK uses both to start its session.
        sAppId = appId;
        sInterstitials.clear();
        sRewardedVideos.clear();
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        sDelegate = delegate;
    }

    public static void onCreate(Activity activity) {
        sHostState = "created";
    }

    public static void onStart(Activity activity) {
        sHostState = "started";
    }

    public static void onResume(Activity activity) {
        sHostState = "resumed";
    }

    public static void onPause(Activity activity) {
        sHostState = "paused";
    }

    /** Ends the session: caching fails until the next startWithAppId. */
    public static void onDestroy(Activity activity) {
        sHostState = "destroyed";
        sAppId = null;
    }

    public static void cacheInterstitial(String location) {
        if (sAppId == null) {
            sDelegate.didFailToLoadInterstitial(location, CBImpressionError.SESSION_NOT_STARTED);
        } else {
            sInterstitials.add(location);
            sDelegate.didCacheInterstitial(location);
        }
    }

    public static void cacheRewardedVideo(String location) {
        if (sAppId == null) {
            sDelegate.didFailToLoadRewardedVideo(location, CBImpressionError.SESSION_NOT_STARTED);
        } else {
            sRewardedVideos.add(location);
            sDelegate.didCacheRewardedVideo(location);
        }
    }

    public static boolean hasRewardedVideo(String location) {
        return sRewardedVideos.contains(location);
    }

    /**
     * Closes at once with nothing on screen; in the real SDK the ad is displayed, and
     * didCloseInterstitial comes only when the player dismisses it.
     */
    public static void showInterstitial(String location) {
        if (sInterstitials.remove(location)) {
            sDelegate.didCloseInterstitial(location);
        }
    }

    public static void showRewardedVideo(String location) {
        if (hasRewardedVideo(location) && sDelegate.shouldDisplayRewardedVideo(location)) {
            sRewardedVideos.remove(location);
            // Completes at once with a fixed reward of 1; in the real SDK the video plays first
            // and completion is reported when it ends.
            sDelegate.didCompleteRewardedVideo(location, REWARD);
        }
    }
}
