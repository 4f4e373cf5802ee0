/*
 * Lists rebate issue entries, one row each, showing the prop name and count, an optional group
 * name, and either a claim button or a remark. Which of the last two appears depends on the item's
 * issue type: type 3 shows the button, which hands the item to the LingquListener, and every other
 * type shows the remark. Tapping the group name reports action code 1 with the item through the
 * ActionCallBack. setItems swaps in a new list and refreshes the rows.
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

public class FafangZAdapter extends BaseAdapter{
    ArrayList<RebateIssueItemBean> items;

    /**
     * Replaces the list reference and calls notifyDataSetChanged so visible rows rebind. The list
     * must not be null, because getCount calls size() on it.
     */
    public void setItems(ArrayList<RebateIssueItemBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    LingquListener lingquListener;
    private Context mContext;
    private ActionCallBack actionCallBack;
    /**
     * lingquListener may be null, since it is checked before use, but actionCallBack is called
     * without a check when a group name is tapped.
     */
    public FafangZAdapter(ArrayList<RebateIssueItemBean> items,Context mContext,LingquListener lingquListener, ActionCallBack actionCallBack){
        this.items = items;
        this.mContext = mContext;
        this.lingquListener = lingquListener;
        this.actionCallBack = actionCallBack;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RebateViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new RebateViewHolder();
            View rootView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_fafang_ffz");

            viewHolder.titleView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(rootView,"mixsdk_item_fafang_ffz_title");
            viewHolder.numView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(rootView,"mixsdk_item_fafang_ffz_num");
            viewHolder.remarkView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(rootView, "mixsdk_item_fafang_ffz_time");
            viewHolder.getButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(rootView, "mixsdk_item_fafang_ffz_get");

            viewHolder.groupLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(rootView, "mixsdk_item_fafang_ffz_group_layout");
            viewHolder.groupNameView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(rootView, "mixsdk_item_fafang_ffz_group_name");

            rootView.setTag(viewHolder);
            convertView = rootView;
        } else {
            viewHolder = (RebateViewHolder)convertView.getTag();
        }

        final RebateIssueItemBean item = items.get(position);
        viewHolder.titleView.setText(item.getPropName());
        // The count is inserted with %d, so a count of 5 appears as the label followed by 5.
        viewHolder.numView.setText(String.format("道具数量：%d", item.getPropNum()));

        // A null or empty group name hides the whole group line, since TextUtils.isEmpty treats
        // the two alike.
        if(TextUtils.isEmpty(item.getBelongPropGroupName())){
            viewHolder.groupLayout.setVisibility(View.GONE);
        }else{
            viewHolder.groupLayout.setVisibility(View.VISIBLE);
            // The name is wrapped in the 【】 brackets, so Gold is shown as 【Gold】.
            viewHolder.groupNameView.setText("【" + item.getBelongPropGroupName() + "】");
            viewHolder.groupNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is read from items at click time rather than captured, so it
                    // reflects whatever list is current when the tap happens.
                    actionCallBack.onActionResult(1, items.get(position));
                }
            });
        }

        // Each branch sets the visibility of both the button and the remark, because a recycled
        // row may have shown the other one for a previous item.
        if(item.getIssueType() == 3){
            viewHolder.getButton.setVisibility(View.VISIBLE);
            viewHolder.remarkView.setVisibility(View.GONE);
            viewHolder.getButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, tapping the button does nothing.
                    if (lingquListener != null) {
                        lingquListener.lingqu(item);
                    }
                }
            });
        }else{
            viewHolder.remarkView.setText(item.getRemark());
            viewHolder.getButton.setVisibility(View.GONE);
            viewHolder.remarkView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Caches the row's widgets, found by resource name, so that recycled rows skip the lookups.
     */
    class RebateViewHolder{
        TextView titleView;
        TextView numView;
        TextView remarkView;
        TextView getButton;

        LinearLayout groupLayout;
        TextView groupNameView;//所属组名称
    }

    public interface LingquListener{
        void lingqu(RebateIssueItemBean item);
    }
}
