package com.norlatro.layout.bean.welfare;

/**
 * The answer to an exchange: the points left.
 */
public class ExchangeResultInfo {
    private double integral;

    public double getIntegral() {
        return integral;
    }
}
