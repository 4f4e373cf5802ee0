/*
 * Everything in it is read-only and Serializable, nested classes included, so the whole object can
 * be passed between screens. Amounts are doubles, so a missing number reads as 0.0, while
 * pidVouBanned stays a string with no meaning given here. getBiData is the only getter that never
 * returns null.
 */
package com.norlatro.layout.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 服务端为一笔订单下发的支付信息：金额、折扣、支付方式、代金券与币余额。
 */
public class PreOrderInfo implements Serializable {
    private String orderNo;
    private double amount;
    private String productName;
    private double introductionDiscount;
    /**
     * May be null; getDiscount_config returns it without a check, so read discount or
     * original_price only after checking it.
     */
    private DisCountConfig discount_config;
    private List<PayInfo> payList;
    /**
     * Returned as stored, so it is null when no vouchers were given, not an empty list.
     */
    private List<PayVoucher> voucherList;
    private String pidVouBanned;
    private BiData biData;

    public String getOrderNo() {
        return orderNo;
    }

    public double getAmount() {
        return amount;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * The introduction discount as a factor (0.8 = 20% off); 0 when there is none.
     */
    public double getIntroductionDiscount() {
        return introductionDiscount;
    }

    public DisCountConfig getDiscount_config() {
        return discount_config;
    }

    public List<PayInfo> getPayList() {
        return payList;
    }

    public List<PayVoucher> getVoucherList() {
        return voucherList;
    }

    public String getPidVouBanned() {
        return pidVouBanned;
    }

    /**
     * The player's coin balances; without coin data from the server, zero balances.
     */
    public BiData getBiData() {
        // The fallback is not stored, so each call without coin data builds a fresh BiData whose
        // numbers read 0.0 and whose states are null.
        return biData == null ? new BiData() : biData;
    }

    /**
     * Both values are read-only doubles that read 0.0 when absent.
     */
    public static class DisCountConfig implements Serializable {
        private double discount;
        private double original_price;

        public double getDiscount() {
            return discount;
        }

        public double getOriginal_price() {
            return original_price;
        }
    }

    /**
     * Platform coin (PTB) and gift coin (ZSB) balances; state "0" means frozen.
     */
    public static class BiData implements Serializable {
        /**
         * The balances are doubles, while the two states are strings compared as text.
         */
        private double PTBNum;
        private String PTBState;
        private double ZSBNum;
        private String ZSBState;

        public double getPTBNum() {
            return PTBNum;
        }

        public String getPTBState() {
            return PTBState;
        }

        public double getZSBNum() {
            return ZSBNum;
        }

        public String getZSBState() {
            return ZSBState;
        }
    }
}
