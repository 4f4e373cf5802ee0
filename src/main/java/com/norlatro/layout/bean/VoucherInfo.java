/*
 * A read-only voucher list entry that is Serializable, so it can be stored in a Bundle or a
 * serialized stream. The amount and the minimum are strings, so parse them before comparing them.
 */
package com.norlatro.layout.bean;

import java.io.Serializable;

/**
 * 代金券列表项（驼峰字段名）。voucherStatus：1 未使用，3/11 已使用，4/12 已过期，13 使用中，
 * 14 未到使用时间；typeEtime 为截止时间戳（秒或毫秒），typeMinimum 为使用门槛金额。
 */
public class VoucherInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * This is an int, unlike the other fields, so the status codes above can be matched with a
     * switch.
     */
    private int voucherStatus;
    private String typeAmount;
    private String typeName;
    private String typeEtime;
    private String typeSid;
    private String typeMinimum;

    public int getVoucherStatus() {
        return voucherStatus;
    }

    public String getTypeAmount() {
        return typeAmount;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTypeEtime() {
        return typeEtime;
    }

    public String getTypeSid() {
        return typeSid;
    }

    public String getTypeMinimum() {
        return typeMinimum;
    }
}
