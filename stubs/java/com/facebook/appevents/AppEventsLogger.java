/* Stand-in for the Facebook SDK: signs in a local user made from the app id, answers Graph requests from a local graph, and reports shares and game requests as done. */
package com.facebook.appevents;

import android.app.Activity;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    /** Logged events as "name value params". */
    public static final List<String> events = new ArrayList<>();

    public static void activateApp(Activity activity) {
        events.add("activateApp");
    }

    public static void deactivateApp(Activity activity) {
        events.add("deactivateApp");
    }

    public static AppEventsLogger newLogger(Activity activity) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        events.add(eventName + " " + valueToSum + " " + parameters);
    }

    public void logEvent(String eventName, Bundle parameters) {
        events.add(eventName + " " + parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        events.add("purchase " + purchaseAmount + " " + currency + " " + parameters);
    }
}
