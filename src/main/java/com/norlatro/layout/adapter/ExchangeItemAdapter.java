/*
 * Lists exchangeable items, each row with a quantity field and minus and plus buttons, and keeps
 * each item's chosen count in the shared items list. Button clicks only rewrite the field's text;
 * the row's QuantityTextWatcher then parses it, caps it at the item's redeem count unless its
 * limit type is 1, stores it with setSelectNum, updates both button icons and calls
 * sendSelectionBroadcast. That broadcast carries the point total and the number of items chosen,
 * and it also unlocks the buttons that a click locked through the shared clickable flag.
 * focusedPosition carries the last touched field across redraws so getView can give it focus back.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.bean.welfare.ExchangItemInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.fragment.welfare.WelfareIntegralFragment;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ExchangeItemAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ExchangItemInfo> items;
    /**
     * Set false by a minus click or a capped plus click, and set back to true only in
     * sendSelectionBroadcast, so taps made before the watcher has stored and broadcast the
     * previous change are dropped.
     */
    private boolean clickable = true;//默认可点击
    /**
     * Row index of the quantity field last touched, read from that field's tag; -1 matches no row,
     * so no field is refocused until one is touched.
     */
    private int focusedPosition = -1;

    /**
     * Receives action 1 with the item when a row's gift detail text is tapped.
     */
    private ActionCallBack callback;


    /**
     * Returns the adapter's own list, so each item's selectNum reflects what the quantity fields
     * have stored.
     */
    public ArrayList<ExchangItemInfo> getItems(){
        return items;
    }

    /**
     * Sums required points times selected count over all items. Double.toString keeps the decimal
     * text of the price rather than its binary value. Example: 12.5 × 3 plus 0.1 × 2 gives
     * "37.70"; the sum is rounded half up to two decimals, so 0.125 × 1 gives "0.13". totalNums
     * is then 2, because it counts items, not units.
     */
    private void sendSelectionBroadcast(){
        BigDecimal data_sum = new BigDecimal("0.00");
        int totalNums = 0;
        for (ExchangItemInfo s : items) {
           if (s.getSelectNum() > 0){
               BigDecimal data_quantity = new BigDecimal(Integer.toString(s.getSelectNum()));
               BigDecimal data_price = new BigDecimal(Double.toString(s.getRequiredPoints()));
               data_sum = data_sum.add(data_price.multiply(data_quantity));
               totalNums++;
           }
        }
        // Rounding happens once, on the exact sum, not per item.
        data_sum = data_sum.setScale(2, BigDecimal.ROUND_HALF_UP);
        String totalStr = data_sum.toString();

        // The action string is the receiver class's full name, so only receivers registered for
        // that action get the totals.
        Intent intent = new Intent();
        intent.setAction(WelfareIntegralFragment.MoneyChangeBroadcastReceiver.class.getName());
        intent.putExtra("select_money_num", totalStr);
        intent.putExtra("select_exchange_num", totalNums);
        mContext.sendBroadcast(intent);

        // Reached after every stored count, this unlocks the minus and plus buttons again.
        clickable = true;
    }

    /**
     * Keeps the caller's list by reference and redraws; focusedPosition is left as it was.
     */
    public void setItems(ArrayList<ExchangItemInfo> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }



    public ExchangeItemAdapter(Context context,ArrayList<ExchangItemInfo> gifts, ActionCallBack callback) {
        this.mContext = context;
        this.items = gifts;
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

    /**
     * Each holder owns one QuantityTextWatcher, attached once when its row view is created;
     * setPosition and bind point it at the item the reused view now shows.
     */
    class ExchangeViewHolder {
        TextView nameView;
        TextView typeView, moneyView;
        EditText numberEdit;
        ImageView subtractButton;
        ImageView addButton;
        TextView giftDetailView;
        TextView remainingCountView;
        QuantityTextWatcher quantityWatcher;

        public void bind(EditText editText, ImageView addButton, ImageView subtractButton) {
            this.quantityWatcher.setEditText(editText);
            this.quantityWatcher.setAddButton(addButton);
            this.quantityWatcher .setSubtractButton(subtractButton);
        }

        public void setPosition(int pos) {
            this.quantityWatcher.setPosition(pos);
        }
    }



    /**
     * Builds a row on first use and otherwise reuses it, then fills it from the item at position
     * and rebuilds icons, tags and focus from that item's state.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ExchangeViewHolder holder ;
        if(convertView == null){
            holder = new ExchangeViewHolder();
            convertView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_apply_welfare");
            holder.nameView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView , ("mixsdk_tv_apply_welfare_name"));
            holder.typeView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, ("mixsdk_tv_apply_welfare_type"));
            holder.moneyView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView , ("mixsdk_tv_apply_welfare_money"));
            holder.subtractButton = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView , ("mixsdk_apply_subtract"));
            holder.addButton = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView , ("mixsdk_apply_add"));
            holder.giftDetailView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView , ("mixsdk_tv_apply_gift_detail"));
            holder.remainingCountView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, ("mixsdk_tv_apply_welfare_count"));

            holder.quantityWatcher = new QuantityTextWatcher();
            // The watcher needs its position before the text is set further down, since setting
            // text calls it.
            holder.setPosition(position);
            holder.numberEdit = (EditText) ReflectResource.getInstance(mContext).getWidgetView(convertView , ("mixsdk_et_apply_num"));
            // Returning false lets the field still take the touch and show its cursor; the tag
            // read here is the row index set further down in getView.
            holder.numberEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    focusedPosition = (int) v.getTag();
                    return false;
                }
            });
            holder.subtractButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clickable) {
                        return;
                    }
                    int number = 0;
                    // An empty field counts as 0.
                    int current = holder.numberEdit.length() == 0 ? 0 : Integer.parseInt(holder.numberEdit.getText().toString());
                    // At 0 nothing changes and clickable stays true.
                    if (current > 0) {
                        clickable = false;
                        number = current - 1;
                        // The new text fires the watcher, which stores the count and broadcasts,
                        // unlocking the buttons.
                        holder.numberEdit.setText("" + number);
                    }
                }
            });
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clickable) {
                        return;
                    }
                    int number = 0;
                    // The index comes from the button's tag, refreshed on each bind, because this
                    // listener stays with the view when it is reused for another item.
                    int pos = (int) holder.addButton.getTag();
                    int current = holder.numberEdit.length() == 0 ? 0 : Integer.parseInt(holder.numberEdit.getText().toString());
                    // Limit type 1 has no upper bound and does not lock the buttons; otherwise,
                    // with a redeem count of 3, a field at 3 ignores the click and a field at 2
                    // locks and becomes 3.
                    if (items.get(pos).getLimitType() == 1) {
                        number = current + 1;
                        holder.numberEdit.setText(number + "");
                    } else {
                        if (current >= items.get(pos).getRedeemCount()) {
                            return;
                        }
                        clickable = false;
                        number = current + 1;
                        holder.numberEdit.setText(number + "");
                    }

                }
            });
            // Added only when the view is created, so a reused row never gets a second watcher.
            holder.numberEdit.addTextChangedListener(holder.quantityWatcher);
            // The holder is kept under a keyed tag using the quantity field's resource id, and
            // read back with the same key below.
            convertView.setTag(ReflectResource.getInstance(mContext).getWidgetViewID("mixsdk_et_apply_num"), holder);
        }else{
            holder = (ExchangeViewHolder) convertView.getTag(ReflectResource.getInstance(mContext).getWidgetViewID("mixsdk_et_apply_num"));
            // Repointing the watcher before the quantity text is set keeps the value it reads
            // written into this item, not into the one the view showed before.
            holder.setPosition(position);
        }

        holder.nameView.setText(items.get(position).getPropName());
        holder.typeView.setText(items.get(position).getPropType());
        holder.moneyView.setText(String.format("%.2f", items.get(position).getRequiredPoints()));
        // This text change runs the watcher, which stores the same count again and, when it is
        // within the limit, sends a broadcast for each row drawn.
        holder.numberEdit.setText("" + items.get(position).getSelectNum());
        // The remaining count is shown only for items with a positive limit quantity.
        if (items.get(position).getLimitQuantity() > 0){
            holder.remainingCountView.setText("剩余次数：" + items.get(position).getRedeemCount());
            holder.remainingCountView.setVisibility(View.VISIBLE);
        }else {
            holder.remainingCountView.setVisibility(View.GONE);
        }

        //确定多个holder的tag  方便复用之后的holder，避免受复用影响
        holder.numberEdit.setTag(position);
        holder.subtractButton.setTag(position);
        holder.addButton.setTag(position);

        holder.bind(holder.numberEdit, holder.addButton, holder.subtractButton);
        // The add2 icon marks that one more can be added: always for limit type 1, else only while
        // the redeem count exceeds the selection, so redeem count 5 with 5 selected shows the
        // plain icon. The watcher repeats this rule.
        if (items.get(position).getLimitType() == 1 || (items.get(position).getRedeemCount() > 0 && items.get(position).getRedeemCount() > items.get(position).getSelectNum())) {
            holder.addButton.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_apply_num_add2"));
        }else{
            holder.addButton.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_apply_num_add"));
        }

        // subtract2 shows whenever at least one is selected, the same test the watcher uses.
        if (items.get(position).getSelectNum() > 0){
            holder.subtractButton.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_apply_num_subtract2"));
        }else{
            holder.subtractButton.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_apply_num_subtract"));
        }

        if (items.get(position).isPropGroupFlag()){
            holder.giftDetailView.setVisibility(View.VISIBLE);
            // A new listener is set on every bind so the position it captures matches the item the
            // reused row now shows.
            holder.giftDetailView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                   callback.onActionResult(1, items.get(position));
                }
            });
        }else{
            holder.giftDetailView.setVisibility(View.GONE);
        }

        // Only the row last touched gets focus, with the cursor at the end; every other row clears
        // it so a reused view does not keep focus for a different item.
        if(focusedPosition ==position){
            //回复焦点
            holder.numberEdit.requestFocus();
            //保持光标所在的EditText文字位于最后边
            holder.numberEdit.setSelection(holder.numberEdit.getText().length());
        } else {
            holder.numberEdit.clearFocus();
        }


        return convertView;
    }

    /**
     * One per row view, it turns any change of the quantity text into a stored count; its position
     * and views are set through the holder before the text changes.
     */
    class QuantityTextWatcher implements TextWatcher {
        private int mPosition;
        private EditText editText;
        private ImageView subtractButton;
        private ImageView addButton;

        public void setEditText(EditText editText){
            this.editText = editText;
        }

        public void setPosition(int position){
            mPosition = position;
        }

        public void setAddButton(ImageView addButton) {
            this.addButton = addButton;
        }

        public void setSubtractButton(ImageView subtractButton) {
            this.subtractButton = subtractButton;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty or blank field is ignored, so clearing it keeps the last stored count.
            if (s == null || s.toString().trim().length() <=0){
                return;
            }
            ExchangItemInfo selectedInfo = null;
            selectedInfo = items.get(mPosition);
            if(selectedInfo == null){
                return;
            }
            int num = Integer.parseInt(s.toString());
            // With a limit type other than 1 and redeem count 2, typing 5 rewrites the field to 2;
            // that change runs this method again, which stores 2 and broadcasts.
            if (selectedInfo.getLimitType() == 1 || num <= selectedInfo.getRedeemCount()) {
                items.get(mPosition).setSelectNum(num);
                sendSelectionBroadcast();


            }else {
                // clamp to the remaining redeem count
                editText.setText(""+selectedInfo.getRedeemCount());
            }
            // The icons below use num as read by this call, which after a cap is the typed value
            // rather than the stored one.
            if (num > 0){
                if (subtractButton != null)
                    subtractButton.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_apply_num_subtract2"));
            }else{
                if (subtractButton != null)
                    subtractButton.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_apply_num_subtract"));
            }

            // Same add-icon rule as in getView.
            if (selectedInfo.getLimitType() == 1 || (selectedInfo.getRedeemCount() > 0 && selectedInfo.getRedeemCount() > num)) {
                if (addButton != null)
                    addButton.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_apply_num_add2"));
            }else{
                if (addButton != null)
                    addButton.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_apply_num_add"));
            }

        }
    }
}
