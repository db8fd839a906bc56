package com.utils;

import android.app.Activity;
import android.util.Log;

public class Utils {

    /**
     * Writes at debug level under the given tag.
     */
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * No BI service is named by the app, so the channel is only logged.
     */
    public static void initBISDK(Activity activity, String channel) {
        log("BI", "initBISDK channel = " + channel);
    }
}
