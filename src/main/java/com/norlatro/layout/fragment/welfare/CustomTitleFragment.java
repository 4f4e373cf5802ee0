/*
 * Loads up to MAX_STYLES title styles for the gear and groups them three to a row for
 * CustomTitleAdapter. Only one style is marked selected across those rows. The adapter reports a
 * tap as a row index and slot, which select maps back to a style object. Submit requires a
 * selected style and a trimmed title of numDown to numUp chars before sending applyTitle with the
 * style's titleId. The button stays disabled until the result, and success refreshes the detail
 * page and goes back. rows is shared with the adapter, so it is cleared and rebuilt in place on
 * load, then notifyDataSetChanged redraws.
 */
package com.norlatro.layout.fragment.welfare;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.adapter.CustomTitleAdapter;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.welfare.CustomTitleItemBean;
import com.norlatro.layout.bean.welfare.CustomTitleListInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialog.welfare.WelfareProcess;

import java.util.ArrayList;

/**
 * Applies for a custom title: the player picks one of the gear's title styles and writes the
 * title, numDown to numUp characters long. The application then waits for review.
 */
public class CustomTitleFragment extends BaseSimpleFragment {
    /**
     * Slots per row; the last row may end with null slots when the style count is not a multiple
     * of three.
     */
    private static final int ROW_SIZE = 3;
    /**
     * Page size of the single styles request; only page 1 is fetched, so styles past the sixtieth
     * are not listed.
     */
    private static final int MAX_STYLES = 60;

    private int numUp;
    private int numDown;
    private String roleId;
    private String serverNum;
    private int gearId;

    /**
     * Kept final and refilled in place, so it stays the same list object that was given to the
     * adapter.
     */
    private final ArrayList<CustomTitleItemBean[]> rows = new ArrayList<>();
    private CustomTitleAdapter adapter;
    /**
     * Null until a style is tapped; submit refuses while it is null.
     */
    private CustomTitleItemBean selected;
    private TextView selectedView;
    private WelfareProcess process;

    public static void start(Float$TransPluginActivity activity, int numUp, int numDown, String roleId, String serverNum, int gearId) {
        CustomTitleFragment fragment = new CustomTitleFragment();
        Bundle args = new Bundle();
        args.putInt("KEY_NUM_UP", numUp);
        args.putInt("KEY_NUM_DOWN", numDown);
        args.putString("KEY_ROLE_ID", roleId);
        args.putString("KEY_SERVER_ID", serverNum);
        args.putInt("KEY_GEAR_ID", gearId);
        fragment.setArguments(args);
        activity.goChildFragmentForword(fragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_custom_title");
        initBaseView();
        Bundle args = getArguments();
        numUp = args.getInt("KEY_NUM_UP");
        numDown = args.getInt("KEY_NUM_DOWN");
        roleId = args.getString("KEY_ROLE_ID");
        serverNum = args.getString("KEY_SERVER_ID");
        gearId = args.getInt("KEY_GEAR_ID");
        process = new WelfareProcess(getContext());

        setTitleText("申请称号");
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        ReflectResource res = ReflectResource.getInstance(getContext());
        TextView hintView = res.getWidgetView(mContentView, "mixsdk_custom_title_hint");
        ListView listView = res.getWidgetView(mContentView, "mixsdk_custom_title_list");
        selectedView = res.getWidgetView(mContentView, "mixsdk_custom_title_selected");
        final EditText titleEdit = res.getWidgetView(mContentView, "mixsdk_custom_title_input");
        final Button submitButton = res.getWidgetView(mContentView, "mixsdk_custom_title_submit");
        hintView.setText(String.format("选择称号样式并填写称号（%d-%d个字）", numDown, numUp));

        adapter = new CustomTitleAdapter(rows, getContext());
        adapter.setSelectCallback(new CustomTitleAdapter.SelectCallback() {
            @Override
            public void onSelect(int index, int item) {
                // Maps the adapter's row index and slot back to the style object at that position.
                select(rows.get(index)[item]);
            }
        });
        listView.setAdapter(adapter);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = titleEdit.getText().toString().trim();
                // The style is checked before the title length, so a missing style is reported
                // first.
                if (selected == null) {
                    ToastUtils.show("(MixSDK)请先选择称号样式");
                    return;
                }
                // The bounds are inclusive: with numDown 2 and numUp 8, titles of 2 to 8 chars
                // pass, and 1 or 9 are rejected without a request.
                if (title.length() < numDown || title.length() > numUp) {
                    ToastUtils.show(String.format("(MixSDK)称号需为%d-%d个字", numDown, numUp));
                    return;
                }
                submitButton.setEnabled(false);
                showLoading("正在提交申请");
                // Sends the chosen style's titleId together with the typed title.
                process.applyTitle(gearId, roleId, serverNum, selected.getTitleId(), title, new ActionCallBack() {
                    @Override
                    public void onActionResult(int resultCode, Object data) {
                        hideEmptyLayout();
                        submitButton.setEnabled(true);
                        if (resultCode == 1) {
                            ToastUtils.show("(MixSDK)称号申请已提交，请等待审核");
                            WelfarePages.refreshDetail(getContext());
                            ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                        } else {
                            ToastUtils.show(data);
                        }
                    }
                });
            }
        });
        loadStyles();
        return mContentView;
    }

    /**
     * Fetches the styles once when the view is built; any previous selection marks come from the
     * style objects themselves.
     */
    private void loadStyles() {
        showLoading();
        process.requestTitles(gearId, 1, MAX_STYLES, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                // The loading view is hidden on every result; on failure rows and the list are
                // left as they were.
                hideEmptyLayout();
                if (resultCode != 1) {
                    ToastUtils.show(data);
                    return;
                }
                CustomTitleListInfo info = (CustomTitleListInfo) data;
                // Cleared only after a successful result, then rebuilt; with a null info or list
                // it stays empty and the no-data text shows.
                rows.clear();
                if (info != null && info.getList() != null) {
                    // Three styles to a row, the last row filled from its first slot.
                    for (int i = 0; i < info.getList().size(); i += ROW_SIZE) {
                        CustomTitleItemBean[] row = new CustomTitleItemBean[ROW_SIZE];
                        for (int j = 0; j < ROW_SIZE && i + j < info.getList().size(); j++) {
                            row[j] = info.getList().get(i + j);
                        }
                        rows.add(row);
                    }
                }
                adapter.notifyDataSetChanged();
                if (rows.isEmpty()) {
                    showNoData("暂无可选的称号样式");
                }
            }
        });
    }

    /**
     * Compares by identity so only the tapped style is marked and every other one is cleared; null
     * slots in the last row are skipped.
     */
    private void select(CustomTitleItemBean style) {
        for (CustomTitleItemBean[] row : rows) {
            for (CustomTitleItemBean item : row) {
                if (item != null) {
                    item.setSelect(item == style);
                }
            }
        }
        selected = style;
        selectedView.setText("已选样式：" + style.getTitleName());
        // Redraws the rows so the new selection mark shows.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (process != null) {
            // Cancels any pending styles load or application once the page leaves its activity.
            process.cancelTask();
        }
    }
}
