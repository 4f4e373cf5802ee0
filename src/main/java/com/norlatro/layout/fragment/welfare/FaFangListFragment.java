/*
 * Base of the four issue-state tabs. onCreateView reads the role, server, gear and exchange id
 * from the arguments, wires up pull-to-refresh and the subclass's adapter, and starts a refresh.
 * onRefresh asks WelfareProcess for the records in issueState(). On success it refills items, lets
 * the subclass push them to its adapter, switches between the data and no-data views, and calls
 * the onItemsLoaded hook. On failure it shows the error view. Subclasses supply the state, the
 * empty text, the adapter and how items reach it.
 */
package com.norlatro.layout.fragment.welfare;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.bean.welfare.RebateIssueItemBean;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialog.welfare.WelfareProcess;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;

import java.util.ArrayList;

/**
 * One issue-state tab of the issue-status and exchange-detail pages: the items in that state, of
 * the exchange KEY_RebateApplyId when given, else of the gear FafangDetailFragment.KEY_GEAR_ID,
 * for the role and server in the arguments. It reloads on pull and each time it comes into view.
 */
abstract class FaFangListFragment extends Fragment implements OnRefreshListener {
    /**
     * Sent as the state to requestIssueRecords; the order 1 to 4 matches FafangDetailFragment's
     * tab order of pending, issuing, issued and failed.
     */
    static final int STATE_PENDING = 1;
    static final int STATE_ISSUING = 2;
    static final int STATE_ISSUED = 3;
    static final int STATE_FAILED = 4;

    protected String roleId;
    protected String serverId;
    protected int gearId;
    protected int rebateApplyId;
    /**
     * Shared with the subclass adapters and filled in place, never replaced, so an adapter built
     * over it keeps seeing the same list.
     */
    protected final ArrayList<RebateIssueItemBean> items = new ArrayList<>();
    protected WelfareProcess process;
    protected PullToRefreshLayout refreshLayout;
    private PullableRelativeLayout listBody;

    /** The issue state this tab lists. */
    abstract int issueState();

    /**
     * Text of the no-data view for this state.
     */
    abstract String noDataText();

    /** The adapter over items. */
    abstract BaseAdapter createAdapter();

    /** Puts the freshly loaded items into the adapter. */
    abstract void showItems();

    /** Called after each successful load. */
    void onItemsLoaded() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_fafang_list");
        Bundle args = getArguments();
        roleId = args.getString(FafangDetailFragment.KEY_ROLE_ID);
        serverId = args.getString(FafangDetailFragment.KEY_SERVER_ID);
        gearId = args.getInt(FafangDetailFragment.KEY_GEAR_ID);
        // Bundle.getInt gives 0 when the key is absent, which is the case for tabs built by
        // FafangDetailFragment.
        rebateApplyId = args.getInt("KEY_RebateApplyId");
        ReflectResource res = ReflectResource.getInstance(getContext());
        refreshLayout = res.getWidgetView(view, "mixsdk_fafang_refresh");
        listBody = res.getWidgetView(view, "mixsdk_fafang_body");
        PullableListView listView = res.getWidgetView(view, "mixsdk_fafang_list");
        // The whole state comes in one answer, so loading more is turned off and onLoadMore only
        // closes the pull.
        listView.setCanLoadMore(false);
        listBody.setNoDataViewData("mixsdk_bg_welfare_fafang_nodata", noDataText());
        listBody.setErrorViewData("mixsdk_bg_errdata", "加载失败");
        // createAdapter runs before any load, while items is still empty.
        listView.setAdapter(createAdapter());
        refreshLayout.setOnRefreshListener(this);
        process = new WelfareProcess(getContext());
        // process is created first because onRefresh uses it.
        refreshLayout.autoRefresh();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Another tab may have moved items into this state (a code taken, an issue done).
        if (isVisibleToUser && refreshLayout != null && process != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        process.requestIssueRecords(roleId, serverId, gearId, rebateApplyId, issueState(), new ActionCallBack() {
            @Override
            @SuppressWarnings("unchecked")
            public void onActionResult(int resultCode, Object data) {
                if (resultCode == 1) {
                    // Each load replaces the whole list: it is cleared, then refilled from the
                    // answer, and a null answer leaves it empty.
                    items.clear();
                    if (data != null) {
                        items.addAll((ArrayList<RebateIssueItemBean>) data);
                    }
                    // The adapter is updated before the view switch, so the data view never shows
                    // stale rows.
                    showItems();
                    refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    if (items.isEmpty()) {
                        listBody.showNoDataView(true);
                    } else {
                        listBody.showDataView();
                    }
                    // Runs after the view switch, on success only; the issuing and failed tabs use
                    // it to set their badges.
                    onItemsLoaded();
                } else {
                    // On failure the data carries the message shown with the failed pull.
                    refreshLayout.refreshFinish(PullToRefreshLayout.FAIL, String.valueOf(data));
                    listBody.showErrDataView(true);
                }
            }
        });
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // One state's items come in one answer.
        refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
    }

    /** Shows a tapped item's prop group. */
    ActionCallBack groupDetailCallback() {
        return new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                // The adapters pass the tapped RebateIssueItemBean as data.
                RebateIssueItemBean item = (RebateIssueItemBean) data;
                WelfarePages.showGroupDetail(getContext(), item.getBelongPropGroupName(), item.getPropGroupDetail());
            }
        };
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (process != null) {
            // Cancels the request of the last refresh.
            process.cancelTask();
        }
    }
}
