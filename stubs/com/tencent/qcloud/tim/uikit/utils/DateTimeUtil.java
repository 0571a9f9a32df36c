package com.tencent.qcloud.tim.uikit.utils;

import java.util.Locale;

/**
 * Stand-in for TUIKit's time formatting: seconds as mm:ss, with hours in front when there are any.
 */
public class DateTimeUtil {

    public static String formatSecondsTo00(int seconds) {
        int hours = seconds / 3600;
        String minutesAndSeconds = String.format(Locale.ROOT, "%02d:%02d", seconds % 3600 / 60, seconds % 60);
        return hours > 0 ? String.format(Locale.ROOT, "%02d:", hours) + minutesAndSeconds : minutesAndSeconds;
    }
}
