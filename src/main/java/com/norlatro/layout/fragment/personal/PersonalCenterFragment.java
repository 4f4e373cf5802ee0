/*
 * Shows the signed-in user's profile page inside the floating plugin activity: nickname, account,
 * gift and voucher counts, two coin balances, and entries that open child pages. initView finds
 * every view by resource name, initListener wires the clicks, and the shared userInfoCallBack
 * fills the views whenever a UserInfoLoader finishes. Loading is driven by onPageEnter, which
 * loads at once when the fragment is resumed and needs a refresh, and otherwise sets pendingLoad
 * so that initData, run from initFragment, starts the load. A login observer reloads the profile
 * on a "success" event, and onClick sends each entry to a child fragment through
 * Float$TransPluginActivity. onDestroy cancels the request and unregisters the observer and the
 * red-point callback.
 */
package com.norlatro.layout.fragment.personal;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pudding.imageloader.ImageLoader;
import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.dialog.UserInfoLoader;
import com.norlatro.layout.base.BaseFirstFragment;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.FloatItemInfo;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.callback.PointVisibilityCallBack;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.data.GlobalPrefs;
import com.norlatro.layout.data.ServiceCenterConfig;
import com.norlatro.layout.data.UserManager;
import com.norlatro.layout.manager.ActivityRouter;
import com.norlatro.layout.manager.CallbackRegistry;
import com.norlatro.layout.manager.DetailNavigator;
import com.norlatro.layout.manager.EventReporter;
import com.norlatro.layout.statistics.StatisticsReporter;
import com.norlatro.layout.fragment.MessageCenterFragment;
import com.norlatro.layout.fragment.gift.MyGiftFragment;
import com.norlatro.layout.fragment.setting.SettingFragment;
import com.norlatro.layout.util.encrypt.SignUtils;
import com.norlatro.layout.util.observer.UserStateObservable;
import com.norlatro.layout.widget.CircleImageView;

import java.util.Observable;
import java.util.Observer;

/**
 * Handles clicks for all of its own entries. The view fields below stay null until initView runs,
 * which is why setUserVisibleHint, which can be called earlier, checks each one for null.
 */
@SuppressLint("ValidFragment")
public class PersonalCenterFragment extends BaseFirstFragment implements
        View.OnClickListener {
    /**
     * 图片加载器
     */
    private ImageLoader mImageLoader;
    // 基本信息
    RelativeLayout headLayout;
    CircleImageView headImage;
    TextView nickNameText;
    TextView accountText;
    // 礼包、代金券、专属币、平台币入口
    LinearLayout giftLayout;
    LinearLayout voucherLayout;
    LinearLayout exclusiveGoldLayout;
    LinearLayout xGoldLayout;
    // 名称与数量文本
    TextView giftNumText;
    TextView voucherNumText;
    TextView exclusiveGoldNumText;
    TextView xGoldNumText;
    /**
     * The "New" texts hold the counts and balances, while the matching texts without the suffix
     * hold only the labels; the callback writes both.
     */
    TextView giftNumNewText;
    TextView voucherNumNewText;
    TextView exclusiveGoldNumNewText;
    TextView xGoldNumNewText;
    TextView copyAccountText;
    // 列表布局
    RelativeLayout tradingCenterLayout;
    RelativeLayout messageCenterLayout;
    RelativeLayout serviceCenterLayout;
    RelativeLayout settingLayout;//设置布局
    RelativeLayout serviceLayout;//在线反馈布局

    /**
     * Shown when the loaded bannedStatus is "1". Hidden when it is "0" or when the message center
     * entry is clicked.
     */
    ImageView messageRedPoint;
    ImageView settingRedPoint;
    ImageView logoutShadow;
    // 退出按钮
    Button logoutButton;

    /**
     * Created once and reused for every load, so each load result, whichever method started it,
     * writes into the same views.
     */
    ActionCallBack userInfoCallBack;
    /**
     * Holds the current request. Each place that starts a new load cancels the previous loader
     * first and then replaces it.
     */
    UserInfoLoader userInfoLoader;
    /**
     * Starts as true so the first visible onPageEnter fetches the profile. Any load result sets it
     * back to false.
     */
    private boolean needRefresh = true;//是否需要重新拉取个人信息
    /**
     * Set when onPageEnter ran before the fragment was resumed. initData consumes it once and then
     * resets it.
     */
    private boolean pendingLoad = false;//是否有挂起的拉取网络数据

    /**
     * Kept in a field so that onDestroy can remove the same instance from UserStateObservable.
     */
    private Observer loginObserver;

    /**
     * Builds the callback only if none exists yet. Both onPageEnter and initFragment call it,
     * because either may run first and both hand the callback to a loader.
     */
    private void createUserInfoCallBack() {
        if (userInfoCallBack == null) {
            userInfoCallBack = new ActionCallBack() {
                @Override
                public void onActionResult(int resultCode, Object data) {
                    needRefresh = false;
                    // Runs for every result code. When the code is not 1, no view is written, so
                    // the page keeps its previous text.
                    hideEmptyLayout();
                    if (resultCode == 1) {
                        UserInfo userInfo = (UserInfo) data;

                        // TextUtils.isEmpty also covers null, so a missing or empty nickname falls
                        // back to the user name.
                        nickNameText.setText(TextUtils.isEmpty(userInfo
                                .getNikeName()) ? userInfo.getUserName()
                                : userInfo.getNikeName());

                        accountText.setText(new StringBuffer("").append(userInfo.getUserName()));
                        giftNumText.setText(new StringBuffer("礼包"));
                        voucherNumText.setText(new StringBuffer("代金券"));
                        exclusiveGoldNumText.setText(new StringBuffer("专属币"));
                        // The platform coin label comes from UserManager, not fixed text, so it
                        // follows the configured coin name.
                        xGoldNumText.setText(new StringBuffer(UserManager.getPfmCoinName()));

                        // 礼品
                        giftNumNewText.setText(new StringBuffer()
                                .append("0".equals(userInfo.getGiftNum()) ? "0"
                                        : userInfo.getGiftNum() + ""));


                        voucherNumNewText.setText(new StringBuffer().append("0"
                                .equals(userInfo.getVoucherNum()) ? "0" : userInfo
                                .getVoucherNum() +""));

                        // Balances are parsed as doubles and shown with two decimals, e.g. "15.5"
                        // becomes 15.50. A non-numeric string makes Double.valueOf throw
                        // NumberFormatException inside the callback.
                        exclusiveGoldNumNewText.setText(String.format("%.2f",
                                Double.valueOf(userInfo.getZSB().getZSBNum())));

                        xGoldNumNewText.setText(String.format("%.2f",
                                Double.valueOf(userInfo.getPTB().getPTBNum())));

                        // A bannedStatus other than "0" or "1" leaves the message red point as it
                        // was.
                        if ("0".equals(userInfo.getBannedStatus())) {
                            messageRedPoint.setVisibility(View.GONE);
                        } else if ("1".equals(userInfo.getBannedStatus())) {
                            messageRedPoint.setVisibility(View.VISIBLE);
                        }
                        // //获取头像 头像显示的控件和头像图片的URL地址
                        if (userInfo.getAvatarPicture() != null
                                && (userInfo.getAvatarPicture().startsWith(
                                "http://")
                                || userInfo.getAvatarPicture().startsWith(
                                "https://"))) {
                            // Reached only for absolute http or https URLs. Any other avatar value
                            // leaves headImage showing whatever it had before.
                            mImageLoader.loadImage(userInfo.getAvatarPicture(),
                                    headImage, true);
                        }
                    }
                }
            };
        }
    }

    /**
     * 收到 success 通知后刷新个人中心
     */
    private void registerLoginObserver() {
        // Reacts only when the notification argument is the String "success". Any other argument,
        // including null, is ignored.
        loginObserver = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (arg instanceof String) {
                    String event = (String) arg;
                    if ("success".equals(event)) {
                        refreshUserInfo();
                    }
                }
            }
        };
        // Registered from initListener, and removed again in onDestroy.
        UserStateObservable.getInstance().addObserver(loginObserver);
    }

    /**
     * 刷新个人信息
     */
    private void refreshUserInfo() {
        // Does nothing until a loader exists, that is, until onPageEnter or initData has started a
        // first load. It reuses the shared callback, so the result goes through the same view
        // updates.
        if (null != userInfoLoader) {
            userInfoLoader.cancelRequest();
            showLoading();
            userInfoLoader = new UserInfoLoader(getContext());
            if (null != userInfoCallBack) {
                userInfoLoader.load(null, userInfoCallBack);
            }
        }
    }

    /**
     * Starts the deferred load only when onPageEnter set pendingLoad. Because the flag is cleared
     * first, one pending request leads to exactly one load here.
     */
    private void initData() {
        if (pendingLoad) {
            pendingLoad = false;
            if (null != userInfoLoader) {
                userInfoLoader.cancelRequest();
            }

            showLoading();
            userInfoLoader = new UserInfoLoader(getContext());
            userInfoLoader.load(null, userInfoCallBack);
        }
    }

    /**
     * Every entry uses this fragment's onClick, which tells the entries apart by view id. Besides
     * clicks, this method registers the login observer and the red-point callback.
     */
    private void initListener() {
        headLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        voucherLayout.setOnClickListener(this);
        exclusiveGoldLayout.setOnClickListener(this);
        xGoldLayout.setOnClickListener(this);
        tradingCenterLayout.setOnClickListener(this);
        messageCenterLayout.setOnClickListener(this);
        serviceCenterLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        copyAccountText.setOnClickListener(this);

        registerLoginObserver();
        //注册红点显示回调
        CallbackRegistry.getInstance().setChildPointVisibilityCallBack(new PointVisibilityCallBack() {
            @Override
            public void onShow(int state) {
                // The state goes straight into setVisibility, so senders must pass View.VISIBLE,
                // View.INVISIBLE or View.GONE.
                settingRedPoint.setVisibility(state);
            }
        });
    }

    /**
     * Each view is found by name in mContentView through ReflectResource. The casts require each
     * named view to have the matching widget type, or a ClassCastException is thrown here.
     */
    private void initView() {
        headLayout = (RelativeLayout) ReflectResource.getInstance(getContext())
                .getWidgetView(mContentView, "mixsdk_rlay_head_body");
        headImage = (CircleImageView) ReflectResource
                .getInstance(getContext())
                .getWidgetView(mContentView, "mixsdk_iv_head");

        nickNameText = (TextView) ReflectResource
                .getInstance(getContext()).getWidgetView(mContentView,
                        "mixsdk_tv_nick_name");
        accountText = (TextView) ReflectResource
                .getInstance(getContext())
                .getWidgetView(mContentView, "mixsdk_tv_account");
        giftLayout = (LinearLayout) ReflectResource.getInstance(getContext())
                .getWidgetView(mContentView, "mixsdk_llay_item_gift");
        voucherLayout = (LinearLayout) ReflectResource
                .getInstance(getContext()).getWidgetView(mContentView,
                        "mixsdk_llay_item_voucher");

        exclusiveGoldLayout = (LinearLayout) ReflectResource
                .getInstance(getContext()).getWidgetView(mContentView,
                        "mixsdk_llay_item_exclusive_gold");
        xGoldLayout = (LinearLayout) ReflectResource
                .getInstance(getContext()).getWidgetView(mContentView,
                        "mixsdk_llay_item_x_gold");

        giftNumText = (TextView) ReflectResource.getInstance(getContext())
                .getWidgetView(mContentView, "mixsdk_tv_gift_num");
        voucherNumText = (TextView) ReflectResource
                .getInstance(getContext()).getWidgetView(mContentView,
                        "mixsdk_tv_voucher_num");

        exclusiveGoldNumText = (TextView) ReflectResource
                .getInstance(getContext()).getWidgetView(mContentView,
                        "mixsdk_tv_exclusive_gold_num");
        xGoldNumText = (TextView) ReflectResource
                .getInstance(getContext()).getWidgetView(mContentView,
                        "mixsdk_tv_x_gold_num");

        giftNumNewText = (TextView) ReflectResource
                .getInstance(getContext()).getWidgetView(mContentView,
                        "mixsdk_tv_gift_num_new");
        voucherNumNewText = (TextView) ReflectResource.getInstance(
                getContext()).getWidgetView(mContentView,
                "mixsdk_tv_voucher_num_new");
        exclusiveGoldNumNewText = (TextView) ReflectResource.getInstance(
                getContext()).getWidgetView(mContentView,
                "mixsdk_tv_exclusive_gold_num_new");
        xGoldNumNewText = (TextView) ReflectResource.getInstance(
                getContext()).getWidgetView(mContentView,
                "mixsdk_tv_x_gold_num_new");

        // The count texts are made visible here whatever the layout's default visibility is.
        giftNumNewText.setVisibility(View.VISIBLE);
        voucherNumNewText.setVisibility(View.VISIBLE);
        exclusiveGoldNumNewText.setVisibility(View.VISIBLE);
        xGoldNumNewText.setVisibility(View.VISIBLE);

        tradingCenterLayout = (RelativeLayout) ReflectResource
                .getInstance(getContext()).getWidgetView(mContentView,
                        "mixsdk_rlay_item_trading_center");
        messageCenterLayout = (RelativeLayout) ReflectResource
                .getInstance(getContext()).getWidgetView(mContentView,
                        "mixsdk_rlay_item_message_center");

        serviceCenterLayout = (RelativeLayout) ReflectResource
                .getInstance(getContext()).getWidgetView(mContentView,
                        "mixsdk_rlay_item_service_center");
        settingLayout = (RelativeLayout) ReflectResource
                .getInstance(getContext()).getWidgetView(mContentView,
                        "mixsdk_rlay_item_setting");
        serviceLayout = (RelativeLayout) ReflectResource
                .getInstance(getContext()).getWidgetView(mContentView,
                        "mixsdk_rlay_item_service");

        messageRedPoint = (ImageView) ReflectResource
                .getInstance(getContext()).getWidgetView(mContentView,
                        "mixsdk_listitem_right_redpoint_xxzx");
        settingRedPoint = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_listitem_right_redpoint_sz");

        logoutButton = (Button) ReflectResource.getInstance(getContext())
                .getWidgetView(mContentView, "mixsdk_btn_logout");
        logoutShadow = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_btn_logout_shadow");
        copyAccountText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_copy_account");
        setTitleText("个人中心");
        //是否显示切换登录按钮
        if(!GlobalConfig.showLogout){
            // When GlobalConfig.showLogout is false, the logout button and its shadow image are
            // both hidden.
            logoutButton.setVisibility(View.GONE);
            logoutShadow.setVisibility(View.GONE);
        }

    }

    /**
     * Picks the landscape layout when GlobalConfig.screenType is SCREEN_LAND and the portrait
     * layout for any other value.
     */
    @Override
    public View getContentView() {
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            return ReflectResource.getInstance(getContext())
                    .getLayoutView("mixsdk_fragment_personal_center_land");
        } else {
            return ReflectResource.getInstance(getContext())
                    .getLayoutView("mixsdk_fragment_personal_center");
        }
    }

    /**
     * Holds the start timestamp after onPageEnter and the elapsed duration after onPageLeave.
     */
    private long onLineTimes = 0;//上线时长

    @Override
    public void onPageEnter() {
        // The start time is stored before the branch, so onPageLeave measures from the latest
        // entry even when no load starts.
        onLineTimes = System.currentTimeMillis();
        // Three cases: resumed with a refresh needed loads now; not resumed sets pendingLoad;
        // resumed with no refresh needed does nothing. Clearing needRefresh here stops a second
        // entry from starting a duplicate load before the result arrives.
        if (needRefresh && resumed) {
            needRefresh = false;
            if (null != userInfoLoader) {
                userInfoLoader.cancelRequest();
            }
            showLoading();
            // Called here as well because this method can run before initFragment has created the
            // callback.
            createUserInfoCallBack();
            // With no attached context, the loader uses the activity that ActivityRouter has
            // stored under Float$TransPluginActivity's class name.
            userInfoLoader = new UserInfoLoader(getContext() == null ? ActivityRouter.getInstance()
                    .getActivity(Float$TransPluginActivity.class.getName())
                    : getContext());
            userInfoLoader.load(null, userInfoCallBack);
        } else {
            if (!resumed) {
                // needRefresh stays true in this case. It is cleared only when the deferred load
                // started by initData delivers its result.
                pendingLoad = true;
            }
        }
    }

    /**
     * The order matters: the image loader must exist before a result can load an avatar, views
     * before listeners use them, and the callback before initData hands it to a loader.
     */
    @Override
    public void initFragment() {
        mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
        initView();
        initListener();
        createUserInfoCallBack();
        initData();
    }

    @Override
    public void onPageLeave() {
        // Only measures when resumed, so a leave while paused keeps the stored start time.
        if (resumed) {
            onLineTimes = System.currentTimeMillis() - onLineTimes;
            // onPageLeave turns the start time from onPageEnter into a duration in milliseconds
            // and stores it back in onLineTimes. Only durations above delayMillis and below
            // 500000000 are reported, in whole seconds, e.g. 125400 ms is sent as "125". If this
            // runs again without a fresh onPageEnter, the field still holds a duration, so the
            // difference from the current time is far above the upper bound and is not reported.
            if (onLineTimes < 500000000L && onLineTimes > delayMillis) {
                // Skips the report when the fragment is detached and has no context.
                if (getContext() != null) {
                    StatisticsReporter.getInstance().report(getContext(), "4", String.valueOf(onLineTimes / 1000));
                }
            }
        }
    }

    /**
     * Each branch either sets fragment and falls through to the single navigation call at the end,
     * or handles the click itself and returns. Unknown ids return without navigating. The
     * navigation casts the host activity to Float$TransPluginActivity.
     */
    @Override
    public void onClick(View v) {
        BaseSimpleFragment fragment = null;
        int viewId = v.getId();

        if (headLayout.getId() == viewId) {
            // Marks the data as stale so the next onPageEnter reloads it after the user returns from
            // editing the profile.
            needRefresh = true;//告知个人资料需要获取最新数据
            // Opening the profile editor is the only click that sets needRefresh.
            fragment = new PersonalMsgEditFragment();
        } else if (voucherLayout.getId() == viewId) {
            fragment = new MyVoucherFragment();
        } else if (exclusiveGoldLayout.getId() == viewId) {
            fragment = new ExclusiveCoinFragment();
        } else if (xGoldLayout.getId() == viewId) {
            // The coin entry first runs DetailNavigator.check. The navigator is dismissed for
            // every result, and the recharge page opens only when the result code is 1.
            DetailNavigator.getInstance().check(getActivity(), new ActionCallBack() {
                @Override
                public void onActionResult(int resultCode, Object data) {
                    DetailNavigator.getInstance().dismiss();
                    if (resultCode == 1) {
                        String payApi = GlobalPrefs.getInstance().getString("PAY");
                        com.norlatro.layout.bean.UserInfo userInfo = UserManager.getUserInfo();

                        // Builds the recharge URL from the stored "PAY" preference, the user name
                        // and the game id. For example, payApi "P", user "u1" and gameId "7" give
                        // "P?username=u1&pid=7".
                        String url = payApi + "?username=" + userInfo.getUserName() + "&pid=" + GlobalConfig.gameId;

                        //获取平台币名
                        String platName = TextUtils.isEmpty(UserManager.getPfmCoinName()) ? "平台币充值" : UserManager.getPfmCoinName() + "充值";
                        // The page title is a fixed fallback when the coin name is empty, and
                        // otherwise the coin name followed by the recharge suffix.
                        Fragment payFragment = new PlatGoldRechargeFragment();
                        Bundle payDetailBundle = new Bundle();
                        payDetailBundle.putString("KEY_TITLE", platName);
                        payDetailBundle.putString("KEY_URL", url);
                        payDetailBundle.putBoolean(
                                "KEY_SHOW_CLOSE_ALL", false);
                        payFragment.setArguments(payDetailBundle);
                        ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(payFragment);
                    }
                }
            });
            return;
        } else if (tradingCenterLayout.getId() == viewId) {
            fragment = new TradingCenterFragment();
        } else if (logoutButton.getId() == viewId) {
            // Logout is delegated to DetailNavigator, and no child page is opened.
            DetailNavigator.getInstance().logout(getContext());
            return;
        } else if (copyAccountText.getId() == viewId) {
            // 获取剪贴板管理器：
            try {
                // Strips the account label prefix if present. The callback writes the bare user
                // name, and that text is copied unchanged.
                String userName = accountText.getText()
                        .toString().replace("账号：", "").replace("账号：", "");
                // Any exception, including one caused by a null context, is swallowed by the catch
                // below, so the click then does nothing and shows no toast.
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("Label", userName);
                // 将ClipData内容放到系统剪贴板里。
                if (null != cm) {
                    cm.setPrimaryClip(mClipData);
                    ToastUtils.show("(MixSDK)账号复制成功！");
                }
            } catch (Exception e) {
                // 复制失败时忽略
            }
            return;
        } else if (giftLayout.getId() == viewId) {
            fragment = new MyGiftFragment();
        } else if (messageCenterLayout.getId() == viewId) {
            // Reports the event before clearing the message markers and opening the message
            // center.
            EventReporter.getInstance().report(getContext(), "3", null);//消息中心
            // Clears the dot tag of each float-ball item whose module type is "5".
            for (FloatItemInfo item : UserManager.getFloatInfo().getFloatBallAnother()) {
                if ("5".equals(item.getModuleType())) {
                    item.setDotTag("0");
                }
            }
            UserInfo userInfo = UserManager.getUserInfo();
            if (userInfo != null) {
                // Writes "0" back into the cached user info, the same value that makes the
                // callback hide messageRedPoint, so readers of UserManager see the marker cleared.
                userInfo.setBannedStatus("0");
                UserManager.setUserInfo(userInfo);
            }
            messageRedPoint.setVisibility(View.GONE);
            fragment = new MessageCenterFragment();
        } else if (serviceCenterLayout.getId() == viewId) {
            // The activity decides through selectMainItemPage("6") whether the service center may
            // open, and the configured opener runs only on true.
            boolean clickEnable = ((Float$TransPluginActivity) getActivity()).selectMainItemPage("6");
            if (clickEnable) {
                ServiceCenterConfig.getInstance().open(getActivity());
            }
            return;
        } else if (settingLayout.getId() == viewId) {
            fragment = new SettingFragment();
        } else if (serviceLayout.getId() == viewId) {
            // The query string is signed with SignUtils, and only the signature is appended to the
            // feedback page URL. The user info from UserManager is read twice here.
            String params = "pfmPlatId=" + GlobalConfig.platId + "&pfmGameId=" +
                    GlobalConfig.gameId + "&gameName=" + UserManager.getUserInfo().getGameName()
                    + "&playerAccount=" + UserManager.getUserInfo().getUserName();
            try {
                String sign = SignUtils.sign(params);
                Fragment feedbackFragment = new PrivacyWebFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title", "在线反馈");
                bundle.putString("url", "https://support.example/sdkWorkOrder.html?sign=" + sign);
                feedbackFragment.setArguments(bundle);
                ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(feedbackFragment);
            } catch (Exception e) {
                // Any signing or navigation exception is rethrown unchecked rather than ignored,
                // unlike the copy branch.
                throw new RuntimeException(e);
            }
            return;
        } else {
            return;
        }
        ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(fragment);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any in-flight request before the fragment goes away.
        if (null != userInfoLoader) {
            userInfoLoader.cancelRequest();
        }
        // deleteObserver runs only when the observable has at least one observer registered.
        if (UserStateObservable.getInstance().countObservers() > 0) {
            UserStateObservable.getInstance().deleteObserver(loginObserver);
        }
        // Clearing the registry entry stops later red-point events from reaching this fragment's
        // settingRedPoint.
        CallbackRegistry.getInstance().setChildPointVisibilityCallBack(null);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * This can be called before initView has run, so every view is null-checked. When the page
     * becomes visible, each text and the logout button are invalidated to request a redraw.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (null != nickNameText) {
                nickNameText.invalidate();
            }
            if (null != accountText) {
                accountText.invalidate();
            }
            if (null != giftNumText) {
                giftNumText.invalidate();
            }
            if (null != voucherNumText) {
                voucherNumText.invalidate();
            }
            if (null != exclusiveGoldNumText) {
                exclusiveGoldNumText.invalidate();
            }
            if (null != xGoldNumText) {
                xGoldNumText.invalidate();
            }
            if (null != giftNumNewText) {
                giftNumNewText.invalidate();
            }
            if (null != voucherNumNewText) {
                voucherNumNewText.invalidate();
            }
            if (null != exclusiveGoldNumNewText) {
                exclusiveGoldNumNewText.invalidate();
            }
            if (null != xGoldNumNewText) {
                xGoldNumNewText.invalidate();
            }
            if (null != copyAccountText) {
                copyAccountText.invalidate();
            }
            if (null != logoutButton) {
                logoutButton.invalidate();
            }
        }
    }
}
