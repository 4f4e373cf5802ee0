/*
 * Shows a spinner with an optional text line. Outside taps do not close it, but the back key does.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.base.BaseCommonDialog;

/**
 * 加载中弹框：转圈 + 提示文字。点外部不关闭，返回键可关闭。
 */
public class LoadingDialog extends BaseCommonDialog {

    private final String message;

    public LoadingDialog(Context context, String message) {
        super(context);
        this.message = message;
        // Only outside taps are blocked; cancelable stays at its default, so the back key still
        // closes the dialog.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_loading");
    }

    @Override
    public void initDialog() {
        TextView messageView = ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_loading_tv_message");
        messageView.setText(message);
        // A null or empty message hides the text view, so only the spinner shows.
        messageView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
