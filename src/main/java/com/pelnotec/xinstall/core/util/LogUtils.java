/*
 * Writes debug, info and warning lines under one tag. The debug flag is not checked here; callers
 * test it first.
 */
package com.pelnotec.xinstall.core.util;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "XInstall";
    public static boolean debug = false;

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }
}
