package com.calrevio;

/**
 * Keys and ids of the app's SDKs. Not final, so each can be pointed elsewhere at run time.
 */
public class ADConfig {

    // 隐私协议同意标记
    public static String STORAGE_KEY = "privacy_agreed";

    // 统计
    public static String UM_APPKEY = "um_app_key";
    /**
     * UM_CHANNEL labels the analytics channel for this build.
     */
    public static String UM_CHANNEL = "XiaoMi";

    // 广告
    public static String APP_ID = "mi_ad_app_id";
    /**
     * Read at each showSplash, so a change applies to the next splash.
     */
    public static String SPLASH_POS_ID = "splash_pos_id";
    /**
     * These three are read only in initAds, so a later change needs another initAds call.
     */
    public static String NATIVE_INTERSTITIAL_POS_ID = "native_interstitial_pos_id";
    public static String VIDEO_INTERSTITIAL_POS_ID = "video_interstitial_pos_id";
    public static String REWARD_VIDEO_POS_ID = "reward_video_pos_id";
}
