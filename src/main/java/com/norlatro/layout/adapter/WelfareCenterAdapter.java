/*
 * Binds welfare-center entries to list rows, showing each entry's name, time text and a status
 * icon. getView inflates the row by name through ReflectResource when no recycled view is given
 * and caches its widgets in a WelfareViewHolder tag. It then sets the time, picks the status icon
 * from getActiveBeginStatus and, when getApplyFlag is 1, draws a small dot image after the name.
 * getWelfareItems returns the same list the adapter reads, not a copy.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.bean.welfare.WelfareCenterItemBean;

import java.util.ArrayList;

public class WelfareCenterAdapter extends BaseAdapter{

	ArrayList<WelfareCenterItemBean> welfareItems ;
	private Context mContext;
	
	public WelfareCenterAdapter(ArrayList<WelfareCenterItemBean> welfareItems,
			Context mContext) {
		super();
		this.welfareItems = welfareItems;
		this.mContext = mContext;
	}
	
	public ArrayList<WelfareCenterItemBean> getWelfareItems() {
		return welfareItems;
	}

	@Override
	public int getCount() {
		return welfareItems.size();
	}

	@Override
	public Object getItem(int position) {
		return this.welfareItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WelfareViewHolder wvh;
		View view;
		if(convertView==null)
		{
			wvh = new WelfareViewHolder();
			view=ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_welfare_center");
			wvh.nameText=(TextView)ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_tv_welfare_name");
			wvh.timeText=(TextView)ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_tv_welfare_time");
			wvh.typeText=(TextView)ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_tv_welfare_type");
			wvh.statusIcon = (ImageView)ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_tv_welfare_status");
			view.setTag(wvh);
		}else{
			wvh=(WelfareViewHolder)convertView.getTag();
			view=convertView;
		}
		WelfareCenterItemBean item = welfareItems.get(position);
		wvh.timeText.setText(item.getActiveTimeType());
		// Statuses 5 and 10 each show their own icon. Any other value hides the icon with GONE,
		// which also frees its space, so a reused row never keeps the last entry's icon.
		if (item.getActiveBeginStatus() == 5) {// 5领取
			wvh.statusIcon.setVisibility(View.VISIBLE);
			wvh.statusIcon.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_welfare_status_redeem"));
		}
		else if (item.getActiveBeginStatus() == 10) {// 10已过期
			wvh.statusIcon.setVisibility(View.VISIBLE);
			wvh.statusIcon.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_welfare_status_ygq"));
		}
		else {
			wvh.statusIcon.setVisibility(View.GONE);
		}
		// Flag 0 sets plain text and flag 1 sets a spanned name. For any other value neither
		// branch runs, and the TextView keeps whatever text it already held.
		if(item.getApplyFlag() ==0) {
			wvh.nameText.setText(item.getActiveName());
		} else if (item.getApplyFlag() == 1) {
			// 名称后面加个红点
			String name = item.getActiveName();
			// A trailing space is appended as the character the image will replace. For the name
			// "Gift" the string is "Gift " with length 5, so the span covers index 4 to 5, the
			// space alone.
			SpannableString ss = new SpannableString(name +" ");
			int end = ss.length();
			
			Drawable dr= ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_small_red");
			// An ImageSpan draws its drawable at the drawable's bounds, so they must be set first,
			// here 17 by 30 pixels.
			dr.setBounds(0,0,17,30);
			// ALIGN_BASELINE rests the bottom of the dot on the text baseline.
			ImageSpan dotSpan = new ImageSpan(dr,ImageSpan.ALIGN_BASELINE);
			ss.setSpan(dotSpan, end -1, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			wvh.nameText.setText(ss);
		}
		return view;
	} 

	class WelfareViewHolder {
		TextView nameText;
		TextView timeText;
		TextView typeText;
		ImageView statusIcon;
	}
	
}
