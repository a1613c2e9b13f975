/* Stand-in for the Adjust SDK: keeps the tracked events in a list (printed when debug logging is on) instead of sending them. */
package com.adjust.sdk;

import android.app.Application;

public class AdjustConfig {
    final String appToken;
    final String environment;
    LogLevel logLevel = LogLevel.INFO;

    public AdjustConfig(Application application, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }
}
