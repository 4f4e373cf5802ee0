package com.norlatro.layout.dialog;

import android.content.Context;
import android.view.View;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.base.BaseCommonDialog;
import com.norlatro.layout.callback.ExitCallBack;
import com.norlatro.layout.manager.PayCallbackHolder;

/**
 * 退出游戏确认框："退出游戏"关闭本框后通知退出回调，"返回游戏"只关闭本框。
 * 未传回调时使用游戏经 MixSDK.exit 登记的退出回调。
 */
public class ExitDialog extends BaseCommonDialog {

    private ExitCallBack mCallBack;

    public ExitDialog(Context context) {
        super(context);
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
                dismiss();
                ExitCallBack callBack = mCallBack != null ? mCallBack : PayCallbackHolder.getInstance().getExitCallBack();
                if (callBack != null) {
                    callBack.onExit();
                }
            }
        });
    }
}
