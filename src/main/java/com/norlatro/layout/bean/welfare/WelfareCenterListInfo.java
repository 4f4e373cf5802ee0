package com.norlatro.layout.bean.welfare;

import java.util.ArrayList;

/**
 * One page of the welfare centre list and the server's total.
 */
public class WelfareCenterListInfo {
    private ArrayList<WelfareCenterItemBean> list;
    private int count;

    public ArrayList<WelfareCenterItemBean> getList() {
        return list;
    }

    public int getCount() {
        return count;
    }
}
