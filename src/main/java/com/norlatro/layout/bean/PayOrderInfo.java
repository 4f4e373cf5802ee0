/*
 * Mutable holder with a setter for every field, filled in by the caller one field at a time. All
 * four values, amount included, are strings, so nothing here checks or converts them.
 */
package com.norlatro.layout.bean;

/**
 * 游戏下单信息，传给支付页。
 */
public class PayOrderInfo {
    private String orderNo;
    private String productName;
    /**
     * A string, not a number; whatever format the caller sets is passed on as it is.
     */
    private String amount;
    /**
     * Free-form text carried along with the order; no format is imposed here.
     */
    private String extra;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
