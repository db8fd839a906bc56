/*
 * Hosts the Unity player and links it to the ad, analytics and account layers. onCreate runs
 * native setup, starts analytics and config, starts the ad mediation SDK and then logs the user
 * in; when mediation succeeds, a splash ad is shown and a countdown starts. Calls through
 * onJniCall and onRewardSuccess are posted as messages to a main-looper handler, and callJava
 * turns the string commands into ad actions, answering through native setters. A lifecycle
 * callback shows the splash again when this activity comes back from the background.
 */
package com.android.boot;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.calrevio.ADConfig;
import com.calrevio.ConfigManager;
import com.calrevio.CalreVioManager;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayerActivity;
import com.utils.Storage;
import com.utils.Utils;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public class MainActivity extends UnityPlayerActivity implements JniBridge, LifecycleOwner {

    static { System.loadLibrary("native-lib"); }

    /**
     * Set in onCreate; the static login listener and the handler reach the activity through it, so
     * they act on whichever instance assigned it last.
     */
    public  static  MainActivity app;

	private LifecycleRegistry lifecycleRegistry;
	private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
	/**
	 * Codes 0 and -18006 end the flow; every other code calls miLogin again, so login repeats
	 * until one of those two arrives.
	 */
	public static OnLoginProcessListener mLoginListener = new OnLoginProcessListener() {
		public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
			switch (code) {
				case 0:
					break;
				case -12:
					app.miLogin();
					break;
				case -18006:

					break;
				case -102:
					app.miLogin();
					break;
				default:
					app.miLogin();
					break;
			}
		};
	};

	public void miLogin() {
		MiCommplatform.getInstance().miLogin(app, mLoginListener);
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		fakeApp(App.instance);

        registerCallBack(this);

		// markState is called only here and in onStart, so observers see CREATED and then STARTED
		// and no later state from this class.
		lifecycleRegistry = new LifecycleRegistry(this);
		lifecycleRegistry.markState(Lifecycle.State.CREATED);
		// Assigned before miLogin at the end of onCreate, which passes app to the login call.
		app=this;

		UMConfigure.init(this, ADConfig.UM_APPKEY,ADConfig.UM_CHANNEL,
				UMConfigure.DEVICE_TYPE_PHONE,"");
		ConfigManager.InitConfig();
		registerActivityLifecycleCallbacks();



		// Ads depend on onSuccess setting isInitAdEnd, which the resume callback checks before
		// showing a splash; on failure only a log line is written.
		CalreVioManager.getInstance().initAdsSDK(getApplicationContext(), new IMediationConfigInitListener() {
			@Override
			public void onSuccess() {
				CalreVioManager.isInitAdEnd = true;
				CalreVioManager.getInstance().initAds();
				CalreVioManager.getInstance().showSplash();
				CalreVioManager.getInstance().countDown();
				Utils.log("MI_ADS", "mediation config init success");
			}

			@Override
			public void onFailed(int i) {
				Utils.log("MI_ADS", "mediation config init failed code = " + i);
			}
		});



		Utils.initBISDK(app, "XiaoMi");


		miLogin();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The native hook runs right after the base context is attached, before onCreate.
        fakeDex(base);
    }

    private native void fakeApp(Application app);
    private native void fakeDex(Context base);
    public native void registerCallBack(Object obj);
    public native void showEndPlayButton();
    public native void setRewardVideoCanShow();
    public native void setRewardVideoCanNotShow();

	public native void setCanGetRewardVideoSucc();
	public native void setCanGetRewardVideoFail();

    public void privacyAgreedAgree() {
		Storage.setBoolean(ADConfig.STORAGE_KEY,true);
    }

    static final int HANDLER_MSG_CALLJAVA = 1000;
	static final int MSG_REWARDCALLBACK = 2000;
	/**
	 * Bound to the main looper, so callJava and the reward setter run on the UI thread whichever
	 * thread posted the message.
	 */
	final Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLER_MSG_CALLJAVA:
					callJava((String) msg.obj);
					break;
				case MSG_REWARDCALLBACK:
					app.setCanGetRewardVideoSucc();
					break;
			}
			super.handleMessage(msg);
		}
	};

	public void exitApp(){
		// new Handler() binds to the calling thread's looper, so this needs a looper thread; the
		// process is killed one second later.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Process.killProcess(Process.myPid());

				System.exit(0);
			}
		}, 1000);
	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and handed to the platform's exit flow; only result code 10001 exits
		// the process. Other keys go to the Unity player.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MiCommplatform.getInstance().miAppExit(app, new OnExitListner() {

				@Override
				public void onExit(int code) {
					if (code == 10001) {
						exitApp();// 调用退出
					}
				}
			});
			return true;
		}

		return mUnityPlayer.injectEvent(event);
	}

	@Override
    public void onJniCall(String msg) {
		// Wraps the command in a message so callJava runs on the main thread, not on the caller's
		// thread.
		Message message = new Message();
		message.what = HANDLER_MSG_CALLJAVA;
		message.obj = msg;
		handler.sendMessage(message);
    }

	public void onRewardSuccess(){
		// The empty obj is unused; the handler only calls the native success setter.
		Message message = new Message();
		message.what = MSG_REWARDCALLBACK;
		message.obj = "";
		handler.sendMessage(message);

	}

    private  void callJava(String msg){
		// Branches are tried in order (nainter_img, inter_video, check_rewardvideo,
		// show_rewardvideo), and the first substring match wins; a string matching none is
		// ignored.
		if(msg.indexOf("nainter_img") !=-1){
			// A name outside the switch, such as nainter_img_9, keeps the default id 1;
			// nainter_img_3 gives id 3. Showing an interstitial also resets the auto counter.
			int id = 1;
			switch (msg) {
				case "nainter_img_1": id = 1; break;
				case "nainter_img_2": id = 2; break;
				case "nainter_img_3": id = 3; break;
				case "nainter_img_4": id = 4; break;
				case "nainter_img_5": id = 5; break;
				case "nainter_img_6": id = 6; break;
				case "nainter_img_7": id = 7; break;
				case "nainter_img_8": id = 8; break;
			}
			Utils.log("MI_ADS", "callJava msg = " + msg);
			if(ConfigManager.isCanShowNainterImg(id)){
				CalreVioManager.getInstance().showInterstitial();
				CalreVioManager.getInstance().resetAutoCount();
			}
		}else{
			if(msg.indexOf("inter_video")!=-1){
				// inter_video_2 gives 2; any other matching string stays 1. The full message is
				// passed on to the ad call.
				int inter_video_id = 1;
				switch (msg) {
					case "inter_video_1": inter_video_id = 1; break;
					case "inter_video_2": inter_video_id = 2; break;
				}
				if(ConfigManager.isCanShowInterVideo(inter_video_id)){
					CalreVioManager.getInstance().showInterstitialVideo(msg);
				}
			}else{

				if(msg.indexOf("check_rewardvideo")!=-1){
					// The answer goes back through one of two native setters rather than a return
					// value.
					if(CalreVioManager.getInstance().canShowRewardVideo()){
						setRewardVideoCanShow();
					}else{
						setRewardVideoCanNotShow();
					}

				}else{

					if(msg.indexOf("show_rewardvideo") !=-1){
						CalreVioManager.getInstance().showRewardVideo();
					}
				}
			}
		}
	}

    public  void registerActivityLifecycleCallbacks(){
		App.instance.registerActivityLifecycleCallbacks(lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

			}

			@Override
			public void onActivityStarted(Activity activity) {

			}

			@Override
			public void onActivityResumed(Activity activity) {
				// A splash shows only after a background stop, once ad init has finished and while
				// no ad is on screen; clearing isBackGround prevents a repeat until the next stop.
				if(CalreVioManager.isBackGround && CalreVioManager.isInitAdEnd){
					if(!CalreVioManager.isShowAd){
						CalreVioManager.isBackGround =false;
						Utils.log("MI_ADS", "APP回到了前台");
						CalreVioManager.getInstance().showSplash();
					}
				}
			}

			@Override
			public void onActivityPaused(Activity activity) {

			}

			@Override
			public void onActivityStopped(Activity activity) {
				// The callbacks fire for every activity in the application, so only this
				// activity's stop counts as going to the background.
				if (activity == MainActivity.this) {
					CalreVioManager.isBackGround = true;
				}
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {

			}
		});
	}

	public View splashView;
	public View interstitialView;

	/**
	 * Each call returns new parameters that fill the parent in both directions.
	 */
	public FrameLayout.LayoutParams getInterstitialFullLayoutParams(){
		return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void onStart() {
		super.onStart();
		lifecycleRegistry.markState(Lifecycle.State.STARTED);
	}

	@Override
	protected void onDestroy() {
		// The callbacks hold this activity; a recreated one registers its own.
		App.instance.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
		super.onDestroy();
	}

	@NonNull
	@Override
	public Lifecycle getLifecycle() {
		return lifecycleRegistry;
	}
}
