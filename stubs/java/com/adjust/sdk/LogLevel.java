/* Stand-in for the Adjust SDK: keeps the tracked events in a list (printed when debug logging is on) instead of sending them. */
package com.adjust.sdk;

public enum LogLevel {
    DEBUG, INFO
}
