package com.norlatro.layout.data;

import android.content.Context;

import com.norlatro.layout.base.ApiException;
import com.norlatro.layout.constant.PathConstants;

import java.io.File;

/**
 * Confirms that the resource APK has been unpacked into filesDir/RES_OUTPUT_NAME.
 */
public class ResourceInstaller {

    private static final String MANIFEST_ENTRY = "AndroidManifest.xml";

    private ResourceInstaller() {
    }

    /**
     * @throws ApiException when the unpacked directory or its manifest entry is missing
     */
    public static void install(Context context) throws ApiException {
        File resDir = new File(context.getApplicationContext().getFilesDir(), PathConstants.RES_OUTPUT_NAME);
        File manifest = new File(resDir, MANIFEST_ENTRY);
        if (!resDir.isDirectory() || !manifest.isFile()) {
            throw new ApiException(0, "(MixSDK)资源包初始化异常");
        }
    }
}
