/*
 * Reads facts about the installed app, the screen and the device build, and offers small helpers
 * to the rest of the SDK. Most settings come through getAppMeta, which returns the manifest
 * meta-data or an empty Bundle, so getInt and getString on it fall back to their defaults instead
 * of failing on null. setFirstRun must run once at start before isFirstRun means anything; it
 * keeps its answer in a static field and its marker in FileUtil's preferences. The screen helpers
 * compare the real display metrics with the usable ones, and enCode and deCode form a URL-safe
 * Base64 pair.
 */
package com.norlavex.support.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;

import java.nio.charset.StandardCharsets;

/**
 * Facts about the app and its settings. The settings are the application's meta-data in the
 * manifest.
 */
public class AppUtil {

    private static final String KEY_FIRST_RUN = "isFirstRun";

    /**
     * False until setFirstRun runs, then fixed for the life of the process.
     */
    private static boolean isFirstRun = false;

    /**
     * Remembers whether this is the first run of the app on this device, and marks later runs.
     */
    public static void setFirstRun(Context context) {
        // Any stored value other than "false" counts as a first run, including the "true" default
        // that a fresh install gets.
        isFirstRun = !"false".equals(FileUtil.getSPString(context, KEY_FIRST_RUN, "true"));
        // The marker is written after the read, so a second call in the same process sets
        // isFirstRun to false.
        FileUtil.setSPString(context, KEY_FIRST_RUN, "false");
    }

    public static boolean isFirstRun() {
        return isFirstRun;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A manifest without a version name gives null here, and "" is returned instead.
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Meta-data EGLS_PUBLISHMENT_AREA, one of Constants.TYPE_PUBLISHMENT_AREA_* (default 0).
     */
    public static int getPublishmentArea(Context context) {
        return getAppMeta(context).getInt("EGLS_PUBLISHMENT_AREA", 0);
    }

    /**
     * Meta-data EGLS_PLATFORM_SERVER, one of Constants.TYPE_PLATFORM_SERVER_* (default 0).
     */
    public static int getPlatformServer(Context context) {
        return getAppMeta(context).getInt("EGLS_PLATFORM_SERVER", 0);
    }

    /**
     * The application's meta-data; an empty bundle when it has none.
     */
    public static Bundle getAppMeta(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none, and callers then get an empty
            // Bundle so that their defaults apply.
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    private static DisplayMetrics getRealMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // The real metrics cover the whole display, including the system bars that getMetrics
        // leaves out of the usable area.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    private static DisplayMetrics getMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static int getScreenWidth(Activity activity) {
        return getRealMetrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return getRealMetrics(activity).heightPixels;
    }

    /**
     * Width taken by the navigation bar, the real screen width less the usable width.
     */
    public static int getVirtualBarWidth(Activity activity) {
        // For example, a real width of 2340 and a usable width of 2214 give 126. The result is 0
        // when no bar takes width.
        return getRealMetrics(activity).widthPixels - getMetrics(activity).widthPixels;
    }

    public static int getVirtualBarHeight(Activity activity) {
        // Same difference along the height; for example, 1080 real and 1080 usable give 0.
        return getRealMetrics(activity).heightPixels - getMetrics(activity).heightPixels;
    }

    public static void openAppDetailSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    /**
     * Stored account data and folder names are kept in URL-safe Base64; deCode reverses it.
     */
    public static String enCode(String text) {
        // null is encoded as "", so callers always get a string back.
        if (text == null) {
            return "";
        }
        // URL_SAFE uses '-' and '_' in place of '+' and '/', and NO_WRAP keeps the result on one
        // line. For example, "ab?" gives "YWI_" where standard Base64 gives "YWI/".
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static String deCode(String text) {
        if (FormatUtil.isEmpty(text)) {
            return "";
        }
        try {
            return new String(Base64.decode(text, Base64.URL_SAFE | Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    public static Intent getLaunchIntent(Context context, String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    @SuppressWarnings("deprecation")
    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    /**
     * A number made from the device's build, the same for every app on the device.
     */
    public static String getUniqueNumber() {
        String build = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT;
        // The hex form of a 32-bit hashCode has at most 8 characters, and negative hashes print in
        // two's complement, so -1 gives "ffffffff".
        return Integer.toHexString(build.hashCode());
    }
}
