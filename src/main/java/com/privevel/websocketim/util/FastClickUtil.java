package com.privevel.websocketim.util;

/**
 * Keeps a second tap within half a second of the last accepted one from acting again.
 */
public class FastClickUtil {
    private static final long MIN_DELAY = 500;
    private static long lastClickTime;

    /** True when the tap may act: enough time has passed since the last accepted one. */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_DELAY) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
