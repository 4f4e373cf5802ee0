package com.norlatro.layout.bean.welfare;

/**
 * The chosen role's points account in a points activity, with the issue counts of its
 * exchanges.
 */
public class AccountIntegralInfo {
    private int id;
    private double integral;
    private boolean hasApply;
    private int ingIssueCount;
    private int successIssueCount;
    private int failIssueCount;

    public int getId() {
        return id;
    }

    public double getIntegral() {
        return integral;
    }

    public boolean isHasApply() {
        return hasApply;
    }

    public int getIngIssueCount() {
        return ingIssueCount;
    }

    public int getSuccessIssueCount() {
        return successIssueCount;
    }

    public int getFailIssueCount() {
        return failIssueCount;
    }
}
