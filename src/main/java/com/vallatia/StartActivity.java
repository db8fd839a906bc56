/*
 * Gates entry to the game. On first launch it shows a privacy dialog; declining opens a
 * confirmation that also offers to exit. It then requests the missing runtime permissions once,
 * records consent, informs the game-center SDK and opens MainActivity. Two storage keys, consent
 * and the permission check, let later launches go straight through to privacyAgreedAgree.
 */
package com.vallatia;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.android.boot.MainActivity;
import com.glife.hxjy.mi.R;
import com.calrevio.ADConfig;
import com.utils.Storage;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.util.ArrayList;
import java.util.List;

public class StartActivity extends Activity {

    public  static   StartActivity app;
	private static final int REQUEST_PERMISSIONS_CODE = 100;
	/**
	 * Filled by CheckPermission with only the permissions not yet granted.
	 */
	private List<String> mNeedRequestPMSList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	//隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		//隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
//隐藏状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


		setContentView(R.layout.activity_start);
		app = this;

		// Must run before the isHas check below reads stored keys.
		Storage.init();

		if(!Storage.isHas(ADConfig.STORAGE_KEY)){
			PrivacyDialog.Open(app, new DialogButtonListener() {
				@Override
				public void OnClick() {
					CheckPermission();
				}
			},new DialogButtonListener() {
				@Override
				public void OnClick() {
					AlertDialog.Builder normalDialog = new AlertDialog.Builder(StartActivity.this);
					normalDialog.setTitle("提示");
					normalDialog.setMessage("您确定吗?拒绝之后无法进入游戏！");
					normalDialog.setPositiveButton("同意",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									CheckPermission();
									// After agreeing from the confirmation, the privacy dialog
									// beneath it is closed as well.
									PrivacyDialog.dialog.dismiss();
								}
							});
					normalDialog.setNegativeButton("退出游戏",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface i, int which) {
									exitApp();
								}
							});
					normalDialog.show();
				}
			});
		}else{
			CheckPermission();
		}
	}

	public void CheckPermission(){

		// The flag is written after the first check, so permissions are asked for at most once,
		// and later calls go straight to privacyAgreedAgree.
		if(Storage.isHas("CheckPermission")){
			privacyAgreedAgree();
		}else{
			if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
					!= PackageManager.PERMISSION_GRANTED) {
				mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
			}
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if (checkSelfPermission(Manifest.permission.WRITE_CALENDAR)
					!= PackageManager.PERMISSION_GRANTED) {
				mNeedRequestPMSList.add(Manifest.permission.WRITE_CALENDAR);
			}

			// If only WRITE_CALENDAR is missing, a one-element array is requested, and
			// onRequestPermissionsResult continues from there.
			if (mNeedRequestPMSList.size() != 0) {
				ActivityCompat.requestPermissions(this,
						mNeedRequestPMSList.toArray(new String[mNeedRequestPMSList.size()]), REQUEST_PERMISSIONS_CODE);
			} else {
				// Nothing to request, so no result callback will arrive
				privacyAgreedAgree();
			}
			Storage.setBoolean("CheckPermission",true);
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_PERMISSIONS_CODE) {
			// Proceeds whatever the user chose; grantResults is not examined.
			privacyAgreedAgree();
		}
	}

	public void exitApp(){
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Process.killProcess(Process.myPid());

				System.exit(0);
			}
		}, 1000);
	}

	/**
	 * finish removes this activity, so Back from MainActivity does not return here.
	 */
	public void privacyAgreedAgree(){
		Storage.setBoolean(ADConfig.STORAGE_KEY,true);

		MiCommplatform.getInstance().onUserAgreed(this);

		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}
}
