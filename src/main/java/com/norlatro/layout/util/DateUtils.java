/*
 * Formats a timestamp given in either seconds or milliseconds as a local date, normalising it
 * through toMillis, which MiscUtils also uses.
 */
package com.norlatro.layout.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化。时间戳可为秒或毫秒：小于 10^12 的值按秒处理。
 */
public class DateUtils {

    private static final long MILLIS_THRESHOLD = 1000000000000L;

    private DateUtils() {
    }

    /**
     * 时间戳转成 yyyy-MM-dd，例如 1735660800 → "2025-01-01"（东八区）。
     */
    public static String formatDate(long timestamp) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(toMillis(timestamp)));
    }

    /**
     * Package-private so MiscUtils applies the same rule; for example 1735660800 becomes
     * 1735660800000, while 1735660800000 passes through unchanged.
     */
    static long toMillis(long timestamp) {
        return timestamp < MILLIS_THRESHOLD ? timestamp * 1000L : timestamp;
    }
}
