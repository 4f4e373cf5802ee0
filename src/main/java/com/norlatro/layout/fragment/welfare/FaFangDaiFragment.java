/*
 * Pending-state tab: it gives FaFangListFragment state 1, its no-data text and a
 * RebateSimpleAdapter over the shared items list, refreshed through setItems after each load.
 */
package com.norlatro.layout.fragment.welfare;

import android.widget.BaseAdapter;

import com.norlatro.layout.adapter.RebateSimpleAdapter;

/**
 * The pending (待发放) tab of the issue-status page.
 */
public class FaFangDaiFragment extends FaFangListFragment {
    private RebateSimpleAdapter adapter;

    @Override
    int issueState() {
        return STATE_PENDING;
    }

    @Override
    String noDataText() {
        return "当前没有待发放的奖励";
    }

    @Override
    BaseAdapter createAdapter() {
        adapter = new RebateSimpleAdapter(items, getContext(), groupDetailCallback());
        return adapter;
    }

    @Override
    void showItems() {
        adapter.setItems(items);
    }
}
