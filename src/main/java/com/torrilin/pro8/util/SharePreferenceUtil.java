/*
 * Static read and write helpers over one private preferences file, so every key shares that file.
 * Each put commits synchronously before returning. Getters without a default fall back to fixed
 * ones: false for getBoolean, true for getBoolean2 and 0 for getLong.
 */
package com.torrilin.pro8.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 所有设置保存在同一个文件中
 */
public class SharePreferenceUtil {
    private static final String NAME = "pro8_config";

    /**
     * SharedPreferences throws ClassCastException when a key is read with a different type than it
     * was written with, so each key needs one type everywhere.
     */
    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return getSp(context).getBoolean(key, false);
    }

    // 默认为 true (提示、提示音)
    public static boolean getBoolean2(Context context, String key) {
        return getSp(context).getBoolean(key, true);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // commit blocks the calling thread until the value is written, and its success result is
        // discarded.
        getSp(context).edit().putBoolean(key, value).commit();
    }

    public static long getLong(Context context, String key) {
        return getSp(context).getLong(key, 0);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getSp(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        getSp(context).edit().putLong(key, value).commit();
    }

    public static String getString(Context context, String key) {
        return getSp(context).getString(key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSp(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).commit();
    }

    public static float getFloat(Context context, String key, float defValue) {
        return getSp(context).getFloat(key, defValue);
    }

    public static void putFloat(Context context, String key, float value) {
        getSp(context).edit().putFloat(key, value).commit();
    }
}
