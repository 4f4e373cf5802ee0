/*
 * Read-only record; every field is text, including the claim time, which is not parsed here.
 */
package com.norlatro.layout.bean;

/**
 * 已领取的礼包：名称、内容、兑换码与领取时间。
 */
public class MyGiftInfo {
    private String giftName;
    private String giftContent;
    private String giftCode;
    private String getTime;

    public String getGiftName() {
        return giftName;
    }

    public String getGiftContent() {
        return giftContent;
    }

    public String getGiftCode() {
        return giftCode;
    }

    /**
     * The accessor for the field named getTime.
     */
    public String getGetTime() {
        return getTime;
    }
}
