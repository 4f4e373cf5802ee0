/*
 * A read-only activity header. activeBeginStatus and activeType are ints matched against the codes
 * above, so an omitted value reads as 0 and matches none of them.
 */
package com.norlatro.layout.bean.welfare;

/**
 * The header of one welfare activity: name, status (5 redeemable, 10 expired), type (31 =
 * points exchange), periods and rule page.
 */
public class WelfareRebateDetailInfo {
    private String activeName;
    private String pointsName;
    private int activeBeginStatus;
    private int activeType;
    private String activeTimeType;
    /**
     * The redemption range and the rule URL are plain strings, not parsed here, and stay null when
     * the reply omits them.
     */
    private String redemptionTimeRange;
    private String activeRuleUrl;

    public String getActiveName() {
        return activeName;
    }

    public String getPointsName() {
        return pointsName;
    }

    public int getActiveBeginStatus() {
        return activeBeginStatus;
    }

    public int getActiveType() {
        return activeType;
    }

    public String getActiveTimeType() {
        return activeTimeType;
    }

    public String getRedemptionTimeRange() {
        return redemptionTimeRange;
    }

    public String getActiveRuleUrl() {
        return activeRuleUrl;
    }
}
