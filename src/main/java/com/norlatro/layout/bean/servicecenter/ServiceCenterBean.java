package com.norlatro.layout.bean.servicecenter;

/**
 * 客服中心配置，kefuMarket* 为客服推广弹窗开关（1 为开）。
 */
public class ServiceCenterBean {
    private int kefuMarketShow;
    private int kefuMarketRechargeShow;
    private int kefuMarketLoginJumpShow;
    private int kefuMarketRoleGradeLimit;
    private int kefuMarketPopLimit;
    private int kefuMarketRegJumpShow;
    private String kefuMarketTitle;
    private String kefuMarketImg;
    private String kefuMarketMsg;
    private String kefuMarketLink;

    public int getKefuMarketShow() {
        return kefuMarketShow;
    }

    public int getKefuMarketRechargeShow() {
        return kefuMarketRechargeShow;
    }

    public int getKefuMarketLoginJumpShow() {
        return kefuMarketLoginJumpShow;
    }

    public int getKefuMarketRoleGradeLimit() {
        return kefuMarketRoleGradeLimit;
    }

    public int getKefuMarketPopLimit() {
        return kefuMarketPopLimit;
    }

    public void setKefuMarketRechargeShow(int kefuMarketRechargeShow) {
        this.kefuMarketRechargeShow = kefuMarketRechargeShow;
    }

    public void setKefuMarketRoleGradeLimit(int kefuMarketRoleGradeLimit) {
        this.kefuMarketRoleGradeLimit = kefuMarketRoleGradeLimit;
    }

    public void setKefuMarketRegJumpShow(int kefuMarketRegJumpShow) {
        this.kefuMarketRegJumpShow = kefuMarketRegJumpShow;
    }

    public String getKefuMarketTitle() {
        return kefuMarketTitle;
    }

    public String getKefuMarketImg() {
        return kefuMarketImg;
    }

    public String getKefuMarketMsg() {
        return kefuMarketMsg;
    }

    public String getKefuMarketLink() {
        return kefuMarketLink;
    }
}
