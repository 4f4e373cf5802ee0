/*
 * Single read-only string; callers must parse the rate into a number themselves.
 */
package com.norlatro.layout.bean;

/**
 * 在线上报频率（分钟）。
 */
public class OnlineRateInfo {
    private String onlineRate;

    public String getOnlineRate() {
        return onlineRate;
    }
}
