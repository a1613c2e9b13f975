/*
 * Reads Adjust attribution settings from the application's manifest metadata, starts the Adjust
 * SDK when it is enabled and an app token is present, and then reports events and purchases
 * through it. checkState(Application) must run first, because it fills the enable flag, the ready
 * flag and the purchase event token that every other method reads. After a successful start, an
 * inner lifecycle listener forwards each activity resume and pause to Adjust. The tracking methods
 * do nothing while the feature is disabled. When it is enabled but not ready, they log to both
 * LogUtil and the EglsWatcher text feed.
 */
package com.norlavex.support.adjust;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.components.EglsWatcher;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;

public class AdjustHelper {

    public static final String ENVIRONMENT_PRODUCTION = "production";
    public static final String ENVIRONMENT_SANDBOX = "sandbox";

    private static AdjustHelper instance = null;

    /**
     * Mirrors the adjust_enable metadata flag as of the last checkState call; when false, tracking
     * and lifecycle forwarding do nothing and log nothing.
     */
    private boolean isEnable = false;
    /**
     * Set to true only when a non-empty app token was read, just before the SDK is started; no
     * code in this class sets it back to false.
     */
    private boolean checkState = false;

    /**
     * Event token used for every purchase event; stays empty unless checkState read it while
     * enabled.
     */
    private String iapEventToken = "";

    private AdjustHelper() {

    }

    public static synchronized AdjustHelper getInstance() {
        if (instance == null) instance = new AdjustHelper();
        return instance;
    }

    /**
     * These codes are only written into checkState's debug log lines to show which branch was
     * taken.
     */
    private static final int RESULT_INIT_ADJUST_SUCCESS = 0;
    private static final int RESULT_INIT_ADJUST_WITHOUT_PARAM = 1;
    private static final int RESULT_INIT_ADJUST_WITHOUT_ENABLE = 2;
    private static final int RESULT_INIT_ADJUST_WITHOUT_APP = 3;

    /**
     * Example: adjust_enable=true, a non-empty adjust_app_token and adjust_app_environment=sandbox
     * start Adjust with DEBUG logging and log code 0. An empty token leaves the SDK unstarted and
     * logs code 1. A false flag skips every other lookup and logs code 2.
     */
    public void checkState(Application app) {
        isEnable = AppUtil.getAppMeta(app).getBoolean("adjust_enable", false);
        if (isEnable) {
            String appToken = AppUtil.getAppMeta(app).getString("adjust_app_token", "");
            LogUtil.debug("AdjustHelper -> checkState():appToken = " + appToken);
            // Falls back to production when the metadata key is absent.
            String environment = AppUtil.getAppMeta(app).getString("adjust_app_environment", ENVIRONMENT_PRODUCTION);
            LogUtil.debug("AdjustHelper -> checkState():environment = " + environment);
            iapEventToken = AppUtil.getAppMeta(app).getString("adjust_iap_event_token", "");
            LogUtil.debug("AdjustHelper -> checkState():iapEventToken = " + iapEventToken);
            if (!FormatUtil.isEmpty(appToken)) checkState = true;
            if (checkState) {
                AdjustConfig config = new AdjustConfig(app, appToken, environment);
                // Only the exact lowercase string sandbox raises the SDK log level; any other
                // value keeps the SDK's default level.
                if (environment.equals(ENVIRONMENT_SANDBOX)) config.setLogLevel(LogLevel.DEBUG);
                Adjust.onCreate(config);
                // Each successful call registers one more callbacks object, so calling checkState
                // twice makes every resume and pause reach Adjust twice.
                app.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
                LogUtil.debug("AdjustHelper -> checkState():" + RESULT_INIT_ADJUST_SUCCESS);
            } else LogUtil.debug("AdjustHelper -> checkState():" + RESULT_INIT_ADJUST_WITHOUT_PARAM);
        } else LogUtil.debug("AdjustHelper -> checkState():" + RESULT_INIT_ADJUST_WITHOUT_ENABLE);
    }

    /**
     * Sends an event identified only by its token, with no revenue, order id or parameters.
     */
    public void trackEvent(String token) {
        if (isEnable) {
            if (isReady()) {
                LogUtil.debug("AdjustHelper -> trackEvent(" + token + ")");
                EglsWatcher.getInstance().appendText("AdjustHelper -> trackEvent(" + token + ")");
                Adjust.trackEvent(new AdjustEvent(token));
            } else {
                LogUtil.error("AdjustHelper -> trackEvent(" + token + "):not ready");
                EglsWatcher.getInstance().appendText("AdjustHelper -> trackEvent(" + token + "):not ready");
            }
        }
    }

    public void trackEventPurchase(String amount, String orderId) {
        if (isEnable) {
            if (isReady()) {
                LogUtil.debug("AdjustHelper -> trackEventRevenue(" + amount + "," + orderId + ")");
                EglsWatcher.getInstance().appendText("AdjustHelper -> trackEventRevenue(" + amount + "," + orderId + ")");
                // Both the configured purchase token and the amount must be non-empty; otherwise
                // only an error is logged and nothing is sent.
                if (!FormatUtil.isEmpty(iapEventToken) && !FormatUtil.isEmpty(amount)) {
                    AdjustEvent event = new AdjustEvent(iapEventToken);
                    // The amount string is parsed as a double and paired with the currency from
                    // EglsBase, e.g. "4.99" becomes 4.99. Text that is not a number makes
                    // Double.valueOf throw NumberFormatException.
                    event.setRevenue(Double.valueOf(amount), EglsBase.getCurrency());
                    event.setOrderId(orderId);
                    Adjust.trackEvent(event);
                } else {
                    LogUtil.error("AdjustHelper -> trackEventRevenue():error");
                    EglsWatcher.getInstance().appendText("AdjustHelper -> trackEventRevenue():error");
                }
            } else {
                LogUtil.error("AdjustHelper -> trackEventRevenue(" + amount + "," + orderId + "):not ready");
                EglsWatcher.getInstance().appendText("AdjustHelper -> trackEventRevenue(" + amount + "," + orderId + "):not ready");
            }
        }
    }

    public boolean isReady() {
        return checkState;
    }

    /**
     * Only resume and pause do any work; the other callbacks are left empty.
     */
    private final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks{

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
        @Override
        public void onActivityDestroyed(Activity activity) { }
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        @Override
        public void onActivityStarted(Activity activity) { }
        @Override
        public void onActivityStopped(Activity activity) { }

        /**
         * Reads the outer instance's flags at each resume and pause, so forwarding follows the
         * latest checkState result.
         */
        @Override
        public void onActivityResumed(Activity activity) {
            if (isEnable && isReady()) {
                LogUtil.debug("AdjustHelper -> onResume()");
                Adjust.onResume();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (isEnable && isReady()) {
                LogUtil.debug("AdjustHelper -> onPause()");
                Adjust.onPause();
            }
        }

    }

}
