/*
 * Shows a list of NoticeInfo titles, one TextView per row, and styles the selected notice
 * differently from the rest. Rows are inflated by resource name once, and their title view is
 * cached in a NoticeHolder tag. setNotices swaps the list and triggers a redraw.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.bean.NoticeInfo;

import java.util.ArrayList;

public class NoticeAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<NoticeInfo> notices;

    public NoticeAdapter(Context context, ArrayList<NoticeInfo> noticeInfos) {
        mContext = context;
        notices = noticeInfos;
    }

    public void setNotices(ArrayList<NoticeInfo> notices) {
        this.notices = notices;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object getItem(int position) {
        return this.notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeHolder holder;
        if (convertView == null) {
            convertView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_adapter_notice_list");
            holder = new NoticeHolder();
            holder.mTvTitle = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_title");
            convertView.setTag(holder);
        } else {
            holder = (NoticeHolder) convertView.getTag();
        }
        NoticeInfo noticeInfo = notices.get(position);
        // Colour and weight are set in both branches because recycled rows carry the previous
        // item's style. Selected titles are white and bold; the others use 0xFF96C1FD at normal
        // weight.
        if (noticeInfo.isSelected()) {
            holder.mTvTitle.setTextColor(Color.parseColor("#FFFFFF"));
            holder.mTvTitle.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        } else {
            holder.mTvTitle.setTextColor(0xFF96C1FD);
            holder.mTvTitle.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        }
        // Selection is read from each item, so moving the highlight means updating the items'
        // flags and then redrawing, for example through setNotices.
        holder.mTvTitle.setText(noticeInfo.getTitle());
        return convertView;
    }

    class NoticeHolder {
        TextView mTvTitle;
    }
}
