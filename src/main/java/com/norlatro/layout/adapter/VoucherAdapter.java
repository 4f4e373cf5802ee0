/*
 * Lists PayVoucher entries as selectable rows, dimming those whose use status is "0" and showing a
 * marker on the one flagged as selected. Unlike the other list adapters here, the row count comes
 * from a separate count field set by the constructor or setCount, not from the list size. Rows are
 * inflated in the layout chosen by GlobalConfig.screenType, and their widgets are cached in a
 * VoucherHolder tag. Every bind rewrites colours, marker and text from the voucher at that
 * position.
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

public class VoucherAdapter extends BaseAdapter {
    Context mContext;
    private ArrayList<PayVoucher> vouchers;
    /**
     * The number of rows reported to the view. It must not exceed vouchers.size(), because getView
     * calls vouchers.get(position) for every position below it. A count of 5 over a 3-item list
     * throws IndexOutOfBoundsException at position 3.
     */
    int count;

    public VoucherAdapter(ArrayList<PayVoucher> vouchers, int size, Context context) {
        this.vouchers = vouchers;
        mContext = context;
        this.count = size;
    }

    /**
     * Replaces only the list; count keeps its old value, so setCount is also needed when the
     * number of vouchers changes.
     */
    public void setVouchers(ArrayList<PayVoucher> vouchers) {
        this.vouchers = vouchers;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the view by itself. The new count takes effect on the next redraw, for
     * example one triggered by a setVouchers call made afterwards.
     */
    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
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
        VoucherHolder holder;
        if (convertView == null) {
            holder = new VoucherHolder();

            if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
                convertView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_pay_voucher_land");
            } else {
                convertView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_pay_voucher");
            }


            holder.leftLayout = ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_item_pay_voucher_layout_left");
            holder.rightLayout = ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_item_pay_voucher_layout_right");
            holder.amountView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_item_pay_voucher_amount");
            holder.amountLabelView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_item_pay_voucher_amount_label");
            holder.nameView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_item_pay_voucher_tv_name");
            holder.timeView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_item_pay_voucher_tv_time");
            holder.serverLabelView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_item_pay_voucher_tv_server_label");
            holder.serverView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_item_pay_voucher_tv_server");
            holder.limitView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_item_pay_voucher_tv_limit");
            holder.statusIcon = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_item_pay_voucher_iv_stauts");
            convertView.setTag(holder);
        } else {
            holder = (VoucherHolder) convertView.getTag();
        }
        PayVoucher voucher = vouchers.get(position);

        // All seven text views get a colour in both branches because recycled rows keep the
        // previous item's colours. Use status "0" paints them all with the _DDDDDD resource; any
        // other value, including null, restores the per-field colours.
        if ("0".equals(voucher.getVoucher_use_status())) {
            holder.amountView.setTextColor(ReflectResource.getInstance(mContext).getColor("mixsdk_color_gray_DDDDDD"));
            holder.amountLabelView.setTextColor(ReflectResource.getInstance(mContext).getColor("mixsdk_color_gray_DDDDDD"));
            holder.nameView.setTextColor(ReflectResource.getInstance(mContext).getColor("mixsdk_color_gray_DDDDDD"));
            holder.timeView.setTextColor(ReflectResource.getInstance(mContext).getColor("mixsdk_color_gray_DDDDDD"));
            holder.serverLabelView.setTextColor(ReflectResource.getInstance(mContext).getColor("mixsdk_color_gray_DDDDDD"));
            holder.serverView.setTextColor(ReflectResource.getInstance(mContext).getColor("mixsdk_color_gray_DDDDDD"));
            holder.limitView.setTextColor(ReflectResource.getInstance(mContext).getColor("mixsdk_color_gray_DDDDDD"));
        } else {
            holder.amountView.setTextColor(ReflectResource.getInstance(mContext).getColor("mixsdk_color_blue_4894ff"));
            holder.amountLabelView.setTextColor(ReflectResource.getInstance(mContext).getColor("mixsdk_color_blue_4894ff"));
            holder.nameView.setTextColor(ReflectResource.getInstance(mContext).getColor("mixsdk_color_gray_273358"));
            holder.timeView.setTextColor(ReflectResource.getInstance(mContext).getColor("mixsdk_color_gray_acb0bf"));
            holder.serverLabelView.setTextColor(ReflectResource.getInstance(mContext).getColor("mixsdk_color_gray_acb0bf"));
            holder.serverView.setTextColor(ReflectResource.getInstance(mContext).getColor("mixsdk_color_gray_8a8d99"));
            holder.limitView.setTextColor(ReflectResource.getInstance(mContext).getColor("mixsdk_color_gray_acb0bf"));
        }

        // The marker is visible only when isSelect equals "1"; null or any other value hides it.
        if ("1".equals(voucher.getIsSelect())) {
            holder.statusIcon.setVisibility(View.VISIBLE);
        } else {
            holder.statusIcon.setVisibility(View.GONE);
        }
        holder.nameView.setText(voucher.getType_name());
        holder.amountView.setText(String.valueOf(voucher.getType_amount()));
        // A null or non-numeric expiry string throws NumberFormatException out of getView.
        holder.timeView.setText(String.format("截止:%s", DateUtils.formatDate(Long.parseLong(voucher.getType_etime()))));
        holder.serverView.setText(voucher.getType_sid());
        // A null, empty or zero-or-less minimum such as "0" reads 无门槛. A positive one such as "30"
        // reads 满30元可用, echoing the original string.
        if (TextUtils.isEmpty(voucher.getType_Minimum()) || Double.parseDouble(voucher.getType_Minimum()) <= 0) {
            holder.limitView.setText("无门槛");
        } else {
            holder.limitView.setText(String.format("满%s元可用", voucher.getType_Minimum()));
        }

        return convertView;
    }

    class VoucherHolder {
        View leftLayout;
        View rightLayout;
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
