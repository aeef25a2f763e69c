/*
 * Application subclass that adds no startup work beyond the platform's own.
 */
package com.talvebex.soundrecord;

import android.app.Application;

public class DemoApplication extends Application {

    public DemoApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
