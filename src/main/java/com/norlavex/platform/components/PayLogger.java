package com.norlavex.platform.components;

import com.norlavex.support.utils.LogUtil;

/**
 * Log of the platform's account and pay steps.
 */
public class PayLogger {

    public static void log(String message) {
        LogUtil.debug(message);
    }

    public static void logError(String message) {
        LogUtil.error(message);
    }
}
