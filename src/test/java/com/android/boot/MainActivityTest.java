/*
 * Robolectric tests that drive MainActivity through its lifecycle, through game messages sent to
 * onJniCall and through key presses. They then check the views on the decor view, the ad flags and
 * timers, and what the activity tells the game. The shadow swaps the activity's native calls for
 * names in nativeCalls. Static fields on UMConfigure, MMAdFeed and MiCommplatform steer and report
 * SDK behaviour, and these, the CalreVioManager flags and the singleton's timers all outlive a
 * test. reset therefore clears them before each test, and stopTimers closes the timers after it.
 * The main looper is paused, so posted work runs only when a test idles it.
 */
package com.android.boot;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LifecycleRegistry;

import com.calrevio.ADConfig;
import com.calrevio.CalreVioManager;
import com.calrevio.ConfigManager;
import com.glife.hxjy.mi.R;
import com.umeng.commonsdk.UMConfigure;
import com.utils.task.ADTask;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.ShadowMainActivity.class)
public class MainActivityTest {

    /**
     * Static because Robolectric creates the shadow instances itself, while the tests read this
     * list directly.
     */
    static final List<String> nativeCalls = new ArrayList<>();

    /** Records the calls into the game's native library. */
    @Implements(MainActivity.class)
    public static class ShadowMainActivity extends ShadowActivity {
        /**
         * Each replaces the MainActivity method with the same signature, so no native library is
         * needed and the calls can be asserted in order.
         */
        @Implementation public void showEndPlayButton() { nativeCalls.add("showEndPlayButton"); }
        @Implementation public void setRewardVideoCanShow() { nativeCalls.add("canShow"); }
        @Implementation public void setRewardVideoCanNotShow() { nativeCalls.add("canNotShow"); }
        @Implementation public void setCanGetRewardVideoSucc() { nativeCalls.add("rewardSucc"); }
        @Implementation public void setCanGetRewardVideoFail() { nativeCalls.add("rewardFail"); }
    }

    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private final CalreVioManager ads = CalreVioManager.getInstance();
    private ActivityController<MainActivity> controller;
    private MainActivity app;

    @Before
    public void reset() {
        nativeCalls.clear();
        // Every test starts with these flags false, no feed image, login code 0 and exit code
        // 10001.
        CalreVioManager.isInitAdEnd = CalreVioManager.isBackGround = CalreVioManager.isShowAd = false;
        MMAdFeed.imageUrl = null;
        MiCommplatform.getInstance().loginCode = 0;
        MiCommplatform.getInstance().exitCode = 10001;
    }

    @After
    public void stopTimers() {
        // The auto timer plus each wrapper's reload timer; a wrapper is null when ad init failed,
        // hence the checks.
        for (ADTask task : new ADTask[]{ads.autoTask, ads.rewardVideoAd == null ? null : ads.rewardVideoAd.reloadTask,
                ads.interstitialVideoAd == null ? null : ads.interstitialVideoAd.reloadTask,
                ads.nativeInterstitial == null ? null : ads.nativeInterstitial.reloadTask}) {
            if (task != null) task.close();
        }
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        app = controller.get();
        // Runs what the activity posted while starting up.
        looper.idle();
    }

    private void game(String msg) {
        // Delivers a message as the game would, then runs whatever it posted.
        app.onJniCall(msg);
        looper.idle();
    }

    private View decor() {
        return app.getWindow().getDecorView();
    }

    private static long delayOf(ADTask task) {
        // Milliseconds until the task is due; tests that expect a retry more than 14 s away assert
        // this is above 14000.
        return task.scheduledExecutionTime() - System.currentTimeMillis();
    }

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 50 tries 100 ms apart, about 5 s in all, each idling the main looper so that work
        // posted from background threads runs.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void startInitsSdksShowsSplashAndLoadsAds() {
        start();
        // Start-up gives UMConfigure the app key, ends ad init, puts the splash on the decor view
        // and readies all three ads with an auto timer; 3 s of looper time later the splash is
        // gone.
        assertEquals(ADConfig.UM_APPKEY, UMConfigure.appKey);
        assertTrue(CalreVioManager.isInitAdEnd);
        assertTrue(CalreVioManager.isShowAd);
        assertSame(decor(), app.splashView.getParent());
        assertTrue(ads.rewardVideoAd.isReady && ads.interstitialVideoAd.isReady && ads.nativeInterstitial.isReady);
        assertNotNull(ads.autoTask);
        looper.idleFor(Duration.ofSeconds(3));
        assertNull(app.splashView.getParent());
        assertFalse(CalreVioManager.isShowAd);
    }

    @Test
    public void failedAdInitShowsNothing() {
        String appId = ADConfig.APP_ID;
        ADConfig.APP_ID = "";
        try {
            start();
        } finally {
            // Restored in finally, so later tests keep the configured id even if start throws.
            ADConfig.APP_ID = appId;
        }
        // With init not ended, no splash view was created and isShowAd stays false.
        assertFalse(CalreVioManager.isInitAdEnd);
        assertNull(app.splashView);
        assertFalse(CalreVioManager.isShowAd);
    }

    @Test
    public void signInRetriedOnEveryCodeButZeroAndCancel() {
        start();
        MiCommplatform.getInstance().loginCode = -18006;
        // -102 posts a retry that idle then runs, while 0 and -18006, success and cancel by this
        // test's name, post nothing.
        MainActivity.mLoginListener.finishLoginProcess(-102, null);
        assertFalse(looper.isIdle());
        looper.idle();
        MainActivity.mLoginListener.finishLoginProcess(0, null);
        MainActivity.mLoginListener.finishLoginProcess(-18006, null);
        assertTrue(looper.isIdle());
    }

    @Test
    public void nativeInterstitialByOddsOverGameThenClosed() {
        start();
        // 3 s of looper time lets the start-up splash close first.
        looper.idleFor(Duration.ofSeconds(3));
        ConfigManager.remoteConfig.intersOddsImg3 = 0;
        // With odds 0 for slot 3, nothing is shown.
        game("nainter_img_3");
        assertNull(app.interstitialView);

        ConfigManager.remoteConfig.intersOddsImg3 = 100;
        ConfigManager.remoteConfig.intersCloseScale = 2;
        ConfigManager.remoteConfig.intersCloseRect = 0.5f;
        // The feed image points at a missing file, yet the interstitial is still expected on the
        // decor view 100 ms later.
        MMAdFeed.imageUrl = "file:///missing.png";
        MMAdFeed.ctaText = "立即下载";
        ADTask autoCount = ads.autoTask;
        game("nainter_img_3");
        looper.idleFor(Duration.ofMillis(100));
        assertSame(decor(), app.interstitialView.getParent());
        // Showing it restarted the auto countdown with a new task.
        assertNotSame(autoCount, ads.autoTask);
        assertTrue(CalreVioManager.isShowAd);
        assertEquals("立即下载", ((TextView) app.findViewById(R.id.view_ad_download_title)).getText().toString());
        View close = app.findViewById(R.id.interstitial_btn_close);
        // intersCloseScale 2 yields a close button 48 dp wide.
        assertEquals(Math.round(48 * app.getResources().getDisplayMetrics().density), close.getLayoutParams().width);
        View adOut = app.findViewById(R.id.interstitial_ads_con);
        // intersCloseRect 0.5 yields half the ad container's width.
        assertEquals(adOut.getWidth() / 2, app.findViewById(R.id.interstitial_ads_conscale).getLayoutParams().width);

        close.performClick();
        looper.idle();
        assertNull(app.interstitialView.getParent());
        assertFalse(CalreVioManager.isShowAd);
        // Closing clears the flag and schedules the next load more than 14 s ahead.
        assertTrue(delayOf(ads.nativeInterstitial.reloadTask) > 14000);
    }

    @Test
    public void nativeInterstitialAskedTwiceShowsOnceAndDropsItsObserver() {
        start();
        looper.idleFor(Duration.ofSeconds(3));
        LifecycleRegistry lifecycle = (LifecycleRegistry) app.getLifecycle();
        int observers = lifecycle.getObserverCount();
        // The interstitial is asked for twice, the second time before the looper runs the first;
        // only one lifecycle observer is added, and it is removed when the view closes.
        app.onJniCall("nainter_img_1");
        game("nainter_img_1");
        assertEquals(observers + 1, lifecycle.getObserverCount());
        app.findViewById(R.id.interstitial_btn_close).performClick();
        looper.idle();
        assertNull(app.findViewById(R.id.interstitial_btn_close));
        assertEquals(observers, lifecycle.getObserverCount());
    }

    @Test
    public void videoInterstitialByOddsAndEndPlayButton() {
        start();
        ConfigManager.remoteConfig.intersOddsVideo1 = 0;
        // With odds 0, the video stays ready and unshown.
        game("inter_video_1");
        assertTrue(ads.interstitialVideoAd.isReady);

        ConfigManager.remoteConfig.intersOddsVideo1 = 100;
        game("inter_video_1");
        assertFalse(ads.interstitialVideoAd.isReady);
        assertFalse(nativeCalls.contains("showEndPlayButton"));
        long delay = delayOf(ads.interstitialVideoAd.reloadTask);
        // Showing spends the ad, and its reload is due between 1 and 2 s later.
        assertTrue(delay > 1000 && delay <= 2000);

        // Calling the load callback directly makes the ad ready again without waiting for that
        // timer.
        ads.interstitialVideoAd.onFullScreenInterstitialAdLoaded(new com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd());
        game("inter_video_2");
        // Type 2 asks the game to show its end-play button, which type 1 did not.
        assertTrue(nativeCalls.contains("showEndPlayButton"));
        assertFalse(CalreVioManager.isShowAd);
    }

    @Test
    public void rewardVideoTellsGameAndReloads() throws InterruptedException {
        start();
        game("check_rewardvideo");
        game("show_rewardvideo");
        assertFalse(ads.rewardVideoAd.isReady);
        game("check_rewardvideo");
        // The game hears canShow, then rewardSucc for the shown video, then canNotShow because the
        // ad was spent.
        assertEquals(List.of("canShow", "rewardSucc", "canNotShow"), nativeCalls);

        // Skipping and then closing reports rewardFail, and the reload that follows is awaited in
        // real time.
        ads.rewardVideoAd.onAdVideoSkipped(null);
        ads.rewardVideoAd.onAdClosed(null);
        assertEquals("rewardFail", nativeCalls.get(3));
        await(() -> ads.rewardVideoAd.isReady);

        ads.rewardVideoAd.onAdError(null, new MMAdError(-1, "error"));
        // A load error schedules the next try more than 14 s ahead.
        assertTrue(delayOf(ads.rewardVideoAd.reloadTask) > 14000);
    }

    @Test
    public void splashOnceOnReturnFromBackground() {
        start();
        looper.idleFor(Duration.ofSeconds(3));
        // Stopping marks the app as in the background; coming back shows the splash again, but a
        // pause and resume without a stop does not.
        controller.pause().stop();
        assertTrue(CalreVioManager.isBackGround);
        controller.restart().resume();
        looper.idle();
        assertSame(decor(), app.splashView.getParent());
        looper.idleFor(Duration.ofSeconds(3));
        controller.pause().resume();
        looper.idle();
        assertNull(app.splashView.getParent());
    }

    @Test
    public void autoInterstitialFiresAndRestarts() throws InterruptedException {
        start();
        looper.idleFor(Duration.ofSeconds(3));
        // A 1 s count makes resetAutoCount start a short round, and 60 is put back before it fires
        // so the round after is normal.
        ConfigManager.remoteConfig.intersOddsAudoTimeCount = 1;
        ads.resetAutoCount();
        ConfigManager.remoteConfig.intersOddsAudoTimeCount = 60;
        final ADTask first = ads.autoTask;
        // Waits in real time for the round to replace the task and show the interstitial.
        await(() -> ads.autoTask != first && app.interstitialView != null);
        assertSame(decor(), app.interstitialView.getParent());
    }

    @Test
    public void backAsksSdkToExitOtherKeysGoToPlayer() {
        start();
        looper.idleFor(Duration.ofSeconds(3));
        // With exit code 0, back leaves nothing scheduled on the looper.
        MiCommplatform.getInstance().exitCode = 0;
        assertTrue(app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        looper.idle();
        assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());

        // With exit code 10001, back leaves a task due within 1 s.
        MiCommplatform.getInstance().exitCode = 10001;
        app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        looper.idle();
        long delay = looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        assertTrue(delay > 0 && delay <= 1000);

        List<Integer> keys = new ArrayList<>();
        ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0).setOnKeyListener((v, code, e) -> keys.add(code));
        app.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(List.of(KeyEvent.KEYCODE_VOLUME_UP), keys);
    }
}
