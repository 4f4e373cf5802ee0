/*
 * Serializable so the list of methods can be passed between screens; only the selection flag can
 * change after it is built.
 */
package com.norlatro.layout.bean;

import java.io.Serializable;

/**
 * 一种支付方式；id 3 为平台币支付，isSelect 为 "1" 表示已选中。
 */
public class PayInfo implements Serializable {
    private int id;
    private String name;
    private String icon;
    /**
     * Defaults to "0", so a method made with new is unselected until setIsSelect says otherwise.
     */
    private String isSelect = "0";

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(String isSelect) {
        this.isSelect = isSelect;
    }
}
