/*
 * Loads and plays a rewarded video through the mediation SDK and tells the game whether the reward
 * was earned. The constructor starts the first load. A loaded ad is stored with this class as its
 * listener, and showAd then plays it. onAdReward marks the reward as earned and a skip clears that
 * mark. On close the game is sent either success or failure, the global showing flag is cleared
 * and a reload follows 2 seconds later. Load and playback errors reload after 15 seconds.
 */
package com.calrevio;

import androidx.lifecycle.MutableLiveData;

import com.android.boot.MainActivity;
import com.utils.Utils;
import com.utils.task.ADTask;
import com.utils.task.ADTaskCallBack;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

public class MBRewardVideoAd implements MMAdRewardVideo.RewardVideoAdListener, MMRewardVideoAd.RewardVideoAdInteractionListener {

    private MMAdRewardVideo rewardVideoAd;
    public String posId;
    public boolean isReady;
    /**
     * Set by onAdReward and cleared by loadAd, a skip, or close, so a reward counts only for the
     * current playback.
     */
    public boolean isCanReward;
    public ADTask reloadTask;

    private MutableLiveData<MMRewardVideoAd> mAd;

    public MBRewardVideoAd(String pid) {
        posId = pid;
        mAd = new MutableLiveData<>();
        loadAd();
    }

    /**
     * Every load builds a new SDK manager; isReady stays false until onRewardVideoAdLoaded sets
     * it.
     */
    public void loadAd() {
        isReady = false;
        isCanReward = false;
        MMAdConfig adParams = createAdParams();
        rewardVideoAd = new MMAdRewardVideo(MainActivity.app, posId);
        rewardVideoAd.load(adParams, this);
        rewardVideoAd.onCreate();
    }

    public void showAd() {
        // Needs an earlier onRewardVideoAdLoaded; until then mAd holds null and this throws
        // NullPointerException.
        mAd.getValue().showAd(MainActivity.app);
    }

    public MMAdConfig createAdParams(){
        MMAdConfig adParams = new MMAdConfig();
        adParams.supportDeeplink = true;
        // The image and view sizes both follow the game dimensions held by CalreVioManager.
        adParams.imageHeight = CalreVioManager.gameHeight;
        adParams.imageWidth = CalreVioManager.gameWidth;
        adParams.viewWidth = CalreVioManager.gameWidth;
        adParams.viewHeight = CalreVioManager.gameHeight;
        adParams.setRewardVideoActivity(MainActivity.app);
        return adParams;
    }

    /**
     * Cancels any pending reload so only one runs; the task's callback starts a new load at once.
     */
    public void createReLoadTask(int seconds) {
        if (reloadTask != null) {
            reloadTask.close();
            reloadTask.cancel();
        }
        reloadTask = new ADTask(posId, seconds, new ADTaskCallBack() {
            @Override
            public void execute() {
                loadAd();
                reloadTask.close();
            }
        });
    }

    @Override
    public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
        // A null ad leaves isReady false and is retried like a load error.
        if (mmRewardVideoAd != null) {
            isReady = true;
            mAd.setValue(mmRewardVideoAd);
            mAd.getValue().setInteractionListener(this);
        } else {
            createReLoadTask(15);
        }
        Utils.log("MI_ADS","MBRewardVideoAd onRewardVideoAdLoaded");
    }

    @Override
    public void onRewardVideoAdLoadError(MMAdError mmAdError) {
        Utils.log("MI_ADS","MBRewardVideoAd onFullScreenInterstitialAdLoadError = "+mmAdError.errorMessage);
        createReLoadTask(15);
    }


    @Override
    public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {

    }

    @Override
    public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {

    }

    @Override
    public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
        Utils.log("MI_ADS","MBRewardVideoAd onAdError erro = "+mmAdError.errorMessage);
        // A playback error queues a fresh load in 15 seconds.
        createReLoadTask(15);
    }

    @Override
    public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
        Utils.log("MI_ADS","MBRewardVideoAd onAdVideoComplete");
    }

    @Override
    public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {

        isReady = false;

        Utils.log("MI_ADS","MBRewardVideoAd onAdClose");
        // Both branches clear the flag and tell the game whether the reward was earned.
        if(isCanReward) {
            isCanReward = false;
            MainActivity.app.onRewardSuccess();
        }else{
            isCanReward = false;
            MainActivity.app.setCanGetRewardVideoFail();
        }

        CalreVioManager.isShowAd = false;
        // A normal close reloads after 2 seconds, sooner than the 15 used after errors.
        createReLoadTask(2);
    }

    @Override
    public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
        Utils.log("MI_ADS","MBRewardVideoAd onAdReward");
        // This only marks the reward; the game receives it in onAdClosed.
        isCanReward = true;
    }

    @Override
    public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
        Utils.log("MI_ADS","MBRewardVideoAd onAdVideoSkipped");
        isCanReward = false;
    }
}
