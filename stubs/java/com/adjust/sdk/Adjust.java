/* Stand-in for the Adjust SDK: keeps the tracked events in a list (printed when debug logging is on) instead of sending them. */
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
    /** Tracked events as "token" or "token revenue currency orderId". */
    public static final List<String> events = new ArrayList<>();
    private static AdjustConfig config;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void trackEvent(AdjustEvent event) {
        if (config == null) {
            return;
        }
        String line = event.toString();
        events.add(line);
        if (config.logLevel == LogLevel.DEBUG) {
            System.out.println("[Adjust] " + line);
        }
    }

    public static void onResume() {
    }

    public static void onPause() {
    }
}
