package com.norlatro.layout.bean.welfare;

/**
 * One item being issued to the player, in one of the issue states (1 pending, 2 issuing, 3
 * issued, 4 failed). Issue type 3 items are activation codes.
 */
public class RebateIssueItemBean {
    private int issueId;
    private String propName;
    private int propNum;
    private String belongPropGroupName;
    private String propGroupDetail;
    private int issueType;
    private String remark;
    private String updateTime;
    private String activationCodes;

    public int getIssueId() {
        return issueId;
    }

    public String getPropName() {
        return propName;
    }

    public int getPropNum() {
        return propNum;
    }

    public String getBelongPropGroupName() {
        return belongPropGroupName;
    }

    public String getPropGroupDetail() {
        return propGroupDetail;
    }

    public int getIssueType() {
        return issueType;
    }

    public String getRemark() {
        return remark;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getActivationCodes() {
        return activationCodes;
    }
}
