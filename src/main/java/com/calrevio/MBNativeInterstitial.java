/*
 * Shows a native feed ad as an overlay laid over the activity window, and tears that overlay down
 * again when the ad is closed, clicked or fails. The constructor and any reload build a fresh feed
 * manager and LiveData, but an ad is requested only when showAd runs. onFeedAdLoaded inflates the
 * overlay and sizes its close button from remote config. It then stores the first ad in the
 * LiveData, whose observer binds the ad to the overlay views. Close, click and every error path go
 * through returnToGame, which clears the static CalreVioManager.isShowAd and asks the manager to
 * close the overlay; close and errors also schedule a reload after 15 seconds.
 */
package com.calrevio;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.android.boot.MainActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.glife.hxjy.mi.R;
import com.utils.Utils;
import com.utils.task.ADTask;
import com.utils.task.ADTaskCallBack;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.List;

public class MBNativeInterstitial implements MMAdFeed.FeedAdListener, MMFeedAd.FeedAdInteractionListener {

    /**
     * Holds the ad currently on screen so returnToGame can destroy it; each loadAd replaces it
     * with a new empty instance.
     */
    private MutableLiveData<MMFeedAd> mAd;
    public boolean isReady;

    private MMAdFeed mmAdFeed;
    public String posId;
    public ADTask reloadTask;


    public MBNativeInterstitial(String posid) {
        posId = posid;
        loadAd();
    }

    /**
     * Builds a new feed manager and LiveData but requests nothing; the request is made by showAd.
     * The constructor and the reload task both call this.
     */
    public void loadAd()
    {
        // Set true before any load has run, so it means a new request may be made, and it is
        // cleared once a request is made.
        isReady = true;

        mAd = new MutableLiveData<>();
        mmAdFeed = new MMAdFeed(MainActivity.app, posId);
        mmAdFeed.onCreate();
    }

    public void showAd()
    {
        // One request at a time: a second one before the ad arrives would add a second overlay.
        isReady = false;
        // The result comes back through onFeedAdLoaded or onFeedAdLoadError, both implemented by
        // this class.
        mmAdFeed.load(createAdParams(),this);
    }

    public MMAdConfig createAdParams()
    {
        MMAdConfig adParams = new MMAdConfig();
        // A 960 by 540 image is a 16:9 landscape creative.
        adParams.imageHeight = 540;
        adParams.imageWidth = 960;
        adParams.setFeedActivity(MainActivity.app);
        return adParams;
    }

    /**
     * Shared exit path for close, click and error: clears the global showing flag, destroys the
     * held ad, drops its observer and closes the manager's overlay.
     */
    private void returnToGame(){
        CalreVioManager.isShowAd = false;
        isReady = false;
        if(mAd.getValue()!=null) {
            mAd.getValue().destroy();
        }
        mAd.removeObservers(MainActivity.app);
        CalreVioManager.getInstance().closeInterstitial();
    }

    /**
     * Closes and cancels any earlier task first, so each instance has at most one reload pending.
     * Its callback only runs loadAd, so the next ad is still fetched only when showAd is called.
     */
    public void createReLoadTask(int seconds)
    {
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

    public void createView()
    {
        // When the caller is already on the UI thread, runOnUiThread runs this at once, so the
        // overlay exists before onFeedAdLoaded looks up its views.
        MainActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A new layout is inflated on every load and stored on the activity, where other
                // code can find the overlay.
                MainActivity.app.interstitialView = MainActivity.app.getLayoutInflater().inflate(R.layout.interstitial_layout, null);
                if(MainActivity.app.interstitialView!=null) {
                    ((ViewGroup) MainActivity.app.getWindow().getDecorView()).removeView(MainActivity.app.interstitialView);
                }
                ((ViewGroup) MainActivity.app.getWindow().getDecorView()).addView(MainActivity.app.interstitialView);

            }
        });
    }

    @Override
    public void onFeedAdLoaded(List<MMFeedAd> list) {

        Utils.log("MI_ADS","MBNativeInterstitial onFeedAdLoaded list = "+list.size());

        createView();

        ImageView adImg = MainActivity.app.findViewById(R.id.interstitial_imageView);
        Button closeBtn  = MainActivity.app.findViewById(R.id.interstitial_btn_close);
        ViewGroup adText  = MainActivity.app.findViewById(R.id.interstitial_ads);
        ViewGroup adOut  = MainActivity.app.findViewById(R.id.interstitial_ads_con);
        TextView txtDownload1  = MainActivity.app.findViewById(R.id.view_ad_download_title);
        TextView txtDownload2  = MainActivity.app.findViewById(R.id.view_ad_download_tv);
        ViewGroup adScaleView  = MainActivity.app.findViewById(R.id.interstitial_ads_conscale);

        //设置按钮
        int width = dip2px(MainActivity.app,24 * ConfigManager.remoteConfig.intersCloseScale);
        int height = dip2px(MainActivity.app,24 * ConfigManager.remoteConfig.intersCloseScale);

        // The close button is a square 24dp times intersCloseScale; for example a scale of 1.5
        // gives 36dp, which is 108px at density 3.
        ViewGroup.LayoutParams layoutParams = closeBtn.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        closeBtn.setLayoutParams(layoutParams);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing schedules the next reload before tearing down, because returnToGame
                // schedules nothing itself.
                createReLoadTask(15);
                returnToGame();
            }
        });

        if(list != null) {
            // Only the first ad of the list is used.
            mAd.setValue(list.get(0));
            // The observer fires at once because a value was just set, so view binding runs now;
            // returnToGame removes it.
            mAd.observe(MainActivity.app, new Observer<MMFeedAd>() {
                @Override
                public void onChanged(MMFeedAd feedAd) {
                    Utils.log("MI_ADS","MBNativeInterstitial onChanged getImageList = "+feedAd.getImageList().size());
                    List<View> clickableViews = new ArrayList<>();
                    // The scaled container takes the ad's clicks, and the two download text views
                    // are registered as creative views.
                    clickableViews.add(adScaleView);
                    List<View> creativeViews = new ArrayList<>();
                    creativeViews.add(txtDownload1);
                    creativeViews.add(txtDownload2);
                    FrameLayout.LayoutParams layoutParams = new  FrameLayout.LayoutParams(0,0);

                    // This listener, not the class-level one, receives shown, click and error
                    // events for the bound ad.
                    feedAd.registerView(MainActivity.app,adScaleView, adOut,clickableViews,creativeViews,layoutParams, new MMFeedAd.FeedAdInteractionListener() {
                        @Override
                        public void onAdShown(MMFeedAd mmFeedAd) {
                            // The global showing flag becomes true only once the SDK reports the
                            // ad as actually shown.
                            CalreVioManager.isShowAd = true;
                            // The clickable area is the fraction intersCloseRect of the ad
                            // container, measured after it is shown; a 1000 by 600 container with
                            // 0.8 gives 800 by 480.
                            int width =(int)(adOut.getWidth() * ConfigManager.remoteConfig.intersCloseRect);
							int height =(int)(adOut.getHeight() * ConfigManager.remoteConfig.intersCloseRect);

                            ViewGroup.LayoutParams layoutParams = adScaleView.getLayoutParams();
                            layoutParams.width = width;
                            layoutParams.height = height;
                            adScaleView.setLayoutParams(layoutParams);

                            Utils.log("MI_ADS","MBNativeInterstitial onAdShown");
                        }

                        @Override
                        public void onAdClicked(MMFeedAd mmFeedAd) {
                            // A click tears the overlay down, but unlike close and error it
                            // schedules no reload.
                            returnToGame();
                            Utils.log("MI_ADS","MBNativeInterstitial onAdClicked");
                        }

                        @Override
                        public void onAdError(MMFeedAd mmFeedAd, MMAdError mmAdError) {
                            createReLoadTask(15);
                            returnToGame();
                            Utils.log("MI_ADS","MBNativeInterstitial onFeedAdLoadError erro = "+mmAdError.errorMessage);
                        }
                    },null);

                    // The image and call-to-action text are filled in only when the ad has at
                    // least one image. Glide skips both its disk and memory caches, so the image
                    // is fetched fresh each time.
                    if(feedAd.getImageList().size()>0) {
                        Glide.with(MainActivity.app).load(feedAd.getImageList().get(0).getUrl()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(adImg);

                        // An empty call-to-action string leaves the layout's own text in place.
                        if(!feedAd.getCTAText().equals("")) {
                            txtDownload1.setText(feedAd.getCTAText());
                        }
                    }
                }
            });

            isReady = false;
        }

        Utils.log("MI_ADS","MBNativeInterstitial onFeedAdLoaded");
    }

    @Override
    public void onFeedAdLoadError(MMAdError mmAdError) {
        // A failed request reloads in 15 seconds and removes the overlay; returnToGame checks for
        // a null ad, so it is safe to call before any ad arrives.
        createReLoadTask(15);
        returnToGame();
        Utils.log("MI_ADS","MBNativeInterstitial onFeedAdLoadError erro = "+mmAdError.errorMessage);
    }

    @Override
    public void onAdShown(MMFeedAd mmFeedAd) {

    }

    @Override
    public void onAdClicked(MMFeedAd mmFeedAd) {
        returnToGame();
        Utils.log("MI_ADS","MBNativeInterstitial onAdClicked");
    }

    @Override
    public void onAdError(MMFeedAd mmFeedAd, MMAdError mmAdError) {
        createReLoadTask(15);
        returnToGame();
        Utils.log("MI_ADS","MBNativeInterstitial onAdError erro = "+mmAdError.errorMessage);
    }
    /**
     * applyDimension multiplies dp by the display density and the cast truncates; for example 24dp
     * at density 2.625 gives 63.0, which becomes 63.
     */
    private int dip2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }


}
