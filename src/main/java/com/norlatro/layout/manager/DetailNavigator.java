/*
 * Keeps one reference per kind of SDK dialog in a process-wide singleton and opens, replaces and
 * closes them. Each show method first dismisses the dialog held in that slot, then builds and
 * shows a new one, so each kind has at most one instance on screen through this class; the dismiss
 * methods close it and clear the slot. isShowing checks every slot and reset closes and clears
 * them all. Some methods also start server work: showPay fetches the pre-order through
 * PayPresenter before opening the pay center, and check loads user info behind a loading dialog.
 */
package com.norlatro.layout.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norlatro.layout.activity.PayCenter$TransPluginActivity;
import com.norlatro.layout.bean.NoticeInfo;
import com.norlatro.layout.bean.PayOrderInfo;
import com.norlatro.layout.bean.PayVoucher;
import com.norlatro.layout.bean.PreOrderInfo;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.SelectVoucherCallBack;
import com.norlatro.layout.constant.SdkConfig;
import com.norlatro.layout.dialog.ConfirmDialog;
import com.norlatro.layout.dialog.ExitDialog;
import com.norlatro.layout.dialog.SelectBottomSheetDialog;
import com.norlatro.layout.dialog.UserInfoLoader;
import com.norlatro.layout.dialog.afterlogin.BindPhoneDialog;
import com.norlatro.layout.dialog.afterlogin.CancellationDialog;
import com.norlatro.layout.dialog.afterlogin.LoadingDialog;
import com.norlatro.layout.dialog.afterlogin.LoginLoadingDialog;
import com.norlatro.layout.dialog.afterlogin.MsgInputDialog;
import com.norlatro.layout.dialog.afterlogin.NoticeDialog;
import com.norlatro.layout.dialog.afterlogin.RealNameDialog;
import com.norlatro.layout.dialog.afterlogin.ServiceCenterDialog;
import com.norlatro.layout.dialog.captcha.CaptchaDialog;
import com.norlatro.layout.dialog.captcha.LoginDialog;
import com.norlatro.layout.dialog.pay.CancelPayDialog;
import com.norlatro.layout.dialog.pay.ExitPayDialog;
import com.norlatro.layout.dialog.pay.MixCoinDescDialog;
import com.norlatro.layout.dialog.pay.PayCheckingDialog;
import com.norlatro.layout.dialog.pay.SelectVoucherDialog;
import com.norlatro.layout.fragment.welfare.FafangDetailFragment;
import com.norlatro.layout.login.LoginFlow;
import com.norlatro.layout.login.PayPresenter;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.util.Md5Utils;
import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 界面的统一入口：负责创建、显示与关闭各个 SDK 弹窗。
 */
public class DetailNavigator {
    /**
     * Eager singleton; every dialog slot belongs to this one instance.
     */
    private static final DetailNavigator instance = new DetailNavigator();
    /**
     * One slot per dialog kind; null until that kind is first shown, and again after its dismiss
     * method or reset runs.
     */
    private Dialog personalInfoDialog;
    private Dialog permissionDialog;
    private AccountListener accountListener;
    private Dialog loadingDialog;
    private LoginDialog loginDialog;
    private Dialog loginLoadingDialog;
    private Dialog cancellationDialog;
    private Dialog bindPhoneDialog;
    private Dialog vaptchaDialog;
    private Dialog serviceDialog;
    private Dialog noticeDialog;
    private Dialog realNameDialog;
    private Dialog exitDialog;
    private Dialog msgInputDialog;
    private Dialog selectPhotoDialog;
    private Dialog submitSuccessDialog;
    private Dialog exitPayDialog;
    private Dialog cancelPayDialog;
    private Dialog payCheckingDialog;
    private Dialog mixCoinDescDialog;
    private Dialog selectVoucherDialog;

    /**
     * Told when the saved-account list changes under the login dialog: the account and password
     * now to show, or nulls when none is left.
     */
    public interface AccountListener {
        void onAccountChanged(String account, String password);
    }

    public static DetailNavigator getInstance() {
        return instance;
    }

    /**
     * The privacy (personal-information) dialog: agree gives 1, disagree 2.
     */
    public void showPersonalInfoDialog(Activity activity, final ActionCallBack callBack) {
        // An earlier privacy dialog is closed first, so repeat calls do not stack dialogs.
        dismiss(personalInfoDialog);
        ReflectResource res = ReflectResource.getInstance(activity);
        View view = res.getLayoutView("mixsdk_dialog_personal_info");
        // Built by createDialog, so the back key and outside taps do not close it; each button
        // dismisses it before reporting.
        final Dialog dialog = createDialog(activity, view);
        res.getWidgetView(view, "mixsdk_id_personal_info_agree").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callBack.onActionResult(1, null);
            }
        });
        res.getWidgetView(view, "mixsdk_id_personal_info_disagree").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callBack.onActionResult(2, null);
            }
        });
        // Stored so dismiss calls and reset can reach it.
        personalInfoDialog = dialog;
        dialog.show();
    }

    /**
     * Explains one permission. The first button refuses; the second asks the system for the
     * permission and then goes on.
     */
    public void showPermissionDialog(final Activity activity, final String permission, boolean retry,
                                     View.OnClickListener first, final View.OnClickListener second) {
        dismissPermissionDialog();
        ReflectResource res = ReflectResource.getInstance(activity);
        View view = res.getLayoutView("mixsdk_dialog_permission");
        ((TextView) res.getWidgetView(view, "mixsdk_id_permission_name")).setText(permission);
        TextView firstButton = (TextView) res.getWidgetView(view, "mixsdk_id_permission_first");
        // retry changes only the first button's label.
        firstButton.setText(retry ? "暂不授权" : "取消");
        // The first listener is set as given and does not close the dialog by itself.
        firstButton.setOnClickListener(first);
        // Closes the dialog, asks the system for the permission with request code 100, and then
        // calls second right away; the grant result arrives separately through the activity's
        // permission-result callback.
        res.getWidgetView(view, "mixsdk_id_permission_second").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPermissionDialog();
                ActivityCompat.requestPermissions(activity, new String[]{permission}, 100);
                second.onClick(v);
            }
        });
        permissionDialog = createDialog(activity, view);
        permissionDialog.show();
    }

    /**
     * Clearing the slot after closing keeps isShowing and reset from seeing a closed dialog.
     */
    public void dismissPermissionDialog() {
        dismiss(permissionDialog);
        permissionDialog = null;
    }

    public AccountListener getAccountListener() {
        return accountListener;
    }

    public void setAccountListener(AccountListener accountListener) {
        this.accountListener = accountListener;
    }

    /**
     * An earlier loading dialog is closed first, so loading dialogs from different callers replace
     * one another; the new one is returned to the caller.
     */
    public Dialog showLoadingDialog(Context context, String message) {
        dismissLoadingDialog();
        loadingDialog = new LoadingDialog(context, message);
        loadingDialog.show();
        return loadingDialog;
    }

    public void dismissLoadingDialog() {
        dismiss(loadingDialog);
        loadingDialog = null;
    }

    /**
     * The login window; account, when given, is filled in.
     */
    public void showLoginDialog(Context context, LoginFlow loginFlow, String account) {
        // Only a showing login window is dismissed here; a hidden one is simply replaced.
        dismiss(loginDialog);
        loginDialog = new LoginDialog(context, loginFlow);
        loginDialog.show();
        if (account != null) {
            loginDialog.setAccount(account);
        }
    }

    /**
     * Hides the login window while a login runs; showLoginDialogs brings it back.
     */
    public void hideLoginDialogs() {
        // hide keeps the dialog object and its entered fields so showLoginDialogs can show it
        // again.
        if (isShowing(loginDialog)) {
            loginDialog.hide();
        }
    }

    public void showLoginDialogs() {
        // Shows the kept window again only if one exists and is hidden.
        if (loginDialog != null && !loginDialog.isShowing()) {
            loginDialog.show();
        }
    }

    /**
     * Goes through dismissLoginLoading first, which can also drop a hidden login window.
     */
    public void showLoginLoading(Context context, String account, View.OnClickListener cancel) {
        dismissLoginLoading();
        loginLoadingDialog = new LoginLoadingDialog(context, account, cancel);
        loginLoadingDialog.show();
    }

    /**
     * Closes the login-loading screen, and with it the hidden login window: the login has ended.
     */
    public void dismissLoginLoading() {
        // Only when the loading screen is showing: a login window that is not showing then is
        // dismissed and dropped, while a visible one stays.
        if (isShowing(loginLoadingDialog)) {
            loginLoadingDialog.dismiss();
            if (loginDialog != null && !loginDialog.isShowing()) {
                loginDialog.dismiss();
                loginDialog = null;
            }
        }
        // The slot is cleared even when the dialog was not showing.
        loginLoadingDialog = null;
    }

    public boolean isLoginLoadingShowing() {
        return isShowing(loginLoadingDialog);
    }

    public void showCancellationDialog(Context context, View.OnClickListener revoke, View.OnClickListener back) {
        dismissCancellationDialog();
        cancellationDialog = new CancellationDialog(context, revoke, back);
        cancellationDialog.show();
    }

    public void dismissCancellationDialog() {
        dismiss(cancellationDialog);
        cancellationDialog = null;
    }

    public void showRealNameDialog(Context context, boolean force, int type, String userName, ActionCallBack callBack) {
        dismiss(realNameDialog);
        realNameDialog = new RealNameDialog(context, force, type, userName, callBack);
        realNameDialog.show();
    }

    public void showBindPhoneDialog(Context context, UserInfo userInfo, boolean bindFlag, ActionCallBack callBack) {
        dismissBindPhoneDialog();
        bindPhoneDialog = new BindPhoneDialog(context, userInfo, bindFlag, callBack);
        bindPhoneDialog.show();
    }

    /**
     * Binding the phone, then the real-name step: a bound phone answers 12.
     */
    public void showBindPhoneAndVerifyDialog(Context context, int type, String userName, final ActionCallBack callBack) {
        // The bind-phone dialog runs with bindFlag true and a UserInfo built from userName alone.
        showBindPhoneDialog(context, new UserInfo(userName, null), true, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                // Any code other than 1 passes through unchanged.
                callBack.onActionResult(resultCode == 1 ? 12 : resultCode, data);
            }
        });
    }

    public void dismissBindPhoneDialog() {
        dismiss(bindPhoneDialog);
        bindPhoneDialog = null;
    }

    /**
     * The captcha of a rate-limited login; verify false answers 1 with the captcha token.
     */
    public void showLimitVerifyDialog(Context context, ActionCallBack callBack, boolean verify) {
        dismissVaptchaDialog();
        vaptchaDialog = new CaptchaDialog(context, callBack, verify);
        vaptchaDialog.show();
    }

    public void dismissVaptchaDialog() {
        dismiss(vaptchaDialog);
        vaptchaDialog = null;
    }

    /**
     * The customer-service promotion; scene says where it shows (login, recharge, roleUpgrade).
     */
    public Dialog showKefuMarketDialog(Context context, String scene, String userName, String level, String amount) {
        dismissServiceDialog();
        // The session id joins scene, level and amount with "|", e.g. login, 30 and 6 give
        // "login|30|6"; the sign is the MD5 of pid, userName, that session id and the key,
        // concatenated in that order.
        String sessionId = scene + "|" + level + "|" + amount;
        String sign = Md5Utils.MD5(SdkConfig.configPid + userName + sessionId + SdkConfig.configPKey);
        serviceDialog = new ServiceCenterDialog(context, SdkConfig.configPid, userName, sessionId, sign);
        serviceDialog.show();
        return serviceDialog;
    }

    public void dismissServiceDialog() {
        dismiss(serviceDialog);
        serviceDialog = null;
    }

    /**
     * The notice list goes to NoticeDialog as given.
     */
    public void showNoticeDialog(Context context, ArrayList<NoticeInfo> notices) {
        dismiss(noticeDialog);
        noticeDialog = new NoticeDialog(context, notices);
        noticeDialog.show();
    }

    /**
     * The exit dialog: leaving calls the game's ExitCallBack, going back only closes it.
     */
    public void showExit(Context context) {
        // Stored before show; its show gets the game's exit callback from PayCallbackHolder.
        dismiss(exitDialog);
        ExitDialog dialog = new ExitDialog(context);
        exitDialog = dialog;
        dialog.show(PayCallbackHolder.getInstance().getExitCallBack());
    }

    /**
     * Gets the pay center's data of the order from the server and opens the pay center: 1 when it
     * opened, 2 (with the toast of the server's message) when it could not.
     */
    public void showPay(final Activity activity, PayOrderInfo orderInfo, final ActionCallBack callBack) {
        // The callback below does not close this loading dialog; dismissDialog does.
        showLoadingDialog(activity, "加载中...");
        PayPresenter.requestPreOrder(activity, orderInfo, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                if (resultCode == 1) {
                    Intent intent = new Intent(activity, PayCenter$TransPluginActivity.class);
                    // PreOrderInfo travels as the intent extra pre_order_info, so it must be
                    // Serializable or Parcelable.
                    intent.putExtra("pre_order_info", (PreOrderInfo) data);
                    activity.startActivity(intent);
                } else {
                    ToastUtils.show(data);
                }
                // The caller gets the same code and data in both branches, after the activity has
                // started or the toast has shown.
                callBack.onActionResult(resultCode, data);
            }
        });
    }

    /**
     * Closes the loading dialog of showPay.
     */
    public void dismissDialog() {
        dismissLoadingDialog();
    }

    public void showExitPayDialog(Activity activity, View.OnClickListener confirm) {
        dismissExitPayDialog();
        exitPayDialog = new ExitPayDialog(activity, confirm);
        exitPayDialog.show();
    }

    public void dismissExitPayDialog() {
        dismiss(exitPayDialog);
        exitPayDialog = null;
    }

    public void showCancelPayDialog(Activity activity, View.OnClickListener confirm) {
        dismissCancelPayDialog();
        cancelPayDialog = new CancelPayDialog(activity, confirm);
        cancelPayDialog.show();
    }

    public void dismissCancelPayDialog() {
        dismiss(cancelPayDialog);
        cancelPayDialog = null;
    }

    /**
     * The callback goes to PayCheckingDialog; isPayCheckingDialogShowing reports whether it is
     * still up.
     */
    public void showPayCheckingDialog(Activity activity, ActionCallBack callBack) {
        dismissPayCheckingDialog();
        payCheckingDialog = new PayCheckingDialog(activity, callBack);
        payCheckingDialog.show();
    }

    public void dismissPayCheckingDialog() {
        dismiss(payCheckingDialog);
        payCheckingDialog = null;
    }

    public boolean isPayCheckingDialogShowing() {
        return isShowing(payCheckingDialog);
    }

    public void showMixCoinDescDialog(Activity activity) {
        dismiss(mixCoinDescDialog);
        mixCoinDescDialog = new MixCoinDescDialog(activity);
        mixCoinDescDialog.show();
    }

    public void showSelectVoucherDialog(Activity activity, List<PayVoucher> vouchers, double amount, SelectVoucherCallBack callBack) {
        dismiss(selectVoucherDialog);
        // amount is passed to the voucher dialog unchanged.
        selectVoucherDialog = new SelectVoucherDialog(activity, vouchers, amount, callBack);
        selectVoucherDialog.show();
    }

    public void showMsgInputDialog(Context context, String defaultText, String hintText, int maxLength, int inputType,
                                   MsgInputDialog.MsgCallBack callBack) {
        dismissMsgInputDialog();
        msgInputDialog = new MsgInputDialog(context, defaultText, hintText, maxLength, inputType, callBack);
        msgInputDialog.show();
    }

    public void dismissMsgInputDialog() {
        dismiss(msgInputDialog);
        msgInputDialog = null;
    }

    /**
     * The photo source sheet (album or camera) of the feedback form.
     */
    public void showSelectPhotoDialog(Context context, boolean toCustomCamera, SelectBottomSheetDialog.SelectPhoto selectPhoto) {
        dismissSelectPhotoDialog();
        selectPhotoDialog = new SelectBottomSheetDialog(context, toCustomCamera, selectPhoto);
        selectPhotoDialog.show();
    }

    public void dismissSelectPhotoDialog() {
        dismiss(selectPhotoDialog);
        selectPhotoDialog = null;
    }

    /**
     * "提交成功" with a confirm button; closing it answers 1 once.
     */
    public void showSubmitSuccessDialog(Context context, final ActionCallBack callBack) {
        dismiss(submitSuccessDialog);
        submitSuccessDialog = new ConfirmDialog(context, "提示", "提交成功", null, "确定", null, null);
        // The listener runs on any dismissal, so closing it through reset or a later
        // showSubmitSuccessDialog also answers 1.
        submitSuccessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callBack.onActionResult(1, null);
            }
        });
        submitSuccessDialog.show();
    }

    /**
     * The issue status of the rewards of the role chosen on the welfare page.
     */
    public void open(Context context) {
        FafangDetailFragment.openForStoredRole(context);
    }

    /**
     * A message for the player.
     */
    public void showMessage(Context context, String message) {
        // The context is not used; the toast goes through ToastUtils.
        ToastUtils.show(message);
    }

    /**
     * The check before a platform-coin recharge: the player's session is confirmed with the server
     * (1), or the reason it can't recharge comes back (2). dismiss() closes its loading dialog.
     */
    public void check(Activity activity, final ActionCallBack callBack) {
        showLoadingDialog(activity, "加载中...");
        // On success the loader's data is withheld and null is passed; any other code passes the
        // loader's data, such as the reason.
        new UserInfoLoader(activity).load(null, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                callBack.onActionResult(resultCode, resultCode == 1 ? null : data);
            }
        });
    }

    public void dismiss() {
        dismissLoadingDialog();
    }

    /**
     * The player logs out from an SDK page, as the game's MixSDK.logoutAccount does.
     */
    public void logout(Context context) {
        MixSDK.logoutAccount();
    }

    /**
     * True while an SDK dialog is on screen.
     */
    public boolean isShowing() {
        // The slots are gathered into a fresh array on each call, so their current values are
        // read; a hidden login window counts as not showing.
        for (Dialog dialog : new Dialog[]{personalInfoDialog, permissionDialog, loadingDialog, loginDialog,
                loginLoadingDialog, cancellationDialog, bindPhoneDialog, vaptchaDialog, serviceDialog, noticeDialog,
                realNameDialog, exitDialog, msgInputDialog, selectPhotoDialog, submitSuccessDialog, exitPayDialog, cancelPayDialog, payCheckingDialog, mixCoinDescDialog, selectVoucherDialog}) {
            if (isShowing(dialog)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Closes every SDK dialog (logout).
     */
    public void reset() {
        // Every showing dialog is dismissed, then every slot is cleared.
        for (Dialog dialog : new Dialog[]{personalInfoDialog, permissionDialog, loadingDialog, loginDialog,
                loginLoadingDialog, cancellationDialog, bindPhoneDialog, vaptchaDialog, serviceDialog, noticeDialog,
                realNameDialog, exitDialog, msgInputDialog, selectPhotoDialog, submitSuccessDialog, exitPayDialog, cancelPayDialog, payCheckingDialog, mixCoinDescDialog, selectVoucherDialog}) {
            dismiss(dialog);
        }
        // The chained assignments null the nineteen Dialog slots; loginDialog is cleared on its
        // own line because it is declared as LoginDialog.
        personalInfoDialog = permissionDialog = loadingDialog = loginLoadingDialog = cancellationDialog = null;
        bindPhoneDialog = vaptchaDialog = serviceDialog = noticeDialog = realNameDialog = null;
        exitDialog = msgInputDialog = selectPhotoDialog = submitSuccessDialog = exitPayDialog = cancelPayDialog = payCheckingDialog = mixCoinDescDialog = selectVoucherDialog = null;
        loginDialog = null;
    }

    private Dialog createDialog(Activity activity, View view) {
        // Untitled and not cancelable: back and outside taps are ignored, so a dialog built here
        // closes only through its buttons or a dismiss call.
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Null-tolerant, so callers can pass empty slots directly.
     */
    private static boolean isShowing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Only a showing dialog is dismissed, so repeated or late calls do nothing and a hidden dialog
     * is left as it is.
     */
    private static void dismiss(Dialog dialog) {
        if (isShowing(dialog)) {
            dialog.dismiss();
        }
    }
}
