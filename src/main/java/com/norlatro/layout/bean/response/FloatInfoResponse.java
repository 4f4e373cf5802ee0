/*
 * A read-only list of float ball menu modules. The list stays null until it is set, so check it
 * before iterating.
 */
package com.norlatro.layout.bean.response;

import com.norlatro.layout.bean.FloatItemInfo;

import java.util.ArrayList;

/**
 * 悬浮球菜单配置：按菜单顺序排列的模块。
 */
public class FloatInfoResponse {
    private ArrayList<FloatItemInfo> floatBallAnother;

    public ArrayList<FloatItemInfo> getFloatBallAnother() {
        return floatBallAnother;
    }
}
