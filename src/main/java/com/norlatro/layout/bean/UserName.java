/*
 * Holds one selectable user name; isSelect starts as "0", meaning not selected.
 */
package com.norlatro.layout.bean;

/**
 * 可选用户名；isSelect 为 "1" 表示已选中。
 */
public class UserName {
    private String username;
    private String isSelect = "0";

    public String getUsername() {
        return username;
    }

    public String getIsSelect() {
        return isSelect;
    }
}
