/*
 * Outcome of one ImageLoader.load; ImageLoader posts each method to the main thread.
 */
package com.qq.e.comm.plugin.image;

import android.widget.ImageView;

/**
 * 图片加载回调，在主线程调用
 */
public interface ImageLoadListener {

    void onFailure(String url, int errorCode, Exception e);

    void onSuccess(String url, ImageView view, ImageResult result);
}
