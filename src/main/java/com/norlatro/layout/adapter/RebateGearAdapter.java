/*
 * Feeds a list view with rebate gear rows taken from a list of RebateGearItemBean, picking one of
 * five row layouts from each item's adapter item type. getView dispatches on that type to one
 * create method. That method inflates a layout by name through ReflectResource on first use, keeps
 * a matching holder in the view's tag, then binds the item. Every create method first calls
 * bindOperationState to fill the price and action widgets all holders inherit, then fills widgets
 * only its own layout has. Taps go to the apply, check or collect callback with the bound item;
 * status-area taps open DetailNavigator.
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
import com.norlatro.layout.bean.welfare.RebateGearItemBean;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.manager.DetailNavigator;
import com.norlatro.layout.util.NumberTextFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RebateGearAdapter extends BaseAdapter {

    /**
     * Used both to look up layouts and widgets through ReflectResource and to open DetailNavigator
     * from status-area taps; the inner holders are non-static so they can read it.
     */
    private Context mContext;
    /**
     * Backs getCount and getGearItem directly, so it must be non-null before the list first asks
     * for a count.
     */
    private List<RebateGearItemBean> items;
    /**
     * Called with 1 and the bound item when the request button is tapped for opt types 1 and 3.
     */
    private ActionCallBack applyCallback;
    /**
     * Called with 1 and the bound item when the check button is tapped for opt types 2 and 3.
     */
    private ActionCallBack checkCallback;
    /**
     * Called with 1 and the bound item when the collect text is tapped for opt type 6.
     */
    private ActionCallBack collectCallback;

    /**
     * Shared by every row to render amounts with exactly two decimals, e.g. 30 becomes 30.00 and
     * 12.5 becomes 12.50.
     */
    private DecimalFormat priceFormat;

    public RebateGearAdapter(Context context, List<RebateGearItemBean> items,
                             ActionCallBack applyCallback, ActionCallBack checkCallback,
                             ActionCallBack collectCallback) {

        // The list reference is stored as given rather than copied, so later changes to the
        // caller's list appear on the next rebind.
        this.mContext = context;
        this.items = items;
        this.applyCallback = applyCallback;
        this.checkCallback = checkCallback;
        this.collectCallback = collectCallback;

        priceFormat = new DecimalFormat("0.00");
    }

    /**
     * Replaces the whole data set and asks attached views to rebind, so callers pass the full list
     * rather than only the changed items.
     */
    public void setItems(ArrayList<RebateGearItemBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean itself, so callers can cast the result back to RebateGearItemBean.
        return getGearItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the item when
        // setItems reorders data.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The bean decides its own row layout; the value has to fall in 0 to 4 to match
        // getViewTypeCount and the cases in getView.
        RebateGearItemBean item = getGearItem(position);
        return item.getAdapterItemType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each case hands off to one create method; because the list recycles views per type, a
        // convertView reaching a method was built by that same method.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                return createJustLineView(position, convertView, parent);

            case 1:
                return createFafangStatusView(position, convertView, parent);

            case 2:
                return createQfgmView(position, convertView, parent);

            case 3:
                return createJustLineCumulateView(position, convertView, parent);

            case 4:
                return createFafangStatusCumulateView(position, convertView, parent);
        }
        // Reached only for a type value outside 0 to 4.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of cases in getView so that type values 0 to 4 each get their own
        // recycle pool.
        return 5;
    }

    private View createJustLineView(int position, View convertView, ViewGroup parent) {
        // First use of a row: inflate the layout by name and resolve its widgets once into a
        // holder kept in the tag, so later binds skip the name lookups.
        if (convertView == null) {
            convertView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_act_detail_just_line");
            convertView.setTag(new JustLineViewHolder(convertView));
        }
        // The instanceof test guards the cast; a view whose tag holds some other object is
        // returned as it is, without binding.
        if (convertView.getTag() instanceof JustLineViewHolder) {
            JustLineViewHolder holder = (JustLineViewHolder) convertView.getTag();
            RebateGearItemBean item = getGearItem(position);
            bindOperationState(item, holder);
        }
        return convertView;
    }

    private View createJustLineCumulateView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_act_detail_just_line_cumulate");
            convertView.setTag(new JustLineCumulateViewHolder(convertView));
        }
        if (convertView.getTag() instanceof JustLineCumulateViewHolder) {
            JustLineCumulateViewHolder holder = (JustLineCumulateViewHolder) convertView.getTag();
            RebateGearItemBean item = getGearItem(position);

            bindOperationState(item, holder);

            // Active type 30 swaps the cumulative-amount block for the purchase-count block and
            // all other types do the reverse; both visibilities are set each time because a
            // recycled row may carry the other state.
            if (item.getActiveType() == 30) {
                holder.leichongLayout.setVisibility(View.GONE);
                holder.repurchaseLayout.setVisibility(View.VISIBLE);

                // A range is shown when the bounds differ, e.g. numDown 3 and numUp 5 give
                // 累计购买第3次-第5次, while equal bounds such as 4 and 4 give 累计购买第4次.
                if (item.getNumDown() < item.getNumUp()) {
                    holder.repurchaseTipsText.setText(String.format("累计购买第%s次-第%s次", item.getNumDown(), item.getNumUp()));
                } else if (item.getNumDown() == item.getNumUp()) {
                    holder.repurchaseTipsText.setText(String.format("累计购买第%s次", item.getNumDown()));
                }

            } else {
                holder.leichongLayout.setVisibility(View.VISIBLE);
                holder.repurchaseLayout.setVisibility(View.GONE);
                // The amount is written only when non-empty; it is parsed as a double, so 1000
                // shows as 1000.00 and a non-numeric string throws NumberFormatException out of
                // getView.
                if (!TextUtils.isEmpty(item.getGearCumulateAmount())) {
                    double gearCumulateAmount = Double.parseDouble(item.getGearCumulateAmount());
                    holder.leichongPriceText.setText(priceFormat.format(gearCumulateAmount));
                }
            }
        }
        return convertView;
    }

    private View createFafangStatusView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_act_detail_and_fafang_status");
            convertView.setTag(new FafangStatusViewHolder(convertView));
        }
        if (convertView.getTag() instanceof FafangStatusViewHolder) {
            FafangStatusViewHolder holder = (FafangStatusViewHolder) convertView.getTag();
            RebateGearItemBean item = getGearItem(position);
            // The shared widgets are bound first; the issue counts below are written on every
            // bind, whatever the opt type.
            bindOperationState(item, holder);

            // 活动类型12、18不展示待发放
            if (item.getActiveType() == 12 || item.getActiveType() == 18) {
                // Visibility is set in both branches, so a recycled row that was hidden for type
                // 12 or 18 shows the count again when it is bound to another type.
                holder.unIssueText.setVisibility(View.GONE);
            } else {
                // 待发放
                holder.unIssueText.setVisibility(View.VISIBLE);
                holder.unIssueText.setText(NumberTextFormatter.formatCount(item.getUnIssueCount()));
            }

            // 发放中
            holder.ingIssueText.setText(NumberTextFormatter.formatCount(item.getIngIssueCount()));
            // 发放成功
            holder.successIssueText.setText(NumberTextFormatter.formatCount(item.getSuccessIssueCount()));
            // 发放失败
            holder.failIssueText.setText(NumberTextFormatter.formatCount(item.getFailIssueCount()));

            // 发放状态视图
            holder.fafangStatusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the adapter context is passed, not the tapped item, so every row's
                    // status area makes the same call.
                    DetailNavigator.getInstance().open(mContext);
                }
            });
        }
        return convertView;
    }

    private View createFafangStatusCumulateView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ReflectResource.getInstance(mContext)
                    .getLayoutView("mixsdk_item_act_detail_and_fafang_status_cumulate");
            convertView.setTag(new CumulateFafangViewHolder(convertView));
        }
        if (convertView.getTag() instanceof CumulateFafangViewHolder) {
            CumulateFafangViewHolder holder = (CumulateFafangViewHolder) convertView.getTag();
            RebateGearItemBean item = getGearItem(position);
            // Same issue-count binding as the non-cumulative status row, followed by either the
            // cumulative-amount or the repurchase block.
            bindOperationState(item, holder);

            // 活动类型12、18不展示待发放
            if (item.getActiveType() == 12 || item.getActiveType() == 18) {
                holder.unIssueText.setVisibility(View.GONE);
            } else {
                // 待发放
                holder.unIssueText.setVisibility(View.VISIBLE);
                holder.unIssueText.setText(NumberTextFormatter.formatCount(item.getUnIssueCount()));
            }

            // 发放中
            holder.ingIssueText.setText(NumberTextFormatter.formatCount(item.getIngIssueCount()));
            // 发放成功
            holder.successIssueText.setText(NumberTextFormatter.formatCount(item.getSuccessIssueCount()));
            // 发放失败
            holder.failIssueText.setText(NumberTextFormatter.formatCount(item.getFailIssueCount()));

            if (item.getActiveType() == 30) {
                // Unlike the just-line cumulative row, the amount block is made INVISIBLE rather
                // than GONE here, so it keeps its space in the layout while the repurchase block
                // shows.
                holder.leichongLayout.setVisibility(View.INVISIBLE);
                holder.repurchaseLayout.setVisibility(View.VISIBLE);

                if (item.getNumDown() < item.getNumUp()) {
                    holder.repurchaseTipsText.setText(String.format("累计购买第%s次-第%s次", item.getNumDown(), item.getNumUp()));
                } else {
                    // Every case where numDown is not below numUp lands here and shows a single
                    // count, e.g. 4 and 4 give 累计购买第4次 and 6 and 4 give 累计购买第6次.
                    holder.repurchaseTipsText.setText(String.format("累计购买第%s次", item.getNumDown()));
                }

            } else {
                holder.leichongLayout.setVisibility(View.VISIBLE);
                holder.repurchaseLayout.setVisibility(View.GONE);
                // 累充金额
                if (!TextUtils.isEmpty(item.getGearCumulateAmount())) {
                    // Same two-decimal formatting as the gear price; a parse failure propagates
                    // out of getView.
                    double gearCumulateAmount = Double.parseDouble(item.getGearCumulateAmount());
                    holder.leichongPriceText.setText(priceFormat.format(gearCumulateAmount));
                }
            }

            // 发放状态视图
            holder.fafangStatusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DetailNavigator.getInstance().open(mContext);
                }
            });
        }
        return convertView;
    }

    private View createQfgmView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_act_detail_qfgm");
            convertView.setTag(new QfgmViewHolder(convertView));
        }
        if (convertView.getTag() instanceof QfgmViewHolder) {
            QfgmViewHolder holder = (QfgmViewHolder) convertView.getTag();
            RebateGearItemBean item = getGearItem(position);
            // After the shared binding, the only extra line is the review summary, built from the
            // pass and reject counts, each run through NumberTextFormatter.formatCount.
            bindOperationState(item, holder);

            // 审核状态
            holder.verifyStatusText.setText(String.format("审核通过：%s  审核驳回：%s",
                    NumberTextFormatter.formatCount(item.getCheckSuccessCount()),
                    NumberTextFormatter.formatCount(item.getCheckFailCount())));
        }
        return convertView;
    }

    public RebateGearItemBean getGearItem(int position) {
        // There is no bounds check here: a position outside the list throws
        // IndexOutOfBoundsException, which the list avoids by staying below getCount.
        return items.get(position);
    }

    /**
     * Fills the widgets every holder has: first the gear price or activity name, then which of the
     * check, request, pending, confirmed and collect widgets show for the opt type. Each case sets
     * all of these visibilities because the holder may come from a recycled row that was bound to
     * another item.
     */
    private void bindOperationState(final RebateGearItemBean item, BaseViewHolder holder) {
        /* 档位金额为-1或为空时显示活动类型名称 */
        if ("-1".equals(item.getGearAmount()) || TextUtils.isEmpty(item.getGearAmount())) {
            // An amount of "-1" or an empty amount means there is no numeric gear, so the activity
            // type name takes the price slot and the yuan suffix is hidden.
            holder.priceText.setVisibility(View.VISIBLE);
            holder.yuanText.setVisibility(View.GONE);
            holder.priceText.setText(item.getActiveTypeName());
        } else {
            holder.priceText.setVisibility(View.VISIBLE);
            holder.yuanText.setVisibility(View.VISIBLE);

            // Parsed as a double and then formatted, e.g. "648" becomes 648.00; any non-numeric
            // string other than "-1" throws NumberFormatException.
            double gearAmount = Double.parseDouble(item.getGearAmount());
            holder.priceText.setText(priceFormat.format(gearAmount));
        }

        // Opt types 0 to 6 each pick one set of visible widgets; any other value leaves every
        // visibility as the row already had it.
        switch (item.getOptType()) {
            case 0:
                // Type 0 shows only the pending text.
                holder.checkButton.setVisibility(View.GONE);
                holder.requestButton.setVisibility(View.GONE);
                holder.pendingText.setVisibility(View.VISIBLE);
                holder.confirmedText.setVisibility(View.GONE);
                // collectText is null-checked in every case before use, so a holder whose collect
                // widget is null still binds.
                if (holder.collectText != null) {
                    holder.collectText.setVisibility(View.GONE);
                }

                break;
            case 1:
                // 申请
                holder.checkButton.setVisibility(View.GONE);
                holder.requestButton.setVisibility(View.VISIBLE);
                holder.pendingText.setVisibility(View.GONE);
                holder.confirmedText.setVisibility(View.GONE);

                if (holder.collectText != null) {
                    holder.collectText.setVisibility(View.GONE);
                }
                // The pending-application count is appended only when it is positive, so a count
                // of 0 or below gives the bare label.
                if (item.getUnApplyCount() > 0) {
                    holder.requestButton.setText("申请" + NumberTextFormatter.formatApplyCount(item.getUnApplyCount()));
                } else {
                    holder.requestButton.setText("申请");
                }
                // A fresh listener is set on every bind, so the tap reports the item this row
                // shows now and not one it showed before recycling.
                holder.requestButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyCallback.onActionResult(1, item);
                    }
                });
                break;

            case 2:
                // 审核
                holder.checkButton.setVisibility(View.VISIBLE);
                holder.requestButton.setVisibility(View.GONE);
                holder.pendingText.setVisibility(View.GONE);
                holder.confirmedText.setVisibility(View.GONE);

                if (holder.collectText != null) {
                    holder.collectText.setVisibility(View.GONE);
                }

                // For type 2 only the check button is shown and wired.
                holder.checkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkCallback.onActionResult(1, item);
                    }
                });

                break;

            case 3:
                // 审核和申请
                holder.checkButton.setVisibility(View.VISIBLE);
                holder.requestButton.setVisibility(View.VISIBLE);
                holder.pendingText.setVisibility(View.GONE);
                holder.confirmedText.setVisibility(View.GONE);

                if (holder.collectText != null) {
                    holder.collectText.setVisibility(View.GONE);
                }
                // Type 3 shows both buttons and uses the same count rule for the request label as
                // type 1.
                if (item.getUnApplyCount() > 0) {
                    holder.requestButton.setText("申请" + NumberTextFormatter.formatApplyCount(item.getUnApplyCount()));
                } else {
                    holder.requestButton.setText("申请");
                }
                holder.checkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkCallback.onActionResult(1, item);
                    }
                });
                holder.requestButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyCallback.onActionResult(1, item);
                    }
                });
                break;

            case 4:
                // Type 4 shows only the confirmed text.
                holder.checkButton.setVisibility(View.GONE);
                holder.requestButton.setVisibility(View.GONE);
                holder.pendingText.setVisibility(View.GONE);
                holder.confirmedText.setVisibility(View.VISIBLE);

                if (holder.collectText != null) {
                    holder.collectText.setVisibility(View.GONE);
                }
                break;
            case 5:
                // 全部隐藏
                holder.checkButton.setVisibility(View.GONE);
                // Type 5 hides every action widget.
                holder.requestButton.setVisibility(View.GONE);
                holder.pendingText.setVisibility(View.GONE);
                holder.confirmedText.setVisibility(View.GONE);

                if (holder.collectText != null) {
                    holder.collectText.setVisibility(View.GONE);
                }
                break;
            case 6:
                // 领取
                holder.checkButton.setVisibility(View.GONE);
                holder.requestButton.setVisibility(View.GONE);
                holder.pendingText.setVisibility(View.GONE);
                holder.confirmedText.setVisibility(View.GONE);

                // Without a collect widget the method returns here, which has the same effect as
                // break because nothing follows the switch.
                if (holder.collectText == null)
                    return;

                // Shown and wired to the collect callback with the current item.
                holder.collectText.setVisibility(View.VISIBLE);

                holder.collectText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        collectCallback.onActionResult(1, item);
                    }
                });
                break;
        }
    }

    /**
     * Fields every row layout has, so bindOperationState can work on any holder; each subclass
     * fills them from its own layout's widget names in its constructor.
     */
    private class BaseViewHolder {
        public TextView priceText;
        public TextView yuanText;
        public TextView checkButton;
        public TextView requestButton;
        public TextView pendingText;
        public TextView confirmedText;

        /**
         * The only shared field that bindOperationState null-checks before use.
         */
        public TextView collectText;
    }

    /**
     * Holder for type 1 rows; its constructor resolves every widget once, by name, from the view
     * it is given.
     */
    private class FafangStatusViewHolder extends BaseViewHolder {
        private LinearLayout fafangStatusLayout;
        // 待发放
        public TextView unIssueText;
        // 发放中
        public TextView ingIssueText;
        // 发放成功
        public TextView successIssueText;
        // 发放失败
        public TextView failIssueText;

        public FafangStatusViewHolder(View view) {
            // Each lookup goes through ReflectResource by name, so an id renamed in the layout
            // resource must be renamed here as well; the cast assumes the found view is a
            // LinearLayout.
            fafangStatusLayout = (LinearLayout) ReflectResource.getInstance(mContext)
                    .getWidgetView(view, "mixsdk_item_act_detail_and_fafang_status_fafang_status");

            priceText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_and_fafang_status_price");
            yuanText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_and_fafang_status_yuan");
            checkButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_and_fafang_status_check");
            requestButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_and_fafang_status_request");
            pendingText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_and_fafang_status_wdb");
            confirmedText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_and_fafang_status_ybgm");

            // 待发放
            unIssueText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_and_fafang_status_num_dff");
            // 发放中
            ingIssueText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_and_fafang_status_num_ffz");
            // 发放成功
            successIssueText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_and_fafang_status_num_ffcg");
            // 发放失败
            failIssueText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_and_fafang_status_num_ffsb");

            collectText = (TextView) ReflectResource.getInstance(mContext)
                    .getWidgetView(view, "mixsdk_item_act_detail_and_fafang_status_ljhq");
        }
    }

    /**
     * Holder for type 2 rows, adding the review summary text to the shared widgets.
     */
    private class QfgmViewHolder extends BaseViewHolder {
        // 审核状态
        public TextView verifyStatusText;

        public QfgmViewHolder(View view) {
            priceText = (TextView) ReflectResource.getInstance(mContext)
                    .getWidgetView(view, "mixsdk_item_act_detail_qfgm_price");
            yuanText = (TextView) ReflectResource.getInstance(mContext)
                    .getWidgetView(view, "mixsdk_item_act_detail_qfgm_yuan");
            checkButton = (TextView) ReflectResource.getInstance(mContext)
                    .getWidgetView(view, "mixsdk_item_act_detail_qfgm_check");
            requestButton = (TextView) ReflectResource.getInstance(mContext)
                    .getWidgetView(view, "mixsdk_item_act_detail_qfgm_request");
            pendingText = (TextView) ReflectResource.getInstance(mContext)
                    .getWidgetView(view, "mixsdk_item_act_detail_qfgm_wdb");
            confirmedText = (TextView) ReflectResource.getInstance(mContext)
                    .getWidgetView(view, "mixsdk_item_act_detail_qfgm_ybgm");
            verifyStatusText = (TextView) ReflectResource.getInstance(mContext)
                    .getWidgetView(view, "mixsdk_item_act_detail_qfgm_verify_status");

            collectText = (TextView) ReflectResource.getInstance(mContext)
                    .getWidgetView(view, "mixsdk_item_act_detail_qfgm_ljhq");
        }
    }

    /**
     * 累计档位（含发放状态）Holder
     */
    private class CumulateFafangViewHolder extends BaseViewHolder {
        /**
         * Its click listener is set on each bind in createFafangStatusCumulateView.
         */
        private LinearLayout fafangStatusLayout;
        // 累计金额
        public TextView leichongPriceText;
        // 待发放
        public TextView unIssueText;
        // 发放中
        public TextView ingIssueText;
        // 发放成功
        public TextView successIssueText;
        // 发放失败
        public TextView failIssueText;

        private LinearLayout leichongLayout;//累充金额的容器
        private LinearLayout repurchaseLayout;//累计购买次数的容器
        private TextView repurchaseTipsText; //累计购买档位次数的标题

        /**
         * Resolves both the amount and the repurchase containers so the bind can switch between
         * them for each item.
         */
        public CumulateFafangViewHolder(View view) {
            fafangStatusLayout = (LinearLayout) ReflectResource.getInstance(mContext)
                    .getWidgetView(view, "mixsdk_item_act_detail_and_fafang_status_cumulate_fafang_status");

            priceText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_and_fafang_status_cumulate_price");
            yuanText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_and_fafang_status_cumulate_yuan");
            checkButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_and_fafang_status_cumulate_check");
            requestButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_and_fafang_status_cumulate_request");
            pendingText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_and_fafang_status_cumulate_wdb");
            confirmedText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_and_fafang_status_cumulate_ybgm");

            // 待发放
            unIssueText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_and_fafang_status_cumulate_num_dff");
            // 发放中
            ingIssueText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_and_fafang_status_cumulate_num_ffz");
            // 发放成功
            successIssueText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_and_fafang_status_cumulate_num_ffcg");
            // 发放失败
            failIssueText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_and_fafang_status_cumulate_num_ffsb");

            leichongPriceText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_and_fafang_status_cumulate_price_leichong");
            collectText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_and_fafang_status_cumulate_ljhq");

            leichongLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_and_fafang_status_cumulate_leichong_layout");
            repurchaseLayout = (LinearLayout) ReflectResource.getInstance(mContext)
                    .getWidgetView(view, "mixsdk_item_act_detail_and_fafang_status_cumulate_repurchase_layout");
            repurchaseTipsText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_and_fafang_status_cumulate_repurchase_tips");
        }
    }

    /**
     * 累计档位Holder
     */
    private class JustLineCumulateViewHolder extends BaseViewHolder {
        // 累计金额
        public TextView leichongPriceText;
        private LinearLayout leichongLayout;//累充金额的容器
        private LinearLayout repurchaseLayout;//累计购买次数的容器
        private TextView repurchaseTipsText; //累计购买档位次数的标题

        /**
         * Same widgets as the cumulative status holder, without the issue counts and the status
         * area.
         */
        public JustLineCumulateViewHolder(View view) {
            priceText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_just_line_cumulate_price");
            yuanText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_just_line_cumulate_yuan");
            checkButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_just_line_cumulate_check");
            requestButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_just_line_cumulate_request");
            pendingText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_just_line_cumulate_wdb");
            confirmedText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_just_line_cumulate_ybgm");

            leichongPriceText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_just_line_cumulate_price_leichong");
            collectText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_just_line_cumulate_ljhq");

            leichongLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_just_line_cumulate_leichong_layout");
            repurchaseLayout = (LinearLayout) ReflectResource.getInstance(mContext)
                    .getWidgetView(view, "mixsdk_item_act_detail_just_line_cumulate_repurchase_layout");
            repurchaseTipsText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_just_line_cumulate_repurchase_tips");
        }
    }

    // 仅仅显示一行的Holder
    private class JustLineViewHolder extends BaseViewHolder {
        /**
         * Fills only the shared widgets, because type 0 rows bind nothing beyond
         * bindOperationState.
         */
        public JustLineViewHolder(View view) {
            priceText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_just_line_price");
            yuanText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_just_line_yuan");
            checkButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_just_line_check");
            requestButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_just_line_request");
            pendingText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_just_line_wdb");
            confirmedText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_just_line_ybgm");

            collectText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "mixsdk_item_act_detail_just_line_ljhq");
        }
    }
}
