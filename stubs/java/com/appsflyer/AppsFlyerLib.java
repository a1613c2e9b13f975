/* Stand-in for the AppsFlyer SDK: keeps the tracked events in a list (printed when debug logging is on) and reports an organic install. */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    /** Tracked events as "name values". */
    public static final List<String> events = new ArrayList<>();
    private boolean debugLog;
    private String devKey;
    private String customerUserId = "";
    private AppsFlyerConversionListener listener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public void setCollectIMEI(boolean collect) {
    }

    public void setCollectAndroidID(boolean collect) {
    }

    public void setMinTimeBetweenSessions(int seconds) {
    }

    public void init(String devKey, AppsFlyerConversionListener listener, Application application) {
        this.devKey = devKey;
        this.listener = listener;
    }

    /**
     * Tracking starts with the install's conversion data: no campaign, so an organic install.
     */
    public void startTracking(Application application, String devKey) {
        if (listener != null) {
            Map<String, String> conversionData = new HashMap<>();
            conversionData.put("af_status", "Organic");
            listener.onInstallConversionDataLoaded(conversionData);
        }
    }

    public void sendDeepLinkData(Activity activity) {
    }

    public void sendPushNotificationData(Activity activity) {
    }

    public void setCustomerUserId(String customerUserId) {
        this.customerUserId = customerUserId;
    }

    public void trackEvent(Activity activity, String eventName, Map<String, Object> eventValues) {
        if (devKey == null) {
            return;
        }
        String line = eventName + " " + (eventValues == null ? "{}" : eventValues.toString());
        events.add(line);
        if (debugLog) {
            System.out.println("[AppsFlyer] " + customerUserId + " " + line);
        }
    }
}
