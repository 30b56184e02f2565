/*
 * Reads and writes string values in named private SharedPreferences files. initSharedPreference
 * must run before any other call, because every method uses the stored context.
 */
package com.zalredor.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名存取 SharedPreferences
 */
public class SharedPreUtil {

    private static Context context;

    public static void initSharedPreference(Context c) {
        // Keeping the application context avoids holding on to an activity.
        context = c.getApplicationContext();
    }

    /**
     * Each call looks the file up again by name.
     */
    private static SharedPreferences get(String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getValue(String file, String key, String defValue) {
        return get(file).getString(key, defValue);
    }

    /**
     * apply writes to disk in the background, and getValue sees the new value at once.
     */
    public static void putValue(String file, String key, String value) {
        get(file).edit().putString(key, value).apply();
    }

    public static void clear(String file) {
        get(file).edit().clear().apply();
    }
}
