/*
 * Read-only holder of two strings; with no setters, both stay null on an object made with new.
 */
package com.norlatro.layout.bean;

/**
 * 广告位信息：图片地址与点击跳转地址（登录框、支付页的广告图）。
 */
public class AdvertInfo {
    private String carouselImage;
    private String carouselLink;

    public String getCarouselImage() {
        return carouselImage;
    }

    public String getCarouselLink() {
        return carouselLink;
    }
}
