// Stand-in for the ad mediation SDK's feed ad loader: hands back one ad made from the fields below.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.ArrayList;
import java.util.List;

public class MMAdFeed {

    public interface FeedAdListener {
        void onFeedAdLoaded(List<MMFeedAd> list);
        void onFeedAdLoadError(MMAdError error);
    }

    public static String imageUrl;
    public static String ctaText = "";

    private String posId;

    public MMAdFeed(Context context, String posId) {
        this.posId = posId;
    }

    public void onCreate() {
    }

    /**
     * Fetches nothing: a non-empty position id always yields one ad built from imageUrl and
     * ctaText as read at call time.
     */
    public void load(MMAdConfig config, final FeedAdListener listener) {
        final String url = imageUrl;
        final String cta = ctaText;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onFeedAdLoadError(new MMAdError(-1, "position id is empty"));
                    return;
                }
                List<MMFeedAd> list = new ArrayList<>();
                list.add(new MMFeedAd(url, cta));
                listener.onFeedAdLoaded(list);
            }
        });
    }
}
