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
}
