/*
 * Builds the settings screen: it inflates a portrait or landscape layout, finds its widgets by
 * resource name, and routes taps on five rows to account settings, the user agreement, the privacy
 * policy, cache clearing and a patch-version check. Agreement pages load asynchronously and are
 * pushed onto the host Float$TransPluginActivity's child fragment stack, so the host must be that
 * activity. Red dots for updated agreements come from UserInfoLoader, and once both are hidden the
 * parent screens are told through CallbackRegistry. Cache work runs on worker threads and hands
 * results back through Handlers created on the UI thread.
 */
package com.norlatro.layout.fragment.setting;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pudding.Constants;
import com.pudding.imageloader.ImageLoader;
import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;
import com.norlatro.hotupdata.FixSharedPreferences;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.AgreementInfo;
import com.norlatro.layout.bean.Protocol;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.FixVersionConstants;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.data.AccountCacheManager;
import com.norlatro.layout.data.UserManager;
import com.norlatro.layout.dialog.AgreementLoader;
import com.norlatro.layout.dialog.UserInfoLoader;
import com.norlatro.layout.dialog.version.VersionChecker;
import com.norlatro.layout.manager.CallbackRegistry;
import com.norlatro.layout.manager.DetailNavigator;
import com.norlatro.layout.manager.EventReporter;
import com.norlatro.layout.fragment.personal.PrivacyWebFragment;
import com.norlatro.layout.fragment.personal.UserAgreementWebFragment;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.util.AmountCalculator;
import com.norlatro.layout.util.FileUtils;

import java.io.File;

/**
 * All five clickable rows share this fragment as their listener, and onClick tells them apart by
 * view id, so each row must have a distinct id in the layout.
 */
public class SettingFragment extends BaseSimpleFragment implements View.OnClickListener {
    LinearLayout accountSettingLayout;
    RelativeLayout agreementLayout;
    RelativeLayout privacyLayout;
    RelativeLayout clearCacheLayout;
    RelativeLayout versionLayout;
    TextView sdkVersionText;
    TextView cacheSizeText;
    /**
     * The two agreement dots are driven by refreshRedPoints and hidden after a page opens;
     * versionRedPoint is looked up but not changed anywhere in this class.
     */
    ImageView agreementRedPoint;
    ImageView privacyRedPoint;
    ImageView versionRedPoint;
    TextView accountText;
    TextView aboutText;
    TextView accountLabel;
    TextView agreementLabel;
    TextView privacyLabel;
    TextView clearLabel;
    TextView versionLabel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout resource name picks the orientation: in landscape the "_land" variant is
        // inflated, otherwise the portrait one.
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_setting_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_setting");
        }
        // initView must run before initListener, because the listeners are attached to views that
        // initView looks up; reversing them would dereference null fields.
        initBaseView();
        initView();
        initListener();
        return mContentView;
    }

    /**
     * 隐私政策
     */
    private void showPrivacyPolicy() {
        // The loading dialog opens before the request, and the callback dismisses it first on
        // every result, success or failure.
        DetailNavigator.getInstance().showLoadingDialog(getContext(), "加载中...");
        new AgreementLoader(getContext()).loadAgreement(new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                DetailNavigator.getInstance().dismissLoadingDialog();
                // Success needs both result code 1 and a non-null payload, which is then taken to
                // be an AgreementInfo.
                if (resultCode == 1 && data != null) {
                    AgreementInfo agreementInfo = (AgreementInfo) data;

                    Fragment fragment = new PrivacyWebFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "隐私政策");
                    bundle.putString("url", agreementInfo.getUrl());
                    fragment.setArguments(bundle);
                    ((Float$TransPluginActivity) SettingFragment.this.getActivity()).goChildFragmentForword(fragment);

                    // Reports key "4" with the agreement's update time, then hides this dot and
                    // checks whether the parent's dot can also go.
                    EventReporter.getInstance().report(SettingFragment.this.getContext(), "4", agreementInfo.getUpdatedAt());
                    privacyRedPoint.setVisibility(View.GONE);
                    updateMainRedPoint();
                    return;
                }
                // On failure the payload is shown only when it is a non-empty String; any other
                // payload, including null, falls back to the fixed message.
                if (data instanceof String && !TextUtils.isEmpty(data + "")) {
                    ToastUtils.show(String.valueOf(data));
                } else {
                    ToastUtils.show("(MixSDK)隐私政策信息加载失败，请稍后重试");
                }
            }
        }, 3);//3代表隐私政策
    }

    /**
     * 展示用户协议
     */
    private void showUserAgreement() {
        // Same flow as showPrivacyPolicy, but for the user agreement (type 1). It also requests a
        // close button through is_show_close_btn and reports its own key ("5") to EventReporter.
        DetailNavigator.getInstance().showLoadingDialog(getContext(), "加载中...");
        new AgreementLoader(getContext()).loadAgreement(new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                DetailNavigator.getInstance().dismissLoadingDialog();
                if (resultCode == 1 && data != null) {
                    AgreementInfo agreementInfo = (AgreementInfo) data;

                    Fragment fragment = new UserAgreementWebFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "用户协议");
                    bundle.putString("url", agreementInfo.getUrl());
                    bundle.putBoolean("is_show_close_btn", true);
                    fragment.setArguments(bundle);
                    ((Float$TransPluginActivity) SettingFragment.this.getActivity()).goChildFragmentForword(fragment);

                    EventReporter.getInstance().report(SettingFragment.this.getContext(), "5", agreementInfo.getUpdatedAt());
                    agreementRedPoint.setVisibility(View.GONE);
                    updateMainRedPoint();
                    return;
                }
                if (data instanceof String && !TextUtils.isEmpty(data + "")) {
                    ToastUtils.show(String.valueOf(data));
                } else {
                    ToastUtils.show("(MixSDK)用户协议信息加载失败，请稍后重试");
                }
            }
        }, 1);//1代表用户协议
    }

    /**
     * Both dots default to hidden, so a failed load, a non-UserInfo payload or a missing new
     * protocol all leave them hidden. A dot is shown only when its protocol flag is exactly "1";
     * for example user "1" and privacy "0" shows only the agreement dot. The parent dot is not
     * updated here.
     */
    private void refreshRedPoints() {
        DetailNavigator.getInstance().showLoadingDialog(getContext(), "加载中...");
        new UserInfoLoader(getActivity()).load(null, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                DetailNavigator.getInstance().dismissLoadingDialog();
                int agreementVisibility = View.GONE;
                int privacyVisibility = View.GONE;
                if (resultCode == 1 && data != null && data instanceof UserInfo) {
                    UserInfo userInfo = (UserInfo) data;
                    if (userInfo.getNewProtocol() != null) {
                        Protocol protocol = userInfo.getNewProtocol();
                        agreementVisibility = "1".equals(protocol.getUser()) ? View.VISIBLE : View.GONE;
                        privacyVisibility = "1".equals(protocol.getPrivacy()) ? View.VISIBLE : View.GONE;
                    }
                }
                agreementRedPoint.setVisibility(agreementVisibility);
                privacyRedPoint.setVisibility(privacyVisibility);
            }
        });
    }

    private void updateCacheSize() {
        // new Handler() binds to the looper of the calling thread; since this is called from
        // initView on the UI thread, handleMessage can safely set the TextView, which the worker
        // thread must not touch.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String playerCacheSize = (String) msg.obj;
                cacheSizeText.setText(playerCacheSize);
            }
        };
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String path;
                // On Android Q and later the app-specific Documents directory is used; below Q it
                // is the external cache when storage is mounted, else the internal cache.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    path = MixSDK.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
                } else {
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        path = MixSDK.getApplicationContext().getExternalCacheDir().getPath();
                    } else {
                        path = MixSDK.getApplicationContext().getCacheDir().getPath();
                    }
                }
                // The measured directory is the LOG_PIC_PATH subfolder of the chosen base, not the
                // whole base directory.
                path = path + File.separator + Constants.LOG_PIC_PATH;

                long dbSize;
                try {
                    dbSize = FileUtils.getFileSize(MixSDK.getApplicationContext().getDatabasePath("NorlaTroSDK_SY.db").getAbsoluteFile());
                } catch (Exception e) {
                    dbSize = (long) AmountCalculator.randomInRange(1000.0, 10000.0);
                }

                // The shown size is the database file plus that folder, formatted by FileUtils
                // into a readable string.
                long playerCacheSize = dbSize + FileUtils.getDirSize(new File(path));
                String playerSizeStr = FileUtils.formatFileSize(playerCacheSize);

                Message msg = handler.obtainMessage();
                msg.obj = playerSizeStr;
                handler.sendMessage(msg);
            }
        });
        thread.start();
    }

    /**
     * Clears the image cache and the current account's cached entry on a worker thread, then
     * updates the UI through a Handler built on the calling thread.
     */
    private void clearCache() {
        DetailNavigator.getInstance().showLoadingDialog(getContext(), "清理中");
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DetailNavigator.getInstance().dismissLoadingDialog();
                // The label is set to "0M" directly rather than remeasured, so it does not reflect
                // anything the clear left behind.
                cacheSizeText.setText("0M");
                ToastUtils.show("(MixSDK)清除成功");
            }
        };

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The ImageLoader instance is fetched with 3 and LIFO as arguments.
                ImageLoader.getInstance(3, ImageLoader.Type.LIFO).clearCache(getContext(), false);
                new AccountCacheManager(getContext()).removeAccount(UserManager.getUserInfo().getAccount());
                // The 100 ms delayed message is what ends the loading dialog; the message code 1
                // is not read by the handler.
                handler.sendEmptyMessageDelayed(1, 100);
            }
        });
        thread.start();
    }

    /**
     * Hides the parent screens' dots only when both the privacy and agreement dots are GONE; each
     * registered callback is called only if it is non-null.
     */
    private void updateMainRedPoint() {
        if (privacyRedPoint.getVisibility() == View.GONE && agreementRedPoint.getVisibility() == View.GONE) {
            if (CallbackRegistry.getInstance().getPointVisibilityCallBack() != null)
                CallbackRegistry.getInstance().getPointVisibilityCallBack().onShow(View.GONE);
            if (CallbackRegistry.getInstance().getChildPointVisibilityCallBack() != null)
                CallbackRegistry.getInstance().getChildPointVisibilityCallBack().onShow(View.GONE);
        }
    }

    private void initListener() {
        // The title bar's back action pops this fragment off the host's child fragment stack.
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });

        accountSettingLayout.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
    }

    private void initView() {
        // Every widget is resolved by its resource name through ReflectResource rather than by
        // generated ids.
        accountSettingLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_account_setting");
        accountText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_setting_tv_item_account");
        aboutText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_setting_tv_item_about");
        accountLabel = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_account_setting_label");
        agreementLabel = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_agreement_label");
        privacyLabel = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_privacy_label");
        clearLabel = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_clear_label");
        versionLabel = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_version_label");
        agreementLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_agreement");
        privacyLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_privacy");
        clearCacheLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_clear_cache");
        versionLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_item_version");
        sdkVersionText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_sdk_version");
        cacheSizeText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_sdk_cache_size_clear_cache");
        agreementRedPoint = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_right_redpoint_agreement");
        privacyRedPoint = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_right_redpoint_privacy");
        versionRedPoint = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_right_redpoint_version");
        setTitleText("设置");

        // load the patch version from shared preferences and show it in the version label
        String versionCode = FixSharedPreferences.getInstance(getContext()).loadKey("patch_version_sdk_updata");
        // An empty stored patch version falls back to the built-in SDK_VERSION. Otherwise both are
        // parsed as doubles and the larger wins: a stored 1.2 against a base of 1.5 shows 1.5,
        // while a stored 2.0 stays. If either value fails to parse, the stored string is shown
        // unchanged.
        if (TextUtils.isEmpty(versionCode)) {
            versionCode = FixVersionConstants.SDK_VERSION;
        } else {
            try{
                double patchVersion = Double.parseDouble(versionCode);
                double baseVersion = Double.parseDouble(FixVersionConstants.SDK_VERSION);
                if (patchVersion < baseVersion) versionCode = FixVersionConstants.SDK_VERSION;
            }catch (Exception e){}
        }
        // The label reads as "V5.1(F" plus the chosen version and ")", for example V5.1(F1.5).
        sdkVersionText.setText(String.format("V%s(F%s)", "5.1", versionCode));
        sdkVersionText.setVisibility(View.VISIBLE);

        // Both calls start asynchronous work as soon as the view is built: the red dots refresh
        // from the server and the cache size is measured in the background.
        refreshRedPoints();
        updateCacheSize();
    }

    @Override
    public void onClick(View v) {
        // Each branch compares against a field set in initView, so clicks are expected only after
        // onCreateView has run.
        int vid = v.getId();
        if (vid == accountSettingLayout.getId()) {
            AccountSettingFragment fragment = new AccountSettingFragment();
            ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(fragment);
        } else if (vid == agreementLayout.getId()) {//用户协议
            showUserAgreement();
        } else if (vid == privacyLayout.getId()) {
            showPrivacyPolicy();
        } else if (vid == clearCacheLayout.getId()) {
            clearCache();
        } else if (vid == versionLayout.getId()) {
            // load patch version if need
            String versionCode = FixSharedPreferences.getInstance(getContext()).loadKey("patch_version_sdk_updata");
            // Repeats initView's version choice so the check starts from the larger of the stored
            // patch version and SDK_VERSION.
            if (TextUtils.isEmpty(versionCode)) {
                versionCode = FixVersionConstants.SDK_VERSION;
            } else {
                try{
                    double patchVersion = Double.parseDouble(versionCode);
                    double baseVersion = Double.parseDouble(FixVersionConstants.SDK_VERSION);
                    if (patchVersion < baseVersion) versionCode = FixVersionConstants.SDK_VERSION;
                }catch (Exception e){}
            }

            VersionChecker versionChecker = new VersionChecker(getContext());
            versionChecker.checkPatchVersion(new ActionCallBack() {
                @Override
                public void onActionResult(int resultCode, Object extras) {
                    // Only result code 1 updates the label, with the payload taken as the new
                    // patch version string; any other result leaves the label as it was.
                    if (resultCode == 1) {
                        String newPatchVersion = (String) extras;
                        sdkVersionText.setText(String.format("V%s(F%s)", "5.1", newPatchVersion));
                    }
                }
            }, "5.1", versionCode);
        }
    }

    /**
     * This may be called before onCreateView, when the views are still null, hence the null
     * checks. On becoming visible the text views are invalidated so they redraw.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (accountText != null) {
                accountText.invalidate();
            }
            if (aboutText != null) {
                aboutText.invalidate();
            }
            if (accountLabel != null) {
                accountLabel.invalidate();
            }
            if (agreementLabel != null) {
                agreementLabel.invalidate();
            }
            if (privacyLabel != null) {
                privacyLabel.invalidate();
            }
            if (clearLabel != null) {
                clearLabel.invalidate();
            }
            if (versionLabel != null) {
                versionLabel.invalidate();
            }
        }
    }
}
