/*
 * Fixed ad content for a card: icon URL, title, description and tags, each held as given and
 * possibly null.
 */
package com.qq.e.comm.plugin.data;

import java.util.List;

/**
 * 卡片展示的广告内容
 */
public class AdData {

    private final String icon;
    private final String title;
    private final String description;
    /**
     * The caller's list itself, not a copy, so later changes to it show through.
     */
    private final List<AdTag> tags;

    public AdData(String icon, String title, String description, List<AdTag> tags) {
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.tags = tags;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<AdTag> getTags() {
        return tags;
    }
}
