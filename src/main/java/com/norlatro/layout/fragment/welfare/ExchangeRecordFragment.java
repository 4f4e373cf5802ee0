/*
 * Lists exchange records page by page in a pull-to-refresh list and shows the points balance
 * passed in through start. onCreateView finds the views. onActivityCreated reads the arguments,
 * builds the adapter and loader, registers a broadcast receiver, sets the listeners and starts an
 * automatic refresh. Both refresh and load more go through loadRecords. Its callback empties the
 * list on refresh, appends the returned page, and compares the loaded count with the server's
 * total to decide whether more pages remain. Tapping a record opens ExchangeRecordDetailFragment
 * for that record's change id, and onDetach cancels the pending request and unregisters the
 * receiver.
 */
package com.norlatro.layout.fragment.welfare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.adapter.ExchangeRecordAdapter;
import com.norlatro.layout.dialog.welfare.WelfareProcess;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.welfare.ExchangeRecordItemInfo;
import com.norlatro.layout.bean.welfare.ExchangeRecordListInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;

import java.util.ArrayList;

public class ExchangeRecordFragment extends BaseSimpleFragment implements OnRefreshListener {

    /**
     * These are copied from the arguments in initData. integralNum is only displayed, formatted to
     * two decimals.
     */
    private String roleId;
    private String pointsName;
    private double integralNum;
    private String serverId;
    private int gearId;
    private TextView integralNameView;

    private PullToRefreshLayout refreshLayout;
    private PullableRelativeLayout pullableLayout;
    private PullableListView listView;
    private View noMoreFooter;
    ImageView scrollToTopButton;

    /**
     * itemList is handed to the adapter, and every change to it is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<ExchangeRecordItemInfo> itemList;
    private ExchangeRecordAdapter adapter;
    /**
     * currentPage is 1-based and advances only after a successful response. pageSize stays 20.
     * hasMore turns false once the loaded count reaches the server's total.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    private boolean hasMore = true;
    private boolean needAutoRefresh=false;
    private WelfareProcess recordLoader;
    private long onLineTimes=0;

    /**
     * The receiver is registered on the application context, so it outlives the fragment unless it
     * is unregistered explicitly, in initData before re-registering or in onDetach.
     */
    private WCenterBroadcastReceiver receiver;

    public static void start(Float$TransPluginActivity activity, int gearId, String roleId, String pointsName, double integralNum, String serverId){
        Fragment fragment = new ExchangeRecordFragment();
        Bundle args = new Bundle();
        args.putInt("KEY_DangWeiID", gearId);
        args.putString("KEY_JueSeID", roleId);
        args.putString("KEY_PointsName", pointsName);
        args.putDouble("KEY_IntegralNum",integralNum);
        args.putString("KEY_QuFuID", serverId);
        fragment.setArguments(args);
        activity.goChildFragmentForword(fragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only view lookup happens here. Data and listeners wait for onActivityCreated.
        mContentView= ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_exchange_record");
        initBaseView();
        initView();
        return mContentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initListener runs before autoRefresh, so the refresh layout already has this fragment
        // set as its refresh listener.
        initData();
        initListener();
        if(null!=refreshLayout){
            refreshLayout.autoRefresh();
        }
    }


    private void initView(){
        refreshLayout = (PullToRefreshLayout)ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_refresh_view_body");
        pullableLayout = (PullableRelativeLayout)ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_list_body");
        listView = (PullableListView)ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_exchange_record_list");
        integralNameView= (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_user_integral_name");
        // Load more starts enabled. It is switched off once the last page has arrived.
        listView.setCanLoadMore(true);
        pullableLayout.setNoDataViewData("mixsdk_bg_welfare_center_nodata", "当前没有兑换记录哦");
        pullableLayout.setErrorViewData("mixsdk_bg_errdata", "获取兑换记录失败！");
        // The footer is inflated once and kept, so loadRecords can add it at the last page and
        // remove it on refresh.
        noMoreFooter = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");//没有更多item
        scrollToTopButton = (ImageView)ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_ic_scroll_to_top");
        scrollToTopButton.setVisibility(View.GONE);

        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity)getActivity()).goChildFragmentBack();
            }
        });
    }

    private void initData(){
        currentPage = 1;
        hasMore = true;
        setTitleText("兑换记录");
        Bundle bundle=getArguments();
        gearId=  bundle.getInt("KEY_DangWeiID");
        roleId=  bundle.getString("KEY_JueSeID");
        pointsName=  bundle.getString("KEY_PointsName");
        integralNum= bundle.getDouble("KEY_IntegralNum");
        serverId=  bundle.getString("KEY_QuFuID");

        // String.format uses the default locale. For example, 12.5 becomes 12.50, but some locales
        // write a decimal comma instead.
        String balance=String.format("%.2f", integralNum);
        integralNameView.setText(pointsName+"："+balance);

        itemList = new ArrayList<>();
        adapter = new ExchangeRecordAdapter(getContext(), itemList);
        listView.setAdapter(adapter);

        // Any earlier registration is dropped first, so running initData again never leaves two
        // receivers live.
        if (null != receiver) {
            getContext().getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
        receiver = new WCenterBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        // The action is the class name of WelfareCenterFragment.WCenterBroadcastReceiver, the same
        // string that onReceive checks.
        filter.addAction(WelfareCenterFragment.WCenterBroadcastReceiver.class.getName());
        // API 26 and later use the overload with flags and pass RECEIVER_EXPORTED. Earlier
        // versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getContext().getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        }else {
            getContext().getApplicationContext().registerReceiver(receiver, filter);
        }

        if(null==recordLoader) {
            if(null!=refreshLayout && needAutoRefresh) {
                needAutoRefresh=false;
                refreshLayout.autoRefresh();
            }
        }
        // A new loader is created on every initData, and loadRecords calls it without a null
        // check.
        recordLoader = new WelfareProcess(getContext());

    }

    private void initListener(){
        scrollToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.smoothScrollToPosition(0);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the item count are ignored, such as the no-more footer.
                // With 20 items, the footer sits at position 20 and is skipped.
                if(position>=itemList.size()) return;
                if (null != adapter && adapter.getCount()>0) {
                    ExchangeRecordItemInfo itemInfo =adapter.getRecordItem(position);
                    ExchangeRecordDetailFragment.start((Float$TransPluginActivity)getActivity(),roleId,gearId,itemInfo.getChangeId(),serverId);
                }
            }
        });

        refreshLayout.setOnRefreshListener(this);
        // The top button appears on scrolling down and hides again when the first item is reached.
        listView.addScrollChangeListener(new PullableListView.SimpleScrollListener() {
            @Override
            public void scrollToFirstItem() {
                scrollToTopButton.setVisibility(View.GONE);
            }

            @Override
            public void scrollDown() {
                scrollToTopButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void scrollUp() {

            }
        });
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Once the total count has been reached, load more requests nothing and just finishes.
        if (hasMore) {
            loadRecords();//加載數據
        } else {
            refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout){
        // The page and flags are reset before the request, so a refresh always asks for page 1
        // with load more re-enabled.
        currentPage = 1;
        hasMore = true;
        listView.setCanLoadMore(true);
        loadRecords();
    }

    private void loadRecords(){
        // When not logged in, no request is sent. Whichever pull is active, refresh or load more,
        // is finished as FAIL.
        if(!MixSDK.isLogin()){
            if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
                refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
            } else {
                refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
            }
            return;
        }
        if(null!=recordLoader){
            // Any earlier request is cancelled before the next page is requested.
            recordLoader.cancelTask();
        }
        recordLoader.requestExchangeRecordList(gearId,roleId,serverId, pageSize, currentPage, new ActionCallBack() {
            @Override
            public void onActionResult(int statusCode, Object o) {
                // On refresh the old items are cleared only when the response arrives, so they
                // stay visible while the request runs. The footer is removed so it can be re-added
                // if needed.
                if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
                    itemList.clear();
                    adapter.notifyDataSetChanged();
                    listView.removeFooterView(noMoreFooter);
                }
                if (statusCode == 1) {
                    // Only success advances the page, so a failed load more retries the same page
                    // next time.
                    currentPage++;
                    ExchangeRecordListInfo rlInfo = (ExchangeRecordListInfo) o;
                    ArrayList<ExchangeRecordItemInfo> dataList = rlInfo.getList();
                    if (dataList != null && dataList.size() > 0) {
                        // For example, with 20 loaded, 20 returned and a total of 35, 40 is at
                        // least 35. hasMore turns false, load more is disabled and the footer is
                        // added before the items are appended.
                        if ((itemList.size() + dataList.size()) >= rlInfo.getCount()) {
                            hasMore = false;
                            listView.setCanLoadMore(false);
                            listView.addFooterView(noMoreFooter);
                        }
                        itemList.addAll(dataList);
                        adapter.notifyDataSetChanged();
                    } else if (itemList.size() >= rlInfo.getCount()) {//虽然没有加载新数据，但已有数据达到总数
                        hasMore = false;
                        // With a total of 0, load more stays enabled, but hasMore is false, so
                        // onLoadMore only finishes the pull.
                        if (rlInfo.getCount() >= 1) {
                            listView.setCanLoadMore(false);
                        }
                    }
                    if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }

                    // After a success the list view is shown when items exist. Otherwise the empty
                    // view is shown with its text from initView.
                    if (null != itemList && itemList.size() != 0) {
                        pullableLayout.showDataView();
                    } else {
                        pullableLayout.showNoDataView(true);
                    }
                } else {
                    // A failed refresh shows the error view and passes the returned message. A
                    // failed load more keeps the current list and only finishes the pull.
                    if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.FAIL, (String) o);
                        pullableLayout.showErrDataView(true);
                    } else {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }
            }
        });
    }

    public class WCenterBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionStr=intent.getAction();
            // Any other action is ignored. A matching one restarts the list from page 1 through
            // autoRefresh.
            if (WelfareCenterFragment.WCenterBroadcastReceiver.class.getName().equals(actionStr)) {
                if(null!=refreshLayout) {
                    refreshLayout.autoRefresh();
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels any pending record request and drops the receiver when the fragment is detached.
        if(null!=recordLoader){
            // Cancelling the loader on detach stops the pending request for this fragment.
            recordLoader.cancelTask();
        }
        if (null != receiver) {
            getContext().getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
