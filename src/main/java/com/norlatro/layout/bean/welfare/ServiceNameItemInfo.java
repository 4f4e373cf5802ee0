package com.norlatro.layout.bean.welfare;

/**
 * One application for a name (a server name or a custom title) and its review: 0 pending, 1
 * passed, 2 rejected (remark says why), 3 issued.
 */
public class ServiceNameItemInfo {
    private String aliasServerName;
    private String applyTime;
    private String remark;
    private int status;

    public String getAliasServerName() {
        return aliasServerName;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public String getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
    }
}
