package com.norlavex.support.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * String preferences of the SDK, kept in one SharedPreferences file, and property files.
 */
public class FileUtil {

    private static final String SP_NAME = "egls_support";

    public static String getSPString(Context context, String key, String defValue) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void setSPString(Context context, String key, String value) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Adds every key of a properties file to data. A missing file or map leaves data as it was.
     */
    public static void loadPropFile(File file, HashMap<String, String> data) {
        if (file == null || data == null || !file.isFile()) {
            return;
        }
        Properties properties = new Properties();
        try (InputStream inputStream = new FileInputStream(file)) {
            properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        for (String name : properties.stringPropertyNames()) {
            data.put(name, properties.getProperty(name));
        }
    }
}
