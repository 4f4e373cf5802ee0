/*
 * Read-only pair of strings; coinNum stays text, so callers parse it if they need a number.
 */
package com.norlatro.layout.bean;

/**
 * 专属币余额（按游戏）：游戏名与余额（数字文本）。
 */
public class ExclusiveCoinInfo {
    private String pidName;
    private String coinNum;

    public String getPidName() {
        return pidName;
    }

    public String getCoinNum() {
        return coinNum;
    }
}
