// Stand-in for the ad mediation SDK's splash ad: a plain placeholder in the given container,
// removed after countSeconds.
package com.xiaomi.ad.mediation.splashad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdSplash {

    public interface SplashAdInteractionListener {
        void onAdShow();
        void onAdClick();
        void onAdSkip();
        void onAdDismissed();
        void onError(MMAdError error);
    }

    public static int countSeconds = 3;

    private String posId;

    public MMAdSplash(Context context, String posId) {
        this.posId = posId;
    }

    public void onCreate() {
    }

    /**
     * Shows a fixed text view over the whole config.splashContainer instead of a fetched ad and
     * removes it after countSeconds, 3 s by default; only splashContainer is read from config, and
     * onAdClick and onAdSkip never fire.
     */
    public void load(final MMAdConfig config, final SplashAdInteractionListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onError(new MMAdError(-1, "position id is empty"));
                    return;
                }
                final ViewGroup container = config == null ? null : config.splashContainer;
                if (container == null) {
                    listener.onError(new MMAdError(-1, "splash container is missing"));
                    return;
                }
                final TextView placeholder = new TextView(container.getContext());
                placeholder.setText("广告");
                placeholder.setTextSize(32);
                placeholder.setTextColor(Color.WHITE);
                placeholder.setGravity(Gravity.CENTER);
                placeholder.setBackgroundColor(Color.rgb(40, 90, 160));
                container.addView(placeholder, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onAdShow();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(placeholder);
                        listener.onAdDismissed();
                    }
                }, countSeconds * 1000L);
            }
        });
    }
}
