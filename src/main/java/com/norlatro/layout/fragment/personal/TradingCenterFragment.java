/*
 * Lists the user's trade records one page at a time in a single ListView, whose adapter wraps the
 * records list the fragment fills. reload resets the paging state and requests page 1. The scroll
 * listener calls loadNextPage whenever the last row is on screen. loadNextPage uses loading and
 * hasMore so that only one request runs at a time and none goes past the last page. Each
 * successful page is appended, loadedPage moves on, and a page shorter than PAGE_SIZE ends paging.
 * A failed first page shows the error view, whose retry calls reload.
 */
package com.norlatro.layout.fragment.personal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.adapter.RechargesAdapter;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.RechargesInfo;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialog.personal.TradeRecordLoader;
import com.norlatro.layout.widget.EmptyLayout;

import java.util.ArrayList;

/**
 * Trading centre: the logged-in user's platform-coin recharges and game payments, newest first,
 * one page at a time; the next page loads when the list is scrolled to its end.
 */
public class TradingCenterFragment extends BaseSimpleFragment {
    /**
     * Rows asked for per page. A page with fewer rows is taken as the last one.
     */
    private static final int PAGE_SIZE = 20;

    private ListView recordList;
    private RechargesAdapter adapter;
    /**
     * The adapter holds this same list, so every change is followed by notifyDataSetChanged, as
     * reload and loadNextPage do.
     */
    private final ArrayList<RechargesInfo> records = new ArrayList<>();
    private TradeRecordLoader recordLoader;
    /** The last page loaded, 0 before the first. */
    private int loadedPage = 0;
    /**
     * Cleared by a short page or by a failed later page; only reload sets it back to true.
     */
    private boolean hasMore = true;
    /**
     * Guards against overlapping requests, because onScroll fires many times while the end of the
     * list stays visible.
     */
    private boolean loading = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_trading_center_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_trading_center");
        }
        initBaseView();
        initView();
        reload();
        return mContentView;
    }

    private void initView() {
        setTitleText("交易中心");
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        recordList = (ListView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_lv_trading_center");
        adapter = new RechargesAdapter(records, getContext());
        recordList.setAdapter(adapter);
        recordList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible. For example, 20 rows with first 12 and 8
                // visible: 12 + 8 >= 20, so page 2 is requested. totalItemCount > 0 stops an empty
                // list from asking before page 1 has returned.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadNextPage();
                }
            }
        });
        recordLoader = new TradeRecordLoader(getContext());
        if (mEmptyLayout != null) {
            mEmptyLayout.setRetryListener(new EmptyLayout.OnRetryListener() {
                @Override
                public void onRetry() {
                    reload();
                }
            });
        }
    }

    /**
     * Drops what is shown and loads the first page.
     */
    private void reload() {
        records.clear();
        adapter.notifyDataSetChanged();
        loadedPage = 0;
        hasMore = true;
        // Cleared so that page 1 starts even if an earlier request has not yet returned.
        loading = false;
        showLoading();
        loadNextPage();
    }

    private void loadNextPage() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        // Captured so the callback knows which page it answers. After page 2 has loaded, the next
        // call asks for page 3.
        final int page = loadedPage + 1;
        recordLoader.load(page, PAGE_SIZE, new ActionCallBack() {
            @SuppressWarnings("unchecked")
            @Override
            public void onActionResult(int resultCode, Object data) {
                loading = false;
                if (resultCode == 1 && data != null) {
                    ArrayList<RechargesInfo> pageRecords = (ArrayList<RechargesInfo>) data;
                    loadedPage = page;
                    // A full page of 20 keeps hasMore true, and 7 rows end it. With exactly 40
                    // records, page 3 comes back empty, adds nothing and ends paging.
                    hasMore = pageRecords.size() >= PAGE_SIZE;
                    records.addAll(pageRecords);
                    adapter.notifyDataSetChanged();
                    // Empty only when page 1 returned no rows. A later page is requested only
                    // after a full one, so the list already holds rows by then.
                    if (records.isEmpty()) {
                        showNoData("暂无交易记录");
                    } else {
                        hideEmptyLayout();
                    }
                } else if (page == 1) {
                    // A failed page 1 shows the error view, whose retry calls reload.
                    showNetError();
                } else {
                    // A later page failed: keep the rows and stop asking until the page reopens.
                    hasMore = false;
                    // Shows the loader's message when it passes a String, otherwise a default
                    // text.
                    ToastUtils.show(data instanceof String ? data : "(MixSDK)交易记录加载失败");
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        if (recordLoader != null) {
            recordLoader.cancelRequest();
        }
        // Cleared with the cancel, so no request counts as running once the view is gone.
        loading = false;
        super.onDestroyView();
    }
}
