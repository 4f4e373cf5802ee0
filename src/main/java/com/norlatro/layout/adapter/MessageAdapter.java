/*
 * Reads the caller's message list live in getCount and getView. Each row finds its three text
 * views once by resource name, keeps them in a holder tag, and refills them from the message at
 * that position on every bind.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.bean.BannedMessageBean;

import java.util.ArrayList;

/**
 * Rows of the message centre: title, time and content of each account message.
 */
public class MessageAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Held by reference, not copied.
     */
    private final ArrayList<BannedMessageBean.Message> messages;

    /**
     * Keeps the caller's list; call notifyDataSetChanged after changing it.
     */
    public MessageAdapter(Context context, ArrayList<BannedMessageBean.Message> messages) {
        this.mContext = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageHolder holder;
        if (convertView == null) {
            // A new row is inflated and its views are looked up once; recycled rows skip the
            // lookups.
            holder = new MessageHolder();
            convertView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_adapter_message");
            holder.titleText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_message_title");
            holder.timeText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_message_time");
            holder.contentText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_message_content");
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder from setTag.
            holder = (MessageHolder) convertView.getTag();
        }
        BannedMessageBean.Message message = messages.get(position);
        holder.titleText.setText(message.getTitle());
        holder.timeText.setText(message.getTime());
        holder.contentText.setText(message.getContent());
        return convertView;
    }

    /**
     * An inner (non-static) class, so each holder keeps a reference to its adapter.
     */
    class MessageHolder {
        TextView titleText;
        TextView timeText;
        TextView contentText;
    }
}
