package com.norlatro.layout.bean.welfare;

import java.util.ArrayList;

/**
 * One page of exchange records and the server's total.
 */
public class ExchangeRecordListInfo {
    private ArrayList<ExchangeRecordItemInfo> list;
    private int count;

    public ArrayList<ExchangeRecordItemInfo> getList() {
        return list;
    }

    public int getCount() {
        return count;
    }
}
