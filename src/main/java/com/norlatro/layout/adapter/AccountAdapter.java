/*
 * Backs a list of saved login accounts, where each row shows the account name and a delete icon.
 * The name is drawn in a color that depends on whether that account is the selected login. Rows
 * are inflated once by resource name through ReflectResource and are reused through a view holder
 * kept in the row's tag. Deleting a row removes the account from the persistent cache and from the
 * list passed in. It then reports the remaining account to the DetailNavigator account listener
 * when zero or one account is left.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.data.AccountCacheManager;
import com.norlatro.layout.manager.DetailNavigator;

import java.util.List;

public class AccountAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds the caller's own list rather than a copy, so a deletion in getView also removes the
     * entry from the caller's list.
     */
    private List<UserInfo> accounts;

    /**
     * Uses List.get, so a position outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public UserInfo getUserInfo(int position){
        return accounts.get(position);
    }

    public AccountAdapter(Context context, List<UserInfo> accounts) {
        this.mContext = context;
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return getUserInfo(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so every later row's id shifts down by one after a
        // deletion.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AccountViewHolder viewHolder;
        // A row is built only when the ListView offers no recycled view, and its holder goes into
        // the tag so that reuse skips the name lookups.
        if (convertView == null) {
            viewHolder = new AccountViewHolder();
            View rootView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_pop_select_account");

            viewHolder.textView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(rootView, "mixsdk_item_pop_select_account_tv_name");
            viewHolder.deleteIcon = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(rootView,"mixsdk_item_pop_select_account_iv_delete");

            rootView.setTag(viewHolder);
            convertView = rootView;
        } else {
            viewHolder = (AccountViewHolder) convertView.getTag();
        }

        UserInfo item = accounts.get(position);
        // Both branches set a color because a recycled row may still carry the other account's
        // color.
        if(item.isLoginSelect()){
            viewHolder.textView.setTextColor(ReflectResource.getInstance(mContext).getColor("mixsdk_color_blue_4894ff"));
        }else{
            viewHolder.textView.setTextColor(ReflectResource.getInstance(mContext).getColor("mixsdk_color_gray_8b8e99"));
        }
        viewHolder.textView.setText(item.getAccount());

        viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remove the account from the local cache, then refresh the list and the remaining login account
                AccountCacheManager cacheManager = new AccountCacheManager(mContext);
                // The cache is updated and saved first because the account name is read from
                // accounts.get(position), which would point elsewhere once the entry is removed
                // below.
                cacheManager.removeAccount(accounts.get(position).getAccount());
                cacheManager.save();
                accounts.remove(position);
                notifyDataSetChanged();
                // The listener is notified only when zero or one account remains: zero sends
                // (null, null), and one sends that account's name and password. For example,
                // deleting one of three accounts leaves two, and no callback is made.
                if(DetailNavigator.getInstance().getAccountListener() != null){
                    if(accounts.size() == 0){
                        DetailNavigator.getInstance().getAccountListener().onAccountChanged(null, null);
                    }else if(accounts.size() == 1){
                        DetailNavigator.getInstance().getAccountListener().onAccountChanged(accounts.get(0).getAccount(), accounts.get(0).getPassword());
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Keeps the two widgets found by name so that recycled rows avoid looking them up again.
     */
    class AccountViewHolder {
        TextView textView;
        ImageView deleteIcon;
    }
}
