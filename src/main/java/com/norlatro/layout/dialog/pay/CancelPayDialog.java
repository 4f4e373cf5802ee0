/*
 * Shows a notice that the payment was cancelled, with one confirm button whose click handler is
 * supplied by the caller. setCancelable(false) stops the back key and outside taps from closing
 * it, so the dialog itself offers no way out but that button.
 */
package com.norlatro.layout.dialog.pay;

import android.content.Context;
import android.view.View;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.base.BaseCommonDialog;

/**
 * 支付已取消提示：不可取消，"确定"的动作（含关闭本框）由调用方决定。
 */
public class CancelPayDialog extends BaseCommonDialog {

    private final View.OnClickListener confirmListener;

    public CancelPayDialog(Context context, View.OnClickListener confirmListener) {
        super(context);
        this.confirmListener = confirmListener;
        setCancelable(false);
    }

    @Override
    public View getContentView() {
        // The layout is looked up by its resource name at runtime through ReflectResource, not
        // through a generated R id.
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_cancel_pay");
    }

    @Override
    public void initDialog() {
        // The caller's listener is attached unchanged; a null listener leaves the button with no
        // action, and the dialog can then only be closed from code.
        ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_cancel_pay_btn_confirm").setOnClickListener(confirmListener);
    }
}
