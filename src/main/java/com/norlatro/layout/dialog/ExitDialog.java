/*
 * Shows the exit confirmation from the layout "mixsdk_dialog_exit". show(ExitCallBack) stores the
 * callback and then shows the dialog. The exit button reads mCallBack only when it is tapped, so a
 * later show call replaces the callback from the one before.
 */
package com.norlatro.layout.dialog;

import android.content.Context;
import android.view.View;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.base.BaseCommonDialog;
import com.norlatro.layout.callback.ExitCallBack;

/**
 * 退出确认框："退出游戏"关闭本框后通知退出回调（没有回调时只关闭），"返回游戏"只关闭本框。
 */
public class ExitDialog extends BaseCommonDialog {

    private ExitCallBack mCallBack;

    public ExitDialog(Context context) {
        super(context);
        // Touches outside do not close it; only the two buttons close it by touch.
        setCanceledOnTouchOutside(false);
    }

    /** Shows the dialog; callBack may be null to use the game's registered exit callback. */
    public void show(ExitCallBack callBack) {
        mCallBack = callBack;
        show();
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_exit");
    }

    @Override
    public void initDialog() {
        ReflectResource res = ReflectResource.getInstance(mContext);
        res.getWidgetView(mContentView, "mixsdk_exit_btn_back").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        res.getWidgetView(mContentView, "mixsdk_exit_btn_exit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before onExit runs, so it is already closing when the
                // game handles the exit.
                dismiss();
                if (mCallBack != null) {
                    mCallBack.onExit();
                }
            }
        });
    }
}
