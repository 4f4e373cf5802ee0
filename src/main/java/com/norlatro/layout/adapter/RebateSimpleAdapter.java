/*
 * Shows rebate items in a shorter row with only the item name, quantity and an optional group
 * name, for the same bean type used by RebateIssueAdapter. Tapping the group name sends action 1
 * with the item to the callback. Row views are built once from a layout loaded by name and reused
 * through a holder in the view's plain tag.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.bean.welfare.RebateIssueItemBean;
import com.norlatro.layout.callback.function.ActionCallBack;

import java.util.ArrayList;

public class RebateSimpleAdapter extends BaseAdapter {
    /**
     * Kept as given; getCount and getView read it directly.
     */
    ArrayList<RebateIssueItemBean> items;
    private Context mContext;
    private ActionCallBack callback;

    /**
     * Replaces the list and redraws all rows.
     */
    public void setItems(ArrayList<RebateIssueItemBean> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public RebateSimpleAdapter(ArrayList<RebateIssueItemBean> items, Context mContext, ActionCallBack callback) {
        this.items = items;
        this.mContext = mContext;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class RebateSimpleViewHolder {
        TextView titleView;
        TextView numView;
        LinearLayout groupLayout;
        TextView groupNameView;

    }

    /**
     * Widgets are found only for a new view; name, count and group are set on each call because a
     * reused view still shows its last item.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RebateSimpleViewHolder holder;
        if(convertView == null){
            holder = new RebateSimpleViewHolder();
            convertView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_fafang_ffsb");
            holder.titleView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView , ("mixsdk_item_fafang_ffsb_title"));
            holder.numView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView , ("mixsdk_item_fafang_ffsb_num"));
            holder.groupLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(convertView , ("mixsdk_item_fafang_ffsb_group_layout"));
            holder.groupNameView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView , ("mixsdk_item_fafang_ffsb_group_name"));
            convertView.setTag(holder);
        }else{
            holder = (RebateSimpleViewHolder) convertView.getTag();
        }

        RebateIssueItemBean item = items.get(position);
        holder.titleView.setText(item.getPropName());
        holder.numView.setText(String.format("道具数量：%d", item.getPropNum()));
        // TextUtils.isEmpty treats null and an empty name alike, so either hides the group layout.
        if (!TextUtils.isEmpty(item.getBelongPropGroupName())){
            holder.groupLayout.setVisibility(View.VISIBLE);
            holder.groupNameView.setText("【"+ item.getBelongPropGroupName()+"】");
            // Recreated on each bind so the captured position always matches the shown item.
            holder.groupNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //礼包详情
                    callback.onActionResult(1, items.get(position));
                }
            });

        }else{
            holder.groupLayout.setVisibility(View.GONE);
        }

        return convertView;
    }
}
