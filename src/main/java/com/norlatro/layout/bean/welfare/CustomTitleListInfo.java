package com.norlatro.layout.bean.welfare;

import java.util.ArrayList;

/**
 * One page of a gear's title styles.
 */
public class CustomTitleListInfo {
    private ArrayList<CustomTitleItemBean> list;

    public ArrayList<CustomTitleItemBean> getList() {
        return list;
    }
}
