/*
 * Shows one row per exclusive coin entry with the game name, a fixed coin label and the coin
 * amount, and gives each row a left flag image that cycles through three drawables by position.
 * Row views are built once from a layout loaded by name and reused through a holder kept in the
 * view's tag.
 */
package com.norlatro.layout.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.bean.ExclusiveCoinInfo;

import java.util.ArrayList;

public class ExclusiveCoinAdapter extends BaseAdapter {
    Context mContext;
    /**
     * The caller's list is kept as given; getCount and getView read it directly, so changes to it
     * show after the list is redrawn.
     */
    ArrayList<ExclusiveCoinInfo> coins ;
    public ExclusiveCoinAdapter(Context ctx, ArrayList<ExclusiveCoinInfo> data){
        mContext = ctx;
        coins = data;
    }
    @Override
    public int getCount() {
        return coins.size();
    }

    @Override
    public Object getItem(int position) {
        return coins.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("Range")
    public View getView(final int position, View convertView, ViewGroup parent) {
        // On reuse the holder stored by setTag below is read back, so widgets are looked up only
        // when the view is first created.
        ExclusiveCoinViewHolder holder ;
        if(convertView == null){
            holder = new ExclusiveCoinViewHolder();
            convertView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_adapter_exclusive_coin");
            holder.bodyLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(convertView , ("mixsdk_llay_item_body"));
            holder.leftFlagView = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView , ("mixsdk_iv_excoin_left_flag"));
            holder.gameNameView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView , ("mixsdk_tv_item_gname"));
            holder.coinNameView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView , ("mixsdk_tv_item_coin_name"));
            holder.coinNumView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView , ("mixsdk_tv_item_coin_num"));
            convertView.setTag(holder);
        }else{
            holder = (ExclusiveCoinViewHolder) convertView.getTag();
        }


        ExclusiveCoinInfo data = coins.get(position);

        holder.gameNameView.setText(data.getPidName());
        // The label is fixed text; only the name and amount come from the item.
        holder.coinNameView.setText("专属币：");
        holder.coinNumView.setText(data.getCoinNum());

        //check the position to set the same leftView flag color
        if (position%3 == 0){
            // position % 3 picks the flag, so rows 0, 3 and 6 get c1 and row 4 gets c2; each bind
            // sets one, so a reused view never keeps the previous row's flag.
            holder.leftFlagView.setBackground(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_left_flag_c1"));
        }else if (position%3 == 1){
            holder.leftFlagView.setBackground(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_left_flag_c2"));
        }else if (position%3 == 2){
            holder.leftFlagView.setBackground(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_left_flag_c3"));
        }

        return convertView;
    }

    /**
     * Holds the widgets found when the row was created.
     */
    class ExclusiveCoinViewHolder{
        LinearLayout bodyLayout;
        ImageView leftFlagView;
        TextView gameNameView;
        TextView coinNameView, coinNumView;
    }
}
