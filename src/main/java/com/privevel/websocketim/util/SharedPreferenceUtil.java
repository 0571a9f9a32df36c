/*
 * Wraps one private preferences file behind static helpers that share a single stored handle. Only
 * saveString, also reached through saveUserId, opens the file and sets that handle, so one of them
 * must run before any getter, put or clean in the process. saveString writes synchronously with
 * commit, while the put overloads write asynchronously with apply.
 */
package com.privevel.websocketim.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil<T> {
    private static final String USERIM = "zft"; //此处为存储SharedPreferences文件的名字

    public static final String USERID = "userId";

    private static SharedPreferences sharedPreferences;

    public static void saveString(Context context, String key, String value) {
        sharedPreferences = context.getSharedPreferences(USERIM, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Removes every key in the file, the stored user id included.
     */
    public static void clean() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    public static String getString(String key, String defaultvalue) {
        return sharedPreferences.getString(key, defaultvalue);
    }

    public static boolean getBoolean(String key, boolean defaultvalue) {
        return sharedPreferences.getBoolean(key, defaultvalue);
    }

    public static int getInt(String key, int defaultvalue) {
        return sharedPreferences.getInt(key, defaultvalue);
    }

    public static long getLong(String key, long defaultvalue) {
        return sharedPreferences.getLong(key, defaultvalue);
    }

    public static float getFloat(String key, float defaultvalue) {
        return sharedPreferences.getFloat(key, defaultvalue);
    }

    /**
     * A null key or value is skipped, so nothing is written or removed.
     */
    public static void put(String key, String value) {
        if (key != null && value != null) {
            sharedPreferences.edit().putString(key, value).apply();
        }
    }

    public static void put(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public static void put(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    /**
     * Doubles and floats are stored as text, so put("k", 1.5f) saves "1.5", which must be read
     * back with getString; getFloat on that key throws a ClassCastException.
     */
    public static void put(String key, double value) {
        put(key, String.valueOf(value));
    }

    public static void put(String key, float value) {
        put(key, String.valueOf(value));
    }

    public static void put(String key, long value) {
        sharedPreferences.edit().putLong(key, value).apply();
    }

    public static String getString(String key) {
        return sharedPreferences.getString(key, null);
    }

    public static void saveUserId(String userId, Context context) {
        saveString(context, USERID, userId);
    }

    /**
     * Returns null when no user id has been saved.
     */
    public static String getUserId() {
        return sharedPreferences.getString(USERID, null);
    }
}
