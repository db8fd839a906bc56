// Stand-in for the ad mediation SDK's ad request settings: keeps what the app sets.
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

public class MMAdConfig {

    public enum Orientation { ORIENTATION_VERTICAL, ORIENTATION_HORIZONTAL }

    public int imageWidth;
    public int imageHeight;
    public int viewWidth;
    public int viewHeight;
    public boolean supportDeeplink;
    public Orientation interstitialOrientation;

    public Activity feedActivity;
    public Activity rewardVideoActivity;
    public Activity insertActivity;
    public Activity splashActivity;
    public ViewGroup splashContainer;

    public void setFeedActivity(Activity activity) {
        feedActivity = activity;
    }

    public void setRewardVideoActivity(Activity activity) {
        rewardVideoActivity = activity;
    }

    public void setInsertActivity(Activity activity) {
        insertActivity = activity;
    }

    public void setSplashActivity(Activity activity) {
        splashActivity = activity;
    }

    public void setSplashContainer(ViewGroup container) {
        splashContainer = container;
    }
}
