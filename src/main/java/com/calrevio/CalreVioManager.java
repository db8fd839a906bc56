/*
 * Starts the mediation ad SDK and shows ads over the game activity. initAdsSDK records the screen
 * size and starts the SDK, reporting to the given listener; initAds then builds the reward-video,
 * video-interstitial and native-interstitial wrappers. Each show method does nothing until its
 * wrapper exists and reports isReady. Splash and interstitial views go straight onto
 * MainActivity.app's decor view, so that activity must be set first. countDown and resetAutoCount
 * call each other to keep the auto-interstitial timer running.
 */
package com.calrevio;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.boot.MainActivity;
import com.glife.hxjy.mi.R;
import com.utils.Utils;
import com.utils.task.ADTask;
import com.utils.task.ADTaskCallBack;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MiMoNewSdk;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

/**
 * Starts the ad SDK, holds the three ad wrappers and shows the splash, the interstitials and
 * the reward video over the game.
 */
public class CalreVioManager {

    /**
     * Created on the first getInstance call and then kept for the process.
     */
    private static CalreVioManager instance;

    public static boolean isInitAdEnd;
    public static boolean isBackGround;
    /**
     * Raised here when the splash, an interstitial video or the reward video is shown; within this
     * class only closeSplash lowers it.
     */
    public static boolean isShowAd;
    /**
     * Screen size in pixels, captured when initAdsSDK runs.
     */
    public static int gameWidth;
    public static int gameHeight;

    public MBRewardVideoAd rewardVideoAd;
    public MBUnifiedVivoInterstitialAd interstitialVideoAd;
    public MBNativeInterstitial nativeInterstitial;
    /**
     * The pending auto-interstitial timer; countDown replaces it on every round.
     */
    public ADTask autoTask;

    public static CalreVioManager getInstance() {
        if (instance == null) {
            instance = new CalreVioManager();
        }
        return instance;
    }

    public void initAdsSDK(Context context, IMediationConfigInitListener listener) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        gameWidth = metrics.widthPixels;
        gameHeight = metrics.heightPixels;
        MiMoNewSdk.init(context, ADConfig.APP_ID, context.getString(R.string.app_name), listener);
    }

    /**
     * Each call builds new wrappers and drops the previous three.
     */
    public void initAds() {
        rewardVideoAd = new MBRewardVideoAd(ADConfig.REWARD_VIDEO_POS_ID);
        interstitialVideoAd = new MBUnifiedVivoInterstitialAd(ADConfig.VIDEO_INTERSTITIAL_POS_ID, false);
        nativeInterstitial = new MBNativeInterstitial(ADConfig.NATIVE_INTERSTITIAL_POS_ID);
    }

    public void showSplash() {
        final MainActivity activity = MainActivity.app;
        // A fresh full-window container on the decor view, so the splash covers the game; this
        // adds a view, so it must run on the UI thread.
        activity.splashView = new FrameLayout(activity);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(activity.splashView,
                activity.getInterstitialFullLayoutParams());
        isShowAd = true;

        MMAdConfig adConfig = new MMAdConfig();
        adConfig.setSplashActivity(activity);
        adConfig.setSplashContainer((ViewGroup) activity.splashView);
        MMAdSplash splash = new MMAdSplash(activity, ADConfig.SPLASH_POS_ID);
        splash.onCreate();
        // Skip, dismiss and error all end in closeSplash, so the container comes off the decor
        // view whichever way the splash ends.
        splash.load(adConfig, new MMAdSplash.SplashAdInteractionListener() {
            @Override
            public void onAdShow() {
                Utils.log("MI_ADS", "splash onAdShow");
            }

            @Override
            public void onAdClick() {
                Utils.log("MI_ADS", "splash onAdClick");
            }

            @Override
            public void onAdSkip() {
                closeSplash();
            }

            @Override
            public void onAdDismissed() {
                closeSplash();
            }

            @Override
            public void onError(MMAdError error) {
                Utils.log("MI_ADS", "splash onError = " + error.errorMessage);
                closeSplash();
            }
        });
    }

    private void closeSplash() {
        isShowAd = false;
        ((ViewGroup) MainActivity.app.getWindow().getDecorView()).removeView(MainActivity.app.splashView);
    }

    /**
     * Every intersOddsAudoTimeCount seconds the native interstitial is shown with the odds of
     * intersOddsAudoImg, and the count starts again.
     */
    public void countDown() {
        autoTask = new ADTask(ConfigManager.remoteConfig.intersOddsAudoTimeCount, new ADTaskCallBack() {
            @Override
            public void execute() {
                if (ConfigManager.isHit(ConfigManager.remoteConfig.intersOddsAudoImg)) {
                    showInterstitial();
                }
                // Each round ends by closing this task and scheduling the next one, so with the
                // default 60 and odds 100 a ready native interstitial appears about once a minute.
                resetAutoCount();
            }
        });
    }

    public void resetAutoCount() {
        // Null only before the first round; closing the old task first keeps two timers from
        // running at once.
        if (autoTask != null) {
            autoTask.close();
        }
        countDown();
    }

    public void showInterstitial() {
        // When the ad is not ready or not built yet, the request is dropped, not queued.
        if (nativeInterstitial != null && nativeInterstitial.isReady) {
            nativeInterstitial.showAd();
        }
    }

    public void showInterstitialVideo(String showType) {
        if (interstitialVideoAd != null && interstitialVideoAd.isReady) {
            isShowAd = true;
            interstitialVideoAd.showAd(showType);
        }
    }

    public boolean canShowRewardVideo() {
        return rewardVideoAd != null && rewardVideoAd.isReady;
    }

    public void showRewardVideo() {
        if (canShowRewardVideo()) {
            isShowAd = true;
            rewardVideoAd.showAd();
        }
    }

    public void closeInterstitial() {
        // Posted to the UI thread so callbacks on other threads can close the view; isShowAd is
        // left unchanged here.
        MainActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) MainActivity.app.getWindow().getDecorView()).removeView(MainActivity.app.interstitialView);
            }
        });
    }
}
