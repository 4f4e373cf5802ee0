/*
 * Shows a prompt with two buttons, revoke and back, whose click listeners are passed in by the
 * caller. The dialog cannot be cancelled, so it closes only when one of those listeners dismisses
 * it.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.content.Context;
import android.view.View;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.base.BaseCommonDialog;

/**
 * 账号注销冷静期提示：可撤销注销申请或返回登录；不可取消，两个按钮的动作由调用方决定（含关闭本框）。
 */
public class CancellationDialog extends BaseCommonDialog {

    private final View.OnClickListener revokeListener;
    private final View.OnClickListener backListener;

    public CancellationDialog(Context context, View.OnClickListener revokeListener, View.OnClickListener backListener) {
        super(context);
        this.revokeListener = revokeListener;
        this.backListener = backListener;
        // Turns off both the back key and outside taps, so the buttons are the only way out.
        setCancelable(false);
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_cancellation");
    }

    @Override
    public void initDialog() {
        ReflectResource res = ReflectResource.getInstance(mContext);
        // The listeners are attached as given; a null listener leaves its button doing nothing
        // when tapped.
        res.getWidgetView(mContentView, "mixsdk_cancellation_btn_revoke").setOnClickListener(revokeListener);
        res.getWidgetView(mContentView, "mixsdk_cancellation_btn_back").setOnClickListener(backListener);
    }
}
