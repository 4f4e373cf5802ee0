package com.norlatro.layout.constant;

/**
 * 聚合登录开关：开启时登录先走渠道登录，再走聚合登录，游戏拿到聚合用户。
 */
public class GlobalConfig2 {
    public static boolean juheEnabled = false;
    public static boolean debugMode = false;
}
