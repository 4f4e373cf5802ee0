package com.norlatro.layout.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Money arithmetic on doubles through BigDecimal, so 0.3 - 0.1 gives 0.2 rather than
 * 0.19999999999999998. Each operand is taken at its shortest decimal form (Double.toString).
 */
public class AmountCalculator {

    private static final int DIVIDE_SCALE = 2;

    private AmountCalculator() {
    }

    public static double subtract(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double multiply(double a, double b) {
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).doubleValue();
    }

    /**
     * a / b rounded half up to two decimals: 19280 / 241 gives 80.0, 10 / 3 gives 3.33.
     * Throws ArithmeticException when b is 0.
     */
    public static double divide(double a, double b) {
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), DIVIDE_SCALE, RoundingMode.HALF_UP)
                .doubleValue();
    }

    /** A uniformly random value from min (inclusive) to max (exclusive); min when they are equal. */
    public static double randomInRange(double min, double max) {
        if (max <= min) {
            return min;
        }
        return ThreadLocalRandom.current().nextDouble(min, max);
    }
}
