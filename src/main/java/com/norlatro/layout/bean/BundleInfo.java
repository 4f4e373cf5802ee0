package com.norlatro.layout.bean;

/**
 * A hot-fix package to fetch: the zip's URL and the folder it is unpacked into.
 */
public class BundleInfo {
    private String downLoadUrl;
    private String path;

    public BundleInfo() {
    }

    public BundleInfo(String downLoadUrl, String path) {
        this.downLoadUrl = downLoadUrl;
        this.path = path;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public String getPath() {
        return path;
    }
}
