/*
 * Logs the game's Facebook app events through one shared AppEventsLogger. checkState must run
 * first: it creates the logger from the activity when Settings.facebookAppId is non-empty and
 * clears it otherwise. While the logger is null, every log method returns without sending
 * anything. Each method puts its arguments into a Bundle under Facebook's standard parameter names
 * and sends one event.
 */
package com.norlavex.support.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.norlavex.support.base.Settings;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Facebook app events of the game: registration, checkout and purchases. Nothing is logged until
 * checkState has found a Facebook app id.
 */
public class FacebookLogger {

    /**
     * Created lazily by getInstance; the synchronized getter keeps two threads from building two
     * instances.
     */
    private static FacebookLogger instance;

    /**
     * Null until checkState finds an app id; calling checkState again with an empty id turns
     * logging back off.
     */
    private AppEventsLogger mAppEventsLogger;

    public static synchronized FacebookLogger getInstance() {
        if (instance == null) {
            instance = new FacebookLogger();
        }
        return instance;
    }

    private FacebookLogger() {
    }

    public void checkState(Activity activity) {
        if (FormatUtil.isEmpty(Settings.facebookAppId)) {
            mAppEventsLogger = null;
        } else {
            mAppEventsLogger = AppEventsLogger.newLogger(activity);
        }
        LogUtil.debug("FacebookLogger -> checkState():ready = " + (mAppEventsLogger != null));
    }

    public void logCompletedRegistrationEvent(String registrationMethod) {
        if (mAppEventsLogger == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("fb_registration_method", registrationMethod);
        mAppEventsLogger.logEvent("fb_mobile_complete_registration", params);
    }

    public void logInitiatedCheckoutEvent(String contentId, String contentType, int numItems,
            boolean paymentInfoAvailable, String currency, double totalPrice) {
        if (mAppEventsLogger == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("fb_content_id", contentId);
        params.putString("fb_content_type", contentType);
        params.putInt("fb_num_items", numItems);
        // The flag is sent as the int 1 or 0 rather than as a boolean.
        params.putInt("fb_payment_info_available", paymentInfoAvailable ? 1 : 0);
        params.putString("fb_currency", currency);
        // totalPrice is passed as the event's value to sum, not as one of the bundle parameters.
        mAppEventsLogger.logEvent("fb_mobile_initiated_checkout", totalPrice, params);
    }

    public void logPurchasedEvent(int numItems, String contentId, String orderId, String currency, BigDecimal amount) {
        // An empty currency is skipped because Currency.getInstance needs an ISO 4217 code such as
        // USD to build the purchase.
        if (mAppEventsLogger == null || FormatUtil.isEmpty(currency)) {
            return;
        }
        Bundle params = new Bundle();
        params.putInt("fb_num_items", numItems);
        params.putString("fb_content_id", contentId);
        params.putString("fb_order_id", orderId);
        mAppEventsLogger.logPurchase(amount, Currency.getInstance(currency), params);
    }

    public void logPurchaseCancelledEvent(int numItems, String contentId, String orderId, String currency) {
        if (mAppEventsLogger == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putInt("fb_num_items", numItems);
        params.putString("fb_content_id", contentId);
        params.putString("fb_order_id", orderId);
        params.putString("fb_currency", currency);
        mAppEventsLogger.logEvent("fb_mobile_purchase_cancelled", params);
    }
}
