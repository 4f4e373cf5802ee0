/*
 * Binds received gift records to reusable rows whose views are cached in a holder. Each bind
 * refills the texts and replaces the copy button's listener with one tied to that position's gift.
 * setGifts swaps in a whole new list and refreshes; otherwise the constructor's list is read live.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.bean.MyGiftInfo;

import java.util.ArrayList;

/**
 * Rows of the gift packs the user received: name, content, code, time and a copy button that
 * hands the code to the listener.
 */
public class MyGiftAdapter extends BaseAdapter {

    /** Receives the code of the row whose copy button was tapped. */
    public interface OnCopyListener {
        void onCopy(String code);
    }

    private final Context mContext;
    /**
     * Not final, because setGifts replaces it.
     */
    private ArrayList<MyGiftInfo> gifts;
    private final OnCopyListener copyListener;

    public MyGiftAdapter(Context context, ArrayList<MyGiftInfo> gifts, OnCopyListener copyListener) {
        this.mContext = context;
        this.gifts = gifts;
        this.copyListener = copyListener;
    }

    /**
     * Swaps the reference and redraws the list at once.
     */
    public void setGifts(ArrayList<MyGiftInfo> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftHolder holder;
        // A new row is inflated and its five views are looked up once; recycled rows reuse the
        // holder.
        if (convertView == null) {
            holder = new GiftHolder();
            convertView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_adapter_my_gift");
            holder.nameText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_gift_name");
            holder.contentText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_gift_content");
            holder.codeText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_gift_code");
            holder.timeText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_gift_time");
            holder.copyText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_gift_copy");
            convertView.setTag(holder);
        } else {
            holder = (GiftHolder) convertView.getTag();
        }
        final MyGiftInfo gift = gifts.get(position);
        holder.nameText.setText(gift.getGiftName());
        holder.contentText.setText(gift.getGiftContent());
        // Prefixed labels, e.g. code "ABC123" shows as "兑换码：ABC123".
        holder.codeText.setText(new StringBuilder("兑换码：").append(gift.getGiftCode()));
        holder.timeText.setText(new StringBuilder("领取时间：").append(gift.getGetTime()));
        // Rows are recycled, so the listener is set on every bind. It holds this position's gift,
        // so copy hands over the code now shown, not one from an earlier use of the row.
        holder.copyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, a tap on copy does nothing.
                if (copyListener != null) {
                    copyListener.onCopy(gift.getGiftCode());
                }
            }
        });
        return convertView;
    }

    /**
     * An inner (non-static) class, so each holder keeps a reference to its adapter.
     */
    class GiftHolder {
        TextView nameText;
        TextView contentText;
        TextView codeText;
        TextView timeText;
        TextView copyText;
    }
}
