/*
 * Shows a fixed explanation of mixed-coin payment that the player can close in three ways: the
 * back key, a tap outside, or the close button, which calls dismiss().
 */
package com.norlatro.layout.dialog.pay;

import android.content.Context;
import android.view.View;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.base.BaseCommonDialog;

/**
 * 混合支付说明：先扣平台币，不足部分再扣赠送币（ZS）。可取消，点外部或关闭按钮关闭。
 */
public class MixCoinDescDialog extends BaseCommonDialog {

    public MixCoinDescDialog(Context context) {
        super(context);
        // Both flags are set here, so the back key and outside taps close the dialog whatever the
        // base class sets.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_mix_coin_desc");
    }

    @Override
    public void initDialog() {
        // The close button dismisses rather than cancels, so an OnCancelListener is not triggered
        // by it.
        ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_mix_coin_desc_btn_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
