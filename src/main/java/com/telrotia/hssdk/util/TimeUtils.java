package com.telrotia.hssdk.util;

import java.util.Locale;

/**
 * Countdown text.
 */
public class TimeUtils {

    /** Milliseconds as "HH:mm:ss"; hours are not wrapped at 24. */
    public static String getCountTimeByLong(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
