/*
 * Shows the user's messages in a list, fetched page by page through BannedMessageLoader. reload
 * clears everything and asks for page 1, and the scroll listener asks for the next page whenever
 * the last row shows. loadedPage, total and loading together decide whether another request may
 * start. onDestroyView cancels any request in flight.
 */
package com.norlatro.layout.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.adapter.MessageAdapter;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.BannedMessageBean;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialog.BannedMessageLoader;
import com.norlatro.layout.widget.EmptyLayout;

import java.util.ArrayList;

/**
 * Message centre: the logged-in user's account messages in the server's order, one page at a
 * time; the next page loads when the list is scrolled to its end.
 */
public class MessageCenterFragment extends BaseSimpleFragment {
    /**
     * Rows asked for per request; with a total of 45, pages 1 to 3 bring the list to 20, 40 and 45
     * rows.
     */
    private static final int PAGE_SIZE = 20;

    private ListView messageList;
    private MessageAdapter adapter;
    private final ArrayList<BannedMessageBean.Message> messages = new ArrayList<>();
    private BannedMessageLoader messageLoader;
    /**
     * Number of the last page that arrived; 0 means none yet, which lets the first request pass
     * the total check.
     */
    private int loadedPage = 0;
    /**
     * The server's message count from the last reply; it is lowered to the number of rows held
     * when paging has to stop.
     */
    private int total = 0;
    /**
     * True while a request is out, so repeated onScroll calls start only one.
     */
    private boolean loading = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_message_center_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_message_center");
        }
        initBaseView();
        initView();
        // The first page is asked for as soon as the view exists.
        reload();
        return mContentView;
    }

    private void initView() {
        setTitleText("消息中心");
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        messageList = (ListView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_lv_message");
        adapter = new MessageAdapter(getContext(), messages);
        messageList.setAdapter(adapter);
        messageList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires while the last row is on screen, often several times per scroll, so
                // loadNextPage must filter out repeats; an empty list never triggers it.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadNextPage();
                }
            }
        });
        messageLoader = new BannedMessageLoader(getContext());
        if (mEmptyLayout != null) {
            mEmptyLayout.setRetryListener(new EmptyLayout.OnRetryListener() {
                @Override
                public void onRetry() {
                    // Retry starts over from page 1 instead of resuming.
                    reload();
                }
            });
        }
    }

    private void reload() {
        // Resets the paging state, so the next call passes the guard in loadNextPage as a first
        // request.
        messages.clear();
        adapter.notifyDataSetChanged();
        loadedPage = 0;
        total = 0;
        loading = false;
        showLoading();
        loadNextPage();
    }

    /**
     * Loads the page after the last one while the server's total is not reached. The loader
     * itself toasts a failure.
     */
    private void loadNextPage() {
        // loadedPage > 0 skips the total check before any reply, when total is still 0 and a size
        // of 0 >= 0 would otherwise block the request.
        if (loading || (loadedPage > 0 && messages.size() >= total)) {
            return;
        }
        loading = true;
        // Captured so the callback knows which page it answers, even if loadedPage changes
        // meanwhile.
        final int page = loadedPage + 1;
        messageLoader.loadBannedMessage(page, PAGE_SIZE, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                loading = false;
                if (resultCode == 1 && data instanceof BannedMessageBean) {
                    BannedMessageBean bean = (BannedMessageBean) data;
                    loadedPage = page;
                    total = bean.getTotal();
                    if (bean.getList() == null || bean.getList().isEmpty()) {
                        // Nothing more to fetch, whatever the total says.
                        total = messages.size();
                    } else {
                        messages.addAll(bean.getList());
                    }
                    adapter.notifyDataSetChanged();
                    if (messages.isEmpty()) {
                        showNoData("暂无消息");
                    } else {
                        hideEmptyLayout();
                    }
                } else if (page == 1) {
                    // A failed first page shows the error layout, whose retry calls reload.
                    showNetError();
                } else {
                    // A later page failed: keep the rows and stop asking until the page reopens.
                    total = messages.size();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        if (messageLoader != null) {
            // Cancels an outstanding page request; loading is cleared so a recreated view can
            // request again.
            messageLoader.cancelRequest();
        }
        loading = false;
        super.onDestroyView();
    }
}
