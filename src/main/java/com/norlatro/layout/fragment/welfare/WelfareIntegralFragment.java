/*
 * Shows a points balance and a list of exchangeable items, keeps a chosen count and total fed by
 * broadcasts, and submits an exchange. start packs the activity, role, account and server into
 * arguments that onCreateView reads back. onAttach registers MoneyChangeBroadcastReceiver on the
 * application context, and onDetach unregisters it and cancels the WelfareProcess task. loadItems
 * fetches the items and resets the selection. exchange builds the chosen list from the adapter and
 * sends it with selectedTotal; on success it updates the balance, broadcasts refreshes to the
 * detail and centre pages and reloads the items.
 */
package com.norlatro.layout.fragment.welfare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.adapter.ExchangeItemAdapter;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.welfare.ExchangItemInfo;
import com.norlatro.layout.bean.welfare.ExchangeResultInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialog.welfare.WelfareProcess;

import java.util.ArrayList;

/**
 * Spends a points activity's points: the player chooses counts of the items on offer, the total
 * follows (ExchangeItemAdapter broadcasts it to MoneyChangeBroadcastReceiver), and the exchange
 * sends the chosen items with that total. The detail page reloads after an exchange.
 */
public class WelfareIntegralFragment extends BaseSimpleFragment {
    /**
     * Request parameters copied from the arguments in onCreateView. integral is the balance on
     * screen and is replaced by the server's balance after a successful exchange.
     */
    private int activeId;
    private String roleId;
    private String pointsName;
    private double integral;
    private int accountId;
    private String serverNum;

    /**
     * Looked up by resource name in onCreateView and null until then; showSelection checks
     * selectedView before writing to these.
     */
    private TextView pointsView;
    private TextView selectedView;
    private TextView totalView;
    private Button exchangeButton;
    private ExchangeItemAdapter adapter;
    /**
     * Runs both server requests of this page; onDetach cancels its task.
     */
    private WelfareProcess process;
    /**
     * Registered on the application context in onAttach and unregistered in onDetach, which then
     * sets it to null.
     */
    private MoneyChangeBroadcastReceiver receiver;
    /** The total and the number of chosen items, as last broadcast by the adapter. */
    private String selectedTotal = "0.00";
    private int selectedCount;

    /**
     * The server number goes in under KEY_SERVER_ID, the same key onCreateView reads it from; the
     * activity then shows the fragment as a child page.
     */
    public static void start(Float$TransPluginActivity activity, int activeId, String roleId, String pointsName,
                             double integral, int accountId, String serverNum) {
        WelfareIntegralFragment fragment = new WelfareIntegralFragment();
        Bundle args = new Bundle();
        args.putInt("KEY_ACTIVE_ID", activeId);
        args.putString("KEY_ROLE_ID", roleId);
        args.putString("KEY_POINTS_NAME", pointsName);
        args.putDouble("KEY_INTEGRAL", integral);
        args.putInt("KEY_ACCOUNT_ID", accountId);
        args.putString("KEY_SERVER_ID", serverNum);
        fragment.setArguments(args);
        activity.goChildFragmentForword(fragment);
    }

    /** Its class name is the action of the adapter's total broadcast. */
    public class MoneyChangeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing total falls back to "0.00" so the total line never shows null; a missing
            // count reads as 0.
            String total = intent.getStringExtra("select_money_num");
            selectedTotal = total == null ? "0.00" : total;
            selectedCount = intent.getIntExtra("select_exchange_num", 0);
            // This can run before the views exist, since registration happens in onAttach;
            // showSelection then returns early, and onCreateView later shows the stored values.
            showSelection();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        receiver = new MoneyChangeBroadcastReceiver();
        // The action is the receiver class's fully qualified name, so only intents sent with
        // exactly that action arrive.
        IntentFilter filter = new IntentFilter(MoneyChangeBroadcastReceiver.class.getName());
        // From API 26 the registration passes the not-exported flag, so broadcasts from other apps
        // are not delivered to it; the older call has no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(receiver, filter);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout comes from ReflectResource by name rather than from inflater, and
        // initBaseView runs before the title and back listener are set.
        mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_welfare_integral");
        initBaseView();
        // Read without a null check, so this relies on the arguments bundle that start sets.
        Bundle args = getArguments();
        activeId = args.getInt("KEY_ACTIVE_ID");
        roleId = args.getString("KEY_ROLE_ID");
        pointsName = args.getString("KEY_POINTS_NAME");
        integral = args.getDouble("KEY_INTEGRAL");
        accountId = args.getInt("KEY_ACCOUNT_ID");
        serverNum = args.getString("KEY_SERVER_ID");
        process = new WelfareProcess(getContext());

        setTitleText("我要兑换");
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        ReflectResource res = ReflectResource.getInstance(getContext());
        pointsView = res.getWidgetView(mContentView, "mixsdk_welfare_integral_points");
        ListView listView = res.getWidgetView(mContentView, "mixsdk_welfare_integral_list");
        selectedView = res.getWidgetView(mContentView, "mixsdk_welfare_integral_selected");
        totalView = res.getWidgetView(mContentView, "mixsdk_welfare_integral_total");
        exchangeButton = res.getWidgetView(mContentView, "mixsdk_welfare_integral_exchange");
        // Starts empty and loadItems fills it; tapping an item's group hands the ExchangItemInfo
        // to this callback, which shows the group contents in a dialog.
        adapter = new ExchangeItemAdapter(getActivity(), new ArrayList<ExchangItemInfo>(), new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                ExchangItemInfo item = (ExchangItemInfo) data;
                WelfarePages.showGroupDetail(getContext(), item.getPropName(), item.getPropGroupDetail());
            }
        });
        listView.setAdapter(adapter);
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchange();
            }
        });
        // Points and a zero selection show at once, then loadItems shows the loading state until
        // the server answers.
        showPoints();
        showSelection();
        loadItems();
        return mContentView;
    }

    private void showPoints() {
        // Always two decimals: integral 12.5 shows as 12.50, after the given points name or the
        // default label when it is null.
        pointsView.setText((pointsName == null ? "积分" : pointsName) + "：" + String.format("%.2f", integral));
    }

    private void showSelection() {
        // Null when a broadcast arrives between onAttach and onCreateView.
        if (selectedView == null) {
            return;
        }
        selectedView.setText("已选" + selectedCount + "件");
        totalView.setText("合计：" + selectedTotal);
    }

    private void loadItems() {
        showLoading();
        process.requestExchangeItems(activeId, roleId, serverNum, 0, new ActionCallBack() {
            @Override
            @SuppressWarnings("unchecked")
            public void onActionResult(int resultCode, Object data) {
                // Code 1 is success with the item list as data; any other code carries a message
                // that is toasted after the error layout is shown.
                if (resultCode != 1) {
                    showNetError();
                    ToastUtils.show(data);
                    return;
                }
                // A null list counts as empty and leads to the no-data message.
                ArrayList<ExchangItemInfo> items = data == null
                        ? new ArrayList<ExchangItemInfo>() : (ArrayList<ExchangItemInfo>) data;
                // Clears the count and total of the previous list so they do not carry over to the
                // reloaded one.
                selectedTotal = "0.00";
                selectedCount = 0;
                showSelection();
                adapter.setItems(items);
                if (items.isEmpty()) {
                    showNoData("当前没有可兑换的物品");
                } else {
                    hideEmptyLayout();
                }
            }
        });
    }

    /** Sends the chosen items as "propId:count" pairs with the total the player was shown. */
    private void exchange() {
        // Builds for example "12:2,15:1" for prop 12 chosen twice and prop 15 once; items with
        // count 0 are left out, and commas go only between entries.
        StringBuilder chosen = new StringBuilder();
        for (ExchangItemInfo item : adapter.getItems()) {
            if (item.getSelectNum() > 0) {
                if (chosen.length() > 0) {
                    chosen.append(',');
                }
                chosen.append(item.getPropId()).append(':').append(item.getSelectNum());
            }
        }
        // With nothing chosen no request is sent.
        if (chosen.length() == 0) {
            ToastUtils.show("(MixSDK)请先选择兑换物品");
            return;
        }
        // Disabled until the answer arrives, so a second tap cannot send the same exchange again
        // meanwhile.
        exchangeButton.setEnabled(false);
        showLoading("正在兑换");
        // selectedTotal is the total from the adapter's last broadcast; it is not recomputed from
        // the items here.
        process.requestExchange(activeId, accountId, roleId, serverNum, chosen.toString(), selectedTotal, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                // Re-enabled and the loading state cleared on both success and failure.
                exchangeButton.setEnabled(true);
                hideEmptyLayout();
                if (resultCode != 1) {
                    ToastUtils.show(data);
                    return;
                }
                ExchangeResultInfo result = (ExchangeResultInfo) data;
                // A null result keeps the old balance.
                if (result != null) {
                    integral = result.getIntegral();
                }
                showPoints();
                ToastUtils.show("(MixSDK)兑换成功");
                // Other welfare pages reload through broadcasts; reloading this page's items also
                // resets the selection.
                WelfarePages.refreshDetail(getContext());
                WelfarePages.refreshCenter(getContext());
                loadItems();
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels the pending WelfareProcess task.
        if (process != null) {
            process.cancelTask();
        }
        // Unregisters from the application context, the same one used in onAttach, and drops the
        // reference so a later detach skips this.
        if (receiver != null && getContext() != null) {
            getContext().getApplicationContext().unregisterReceiver(receiver);
        }
        receiver = null;
    }
}
