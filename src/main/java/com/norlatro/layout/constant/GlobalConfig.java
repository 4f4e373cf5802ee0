package com.norlatro.layout.constant;

import com.norlatro.layout.bean.ScreenType;

/**
 * 运行期全局配置。
 */
public class GlobalConfig {
    /**
     * 聚合渠道类型，由 auth 的 ChannelKey 决定：1 ylwl，2 zzydgame，3 dinglian，4 HXGameOS，5 xzgame，
     * 6 yx116，7 TMSDK，8 hongxie，9 QPSDK，10 QiQuSDK，11 624SDK；0 表示非聚合渠道。
     */
    public static int channelType = 0;
    public static boolean isV2Mode = false;
    /**
     * 屏幕方向，取自 auth 的 Screentype。
     */
    public static int screenType = ScreenType.SCREEN_LAND;
    /**
     * 服务端为本游戏下发的平台 id、游戏 id 与原始游戏 pid（随接口地址表一起获取）。
     */
    public static String platId;
    public static String gameId;
    public static String originalGamePid;
    /**
     * 在线客服地址，由客服中心页按服务端配置设置。
     */
    public static String onlineServiceUrl;
    /**
     * 设置页是否显示退出登录。
     */
    public static boolean showLogout = true;
    /**
     * 日志标签，传给 PUDApi.initLog。
     */
    public static String logConfig = "MixSDK";
    /**
     * 微信小程序支付的应用与小程序 id，支付结束时清空。
     */
    public static String APP_ID;
    public static String MINI_PROGRAM_ID;
    public static final String LOGIN_EVENT_JUHE = "login_juhe";
    public static final String LOGIN_EVENT_CHANNEL = "login_channel";
    /**
     * 聚合登录开关：开启时登录先走渠道登录，再走聚合登录，游戏拿到聚合用户。
     */
    public static boolean juheEnabled = false;
    public static boolean debugMode = false;
}
