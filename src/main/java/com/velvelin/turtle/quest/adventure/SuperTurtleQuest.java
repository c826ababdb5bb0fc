/*
 * Activity that hosts the Cocos2d-x GL view and loads the native game library in its static block.
 * onCreate publishes the instance to static fields and to AndroidManager, then sets up billing,
 * the top banner, Chartboost and a repeating notification. About one launch in five it also shows
 * a review dialog. The static methods, reached through AndroidManager, act on those static
 * references and post view work to the UI thread. Billing callbacks consume the product and report
 * to native code through AndroidManager. Play Games calls only act while the API client is
 * connected.
 */
package com.velvelin.turtle.quest.adventure;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.app.manager.AndroidManager;
import com.chartboost.sdk.CBLocation;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;
import com.velvelin.turtle.quest.adventure.utils.NotificationsManager;
import com.turtle.quest.adventure.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class SuperTurtleQuest extends BaseGameActivity implements
        BillingProcessor.IBillingHandler {

    /**
     * Points to the latest created instance; the static methods dereference it without checks, so
     * they fail if called before onCreate.
     */
    public static SuperTurtleQuest mActivity;

    /**
     * Same object as mActivity; the Play Games methods cast it back to SuperTurtleQuest.
     */
    public static Context mContext;

    public static SuperTurtleQuest self;

    private final static String TAG = "SamuraiCannon";

    /**
     * Replaced by a new ad object on every showInterstitialAdmob call; its listener refers back to
     * this field.
     */
    static InterstitialAd interstitial;

    /**
     * Created in onCreate and released in onDestroy; purchase and onActivityResult use it in
     * between.
     */
    private static BillingProcessor bp = null;

    /**
     * Top banner created in onCreate; hideAd and showAd toggle its enabled state and visibility.
     */
    public AdView adView;

    /**
     * Every callback here only logs, except didCompleteRewardedVideo, which also reports the
     * reward to native code.
     */
    private ChartboostDelegate delegate = new ChartboostDelegate() {

        /**
         * Called after an interstitial has been loaded from the Chartboost API
         * servers and cached locally.
         */
        @Override
        public void didCacheInterstitial(String location) {
            Log.i("hackyhack", "DID CACHE INTERSTITIAL '"
                    + (location == null ? "null" : location));
        }

        /**
         * Called after an interstitial has attempted to load from the
         * Chartboost API servers but failed.
         */
        @Override
        public void didFailToLoadInterstitial(String location,
                CBError.CBImpressionError error) {
            Log.i("hackyhack", String.format(
                    "DID FAIL TO LOAD INTERSTITIAL: '%s', Error:  %s",
                    (location == null ? "null" : location), error.name()));
        }

        /**
         * Called after an interstitial has been dismissed.
         */
        @Override
        public void didCloseInterstitial(String location) {
            Log.i("hackyhack", "DID CLOSE INTERSTITIAL: "
                    + (location == null ? "null" : location));
        }

        /**
         * Called before a rewarded video is shown; always allows it.
         */
        @Override
        public boolean shouldDisplayRewardedVideo(String location) {
            Log.i("hackyhack", String.format(
                    "SHOULD DISPLAY REWARDED VIDEO: '%s'", location == null ? "null" : location));
            return true;
        }

        /**
         * Called after a rewarded video has been loaded
         */
        @Override
        public void didCacheRewardedVideo(String location) {
            Log.i("hackyhack", String.format(
                    "DID CACHE REWARDED VIDEO: '%s'", location == null ? "null" : location));
        }

        /**
         * Called after a rewarded video has attempted to load but failed
         */
        @Override
        public void didFailToLoadRewardedVideo(String location,
                CBError.CBImpressionError error) {
            Log.i("hackyhack",
                    String.format(
                            "DID FAIL TO LOAD REWARDED VIDEO: '%s', Error:  %s",
                            (location == null ? "null" : location),
                            error.name()));
        }

        /**
         * Called after a rewarded video has been viewed completely and user is
         * eligible for reward
         */
        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            Log.i("hackyhack", String.format(
                    "DID COMPLETE REWARDED VIDEO '%s' FOR REWARD %d",
                    (location == null ? "null" : location), reward));
            // The only path from a finished rewarded video back to the game.
            AndroidManager.videoComplete();
        }

    };

    private Point getDisplaySize(final Display display) {
        // Devices at HONEYCOMB or later take the Display.getSize path; older ones fall back to
        // reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return getDisplaySizeGE11(display);
        } else {
            return getDisplaySizeLT11(display);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private Point getDisplaySizeGE11(final Display display) {
        Point point = new Point(0, 0);
        display.getSize(point);
        return point;
    }

    private Point getDisplaySizeLT11(final Display display) {
        Point point;
        try {
            // Looks the methods up by name at runtime. Each failure gives its own negative point:
            // -1 for a missing method, -2 for a bad argument, -3 for denied access, -4 when the
            // call itself threw.
            Method m1 = Display.class.getMethod("getWidth");
            Method m2 = Display.class.getMethod("getHeight");
            point = new Point((Integer) m1.invoke(display),
                    (Integer) m2.invoke(display));
        } catch (final NoSuchMethodException e) {
            point = new Point(-1, -1);
        } catch (IllegalArgumentException e) {
            point = new Point(-2, -2);
        } catch (IllegalAccessException e) {
            point = new Point(-3, -3);
        } catch (InvocationTargetException e) {
            point = new Point(-4, -4);
        }

        return point;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The statics and AndroidManager.mainActivity are assigned before super.onCreate, so the
        // static helpers can reach this instance from here on.
        SuperTurtleQuest.mContext = this;
        SuperTurtleQuest.mActivity = this;
        SuperTurtleQuest.self = this;

        AndroidManager.mainActivity = mActivity;

        super.onCreate(savedInstanceState);
        // The billing key is read from a string resource; bp must exist before any purchase or
        // onActivityResult call.
        bp = new BillingProcessor(this, getString(R.string.base64), this);

        AndroidManager.vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Keeps the display awake while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Only x is used, as the banner width; a reflection failure would give a negative width.
        Point outSize = getDisplaySize(getWindowManager().getDefaultDisplay());

        RelativeLayout relativeLayout = new RelativeLayout(this);
        // The banner spans the full display width, wraps its height and is pinned to the top of
        // its layout.
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(outSize.x,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getString(R.string.admob_banner));
        // The banner request is sent at once, before the view is attached.
        adView.loadAd(new AdRequest.Builder().build());

        adView.setBackgroundColor(Color.BLACK);
        adView.setBackgroundColor(Color.TRANSPARENT);
        if (relativeLayout != null)
            relativeLayout.addView(adView, relativeParams);
        // mFrameLayout is not declared here, so it comes from the superclass; the banner layout is
        // added to it.
        mFrameLayout.addView(relativeLayout);

        // nextInt(100) returns 0 to 99, and the 20 values 0 to 19 pass, so about 20% of launches
        // show the dialog.
        if (Random.random.nextInt(100) < 20) {
            showReviewDialog();
        }

        // configure Chartboost
        Chartboost.startWithAppId(this, getString(R.string.CHART_BOOST_ID),
                getString(R.string.CHART_BOOST_SIGN));
        // The delegate is set right after startWithAppId and before Chartboost.onCreate, so it is
        // in place for that call and for later loads.
        Chartboost.setDelegate(delegate);
        Chartboost.onCreate(this);

        // Existing notifications are cleared before the repeating one is scheduled again on each
        // create.
        NotificationsManager.clearNotification(this);
        // 60 * 60 * 24 = 86400, passed as both the first delay and the repeat interval; its unit
        // is whatever NotificationsManager expects.
        final int ONE_DAY = 60 * 60 * 24;
        NotificationsManager.scheduleRepeatingNotification(this,
                "Play " + getString(R.string.app_name) + " Now and Help Him Win The President Election!", "Trump the Champ", ONE_DAY, ONE_DAY);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both ad types are cached each time the activity starts, so the show calls find something
        // ready.
        Chartboost.onStart(this);
        // Cache interstitial ads
        Chartboost.cacheInterstitial(CBLocation.LOCATION_DEFAULT);

        // Cache rewarded video ads
        Chartboost.cacheRewardedVideo(CBLocation.LOCATION_DEFAULT);
    }

    /**
     * Shows a cached Chartboost rewarded video; if none is available, tells
     * the user and reports game over to the native side.
     */
    public static void showCBRewardedVideo() {
        // When a video is cached, it is shown on the GL thread and another is cached at once for
        // the next call.
        if (Chartboost.hasRewardedVideo(CBLocation.LOCATION_DEFAULT)) {
            // Show a rewarded video for the given location.
            mActivity.runOnGLThread(new Runnable() {

                @Override
                public void run() {
                    Chartboost.showRewardedVideo(CBLocation.LOCATION_DEFAULT);
                    Chartboost.cacheRewardedVideo(CBLocation.LOCATION_DEFAULT);
                }
            });
        } else {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(mActivity, "No video available!! Try later",
                            Toast.LENGTH_LONG).show();
                    AndroidManager.gameOver();
                }
            });
        }
    }

    public static void showCBInterstitialAds() {
        // Show an interstitial for the given location.
        Chartboost.cacheInterstitial(CBLocation.LOCATION_DEFAULT);
        Chartboost.showInterstitial(CBLocation.LOCATION_DEFAULT);
    }

    private void showReviewDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("Do you like playing "
                + getString(R.string.app_name)
                + "? Please give us 5 stars to keep playing this game for FREE!"
                + "\n\nIf you haven't played the game, please try the game first and give us 5 stars if you like it to keep it FREE. Thank you!");
        dialog.setPositiveButton("Rate 5 Stars",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // rateApp goes through AndroidManager.mainActivity, which onCreate set
                        // before this dialog can appear.
                        AndroidManager.rateApp();
                    }
                });
        dialog.setNegativeButton("Let me play the game first!",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        dialog.show();
    }

    @Override
    protected void onActivityResult(final int requestCode,
            final int resultCode, final Intent data) {
        // handleActivityResult returns true when the result belonged to a billing flow; only other
        // results go on to the superclass.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            Log.e(TAG, "activityResult - called");
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);

        // The EGL config asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer
        // and no stencil.
        glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);

        return glSurfaceView;
    }

    public static void hideAd() {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The checks skip calls that would not change anything. INVISIBLE keeps the
                // banner's space in the layout.
                if (mActivity.adView.isEnabled()) {
                    mActivity.adView.setEnabled(false);
                }
                if (mActivity.adView.getVisibility() != View.INVISIBLE) {
                    mActivity.adView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public static void showInterstitialAdmob() {
        Log.i("hackyhack", "Show Interstitial");

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // Each call builds and loads a fresh interstitial. The ad is shown from
                // onAdLoaded, so it appears only after loading succeeds.
                interstitial = new InterstitialAd(mActivity);
                interstitial.setAdUnitId(mActivity.getResources().getString(
                        R.string.admob_interstitial));
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial.loadAd(adRequest);
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        interstitial.show();
                    }
                });

            }
        });

    }

    public static void showAd() {
        Log.i("hackyhack", "Show Banner");

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Undoes hideAd: the banner is enabled again and made visible.
                if (!mActivity.adView.isEnabled()) {
                    mActivity.adView.setEnabled(true);
                }
                if (mActivity.adView.getVisibility() == View.INVISIBLE) {
                    mActivity.adView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public static void purchase(String productId) {

        // Purchases start from mActivity; the result comes back through onProductPurchased or
        // onBillingError.
        bp.purchase(SuperTurtleQuest.mActivity, productId);
    }

    @Override
    protected void onPause() {

        Log.i(TAG, "onPause())");
        super.onPause();
        Chartboost.onPause(this);

        if (adView != null)
            adView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Chartboost.onResume(this);
        if (adView != null)
            adView.resume();
    }

    @Override
    protected void onDestroy() {
        // Billing is released before super.onDestroy; the banner and Chartboost are torn down
        // after it.
        bp.release();

        super.onDestroy();

        if (adView != null)
            adView.destroy();

        Chartboost.onDestroy(this);
    }

    public static void gameServicesSignIn() {

        ((SuperTurtleQuest) mContext).runOnUiThread(new Runnable() {

            // beginUserInitiatedSignIn comes from the superclass and runs on the UI thread.
            @Override
            public void run() {
                ((SuperTurtleQuest) mContext).beginUserInitiatedSignIn();
            }
        });

    }

    public static void updateTopScoreLeaderboard(int topScore, String topID) {

        Log.i("hackyhack", "score: " + topScore + "| leaderboard: " + topID);

        // If the client is not connected, the score is dropped with no retry or queue.
        if (((SuperTurtleQuest) mContext).getApiClient().isConnected()) {
            Log.i("hackyhack", "score is submitted");
            Games.Leaderboards.submitScore(
                    ((SuperTurtleQuest) mContext).getApiClient(), topID,
                    topScore);
        }
    }

    public static void achievementUnlocked(String acID) {

        // The unlock is sent only while connected; otherwise it is lost without notice.
        if (((SuperTurtleQuest) mContext).getApiClient().isConnected()) {
            Log.i("hackyhack", "Achievement Unlocked: " + acID);
            Games.Achievements.unlock(
                    ((SuperTurtleQuest) mContext).getApiClient(), acID);
        }
    }

    public static void updateAchievement(String achiID, int incrementNum) {

        // Like the unlock, the increment is lost if the client is not connected.
        if (((SuperTurtleQuest) mContext).getApiClient().isConnected()) {
            Games.Achievements.increment(((SuperTurtleQuest) mContext)
                    .getApiClient(), achiID, incrementNum);
        }
    }

    public static void showLeaderboards() {

        // When not connected, only sign-in starts. The caller must call showLeaderboards again
        // after signing in.
        if (!((SuperTurtleQuest) mContext).getApiClient().isConnected()) {

            gameServicesSignIn();

        } else {

            ((SuperTurtleQuest) mContext).runOnUiThread(new Runnable() {

                // The leaderboard ID is read when the Runnable is created, on the calling thread,
                // not when it runs.
                String leaderboardId = ((SuperTurtleQuest) mContext)
                        .getString(R.string.leaderboard_all_time_leaderboard);

                // Uses request code 5001, the same code showAchievements uses.
                @Override
                public void run() {
                    ((SuperTurtleQuest) mContext).startActivityForResult(
                            Games.Leaderboards.getLeaderboardIntent(
                                    ((SuperTurtleQuest) mContext)
                                            .getApiClient(), leaderboardId),
                            5001);
                }
            });

        }

    }

    public static void showAchievements() {

        if (!((SuperTurtleQuest) mContext).getApiClient().isConnected()) {

            // Like showLeaderboards, this only starts sign-in when not connected.
            gameServicesSignIn();

        } else {

            ((SuperTurtleQuest) mContext).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ((SuperTurtleQuest) mContext).startActivityForResult(
                            Games.Achievements.getAchievementsIntent(((SuperTurtleQuest) mContext)
                                    .getApiClient()), 5001);
                }
            });

        }

    }

    @Override
    public void onSignInFailed() {

    }

    @Override
    public void onSignInSucceeded() {

    }

    @Override
    public void onProductPurchased(String productId,
            TransactionDetails details) {

        Log.e(TAG, "onProductPurchased - productId = " + productId);

        // Consuming right after purchase lets the same product be bought again.
        bp.consumePurchase(productId);

        // The native side is told only after the consume call has been made.
        AndroidManager.onComplete(productId);
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

        // The toast is posted to the UI thread, while onCancel below runs right away on the
        // calling thread, so native code may learn of the error first.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(mActivity,
                        "onBillingError: " + Integer.toString(errorCode),
                        Toast.LENGTH_SHORT).show();
            }
        });

        AndroidManager.onCancel();
    }

    @Override
    public void onBillingInitialized() {

    }

    static {
        // Loads the native game library once, when this class is initialized, before onCreate
        // runs.
        System.loadLibrary("cocos2dcpp");
    }
}
