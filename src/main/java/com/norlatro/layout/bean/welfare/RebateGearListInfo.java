package com.norlatro.layout.bean.welfare;

import java.util.ArrayList;

/**
 * One page of an activity's gears and the server's total.
 */
public class RebateGearListInfo {
    private ArrayList<RebateGearItemBean> list;
    private int count;

    public ArrayList<RebateGearItemBean> getList() {
        return list;
    }

    public int getCount() {
        return count;
    }
}
