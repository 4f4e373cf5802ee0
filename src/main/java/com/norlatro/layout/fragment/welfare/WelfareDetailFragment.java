/*
 * Shows one welfare activity, chosen by the id and type in its arguments, and lets the user pick a
 * server role and act on that activity's gear rows or on its points balance. onCreateView binds
 * the views, builds the callbacks and sends the detail request. A successful detail fills the
 * header and requests the role list. The role list restores the stored role selection, then loads
 * the points balance for type 31 or starts a pull refresh that pages the gear list. onRefresh and
 * onLoadMore share the paging fields currentPage and hasMore. A broadcast receiver, registered on
 * attach and removed on detach, either returns to the previous screen or reloads the data.
 */
package com.norlatro.layout.fragment.welfare;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.adapter.RebateGearAdapter;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.data.LocalStorage;
import com.norlatro.layout.data.UserManager;
import com.norlatro.layout.dialog.welfare.AccountIntegralRequest;
import com.norlatro.layout.dialog.welfare.GearListRequest;
import com.norlatro.layout.dialog.welfare.RedeemGearRequest;
import com.norlatro.layout.dialog.welfare.RoleListRequest;
import com.norlatro.layout.dialog.welfare.IssueRequest;
import com.norlatro.layout.dialog.welfare.WelfareDetailRequest;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.request.RebateGearListRequestBody;
import com.norlatro.layout.bean.welfare.AccountIntegralInfo;
import com.norlatro.layout.bean.welfare.RebateGearItemBean;
import com.norlatro.layout.bean.welfare.RebateGearListInfo;
import com.norlatro.layout.bean.welfare.WelfareRebateDetailInfo;
import com.norlatro.layout.bean.welfare.WelfareRoleItemBean;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.manager.DetailNavigator;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.util.NumberTextFormatter;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;
import com.taltevia.pickwheellibrary.pickview.builder.OptionsPickerBuilder;
import com.taltevia.pickwheellibrary.pickview.listener.CustomListener;
import com.taltevia.pickwheellibrary.pickview.listener.OnOptionsSelectListener;
import com.taltevia.pickwheellibrary.pickview.view.OptionsPickerView;

import java.util.ArrayList;

/**
 * Serves as the click listener for the server row, rule, record, exchange and issue-status views,
 * and as the pull-to-refresh listener for the gear list.
 */
public class WelfareDetailFragment extends BaseSimpleFragment implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener {

    /**
     * activeId and activeType come from the arguments in initData; activeType 31 uses the points
     * panel instead of the paged gear list.
     */
    private int activeId;
    private int activeType;

    private WelfareDetailRequest detailRequest;
    private ActionCallBack detailCallback;
    private WelfareRebateDetailInfo detailInfo;

    private View contentLayout;//内容布局
    private LinearLayout serverLayout;
    private TextView titleView;//标题
    private TextView timeView;//获取期间
    private TextView redeemTimeView;//兑换期间
    private TextView specialView;//特殊说明
    private TextView ruleView;//规则
    private ImageView tagView;//状态标签
    private TextView serverHintView;//区服选择说明
    private TextView serverInfoView;//区服角色信息


    /**
     * roles is null until a role list request succeeds and is set back to null when one fails;
     * selectedRoleIndex indexes into it.
     */
    private RoleListRequest roleListRequest;
    private ArrayList<WelfareRoleItemBean> roles;
    private ActionCallBack roleListCallback;

    private GearListRequest gearListRequest;
    private ArrayList<RebateGearItemBean> gearItems;
    private RebateGearAdapter adapter;
    private ActionCallBack gearListCallback;

    private RelativeLayout redeemLayout;//兑换券信息的内容布局
    private TextView pointsNameView;//积分名称
    private TextView integralView;//积分数量
    private LinearLayout fafangStatusLayout;//发放状态布局
    private TextView pendingIssueView;//待发放数量
    private TextView ingIssueView;//发放中数量
    private TextView successIssueView;//发放成功数量
    private TextView failIssueView;//发放失败 数量
    private TextView recordView;//兑换记录
    private TextView exchangeView;//我要兑换

    private AccountIntegralRequest accountIntegralRequest;
    private ActionCallBack accountCallback;
    private AccountIntegralInfo accountInfo;
    private String pointsName;

    /**
     * currentPage is the next page to request and goes up by one after each successful gear
     * response; hasMore turns false once the rows held reach the server's total count.
     */
    private int currentPage = 1;
    private int pageSize;
    private boolean hasMore = true;
    /**
     * Bundle keys that start writes and initData reads.
     */
    public static String activeTypeKey = "KEY_ACTIVE_TYPE";
    public static String activeIdKey = "KEY_ACTIVE_ID";
    private PullToRefreshLayout refreshLayout;
    private PullableRelativeLayout dataLayout;
    private PullableListView listView;
    private View footerView;

    /**
     * -1 means no role is selected; onRefresh and onLoadMore do nothing without a role, and the
     * redeem, issue and issue-detail paths read roles at this index.
     */
    private int selectedRoleIndex = -1;
    /**
     * Toast text used when the role list comes back empty; it is null for the automatic request
     * after the detail loads and holds a message only when the user tapped the server row.
     */
    private String roleEmptyMessage = null;

    /**
     * Requests the points balance for one role and server under this activity; accountCallback
     * handles the result. accountIntegralRequest is created in initData, so this must run after
     * initData.
     */
    private void loadIntegral(String roleId, String serverNum) {
        accountIntegralRequest.requestIntegral(accountCallback, activeId, roleId, serverNum);
    }
    /**
     * 重置布局内容
     */
    @Override
    public void refreshData(){
        // Only the header texts and the selection index are reset. roles is kept, so a later tap
        // on the server row opens the picker directly instead of reloading the role list.
        super.refreshData();
        if (serverInfoView != null){//区服角色
            serverInfoView.setText("");
        }
        if (ruleView != null){//规则
            ruleView.setText("规则");
        }
        if (timeView != null){//获取期间
            timeView.setText("");
        }
        if (titleView != null){//标题
            titleView.setText("");
        }
        selectedRoleIndex = -1;//标记选择角色索引

    }

    /**
     * Passes the activity id and type as arguments and pushes the fragment as a child screen of
     * the host activity.
     */
    public static void start(Float$TransPluginActivity context,int activeId, int activeType) {
        WelfareDetailFragment fragment = new WelfareDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(activeIdKey, activeId);
        bundle.putInt(activeTypeKey, activeType);
        fragment.setArguments(bundle);
        context.goChildFragmentForword(fragment);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any earlier receiver is removed first, so repeated attaches never leave two receivers
        // registered. Registration uses the application context, so the receiver stays active
        // until onDetach removes it.
        if (refreshReceiver != null){
            getContext().getApplicationContext().unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
        refreshReceiver = new RefreshBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The receiver's own class name serves as the broadcast action.
        intentFilter.addAction(RefreshBroadcastReceiver.class.getName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getContext().getApplicationContext().registerReceiver(refreshReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().getApplicationContext().registerReceiver(refreshReceiver, intentFilter);
        }
    }

    /**
     * Inner class, so it can read activeType and refreshLayout and call loadIntegral. A
     * continue_return extra of "100" closes this screen; any other value reloads what the current
     * activity type shows.
     */
    public class RefreshBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String continueCode = intent.getStringExtra("continue_return");
            if (RefreshBroadcastReceiver.class.getName().equals(action)) {
                // After 900 ms the welfare centre receiver is broadcast and this child screen is
                // popped.
                if ("100".equals(continueCode)) {
                    //延迟900毫秒发送WelfareCenterFragment刷新广播并返回
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.setAction(WelfareCenterFragment.WCenterBroadcastReceiver.class.getName());
                            getContext().getApplicationContext().sendBroadcast(intent);
                            ((Float$TransPluginActivity)getActivity()).goChildFragmentBack();
                        }
                    }, 900);
                } else {
                    if (activeType == 31) {//兑换券
                        // The stored selection is user name, server number, role id and server
                        // name joined by "&&&"; index 2 is the role id and index 1 the server
                        // number.
                        String roleInfo = LocalStorage.getInstance(getContext()).loadKey(LocalStorage.KEY_SELECTED_ROLE);
                        if (roleInfo != null) {
                            String[] roleInfos = roleInfo.split("&&&");
                            // Fewer than four fields means there is no usable stored role, and the
                            // reload is skipped.
                            if (roleInfos.length >= 4) {
                                loadIntegral(roleInfos[2], roleInfos[1]);
                            }
                        }
                    } else {
                        if (refreshLayout != null) {
                            refreshLayout.autoRefresh();//自动下拉刷新数据
                        }
                    }
                }
            }
        }
    }

    private RefreshBroadcastReceiver refreshReceiver;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The landscape layout is used when the global screen type is landscape; every widget is
        // then looked up by name in either layout.
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_act_detail_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_act_detail");
        }

        // Order matters: initView binds the widgets that the later steps use, and initCallbacks
        // must run before initData because initData sends the detail request with detailCallback.
        initBaseView();
        initView();
        initCallbacks();
        initListener();
        initData();
        return mContentView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Each pending detail, role or gear request is cancelled and dropped, and the receiver
        // registered in onAttach is removed.
        if (detailRequest != null) {
            detailRequest.cancel();
            detailRequest = null;
        }
        if (roleListRequest != null) {
            roleListRequest.cancel();
            roleListRequest = null;
        }
        if (gearListRequest != null) {
            gearListRequest.cancel();
            gearListRequest = null;
        }
        if (refreshReceiver != null){
            getContext().getApplicationContext().unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    /**
     * Handles the first adapter action for gear rows of type 21. On code 1 it opens the custom
     * title screen with the gear's numUp and numDown, the selected role's id and server number,
     * and the gear id; on any other code it shows the returned message. It relies on
     * selectedRoleIndex being valid, which holds because the gear list only loads after a role is
     * selected.
     */
    private void redeemGear(final RebateGearItemBean gearItem) {
        showLoading();
        new RedeemGearRequest(getContext()).requestRedeem(
                new ActionCallBack() {
                    @Override
                    public void onActionResult(int code, Object obj) {
                        hideEmptyLayout();
                        if (1 == code) {
                            CustomTitleFragment.start((Float$TransPluginActivity) getActivity(), gearItem.getNumUp(), gearItem.getNumDown(), roles.get(selectedRoleIndex).getRole_id(), roles.get(selectedRoleIndex).getServer_num(), gearItem.getGearId());
                        } else {
                            ToastUtils.show(obj);
                        }
                    }
                },
                1, 5, gearItem.getGearId()
        );
    }

    /**
     * Reads the stored role and opens one of four screens by gearDetailType: 1 apply screen, 2
     * application list, 3 custom title list, 4 welfare apply. Each gets the gear id, the role id
     * (field 2) and the server number (field 1); type 1 also gets numUp, numDown and the stored
     * user name (field 0). A missing or short record shows a toast. Any other type value returns
     * without any action or toast.
     */
    private void openGearDetail(RebateGearItemBean gearItem, int gearDetailType) {
        String roleInfo = LocalStorage.getInstance(getContext()).loadKey(LocalStorage.KEY_SELECTED_ROLE);
        if (roleInfo != null) {
            String[] roleInfos = roleInfo.split("&&&");
            if (roleInfos.length >= 4) {
                if (gearDetailType == 1) {
                    ApplyServiceNameFragment.start((Float$TransPluginActivity) getActivity(), gearItem.getNumUp(), gearItem.getNumDown(), gearItem.getGearId(), roleInfos[2], roleInfos[0], roleInfos[1]);
                } else if (gearDetailType == 2) {
                    ServiceNameApplyListFragment.start((Float$TransPluginActivity) getActivity(), gearItem.getGearId(), roleInfos[2], roleInfos[1]);
                } else if (gearDetailType == 3) {
                    CustomizeTitleMainListFragment.start((Float$TransPluginActivity) getActivity(), gearItem.getGearId(), roleInfos[2], roleInfos[1]);
                } else if (gearDetailType == 4) {

                    ApplyWelfareFragment.start((Float$TransPluginActivity) getActivity(), gearItem.getGearId(), roleInfos[2], roleInfos[1]);
                }
                return;
            }
        }
        ToastUtils.show("缺少角色信息！");
    }


    /**
     * 活动详情、区服角色、档位列表、积分的回调
     */
    private void initCallbacks() {
        // Success stores the detail, fills the header and keeps pointsName for the points panel,
        // then requests the role list. Failure pops the screen and shows the message.
        detailCallback = new ActionCallBack() {
            @Override
            public void onActionResult(int code, Object obj) {
                if (1 == code) {
                    detailInfo = (WelfareRebateDetailInfo) obj;
                    titleView.setText(detailInfo.getActiveName());
                    pointsName = detailInfo.getPointsName();
                    // Begin status 5 and status 10 each show their own tag drawable; any other
                    // status hides the tag.
                    if (detailInfo.getActiveBeginStatus() == 5) {
                        tagView.setVisibility(View.VISIBLE);
                        tagView.setImageDrawable(ReflectResource.getInstance( getContext()).getDrawable("mixsdk_ic_welfare_status_redeem"));
                    } else if (detailInfo.getActiveBeginStatus() == 10) {
                        tagView.setVisibility(View.VISIBLE);
                        tagView.setImageDrawable(ReflectResource.getInstance( getContext()).getDrawable("mixsdk_ic_welfare_status_ygq"));

                    } else {
                        tagView.setVisibility(View.GONE);
                    }
                    // The rule link is attached only now because onClick reads the rule URL from
                    // detailInfo, which is null before this point.
                    ruleView.setOnClickListener(WelfareDetailFragment.this);
                    if (detailInfo.getActiveType() == 31) {
                        redeemTimeView.setVisibility(View.VISIBLE);
                        // When both the redemption range and the active time type equal the
                        // permanent-validity text, only that text is shown and the get-period line
                        // is hidden; otherwise both lines get their prefixes.
                        if ("永久有效".equals(detailInfo.getRedemptionTimeRange()) && "永久有效".equals(detailInfo.getActiveTimeType())) {
                            timeView.setVisibility(View.GONE);
                            redeemTimeView.setText(detailInfo.getRedemptionTimeRange());
                        } else {
                            timeView.setText("获取期：" + detailInfo.getActiveTimeType());
                            redeemTimeView.setText("兑换期：" + detailInfo.getRedemptionTimeRange());
                        }
                    } else {
                        timeView.setText(detailInfo.getActiveTimeType());
                    }

                    // This request is the next step in the chain: detail, then roles, then points
                    // or gear list. roleEmptyMessage is cleared so this automatic request reuses
                    // no text from an earlier tap.
                    roleListRequest = new RoleListRequest(getContext());
                    roleEmptyMessage = null;
                    roleListRequest.requestRoles(roleListCallback);
                } else {
                    hideEmptyLayout();
                    ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                    ToastUtils.show(obj);
                }
            }
        };
        // The content is revealed and the loading view is cleared whatever the result; nothing
        // more happens if no user is logged in.
        roleListCallback = new ActionCallBack() {
            @Override
            public void onActionResult(int code, Object obj) {
                contentLayout.setVisibility(View.VISIBLE);
                hideEmptyLayout();
                if (!MixSDK.isLogin()) {
                    return;
                }
                if (1 == code) {
                    roles = (ArrayList<WelfareRoleItemBean>) obj;
                    if (roles.size() == 0) {
                        ToastUtils.show(roleEmptyMessage);
                        return;
                    }
                    // The earlier selection is restored only if a stored record exists, has at
                    // least three fields and belongs to the current user name.
                    String roleInfo = LocalStorage.getInstance(getContext()).loadKey(LocalStorage.KEY_SELECTED_ROLE);
                    if (TextUtils.isEmpty(roleInfo)) {
                        return;
                    }
                    String[] roleInfos = roleInfo.split("&&&");
                    if (roleInfos.length < 3) {
                        return;
                    }
                    // Example: a stored "userA&&&12&&&9001&&&Server12" splits into [userA, 12,
                    // 9001, Server12]; field 0 must equal the current user name, and the loop
                    // below then looks for the role whose server number is "12" and role id is
                    // "9001".
                    if (!UserManager.getUserInfo().getUserName().equals(roleInfos[0])) {
                        return;
                    }

                    for (int i = 0; i < roles.size(); ++i) {
                        // Both ids are turned into strings because the stored fields are strings.
                        // If no role matches, the selection and header stay as they were and no
                        // data is loaded.
                        if (String.valueOf(roles.get(i).getServer_num()).equals(roleInfos[1]) &&
                                String.valueOf(roles.get(i).getRole_id()).equals(roleInfos[2])) {
                            selectedRoleIndex = i;
                            serverInfoView.setText(roles.get(i).getServer_name() + "-" + roles.get(i).getRole_name());
                            serverHintView.setText("区服角色");

                            if (activeType == 31) {
                                loadIntegral(roles.get(i).getRole_id(), roles.get(i).getServer_num());
                            } else {
                                if (refreshLayout != null) {
                                    refreshLayout.autoRefresh();
                                }
                            }
                            break;
                        }
                    }
                } else {
                    // On failure the roles and the selection are cleared, so the next tap on the
                    // server row requests the list again.
                    roles = null;
                    selectedRoleIndex = -1;
                    serverInfoView.setText("");
                    serverHintView.setText("请先选择区服角色");
                    ToastUtils.show(obj);
                }
            }
        };

        // Advances paging on success, decides whether more pages exist, finishes the refresh or
        // load-more by the layout state, and switches between the data view and the no-data view.
        gearListCallback = new ActionCallBack() {
            @Override
            public void onActionResult(int code, Object obj) {
                // REFRESHING is the state this class treats as a pull-to-refresh in progress (the
                // server row click blocks on it too). Only then are the old rows and the footer
                // dropped, so a refresh replaces the list while a load-more appends to it.
                if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
                    gearItems.clear();
                    adapter.notifyDataSetChanged();
                    listView.removeFooterView(footerView);
                    hideEmptyLayout();
                }
                if (1 == code) {
                    // The page moves on with every successful response, even an empty one, so the
                    // next load-more asks for the following page.
                    currentPage += 1;
                    RebateGearListInfo info = (RebateGearListInfo) obj;
                    ArrayList<RebateGearItemBean> items = info.getList();
                    if (items != null && items.size() > 0) {
                        // Example with a count of 45 and a page size of 20: 0+20 and 20+20 stay
                        // below 45, then 40+5 reaches 45, so load-more turns off and the "no more"
                        // footer is added.
                        if (gearItems.size() + items.size() >= info.getCount()) {
                            hasMore = false;
                            listView.setCanLoadMore(false);
                            listView.addFooterView(footerView);
                        }
                        gearItems.addAll(items);
                        // The adapter receives this fragment's own list, which the refresh branch
                        // above clears.
                        adapter.setItems(gearItems);
                    } else {
                        // An empty page ends paging once the rows held reach the count. The footer
                        // is added only if the count is at least 1, so an activity with no gears
                        // shows just the no-data view.
                        if (gearItems.size() >= info.getCount()) {
                            hasMore = false;
                            listView.setCanLoadMore(false);
                            if (info.getCount() >= 1) {
                                listView.addFooterView(footerView);
                            }
                        }
                    }

                    if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }

                    if (gearItems == null || gearItems.size() == 0) {
                        dataLayout.showNoDataView(true);
                    } else {
                        dataLayout.showDataView();
                    }
                } else {
                    // A failed refresh finishes with the returned message as text and shows the
                    // error view. A failed load-more only finishes, so the rows already shown
                    // stay.
                    if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.FAIL, (String) obj);
                        dataLayout.showErrDataView(true);
                    } else {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }
            }
        };

        // Success switches this screen from the gear list to the points panel. The label uses
        // pointsName from the detail response, which always arrives before this point because the
        // request chain starts with the detail.
        accountCallback = new ActionCallBack() {
            @Override
            public void onActionResult(int code, Object obj) {
                if (1 == code) {
                    redeemLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                    accountInfo = (AccountIntegralInfo) obj;
                    if (accountInfo == null) {
                        return;
                    }
                    if (!TextUtils.isEmpty(pointsName)) {
                        pointsNameView.setText(pointsName + "：");
                    }
                    // The balance always shows two decimals, e.g. 12.5 becomes "12.50".
                    integralView.setText(String.format("%.2f", accountInfo.getIntegral()));
                    // The issue counts are shown only when the account has applied; otherwise the
                    // status row is hidden.
                    if (accountInfo.isHasApply()) {
                        fafangStatusLayout.setVisibility(View.VISIBLE);
                        ingIssueView.setText(NumberTextFormatter.formatCount(accountInfo.getIngIssueCount()));
                        successIssueView.setText(NumberTextFormatter.formatCount(accountInfo.getSuccessIssueCount()));
                        failIssueView.setText(NumberTextFormatter.formatCount(accountInfo.getFailIssueCount()));
                    } else {
                        fafangStatusLayout.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.show(obj != null ? obj.toString() : "获取数据失败");
                }
            }
        };
    }

    /**
     * 打开区服，角色 选择的弹窗
     *
     */
    OptionsPickerView rolePicker;
    /**
     * The picker's data is the roles list, so it needs at least one role. The confirm button hands
     * the chosen row to onOptionsSelect, which updates the selection, loads points or refreshes
     * the gear list, and saves the record that later restores this choice.
     */
    private void showRolePicker() {

        // Like the fragment layout, the picker layout is chosen by screen orientation.
        String layoutId = GlobalConfig.screenType == ScreenType.SCREEN_LAND ? "mixsdk_dialog_select_role_new_land" : "mixsdk_dialog_select_role_new";
        rolePicker = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //选中的角色
                selectedRoleIndex = options1;
                serverInfoView.setText(roles.get(options1).getServer_name() + "-" + roles.get(options1).getRole_name());
                serverHintView.setText("区服角色");
                if (activeType == 31) {
                    loadIntegral(roles.get(options1).getRole_id(), roles.get(options1).getServer_num());
                } else {
                    if (refreshLayout != null) {
                        refreshLayout.autoRefresh();//自动刷新
                    }
                }

                //选择的角色信息保存
                LocalStorage.getInstance(getContext()).saveKey(LocalStorage.KEY_SELECTED_ROLE,
                        UserManager.getUserInfo().getUserName() + "&&&" + roles.get(options1).getServer_num() + "&&&" + roles.get(options1).getRole_id() + "&&&" + roles.get(options1).getServer_name()
                );
            }
        }).setLayoutRes(ReflectResource.getInstance(getActivity()).getLayoutId(layoutId), new CustomListener() {
            @Override
            public void customLayout(View v) {
                // The custom layout has its own confirm and cancel buttons, which take the place
                // of the picker's title bar actions.
                final TextView confirmBtn = ReflectResource.getInstance(getActivity()).getWidgetView(v, "mixsdk_id_btn_confirm");
                final TextView cancelBtn = ReflectResource.getInstance(getActivity()).getWidgetView(v, "mixsdk_id_btn_cancel");

                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData passes the wheel's current row to the OnOptionsSelectListener
                        // above; dismissing without it, as cancel does, changes nothing.
                        rolePicker.returnData();
                        rolePicker.dismiss();
                    }
                });
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rolePicker.dismiss();
                    }
                });
            }
        }).isDialog(true)
                .setTitleText("选择角色")
                .setLineSpacingMultiplier(2.0f)
                .setDividerColor(0x00000000)
                .setTextColorOut(0xff999999)
                .setTextColorCenter(0xff4894FF)
                .setCyclic(false, false, false)
                .build();

        // The dialog content spans the full width and sits at the bottom, sliding in with a 0.3
        // dim behind it.
        Dialog dialog = rolePicker.getDialog();
        if (dialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            rolePicker.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(ReflectResource.getInstance(getActivity()).getAnimId("mixsdk_anim_pickerview_slide_in_bottom"));
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setDimAmount(0.3f);
                dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        }
        rolePicker.setPicker(roles);
        rolePicker.show();
    }

    /**
     * Resets paging to page 1 with 20 rows per page, reads the activity id and type, builds the
     * gear adapter with three action callbacks and sends the first detail request.
     */
    private void initData() {
        currentPage = 1;
        pageSize = 20;
        selectedRoleIndex = -1;
        hasMore = true;
        Bundle bundle = getArguments();
        // getArguments is only filled when the fragment is created by start; a missing key reads
        // as 0.
        activeId = bundle.getInt(activeIdKey);
        activeType = bundle.getInt(activeTypeKey);

        // First callback, by gear type: 21 redeems, 22 opens screen 1 of openGearDetail, any other
        // type opens screen 4.
        adapter = new RebateGearAdapter(getActivity(), new ArrayList<RebateGearItemBean>(), new ActionCallBack() {
            @Override
            public void onActionResult(int code, Object obj) {
                RebateGearItemBean gearItem = (RebateGearItemBean) obj;
                if (gearItem.getActiveType() == 21) {
                    redeemGear(gearItem);
                } else if (gearItem.getActiveType() == 22) {
                    openGearDetail(gearItem, 1);
                } else {
                    openGearDetail(gearItem, 4);
                }
            }
        }, new ActionCallBack() {
            @Override
            public void onActionResult(int code, Object obj) {
                RebateGearItemBean gearItem = (RebateGearItemBean) obj;
                if (gearItem.getActiveType() == 21) {
                    openGearDetail(gearItem, 3);
                } else if (gearItem.getActiveType() == 22) {
                    openGearDetail(gearItem, 2);
                } else {
                    FafangDetailFragment.start((Float$TransPluginActivity) getActivity(), roles.get(selectedRoleIndex).getRole_id(), gearItem.getGearId(), roles.get(selectedRoleIndex).getServer_num(), gearItem.getIngIssueCount(), gearItem.getFailIssueCount(), gearItem.getActiveType() != 12 && gearItem.getActiveType() != 18);
                }

            }
        }, new ActionCallBack() {
            @Override
            public void onActionResult(int code, Object obj) {
                final RebateGearItemBean gearItem = (RebateGearItemBean) obj;
                showLoading();
                new IssueRequest(getContext()).requestIssue(
                        new ActionCallBack() {
                            @Override
                            public void onActionResult(int code, Object obj) {
                                hideEmptyLayout();
                                if (1 == code) {
                                    if (refreshLayout != null) {
                                        refreshLayout.autoRefresh();
                                    }
                                    ToastUtils.show("(MixSDK)获取成功");
                                } else {
                                    ToastUtils.show(obj);
                                }
                            }
                        },
                        activeId,
                        roles.get(selectedRoleIndex).getServer_num(),
                        roles.get(selectedRoleIndex).getRole_id()
                );
            }
        });

        // The adapter starts with its own empty list; gearItems becomes the adapter's data on the
        // first successful page through setItems.
        gearItems = new ArrayList<>();
        listView.setAdapter(adapter);
        // This loading state is cleared by hideEmptyLayout in the role list callback, or in the
        // detail failure branch.
        showLoading();
        detailRequest = new WelfareDetailRequest(getContext());
        detailRequest.requestDetail(detailCallback, activeId);

        accountIntegralRequest = new AccountIntegralRequest(getContext());
    }

    /**
     * Times of the last accepted exchange and record taps, for a one-second guard. Example: an
     * accepted tap at 5000 ms ignores a tap at 5600 ms and accepts one at 6200 ms; an ignored tap
     * does not move the stored time.
     */
    private long lastExchangeClick;
    private long lastRecordClick;

    @Override
    public void onClick(View v) {
        // ruleView only gets this listener after the detail has loaded, so detailInfo is set here.
        if (v.getId() == ruleView.getId()) {
            WelfareRuleWebFragment.start((Float$TransPluginActivity) getActivity(), detailInfo.getActiveRuleUrl());
        } else if (v.getId() == serverLayout.getId()) {
            // With no roles and no selection, the role list is requested again with an empty-list
            // message. Otherwise the picker opens, except during a refresh, so the role cannot
            // change while its list is loading.
            if ((roles == null || roles.size() == 0) && selectedRoleIndex == -1) {
                showLoading("正在加载区服角色列表");
                roleListRequest = new RoleListRequest(getContext());
                roleEmptyMessage = "(MixSDK)当前区服角色信息不存在";
                roleListRequest.requestRoles(roleListCallback);
            } else {
                if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
                    ToastUtils.show("(MixSDK)数据正在刷新，请等待刷新完成操作");
                    return;
                }
                showRolePicker();
            }
        } else if (v.getId() == exchangeView.getId()) {
            long sinceLastClick = System.currentTimeMillis() - lastExchangeClick;
            if (sinceLastClick < 1000L) {
                return;
            }
            lastExchangeClick = System.currentTimeMillis();
            // Exchange needs a stored role with all four fields and a loaded points balance; it
            // passes the role id, the points name, the balance, the account id and the server
            // number.
            String roleInfo = LocalStorage.getInstance(getContext()).loadKey(LocalStorage.KEY_SELECTED_ROLE);
            if (roleInfo != null) {
                String[] roleInfos = roleInfo.split("&&&");
                if (roleInfos.length >= 4 && accountInfo != null) {
                    WelfareIntegralFragment.start((Float$TransPluginActivity) getActivity(), activeId, roleInfos[2], pointsName, accountInfo.getIntegral(), accountInfo.getId(), roleInfos[1]);
                } else {
                    ToastUtils.show("缺少角色信息！");
                }
            } else {
                ToastUtils.show("缺少角色信息！");
            }
        } else if (v.getId() == recordView.getId()) {
            long sinceLastClick = System.currentTimeMillis() - lastRecordClick;
            if (sinceLastClick < 1000L) {
                return;
            }
            lastRecordClick = System.currentTimeMillis();
            // Records use the same checks as exchange and pass the same values except the account
            // id.
            String roleInfo = LocalStorage.getInstance(getContext()).loadKey(LocalStorage.KEY_SELECTED_ROLE);
            if (roleInfo != null) {
                String[] roleInfos = roleInfo.split("&&&");
                if (roleInfos.length >= 4 && accountInfo != null) {
                    ExchangeRecordFragment.start((Float$TransPluginActivity) getActivity(), activeId, roleInfos[2], pointsName, accountInfo.getIntegral(), roleInfos[1]);
                } else {
                    ToastUtils.show("缺少角色信息！");
                }
            } else {
                ToastUtils.show("缺少角色信息！");
            }
        } else if (v.getId() == fafangStatusLayout.getId()) {
            //兑换券-发放状态
            DetailNavigator.getInstance().open(getContext());
        }
    }

    private void initListener() {
        // The top button scrolls back to the first row; scrolling down shows it and reaching the
        // first row hides it again.
        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.smoothScrollToPosition(0);
            }
        });
        listView.addScrollChangeListener(new PullableListView.SimpleScrollListener() {
            @Override
            public void scrollUp() {
            }

            @Override
            public void scrollDown() {
                topButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void scrollToFirstItem() {
                topButton.setVisibility(View.GONE);
            }
        });

        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        // ruleView is not wired here; detailCallback attaches it once the rule URL is known.
        serverLayout.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        recordView.setOnClickListener(this);
        exchangeView.setOnClickListener(this);
        fafangStatusLayout.setOnClickListener(this);
    }

    private View topButton;
    /**
     * Every widget is looked up by resource name inside mContentView, so both orientation layouts
     * must define these names.
     */
    private void initView() {
        setTitleText("福利详情");
        contentLayout = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_act_detail_content_layout");
        titleView = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_act_detail_title");
        timeView = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_act_detail_time");
        specialView = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_act_detail_specail");
        ruleView = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_act_detail_des");
        tagView = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_act_detail_tag");
        serverHintView = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_act_detail_select_server_hint");
        serverInfoView = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_act_detail_select_server_info");
        serverLayout = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_act_detail_select_server_layout");
        redeemTimeView = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_act_detail_redeem_time");

        //兑换券信息内容
        redeemLayout = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_act_detail_redeem_layout");
        pointsNameView = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_item_act_detail_redeem_integral_name");
        integralView = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_act_detail_redeem_integral");
        fafangStatusLayout = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_item_act_detail_redeem_fafang_status_layout");
        pendingIssueView = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_item_act_detail_redeem_fafang_status_num_dff");
        ingIssueView = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_item_act_detail_redeem_fafang_status_num_ffz");
        successIssueView = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_item_act_detail_redeem_fafang_status_ffcg");
        failIssueView = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_item_act_detail_redeem_fafang_status_ffsb");
        recordView = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_item_act_detail_redeem_record");
        exchangeView = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_item_act_detail_redeem_exchange");

        dataLayout = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_act_detail_list_body");
        listView = ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_act_detail_list" );
        listView.setCanLoadMore(true);
        refreshLayout = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_act_detail_apply_refresh_view_body");
        listView.setOnItemClickListener(this);
        dataLayout.setNoDataViewData("mixsdk_bg_welfare_fafang_nodata", "当前没有记录哦");
        dataLayout.setErrorViewData("mixsdk_bg_errdata", "加载失败");

        // The "no more" footer is inflated on its own and attached only when the last page
        // arrives; a refresh detaches it.
        footerView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");

        topButton = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_act_detail_top_layout_gotop");
        topButton.setVisibility(View.GONE);
        serverHintView.setText("请先选择区服角色");
        // The content stays hidden until the role list callback runs.
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        if (hasMore && selectedRoleIndex >= 0) {
            // Any gear request still running is cancelled before a new one takes its place.
            if (gearListRequest != null) {
                gearListRequest.cancel();
            }
            gearListRequest = new GearListRequest(getContext());
            RebateGearListRequestBody requestBody = new RebateGearListRequestBody();
            requestBody.setPageSize(pageSize);
            requestBody.setCurrentPage(currentPage);
            requestBody.setOriginalGamePid(GlobalConfig.originalGamePid);
            requestBody.setPlatId(GlobalConfig.platId);
            requestBody.setPlayerAccount(UserManager.getUserInfo().getUserName());
            requestBody.setActiveId(activeId);
            // Role and server come from the current selection; without one the pull only
            // finishes.
            requestBody.setRoleId(roles.get(selectedRoleIndex).getRole_id());
            requestBody.setServerId(roles.get(selectedRoleIndex).getServer_num());
            gearListRequest.requestGearList(gearListCallback, requestBody);
        } else {
            refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

        if (selectedRoleIndex < 0) {
            refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            ToastUtils.show("(MixSDK)请先选择区服角色");
            return;
        }

        // In LOADING a load-more finish is issued first, so the layout is not left in that state
        // when the refresh restarts paging.
        if (refreshLayout.getState() == PullToRefreshLayout.LOADING) {
            refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }

        // A refresh always restarts from page 1 with more pages assumed, so load-more is on again.
        currentPage = 1;
        hasMore = true;
        listView.setCanLoadMore(true);
        if (gearListRequest != null) {
            gearListRequest.cancel();
        }
        // The request body matches onLoadMore except that the page is always 1.
        gearListRequest = new GearListRequest(getContext());
        RebateGearListRequestBody requestBody = new RebateGearListRequestBody();
        requestBody.setPageSize(pageSize);
        requestBody.setCurrentPage(currentPage);
        requestBody.setOriginalGamePid(GlobalConfig.originalGamePid);
        requestBody.setPlatId(GlobalConfig.platId);
        requestBody.setPlayerAccount(UserManager.getUserInfo().getUserName());
        requestBody.setActiveId(activeId);
        requestBody.setRoleId(roles.get(selectedRoleIndex).getRole_id());
        requestBody.setServerId(roles.get(selectedRoleIndex).getServer_num());
        gearListRequest.requestGearList(gearListCallback, requestBody);
    }
}
