/*
 * Lists PayVoucher entries as rows showing name, amount, expiry, server id, spending threshold and
 * a status badge. The row layout is picked from GlobalConfig.screenType when a row is first
 * inflated, and its widgets are cached in an UnusedVoucherHolder tag. Each bind rewrites the text
 * and badge from the voucher at that position. setVouchers swaps the list and triggers a redraw.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.bean.PayVoucher;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.util.DateUtils;

import java.util.ArrayList;

public class UnusedVoucherAdapter extends BaseAdapter {

    Context mContext;
    private ArrayList<PayVoucher> vouchers;

    public UnusedVoucherAdapter(ArrayList<PayVoucher> vouchers, Context context) {
        this.vouchers = vouchers;
        mContext = context;
    }

    public void setVouchers(ArrayList<PayVoucher> vouchers) {
        this.vouchers = vouchers;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return vouchers.size();
    }

    @Override
    public Object getItem(int position) {
        return this.vouchers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UnusedVoucherHolder holder;
        if (convertView == null) {
            holder = new UnusedVoucherHolder();
            // The orientation is read only at inflation, so a recycled row keeps the layout it was
            // built with. Both layouts are searched with the same widget names below.
            if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
                convertView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_pay_voucher_unuse_land");
            } else {
                convertView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_pay_voucher_unuse");
            }

            holder.amountView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_item_pay_voucher_unuse_amount");
            holder.amountLabelView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_item_pay_voucher_unuse_amount_label");
            holder.nameView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_item_pay_voucher_unuse_tv_name");
            holder.timeView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_item_pay_voucher_unuse_tv_time");
            holder.serverLabelView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_item_pay_voucher_unuse_tv_server_label");
            holder.serverView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_item_pay_voucher_unuse_tv_server");
            holder.limitView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_item_pay_voucher_unuse_tv_limit");
            holder.statusIcon = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_item_pay_voucher_unuse_iv_stauts");
            convertView.setTag(holder);
        } else {
            holder = (UnusedVoucherHolder) convertView.getTag();
        }
        PayVoucher voucher = vouchers.get(position);

        holder.nameView.setText(voucher.getType_name());
        holder.amountView.setText(String.valueOf(voucher.getType_amount()));
        // The expiry is a numeric string parsed with Long.parseLong before formatting. A null or
        // non-numeric value throws NumberFormatException out of getView.
        holder.timeView.setText(String.format("截止:%s", DateUtils.formatDate(Long.parseLong(voucher.getType_etime()))));
        holder.serverView.setText(voucher.getType_sid());
        // TextUtils.isEmpty covers both null and empty, and any value that parses to zero or less
        // also counts as no threshold: "0.00" gives 无金额门槛, while "50" gives 满50元可用 using the raw
        // string as written. A non-numeric value throws NumberFormatException.
        if (TextUtils.isEmpty(voucher.getType_Minimum()) || Double.parseDouble(voucher.getType_Minimum()) <= 0) {
            holder.limitView.setText("无金额门槛");
        } else {
            holder.limitView.setText(String.format("满%s元可用", voucher.getType_Minimum()));
        }

        // Statuses 1 to 4 each show their own badge drawable, and any other value, such as 0,
        // hides the badge. Visibility is set in every branch, so a recycled row never shows an old
        // badge.
        if (1 == voucher.getVoucher_status()) {
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusIcon.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_subscript_used"));
        } else if (2 == voucher.getVoucher_status()) {
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusIcon.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_subscript_expired"));
        } else if (3 == voucher.getVoucher_status()) {
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusIcon.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_subscript_useing"));

        } else if (4 == voucher.getVoucher_status()) {
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusIcon.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_subscript_future"));
        } else {
            holder.statusIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the widget references found at inflation, so later binds only set values.
     */
    class UnusedVoucherHolder {

        TextView amountView;
        TextView amountLabelView;
        TextView nameView;
        TextView timeView;
        TextView serverView;
        TextView serverLabelView;
        TextView limitView;
        ImageView statusIcon;
    }
}
