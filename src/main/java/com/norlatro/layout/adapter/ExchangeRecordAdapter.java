/*
 * Binds each record to a recycled row. The first use of a row inflates it by resource name and
 * stores its four text views in a holder kept as the row's tag; later uses read the holder back.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.bean.welfare.ExchangeRecordItemInfo;

import java.util.ArrayList;

/**
 * Rows of exchange records: time, the items taken, the points spent and the issue status. The
 * list is the caller's own; it calls notifyDataSetChanged after changing it.
 */
public class ExchangeRecordAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ExchangeRecordItemInfo> records;

    public ExchangeRecordAdapter(Context context, ArrayList<ExchangeRecordItemInfo> records) {
        this.mContext = context;
        this.records = records;
    }

    /**
     * Typed access for callers; a position outside the list throws.
     */
    public ExchangeRecordItemInfo getRecordItem(int position) {
        return records.get(position);
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return getRecordItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordHolder holder;
        if (convertView == null) {
            convertView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_exchange_record");
            holder = new RecordHolder();
            holder.timeView = ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_exchange_record_time");
            holder.propsView = ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_exchange_record_props");
            holder.pointsView = ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_exchange_record_points");
            holder.statusView = ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_exchange_record_status");
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder from setTag.
            holder = (RecordHolder) convertView.getTag();
        }
        ExchangeRecordItemInfo record = records.get(position);
        holder.timeView.setText(record.getChangeTime());
        holder.propsView.setText(record.getPropSummary());
        // Points are shown as a deduction with two decimals in the default locale, e.g. 12.5
        // becomes "-12.50".
        holder.pointsView.setText(String.format("-%.2f", record.getTotalPoints()));
        holder.statusView.setText(record.getIssueStatusName());
        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    private static class RecordHolder {
        TextView timeView;
        TextView propsView;
        TextView pointsView;
        TextView statusView;
    }
}
