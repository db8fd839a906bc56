/*
 * Builds a filled rounded rectangle. The radius is in pixels, and alpha from 0 to 255 sets the
 * drawable's opacity on top of the colour, so 77 is about 30 %.
 */
package com.qq.e.comm.plugin.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * 纯色圆角背景
 */
public class ShapeUtil {

    public static Drawable roundRect(int radius, int color, int alpha) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        drawable.setAlpha(alpha);
        return drawable;
    }
}
