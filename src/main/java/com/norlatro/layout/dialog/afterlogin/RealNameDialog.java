/*
 * Collects a real name and ID number and submits them through RealNameAuthTask, together with the
 * user name. Local checks run first. While the request is pending, the submit button is disabled
 * and relabelled. Success dismisses the dialog and reports (1, data). Failure shows a toast and
 * leaves the form open. Closing without verifying is allowed only when force is false, either
 * through the close link or the back key, both routed through close. report guarantees the
 * callback fires at most once. onStop cancels any pending task, so closing during a request yields
 * no callback.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.base.BaseCommonDialog;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialog.RealNameAuthTask;
import com.norlatro.layout.util.EmailValidator;
import com.norlatro.layout.util.KeyboardUtils;

/**
 * 实名认证弹框：填写姓名和身份证号提交。认证成功关闭并回调 (1, RealNameVerifiedInfo)；
 * 非强制时可点关闭（或返回键）放弃，回调 (2, null)；强制时只能认证通过才关闭。
 */
public class RealNameDialog extends BaseCommonDialog {

    private final boolean force;
    /** The caller's scene (1 = during login); the form is the same for every scene. */
    private final int type;
    private final String userName;
    private final ActionCallBack callBack;

    private EditText nameEdit;
    private EditText idEdit;
    private TextView submitView;
    private RealNameAuthTask authTask;
    /**
     * Set on the first report so the caller's callback never runs twice.
     */
    private boolean reported;

    public RealNameDialog(Context context, boolean force, int type, String userName, ActionCallBack callBack) {
        super(context);
        this.force = force;
        this.type = type;
        this.userName = userName;
        this.callBack = callBack;
        // Both flags are off so that the default back and outside handling cannot close the
        // dialog. Back is handled by onBackPressed instead.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_real_name");
    }

    @Override
    public void initDialog() {
        ReflectResource res = ReflectResource.getInstance(mContext);
        nameEdit = res.getWidgetView(mContentView, "mixsdk_real_name_et_name");
        idEdit = res.getWidgetView(mContentView, "mixsdk_real_name_et_id");
        submitView = res.getWidgetView(mContentView, "mixsdk_real_name_btn_submit");
        View closeView = res.getWidgetView(mContentView, "mixsdk_real_name_tv_close");

        // When forced, the close link is hidden, and close also refuses, so verifying is the only
        // way out.
        closeView.setVisibility(force ? View.GONE : View.VISIBLE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String name = nameEdit.getText().toString().trim();
        String idNumber = idEdit.getText().toString().trim();
        // A name must be non-empty and also pass EmailValidator.isValidName; otherwise nothing is
        // sent.
        if (TextUtils.isEmpty(name) || !EmailValidator.isValidName(name)) {
            ToastUtils.show("(MixSDK)请输入真实姓名");
            return;
        }
        if (!EmailValidator.isValidIdNumber(idNumber)) {
            ToastUtils.show("(MixSDK)请输入正确的身份证号");
            return;
        }
        // The keyboard is hidden and the button disabled before sending, which blocks a second tap
        // during the request.
        KeyboardUtils.hideKeyboard(mContext, idEdit);
        setSubmitting(true);
        // Any earlier task is cancelled so that only the newest request can report back.
        if (authTask != null) {
            authTask.cancel();
        }
        authTask = new RealNameAuthTask(mContext);
        authTask.submit(new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                // Cleared first, so the onStop caused by the dismiss below has no task left to
                // cancel.
                authTask = null;
                setSubmitting(false);
                if (resultCode == 1) {
                    // Dismissed before reporting, so the caller sees a closed dialog when it
                    // handles the result.
                    dismiss();
                    report(1, data);
                } else {
                    // The server's message is shown when data is a non-empty String; otherwise a
                    // generic failure text is shown.
                    String message = data instanceof String ? (String) data : null;
                    ToastUtils.show(TextUtils.isEmpty(message) ? "(MixSDK)实名认证失败，请稍后重试" : message);
                }
            }
        }, name, idNumber, userName);
    }

    /** Gives up without verifying; only offered when not forced. */
    private void close() {
        // This guard also covers the back key, since onBackPressed calls close.
        if (force) {
            return;
        }
        dismiss();
        report(2, null);
    }

    private void setSubmitting(boolean submitting) {
        submitView.setEnabled(!submitting);
        submitView.setText(submitting ? "提交中…" : "提交认证");
    }

    private void report(int code, Object data) {
        if (!reported && callBack != null) {
            reported = true;
            callBack.onActionResult(code, data);
        }
    }

    @Override
    public void onBackPressed() {
        close();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A request still running when the dialog goes away is dropped without a callback.
        if (authTask != null) {
            authTask.cancel();
            authTask = null;
        }
    }
}
