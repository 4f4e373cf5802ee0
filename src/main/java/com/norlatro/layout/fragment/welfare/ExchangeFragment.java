/*
 * Lists the items taken by one exchange record, read-only. onCreateView wraps an
 * ExchangeItemAdapter in ReadOnlyRows and asks WelfareProcess for the record's items, using the
 * gear, role and record id from the arguments. The answer fills the adapter. The single emptyView
 * shows the loading text, then an error message, the no-items text or nothing. Tapping a row opens
 * its prop group, and onDetach cancels the pending request.
 */
package com.norlatro.layout.fragment.welfare;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.adapter.ExchangeItemAdapter;
import com.norlatro.layout.bean.welfare.ExchangItemInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialog.welfare.WelfareProcess;

import java.util.ArrayList;

/**
 * The exchange-list tab of an exchange record: the items that exchange took, each with its count
 * and points. The rows are ExchangeItemAdapter's, with their count controls turned off.
 */
public class ExchangeFragment extends Fragment {
    /**
     * Holds the real rows; ReadOnlyRows reads everything through it, so setItems here is what
     * changes the list.
     */
    private ExchangeItemAdapter adapter;
    private TextView emptyView;
    private WelfareProcess process;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_exchange_list");
        ListView listView = ReflectResource.getInstance(getContext()).getWidgetView(view, "mixsdk_exchange_list");
        emptyView = ReflectResource.getInstance(getContext()).getWidgetView(view, "mixsdk_exchange_list_empty");
        // The adapter passes the tapped ExchangItemInfo as data; resultCode is not looked at.
        adapter = new ExchangeItemAdapter(getContext(), new ArrayList<ExchangItemInfo>(), new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                ExchangItemInfo item = (ExchangItemInfo) data;
                WelfarePages.showGroupDetail(getContext(), item.getPropName(), item.getPropGroupDetail());
            }
        });
        // The ListView observes only the wrapper, so changes reach it through the observer that
        // ReadOnlyRows registers on the inner adapter.
        listView.setAdapter(new ReadOnlyRows(adapter));

        Bundle args = getArguments();
        process = new WelfareProcess(getContext());
        // Until the answer arrives, the empty view stands in as the loading indicator.
        emptyView.setText("正在加载...");
        // The record id alone names the exchange; no server is needed.
        process.requestExchangeItems(args.getInt("KEY_DangWeiID"), args.getString("KEY_JueSeID"),
                null, args.getInt("KEY_RebateApplyId"), new ActionCallBack() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onActionResult(int resultCode, Object data) {
                        // On failure the data is shown as the message, and the adapter keeps its
                        // empty list.
                        if (resultCode != 1) {
                            emptyView.setText(String.valueOf(data));
                            emptyView.setVisibility(View.VISIBLE);
                            return;
                        }
                        // A null answer counts as no items, so the no-items text is shown rather
                        // than an error.
                        ArrayList<ExchangItemInfo> items = data == null
                                ? new ArrayList<ExchangItemInfo>() : (ArrayList<ExchangItemInfo>) data;
                        adapter.setItems(items);
                        emptyView.setText("当前没有兑换物品");
                        // The text is set every time, but the view is shown only when the list is
                        // empty.
                        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (process != null) {
            // Stops the request started in onCreateView; process stays null if the view was never
            // created.
            process.cancelTask();
        }
    }

    /** Shows the item rows as they are, with the count field and buttons disabled. */
    private class ReadOnlyRows extends BaseAdapter {
        private final ExchangeItemAdapter rows;

        ReadOnlyRows(ExchangeItemAdapter rows) {
            this.rows = rows;
            // Forwards the inner adapter's change notices, such as the one from setItems, so the
            // list redraws when the items arrive.
            rows.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            return rows.getCount();
        }

        @Override
        public Object getItem(int position) {
            return rows.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The inner adapter builds or reuses the row, and the controls are disabled again on
            // every call, so recycled rows stay read-only too.
            View row = rows.getView(position, convertView, parent);
            ReflectResource res = ReflectResource.getInstance(getContext());
            for (String id : new String[]{"mixsdk_apply_subtract", "mixsdk_apply_add", "mixsdk_et_apply_num"}) {
                View control = res.getWidgetView(row, id);
                control.setEnabled(false);
                control.setFocusable(false);
            }
            return row;
        }
    }
}
