/*
 * Issued-state tab: it gives FaFangListFragment state 3, its no-data text and a RebateIssueAdapter
 * over the shared items list, which setItems refreshes after each load.
 */
package com.norlatro.layout.fragment.welfare;

import android.widget.BaseAdapter;

import com.norlatro.layout.adapter.RebateIssueAdapter;

/**
 * The issued (发放成功) tab; activation codes here can be copied.
 */
public class FaFangChengGFragment extends FaFangListFragment {
    private RebateIssueAdapter adapter;

    @Override
    int issueState() {
        return STATE_ISSUED;
    }

    @Override
    String noDataText() {
        return "当前没有发放成功的奖励";
    }

    @Override
    BaseAdapter createAdapter() {
        adapter = new RebateIssueAdapter(items, getContext(), groupDetailCallback());
        return adapter;
    }

    @Override
    void showItems() {
        adapter.setItems(items);
    }
}
