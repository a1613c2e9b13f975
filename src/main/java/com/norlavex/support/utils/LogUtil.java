package com.norlavex.support.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/**
 * Log output of the SDK. Debug and error lines are written only after setEnable(true), which
 * EglsBase does when egls.prop holds OpenGodModeForWarrior=true. Toasts are always shown.
 */
public class LogUtil {

    private static final String TAG = "EGLS";

    private static boolean isEnable = false;

    public static void setEnable(boolean enable) {
        isEnable = enable;
    }

    public static void debug(String message) {
        if (isEnable) {
            Log.d(TAG, message);
        }
    }

    public static void error(String message) {
        if (isEnable) {
            Log.e(TAG, message);
        }
    }

    /**
     * Callers may be on any thread, so the toast is posted to the main thread.
     */
    public static void toast(final Context context, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
