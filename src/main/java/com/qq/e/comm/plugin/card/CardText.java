package com.qq.e.comm.plugin.card;

/**
 * 卡片上显示的广告文字
 */
public class CardText {

    /**
     * The text a card shows for an ad string: trimmed, and empty for null.
     */
    public static String format(String text) {
        // Only leading and trailing whitespace goes. Inner spaces and line breaks stay.
        return text == null ? "" : text.trim();
    }
}
