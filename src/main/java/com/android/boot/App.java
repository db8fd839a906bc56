package com.android.boot;

import android.app.Application;

/**
 * The application; MainActivity reaches it through instance, which is set once it is created.
 */
public class App extends Application {

    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is null until this runs, so anything reading it earlier gets null.
        instance = this;
    }
}
