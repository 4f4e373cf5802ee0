/*
 * A read-only row of a gear list page. adapterItemType picks the row view, optType picks the
 * offered action, and the counts split the gear's entries across the apply, review and issue
 * stages. The amounts are strings, so parse them before doing arithmetic.
 */
package com.norlatro.layout.bean.welfare;

/**
 * One gear (reward tier) of a rebate activity with the chosen role's state: which row layout
 * shows it (adapterItemType 0..4), which action it offers (optType 0..6), and its apply, review and
 * issue counts.
 */
public class RebateGearItemBean {
    private int gearId;
    private int activeType;
    private String activeTypeName;
    /**
     * Serves as a view-type index, so only the values 0 to 4 described above map to a row layout.
     */
    private int adapterItemType;
    private String gearAmount;
    private String gearCumulateAmount;
    /**
     * numUp and numDown are plain ints that read 0 when absent.
     */
    private int numUp;
    private int numDown;
    private int optType;
    /**
     * These counts default to 0 when the reply omits them, so a missing stage reads as empty
     * rather than unknown.
     */
    private int unApplyCount;
    private int unIssueCount;
    private int ingIssueCount;
    private int successIssueCount;
    private int failIssueCount;
    /**
     * The review outcome counts are kept apart from the issue counts above.
     */
    private int checkSuccessCount;
    private int checkFailCount;

    public int getGearId() {
        return gearId;
    }

    public int getActiveType() {
        return activeType;
    }

    public String getActiveTypeName() {
        return activeTypeName;
    }

    public int getAdapterItemType() {
        return adapterItemType;
    }

    public String getGearAmount() {
        return gearAmount;
    }

    public String getGearCumulateAmount() {
        return gearCumulateAmount;
    }

    public int getNumUp() {
        return numUp;
    }

    public int getNumDown() {
        return numDown;
    }

    public int getOptType() {
        return optType;
    }

    public int getUnApplyCount() {
        return unApplyCount;
    }

    public int getUnIssueCount() {
        return unIssueCount;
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

    public int getCheckSuccessCount() {
        return checkSuccessCount;
    }

    public int getCheckFailCount() {
        return checkFailCount;
    }
}
