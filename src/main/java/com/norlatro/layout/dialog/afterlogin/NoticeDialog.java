/*
 * Shows a list of notice titles beside a scrolling pane that holds the selected notice's text.
 * initDialog sets the window width, binds the views and builds a NoticeAdapter over the same
 * notice list. Taps on the list and the initial select(0) both go through select. select writes
 * the selection flag into every NoticeInfo, refreshes the adapter and swaps the text. The close
 * button is the only way out apart from the back key, because outside taps are ignored.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.adapter.NoticeAdapter;
import com.norlatro.layout.base.BaseCommonDialog;
import com.norlatro.layout.bean.NoticeInfo;
import com.norlatro.layout.util.DisplayUtil;

import java.util.ArrayList;

/**
 * 公告弹框：左侧标题列表，右侧显示选中公告的内容；默认选中第一条。
 */
public class NoticeDialog extends BaseCommonDialog {

    private final ArrayList<NoticeInfo> notices;
    private NoticeAdapter adapter;
    private TextView contentView;
    private ScrollView contentScroll;

    public NoticeDialog(Context context, ArrayList<NoticeInfo> notices) {
        super(context);
        // A null list becomes an empty one. A given list is kept as is, and select later writes
        // selection flags into its items.
        this.notices = notices == null ? new ArrayList<NoticeInfo>() : notices;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_notice");
    }

    @Override
    public void initDialog() {
        // The layout is inflated without a parent, so its 360dp width is set on the window.
        getWindow().setLayout(DisplayUtil.dip2px(mContext, 360), WindowManager.LayoutParams.WRAP_CONTENT);
        ReflectResource res = ReflectResource.getInstance(mContext);
        ListView listView = res.getWidgetView(mContentView, "mixsdk_notice_lv_titles");
        contentView = res.getWidgetView(mContentView, "mixsdk_notice_tv_content");
        contentScroll = res.getWidgetView(mContentView, "mixsdk_notice_sv_content");
        res.getWidgetView(mContentView, "mixsdk_notice_btn_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The adapter reads the same list object that select updates, so notifyDataSetChanged is
        // enough to redraw the highlight.
        adapter = new NoticeAdapter(mContext, notices);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position);
            }
        });
        // On an empty list this falls into select's range check and simply clears the text.
        select(0);
    }

    /** Marks only the notice at position as selected and shows its content. */
    private void select(int position) {
        // An out-of-range position clears the text but leaves the existing selection flags
        // unchanged.
        if (position < 0 || position >= notices.size()) {
            contentView.setText("");
            return;
        }
        // Exactly one item ends up selected. For example, with three notices and position 1, the
        // flags become false, true, false.
        for (int i = 0; i < notices.size(); i++) {
            notices.get(i).setSelected(i == position);
        }
        adapter.notifyDataSetChanged();
        String content = notices.get(position).getContent();
        contentView.setText(content == null ? "" : content);
        // Each switch starts the new text at the top instead of keeping the old scroll offset.
        contentScroll.scrollTo(0, 0);
    }
}
