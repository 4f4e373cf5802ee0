/*
 * Holds the SDK's shared constants and its process-wide settings: server base addresses, relative
 * request paths, key names, request type codes and folder and file names. Mutable static fields
 * such as the game id and screen type are also kept here, for other code to fill in at run time.
 * getApi always returns the public gateway address, while getDeepApi picks an aggregator base
 * address from GlobalConfig.channelType. Both methods return only _OUT addresses; the _IN ones are
 * plain constants. The non-final fields are shared global state, so a value written by one caller
 * is seen by every later reader.
 */
package com.dranolix.gamesdk.constants;

import com.dranolix.gamesdk.model.params.OUniScreenType;
import com.norlatro.layout.constant.GlobalConfig;

import java.io.File;

public class OUniConstants {
    /**
     * Returns the production gateway address and does not depend on channelType or on the
     * CONFIG_TYPE_OUT and CONFIG_TYPE_IN values.
     */
    public static String getApi() {
        return BASE_URL_API_OUT;
    }

    /**
     * Compares the channel type against each CONFIG_TYPE_ value in turn. The values 1 to 11 are
     * distinct, so at most one branch matches. For example, a channel type of 5 equals
     * CONFIG_TYPE_XZJH and yields BASE_URL_XZDEPPSDK_OUT.
     */
    public static String getDeepApi() {
        if (GlobalConfig.channelType == CONFIG_TYPE_YLJH) {
            return BASE_URL_YLDEPPSDK_OUT;
        }else if (GlobalConfig.channelType == CONFIG_TYPE_DLJH) {
            return BASE_URL_DLDEPPSDK_OUT;
        }else if (GlobalConfig.channelType == CONFIG_TYPE_ZZYD) {
            return BASE_URL_DEEPSDK_OUT;
        }else if (GlobalConfig.channelType == CONFIG_TYPE_XZJH) {
            return BASE_URL_XZDEPPSDK_OUT;
        }else if (GlobalConfig.channelType == CONFIG_TYPE_116JH) {
            return BASE_URL_116DEPPSDK_OUT;
        }else if (GlobalConfig.channelType == CONFIG_TYPE_TMJH) {
            return BASE_URL_TMDEPPSDK_OUT;
        }else if (GlobalConfig.channelType == CONFIG_TYPE_HXOS) {
            return BASE_URL_HXOSDEPPSDK_OUT;
        }else if (GlobalConfig.channelType == CONFIG_TYPE_QQ) {
            return BASE_URL_QQDEPPSDK_OUT;
        }else if (GlobalConfig.channelType == CONFIG_TYPE_624) {
            return BASE_URL_624DEPPSDK_OUT;
        }else if (GlobalConfig.channelType == CONFIG_TYPE_QP) {
            return BASE_URL_QPDEPPSDK_OUT;
        }
        // Any value without its own branch ends up here, including CONFIG_TYPE_HXJH (8) and
        // anything outside 1 to 11.
        return BASE_URL_HXDEPPSDK_OUT;
    }

    /**
     * 正式地址
     */
    public static final String BASE_URL_API_OUT = "https://gw.platform.example/";
    /**
     * 内网地址
     */
    public static final String BASE_URL_API_IN = "http://gw.platform.example/";

    /**
     * 聚合端服务器(正式地址)
     */
    public static final String BASE_URL_DEEPSDK_OUT = "https://sdkapi.aggregator.example/";
    /**
     * 聚合端服务器(内网地址)
     */
    public static final String BASE_URL_DEEPSDK_IN = "http://sdkapi.aggregator.example/";


   //渠道配置地址 START
    /**
     * 渠道聚合端服务器(正式地址)
     */
    public static final String BASE_URL_YLDEPPSDK_OUT = "https://api.channel-one.example/";
    /**
     * 渠道聚合端服务器(内网地址)
     */
    public static final String BASE_URL_YLDEPPSDK_IN = "http://api.channel-one.example/";
    /**
     * 渠道聚合端服务器(正式地址)
     */
    public static final String BASE_URL_DLDEPPSDK_OUT = "https://api.channel-two.example/";
    /**
     * 渠道聚合端服务器(内网地址)
     */
    public static final String BASE_URL_DLDEPPSDK_IN = "http://api.channel-two.example/";
    /**
     * 渠道聚合端服务器(正式地址)
     */
    public static final String BASE_URL_HXDEPPSDK_OUT = "https://api.channel-three.example/";
    /**
     * 渠道聚合端服务器(内网地址)
     */
    public static final String BASE_URL_HXDEPPSDK_IN = "http://api.channel-three.example/";
    /**
     * 渠道聚合端服务器(正式地址)
     */
    public static final String BASE_URL_XZDEPPSDK_OUT = "https://api.channel-four.example/";
    /**
     * 渠道聚合端服务器(内网地址)
     */
    public static final String BASE_URL_XZDEPPSDK_IN = "http://api.channel-four.example/";
    /**
     * 渠道聚合端服务器(正式地址)
     */
    public static final String BASE_URL_116DEPPSDK_OUT = "https://api.channel-five.example/";
    /**
     * 渠道聚合端服务器(内网地址)
     */
    public static final String BASE_URL_116DEPPSDK_IN = "http://api.channel-five.example/";
    /**
     * 渠道聚合端服务器(正式地址)
     */
    public static final String BASE_URL_TMDEPPSDK_OUT = "https://api.channel-six.example/";
    /**
     * 渠道聚合端服务器(内网地址)
     */
    public static final String BASE_URL_TMDEPPSDK_IN = "http://api.channel-six.example/";
    /**
     * 渠道聚合端服务器(正式地址)
     */
    public static final String BASE_URL_QQDEPPSDK_OUT = "https://api.channel-seven.example/";
    /**
     * 渠道聚合端服务器(内网地址)
     */
    public static final String BASE_URL_QQDEPPSDK_IN = "http://api.channel-seven.example/";
    /**
     * 渠道聚合端服务器(正式地址)
     */
    public static final String BASE_URL_624DEPPSDK_OUT = "https://api.channel-eight.example/";
    /**
     * 渠道聚合端服务器(内网地址)
     */
    public static final String BASE_URL_624DEPPSDK_IN = "http://api.channel-eight.example/";
    /**
     * 渠道聚合端服务器(正式地址)
     */
    public static final String BASE_URL_QPDEPPSDK_OUT = "https://api.channel-nine.example/";
    /**
     * 渠道聚合端服务器(内网地址)
     */
    public static final String BASE_URL_QPDEPPSDK_IN = "http://api.channel-nine.example/";
    /**
     * 渠道聚合端服务器(正式地址)
     */
    public static final String BASE_URL_HXOSDEPPSDK_OUT = "https://api.channel-ten.example/";
    /**
     * 渠道聚合端服务器(内网地址)
     */
    public static final String BASE_URL_HXOSDEPPSDK_IN = "http://api.channel-ten.example/";
    //渠道配置地址 END
    public static final   String             All_INFOMATION_URL       = "api/v1/handler";

    /**
     * 渠道名
     */
    public static         String                       DEEP_CHANNEL;
    /**
     * 版本号
     */
    public static         String                       APPVERSION;
    /**
     * 聚合端配置类型
     */
    public static final   int    CONFIG_TYPE_YLJH    = 1;
    public static final   int    CONFIG_TYPE_ZZYD    = 2;
    public static final   int    CONFIG_TYPE_DLJH    = 3;
    public static final   int    CONFIG_TYPE_HXOS    = 4;
    public static final   int    CONFIG_TYPE_XZJH    = 5;
    public static final   int    CONFIG_TYPE_116JH    = 6;
    public static final   int    CONFIG_TYPE_TMJH    = 7;
    public static final   int    CONFIG_TYPE_HXJH    = 8;
    public static final   int    CONFIG_TYPE_QP    = 9;
    public static final   int    CONFIG_TYPE_QQ    = 10;
    /**
     * Channel type numbers stop at 11. The environment values that follow reuse 1 and 2, so an int
     * from one group must not be compared against the other group.
     */
    public static final   int    CONFIG_TYPE_624    = 11;
    /**
     * 外网环境配置
     */
    public static final   int    CONFIG_TYPE_OUT    = 1;
    /**
     * 内网环境配置
     */
    public static final   int    CONFIG_TYPE_IN    = 2;
    /**
     * 配置项键名
     */
    public static final   String GAME_ID_KEY         = "GameId";
    public static final   String GAME_NAME_KEY       = "GameName";
    public static final   String INTRODUCTION_KEY    = "Introduction";
    public static final   String SCREEN_TYPE_KEY     = "ScreenType";
    public static final   String FULL_SCREEN_KEY     = "FullScreen";
    public static final   String SWITCH_KEY          = "Switch";
    public static final   String PID_KEY             = "Pid";
    public static final   String PKEY_KEY            = "PKey";
    public static final   String SOURCE_ID_KEY       = "SourceId";
    public static final   String DEEP_CHANNEL_KEY    = "DeepChannel";
    public static final   String PARAM_KEY           = "Param";
    public static final   String APPVERSION_KEY     = "AppVersion";
    public static final   String OTHER_KEY           = "Other";
    public static final   String DEBUG_KEY           = "Debug";
    /**
     * 业务聚合端下一渠道信息
     */
    public static final   String NEXT_CHANNEL_KEY    = "ChannelKey";

    /**
     * Starts as null, like every non-final String field here that has no initialiser, so readers
     * must allow for a missing value until one is assigned.
     */
    public static         String SOURCE_ID;
    /**
     * Spelled differently from SHOW_PRIVACE_KEY further down, whose value is showPrivace, so the
     * two keys never match each other.
     */
    public static final   String STRING_SHOWPRIVACE = "String_ShowPrivace";
    /**
     * 游戏ID
     */
    public static         String GAME_ID;
    /**
     * 游戏名称
     */
    public static         String GAME_NAME;
    /**
     * 游戏简介
     */
    public static         String INTRODUCTION;
    /**
     * 屏幕方向
     */
    public static         int    SCREEN_TYPE         = OUniScreenType.SCREEN_LAND;
    /**
     * 全面屏适配
     */
    public static         boolean         FULL_SCREEN         = true;
    /**
     * 业务聚合端下一渠道信息
     */
    public static         String          NEXT_CHANNEL;
    /**
     * 业务需求的字段
     */
    public static         String          OTHER;

    /**
     * PID and PKEY start as null, whereas PARAM starts as an empty string, so a null check on
     * PARAM does not fire before it is reassigned.
     */
    public static String PID;
    public static String PKEY;
    public static String PARAM    = "";
    /**
     * 隐私弹框展示
     */
    public static final String SHOW_PRIVACE_KEY = "showPrivace";
    /**
     * 一级文件夹 OUniApi
     */
    public static       String YD_FOLDER_PATH = "OUniApi";
    /**
     * 二级文件夹 OUniFixPatch
     */
    public static       String YD_FIX_PATH    = "OUniFixPatch";
    /**
     * 二级文件夹 OUniApkTemp
     */
    public static       String YD_APK_PATH    = "OUniApkTemp";
    /**
     * Built once during class initialisation from the two folder names, so assigning
     * YD_FOLDER_PATH or YD_APK_PATH later leaves it unchanged. With the defaults and the /
     * separator used on Android, it is OUniApi/OUniApkTemp, the folder that CacheClearTask
     * deletes.
     */
    public static       String YD_APKDOWNLOAD_DIR =
            OUniConstants.YD_FOLDER_PATH + File.separator + OUniConstants.YD_APK_PATH;
    /**
     * Built the same way for the patch folder: OUniApi/OUniFixPatch by default, fixed at class
     * initialisation.
     */
    public static       String YD_FIX_DIR         =
            OUniConstants.YD_FOLDER_PATH + File.separator + OUniConstants.YD_FIX_PATH;

    /**
     * BundleDownloadTask saves its download under this name inside its target folder, replacing
     * any earlier file of the same name.
     */
    public static String YD_FIX_ZIP_NAME = "OUniFixPackage.zip";
    public static String YD_RES_NAME     = "OUniResApk.apk";
    public static String YD_FIX_NAME     = "OUniFixPatch.apk";
    public static String YD_LOG_PATH     = "Log";
    public static String YD_CRASH_PATH   = "Crash";
    /**
     * 当前应用的包名
     */
    public static String PACKAGE_NAME    = "null";
    /**
     * PACKAGE_NAME above defaults to the four-letter text null rather than a null reference, so a
     * null check will not show that it is unset. SUPER_CHANNEL_ID is likewise text, so compare it
     * with equals and not against the int CONFIG_TYPE_ numbers.
     */
    public static String SUPER_CHANNEL_ID = "11";
    /**
     * 聚合端提供调用API
     */
    public static String DEEP_LOGIN_URL = "Api/login";
    /**
     * These relative paths, like All_INFOMATION_URL, have no leading slash, and every base address
     * above ends with one. Joining a base and a path by concatenation therefore gives a single
     * slash. Unlike All_INFOMATION_URL, these paths are not final and can be reassigned at run
     * time.
     */
    public static String DEEP_CREATE_ORDER_URL = "Api/buildOrder";
    public static String DEEP_SUBMITROLE_URL = "Api/getRole";
    public static String DEEP_ACTIVEINFO_URL = "Api/activeInfo";

    /**
     * 用户登录认证(获取用户授权)
     */
    public static final int TYPE_AUTH      = 1;
    /**
     * 用户账号登录
     */
    public static final int TYPE_LOGIN     = 2;
    /**
     * 用户支付
     */
    public static final int TYPE_PAY       = 3;
    /**
     * 获取用户信息
     */
    public static final int TYPE_GET_INFO  = 4;
    /**
     * APP生命周期
     */
    public static final int TYPE_APPLIFE   = 5;
    /**
     * 其他杂项
     */
    public static final int TYPE_OTHER     = 6;
    /**
     * Each of these key constants is spelled exactly like its own identifier.
     */
    public static final String String_VIPARA_General_Super        = "String_VIPARA_General_Super";
    public static final String String_VIPARA_Info                 = "String_VIPARA_Info";
    public static final String String_VIPARA_All                  = "String_VIPARA_All";
    public static final String String_RSA_General_Super        = "String_RSA_General_Super";
    public static final String String_iv_key_General_Super     = "String_iv_key_General_Super";
    public static final String String_iv_key_Info              = "String_iv_key_Info";
    public static final String String_iv_key_All               = "String_iv_key_All";
    public static final String String_Encode                      = "String_Encode";
    public static final String String_CipherMode               = "String_CipherMode";
    public static final String String_EncryptAlg               = "String_EncryptAlg";

    /**
     * The V1 and V2 paths differ only in the case of the first segment, api versus Api, so a
     * case-sensitive server treats them as separate routes.
     */
    public static final String ENFORCE_URL_V1 = "api/checkUpdata";
    public static final String HOT_FIX_URL_V1 = "api/hotUpdata";
    public static final String ENFORCE_URL_V2 = "Api/checkUpdata";
    public static final String HOT_FIX_URL_V2 = "Api/hotUpdata";

}
