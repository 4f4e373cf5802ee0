/*
 * Lists UserName entries, each row showing the name and an icon that reflects whether the entry is
 * selected. getView inflates the row by name through ReflectResource only when no recycled view is
 * given. It keeps the two widgets in a UserNameViewHolder tag and rebinds the text and icon on
 * every call.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.bean.UserName;

import java.util.ArrayList;

public class UserNameAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<UserName> list;
	

	public UserNameAdapter(Context mContext, ArrayList<UserName> list) {
		super();
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds one row's widgets so reused rows skip the name lookups.
	 */
	public class UserNameViewHolder
	{
		ImageView selectIcon;
		TextView nameText;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserNameViewHolder nvh;
		View view;
		if (convertView == null){
			view = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_select_username");
			nvh = new UserNameViewHolder();
			nvh.selectIcon = (ImageView)ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_adapter_item_selectname_iv");
			nvh.nameText = (TextView)ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_adapter_item_selectname_tv_name");
			view.setTag(nvh);
		}
		else {
			view = convertView;
			nvh = (UserNameViewHolder) view.getTag();
		}
		UserName name = list.get(position);
		nvh.nameText.setText(name.getUsername());
		// Only the exact string "1" gets the selected icon and any other value gets the unselected
		// one. getIsSelect must not return null, since equals is called on it. Both branches set a
		// drawable, so a reused row never keeps the last entry's icon.
		if (name.getIsSelect().equals("1")) {
			nvh.selectIcon.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_cxb_agreement_select"));
		}
		else {
			nvh.selectIcon.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_cxb_agreement_unselect"));
		}
		return view;
	}

}
