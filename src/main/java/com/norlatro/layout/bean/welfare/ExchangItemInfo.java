package com.norlatro.layout.bean.welfare;

/**
 * An item that points buy, with the count the player has chosen. limitType 1 means no limit;
 * otherwise redeemCount is how many may still be taken.
 */
public class ExchangItemInfo {
    private int propId;
    private String propName;
    private String propType;
    private double requiredPoints;
    private int limitType;
    private int redeemCount;
    private int limitQuantity;
    private boolean propGroupFlag;
    private String propGroupDetail;
    private int selectNum;

    public int getPropId() {
        return propId;
    }

    public String getPropName() {
        return propName;
    }

    public String getPropType() {
        return propType;
    }

    public double getRequiredPoints() {
        return requiredPoints;
    }

    public int getLimitType() {
        return limitType;
    }

    public int getRedeemCount() {
        return redeemCount;
    }

    public int getLimitQuantity() {
        return limitQuantity;
    }

    public boolean isPropGroupFlag() {
        return propGroupFlag;
    }

    public String getPropGroupDetail() {
        return propGroupDetail;
    }

    public int getSelectNum() {
        return selectNum;
    }

    public void setSelectNum(int selectNum) {
        this.selectNum = selectNum;
    }
}
