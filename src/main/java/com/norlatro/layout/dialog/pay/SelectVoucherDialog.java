/*
 * Lists the order's vouchers in a ListView through VoucherAdapter. Every choice ends in finish(),
 * which dismisses the dialog and passes the chosen voucher, or null, to the SelectVoucherCallBack.
 * The vouchers field is a new list, but it holds the same PayVoucher objects as the caller's list,
 * so markSelected changes isSelect on the caller's objects too. The close button, the back key and
 * outside taps all cancel without a callback. An empty list shows the empty text instead, and then
 * only the close and none buttons act.
 */
package com.norlatro.layout.dialog.pay;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.adapter.VoucherAdapter;
import com.norlatro.layout.base.BaseCommonDialog;
import com.norlatro.layout.bean.PayVoucher;
import com.norlatro.layout.callback.function.SelectVoucherCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 选择本单使用的代金券：列出下单返回的券（不可用的置灰，已选的打勾），点可用的券
 * （voucher_use_status "1"）即选中并回调；"不使用代金券"回调 null。选中标记 isSelect 写回
 * 列表里的同一批对象，下次打开仍能看到当前选择。可取消，取消时不回调。
 */
public class SelectVoucherDialog extends BaseCommonDialog {

    /**
     * Never null: it is an empty list when the caller passes null. It is a shallow copy made once
     * in the constructor.
     */
    private final ArrayList<PayVoucher> vouchers;
    /**
     * Used only for the order-amount label.
     */
    private final double amount;
    private final SelectVoucherCallBack callBack;

    public SelectVoucherDialog(Context context, List<PayVoucher> vouchers, double amount, SelectVoucherCallBack callBack) {
        super(context);
        // new ArrayList(vouchers) copies references, not the vouchers themselves, so the isSelect
        // writes still reach the caller's objects.
        this.vouchers = vouchers == null ? new ArrayList<PayVoucher>() : new ArrayList<PayVoucher>(vouchers);
        this.amount = amount;
        this.callBack = callBack;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_select_voucher");
    }

    @Override
    public void initDialog() {
        ReflectResource res = ReflectResource.getInstance(mContext);
        TextView amountView = res.getWidgetView(mContentView, "mixsdk_select_voucher_tv_amount");
        // Two decimals in the default locale: an amount of 12.5 shows as 12.50, and a locale with
        // a comma decimal separator shows 12,50.
        amountView.setText(String.format(Locale.getDefault(), "订单金额：%.2f元", amount));

        res.getWidgetView(mContentView, "mixsdk_select_voucher_btn_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss(), so no callback is made, the same as for the back
                // key and outside taps.
                cancel();
            }
        });
        res.getWidgetView(mContentView, "mixsdk_select_voucher_btn_none").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // null matches no element, so every voucher's isSelect becomes "0" before null is
                // reported.
                markSelected(null);
                finish(null);
            }
        });

        ListView listView = res.getWidgetView(mContentView, "mixsdk_select_voucher_lv_list");
        TextView emptyView = res.getWidgetView(mContentView, "mixsdk_select_voucher_tv_empty");
        if (vouchers.isEmpty()) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // Returns before any adapter is created, so an empty list never gets an item click
            // listener.
            return;
        }
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        final VoucherAdapter adapter = new VoucherAdapter(vouchers, vouchers.size(), mContext);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter was built over this same list, so the item is one of the shared
                // PayVoucher objects.
                PayVoucher voucher = (PayVoucher) adapter.getItem(position);
                // Vouchers the server marks unusable for this order stay greyed out and do nothing.
                if (!"1".equals(voucher.getVoucher_use_status())) {
                    return;
                }
                markSelected(voucher);
                // Redraws the rows from the objects that markSelected has just changed, before the
                // dialog closes.
                adapter.notifyDataSetChanged();
                finish(voucher);
            }
        });
    }

    private void markSelected(PayVoucher selected) {
        for (PayVoucher voucher : vouchers) {
            // Compares by identity, not equals. With vouchers A, B and C and B chosen, A and C get
            // "0" and B gets "1"; two equal but distinct objects would not both be marked.
            voucher.setIsSelect(voucher == selected ? "1" : "0");
        }
    }

    private void finish(PayVoucher voucher) {
        // Dismissal happens before the callback, so this dialog is already closing when the
        // callback runs.
        dismiss();
        if (callBack != null) {
            callBack.onSelectDataResult(voucher);
        }
    }
}
