/*
 * Shows "<account> 正在登录…" with a cancel button while a login runs. The dialog cannot be cancelled,
 * so the caller's cancel listener is the only exit and must dismiss the dialog itself.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.base.BaseCommonDialog;

/**
 * 登录中弹框："<账号> 正在登录…" 和一个取消按钮；不可取消，只能点按钮退出。
 */
public class LoginLoadingDialog extends BaseCommonDialog {

    private final String account;
    private final View.OnClickListener cancelListener;

    public LoginLoadingDialog(Context context, String account, View.OnClickListener cancelListener) {
        super(context);
        this.account = account;
        this.cancelListener = cancelListener;
        // Blocks both the back key and outside taps.
        setCancelable(false);
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_login_loading");
    }

    @Override
    public void initDialog() {
        ReflectResource res = ReflectResource.getInstance(mContext);
        TextView accountView = res.getWidgetView(mContentView, "mixsdk_login_loading_tv_account");
        // A null account still shows the suffix, with a leading space.
        accountView.setText((account == null ? "" : account) + " 正在登录…");
        // The wrapper tolerates a null listener. Tapping the button does not dismiss the dialog by
        // itself.
        res.getWidgetView(mContentView, "mixsdk_login_loading_btn_cancel").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
    }
}
