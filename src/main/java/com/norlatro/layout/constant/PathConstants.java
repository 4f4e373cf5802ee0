package com.norlatro.layout.constant;

/**
 * File and directory names of the resource package. All paths are relative to the app's files
 * directory, except RES_ASSET_APK, which names the bundled asset.
 */
public class PathConstants {

    /** Working copy of the resource APK. */
    public static final String RES_APK_FILE = "MixResApk.apk";
    /** Cache directory of the resource loader. */
    public static final String RES_CACHE_DIR = "mix_res_cache";
    /** Optimized-code output directory of the resource loader. */
    public static final String RES_OPT_DIR = "mix_res_opt";
    /** Directory the resource APK is unpacked into. */
    public static final String RES_OUTPUT_NAME = "mix_res_unpacked";
    /** Resource APK bundled in assets. */
    public static final String RES_ASSET_APK = "MixResApk.apk";

    private PathConstants() {
    }
}
