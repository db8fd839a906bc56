/*
 * The local cache file that a successful ImageLoader.load hands to onSuccess.
 */
package com.qq.e.comm.plugin.image;

import java.io.File;

/**
 * 图片加载结果：缓存到本地的文件
 */
public class ImageResult {

    private final File file;

    public ImageResult(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
