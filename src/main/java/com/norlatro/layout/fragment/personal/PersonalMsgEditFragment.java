/*
 * Loads the user's profile with UserInfoLoader, keeps the nickname, avatar and e-mail in fields
 * and shows them. Tapping the nickname or e-mail row opens MsgInputDialog through DetailNavigator;
 * its result goes to save. save sends a UserMsgEditInfo holding all three values through
 * UserInfoUpdater. The fields change only after a successful load or save. The loaded flag blocks
 * the edit rows until a load has succeeded, so a save never sends fields that were never filled.
 * onDestroyView cancels only the loader's request, not the updater's.
 */
package com.norlatro.layout.fragment.personal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pudding.imageloader.ImageLoader;
import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.UserMsgEditInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialog.UserInfoLoader;
import com.norlatro.layout.dialog.UserInfoUpdater;
import com.norlatro.layout.dialog.afterlogin.MsgInputDialog;
import com.norlatro.layout.manager.DetailNavigator;
import com.norlatro.layout.widget.CircleImageView;
import com.norlatro.layout.widget.EmptyLayout;

/**
 * Profile edit: shows the logged-in user's avatar, account, nickname and e-mail from the server;
 * the nickname and e-mail rows open an input dialog and save the change on the server.
 */
public class PersonalMsgEditFragment extends BaseSimpleFragment implements View.OnClickListener {
    /**
     * Maximum lengths handed to the input dialog; the dialog alone decides how they are enforced.
     */
    private static final int NICK_MAX_LENGTH = 12;
    /**
     * Used only for the e-mail row's dialog, which is also opened with TYPE_EMAIL.
     */
    private static final int EMAIL_MAX_LENGTH = 50;

    private CircleImageView headImage;
    private TextView accountText;
    private TextView nickText;
    private TextView emailText;
    private RelativeLayout nickLayout;
    private RelativeLayout emailLayout;
    private UserInfoLoader userInfoLoader;
    private UserInfoUpdater userInfoUpdater;
    /** The profile as the server last gave or accepted it; every save sends all three. */
    private String nikeName;
    private String avatarPicture;
    private String email;
    /**
     * Set once the first load succeeds and never cleared, so a later failed retry still allows
     * edits using the last values loaded.
     */
    private boolean loaded = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_personal_msg_edit_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_personal_msg_edit");
        }
        initBaseView();
        initView();
        // loadUserInfo uses userInfoLoader and the text views from initView, so it must come after
        // it.
        loadUserInfo();
        return mContentView;
    }

    private void initView() {
        setTitleText("个人资料");
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        headImage = (CircleImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_iv_msg_edit_head");
        accountText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_msg_edit_account");
        nickText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_msg_edit_nick");
        emailText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_msg_edit_email");
        nickLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_msg_edit_nick");
        emailLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_msg_edit_email");
        nickLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        userInfoLoader = new UserInfoLoader(getContext());
        userInfoUpdater = new UserInfoUpdater(getContext());
        if (mEmptyLayout != null) {
            mEmptyLayout.setRetryListener(new EmptyLayout.OnRetryListener() {
                @Override
                public void onRetry() {
                    loadUserInfo();
                }
            });
        }
    }

    private void loadUserInfo() {
        showLoading();
        userInfoLoader.load(null, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                // Success needs resultCode 1 and a UserInfo object; any other code or data, null
                // included, shows the network error view, whose retry comes back here.
                if (resultCode == 1 && data instanceof UserInfo) {
                    UserInfo userInfo = (UserInfo) data;
                    nikeName = userInfo.getNikeName();
                    avatarPicture = userInfo.getAvatarPicture();
                    email = userInfo.getEmail();
                    loaded = true;
                    // The account name is only displayed; it is neither kept nor sent on save.
                    accountText.setText(userInfo.getUserName());
                    showProfile();
                    // Only absolute http or https addresses are loaded; a null, empty or other
                    // avatar value leaves the head image as the layout set it.
                    if (avatarPicture != null && (avatarPicture.startsWith("http://") || avatarPicture.startsWith("https://"))) {
                        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(avatarPicture, headImage, true);
                    }
                    hideEmptyLayout();
                } else {
                    showNetError();
                }
            }
        });
    }

    private void showProfile() {
        // The placeholders are display only: the fields keep the real empty or null value, and
        // that value is what a later save sends back.
        nickText.setText(TextUtils.isEmpty(nikeName) ? "未设置" : nikeName);
        emailText.setText(TextUtils.isEmpty(email) ? "未绑定" : email);
    }

    @Override
    public void onClick(View v) {
        // Taps before a successful load are ignored, so save cannot send the still-null fields.
        if (!loaded) {
            return;
        }
        if (v.getId() == nickLayout.getId()) {
            // The dialog opens prefilled with the current nickname.
            DetailNavigator.getInstance().showMsgInputDialog(getActivity(), nikeName, "请输入昵称",
                    NICK_MAX_LENGTH, MsgInputDialog.TYPE_PLAIN, new MsgInputDialog.MsgCallBack() {
                        @Override
                        public void msgResult(String msg) {
                            // The nickname edit resends the current e-mail, and the e-mail edit
                            // resends the current nickname, so the whole-profile save keeps the
                            // other value.
                            save(msg, email);
                        }
                    });
        } else if (v.getId() == emailLayout.getId()) {
            DetailNavigator.getInstance().showMsgInputDialog(getActivity(), email, "请输入邮箱",
                    EMAIL_MAX_LENGTH, MsgInputDialog.TYPE_EMAIL, new MsgInputDialog.MsgCallBack() {
                        @Override
                        public void msgResult(String msg) {
                            save(nikeName, msg);
                        }
                    });
        }
    }

    /**
     * Sends the whole profile with the new nickname and e-mail; the page shows them once the
     * server took them. UserInfoUpdater toasts a failure itself.
     */
    private void save(final String newNikeName, final String newEmail) {
        UserMsgEditInfo info = new UserMsgEditInfo();
        info.setNikeName(newNikeName);
        // The avatar cannot be edited here; the loaded value is sent back unchanged.
        info.setAvatarPicture(avatarPicture);
        info.setEmail(newEmail);
        // Shown before the request and dismissed first in the callback, whatever the result code,
        // so a failure does not leave it open.
        DetailNavigator.getInstance().showLoadingDialog(getActivity(), "提交中...");
        userInfoUpdater.updateUserInfo(info, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                DetailNavigator.getInstance().dismissLoadingDialog();
                // The fields change only on success. After a failed save, the page and the next
                // save both start from the previous values.
                if (resultCode == 1) {
                    nikeName = newNikeName;
                    email = newEmail;
                    showProfile();
                    ToastUtils.show("(MixSDK)资料修改成功！");
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Cancels only the pending load. A save still running keeps its callback, which updates
        // the fields and text views.
        if (userInfoLoader != null) {
            userInfoLoader.cancelRequest();
        }
        super.onDestroyView();
    }
}
