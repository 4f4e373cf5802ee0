/*
 * Shows the user's vouchers under two tabs that share one ListView: usable vouchers as PayVoucher
 * rows in UnusedVoucherAdapter, and used or expired ones as VoucherInfo rows in
 * VoucherInfoAdapter. The first open, tab clicks and retries all go through selectTab. It
 * recolours the tab labels, moves the indicator line, empties and attaches that tab's adapter,
 * then asks VoucherLoader for that tab's data. currentTab is the state that retry and a rebuilt
 * view read back. The adapters and the loader are created per view in initView, and the loader's
 * request is cancelled in onDestroyView.
 */
package com.norlatro.layout.fragment.personal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.adapter.UnusedVoucherAdapter;
import com.norlatro.layout.adapter.VoucherInfoAdapter;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.PayVoucher;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.VoucherInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialog.personal.VoucherLoader;
import com.norlatro.layout.widget.EmptyLayout;

import java.util.ArrayList;

/**
 * My vouchers: two tabs, the vouchers that can still be used and the used or expired ones, each
 * loaded from the server when its tab is shown.
 */
public class MyVoucherFragment extends BaseSimpleFragment implements View.OnClickListener {
    /**
     * The only two values selectTab receives; every comparison there is against these.
     */
    private static final int TAB_UNUSED = 0;
    private static final int TAB_RECORD = 1;

    private TextView unusedTab;
    private TextView recordTab;
    private View unusedIndicator;
    private View recordIndicator;
    private ListView voucherList;
    private UnusedVoucherAdapter unusedAdapter;
    private VoucherInfoAdapter recordAdapter;
    private VoucherLoader voucherLoader;
    /**
     * Kept in the fragment rather than the view, so a rebuilt view reopens the tab last chosen; it
     * starts as the usable-voucher tab.
     */
    private int currentTab = TAB_UNUSED;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_my_voucher_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_my_voucher");
        }
        initBaseView();
        initView();
        // selectTab uses the widgets, adapters and loader from initView, so it must come after it.
        selectTab(currentTab);
        return mContentView;
    }

    private void initView() {
        setTitleText("我的代金券");
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        unusedTab = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_voucher_tab_unused");
        recordTab = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_voucher_tab_record");
        unusedIndicator = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_view_voucher_tab_unused_line");
        recordIndicator = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_view_voucher_tab_record_line");
        voucherList = (ListView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_lv_voucher");
        // Both adapters start empty and are reused for the life of the view; selectTab only swaps
        // which one the list shows and refills it.
        unusedAdapter = new UnusedVoucherAdapter(new ArrayList<PayVoucher>(), getContext());
        recordAdapter = new VoucherInfoAdapter(new ArrayList<VoucherInfo>(), getContext());
        // The fragment itself is the click listener for both tabs; onClick tells them apart by
        // view id.
        unusedTab.setOnClickListener(this);
        recordTab.setOnClickListener(this);
        voucherLoader = new VoucherLoader(getContext());
        if (mEmptyLayout != null) {
            mEmptyLayout.setRetryListener(new EmptyLayout.OnRetryListener() {
                @Override
                public void onRetry() {
                    // Retry reloads whichever tab is open, not always the first one.
                    selectTab(currentTab);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by id, so a click from any other view falls through and does nothing.
        if (v.getId() == unusedTab.getId()) {
            selectTab(TAB_UNUSED);
        } else if (v.getId() == recordTab.getId()) {
            selectTab(TAB_RECORD);
        }
    }

    /**
     * Marks the tab, shows its (so far empty) list and loads it again; the other tab's request,
     * if still running, is dropped.
     */
    private void selectTab(int tab) {
        currentTab = tab;
        // Colours are looked up by resource name each time a tab is selected.
        int selected = ReflectResource.getInstance(getContext()).getColor("mixsdk_personal_tab_selected");
        int normal = ReflectResource.getInstance(getContext()).getColor("mixsdk_personal_tab_normal");
        // Each pair of ternaries lights exactly one tab. For example, tab 1 gives the unused label
        // the normal colour and the record label the selected colour, hides the unused line and
        // shows the record line. INVISIBLE keeps the hidden line's space, so the tab row does not
        // shift.
        unusedTab.setTextColor(tab == TAB_UNUSED ? selected : normal);
        recordTab.setTextColor(tab == TAB_RECORD ? selected : normal);
        unusedIndicator.setVisibility(tab == TAB_UNUSED ? View.VISIBLE : View.INVISIBLE);
        recordIndicator.setVisibility(tab == TAB_RECORD ? View.VISIBLE : View.INVISIBLE);
        showLoading();
        if (tab == TAB_UNUSED) {
            // Emptied before the list is attached, so rows from an earlier load never show while
            // the new request runs.
            unusedAdapter.setVouchers(new ArrayList<PayVoucher>());
            voucherList.setAdapter(unusedAdapter);
            voucherLoader.loadUnused(new ActionCallBack() {
                @SuppressWarnings("unchecked")
                @Override
                public void onActionResult(int resultCode, Object data) {
                    // Success needs resultCode 1 and non-null data, which is cast unchecked to
                    // ArrayList<PayVoucher>; anything else shows the network error view.
                    if (resultCode == 1 && data != null) {
                        ArrayList<PayVoucher> vouchers = (ArrayList<PayVoucher>) data;
                        unusedAdapter.setVouchers(vouchers);
                        showResult(vouchers.isEmpty(), "暂无可用的代金券");
                    } else {
                        showNetError();
                    }
                }
            });
        } else {
            recordAdapter.setVouchers(new ArrayList<VoucherInfo>());
            voucherList.setAdapter(recordAdapter);
            voucherLoader.loadRecords(new ActionCallBack() {
                @SuppressWarnings("unchecked")
                @Override
                public void onActionResult(int resultCode, Object data) {
                    // Same contract as the usable tab, but the list must hold VoucherInfo items.
                    if (resultCode == 1 && data != null) {
                        ArrayList<VoucherInfo> vouchers = (ArrayList<VoucherInfo>) data;
                        recordAdapter.setVouchers(vouchers);
                        showResult(vouchers.isEmpty(), "暂无已使用或已过期的代金券");
                    } else {
                        showNetError();
                    }
                }
            });
        }
    }

    /**
     * Picks the no-data view with the tab's own tip for an empty list, otherwise reveals the list.
     */
    private void showResult(boolean empty, String noDataTip) {
        if (empty) {
            showNoData(noDataTip);
        } else {
            hideEmptyLayout();
        }
    }

    @Override
    public void onDestroyView() {
        // Null only if the view is torn down before initView ran.
        if (voucherLoader != null) {
            voucherLoader.cancelRequest();
        }
        super.onDestroyView();
    }
}
