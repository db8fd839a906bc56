package com.android.boot;

/**
 * Messages that the game sends to Java through the native bridge.
 */
public interface JniBridge {
    /**
     * Each call carries one message string, and no reply goes back.
     */
    void onJniCall(String msg);
}
