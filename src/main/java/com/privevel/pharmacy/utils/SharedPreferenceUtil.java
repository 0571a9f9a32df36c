package com.privevel.pharmacy.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings ("user" preferences, the file the IM screens read too), static; the app sets
 * its context once at start.
 */
public class SharedPreferenceUtil {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /** null when the key was never saved. */
    public static String getString(String key) {
        return preferences.getString(key, null);
    }

    public static void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
