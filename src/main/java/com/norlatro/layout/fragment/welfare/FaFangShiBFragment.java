/*
 * Failed-state tab (state 4) over a RebateSimpleAdapter. After each successful load it tells the
 * failed-tab badge callback to show or hide: VISIBLE when any item failed, GONE when the list is
 * empty.
 */
package com.norlatro.layout.fragment.welfare;

import android.view.View;
import android.widget.BaseAdapter;

import com.norlatro.layout.adapter.RebateSimpleAdapter;
import com.norlatro.layout.callback.PointVisibilityCallBack;
import com.norlatro.layout.manager.CallbackRegistry;

/**
 * The failed (发放失败) tab. Its badge shows while anything has failed.
 */
public class FaFangShiBFragment extends FaFangListFragment {
    private RebateSimpleAdapter adapter;

    @Override
    int issueState() {
        return STATE_FAILED;
    }

    @Override
    String noDataText() {
        return "当前没有发放失败的奖励";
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

    @Override
    void onItemsLoaded() {
        // Null when no detail page has registered the callback; FafangDetailFragment clears it in
        // its onDetach.
        PointVisibilityCallBack badge = CallbackRegistry.getInstance().getFailedPointCallBack();
        if (badge != null) {
            badge.onShow(items.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }
}
