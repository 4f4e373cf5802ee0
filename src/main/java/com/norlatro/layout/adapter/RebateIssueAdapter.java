/*
 * Shows rebate items that have been issued, each row with the item name, quantity, update time, an
 * optional group name and either a copy button or an email button. Tapping the group name passes
 * action 1 and the item to the callback. For issue type 3 the copy button puts the item's
 * activation codes on the clipboard and shows them in a message. Rows are reused through a holder
 * kept in the view's plain tag.
 */
package com.norlatro.layout.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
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
import com.norlatro.layout.manager.DetailNavigator;

import java.util.ArrayList;

public class RebateIssueAdapter extends BaseAdapter {
    /**
     * Kept as given by the constructor or setItems; every row reads it by position.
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

    public RebateIssueAdapter(ArrayList<RebateIssueItemBean> items, Context mContext, ActionCallBack callback) {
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


    class RebateIssueViewHolder {
        TextView titleView;
        TextView numView;
        TextView timeView;
        LinearLayout groupLayout;
        TextView groupNameView;
        TextView copyButton;
        TextView emailButton;
    }

    /**
     * Finds the widgets only when no view is passed in, then sets every field, visibility and
     * listener from the item, since a reused view still holds the previous row's values.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RebateIssueViewHolder holder;
        if(convertView == null){
            holder = new RebateIssueViewHolder();
            convertView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_fafang_ffcg");
            holder.titleView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView , ("mixsdk_item_fafang_ffcg_title"));
            holder.numView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView , ("mixsdk_item_fafang_ffcg_num"));
            holder.timeView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView , ("mixsdk_item_fafang_dff_time"));
            holder.copyButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView , ("mixsdk_item_fafang_dff_copy"));
            holder.emailButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView , ("mixsdk_item_fafang_dff_sendemail"));
            holder.groupLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(convertView , ("mixsdk_item_fafang_ffcg_group_layout"));
            holder.groupNameView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView , ("mixsdk_item_fafang_ffcg_group_name"));
            convertView.setTag(holder);
        }else{
            holder = (RebateIssueViewHolder) convertView.getTag();
        }

        RebateIssueItemBean item = items.get(position);

        holder.titleView.setText(item.getPropName());
        // The quantity is formatted with %d into the fixed label.
        holder.numView.setText(String.format("道具数量：%d", item.getPropNum()));
        holder.timeView.setText(item.getUpdateTime());
        // An empty or null group name hides the whole group layout.
        if (!TextUtils.isEmpty(item.getBelongPropGroupName())){
            holder.groupLayout.setVisibility(View.VISIBLE);
            holder.groupNameView.setText("【"+ item.getBelongPropGroupName()+"】");
            // Set on each bind, so the captured position matches the item now shown.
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

        if (item.getIssueType() == 3){//激活码：
            holder.copyButton.setVisibility(View.VISIBLE);
            holder.emailButton.setVisibility(View.GONE);
            // Issue type 3 shows copy and hides email; every other type shows email.
            holder.copyButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The code is read from the list at click time, so it belongs to the item at
                    // that position when tapped.
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    String actCode = items.get(position).getActivationCodes();
                    ClipData clip = ClipData.newPlainText("Label", actCode);
                    // When no clipboard service is returned, nothing is copied and no message is
                    // shown.
                    if (clipboard != null) {

                        clipboard.setPrimaryClip(clip);
                        DetailNavigator.getInstance().showMessage(mContext, "激活码为：" + actCode);
                    }
                }
            });
        }else{
            holder.copyButton.setVisibility(View.GONE);
            holder.emailButton.setVisibility(View.VISIBLE);
            // Clearing the listener keeps a view reused from an issue type 3 row from copying
            // another item's code.
            holder.copyButton.setOnClickListener(null);
        }

        return convertView;
    }
}
