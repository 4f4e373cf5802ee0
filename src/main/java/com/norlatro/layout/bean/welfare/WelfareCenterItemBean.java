/*
 * A read-only activity row. activeId is an int id like the one the gear-list request carries.
 * activeTimeType is text, while the begin status and apply flag are int codes that read 0 when
 * absent.
 */
package com.norlatro.layout.bean.welfare;

/**
 * One welfare activity in the welfare centre list.
 */
public class WelfareCenterItemBean {
    private int activeId;
    private int activeType;
    private String activeName;
    private String activeTimeType;
    private int activeBeginStatus;
    private int applyFlag;

    public int getActiveId() {
        return activeId;
    }

    public int getActiveType() {
        return activeType;
    }

    public String getActiveName() {
        return activeName;
    }

    public String getActiveTimeType() {
        return activeTimeType;
    }

    public int getActiveBeginStatus() {
        return activeBeginStatus;
    }

    public int getApplyFlag() {
        return applyFlag;
    }
}
