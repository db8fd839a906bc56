/*
 * Singleton that fetches an image URL into a file under the directory set by setContext. It
 * reports the file, or the error, on the main thread. All work runs on one background thread, so
 * loads finish in the order they were asked for, and a file already on disk is reused without a
 * new download.
 */
package com.qq.e.comm.plugin.image;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 把图片地址下载到缓存目录的文件里，已缓存的文件直接复用
 */
public class ImageLoader {

    public static final int ERROR_DOWNLOAD = 1;

    private static final ImageLoader INSTANCE = new ImageLoader();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by setContext and read by load, possibly on different threads; volatile, so load
     * sees the latest value.
     */
    private volatile File cacheDir;

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * The card views hand over their context before they build; its cache dir holds the files.
     */
    public void setContext(Context context) {
        cacheDir = new File(context.getCacheDir(), "img");
    }

    public void load(final String url, final ImageLoadListener listener) {
        // Taken at call time, so a later setContext doesn't move a load that is already queued.
        final File dir = cacheDir;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Named by the URL's hashCode in hex: a hash of 255 gives ff, and -100 gives
                // ffffff9c.
                final File file = new File(dir, Integer.toHexString(url.hashCode()));
                try {
                    if (!file.exists()) {
                        dir.mkdirs();
                        try (InputStream in = new URL(url).openStream()) {
                            Files.copy(in, file.toPath());
                        }
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(url, null, new ImageResult(file));
                        }
                    });
                } catch (final Exception e) {
                    // A half-written file is removed, so a later load downloads the image again
                    // instead of reusing it.
                    file.delete();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Every failure, whether in the download or the file, reports
                            // ERROR_DOWNLOAD.
                            listener.onFailure(url, ERROR_DOWNLOAD, e);
                        }
                    });
                }
            }
        });
    }
}
