// Stand-in for the Unity player view: a plain dark view that takes the key events given to it.
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.View;

public class UnityPlayer extends View {

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(24, 24, 32));
    }

    public boolean injectEvent(InputEvent event) {
        if (event instanceof KeyEvent) {
            return dispatchKeyEvent((KeyEvent) event);
        }
        // Non-key events are dropped here; Unity's player also takes touch events.
        return false;
    }
}
