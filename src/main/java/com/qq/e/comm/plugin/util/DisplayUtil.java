/*
 * Scales dp by the screen density; dp rounds to whole pixels, so 5 dp at density 2.75 is 13.75,
 * which becomes 14.
 */
package com.qq.e.comm.plugin.util;

import android.content.Context;

/**
 * dp 与像素换算
 */
public class DisplayUtil {

    public static float dpFloat(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dp(Context context, float dp) {
        return Math.round(dpFloat(context, dp));
    }
}
