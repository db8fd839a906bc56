// Stand-in for the game-center sign-in SDK: answers sign-in and exit with the codes set here.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public class MiCommplatform {

    private static MiCommplatform instance;

    public boolean userAgreed;
    public int loginCode = 0;
    public int exitCode = 10001;

    public static synchronized MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    public void onUserAgreed(Activity activity) {
        userAgreed = true;
    }

    /**
     * No sign-in screen: posts loginCode, with an empty account only when it is 0.
     */
    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        final int code = loginCode;
        final MiAccountInfo account = code == 0 ? new MiAccountInfo() : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.finishLoginProcess(code, account);
            }
        });
    }

    /**
     * Shows no exit dialog, just posts exitCode.
     */
    public void miAppExit(Activity activity, final OnExitListner listener) {
        final int code = exitCode;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onExit(code);
            }
        });
    }
}
