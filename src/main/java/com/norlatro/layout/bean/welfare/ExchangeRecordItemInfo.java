package com.norlatro.layout.bean.welfare;

/**
 * One exchange of points for items: when, what, how many points, and how far its items are
 * issued.
 */
public class ExchangeRecordItemInfo {
    private int changeId;
    private String changeTime;
    private String propSummary;
    private double totalPoints;
    private String issueStatusName;

    public int getChangeId() {
        return changeId;
    }

    public String getChangeTime() {
        return changeTime;
    }

    public String getPropSummary() {
        return propSummary;
    }

    public double getTotalPoints() {
        return totalPoints;
    }

    public String getIssueStatusName() {
        return issueStatusName;
    }
}
