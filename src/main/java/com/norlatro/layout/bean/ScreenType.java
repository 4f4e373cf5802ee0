package com.norlatro.layout.bean;

/**
 * Screen orientation values held in GlobalConfig.screenType. SCREEN_LAND has the same value as
 * the aggregation layer's landscape setting.
 */
public class ScreenType {

    public static final int SCREEN_PORT = 0;
    public static final int SCREEN_LAND = 1;

    private ScreenType() {
    }
}
