/*
 * Static bridge that forwards game requests for ads, ratings, sharing, Play Games and purchases to
 * the static methods of SuperTurtleQuest, and declares native methods that carry results back.
 * mainActivity and vibrator start out null and are only filled in by SuperTurtleQuest.onCreate, so
 * that must run before vibration, openUrl or rateApp. A purchase goes out through buyProduct to
 * SuperTurtleQuest.purchase. The billing callbacks then come back through onComplete or onCancel,
 * which call the matching jni methods. The rewarded-video delegate and the no-video path of
 * SuperTurtleQuest call videoComplete and gameOver directly.
 */
package com.app.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.velvelin.turtle.quest.adventure.SuperTurtleQuest;
import com.turtle.quest.adventure.R;

public class AndroidManager {

    /**
     * Assigned in SuperTurtleQuest.onCreate before its super.onCreate call. openUrl and rateApp
     * dereference it without a null check, so they need that assignment first.
     */
    public static Activity mainActivity;

    /**
     * Filled from the system VIBRATOR_SERVICE in SuperTurtleQuest.onCreate; vibration uses it
     * without checking for null.
     */
    public static Vibrator vibrator;

    public static AdView mAdView = null;
    private static int admobCount = 0;

    public static void vibration() {
        // One fixed pulse of 200 milliseconds; callers cannot change the length.
        vibrator.vibrate(200);
    }

    public static void openUrl(String url) {
        // Uri.parse does not validate the string, so a malformed url only fails when startActivity
        // finds no handler.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // No ActivityNotFoundException handler here, unlike rateApp, so that exception reaches the
        // caller.
        mainActivity.startActivity(browserIntent);
    }

    public static void showInterstitialAdmob() {
        SuperTurtleQuest.showInterstitialAdmob();
    }

    public static void showVideoChartboost() {
        SuperTurtleQuest.showCBRewardedVideo();
    }

    public static void showInterstitialChartboost() {
        SuperTurtleQuest.showCBInterstitialAds();
    }

    public static void showAdmob() {

        SuperTurtleQuest.showAd();
    }

    public static void hideAdmob() {

        SuperTurtleQuest.hideAd();
    }

    public static void rateApp() {
        Uri uri = Uri.parse("market://details?id="
                + mainActivity.getApplicationContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK is required because the intent is started from the application context rather
        // than from an activity.
        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mainActivity.getApplicationContext().startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mainActivity.getApplicationContext(),
                    "Không tìm thấy ứng dụng trên Store", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public static void gameServicesSignIn() {

        SuperTurtleQuest.gameServicesSignIn();
    }

    public static void updateTopScoreLeaderboard(String topID, int score) {

        // The target takes the score first and the ID second, the reverse of this method's
        // parameters.
        SuperTurtleQuest.updateTopScoreLeaderboard(score, topID);
    }

    public static void showLeaderboards() {

        SuperTurtleQuest.showLeaderboards();
    }

    /** submit achivement **/
    public static void submitAchievement(String itemID) {

        Log.v("hackyhack", "Submit Achievement" + itemID);
        // Forwarded to achievementUnlocked, which drops the unlock if Play Games is not connected.
        SuperTurtleQuest.achievementUnlocked(itemID);
    }

    /** buy product **/
    public static void buyProduct(String productID) {

        Log.v("hackyhack", "Buy Product" + productID);
        // The result arrives later through the billing callbacks in SuperTurtleQuest, which call
        // onComplete or onCancel below.
        SuperTurtleQuest.purchase(productID);
    }

    /** share the game **/
    public static void shareTheGame() {

        // The intent is built and started inside a Runnable on the UI thread, whatever thread
        // calls shareTheGame.
        SuperTurtleQuest.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Log.i("hackyhack", "share the game");
                // The store link is built from the package name, so it follows whatever package
                // the app is installed under.
                String google_play_link = "https://play.google.com/store/apps/details?id="
                        + SuperTurtleQuest.mActivity.getPackageName();
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // Add data to the intent, the receiving app will decide
                // what to do with it.
                sharingIntent.putExtra(Intent.EXTRA_TEXT,
                        "Play " + SuperTurtleQuest.getContext().getString(R.string.app_name) + " and Beat my score!" +
                        "\n\nDownload the game now:\n\n" + google_play_link);

                sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                        SuperTurtleQuest.getContext().getString(R.string.share_title));
                // createChooser makes the system show the picker on every share instead of reusing
                // a default app.
                SuperTurtleQuest.mActivity.startActivity(Intent.createChooser(sharingIntent, "Share App"));
            }
        });


    }

    /*************************************************************************************************
     * Native callback Common
     *************************************************************************************************/

    public static native void gameOver();

    /*************************************************************************************************
     * Native callback Video
     *************************************************************************************************/

    public static native void videoComplete();

    /*************************************************************************************************
     * Native callback Inpurchase
     *************************************************************************************************/

    /**
     * called when the purchse is complete
     *
     */
    public static void onComplete(String productId) {

        // Called from SuperTurtleQuest.onProductPurchased after the purchase has been consumed.
        jniOnComplete(productId);
    }

    /**
     * Implemented in the native library loaded by SuperTurtleQuest's static block.
     */
    public static native void jniOnComplete(String productId);

    /**
     * called when the purchse is cancel
     *
     */
    public static void onCancel() {

        // Called from SuperTurtleQuest.onBillingError, so any billing error, including one the
        // user caused by cancelling, reaches the native side as a cancel.
        jniOnCancel();
    }

    public static native void jniOnCancel();
}
