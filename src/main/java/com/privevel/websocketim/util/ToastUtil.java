/*
 * Posts every toast to a main-thread Handler so callers on any thread can show one; it uses the
 * application context, so no activity needs to be alive.
 */
package com.privevel.websocketim.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.privevel.websocketim.ChatApplication;

/**
 * Toasts from any thread, shown on the main thread.
 */
public class ToastUtil {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void toastShortMessage(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void toastLongMessage(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    private static void show(String message, int duration) {
        // The toast is created and shown later on the main thread, after the caller has returned.
        handler.post(() -> Toast.makeText(ChatApplication.getAppContext(), message, duration).show());
    }
}
