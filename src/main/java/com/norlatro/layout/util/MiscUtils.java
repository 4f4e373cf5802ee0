/*
 * Turns a timestamp string into a full local date-time text by parsing it as a long and
 * normalising seconds or milliseconds through DateUtils.toMillis.
 */
package com.norlatro.layout.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 杂项工具。
 */
public class MiscUtils {

    private MiscUtils() {
    }

    /**
     * 时间戳字符串（秒或毫秒）转成 yyyy-MM-dd HH:mm:ss。空值返回 ""；不是整数的文本
     * （例如服务端已给出格式化好的日期）原样返回。
     */
    public static String formatFullDateTime(String timestamp) {
        if (TextUtils.isEmpty(timestamp)) {
            return "";
        }
        long value;
        try {
            // trim lets " 1735660800 " parse; decimals such as "1.5" or values beyond the long
            // range throw, and the original text is returned.
            value = Long.parseLong(timestamp.trim());
        } catch (NumberFormatException e) {
            return timestamp;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(DateUtils.toMillis(value)));
    }
}
