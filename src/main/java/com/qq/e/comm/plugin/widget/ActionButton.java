/*
 * A single-line, centred TextView used as a card's action button. When a TouchListener is set, it
 * sees each touch event first. TextView's own handling still runs afterwards, so clicks work
 * either way. ButtonParams carries a button's icon, size and gravity.
 */
package com.qq.e.comm.plugin.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 卡片上的行动按钮，触摸事件先交给 TouchListener
 */
public class ActionButton extends TextView {

    /**
     * When this is null, touches go straight to TextView; setListener(null) stops the forwarding.
     */
    private TouchListener listener;

    public ActionButton(Context context, ButtonParams params) {
        super(context);
        // The size comes from the layout params the card builds from the same ButtonParams.
        setGravity(Gravity.CENTER);
        setSingleLine(true);
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null) {
            listener.onTouch(event);
        }
        // The listener can't consume the event, because the return value always comes from
        // TextView.
        return super.onTouchEvent(event);
    }

    public interface TouchListener {
        void onTouch(MotionEvent event);
    }

    /**
     * Size and placement of a button. A width or height of -1 is MATCH_PARENT.
     */
    public static class ButtonParams {

        private String icon;
        private int width;
        private int height;
        private int gravity;

        /**
         * gravity stays 0 until setGravity is called.
         */
        public ButtonParams(String icon, int width, int height) {
            this.icon = icon;
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setGravity(int gravity) {
            this.gravity = gravity;
        }
    }
}
