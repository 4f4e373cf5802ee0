/*
 * Read-only pair of strings, plus a copy method that UserInfo uses for deep copies.
 */
package com.norlatro.layout.bean;

/**
 * 用户的实名信息。
 */
public class RealNameInfo {
    private String realName;
    private String identityCard;

    public String getRealName() {
        return realName;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    /**
     * Builds a new object that holds the same two string references; strings are immutable, so the
     * copy cannot be changed through the original.
     */
    public RealNameInfo newInstance() {
        RealNameInfo copy = new RealNameInfo();
        copy.realName = realName;
        copy.identityCard = identityCard;
        return copy;
    }
}
