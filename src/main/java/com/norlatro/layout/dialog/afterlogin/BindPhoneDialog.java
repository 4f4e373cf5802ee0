/*
 * Lets a logged-in user bind a phone number: the user types a number, requests a verification code
 * through a countdown button, then submits the number and code. initDialog looks up the views,
 * wires clicks to onClick and builds the two internal callbacks. onClick routes to sendCode or
 * next. Each of those cancels any earlier task of its kind, starts a new one and keeps it in a
 * field. Loading and dismissal go through the DetailNavigator singleton, success or cancel reaches
 * the optional caller callback as status 1 or 2, and detaching cancels both outstanding tasks.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.base.BaseCommonDialog;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.manager.DetailNavigator;
import com.norlatro.layout.request.BindPhoneTask;
import com.norlatro.layout.dialog.VerificationCodeSender;
import com.norlatro.layout.util.EmailValidator;
import com.norlatro.layout.widget.TimeTextView;

@SuppressLint("ValidFragment")
public class BindPhoneDialog extends BaseCommonDialog implements View.OnClickListener {

    private TextView cancelView;
    private EditText accountEdit;
    private EditText codeEdit;
    private TimeTextView getCodeView;
    private TextView confirmView;

    /**
     * Must be non-null: initView reads its account, and both requests send its user name.
     */
    private UserInfo userInfo;
    /**
     * Optional caller callback; it is null when the three-argument constructor is used, so every
     * use is null-checked.
     */
    private ActionCallBack resultCallBack;
    private ActionCallBack codeCallBack;
    private ActionCallBack bindCallBack;
    private VerificationCodeSender sendCodeTask;
    private BindPhoneTask bindTask;
    /**
     * Passed unchanged to the code request only; the bind request does not receive it.
     */
    private boolean bindFlag;


    public BindPhoneDialog(Context context, UserInfo userInfo, boolean bindFlag) {
        super(context);
        this.userInfo = userInfo;
        this.bindFlag = bindFlag;
    }

    public BindPhoneDialog(Context context, UserInfo userInfo, boolean bindFlag, ActionCallBack callBack) {
        super(context);
        this.userInfo = userInfo;
        this.bindFlag = bindFlag;
        this.resultCallBack = callBack;
    }

    /**
     * Built last in initDialog, after the listeners, which works because the callbacks are only
     * read once a click starts a task.
     */
    private void initCallBack() {
        codeCallBack = new ActionCallBack() {
            @Override
            public void onActionResult(int status, Object obj) {
                // Any status other than 1 counts as a failed send and stops the countdown so the
                // user can ask again; on success the countdown keeps running.
                if (status != 1) {
                    getCodeView.stopRun();
                }
            }
        };

        bindCallBack = new ActionCallBack() {
            @Override
            public void onActionResult(int status, Object obj) {
                // The loading dialog opened in next is closed whatever the outcome; on failure
                // this dialog stays open for another attempt.
                DetailNavigator.getInstance().dismissLoadingDialog();
                if (status == 1) {
                    DetailNavigator.getInstance().dismissBindPhoneDialog();
                    if (resultCallBack != null) {
                        resultCallBack.onActionResult(1, null);
                    }
                }
            }
        };
    }

    private void initListener() {
        cancelView.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    private void initView() {
        cancelView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_bind_phone_tv_cancel");
        // The cancel button starts hidden, so the user cannot leave this way while it stays gone.
        cancelView.setVisibility(View.GONE);
        TextView accountText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_bind_phone_tv_account");
        accountEdit = (EditText) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_bind_phone_et_account");
        codeEdit = (EditText) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_bind_phone_et_code");
        getCodeView = (TimeTextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_bind_phone_tv_get_code");
        confirmView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_bind_phone_tv_confirm");

        EmailValidator.applyInputFilter(accountEdit);
        EmailValidator.applyInputFilter(codeEdit);

        // Shows the current account name, which is separate from the phone number typed into
        // accountEdit.
        accountText.setText(userInfo.getAccount());
    }

    private void sendCode(String account) {
        if(TextUtils.isEmpty(account)){
            ToastUtils.show("(MixSDK)请输入手机号");
            return;
        }else if (!EmailValidator.isPhone(account)) {
            ToastUtils.show("(MixSDK)请输入正确的手机号");
            return;
        }

        // The countdown starts before the request is sent; codeCallBack stops it again if the send
        // fails.
        getCodeView.starRun();
        // Only the newest send is kept in the field, and that is the one onDetachedFromWindow asks
        // to cancel.
        if (sendCodeTask != null) {
            sendCodeTask.cancelRequest();
        }
        sendCodeTask = new VerificationCodeSender(mContext);
        sendCodeTask.sendCode(account, userInfo.getUserName(), bindFlag, codeCallBack);
    }

    private void next() {
        String account = accountEdit.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show("(MixSDK)请输入手机号");
            return;
        } else if (!EmailValidator.isPhone(account)) {
            ToastUtils.show("(MixSDK)请输入正确的手机号");
            return;
        }
        String verificationCode = codeEdit.getText().toString();
        // checkVerifyCode returns an empty result for an acceptable code and otherwise the message
        // to show, so a non-empty string keeps the dialog open with that toast.
        String errorTip = EmailValidator.checkVerifyCode(verificationCode);
        if (!TextUtils.isEmpty(errorTip)) {
            ToastUtils.show(errorTip);
            return;
        }

        Dialog loadingDialog = DetailNavigator.getInstance().showLoadingDialog(mContext, "加载中...");
        loadingDialog.setCancelable(true);
        // The listener reads the bindTask field at cancel time, so it reaches the task created a
        // few lines below rather than an older one.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (bindTask != null) {
                    bindTask.cancelRequest();
                }
            }
        });

        if (bindTask != null) {
            bindTask.cancelRequest();
        }
        bindTask = new BindPhoneTask(mContext);
        bindTask.bindPhone(account, verificationCode, userInfo.getUserName(), bindCallBack);
    }

    @Override
    public void initDialog() {
        initView();
        initListener();
        initCallBack();
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_bind_phone");
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == cancelView.getId()) {
            DetailNavigator.getInstance().dismissBindPhoneDialog();
            if (resultCallBack != null) {
                // Status 2 tells the caller the user backed out, as opposed to 1 for a successful
                // bind.
                resultCallBack.onActionResult(2, null);
            }
        } else if (viewId == getCodeView.getId()) {
            sendCode(accountEdit.getText().toString());
        } else if (viewId == confirmView.getId()) {
            next();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both tasks are asked to cancel when the dialog leaves the window, since their callbacks
        // touch this dialog's views and the navigator.
        if (sendCodeTask != null) {
            sendCodeTask.cancelRequest();
        }
        if (bindTask != null) {
            bindTask.cancelRequest();
        }
    }
}
