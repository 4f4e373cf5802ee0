/*
 * Shows a floating menu screen: a row of tab views built from a serialized list of menu items,
 * each paired with a pager fragment chosen by the item's module type. initActivity runs initView,
 * initData, initFragment and initListener in that order. initData builds a tab for every item,
 * then initFragment drops each tab whose item produced no fragment, so that menu index, tab view
 * index and pager index name the same tab. Tab clicks go through setIndexSelected to the pager,
 * whose page listener hides the old page, shows the new one, reports page views and clears red
 * dots, writing each dot flag back into the saved float info at the item's original position. The
 * activity also hosts a text input bar and passes child-fragment navigation, permission results
 * and activity results on to its fragments or to handlers held in CallbackRegistry.
 */
package com.norlatro.layout.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pudding.log.Logger;
import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.adapter.RemovingFragmentPagerAdapter;
import com.norlatro.layout.base.BaseActivity;
import com.norlatro.layout.base.BaseHViewPagerFragment;
import com.norlatro.layout.bean.FloatItemInfo;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.response.FloatInfoResponse;
import com.norlatro.layout.callback.InputListener;
import com.norlatro.layout.callback.PointVisibilityCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.constant.SdkConfig;
import com.norlatro.layout.data.UserManager;
import com.norlatro.layout.manager.CallbackRegistry;
import com.norlatro.layout.manager.EventReporter;
import com.norlatro.layout.manager.FloatManager;
import com.norlatro.layout.statistics.StatisticsReporter;
import com.norlatro.layout.fragment.gift.GiftMainFragment;
import com.norlatro.layout.fragment.h5.H5MainFragment;
import com.norlatro.layout.fragment.h5.H5WelfareFragment;
import com.norlatro.layout.fragment.integral.IntegralMainFragment;
import com.norlatro.layout.fragment.personal.PersonalMainFragment;
import com.norlatro.layout.fragment.servicecenter.ServiceCenterMainFragment;
import com.norlatro.layout.util.KeyboardUtils;
import com.norlatro.layout.util.encrypt.SignUtils;
import com.norlatro.layout.widget.HorizontalViewPager;
import com.norlatro.layout.widget.MainMenuItemView;
import com.norlatro.layout.widget.VerticalViewPager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Most state lives in three parallel lists that initFragment keeps equal in length and order, plus
 * the two selected indices that setIndexSelected moves together.
 */
public class Float$TransPluginActivity extends BaseActivity implements View.OnClickListener {
    private View mRootView;
    private LinearLayout mBodyMenuItem;
    private ViewPager mViewPager;

    private RelativeLayout mLayoutInput;
    private EditText mEtInput;
    private TextView mTvSend;

    /**
     * Comes from the intent and is pruned in initFragment; after that, index i here, in
     * mMainMenuItemViewList and in mFragments all refer to the same tab.
     */
    private ArrayList<FloatItemInfo> mMenuItemLists;
    private ArrayList<MainMenuItemView> mMainMenuItemViewList;
    private ArrayList<Fragment> mFragments;

    /**
     * The page selected before the current one; onPageSelected reads it to find the page to hide,
     * and only setIndexSelected updates it.
     */
    private int mIndexOld = 0;
    /**
     * The currently selected tab as set by setIndexSelected; the navigation helpers and onDestroy
     * use it to pick the current fragment.
     */
    private int mIndex = 0;
    /**
     * Between calls to onPageSelected this holds the time of the last selection in milliseconds;
     * inside the handler it briefly holds the elapsed time instead. Its start value of 0 makes the
     * first selection count as long after the previous one.
     */
    private long mTwiceClickTimeOffset = 0;// 2次点击时间间隔

    /**
     * Lets onResume call onPageShow on the first fragment once, on the first resume only.
     */
    private boolean firstOpenTheActivity = true;

    /**
     * The order matters: initData adds tabs to the container found by initView, initFragment
     * prunes the lists initData built, and initListener reads the pruned fragment list.
     */
    @Override
    public void initActivity() {
        initView();
        initData();
        initFragment();
        initListener();
    }

    /**
     * Any screen type other than SCREEN_LAND gets the portrait layout. Both the background
     * drawable and the layout are loaded by resource name through ReflectResource.
     */
    @Override
    public View getContentView() {
        getWindow().setBackgroundDrawable(ReflectResource.getInstance(this).getDrawable("mixsdk_background_transparent"));
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            return ReflectResource.getInstance(this).getLayoutView("mixsdk_activity_float_main_land");
        } else {
            return ReflectResource.getInstance(this).getLayoutView("mixsdk_activity_float_main");
        }
    }

    /**
     * Every view is looked up by resource name inside mContentView, so the names must exist in
     * both the landscape and the portrait layout.
     */
    private void initView() {
        mRootView = ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_float_layout_decor_view");
        mBodyMenuItem = (LinearLayout) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_float_main_menuitem_body");
        mViewPager = (ViewPager) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_float_view_pager");

        // If any reflective step throws, the rest of the try is skipped and only a log line is
        // written; the view lookups after the catch still run.
        try {
            // 通过反射将 ViewPager 的预加载页面数改为 0，并重新布局
            Field[] fields = ViewPager.class.getDeclaredFields();
            for (Field field : fields) {
                String fieldName = field.getName();
                if (fieldName.equals("mOffscreenPageLimit")) {
                    field.setAccessible(true);
                    field.setInt(mViewPager, 0);
                } else if (fieldName.equals("DEFAULT_OFFSCREEN_PAGES")) {// 预加载页面个数
                    field.setAccessible(true);
                    field.setInt(mViewPager, 0);
                }
            }

            // populate is a private ViewPager method; calling it makes the pager lay out its pages
            // again using the changed limit.
            Method populate = ViewPager.class.getDeclaredMethod("populate");
            populate.setAccessible(true);
            populate.invoke(mViewPager);

        } catch (Exception ignored) {
            Logger.e("悬浮球Tab-VerticalViewPager修改默认预加载页面失败");
        }

        // Fetches the same view again with a cast to the concrete pager subtype; a pager of any
        // other type keeps the reference found above.
        if (mViewPager instanceof VerticalViewPager) {
            mViewPager = (VerticalViewPager) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_float_view_pager");
        } else if (mViewPager instanceof HorizontalViewPager) {
            mViewPager = (HorizontalViewPager) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_float_view_pager");
        }

        // The input bar and its views are used by showInputView, hideInputView and onClick.
        mLayoutInput = (RelativeLayout) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_float_layout_input");
        mEtInput = (EditText) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_float_layout_et_msg_detail_input");
        mTvSend = (TextView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_float_layout_tv_msg_detail_send");
    }

    /**
     * With a null or empty extra both lists stay empty, no tab is added, and initFragment then
     * finds nothing to build.
     */
    private void initData() {
        mMainMenuItemViewList = new ArrayList<>();

        // An unchecked cast of the serializable extra; it is null when the intent carries no such
        // extra.
        mMenuItemLists = (ArrayList<FloatItemInfo>) getIntent().getSerializableExtra("menu_item_lists");
        if (mMenuItemLists != null && mMenuItemLists.size() > 0) {
            for (int i = 0; i < mMenuItemLists.size(); i++) {
                // The item's own index is stored: it is its index in getFloatBallAnother, where
                // its dot flag is kept.
                mMenuItemLists.get(i).setPosition(i);

                FloatItemInfo itemFinal = mMenuItemLists.get(i);
                // The callback finds its tab by its item in mMenuItemLists, and the item's entry in
                // getFloatBallAnother by its position. That view is added further down in this same
                // iteration, so the callback is only usable once this loop has run past it.
                if ("5".equals(mMenuItemLists.get(i).getModuleType())) {
                    // The callback is registered here and cleared again in onDestroy.
                    CallbackRegistry.getInstance().setPointVisibilityCallBack(new PointVisibilityCallBack() {
                        @Override
                        public void onShow(int visibility) {
                            // 5为个人中心
                            mMainMenuItemViewList.get(mMenuItemLists.indexOf(itemFinal)).getIvRedView().setVisibility(visibility);

                            // The dot state is written back to the saved float info: it reads the
                            // response, sets the tag to "1" for VISIBLE and "0" for anything else,
                            // and saves it. With no saved info or an empty list, only the view
                            // changes.
                            FloatInfoResponse floatInfoResponse = UserManager.getFloatInfo();
                            if (floatInfoResponse != null
                                    && floatInfoResponse.getFloatBallAnother() != null
                                    && floatInfoResponse.getFloatBallAnother().size() > 0) {
                                if (visibility == View.VISIBLE) {
                                    // The dot flags in getFloatBallAnother are indexed by the
                                    // item's position there, which stays right when initFragment
                                    // drops items from the menu.
                                    floatInfoResponse.getFloatBallAnother().get(itemFinal.getPosition()).setDotTag("1");
                                } else {
                                    floatInfoResponse.getFloatBallAnother().get(itemFinal.getPosition()).setDotTag("0");
                                }
                                UserManager.saveFloatInfo(floatInfoResponse);
                            }
                        }
                    });
                }

                // Each tab view wraps its item; the click listener gets that item back and turns
                // it into a pager index.
                MainMenuItemView itemView = new MainMenuItemView(this, mMenuItemLists.get(i));
                itemView.setMainMenuItemClickListener(new MainMenuItemView.MainMenuItemClickListener() {
                    @Override
                    public void onItemClick(FloatItemInfo floatItemInfo) {
                        // The item's index in the menu is the pager index: initFragment adds one
                        // fragment per item, in the same order, and drops the items it has none for.
                        setIndexSelected(mMenuItemLists.indexOf(floatItemInfo));
                    }
                });
                // Only the first tab starts highlighted, matching the pager opening at index 0 and
                // mIndex starting at 0.
                if (i == 0) {
                    itemView.reSetItemMenuStyleToTrue();
                } else {
                    itemView.reSetItemMenuStyle();
                }
                mMainMenuItemViewList.add(itemView);
                // Tabs are added to the container in item order, which is the order initFragment
                // later builds pages in.
                mBodyMenuItem.addView(itemView);
            }
        }
    }

    /**
     * Keeps an invariant: before item i is handled, mFragments holds exactly i fragments, one for
     * each earlier surviving item. Each branch builds a fragment for one module type, calls
     * initFragment on it and adds it. A page show is reported at startup only when the item sits
     * at index 0, using a report code that differs from the module type (type "2" reports "1", "7"
     * reports "2", and so on).
     */
    private void initFragment() {
        mFragments = new ArrayList<>();
        // The bound is read again on every pass because the pruning step below shrinks the list
        // and steps i back.
        for (int i = 0; mMenuItemLists != null && i < mMenuItemLists.size(); i++) {
            FloatItemInfo floatItemInfo = mMenuItemLists.get(i);
            if ("2".equals(floatItemInfo.getModuleType())) {
                H5MainFragment mainFragment = new H5MainFragment();
                // The login token is appended with "&", so a zone of "a?x=1" and a token "t9" give
                // "a?x=1&token=t9". With no user info, the literal "userinfo_is_null" is sent in
                // its place.
                setArguments(mainFragment, floatItemInfo, floatItemInfo.getZone() + "&token=" + (UserManager.getUserInfo() == null ? "userinfo_is_null" : UserManager.getUserInfo().getToken()), 1, false);
                mainFragment.initFragment();
                mFragments.add(mainFragment);
                if (i == 0) {
                    StatisticsReporter.getInstance().reportPageShow(this, "1");
                }
            } else if ("3".equals(floatItemInfo.getModuleType())) {
                GiftMainFragment mainFragment = new GiftMainFragment();
                mainFragment.initFragment();
                mFragments.add(mainFragment);
                if (i == 0) {
                    StatisticsReporter.getInstance().reportPageShow(this, "3");
                }
            } else if ("4".equals(floatItemInfo.getModuleType())) {
                // Type "4" builds its own Bundle with only a title and a URL, so it gets none of
                // the extra keys that the setArguments helper adds.
                IntegralMainFragment mainFragment = new IntegralMainFragment();
                Bundle args = new Bundle();
                args.putString("KEY_TITLE", floatItemInfo.getModuleName());
                args.putString("KEY_URL", floatItemInfo.getIntegral() + "&token=" + (UserManager.getUserInfo() == null ? "userinfo_is_null" : UserManager.getUserInfo().getToken()));
                mainFragment.setArguments(args);
                mainFragment.initFragment();
                mFragments.add(mainFragment);
                if (i == 0) {
                    StatisticsReporter.getInstance().reportPageShow(this, "5");
                }
            } else if ("5".equals(floatItemInfo.getModuleType())) {
                PersonalMainFragment mainFragment = new PersonalMainFragment();
                mainFragment.initFragment();
                mFragments.add(mainFragment);
                if (i == 0) {
                    StatisticsReporter.getInstance().reportPageShow(this, "4");
                }
            } else if ("6".equals(floatItemInfo.getModuleType())) {
                // Type "6" hands the item's dot tag to its fragment as an argument.
                ServiceCenterMainFragment mainFragment = new ServiceCenterMainFragment();
                Bundle args = new Bundle();
                args.putString("dot_tag", floatItemInfo.getDotTag());
                mainFragment.setArguments(args);
                mainFragment.initFragment();
                mFragments.add(mainFragment);
                if (i == 0) {
                    StatisticsReporter.getInstance().reportPageShow(this, "6");
                }
            } else if ("7".equals(floatItemInfo.getModuleType())) {
                // Type "7" is built like type "2", but from the information URL and with
                // from-where 2.
                H5MainFragment mainFragment = new H5MainFragment();
                setArguments(mainFragment, floatItemInfo, floatItemInfo.getInformation() + "&token=" + (UserManager.getUserInfo() == null ? "userinfo_is_null" : UserManager.getUserInfo().getToken()), 2, false);
                mainFragment.initFragment();
                mFragments.add(mainFragment);
                if (i == 0) {
                    StatisticsReporter.getInstance().reportPageShow(this, "2");
                }
            } else if ("9".equals(floatItemInfo.getModuleType())) {
                // If no user is logged in, getUserInfo() is null and the chained calls throw. The
                // catch only logs it, and no fragment is added for this item (its tab is dropped
                // after the branches). The page report below still runs.
                try {
                    // Builds a plain query string from user, platform, orientation and optional
                    // role fields. The whole string is passed to SignUtils.sign, and only the
                    // result goes into the page URL.
                    H5WelfareFragment mainFragment = new H5WelfareFragment();
                    StringBuilder paramsBuilder = new StringBuilder();
                    paramsBuilder.append("platform=android&userid=")
                            .append(UserManager.getUserInfo().getUserId())
                            .append("&username=")
                            .append(UserManager.getUserInfo().getUserName())
                            .append("&platId=")
                            .append(GlobalConfig.platId)
                            .append("&originalGamePid=")
                            .append(GlobalConfig.originalGamePid)
                            .append("&introduction=")
                            .append(SdkConfig.introduction)
                            .append("&user_lang=").append("zh")
                            .append("&orientation=");
                    // The orientation parameter is "true" in landscape and "false" for every other
                    // screen type.
                    if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
                        paramsBuilder.append("true");
                    } else {
                        paramsBuilder.append("false");
                    }

                    paramsBuilder.append("&moduleType=9");

                    // Role fields are added only when role info exists and its role id is
                    // non-empty; an empty role id drops all four role fields, not just the id.
                    if (UserManager.getRoleInfo() != null) {
                        // 角色信息非必填，判断为空，则不添加
                        if (!TextUtils.isEmpty(UserManager.getRoleInfo().getRoleId())) {
                            paramsBuilder.append("&serverName=")
                                    .append(UserManager.getRoleInfo().getServerName())
                                    .append("&serverId=")
                                    .append(UserManager.getRoleInfo().getServerId())
                                    .append("&roleName=")
                                    .append(UserManager.getRoleInfo().getRoleName())
                                    .append("&roleId=")
                                    .append(UserManager.getRoleInfo().getRoleId());
                        }
                    }

                    String sign = SignUtils.sign(paramsBuilder.toString());

                    Bundle bundle = new Bundle();
                    bundle.putString("title", "");
                    bundle.putString("url", "https://h5.welfare.example/welfare.html/home?sign=" + sign);
                    // This page gets from-where 9 and a close button; the "h5_welfare" flag is set
                    // for both welfare pages.
                    bundle.putInt("from_where", 9);
                    bundle.putBoolean("is_show_close_btn", true);
                    bundle.putBoolean("h5_welfare", true);
                    mainFragment.setArguments(bundle);
                    mainFragment.initFragment();
                    mFragments.add(mainFragment);
                } catch (Exception e) {
                    Log.e("TAG", "TYPE_SQ_WELFARE err:" + e.getMessage());
                }
                if (i == 0) {
                    StatisticsReporter.getInstance().reportPageShow(this, "7");
                }
            } else if ("8".equals(floatItemInfo.getModuleType())) {
                // Type "8" uses the item's link URL unchanged, with no token, from-where -1, and
                // reports no page show even at index 0.
                H5MainFragment mainFragment = new H5MainFragment();
                setArguments(mainFragment, floatItemInfo, floatItemInfo.getLinkUrl(), -1, false);
                mainFragment.initFragment();
                mFragments.add(mainFragment);
            } else if ("11".equals(floatItemInfo.getModuleType())) {
                // Built the same way as type "9", but with moduleType=11, a different page path
                // and from-where 8. A failure here is logged and its tab is dropped, and this type
                // never reports a page show.
                try {
                    H5WelfareFragment mainFragment = new H5WelfareFragment();
                    StringBuilder paramsBuilder = new StringBuilder();
                    paramsBuilder.append("platform=android&userid=")
                            .append(UserManager.getUserInfo().getUserId())
                            .append("&username=")
                            .append(UserManager.getUserInfo().getUserName())
                            .append("&platId=")
                            .append(GlobalConfig.platId)
                            .append("&originalGamePid=")
                            .append(GlobalConfig.originalGamePid)
                            .append("&introduction=")
                            .append(SdkConfig.introduction)
                            .append("&user_lang=").append("zh")
                            .append("&orientation=");
                    if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
                        paramsBuilder.append("true");
                    } else {
                        paramsBuilder.append("false");
                    }

                    paramsBuilder.append("&moduleType=11");

                    if (UserManager.getRoleInfo() != null) {
                        // 角色信息非必填，判断为空，则不添加
                        if (!TextUtils.isEmpty(UserManager.getRoleInfo().getRoleId())) {
                            paramsBuilder.append("&serverName=")
                                    .append(UserManager.getRoleInfo().getServerName())
                                    .append("&serverId=")
                                    .append(UserManager.getRoleInfo().getServerId())
                                    .append("&roleName=")
                                    .append(UserManager.getRoleInfo().getRoleName())
                                    .append("&roleId=")
                                    .append(UserManager.getRoleInfo().getRoleId());
                        }
                    }

                    String sign = SignUtils.sign(paramsBuilder.toString());

                    Bundle bundle = new Bundle();
                    bundle.putString("title", "");
                    bundle.putString("url", "https://h5.welfare.example/welfare.html/partnerWelfare?sign=" + sign);
                    bundle.putInt("from_where", 8);
                    bundle.putBoolean("is_show_close_btn", true);
                    bundle.putBoolean("h5_welfare", true);
                    mainFragment.setArguments(bundle);
                    mainFragment.initFragment();
                    mFragments.add(mainFragment);
                } catch (Exception e) {
                    Log.e("TAG", "TYPE_SQ_WELFARE err:" + e.getMessage());
                }
            }
            // By the invariant above, equality means nothing was added for item i. For example,
            // with items of types "2", "10", "3": at i = 1 type "10" adds nothing, so size 1
            // equals i and tab 1 is removed; i becomes 0, the loop's i++ makes it 1 again, and the
            // "3" item, now at index 1, is handled next.
            if (mFragments.size() == i) {
                // No page for this item (an unknown module type, or a welfare page that failed):
                // its tab leaves the menu too, so that menu indices stay pager indices. A new
                // first tab takes the selected style.
                mBodyMenuItem.removeView(mMainMenuItemViewList.remove(i));
                // The post-decrement removes the item at i first and then steps back, so the item
                // that shifted into slot i is not skipped.
                mMenuItemLists.remove(i--);
                // i drops below 0 only when the removed item was the first one; initData styled
                // only the old first tab as selected, so the new first tab is styled here.
                if (i < 0 && !mMainMenuItemViewList.isEmpty()) {
                    mMainMenuItemViewList.get(0).reSetItemMenuStyleToTrue();
                }
            }
        }

        // The adapter gets the pruned fragment list and an empty title list, so the pages carry no
        // titles.
        RemovingFragmentPagerAdapter mainViewPagerAdapter = new RemovingFragmentPagerAdapter(
                getSupportFragmentManager());
        ArrayList<String> titles = new ArrayList<>();
        mainViewPagerAdapter.setFragments(mFragments, titles);
        mViewPager.setAdapter(mainViewPagerAdapter);

        // 预加载全部界面
        mViewPager.setOffscreenPageLimit(mMenuItemLists.size());
    }

    /**
     * Every H5 tab built through this helper gets KEY_PORT false and key_isshowinmain true; each
     * caller in this class passes false for the close-all flag.
     */
    private void setArguments(Fragment fragment, FloatItemInfo floatItemInfo, String webUrl, int fromWhere, boolean isShowCloseAll) {
        Bundle args = new Bundle();
        args.putString("KEY_TITLE", floatItemInfo.getModuleName());
        args.putString("KEY_URL", webUrl);
        args.putInt("KEY_FROM_WHERE", fromWhere);
        args.putBoolean("KEY_SHOW_CLOSE_ALL", isShowCloseAll);
        args.putBoolean("KEY_PORT", false);
        args.putBoolean("key_isshowinmain", true);
        fragment.setArguments(args);
    }

    /**
     * A tap on the root view closes the screen, a tap on the input bar background hides the input,
     * and the send button hands the text to an input listener; onClick tells them apart by view
     * id.
     */
    private void initListener() {
        mLayoutInput.setOnClickListener(this);
        mRootView.setOnClickListener(this);
        mTvSend.setOnClickListener(this);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // Both pages are cast to BaseHViewPagerFragment; the old one comes from
                    // mIndexOld, which only setIndexSelected moves.
                    BaseHViewPagerFragment old = (BaseHViewPagerFragment) mFragments.get(mIndexOld);
                    BaseHViewPagerFragment next = (BaseHViewPagerFragment) mFragments.get(position);

                    old.onPageHide();

                    // Reports and dot clearing run only when more than 1000 ms have passed since
                    // the previous selection. For example, selections at 10000 and 10600 give an
                    // offset of 600 and are skipped, while a selection at 12000 gives 1400 and
                    // goes through.
                    long time = System.currentTimeMillis();
                    mTwiceClickTimeOffset = time - mTwiceClickTimeOffset;
                    if (mTwiceClickTimeOffset > 1000) {
                        FloatItemInfo floatItemInfo = mMenuItemLists.get(position);
                        if ("2".equals(floatItemInfo.getModuleType())) {
                            StatisticsReporter.getInstance().reportPageShow(Float$TransPluginActivity.this, "1");
                        } else if ("3".equals(floatItemInfo.getModuleType())) {
                            StatisticsReporter.getInstance().reportPageShow(Float$TransPluginActivity.this, "3");
                            EventReporter.getInstance().report(Float$TransPluginActivity.this, "2", null);
                        } else if ("4".equals(floatItemInfo.getModuleType())) {
                            StatisticsReporter.getInstance().reportPageShow(Float$TransPluginActivity.this, "5");
                        } else if ("5".equals(floatItemInfo.getModuleType())) {
                            // 个人中心界面
                            StatisticsReporter.getInstance().reportPageShow(Float$TransPluginActivity.this, "4");
                        } else if ("6".equals(floatItemInfo.getModuleType())) {
                            // 客服界面
                            StatisticsReporter.getInstance().reportPageShow(Float$TransPluginActivity.this, "6");
                        }else if ("7".equals(floatItemInfo.getModuleType())) {
                            StatisticsReporter.getInstance().reportPageShow(Float$TransPluginActivity.this, "2");
                            EventReporter.getInstance().report(Float$TransPluginActivity.this, "1", null);
                        }else if ("8".equals(floatItemInfo.getModuleType())) {

                        }

                        // Every other type loses its red dot once its page is shown, both on
                        // screen and in the saved float info; types "5" and "9" keep theirs.
                        if (!"5".equals(floatItemInfo.getModuleType()) && !"9".equals(floatItemInfo.getModuleType())){
                            mMainMenuItemViewList.get(position).getIvRedView().setVisibility(View.GONE);
                            FloatInfoResponse floatInfoResponse = UserManager.getFloatInfo();
                            if (floatInfoResponse != null
                                    && floatInfoResponse.getFloatBallAnother() != null
                                    && floatInfoResponse.getFloatBallAnother().size() > 0) {
                                // The saved dot flag is found by the item's original position, not
                                // by its pager index.
                                floatInfoResponse.getFloatBallAnother().get(floatItemInfo.getPosition()).setDotTag("0");
                                UserManager.saveFloatInfo(floatInfoResponse);
                            }
                        }
                    }
                    // Stores the current time whether or not the page was reported, so the next
                    // gap is measured from this selection.
                    mTwiceClickTimeOffset = time;
                    next.onPageShow();
                } catch (Exception ignored) {

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Selects the first page right after the listener is attached.
        mViewPager.setCurrentItem(0);// 初始化，选择第一项
    }

    /**
     * Does nothing when the position is already selected. Otherwise it resets every tab's style,
     * highlights the chosen tab and records the old index before moving the pager, so that
     * onPageSelected reads the right old page. The position must be a valid tab index.
     */
    public void setIndexSelected(int position) {
        if (mIndex == position) {
            return;
        }
        reSetItemMenuStyle();
        mMainMenuItemViewList.get(position).reSetItemMenuStyleToTrue();

        mIndexOld = mIndex;
        mIndex = position;
        mViewPager.setCurrentItem(mIndex);
    }

    /**
     * Returns false when a tab with the given module type exists and was selected (the first match
     * wins), and true when none matches, the list is null or the type is null.
     */
    public boolean selectMainItemPage(String type) {
        for (int i = 0; mMenuItemLists != null && i < mMenuItemLists.size(); i++) {
            FloatItemInfo floatItemInfo = mMenuItemLists.get(i);
            if (type != null && type.equals(floatItemInfo.getModuleType())) {
                setIndexSelected(i);
                return false;
            }
        }
        return true;
    }

    /**
     * Acts only while the menu list and the tab view list have the same non-zero size. Every tab
     * of the given module type changes; the saved flag is set to "1" for VISIBLE and to "0" for
     * GONE, and any other visibility changes the view alone.
     */
    public void setRedIvIsVisibility(String forWhichModule, int visibility) {
        if (mMenuItemLists != null && mMenuItemLists.size() > 0 && mMenuItemLists.size() == mMainMenuItemViewList.size()) {
            for (int i = 0; i < mMenuItemLists.size(); i++) {
                if (mMenuItemLists.get(i).getModuleType().equals(forWhichModule)) {
                    mMainMenuItemViewList.get(i).getIvRedView().setVisibility(visibility);
                    FloatInfoResponse floatInfoResponse = UserManager.getFloatInfo();
                    if (visibility == View.VISIBLE) {
                        if (floatInfoResponse != null
                                && floatInfoResponse.getFloatBallAnother() != null
                                && floatInfoResponse.getFloatBallAnother().size() > 0) {
                            floatInfoResponse.getFloatBallAnother().get(mMenuItemLists.get(i).getPosition()).setDotTag("1");
                            UserManager.saveFloatInfo(floatInfoResponse);
                        }
                    } else if (visibility == View.GONE) {
                        if (floatInfoResponse != null
                                && floatInfoResponse.getFloatBallAnother() != null
                                && floatInfoResponse.getFloatBallAnother().size() > 0) {
                            floatInfoResponse.getFloatBallAnother().get(mMenuItemLists.get(i).getPosition()).setDotTag("0");
                            UserManager.saveFloatInfo(floatInfoResponse);
                        }
                    }
                }
            }
        }
    }

    /**
     * Puts every tab back into its unselected style; setIndexSelected then highlights a single
     * tab.
     */
    private void reSetItemMenuStyle() {
        for (MainMenuItemView mmt : mMainMenuItemViewList) {
            mmt.reSetItemMenuStyle();
        }
    }

    /**
     * Back presses go through the same check as a tap outside the menu.
     */
    @Override
    public void onBackPressed() {
        cancelActivity();
    }

    /**
     * Does not close while any page fragment reports that it is switching. Otherwise it finishes
     * with the system slide animations, looked up by name in the android package, where a name
     * that is not found gives 0.
     */
    public void cancelActivity() {
        if (mFragments != null && mFragments.size() > 0) {
            for (Fragment fragment : mFragments) {
                if (fragment instanceof BaseHViewPagerFragment) {
                    if (((BaseHViewPagerFragment) fragment).isSwitching()) {
                        return;
                    }
                }
            }
        }

        finish();
        overridePendingTransition(Resources.getSystem().getIdentifier("slide_in_left", "anim", "android"), Resources.getSystem().getIdentifier("slide_out_left", "anim", "android"));
    }

    /**
     * The current page is hidden before the activity is torn down. Afterwards the keyboard is
     * hidden, and each callback and the float activity reference held in CallbackRegistry are
     * cleared, so the registry no longer points into this activity.
     */
    @Override
    public void onDestroy() {
        if (mFragments != null && mFragments.size() > mIndex) {
            BaseHViewPagerFragment next = (BaseHViewPagerFragment) mFragments.get(mIndex);
            next.onPageHide();
        }
        super.onDestroy();

        KeyboardUtils.hideSoftInput(this, mContentView);
        CallbackRegistry.getInstance().setInputListener(null);
        CallbackRegistry.getInstance().setDefaultInputListener(null);
        CallbackRegistry.getInstance().setWebPicSelectCallBack(null);
        CallbackRegistry.getInstance().setPointVisibilityCallBack(null);
        CallbackRegistry.getInstance().setChildPointVisibilityCallBack(null);

        CallbackRegistry.getInstance().setFloatActivity(null);
    }

    /**
     * With clear set, the old text is removed first. The bar is shown before the soft keyboard is
     * requested.
     */
    public void showInputView(boolean clear) {
        if (clear) {
            mEtInput.setText("");
        }
        mLayoutInput.setVisibility(View.VISIBLE);
        KeyboardUtils.showSoftInput(this, mContentView);
    }

    public void clearInput() {
        mEtInput.setText("");
    }

    /**
     * When the bar is showing, the keyboard is hidden from the edit text and the bar is hidden
     * too; otherwise only the keyboard is hidden, through the content view.
     */
    public void hideInputView() {
        if (mLayoutInput.getVisibility() == View.VISIBLE) {
            KeyboardUtils.hideSoftInput(this, mEtInput);
            mLayoutInput.setVisibility(View.GONE);
        } else {
            KeyboardUtils.hideSoftInput(this, mContentView);
        }
    }

    /**
     * Uses the current page, or the first page when mIndex is out of range; with no fragments at
     * all, get(0) throws.
     */
    public void goForwordAndClose(Fragment fragment) {
        BaseHViewPagerFragment current = (BaseHViewPagerFragment) (mIndex < mFragments.size() && mIndex >= 0 ? mFragments.get(mIndex) : mFragments.get(0));
        current.goForwordAndClose(fragment);
    }

    /**
     * Picks the current page the same way and pushes the given fragment as a child of it.
     */
    public void goChildFragmentForword(Fragment fragment) {
        BaseHViewPagerFragment current = (BaseHViewPagerFragment) (mIndex < mFragments.size() && mIndex >= 0 ? mFragments.get(mIndex) : mFragments.get(0));
        current.addFragment(fragment);
    }

    /**
     * Picks the current page the same way and asks it to go back one child fragment.
     */
    public void goChildFragmentBack() {
        BaseHViewPagerFragment current = (BaseHViewPagerFragment) (mIndex < mFragments.size() && mIndex >= 0 ? mFragments.get(mIndex) : mFragments.get(0));
        current.goBack();
    }

    /**
     * Views are matched by id, so the root view, the send button and the input layout must have
     * different ids.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == mRootView.getId()) {
            cancelActivity();
        } else if (v.getId() == mTvSend.getId()) {
            // The text is trimmed, so text made only of spaces counts as empty and gets the toast.
            String msg = mEtInput.getText().toString().trim();
            if (TextUtils.isEmpty(msg)) {
                ToastUtils.show("(MixSDK)请输入内容");
            } else {
                // The registered input listener comes first, then the default one. If neither is
                // set the message is dropped quietly, and the text is never cleared here;
                // clearInput does that.
                InputListener inputListener = null;
                if (CallbackRegistry.getInstance().getInputListener() != null) {
                    inputListener = CallbackRegistry.getInstance().getInputListener();
                } else {
                    if (CallbackRegistry.getInstance().getDefaultInputListener() != null) {
                        inputListener = CallbackRegistry.getInstance().getDefaultInputListener();
                    }
                }

                if (inputListener == null) return;
                inputListener.send(msg);
            }
        } else if (v.getId() == mLayoutInput.getId()) {
            hideInputView();
        }
    }

    /**
     * Results go to every fragment in the list, not only the page on screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mFragments != null && mFragments.size() > 0) {
            for (Fragment fragment : mFragments) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * FloatManager is told on every resume. Only the first resume shows the first page, because
     * the pager's listener does not do this for the page it starts on.
     */
    @Override
    protected void onResume() {
        super.onResume();
        FloatManager.getInstance().onFloatMenuShown();

        if (mFragments != null && mFragments.size() > 0 && firstOpenTheActivity) {
            firstOpenTheActivity = false;
            ((BaseHViewPagerFragment) mFragments.get(0)).onPageShow();
        }
    }

    /**
     * The registered handler comes first, then the default one; any exception thrown while
     * handling the result is caught and ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (CallbackRegistry.getInstance().getActivityResultHandler() != null) {
                CallbackRegistry.getInstance().getActivityResultHandler().onActivityResult(requestCode, resultCode, data);
            } else {
                if (CallbackRegistry.getInstance().getDefaultActivityResultHandler() != null)
                    CallbackRegistry.getInstance().getDefaultActivityResultHandler().onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
