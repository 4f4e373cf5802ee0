/*
 * Asks the player whether to leave payment, using two buttons in one layout that is looked up by
 * name. One button is wired here to dismiss(). The other gets the listener passed to the
 * constructor. That listener is not wrapped, so closing the dialog on that path is left entirely
 * to the caller.
 */
package com.norlatro.layout.dialog.pay;

import android.content.Context;
import android.view.View;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.base.BaseCommonDialog;

/**
 * 放弃支付确认框："继续支付"关闭本框留在收银台，"放弃支付"交给调用方（由调用方关闭本框）。
 * 点外部不关闭，返回键可关闭（等同继续支付）。
 */
public class ExitPayDialog extends BaseCommonDialog {

    private final View.OnClickListener confirmListener;

    public ExitPayDialog(Context context, View.OnClickListener confirmListener) {
        super(context);
        this.confirmListener = confirmListener;
        // Only outside taps are blocked. setCancelable is not called here, so what the back key
        // does depends on what the base dialog sets.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_exit_pay");
    }

    @Override
    public void initDialog() {
        ReflectResource res = ReflectResource.getInstance(mContext);
        res.getWidgetView(mContentView, "mixsdk_exit_pay_btn_continue").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The caller's listener receives only the clicked view and must call dismiss() itself if
        // the dialog should close.
        res.getWidgetView(mContentView, "mixsdk_exit_pay_btn_confirm").setOnClickListener(confirmListener);
    }
}
