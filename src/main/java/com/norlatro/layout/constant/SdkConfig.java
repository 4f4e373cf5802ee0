/*
 * Plain public static fields with no initializers, so the strings stay null, the int stays 0 and
 * the flags stay false until they are assigned.
 */
package com.norlatro.layout.constant;

/**
 * auth 时确定的 SDK 参数与设备信息。
 */
public class SdkConfig {
    /**
     * The only constant here; every other field is mutable.
     */
    public static final String RES_LOADER_NAME = "MixResLoader";

    public static String channelCode;
    public static String pid;
    public static String pKey;
    public static String configPid;
    public static String configPKey;
    public static String jlProtocolType;
    public static String deepChannel;
    public static String channelId;
    public static String PACKAGE_NAME;
    public static String introduction;
    public static String sourceId;
    public static String other;

    public static String imei;
    public static String MODEL;
    public static String phoneNumber;
    public static String LANGUAGE;
    public static String macAddress;
    public static String ANDROID_ID;
    /**
     * An int flag rather than a boolean, 0 until set.
     */
    public static int isSimulator;

    /**
     * Feature switches, all false by default.
     */
    public static boolean closePersonalInfo;
    public static boolean closeFloatView;
    public static boolean permissionConfirm;
    public static boolean fullScreen;
    public static boolean switchFunction;
}
