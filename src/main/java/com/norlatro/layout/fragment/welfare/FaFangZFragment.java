/*
 * Issuing-state tab (state 2) over a FafangZAdapter. Its get button calls receive, which asks
 * WelfareProcess to hand out the item's activation code. The result is toasted, and the tab
 * reloads either way. After each load the issuing badge callback is set to VISIBLE or GONE by
 * whether the list has items.
 */
package com.norlatro.layout.fragment.welfare;

import android.view.View;
import android.widget.BaseAdapter;

import com.pudding.toast.ToastUtils;
import com.norlatro.layout.adapter.FafangZAdapter;
import com.norlatro.layout.bean.welfare.RebateIssueItemBean;
import com.norlatro.layout.callback.PointVisibilityCallBack;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.manager.CallbackRegistry;

/**
 * The issuing (发放中) tab. An activation code waiting here is taken with its get button, which
 * moves it to the issued tab. The tab's badge shows while anything is issuing.
 */
public class FaFangZFragment extends FaFangListFragment {
    private FafangZAdapter adapter;

    @Override
    int issueState() {
        return STATE_ISSUING;
    }

    @Override
    String noDataText() {
        return "当前没有发放中的奖励";
    }

    @Override
    BaseAdapter createAdapter() {
        // The adapter's LingquListener hands over the row whose get button was pressed.
        adapter = new FafangZAdapter(items, getContext(), new FafangZAdapter.LingquListener() {
            @Override
            public void lingqu(RebateIssueItemBean item) {
                receive(item);
            }
        }, groupDetailCallback());
        return adapter;
    }

    @Override
    void showItems() {
        adapter.setItems(items);
    }

    @Override
    void onItemsLoaded() {
        // Null when no FafangDetailFragment has registered it.
        PointVisibilityCallBack badge = CallbackRegistry.getInstance().getIssuingPointCallBack();
        if (badge != null) {
            badge.onShow(items.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Sends the item's issue id. On success it toasts the returned activation codes and calls
     * WelfarePages.refreshDetail; on failure it toasts the data. In both cases this tab reloads,
     * so a taken item drops out of the list.
     */
    private void receive(RebateIssueItemBean item) {
        process.receiveIssue(item.getIssueId(), new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                if (resultCode == 1) {
                    RebateIssueItemBean issued = (RebateIssueItemBean) data;
                    // A null result still counts as success, with an empty code in the toast.
                    ToastUtils.show("(MixSDK)获取成功，激活码：" + (issued == null ? "" : issued.getActivationCodes()));
                    WelfarePages.refreshDetail(getContext());
                } else {
                    ToastUtils.show(data);
                }
                refreshLayout.autoRefresh();
            }
        });
    }
}
