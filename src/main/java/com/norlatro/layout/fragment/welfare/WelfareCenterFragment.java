/*
 * Paged welfare-activity list. initFragment wires pull-to-refresh and the adapter and starts a
 * refresh. onRefresh resets paging, onLoadMore asks for the next page, and loadPage's answer
 * either replaces the rows (when refreshing) or appends them. Paging stops once the rows reach the
 * server's total, and a no-more footer is then added. A broadcast receiver, registered in onAttach
 * and removed in onDetach, triggers a refresh.
 */
package com.norlatro.layout.fragment.welfare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.adapter.WelfareCenterAdapter;
import com.norlatro.layout.base.BaseFirstFragment;
import com.norlatro.layout.bean.welfare.WelfareCenterItemBean;
import com.norlatro.layout.bean.welfare.WelfareCenterListInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialog.welfare.WelfareProcess;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;

import java.util.ArrayList;

/**
 * The welfare centre: the paged list of welfare activities, the root page of the float menu's
 * welfare tab. A tap opens the activity's detail. It reloads on pull and on the
 * WCenterBroadcastReceiver action, which pages send after a change.
 */
public class WelfareCenterFragment extends BaseFirstFragment implements OnRefreshListener {
    /**
     * Rows asked for per request.
     */
    private static final int PAGE_SIZE = 20;

    private PullToRefreshLayout refreshLayout;
    private PullableRelativeLayout listBody;
    private PullableListView listView;
    private View footerView;
    private final ArrayList<WelfareCenterItemBean> items = new ArrayList<>();
    private WelfareCenterAdapter adapter;
    private WelfareProcess process;
    private WCenterBroadcastReceiver receiver;
    /**
     * The page the next request asks for; it starts at 1 and moves on only after a successful
     * answer.
     */
    private int currentPage = 1;
    /**
     * Turns false once the rows reach the server's total; onRefresh sets it back to true.
     */
    private boolean hasMore = true;

    /** Its class name is the broadcast action that makes the welfare pages reload. */
    public class WCenterBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered on the application context and removed from the same context in onDetach. The
        // action is this receiver's class name.
        receiver = new WCenterBroadcastReceiver();
        IntentFilter filter = new IntentFilter(WCenterBroadcastReceiver.class.getName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On newer releases the receiver is registered with RECEIVER_NOT_EXPORTED.
            context.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // getContext can already be null here, in which case unregistering is skipped.
        if (receiver != null && getContext() != null) {
            getContext().getApplicationContext().unregisterReceiver(receiver);
        }
        receiver = null;
        if (process != null) {
            process.cancelTask();
        }
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_welfare_center");
    }

    @Override
    public void initFragment() {
        Bundle args = getArguments();
        // The title argument is optional; a missing or empty title gives the default.
        String title = args == null ? null : args.getString("title");
        setTitleText(TextUtils.isEmpty(title) ? "福利中心" : title);
        ReflectResource res = ReflectResource.getInstance(mContext);
        refreshLayout = res.getWidgetView(mContentView, "mixsdk_welfare_center_refresh");
        listBody = res.getWidgetView(mContentView, "mixsdk_welfare_center_body");
        listView = res.getWidgetView(mContentView, "mixsdk_welfare_center_list");
        listBody.setNoDataViewData("mixsdk_bg_welfare_center_nodata", "当前没有福利活动哦");
        listBody.setErrorViewData("mixsdk_bg_errdata", "获取福利活动失败！");
        // Inflated once and added to the list only when the list ends.
        footerView = res.getLayoutView("mixsdk_view_bottom_nomore");
        adapter = new WelfareCenterAdapter(items, mContext);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The no-more footer sits after the last activity.
                if (position >= items.size()) {
                    return;
                }
                WelfareCenterItemBean item = items.get(position);
                // Opens the activity's detail with its id and type.
                WelfareDetailFragment.start((Float$TransPluginActivity) getActivity(), item.getActiveId(), item.getActiveType());
            }
        });
        refreshLayout.setOnRefreshListener(this);
        process = new WelfareProcess(mContext);
        refreshLayout.autoRefresh();
    }

    @Override
    public void onPageEnter() {
    }

    @Override
    public void onPageLeave() {
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A refresh starts again from page 1 and allows loading more again.
        currentPage = 1;
        hasMore = true;
        listView.setCanLoadMore(true);
        loadPage();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        if (hasMore) {
            loadPage();
        } else {
            // Nothing is left to load, so the pull is just closed.
            refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
    }

    private void loadPage() {
        // Without a login no request is sent; the running pull fails with the message.
        if (!MixSDK.isLogin()) {
            finishPull(PullToRefreshLayout.FAIL, "请先登录");
            return;
        }
        process.requestWelfareList(currentPage, PAGE_SIZE, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                // The state at answer time decides whether rows are replaced or appended. A
                // refresh clears the rows even when the request failed.
                boolean refreshing = refreshLayout.getState() == PullToRefreshLayout.REFRESHING;
                if (refreshing) {
                    items.clear();
                    listView.removeFooterView(footerView);
                }
                if (resultCode == 1) {
                    // Only a successful answer advances the page, so a failed load-more asks for
                    // the same page again.
                    currentPage++;
                    WelfareCenterListInfo info = (WelfareCenterListInfo) data;
                    ArrayList<WelfareCenterItemBean> page = info == null ? null : info.getList();
                    int total = info == null ? 0 : info.getCount();
                    // A null info counts as no rows and a total of 0, which ends paging.
                    if (page != null) {
                        items.addAll(page);
                    }
                    // The list ends once the rows reach the server's total.
                    if (items.size() >= total) {
                        // Example: with a total of 45 and PAGE_SIZE 20, pages 1 and 2 give 40 rows
                        // and loading continues; page 3 brings 45 and loading stops.
                        hasMore = false;
                        listView.setCanLoadMore(false);
                        // The footer is added only when there was at least one activity and no
                        // footer is present; false makes it unselectable.
                        if (total > 0 && listView.getFooterViewsCount() == 0) {
                            listView.addFooterView(footerView, null, false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    finishPull(PullToRefreshLayout.SUCCEED, null);
                    if (items.isEmpty()) {
                        listBody.showNoDataView(true);
                    } else {
                        listBody.showDataView();
                    }
                } else {
                    finishPull(PullToRefreshLayout.FAIL, String.valueOf(data));
                    // A failed load-more keeps the rows already shown; only a failed refresh shows
                    // the error view.
                    if (refreshing) {
                        listBody.showErrDataView(true);
                    }
                }
            }
        });
    }

    /**
     * Closes whichever pull is running, judged by the layout's current state.
     */
    private void finishPull(int result, String msg) {
        if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
            refreshLayout.refreshFinish(result, msg);
        } else {
            refreshLayout.loadmoreFinish(result);
        }
    }
}
