package com.norlavex.support.components;

import android.app.Application;

/**
 * The game's Application: it hands itself to EglsBase at process start, so the trackers start
 * before any activity.
 */
public class EglsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        EglsBase.initApplication(this);
    }
}
