/*
 * Read-only status record; isIdVerified is a string, so checks compare text values, and a null
 * status matches none of them.
 */
package com.norlatro.layout.bean;

/**
 * 实名认证状态：isIdVerified 为 "1" 已认证、"2" 审核中（登录时两者都放行），"0"/"3" 需重新认证；
 * 以及已提交的姓名与身份证号。
 */
public class RealNameVerifiedInfo {
    private String isIdVerified;
    private String realName;
    private String identityCard;

    public String getIsIdVerified() {
        return isIdVerified;
    }

    public String getRealName() {
        return realName;
    }

    public String getIdentityCard() {
        return identityCard;
    }
}
