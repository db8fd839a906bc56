package com.qq.e.comm.plugin.image;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 把图片地址下载到缓存目录的文件里，已缓存的文件直接复用
 */
public class ImageLoader {

    public static final int ERROR_NO_URL = 1;
    public static final int ERROR_NO_CONTEXT = 2;
    public static final int ERROR_DOWNLOAD = 3;

    private static final ImageLoader INSTANCE = new ImageLoader();

    private final Executor executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "card-image");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile Context context;

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Gives the loader the context whose cache dir holds the files. The card views call this
     * before they build.
     */
    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public void load(final String url, final ImageLoadListener listener) {
        if (url == null || url.length() == 0) {
            fail(url, ERROR_NO_URL, null, listener);
            return;
        }
        final Context ctx = context;
        if (ctx == null) {
            fail(url, ERROR_NO_CONTEXT, null, listener);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = fetch(url, new File(ctx.getCacheDir(), "img"));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(url, null, new ImageResult(file));
                        }
                    });
                } catch (Exception e) {
                    fail(url, ERROR_DOWNLOAD, e, listener);
                }
            }
        });
    }

    private void fail(final String url, final int errorCode, final Exception e,
                      final ImageLoadListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(url, errorCode, e);
            }
        });
    }

    private static File fetch(String url, File dir) throws IOException {
        File file = new File(dir, hash(url));
        if (file.length() > 0) {
            return file;
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // Written to a temp file first, so a failed download never leaves a partial cache entry.
        File tmp = File.createTempFile("img", ".tmp", dir);
        try (InputStream in = new URL(url).openStream();
             OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            tmp.delete();
            throw e;
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            // Another load of the same url may have saved it first.
            if (file.length() == 0) {
                throw new IOException("cannot save " + file);
            }
        }
        return file;
    }

    private static String hash(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(url.hashCode());
        }
    }
}
