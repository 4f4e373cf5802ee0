/*
 * Lists ServiceNameItemInfo records as rows that show an alias server name, an apply time, a
 * status icon and, for one status, a reason line with its label. getView inflates the row layout
 * by resource name only when no recycled view is offered and keeps the five widgets in a
 * ServiceNameHolder tag. It rebinds every field from the item at that position. setServiceNames
 * replaces the list and asks the view to redraw.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.bean.welfare.ServiceNameItemInfo;

import java.util.ArrayList;

public class ServiceNameAdapter extends BaseAdapter {
    private Context mContext;
    ArrayList<ServiceNameItemInfo> serviceNames;

    public ServiceNameAdapter(Context context, ArrayList<ServiceNameItemInfo> serviceNames) {
        this.mContext = context;
        this.serviceNames = serviceNames;
    }

    public void setServiceNames(ArrayList<ServiceNameItemInfo> serviceNames) {
        this.serviceNames = serviceNames;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return serviceNames.size();
    }

    @Override
    public Object getItem(int position) {
        return this.serviceNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceNameHolder holder;
        if (convertView == null) {
            holder = new ServiceNameHolder();
            convertView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_apply_service_name");
            holder.serviceNameView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_welfare_service_name");
            holder.applyTimeView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_welfare_apply_time");
            holder.errorMessageView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_welfare_err_msg");
            holder.rejectedLabelView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_temp001");
            holder.statusIcon = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_iv_welfare_status");
            convertView.setTag(holder);
        } else {
            holder = (ServiceNameHolder) convertView.getTag();
        }
        ServiceNameItemInfo serviceName = serviceNames.get(position);
        holder.serviceNameView.setText(serviceName.getAliasServerName());
        holder.applyTimeView.setText(serviceName.getApplyTime());
        // The reason text is filled on every bind, even while hidden. Through string
        // concatenation, a null remark becomes the literal text null after the prefix.
        holder.errorMessageView.setText("原因：" + serviceName.getRemark());
        // Both reason widgets are hidden first, so a recycled row that last showed a status-2 item
        // does not keep them visible. Only the status-2 branch below shows them again.
        holder.rejectedLabelView.setVisibility(View.GONE);
        holder.errorMessageView.setVisibility(View.GONE);
        // Statuses 1, 2 and 3 each get their own icon. Status 0 and every other value share the
        // dsh icon, so status 5 looks the same as status 0.
        int status = serviceName.getStatus();
        if (status != 0) {
            if (serviceName.getStatus() == 1) {
                holder.statusIcon.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_welfare_status_ytg"));
            } else if (serviceName.getStatus() == 2) { //已驳回
                holder.rejectedLabelView.setVisibility(View.VISIBLE);
                holder.errorMessageView.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_welfare_status_ybh"));
            } else if (serviceName.getStatus() == 3) { //已发放
                holder.statusIcon.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_welfare_status_yff"));
            } else { //待审核
                holder.statusIcon.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_welfare_status_dsh"));
            }

        } else {
            holder.statusIcon.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_welfare_status_dsh"));

        }
        return convertView;
    }

    /**
     * Widget references are looked up once per inflated row, so later binds skip the resource
     * lookups.
     */
    class ServiceNameHolder {
        TextView serviceNameView;
        TextView applyTimeView;
        TextView errorMessageView;
        TextView rejectedLabelView;
        ImageView statusIcon;
    }
}
