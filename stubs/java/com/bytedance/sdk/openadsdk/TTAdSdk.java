/* Stand-in for the CSJ (Pangle) ad SDK: loads a local reward video ad at once and plays it by reporting its events. */
package com.bytedance.sdk.openadsdk;

import android.app.Application;

public class TTAdSdk {
    private static TTAdConfig config;
    private static final TTAdManager manager = new TTAdManager();

    public static void init(Application application, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static TTAdManager getAdManager() {
        return manager;
    }

    static TTAdConfig getConfig() {
        return config;
    }
}
