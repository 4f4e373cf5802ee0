/*
 * Builds the account settings page and routes each row's click. The password and verification rows
 * push new child pages on the hosting activity, and logout is handed to DetailNavigator. The
 * deletion row asks the server for the account's state before choosing between the withdraw page
 * and a confirmation dialog, and the clear row wipes saved accounts after a confirmation. The two
 * network helpers, userInfoLoader and applyRequest, are created on first use, reused for later
 * clicks, and cancelled and dropped in onDestroy. Both requests show a loading dialog that their
 * callback dismisses before acting on the result, and their failures go through showFailure.
 */
package com.norlatro.layout.fragment.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.data.AccountCacheManager;
import com.norlatro.layout.data.UserManager;
import com.norlatro.layout.dialog.CancellationApplyRequest;
import com.norlatro.layout.dialog.ConfirmDialog;
import com.norlatro.layout.dialog.UserInfoLoader;
import com.norlatro.layout.manager.DetailNavigator;

/**
 * Account settings, opened from the settings screen: change password, real-name verification,
 * account deletion (apply, or withdraw a pending request), clearing the accounts saved on this
 * device, and logout.
 */
public class AccountSettingFragment extends BaseSimpleFragment implements View.OnClickListener {
    private TextView accountText;
    private RelativeLayout passwordLayout;
    private RelativeLayout certificationLayout;
    private RelativeLayout cancellationLayout;
    private RelativeLayout clearAccountsLayout;
    private Button logoutButton;

    /**
     * Created on the first deletion-row click and reused for later ones; onDestroy cancels it and
     * clears the field.
     */
    private UserInfoLoader userInfoLoader;
    /**
     * Created on the first confirmed deletion request and reused after; onDestroy cancels it and
     * clears the field.
     */
    private CancellationApplyRequest applyRequest;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Landscape screens get their own layout, so both layouts must define every widget name
        // that initView looks up.
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_account_setting_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_account_setting");
        }
        initBaseView();
        // initView must run before initListener, because the listeners are attached to the fields
        // initView assigns; in the other order those fields are still null.
        initView();
        initListener();
        return mContentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any helper still pending when the page is destroyed and drops it, so a new page
        // starts with fresh helpers.
        if (userInfoLoader != null) {
            userInfoLoader.cancelRequest();
            userInfoLoader = null;
        }
        if (applyRequest != null) {
            applyRequest.cancelRequest();
            applyRequest = null;
        }
    }

    private void initView() {
        ReflectResource res = ReflectResource.getInstance(getContext());
        accountText = (TextView) res.getWidgetView(mContentView, "mixsdk_account_setting_tv_account");
        passwordLayout = (RelativeLayout) res.getWidgetView(mContentView, "mixsdk_rlay_item_update_password");
        certificationLayout = (RelativeLayout) res.getWidgetView(mContentView, "mixsdk_rlay_item_certification");
        cancellationLayout = (RelativeLayout) res.getWidgetView(mContentView, "mixsdk_rlay_item_cancellation");
        clearAccountsLayout = (RelativeLayout) res.getWidgetView(mContentView, "mixsdk_rlay_item_clear_accounts");
        logoutButton = (Button) res.getWidgetView(mContentView, "mixsdk_btn_account_logout");

        UserInfo user = UserManager.getUserInfo();
        // With no logged-in user the label is left empty rather than showing a null account.
        accountText.setText(user == null ? "" : "当前账号：" + user.getAccount());
        // The game may hide logout, as it does on the personal center.
        logoutButton.setVisibility(GlobalConfig.showLogout ? View.VISIBLE : View.GONE);
        setTitleText("账号设置");
    }

    private void initListener() {
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        passwordLayout.setOnClickListener(this);
        certificationLayout.setOnClickListener(this);
        cancellationLayout.setOnClickListener(this);
        clearAccountsLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Rows are matched by comparing the clicked id with each field's id, so every row needs a
        // distinct id in the layout; the first matching branch wins.
        int vid = v.getId();
        if (vid == passwordLayout.getId()) {
            ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(new UpdatePasswordFragment());
        } else if (vid == certificationLayout.getId()) {
            ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(new CertificationFragment());
        } else if (vid == cancellationLayout.getId()) {
            openCancellation();
        } else if (vid == clearAccountsLayout.getId()) {
            confirmClearAccounts();
        } else if (vid == logoutButton.getId()) {
            DetailNavigator.getInstance().logout(getContext());
        }
    }

    /**
     * Asks the server for the account's deletion state: a pending request opens the page that
     * withdraws it, otherwise the player is asked to confirm a new request.
     */
    private void openCancellation() {
        // With no logged-in user there is no account to delete, so the click does nothing and no
        // loading dialog is opened.
        if (UserManager.getUserInfo() == null) {
            return;
        }
        DetailNavigator.getInstance().showLoadingDialog(getContext(), "加载中...");
        if (userInfoLoader == null) {
            userInfoLoader = new UserInfoLoader(getContext());
        }
        userInfoLoader.load(null, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                DetailNavigator.getInstance().dismissLoadingDialog();
                // Success is only resultCode 1 with a UserInfo payload. Cancellation status "1"
                // means a request is already pending. Any other status, including null, leads to a
                // new request, because "1".equals(null) is false.
                if (resultCode == 1 && data instanceof UserInfo) {
                    if ("1".equals(((UserInfo) data).getCancellationStatus())) {
                        ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(new CancellationFragment());
                    } else {
                        confirmCancellation();
                    }
                    return;
                }
                // Reached for any result other than resultCode 1, and also for resultCode 1 when
                // the payload is not a UserInfo.
                showFailure(data, "(MixSDK)账号信息加载失败，请稍后重试");
            }
        });
    }

    private void confirmCancellation() {
        // A one-element array lets the anonymous listener reach the dialog, which is only assigned
        // in the same expression that creates the listener; a plain local could not be referenced
        // there.
        final ConfirmDialog[] dialog = {null};
        (dialog[0] = new ConfirmDialog(getContext(), "注销账号",
                "注销申请提交后，账号将在审核通过后被删除，审核期间可随时撤销。确定申请注销吗？", "取消", "确认",
                null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog[0].dismiss();
                // The dialog is closed first, then the request is filed.
                applyCancellation();
            }
        })).show();
    }

    /**
     * Files the deletion request; on success the page for withdrawing it opens.
     */
    private void applyCancellation() {
        // A failed apply leaves the player on this page, toasting the server's message or the
        // fallback.
        DetailNavigator.getInstance().showLoadingDialog(getContext(), "提交中...");
        if (applyRequest == null) {
            applyRequest = new CancellationApplyRequest(getContext());
        }
        applyRequest.apply(new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                DetailNavigator.getInstance().dismissLoadingDialog();
                // On resultCode 1 the payload is ignored, and the withdraw page opens directly
                // without querying the status again.
                if (resultCode == 1) {
                    ToastUtils.show("(MixSDK)注销申请已提交");
                    ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(new CancellationFragment());
                    return;
                }
                showFailure(data, "(MixSDK)注销申请提交失败，请稍后重试");
            }
        });
    }

    /**
     * Removes every account saved on this device; the login window then lists none and the next
     * start does not log in automatically.
     */
    private void confirmClearAccounts() {
        // The same one-element array trick as in confirmCancellation, so the confirm listener can
        // dismiss its own dialog.
        final ConfirmDialog[] dialog = {null};
        (dialog[0] = new ConfirmDialog(getContext(), "清除账号记录",
                "将清除本设备上保存的所有账号记录，下次登录需重新输入账号。确定清除吗？", "取消", "确认",
                null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog[0].dismiss();
                // A new AccountCacheManager is made for each clear rather than kept in a field.
                new AccountCacheManager(getContext()).clear();
                ToastUtils.show("(MixSDK)账号记录已清除");
            }
        })).show();
    }

    /**
     * Prefers the server's text. For example, data "timeout" is shown as is, while null, "" or a
     * UserInfo payload shows fallback instead.
     */
    private static void showFailure(Object data, String fallback) {
        if (data instanceof String && !TextUtils.isEmpty((String) data)) {
            ToastUtils.show((String) data);
        } else {
            ToastUtils.show(fallback);
        }
    }
}
