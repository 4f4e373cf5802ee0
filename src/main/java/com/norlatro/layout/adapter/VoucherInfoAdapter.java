/*
 * Feeds a list view with one row per VoucherInfo. Each new row is inflated by layout name through
 * ReflectResource, and its six widgets are looked up once into a VoucherViewHolder kept as the
 * row's tag. Recycled rows reuse that holder, and every row is then refilled from the voucher at
 * its position. The adapter reads the caller's list in place, so rows change when setVouchers is
 * called, or when the list is edited and notifyDataSetChanged follows. The status code picks the
 * corner badge, and the minimum spend picks between a threshold caption and a no-threshold one.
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
import com.norlatro.layout.bean.VoucherInfo;
import com.norlatro.layout.util.MiscUtils;

import java.util.ArrayList;

public class VoucherInfoAdapter extends BaseAdapter {
	/**
	 * The caller's list, read on every call; it must not be null, because getCount calls size on
	 * it.
	 */
	ArrayList<VoucherInfo> vouchers;
	/**
	 * Passed to ReflectResource for every layout, widget and drawable lookup.
	 */
	Context mContext;

	public VoucherInfoAdapter(ArrayList<VoucherInfo> vouchers, Context mContext) {
		super();
		this.vouchers = vouchers;
		this.mContext = mContext;
	}
	
	/**
	 * Keeps the caller's list itself, not a copy, then redraws.
	 */
	public void setVouchers(ArrayList<VoucherInfo> vouchers) {
		this.vouchers = vouchers;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return vouchers.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the VoucherInfo as a plain Object; a position outside 0 to size minus 1 makes
		// ArrayList throw IndexOutOfBoundsException.
		return vouchers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot, not the voucher, when the
		// list is reordered.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VoucherViewHolder vh;
		View view;
		if (convertView == null) {
			vh = new VoucherViewHolder();
			// Only new rows pay for this inflation and the six widget lookups below; recycled rows
			// skip them through the holder.
			view = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_adapter_item_voucher");
			vh.moneyText = (TextView)ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_tv_voucher_money");
			vh.nameText = (TextView)ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_tv_name");
			vh.timeText = (TextView)ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_tv_time");
			vh.areaText = (TextView)ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_tv_usearea");
			vh.minimumText = (TextView)ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_tv_minimum");
			vh.statusIcon = (ImageView)ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_iv_stauts");
			// Storing the holder as the tag is what lets the else branch recover it for a recycled
			// row.
			view.setTag(vh);
		} else {
			view = convertView;
			// The tag is cast without a check; this holds because every row this adapter builds is
			// given a VoucherViewHolder.
			vh = (VoucherViewHolder) view.getTag();
		}
		
		VoucherInfo voucher = vouchers.get(position);
		// Status to badge: 1 unused; 3 and 11 used; 4 and 12 expired; 13 in use; 14 future. 2 and
		// any other code hide the badge. Visibility is set on every path because rows are
		// recycled.
		if (voucher.getVoucherStatus() == 1){
			vh.statusIcon.setVisibility(View.VISIBLE);
			vh.statusIcon.setBackgroundResource(ReflectResource.getInstance(mContext).getDrawableId("mixsdk_ic_subscript_unused"));
		}
		else if (voucher.getVoucherStatus() == 2){
			vh.statusIcon.setVisibility(View.GONE);
			
		}
		else if (voucher.getVoucherStatus() == 3){
			vh.statusIcon.setVisibility(View.VISIBLE);
			vh.statusIcon.setBackgroundResource(ReflectResource.getInstance(mContext).getDrawableId("mixsdk_ic_subscript_used"));
		}
		else if (voucher.getVoucherStatus() == 4){
			vh.statusIcon.setVisibility(View.VISIBLE);
			vh.statusIcon.setBackgroundResource(ReflectResource.getInstance(mContext).getDrawableId("mixsdk_ic_subscript_expired"));
		}
		else if (voucher.getVoucherStatus() == 11){
			vh.statusIcon.setVisibility(View.VISIBLE);
			vh.statusIcon.setBackgroundResource(ReflectResource.getInstance(mContext).getDrawableId("mixsdk_ic_subscript_used"));
		}
		else if (voucher.getVoucherStatus() == 12){
			vh.statusIcon.setVisibility(View.VISIBLE);
			vh.statusIcon.setBackgroundResource(ReflectResource.getInstance(mContext).getDrawableId("mixsdk_ic_subscript_expired"));
		}
		else if (voucher.getVoucherStatus() == 13){// 正在使用中
			vh.statusIcon.setVisibility(View.VISIBLE);
			vh.statusIcon.setBackgroundResource(ReflectResource.getInstance(mContext).getDrawableId("mixsdk_ic_subscript_useing"));
		}
		else if (voucher.getVoucherStatus() == 14){// 未来可用
			vh.statusIcon.setVisibility(View.VISIBLE);
			vh.statusIcon.setBackgroundResource(ReflectResource.getInstance(mContext).getDrawableId("mixsdk_ic_subscript_future"));
		}
		else {
			vh.statusIcon.setVisibility(View.GONE);
		}
		
		// Amount and name are set as given, with no formatting or currency sign added.
		vh.moneyText.setText(voucher.getTypeAmount());
		vh.nameText.setText(voucher.getTypeName());
		// The end time is shown through MiscUtils.formatFullDateTime.
		vh.timeText.setText(new StringBuffer().append("截至:").append(MiscUtils.formatFullDateTime(voucher.getTypeEtime())));
		// StringBuffer.append writes "null" for a null sid, so a missing value shows as that text
		// after the prefix.
		vh.areaText.setText(new StringBuffer().append("适用范围:").append(voucher.getTypeSid()));
		
		// A null or empty minimum counts as 0 and shows the no-threshold text. A non-numeric value
		// makes Double.valueOf throw NumberFormatException. A minimum of "50.00" shows as typed,
		// "满50.00元可用", because the original string is used rather than the parsed double.
		double minimum = TextUtils.isEmpty(voucher.getTypeMinimum())?0:Double.valueOf(voucher.getTypeMinimum());
		// A negative minimum also gets the no-threshold caption, because only values above 0 enter
		// this branch.
		if (minimum > 0) {
			vh.minimumText.setText(new StringBuffer().append("满").append(voucher.getTypeMinimum()).append("元可用"));
		}
		else {
			vh.minimumText.setText("无门槛");
		}
		return view;
	}

	/**
	 * Caches one row's widgets so getView looks them up only once per inflated row.
	 */
	class VoucherViewHolder {
		TextView moneyText;
		TextView nameText;
		TextView timeText;
		TextView areaText;
		TextView minimumText;
		ImageView statusIcon;
	}
	
	class VoucherLabelHolder {
		TextView label;
	}
}
