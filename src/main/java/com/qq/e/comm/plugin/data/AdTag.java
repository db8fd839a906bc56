/*
 * A tag's optional icon URL and its short text, both set once at construction.
 */
package com.qq.e.comm.plugin.data;

/**
 * 广告标签：可带图标的短文字
 */
public class AdTag {

    public final String iconUrl;
    public final String text;

    public AdTag(String iconUrl, String text) {
        this.iconUrl = iconUrl;
        this.text = text;
    }
}
