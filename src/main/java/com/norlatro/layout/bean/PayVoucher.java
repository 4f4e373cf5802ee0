/*
 * Serializable so vouchers can be passed between screens. All values are read-only except
 * isSelect, which is the only field a setter changes.
 */
package com.norlatro.layout.bean;

import java.io.Serializable;

/**
 * 下单页可用的代金券（预下单接口返回，字段名与服务端一致）。
 * voucher_use_status "1" 表示本单可用，"0" 不可用；isSelect "1" 表示已选中；
 * type_etime 为截止时间戳（秒或毫秒），type_amount / type_Minimum 为数字字符串。
 */
public class PayVoucher implements Serializable {
    /**
     * Fixed, so serialized vouchers still load after edits that keep the fields compatible;
     * changing it makes older serialized forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String type_name;
    private String type_amount;
    private String type_etime;
    private String type_sid;
    private String type_Minimum;
    /**
     * The only int field, so it reads 0 when no status was given, and 0 is one of the values that
     * show no badge.
     */
    private int voucher_status;
    private String voucher_use_status;
    /**
     * Unlike PayInfo's isSelect, it has no default, so it is null until it is filled in or
     * setIsSelect is called.
     */
    private String isSelect;

    public String getId() {
        return id;
    }

    public String getType_name() {
        return type_name;
    }

    public String getType_amount() {
        return type_amount;
    }

    public String getType_etime() {
        return type_etime;
    }

    public String getType_sid() {
        return type_sid;
    }

    public String getType_Minimum() {
        return type_Minimum;
    }

    /**
     * 1 已使用，2 已过期，3 使用中，4 未到使用时间；其他值不显示角标。
     */
    public int getVoucher_status() {
        return voucher_status;
    }

    public String getVoucher_use_status() {
        return voucher_use_status;
    }

    public String getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(String isSelect) {
        this.isSelect = isSelect;
    }
}
