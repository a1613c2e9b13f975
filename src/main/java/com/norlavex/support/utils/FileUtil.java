package com.norlavex.support.utils;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * String preferences of the SDK, kept in one SharedPreferences file, property files and streams.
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
     * Closes a stream or reader that may not have been opened.
     */
    public static void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds every key of a properties file to data. A missing file or map leaves data as it was.
     */
    public static void loadPropFile(File file, HashMap<String, String> data) {
        if (file == null || data == null || !file.isFile()) {
            return;
        }
        Properties properties = new Properties();
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            close(inputStream);
        }
        for (String name : properties.stringPropertyNames()) {
            data.put(name, properties.getProperty(name));
        }
    }
}
