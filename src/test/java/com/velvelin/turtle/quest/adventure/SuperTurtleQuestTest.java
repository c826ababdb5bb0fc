/*
 * Drives SuperTurtleQuest through Robolectric, starting from the manifest's launcher intent, and
 * checks each service the activity wires up: banner and interstitial ads, rewarded video, the
 * daily reminder, the review dialog, Play Games, billing, sharing and callbacks into native code.
 * Each test redirects System.err into a buffer, so native calls are checked as the lines they
 * print there. Each test also swaps the game's Random.random for one whose nextInt always returns
 * roll, so the test, not chance, decides whether the review dialog appears. The helpers host and
 * launch build the activity. idle runs main-thread work that stubs post for later, such as a Play
 * Games connect or an interstitial load. field reads private or static state by reflection.
 */
package com.velvelin.turtle.quest.adventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.app.manager.AndroidManager;
import com.chartboost.sdk.CBLocation;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.turtle.quest.adventure.R;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Each job of the game's Android side, on the activity as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class SuperTurtleQuestTest {

    /**
     * 24 h × 60 min × 60 s × 1000 ms = 86,400,000, the interval and first delay expected of the
     * reminder alarm.
     */
    private static final long ONE_DAY_MS = 24 * 60 * 60 * 1000L;

    private final Application app = RuntimeEnvironment.getApplication();

    /** What the native stand-in reports, on System.err. */
    private final ByteArrayOutputStream nativeCalls = new ByteArrayOutputStream();

    /**
     * Kept so tearDown can restore the real stream; without it later tests would keep writing into
     * this test's buffer.
     */
    private final PrintStream stderr = System.err;

    /** The review dialog's roll: it shows under 20. */
    private int roll = 99;

    @Before
    public void setUp() {
        // Autoflush on, so each println is in the buffer before an assertion reads it.
        System.setErr(new PrintStream(nativeCalls, true));
        // Every nextInt returns roll whatever its bound, so setting roll before launch decides the
        // dialog: 19 shows it, the default 99 does not.
        Random.random = new java.util.Random() {
            @Override
            public int nextInt(int bound) {
                return roll;
            }
        };
    }

    @After
    public void tearDown() {
        System.setErr(stderr);
    }

    /**
     * Asserts that the manifest's launcher entry names SuperTurtleQuest, then returns the
     * controller before any lifecycle step so each caller chooses how far to drive it.
     */
    private ActivityController<SuperTurtleQuest> host() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SuperTurtleQuest.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(SuperTurtleQuest.class, launch);
    }

    private SuperTurtleQuest launch() {
        // setup runs create, start, postCreate, resume and visible, the same sequence a normal
        // launch goes through.
        return host().setup().get();
    }

    private void idle() {
        // Runs everything posted to the main looper so far, which is where the client's connect
        // and the interstitial's load deliver their results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void addGoogleAccount() {
        // The client's connect counts accounts of type com.google, so this account is what lets a
        // sign-in succeed.
        shadowOf(AccountManager.get(app)).addAccount(new Account("player@example.com", "com.google"));
    }

    private void signIn() {
        addGoogleAccount();
        AndroidManager.gameServicesSignIn();
        // Without this idle the posted connect would not yet have run, and the client would still
        // read as disconnected.
        idle();
    }

    private static Object field(Object owner, String name) {
        // A Class argument reads a static field and anything else reads an instance field; callers
        // cast the result.
        return owner instanceof Class ? ReflectionHelpers.getStaticField((Class<?>) owner, name)
                : ReflectionHelpers.getField(owner, name);
    }

    @Test
    public void launchBuildsTheScreenAndTheServices() {
        SuperTurtleQuest activity = launch();

        assertEquals(activity, AndroidManager.mainActivity);
        assertEquals(activity, SuperTurtleQuest.mContext);
        assertEquals(activity.getString(R.string.base64), field(field(SuperTurtleQuest.class, "bp"), "signatureBase64"));
        assertTrue(AndroidManager.vibrator != null);
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        ViewGroup frame = (ViewGroup) field(activity, "mFrameLayout");
        Cocos2dxGLSurfaceView glView = (Cocos2dxGLSurfaceView) frame.getChildAt(0);
        // The GL view's config chooser must ask for a depth size of 16.
        assertEquals(16, field(field(glView, "mEGLConfigChooser"), "mDepthSize"));
        // The banner's parent is the frame's second child; being added after the GL view at index
        // 0, it is drawn over the game.
        assertEquals(frame.getChildAt(1), activity.adView.getParent());
        assertEquals(AdSize.SMART_BANNER, field(activity.adView, "mAdSize"));
        // Only loadAd sets this text, so it proves the banner was loaded with the admob_banner
        // unit, not just created.
        assertEquals("Ad: " + activity.getString(R.string.admob_banner), activity.adView.getText());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) activity.adView.getBackground()).getColor());
        assertEquals(activity.getString(R.string.CHART_BOOST_ID), field(Chartboost.class, "sAppId"));
        assertEquals(field(activity, "delegate"), field(Chartboost.class, "sDelegate"));
        // With roll left at 99 the review dialog stays hidden at launch.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void reviewDialogRatesOrLetsThePlayerPlay() {
        // 19 is the highest roll that still brings up the dialog.
        roll = 19;
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Do you like playing Super Turtle Quest?"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work the click posted before the started activity is read.
        idle();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.turtle.quest.adventure", market.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // A second launch with the same roll shows the dialog again, this time to test the
        // negative button.
        launch();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Null because getNextStartedActivity removes what it returns, and the market intent was
        // already taken above; the negative button must start nothing new.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void dailyReminderIsScheduledShownAndCleared() throws Exception {
        launch();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // launch leaves exactly one alarm, repeating once a day.
        ScheduledAlarm alarm = shadowOf(alarms).getScheduledAlarms().get(0);
        assertEquals(ONE_DAY_MS, alarm.getIntervalMs());
        // The 60,000 ms delta allows for the time between scheduling and this check: any trigger
        // within a minute of now plus 86,400,000 passes.
        assertEquals(ONE_DAY_MS, alarm.getTriggerAtMs() - System.currentTimeMillis(), 60_000);

        // The alarm fires its broadcast; the system hands it to the receiver the manifest declares.
        shadowOf(alarms).fireAlarm(alarm);
        Intent fired = shadowOf(app).getBroadcastIntents().get(0);
        // The receiver class comes from the manifest rather than being named here, so the test
        // fails if no receiver is declared for the alarm's intent.
        String receiver = app.getPackageManager().queryBroadcastReceivers(fired, 0).get(0).activityInfo.name;
        ((BroadcastReceiver) Class.forName(receiver).getConstructor().newInstance()).onReceive(app, fired);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Trump the Champ", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Play Super Turtle Quest Now and Help Him Win The President Election!",
                shown.extras.getString(Notification.EXTRA_TEXT));

        // A second launch must clear the reminder already shown and still leave a single alarm.
        // Both schedules use the same PendingIntent, so the new alarm replaces the old one rather
        // than adding to it.
        launch();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void lifecycleReachesTheAds() {
        // After setup, one rewarded video and one interstitial must already be cached at the
        // default location.
        ActivityController<SuperTurtleQuest> controller = host().setup();
        SuperTurtleQuest activity = controller.get();
        assertTrue(Chartboost.hasRewardedVideo(CBLocation.LOCATION_DEFAULT));
        assertTrue(((java.util.Set<?>) field(Chartboost.class, "sInterstitials")).contains(CBLocation.LOCATION_DEFAULT));

        // Each lifecycle step must reach both the banner and Chartboost; each records its last
        // state as a string.
        controller.pause();
        assertEquals("paused", field(activity.adView, "mState"));
        assertEquals("paused", field(Chartboost.class, "sHostState"));
        controller.resume();
        assertEquals("resumed", field(activity.adView, "mState"));
        assertEquals("resumed", field(Chartboost.class, "sHostState"));
        // Only the final destroy is checked, since neither records a stopped state.
        controller.pause().stop().destroy();
        assertEquals("destroyed", field(activity.adView, "mState"));
        assertEquals("destroyed", field(Chartboost.class, "sHostState"));
    }

    @Test
    public void vibrationLastsTwoHundredMilliseconds() {
        launch();
        AndroidManager.vibration();
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // The whole buzz must be exactly 200 ms, read back from the vibrator's shadow.
        assertEquals(200, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void openUrlViewsTheUri() {
        SuperTurtleQuest activity = launch();
        AndroidManager.openUrl("https://example.com/more-games");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/more-games", view.getDataString());
    }

    @Test
    public void bannerHidesAndShowsAgain() {
        SuperTurtleQuest activity = launch();
        AndroidManager.hideAdmob();
        // INVISIBLE rather than GONE, so the banner keeps its space; disabling it means it takes
        // no clicks while hidden.
        assertEquals(View.INVISIBLE, activity.adView.getVisibility());
        assertFalse(activity.adView.isEnabled());
        AndroidManager.showAdmob();
        assertEquals(View.VISIBLE, activity.adView.getVisibility());
        assertTrue(activity.adView.isEnabled());
    }

    @Test
    public void admobInterstitialShowsOnceLoaded() {
        SuperTurtleQuest activity = launch();
        AndroidManager.showInterstitialAdmob();
        // Nothing has started yet because the load completes only on a later turn of the main
        // looper.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Once idle completes the load, the ad shows without a second call, so the show follows
        // the load callback.
        idle();
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(InterstitialAd.ACTION_SHOW, shown.getAction());
        assertEquals(activity.getString(R.string.admob_interstitial), shown.getStringExtra("adUnitId"));
    }

    @Test
    public void chartboostInterstitialIsCachedAndShown() {
        launch();
        // Cleared so the cache and close messages are the first two logged under the tag.
        ShadowLog.clear();
        AndroidManager.showInterstitialChartboost();
        // Cache comes before close: the interstitial is cached on request, then shown, and the
        // stub's show closes it at once.
        assertEquals("DID CACHE INTERSTITIAL 'Default", ShadowLog.getLogsForTag("hackyhack").get(0).msg);
        assertEquals("DID CLOSE INTERSTITIAL: Default", ShadowLog.getLogsForTag("hackyhack").get(1).msg);
    }

    @Test
    public void rewardedVideoPlaysOrEndsTheGame() throws Exception {
        // Only create has run, so no rewarded video is cached; the call must toast and report
        // gameOver to the native side.
        SuperTurtleQuest activity = host().create().get();
        AndroidManager.showVideoChartboost();
        assertEquals("No video available!! Try later", ShadowToast.getTextOfLatestToast());
        assertEquals("cocos2dcpp: gameOver()\n", nativeCalls.toString());

        activity = launch();
        nativeCalls.reset();
        AndroidManager.showVideoChartboost();
        // queueEvent runs work in order, so once this task finishes within five seconds, any
        // native call the video's completion queued earlier on the GL thread has already run.
        FutureTask<Thread> glThread = new FutureTask<>(Thread::currentThread);
        activity.runOnGLThread(glThread);
        assertEquals("GLThread", glThread.get(5, TimeUnit.SECONDS).getName());
        assertEquals("cocos2dcpp: videoComplete()\n", nativeCalls.toString());
        // The video just shown was used up, so a new one must have been cached after completion.
        assertTrue(Chartboost.hasRewardedVideo(CBLocation.LOCATION_DEFAULT));
    }

    @Test
    public void rateAppWithoutAStoreToasts() {
        launch();
        // checkActivities(true) makes startActivity throw when nothing resolves the intent, as on
        // a device with no store app; rateApp must catch it and toast.
        shadowOf(app).checkActivities(true);
        AndroidManager.rateApp();
        assertEquals("Không tìm thấy ứng dụng trên Store", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInNeedsAGoogleAccount() {
        SuperTurtleQuest activity = launch();
        AndroidManager.gameServicesSignIn();
        idle();
        // With no Google account the connect fails, and the client stays disconnected.
        assertFalse(activity.getApiClient().isConnected());
        // A failed attempt does not block a later one: after an account is added, the next sign-in
        // connects.
        signIn();
        assertTrue(activity.getApiClient().isConnected());
    }

    @Test
    public void scoresAndAchievementsReachPlayGamesOnlySignedIn() {
        SuperTurtleQuest activity = launch();
        GoogleApiClient client = activity.getApiClient();
        AndroidManager.updateTopScoreLeaderboard("board", 120);
        AndroidManager.submitAchievement("first-win");
        SuperTurtleQuest.updateAchievement("coins", 5);
        // Nothing was recorded and nothing threw, although Games throws on a disconnected client,
        // so the game checks isConnected before each call.
        assertTrue(client.scores.isEmpty() && client.unlockedAchievements.isEmpty()
                && client.achievementSteps.isEmpty());

        signIn();
        AndroidManager.updateTopScoreLeaderboard("board", 120);
        AndroidManager.submitAchievement("first-win");
        SuperTurtleQuest.updateAchievement("coins", 3);
        SuperTurtleQuest.updateAchievement("coins", 4);
        assertEquals(120L, (long) client.scores.get("board"));
        assertTrue(client.unlockedAchievements.contains("first-win"));
        // Increments add up, 3 + 4 = 7; the 5 sent before sign-in is not counted.
        assertEquals(7, (int) client.achievementSteps.get("coins"));
    }

    @Test
    public void boardsOpenOnlySignedIn() {
        SuperTurtleQuest activity = launch();
        // An account is present but the player is not signed in, so asking for a screen starts a
        // sign-in instead of opening it.
        addGoogleAccount();
        SuperTurtleQuest.showAchievements();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        idle();
        assertTrue(activity.getApiClient().isConnected());
        // Marks the client disconnected again without removing the account, so the leaderboard
        // path is checked the same way.
        ReflectionHelpers.setField(activity.getApiClient(), "mConnected", false);
        AndroidManager.showLeaderboards();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        idle();
        assertTrue(activity.getApiClient().isConnected());

        // Both screens were requested before sign-in, yet the loop below finds only these two
        // starts, so a sign-in never opens the screen that triggered it.
        AndroidManager.showLeaderboards();
        SuperTurtleQuest.showAchievements();
        List<String> screens = new ArrayList<>();
        // Drains every started-for-result intent; each screen must use request code 5001.
        for (IntentForResult screen; (screen = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            assertEquals(5001, screen.requestCode);
            screens.add(screen.intent.getAction() + " " + screen.intent.getStringExtra("leaderboardId"));
        }
        // The expected order is the reverse of the calls, because the shadow hands back the latest
        // start first. The achievements intent has no leaderboardId, hence null.
        assertEquals(Arrays.asList(Games.ACTION_SHOW_ACHIEVEMENTS + " null", Games.ACTION_SHOW_LEADERBOARD + " "
                + activity.getString(R.string.leaderboard_all_time_leaderboard)), screens);
    }

    @Test
    public void purchaseIsUnpaidUntilTheStoreAnswers() {
        SuperTurtleQuest activity = launch();
        // No purchase screen starts here; the store's answer is fed to onActivityResult directly
        // below.
        AndroidManager.buyProduct("coins");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // A cancelled result with RESPONSE_CODE 1 must toast that code and tell the native side
        // jniOnCancel.
        shadowOf(activity).callOnActivityResult(32459, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        assertEquals("onBillingError: 1", ShadowToast.getTextOfLatestToast());
        assertEquals("cocos2dcpp: jniOnCancel()\n", nativeCalls.toString());

        shadowOf(activity).callOnActivityResult(32459, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"coins\"}").putExtra("INAPP_DATA_SIGNATURE", "forged"));
        // An OK result whose signature is not genuine must end in onBillingError 102, not a
        // purchase.
        assertEquals("onBillingError: 102", ShadowToast.getTextOfLatestToast());

        nativeCalls.reset();
        // Calling onProductPurchased directly skips verification and checks only the hand-off to
        // jniOnComplete with the product id.
        activity.onProductPurchased("coins", null);
        assertEquals("cocos2dcpp: jniOnComplete(coins)\n", nativeCalls.toString());
    }

    @Test
    public void shareOffersTheStoreLink() {
        SuperTurtleQuest activity = launch();
        AndroidManager.shareTheGame();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Share App", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the send intent, so the message and subject are read from its
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("Play Super Turtle Quest and Beat my score!\n\nDownload the game now:\n\n"
                + "https://play.google.com/store/apps/details?id=com.turtle.quest.adventure",
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(activity.getString(R.string.share_title), send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void otherResultsGoOnToTheBaseActivity() {
        SuperTurtleQuest activity = launch();
        // A result that is not for billing, here 5001 with null data, must still reach the base
        // activity, seen by its log line.
        shadowOf(activity).callOnActivityResult(5001, Activity.RESULT_OK, null);
        assertEquals("activityResult - called", ShadowLog.getLogsForTag("SamuraiCannon").get(0).msg);
    }
}
