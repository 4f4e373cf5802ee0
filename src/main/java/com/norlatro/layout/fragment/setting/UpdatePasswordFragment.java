/*
 * Lets the logged-in user change their password, in one of two modes chosen from whether the user
 * has a bound phone. With no bound phone the old password is required and the verification section
 * is hidden; with one, the old password row is hidden and an SMS code sent to that phone is
 * required instead. The confirm button validates the fields in a fixed order, sends them through
 * PasswordUpdater, and on success turns off auto-login and logs out. The code sender and updater
 * are created on first use and released in onDestroy.
 */
package com.norlatro.layout.fragment.setting;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.data.LocalStorage;
import com.norlatro.layout.data.UserManager;
import com.norlatro.layout.dialog.VerificationCodeSender;
import com.norlatro.layout.dialog.password.PasswordUpdater;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.manager.DetailNavigator;
import com.norlatro.layout.util.DisplayUtil;
import com.norlatro.layout.widget.TimeTextView;

public class UpdatePasswordFragment extends BaseSimpleFragment {
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private EditText verificationCodeInput;
    private TimeTextView sendCodeText;
    private TextView confirmButton;

    private VerificationCodeSender codeSender;
    private PasswordUpdater passwordUpdater;

    /**
     * Clears the three password fields but not the verification code. The null checks allow this
     * to run before the view exists.
     */
    @Override
    public void refreshData() {
        super.refreshData();
        if (oldPasswordInput != null)
            oldPasswordInput.setText("");
        if (newPasswordInput != null)
            newPasswordInput.setText("");
        if (confirmPasswordInput != null)
            confirmPasswordInput.setText("");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_update_password_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_update_password");
        }
        initBaseView();
        initView();
        initListener();
        return mContentView;
    }

    @Override
    public void onDestroy() {
        // Releases both helpers and nulls them so the lazy creation in the listeners would build
        // fresh ones, then stops any countdown still running.
        super.onDestroy();
        if (codeSender != null) {
            codeSender.release();
            codeSender = null;
        }
        if (passwordUpdater != null) {
            passwordUpdater.release();
            passwordUpdater = null;
        }
        stopCountdown();
    }


    private void initListener() {
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        //发送验证码
        sendCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a logged-in user the tap is ignored and no countdown starts.
                if (UserManager.getUserInfo() == null) {
                    return;
                }
                if (codeSender == null) {
                    codeSender = new VerificationCodeSender(getContext());
                }
                // The countdown starts before the request returns; only a non-1 result stops it,
                // so a successful send leaves it running.
                startCountdown();
                codeSender.sendCode(UserManager.getUserInfo().getBindingPhone(), true, new ActionCallBack() {
                    @Override
                    public void onActionResult(int resultCode, Object data) {
                        if (resultCode != 1) {
                            stopCountdown();
                        }
                    }
                });
            }
        });
        //确定修改按钮
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the old password and the code are read even if their rows are hidden; a
                // hidden field is normally empty.
                String originalPassword = oldPasswordInput.getText().toString();
                String verificationCode = verificationCodeInput.getText().toString();
                // The old password is required only in the no-phone mode, where it is the sole
                // proof of identity.
                if ((UserManager.getUserInfo() == null || TextUtils.isEmpty(UserManager.getUserInfo().getBindingPhone())) && TextUtils.isEmpty(originalPassword)) {
                    ToastUtils.show("(MixSDK)请输入原密码");
                    return;
                }

                String newPassword = newPasswordInput.getText().toString();
                if (TextUtils.isEmpty(newPassword)) {
                    ToastUtils.show("(MixSDK)请输入6-20位新密码");
                    return;
                }
                // Length must be 6 to 20 characters inclusive: 5 or 21 characters are rejected, 6
                // and 20 pass.
                if (newPassword.length() > 20 || newPassword.length() < 6) {
                    ToastUtils.show("(MixSDK)新密码请输入6-20位数字、字母、字符或组合");
                    return;
                }
                // The new-differs-from-old check applies only in the no-phone mode, since the
                // other mode has no old password to compare.
                if ((UserManager.getUserInfo() == null || TextUtils.isEmpty(UserManager.getUserInfo().getBindingPhone())) && originalPassword.equals(newPassword)) {
                    ToastUtils.show("(MixSDK)新密码不能与原密码一致");
                    return;
                }

                if (TextUtils.isEmpty(confirmPasswordInput.getText().toString())) {
                    ToastUtils.show("(MixSDK)请输入确认新密码");
                    return;
                }
                if (!confirmPasswordInput.getText().toString().equals(newPassword)) {
                    ToastUtils.show("(MixSDK)两次密码不一致");
                    return;
                }
                // The code is required only in the bound-phone mode, the same condition that shows
                // the certification row in initView.
                if (UserManager.getUserInfo() != null && !TextUtils.isEmpty(UserManager.getUserInfo().getBindingPhone()) && TextUtils.isEmpty(verificationCode)) {
                    ToastUtils.show("(MixSDK)请输入验证码");
                    return;
                }

                if (passwordUpdater == null) {
                    passwordUpdater = new PasswordUpdater(getContext());
                }

                // The loading dialog is dismissed first in the callback on every result.
                DetailNavigator.getInstance().showLoadingDialog(getContext(), "加载中...");
                passwordUpdater.updatePassword(originalPassword, newPassword, verificationCode, new ActionCallBack() {
                    @Override
                    public void onActionResult(int resultCode, Object extras) {
                        DetailNavigator.getInstance().dismissLoadingDialog();
                        if (resultCode == 1) {
                            ToastUtils.show("(MixSDK)密码修改成功");
                            // After a one-second delay auto-login is turned off and the account is
                            // logged out, so the next login is not automatic.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LocalStorage.getInstance(getContext()).saveBooleanKey(LocalStorage.KEY_AUTO_LOGIN, false);
                                    MixSDK.logoutAccount();
                                }
                            }, 1000);
                        } else {
                            // On failure the payload's text is shown when present, otherwise a
                            // fixed message.
                            ToastUtils.show(extras != null ? extras.toString() : "(MixSDK)修改密码失败，请稍后再试");
                        }
                    }
                });
            }
        });
    }

    private void initView() {
        oldPasswordInput = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_old_password");
        newPasswordInput = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_new_password");
        confirmPasswordInput = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_confirm_password");
        verificationCodeInput = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_verification_code");
        LinearLayout oldPasswordLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_old_password_layout");
        LinearLayout newPasswordLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_new_password_layout");
        ImageView oldPasswordLayoutShadow = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_old_password_layout_shadow");
        LinearLayout certificationLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_certification_layout");
        ImageView certificationLayoutShadow = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_certification_layout_shadow");
        sendCodeText = (TimeTextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_send_verification_code");
        confirmButton = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_confirm");

        // The new-password row's top margin depends on the mode: -13dp when the old password row
        // is shown above it, 15dp when the certification row is shown instead, converted to pixels
        // by DisplayUtil.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) newPasswordLayout.getLayoutParams();
        // Same condition as the confirm checks: null user info or an empty bound phone selects the
        // old-password mode.
        if (UserManager.getUserInfo() == null || TextUtils.isEmpty(UserManager.getUserInfo().getBindingPhone())) {
            params.topMargin = DisplayUtil.dip2px(getContext(), -13.0F);
            oldPasswordLayout.setVisibility(View.VISIBLE);
            oldPasswordLayoutShadow.setVisibility(View.VISIBLE);
            certificationLayout.setVisibility(View.GONE);
            certificationLayoutShadow.setVisibility(View.GONE);
        } else {
            params.topMargin = DisplayUtil.dip2px(getContext(), 15.0F);
            oldPasswordLayout.setVisibility(View.GONE);
            oldPasswordLayoutShadow.setVisibility(View.GONE);
            certificationLayout.setVisibility(View.VISIBLE);
            certificationLayoutShadow.setVisibility(View.VISIBLE);
        }
        newPasswordLayout.setLayoutParams(params);

        setTitleText("修改密码");
    }

    /**
     * Thin wrappers over TimeTextView's starRun and stopRun, used by the send-code flow and
     * onDestroy.
     */
    private void startCountdown() {
        sendCodeText.starRun();
    }

    private void stopCountdown() {
        sendCodeText.stopRun();
    }
}
