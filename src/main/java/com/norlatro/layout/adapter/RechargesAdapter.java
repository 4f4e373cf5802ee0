/*
 * Feeds a list of recharge records into a list view, building one row per record from layouts and
 * widgets looked up by resource name through ReflectResource. getView inflates a landscape or
 * portrait row according to GlobalConfig.screenType. It caches that row's widgets in a
 * RechargeViewHolder stored as the view's tag, and reuses the holder when the list hands back a
 * recycled view. setRechargesList swaps the backing list reference and asks the list to redraw.
 */
package com.norlatro.layout.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.bean.RechargesInfo;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.GlobalConfig;

import java.util.ArrayList;

public class RechargesAdapter extends BaseAdapter {
	/**
	 * Backing data read directly by getCount, getItem and getView, so it must be non-null once the
	 * adapter is attached.
	 */
	ArrayList<RechargesInfo> rechargesList;
	Context mContext;

	public RechargesAdapter(ArrayList<RechargesInfo> rechargesList,
			Context mContext) {
		super();
		this.rechargesList = rechargesList;
		this.mContext = mContext;
	}
	
	/**
	 * Replaces the whole list, then calls notifyDataSetChanged so the attached view re-queries
	 * getCount and rebinds its visible rows.
	 */
	public void setRechargesList(ArrayList<RechargesInfo> rechargesList) {
		this.rechargesList = rechargesList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rechargesList.size();
	}

	@Override
	public Object getItem(int position) {
		return rechargesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id follows the slot rather than the record when the
		// list changes.
		return position;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RechargeViewHolder vh;
		View view;
		// A null convertView means no row is available for reuse, so a new one is inflated and its
		// widgets are looked up once.
		if (convertView == null){
			vh = new RechargeViewHolder();
			// The layout is fixed when the row is created; a recycled row keeps the orientation it
			// was inflated with.
			if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
				view = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_adapter_trading_center_land");
			}
			else {
				view = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_adapter_trading_center");
			}
			vh.bodyLayout = (LinearLayout)ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_llay_item_body");
			vh.orderNumText = (TextView)ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_tv_recharges_num");
			vh.portText = (TextView)ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_tv_pay_by_port");
			vh.landText = (TextView)ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_tv_pay_by_land");
			vh.payText = (TextView)ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_tv_pay_");
			vh.timeText = (TextView)ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_tv_time");
			vh.moneyText = (TextView)ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_tv_money_and_type");
			// Storing the holder on the view lets the reuse branch recover it without repeating
			// the name lookups.
			view.setTag(vh);
		}
		else {
			vh = (RechargeViewHolder)convertView.getTag();
			view = convertView;
		}
		RechargesInfo recharge = rechargesList.get(position);
		vh.orderNumText.setText("订单号："+recharge.getRechargeOrder());
		// Both bank-name fields are filled, so either layout must supply both widget ids, since
		// the holder fields are used without checks.
		vh.portText.setText(recharge.getBankName());
		vh.landText.setText(recharge.getBankName());
		vh.timeText.setText(recharge.getRechargeFinishTime());
		
		// Putting the literal first sends a null flag to the else branch instead of throwing. Both
		// branches set text, colour and background, so a reused row never keeps the previous
		// record's styling.
		if ("1".equals(recharge.getIsCoinRecharge())){
			vh.payText.setText(recharge.getPidName()+"充值");
			vh.moneyText.setText("+"+recharge.getRechargeAmount());
			vh.moneyText.setTextColor(0xFFFF895E);
			vh.bodyLayout.setBackgroundResource(
					ReflectResource.getInstance(mContext).getDrawableId("mixsdk_bg_trading_item_pink"));
			vh.landText.setTextColor(0xFF958782);
		}
		else {
			vh.payText.setText("《"+recharge.getPidName()+"》充值");
			vh.moneyText.setText("-"+recharge.getRechargeAmount());
			vh.moneyText.setTextColor(0xFF4894FF);
			vh.bodyLayout.setBackgroundResource(
					ReflectResource.getInstance(mContext).getDrawableId("mixsdk_bg_trading_item_blue"));
			vh.landText.setTextColor(0xFF757D90);
		}
		return view;
	}
	
	/**
	 * Caches one row's widgets so that rebinding skips the lookups by name.
	 */
	class RechargeViewHolder {
		LinearLayout bodyLayout;
		TextView timeText;
		TextView orderNumText;
		TextView payText;
		TextView moneyText;
		TextView portText;
		TextView landText;
	}

}
