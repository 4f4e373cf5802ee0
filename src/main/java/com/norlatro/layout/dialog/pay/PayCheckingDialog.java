/*
 * Holds the flow after the player returns from an outside payment until they tap one of two
 * buttons. Both buttons share a single listener and send the same result, so the caller cannot
 * tell which one was pressed and must check the order itself.
 */
package com.norlatro.layout.dialog.pay;

import android.content.Context;
import android.view.View;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.base.BaseCommonDialog;
import com.norlatro.layout.callback.function.ActionCallBack;

/**
 * 支付结果确认中：玩家从外部支付回来后选择"已完成支付"或"遇到问题"，两者都关闭本框并回调
 * onActionResult(1, null)，由调用方去确认订单结果。不可取消。
 */
public class PayCheckingDialog extends BaseCommonDialog {

    /**
     * May be null; the click handler then only dismisses the dialog.
     */
    private final ActionCallBack callBack;

    public PayCheckingDialog(Context context, ActionCallBack callBack) {
        super(context);
        this.callBack = callBack;
        setCancelable(false);
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_pay_checking");
    }

    @Override
    public void initDialog() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs first, so this dialog is already closing when the caller's callback
                // runs.
                dismiss();
                if (callBack != null) {
                    // data is always null here, and 1 is the only result code this dialog sends.
                    callBack.onActionResult(1, null);
                }
            }
        };
        ReflectResource res = ReflectResource.getInstance(mContext);
        res.getWidgetView(mContentView, "mixsdk_pay_checking_btn_finished").setOnClickListener(listener);
        res.getWidgetView(mContentView, "mixsdk_pay_checking_btn_problem").setOnClickListener(listener);
    }
}
