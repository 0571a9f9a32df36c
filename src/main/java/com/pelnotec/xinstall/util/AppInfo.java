package com.pelnotec.xinstall.util;

import android.content.Context;

/**
 * The app that the SDK runs in, one for the process.
 */
public final class AppInfo {
    private static AppInfo instance;
    public final Context context;

    private AppInfo(Context context) {
        this.context = context;
    }

    public static synchronized AppInfo getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfo(context.getApplicationContext());
        }
        return instance;
    }
}
