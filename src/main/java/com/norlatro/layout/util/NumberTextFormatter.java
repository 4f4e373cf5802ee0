package com.norlatro.layout.util;

/**
 * Short texts for counts shown in small places: anything above 99 shows as "99+".
 */
public class NumberTextFormatter {
    private static final int MAX_SHOWN = 99;

    private NumberTextFormatter() {
    }

    /** 0 and negative counts show as "0", 5 as "5", 120 as "99+". */
    public static String formatCount(int count) {
        if (count <= 0) {
            return "0";
        }
        return count > MAX_SHOWN ? MAX_SHOWN + "+" : String.valueOf(count);
    }

    /** The count appended to an apply button's label, e.g. "(3)". */
    public static String formatApplyCount(int count) {
        return "(" + formatCount(count) + ")";
    }
}
