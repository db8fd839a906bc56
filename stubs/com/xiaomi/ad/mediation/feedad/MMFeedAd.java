// Stand-in for the ad mediation SDK's feed ad: its content, click reporting and a shown report.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;

import java.util.ArrayList;
import java.util.List;

public class MMFeedAd {

    public interface FeedAdInteractionListener {
        void onAdShown(MMFeedAd ad);
        void onAdClicked(MMFeedAd ad);
        void onAdError(MMFeedAd ad, MMAdError error);
    }

    private List<MMAdImage> imageList = new ArrayList<>();
    private String ctaText;
    private FeedAdInteractionListener listener;

    public MMFeedAd(String imageUrl, String ctaText) {
        if (!TextUtils.isEmpty(imageUrl)) {
            imageList.add(new MMAdImage(imageUrl));
        }
        this.ctaText = ctaText == null ? "" : ctaText;
    }

    public List<MMAdImage> getImageList() {
        return imageList;
    }

    public String getCTAText() {
        return ctaText;
    }

    /**
     * Only wires clickViews to onAdClicked and posts onAdShown once; adView, container,
     * creativeViews, params and videoListener are ignored, and nothing checks that the ad is
     * really visible.
     */
    public void registerView(Context context, ViewGroup adView, ViewGroup container, List<View> clickViews,
                             List<View> creativeViews, FrameLayout.LayoutParams params,
                             FeedAdInteractionListener interactionListener, Object videoListener) {
        listener = interactionListener;
        if (clickViews != null) {
            for (View view : clickViews) {
                if (view == null) {
                    continue;
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAdClicked(MMFeedAd.this);
                        }
                    }
                });
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShown(MMFeedAd.this);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
