package com.norlatro.layout.util.encrypt;

import com.norlatro.layout.constant.SdkConfig;
import com.norlatro.layout.util.Md5Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Signs the query a web page of the SDK is opened with.
 */
public class SignUtils {

    private SignUtils() {
    }

    /**
     * Returns query plus "&sign=" + MD5(query + the game's key), URL-encoded as one value, so a
     * caller can append it as the URL's sign parameter: the page decodes it, recomputes the MD5
     * over the part before "&sign=" and reads the fields from the same text.
     */
    public static String sign(String query) throws UnsupportedEncodingException {
        String signed = query + "&sign=" + Md5Utils.MD5(query + SdkConfig.configPKey);
        return URLEncoder.encode(signed, "UTF-8");
    }
}
