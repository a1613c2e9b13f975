/*
 * Gathers device facts for reporting: build fields, RAM from ActivityManager, storage from StatFs
 * on the data and external storage directories, and CPU and GPU details read from /proc and /sys
 * files. Sizes divide byte counts by MB, so 2147483648 bytes yields 2048.0. Read failures return 0
 * or "" rather than throwing, and external storage reports 0 unless it is mounted.
 */
package com.norlavex.support.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Facts about the device. Sizes are in MB; a value that cannot be read is 0 or "".
 */
public class DeviceUtil {

    /**
     * A float, so that dividing byte counts keeps the fraction instead of truncating it.
     */
    private static final float MB = 1024f * 1024f;

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String[] getABIS() {
        return Build.SUPPORTED_ABIS;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    public static float getAvailableRAM(Context context) {
        // availMem is in bytes; for example, 1610612736 bytes gives 1536.0.
        return getMemoryInfo(context).availMem / MB;
    }

    public static float getTotalRAM(Context context) {
        return getMemoryInfo(context).totalMem / MB;
    }

    private static float getSize(File path, boolean available) {
        try {
            StatFs statFs = new StatFs(path.getPath());
            // StatFs throws IllegalArgumentException for a path it cannot stat, and that case
            // reports 0.
            return (available ? statFs.getAvailableBytes() : statFs.getTotalBytes()) / MB;
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public static float getAvailableROM() {
        return getSize(Environment.getDataDirectory(), true);
    }

    public static float getTotalROM() {
        return getSize(Environment.getDataDirectory(), false);
    }

    private static boolean isSDMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static float getAvailableSD() {
        // The mount state is checked first, so unmounted storage reports 0 without calling StatFs.
        return isSDMounted() ? getSize(Environment.getExternalStorageDirectory(), true) : 0;
    }

    public static float getTotalSD() {
        return isSDMounted() ? getSize(Environment.getExternalStorageDirectory(), false) : 0;
    }

    /**
     * The processor's name from /proc/cpuinfo ("Hardware", or "model name" where that is absent).
     */
    public static String getCoreModel() {
        String model = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines without a colon, such as the blank lines between processor blocks, are
                // skipped.
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                if (key.equals("Hardware")) {
                    // "Hardware" ends the scan at once and wins even if a "model name" line came
                    // earlier.
                    return line.substring(colon + 1).trim();
                } else if (key.equals("model name") && model.isEmpty()) {
                    model = line.substring(colon + 1).trim();
                }
            }
        } catch (IOException e) {
            LogUtil.debug("DeviceUtil -> getCoreModel():" + e);
        } finally {
            // FileUtil.close accepts null, so this also runs cleanly when opening the file failed.
            FileUtil.close(reader);
        }
        return model;
    }

    public static int getCoreNum() {
        return Runtime.getRuntime().availableProcessors();
    }

    private static String readFirstLine(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line = reader.readLine();
            // Only the first line is read, and an empty file gives "".
            return line == null ? "" : line.trim();
        } catch (IOException e) {
            return "";
        } finally {
            FileUtil.close(reader);
        }
    }

    public static String getCPUMaxFreq() {
        // The value is returned as the kernel wrote it, unparsed, and is "" when the file is
        // absent or unreadable.
        return readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
    }

    public static String getGPUMaxFreq() {
        // This path exists only on some devices; elsewhere FileReader fails and "" is returned.
        return readFirstLine("/sys/class/kgsl/kgsl-3d0/max_gpuclk");
    }
}
