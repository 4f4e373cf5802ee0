package com.norlatro.layout.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.bean.PullBoxInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down list shown under an anchor view: one row per PullBoxInfo, the selected row in blue.
 * Picking a row closes the list and reports the row. With showSelectMark the selected row also
 * carries a check mark.
 */
public class PullBoxLayout {

    /** Told which row the player picked. */
    public interface OnItemClickListener {
        void callback(PullBoxInfo info, int position);
    }

    /** Whether the list is on screen; a tap outside or the back key closes it too. */
    public boolean isShow;

    private final Context context;
    private final boolean showSelectMark;
    private final PopupWindow popupWindow;
    private OnItemClickListener onItemClickListener;
    private List<PullBoxInfo> listData = new ArrayList<>();
    private int width;
    private int rowHeight;

    public PullBoxLayout(Context context, boolean showSelectMark) {
        this.context = context;
        this.showSelectMark = showSelectMark;
        popupWindow = new PopupWindow(context);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShow = false;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * The rows to show, the list's width and each row's height, in pixels. Takes effect at the
     * next show.
     */
    public void setListData(List<PullBoxInfo> listData, int width, int rowHeight) {
        this.listData = listData == null ? new ArrayList<PullBoxInfo>() : listData;
        this.width = width;
        this.rowHeight = rowHeight;
    }

    /** Shows the list right under anchor, as wide as set (the anchor's width when 0). */
    public void show(View anchor) {
        popupWindow.setContentView(buildContent());
        popupWindow.setWidth(width > 0 ? width : anchor.getWidth());
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAsDropDown(anchor);
        isShow = true;
    }

    public void dismiss() {
        popupWindow.dismiss();
        isShow = false;
    }

    private View buildContent() {
        ReflectResource res = ReflectResource.getInstance(context);
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < listData.size(); i++) {
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(res.getColor("mixsdk_service_divider"));
                rows.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            rows.addView(buildRow(res, listData.get(i), i),
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight > 0 ? rowHeight : ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ScrollView scroll = new ScrollView(context);
        scroll.setBackground(res.getDrawable("mixsdk_service_pull_box_bg"));
        scroll.setVerticalScrollBarEnabled(false);
        scroll.addView(rows);
        return scroll;
    }

    private View buildRow(ReflectResource res, final PullBoxInfo info, final int position) {
        TextView row = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        row.setPadding(padding, 0, padding, 0);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setSingleLine(true);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        row.setTextColor(res.getColor(info.isSelect() ? "mixsdk_color_blue_4894ff" : "mixsdk_color_gray_273358"));
        row.setText(showSelectMark && info.isSelect() ? info.getMessage() + "  ✓" : info.getMessage());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.callback(info, position);
                }
            }
        });
        return row;
    }
}
