/*
 * Account login screen. The login button passes the typed account and password to LoginFlow. A
 * drop-down lists the accounts stored by AccountCacheManager, and picking one logs in straight
 * away with the credential type it was saved with. initDialog binds the views and fills the fields
 * from a preset account or the first saved account. onStart registers a DetailNavigator account
 * listener, refreshes the arrow and asks loginFlow to load an advert for showAdvert. onStop undoes
 * these steps. The back key dismisses the dialog and reports a login cancel to the held
 * LoginCallBack.
 */
package com.norlatro.layout.dialog.captcha;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;

import com.pudding.imageloader.ImageLoader;
import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.adapter.AccountAdapter;
import com.norlatro.layout.base.BaseCommonDialog;
import com.norlatro.layout.bean.AdvertInfo;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.callback.LoginCallBack;
import com.norlatro.layout.data.AccountCacheManager;
import com.norlatro.layout.login.LoginFlow;
import com.norlatro.layout.manager.DetailNavigator;
import com.norlatro.layout.manager.PayCallbackHolder;
import com.norlatro.layout.util.DisplayUtil;

import java.util.List;

/**
 * 账号登录框：账号 + 密码登录，下拉选择已保存的账号直接登录（密码、盒子令牌或刷新令牌），
 * 顶部可显示广告图。点外部不关闭；返回键关闭并通知游戏登录取消。
 */
public class LoginDialog extends BaseCommonDialog {

    /**
     * Every login started here, whether typed or picked, is delegated to this object.
     */
    private final LoginFlow loginFlow;

    private View accountBar;
    private EditText accountEdit;
    private EditText passwordEdit;
    private ImageView arrowView;
    private ImageView advertView;
    private ListPopupWindow accountPopup;
    /** An account given through setAccount before the views exist. */
    private String presetAccount;

    /** Refills the fields when AccountAdapter deletes saved accounts; registered while shown. */
    private final DetailNavigator.AccountListener accountListener = new DetailNavigator.AccountListener() {
        @Override
        public void onAccountChanged(String account, String password) {
            // A null account empties both fields, closes the list and hides the arrow once no
            // saved accounts remain.
            fillFields(account, password);
            if (account == null) {
                dismissAccountPopup();
                updateArrow();
            }
        }
    };

    public LoginDialog(Context context, LoginFlow loginFlow) {
        super(context);
        this.loginFlow = loginFlow;
        setCanceledOnTouchOutside(false);
    }

    /** The context the dialog was created with (the host activity). */
    public Context getBaseContext() {
        return mContext;
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_login");
    }

    @Override
    public void initDialog() {
        // The layout is inflated without a parent, so its 320dp width is set on the window.
        getWindow().setLayout(DisplayUtil.dip2px(mContext, 320), WindowManager.LayoutParams.WRAP_CONTENT);
        ReflectResource res = ReflectResource.getInstance(mContext);
        accountBar = res.getWidgetView(mContentView, "mixsdk_login_layout_account");
        accountEdit = res.getWidgetView(mContentView, "mixsdk_login_et_account");
        passwordEdit = res.getWidgetView(mContentView, "mixsdk_login_et_password");
        arrowView = res.getWidgetView(mContentView, "mixsdk_login_iv_arrow");
        advertView = res.getWidgetView(mContentView, "mixsdk_login_iv_advert");
        // The advert stays hidden until showAdvert receives an image.
        advertView.setVisibility(View.GONE);

        res.getWidgetView(mContentView, "mixsdk_login_btn_login").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is trimmed but the password is not, so spaces in a password are
                // kept.
                loginFlow.loginByPassword(mContext, accountEdit.getText().toString().trim(),
                        passwordEdit.getText().toString());
            }
        });
        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accountPopup != null && accountPopup.isShowing()) {
                    dismissAccountPopup();
                } else {
                    showAccountPopup();
                }
            }
        });

        // Order of preference: the preset account with an empty password, then the first saved
        // account with its saved password, else both fields left empty.
        List<UserInfo> accounts = new AccountCacheManager(mContext).getAccounts();
        if (presetAccount != null) {
            fillFields(presetAccount, null);
        } else if (!accounts.isEmpty()) {
            fillFields(accounts.get(0).getAccount(), accounts.get(0).getPassword());
        }
    }

    /**
     * Puts account in the account field with an empty password (back to account login after a
     * failed or cancelled login).
     */
    public void setAccount(String account) {
        // Before initDialog has bound the views, the account is kept and applied there.
        if (accountEdit == null) {
            presetAccount = account;
        } else {
            fillFields(account, null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        DetailNavigator.getInstance().setAccountListener(accountListener);
        // Refreshed on every show, since saved accounts may change while the dialog is hidden.
        updateArrow();
        loginFlow.loadAdvert(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        loginFlow.dismissAdvert();
        dismissAccountPopup();
        // The listener is cleared only if it is still this dialog's own, so a listener set by
        // another screen survives.
        if (DetailNavigator.getInstance().getAccountListener() == accountListener) {
            DetailNavigator.getInstance().setAccountListener(null);
        }
    }

    @Override
    public void onBackPressed() {
        dismiss();
        // The game is told about the cancel only if a login callback is currently held.
        LoginCallBack callBack = PayCallbackHolder.getInstance().getLoginCallBack();
        if (callBack != null) {
            callBack.onLoginCancel();
        }
    }

    /**
     * Shows the advert image above the form; a tap opens its link in a browser. Does nothing
     * without an image.
     */
    public void showAdvert(AdvertInfo info) {
        // advertView is null before initDialog, so an advert arriving that early is ignored.
        if (info == null || TextUtils.isEmpty(info.getCarouselImage()) || advertView == null) {
            return;
        }
        advertView.setVisibility(View.VISIBLE);
        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(info.getCarouselImage(), advertView, true);
        final String link = info.getCarouselLink();
        advertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(link);
            }
        });
    }

    private void openLink(String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No browser on the device: the tap does nothing.
        }
    }

    /**
     * Lists the saved accounts under the account field; the one now in the field is marked.
     */
    private void showAccountPopup() {
        final List<UserInfo> accounts = new AccountCacheManager(mContext).getAccounts();
        // With no saved accounts, the arrow is hidden and no list opens.
        if (accounts.isEmpty()) {
            updateArrow();
            return;
        }
        String current = accountEdit.getText().toString().trim();
        for (UserInfo info : accounts) {
            // Marking uses exact equality with the trimmed field text.
            info.setLoginSelect(current.equals(info.getAccount()));
        }
        final AccountAdapter adapter = new AccountAdapter(mContext, accounts);
        // Any previous popup is closed first so that at most one exists.
        dismissAccountPopup();
        accountPopup = new ListPopupWindow(mContext);
        accountPopup.setAnchorView(accountBar);
        // Before layout, the bar's width is 0, so the popup falls back to wrap content.
        accountPopup.setWidth(accountBar.getWidth() > 0 ? accountBar.getWidth() : ListPopupWindow.WRAP_CONTENT);
        accountPopup.setModal(true);
        accountPopup.setAdapter(adapter);
        accountPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (UserInfo info : accounts) {
                    info.setLoginSelect(false);
                }
                // The account is taken from the adapter at the tapped position, its flag set
                // alone, and the login starts immediately.
                UserInfo picked = adapter.getUserInfo(position);
                picked.setLoginSelect(true);
                dismissAccountPopup();
                loginWith(picked);
            }
        });
        accountPopup.show();
    }

    /** Logs in with a saved account the way it was saved. */
    private void loginWith(UserInfo info) {
        // Type 1 fills the saved password and logs in by password. Type 3 uses the box token. Any
        // other value goes to refresh-token login, which receives the type itself; for example, 2
        // takes that branch.
        int loginType = info.getLoginType();
        if (loginType == 1) {
            fillFields(info.getAccount(), info.getPassword());
            loginFlow.loginByPassword(mContext, info.getAccount(), info.getPassword());
        } else if (loginType == 3) {
            fillFields(info.getAccount(), null);
            loginFlow.loginWithBoxToken(mContext, info.getBoxToken(), info.getAccount());
        } else {
            fillFields(info.getAccount(), null);
            loginFlow.loginWithRefreshToken(mContext, info.getUserName(), info.getRefreshToken(),
                    info.getAccessToken(), info.getAccount(), loginType);
        }
    }

    private void fillFields(String account, String password) {
        // Does nothing before the views exist; setAccount covers that case with presetAccount.
        if (accountEdit == null) {
            return;
        }
        accountEdit.setText(account == null ? "" : account);
        // Places the cursor at the end of the filled account.
        accountEdit.setSelection(accountEdit.getText().length());
        passwordEdit.setText(password == null ? "" : password);
    }

    /** The drop-down arrow is shown only while saved accounts exist. */
    private void updateArrow() {
        if (arrowView != null) {
            // The cache is read on each call, so the arrow tracks deletions made through the list.
            boolean any = !new AccountCacheManager(mContext).getAccounts().isEmpty();
            arrowView.setVisibility(any ? View.VISIBLE : View.GONE);
        }
    }

    private void dismissAccountPopup() {
        if (accountPopup != null) {
            if (accountPopup.isShowing()) {
                accountPopup.dismiss();
            }
            // Nulled so that the next showAccountPopup builds a fresh popup with current data.
            accountPopup = null;
        }
    }
}
