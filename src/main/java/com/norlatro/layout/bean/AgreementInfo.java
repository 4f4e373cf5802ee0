/*
 * Read-only pair of strings; updatedAt is kept as text and is not parsed here.
 */
package com.norlatro.layout.bean;

/**
 * 一份协议（用户协议、隐私政策）：页面地址与该版本的更新时间。
 */
public class AgreementInfo {
    private String url;
    private String updatedAt;

    public String getUrl() {
        return url;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
