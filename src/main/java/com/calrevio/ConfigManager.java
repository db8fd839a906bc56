/*
 * Holds the ad settings as one static RemoteConfig filled with fixed defaults, and turns a
 * percentage into a random yes or no. InitConfig must run before any check, because remoteConfig
 * stays null until then.
 */
package com.calrevio;

import com.utils.RemoteConfig;

import java.util.Random;

/**
 * The app's ad settings. No remote source is named, so the defaults below are the settings.
 * Odds are in percent: 0 never, 100 always.
 */
public class ConfigManager {

    public static RemoteConfig remoteConfig;
    private static final Random random = new Random();

    public static void InitConfig() {
        remoteConfig = new RemoteConfig();
        remoteConfig.intersOddsImg1 = 100;
        remoteConfig.intersOddsImg2 = 100;
        remoteConfig.intersOddsImg3 = 100;
        remoteConfig.intersOddsImg4 = 100;
        remoteConfig.intersOddsImg5 = 100;
        remoteConfig.intersOddsImg6 = 100;
        remoteConfig.intersOddsImg7 = 100;
        remoteConfig.intersOddsImg8 = 100;
        remoteConfig.intersOddsVideo1 = 100;
        remoteConfig.intersOddsVideo2 = 100;
        remoteConfig.intersOddsAudoImg = 100;
        // Seconds between auto-interstitial rounds in CalreVioManager.countDown.
        remoteConfig.intersOddsAudoTimeCount = 60;
        remoteConfig.intersCloseScale = 1f;
        remoteConfig.intersCloseRect = 1f;
    }

    public static boolean isCanShowNainterImg(int id) {
        int[] odds = {remoteConfig.intersOddsImg1, remoteConfig.intersOddsImg2, remoteConfig.intersOddsImg3,
                remoteConfig.intersOddsImg4, remoteConfig.intersOddsImg5, remoteConfig.intersOddsImg6,
                remoteConfig.intersOddsImg7, remoteConfig.intersOddsImg8};
        // Ids 1 to 8 pick intersOddsImg1 to intersOddsImg8, so 3 reads intersOddsImg3; any other
        // id throws ArrayIndexOutOfBoundsException.
        return isHit(odds[id - 1]);
    }

    public static boolean isCanShowInterVideo(int id) {
        // 2 picks intersOddsVideo2; every other id falls back to intersOddsVideo1.
        return isHit(id == 2 ? remoteConfig.intersOddsVideo2 : remoteConfig.intersOddsVideo1);
    }

    public static boolean isHit(int odds) {
        // nextInt(100) gives 0 to 99, so odds 30 hits on 30 of the 100 values; odds of 0 or less
        // never hit, and 100 or more always do.
        return random.nextInt(100) < odds;
    }
}
