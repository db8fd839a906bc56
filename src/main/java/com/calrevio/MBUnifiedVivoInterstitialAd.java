/*
 * Loads and shows a full-screen interstitial through the mediation SDK and reloads it after each
 * use. The constructor starts the first load. A loaded ad is stored with this class as its
 * interaction listener, and showAd plays it while remembering the caller's show type. On close the
 * ad reloads after 2 seconds and the global showing flag is cleared; the type "inter_video_2" also
 * brings back the game's end-play button. Load and render failures reload after 15 seconds.
 * isReady tells callers whether a loaded ad is waiting.
 */
package com.calrevio;

import androidx.lifecycle.MutableLiveData;

import com.android.boot.MainActivity;
import com.utils.Utils;
import com.utils.task.ADTask;
import com.utils.task.ADTaskCallBack;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

public class MBUnifiedVivoInterstitialAd implements MMAdFullScreenInterstitial.FullScreenInterstitialAdListener, MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener{

    private MMAdFullScreenInterstitial interstitialAd;
    public String posId;
    public ADTask reloadTask;
    public boolean isImage;

    /**
     * Recorded by showAd and read in onAdClosed to choose the follow-up action.
     */
    public String showType;
    public boolean isReady;
    private MutableLiveData<MMFullScreenInterstitialAd> mAd;

    public MBUnifiedVivoInterstitialAd(String pid, boolean image) {
        posId = pid;
        isImage = image;
        mAd = new MutableLiveData<>();
        loadAd();
    }

    /**
     * Private, so only the constructor and the reload task start loads.
     */
    private void loadAd()
    {
        isReady = false;

        MMAdConfig adParams = createAdParams();
        interstitialAd = new MMAdFullScreenInterstitial(MainActivity.app, posId);
        interstitialAd.load(adParams, this);
        interstitialAd.onCreate();
    }
    public void showAd(String showtype)
    {
        showType = showtype;
        // Needs an earlier onFullScreenInterstitialAdLoaded; until then mAd holds null and this
        // throws NullPointerException.
        mAd.getValue().showAd(MainActivity.app);
    }

    public MMAdConfig createAdParams(){
        MMAdConfig adParams = new MMAdConfig();
        adParams.supportDeeplink = true;
        adParams.imageHeight = CalreVioManager.gameHeight;
        adParams.imageWidth = CalreVioManager.gameWidth;
        adParams.viewWidth = CalreVioManager.gameWidth;
        adParams.viewHeight = CalreVioManager.gameHeight;
        // Requests a horizontal interstitial, matching the game's landscape dimensions passed
        // above.
        adParams.interstitialOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
        adParams.setInsertActivity(MainActivity.app);
        return  adParams;
    }

    public void createReLoadTask(int seconds)
    {
        if (reloadTask != null) {
            reloadTask.close();
            reloadTask.cancel();
        }
        // The callback starts a new load and then closes this task.
        reloadTask = new ADTask(posId, seconds, new ADTaskCallBack() {
            @Override
            public void execute() {
                loadAd();
                reloadTask.close();
            }
        });
    }

    @Override
    public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {

        // Registering this instance as the listener is what routes the close and render-failure
        // callbacks below back here.
        isReady = true;
        mAd.setValue(mmFullScreenInterstitialAd);
        mAd.getValue().setInteractionListener(this);
        Utils.log("MI_ADS","MBUnifiedVivoInterstitialAd onFullScreenInterstitialAdLoaded");
    }

    @Override
    public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
        Utils.log("MI_ADS","MBUnifiedVivoInterstitialAd onFullScreenInterstitialAdLoadError = "+mmAdError.errorMessage);
        createReLoadTask(15);
    }

    @Override
    public void onAdShown(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
        Utils.log("MI_ADS","MBUnifiedVivoInterstitialAd onAdShown");
    }

    @Override
    public void onAdClicked(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
        Utils.log("MI_ADS","MBUnifiedVivoInterstitialAd onAdClicked");
    }

    @Override
    public void onAdVideoComplete(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
        Utils.log("MI_ADS","MBUnifiedVivoInterstitialAd onAdVideoComplete");
    }

    @Override
    public void onAdClosed(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
        Utils.log("MI_ADS","MBUnifiedVivoInterstitialAd onAdClosed");
        // Closing always queues the next ad 2 seconds later, whatever the show type.
        createReLoadTask(2);
        isReady = false;
        CalreVioManager.isShowAd = false;
        // showType comes from showAd, so the ad must have been shown through showAd before this
        // check runs.
        if(showType.equals("inter_video_2"))
        {
            MainActivity.app.showEndPlayButton();
        }
    }

    @Override
    public void onAdVideoSkipped(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
        Utils.log("MI_ADS","MBUnifiedVivoInterstitialAd onAdVideoSkipped");
    }

    @Override
    public void onAdRenderFail(MMFullScreenInterstitialAd mmFullScreenInterstitialAd, int i, String s) {
        Utils.log("MI_ADS","MBUnifiedVivoInterstitialAd onAdRenderFail = "+s);
        // Render failure retries in 15 seconds, like a load error; the broken ad is not shown again.
        createReLoadTask(15);
        isReady = false;
    }
}
