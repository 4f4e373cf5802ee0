/*
 * Read-only transaction record whose six values are all strings, so nothing here parses amounts or
 * times or checks the order number.
 */
package com.norlatro.layout.bean;

/**
 * 交易记录：isCoinRecharge "1" 为平台币充值（收入），否则为游戏内消费（支出）；
 * rechargeAmount 为金额文本，rechargeFinishTime 为完成时间文本。
 */
public class RechargesInfo {
    private String rechargeOrder;
    private String bankName;
    private String rechargeFinishTime;
    private String isCoinRecharge;
    private String pidName;
    private String rechargeAmount;

    public String getRechargeOrder() {
        return rechargeOrder;
    }

    public String getBankName() {
        return bankName;
    }

    public String getRechargeFinishTime() {
        return rechargeFinishTime;
    }

    public String getIsCoinRecharge() {
        return isCoinRecharge;
    }

    public String getPidName() {
        return pidName;
    }

    public String getRechargeAmount() {
        return rechargeAmount;
    }
}
