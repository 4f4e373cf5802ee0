/*
 * Builds a service-center screen from a ServiceCenterBean passed in the arguments: one
 * ProblemFragment page per FAQ category, a scrollable tab strip, a header icon that opens the
 * online-service page, and two entries that open signed web pages for feedback and feedback
 * history. onCreate reads the close-button flag and the dot tag, initFragment finds the views and
 * attaches listeners, and onViewCreated fills the pager and tabs while the fragment is visible.
 * Keeping the selected tab on screen depends on shared state: the touch listener sets quickSwipe,
 * the scroll listener keeps leftScrollOffset and rightScrollOffset, and onPageSelected reads and
 * resets them. onPageSelected also pushes each forward scroll width onto tabWidths and pops it
 * when going back. Visible time runs from onPageEnter to onPageLeave and is reported in seconds.
 */
package com.norlatro.layout.fragment.servicecenter;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pudding.log.Logger;
import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.adapter.FragmentListPagerAdapter;
import com.norlatro.layout.base.BaseFirstFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.servicecenter.ServiceCenterBean;
import com.norlatro.layout.callback.PointVisibilityCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.data.UserManager;
import com.norlatro.layout.manager.CallbackRegistry;
import com.norlatro.layout.statistics.StatisticsReporter;
import com.norlatro.layout.fragment.CommonWebFragment;
import com.norlatro.layout.fragment.personal.PrivacyWebFragment;
import com.norlatro.layout.util.DisplayUtil;
import com.norlatro.layout.util.encrypt.SignUtils;
import com.norlatro.layout.widget.plugin.tablayout.TabView;
import com.norlatro.layout.widget.plugin.tablayout.YLTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服中心
 */
public class ServiceCenterFragment extends BaseFirstFragment {
    private LinearLayout feedbackLayout;
    private RelativeLayout onlineServiceLayout;
    private YLTabLayout tabLayout;
    private ViewPager mViewPager;
    private HorizontalScrollView scrollView;
    private List<String> tabTitles;
    /**
     * Stack of scroll steps in pixels, pushed on forward tab changes and popped on backward ones
     * so the strip goes back by the same amount it went forward.
     */
    private List<Integer> tabWidths;
    /**
     * Index of the last selected page; onPageSelected compares the new index with it to choose the
     * scroll direction, and sets it on every path.
     */
    private int currentPosition;
    /**
     * Pixels the strip has scrolled left and right since the last reset, tracked from API 23 on; a
     * step in one direction subtracts from the other counter only when that counter is larger than
     * the step, so neither goes below zero.
     */
    private int leftScrollOffset, rightScrollOffset;
    /**
     * Set on finger-up when the touch lasted over 100 ms and moved more than 20 px in x; cleared
     * on the next touch-down and whenever onPageSelected nets the offsets.
     */
    private boolean quickSwipe;
    /**
     * Argument keys for the serialized bean, the flag that makes back also clear the pager, and
     * the dot tag, where "0" hides the dot.
     */
    public static final String KEY_DATA = "key_data";
    public static final String KEY_SHOW_CLOSE_BTN = "is_show_close_btn";
    public static final String KEY_DOT_TAG = "dot_tag";
    private boolean mShowCloseBtn = false;
    private ImageView mIvRedView;
    // 只需要一个参数， 那就是这个fragment的在线时间
    private long onLineTimes = 0;


    @Override
    public void onPageEnter() {
        // Records the start time in ms; onPageLeave turns this field into the elapsed duration,
        // so onPageEnter has to run again before each new measurement.
        onLineTimes = System.currentTimeMillis();
    }

    /**
     * Turns the stored start time into elapsed milliseconds and reports it in whole seconds, but
     * only after a resume, below the upper bound, above delayMillis and with a context; e.g.
     * entering at 1,000,000 ms and leaving at 1,125,400 ms gives 125,400 ms, reported as "125".
     */
    @Override
    public void onPageLeave() {
        if (!resumed) {
            return;
        }
        long real = System.currentTimeMillis();
        long finalTime = real - onLineTimes;
        onLineTimes = finalTime;
        if (finalTime < 500000000) {
            if (finalTime > delayMillis) {
                if (getContext() != null) {
                    StatisticsReporter.getInstance().report(getContext(), "6", String.valueOf(finalTime / 1000));
                }
            }
        }
    }

    /**
     * True only when the on-screen rectangle is at least as wide and tall as the measured size, so
     * a tab partly clipped by the scroll view yields a narrower rectangle and false.
     */
    private boolean isFullyVisible(View view) {
        Rect itemRect = new Rect();
        return view.getGlobalVisibleRect(itemRect) &&
                itemRect.width() >= view.getMeasuredWidth() &&
                itemRect.height() >= view.getMeasuredHeight();
    }

    /**
     * Read in onCreate with default "0"; if the arguments are missing it stays null, and initData
     * then shows the dot.
     */
    private String dotTag;

    private void initData() {
        // The arguments bundle must exist here, or this call throws before the null check below.
        final ServiceCenterBean serviceBean = (ServiceCenterBean) getArguments().getSerializable(KEY_DATA);
        if (serviceBean == null) {
            ToastUtils.show("(MixSDK)没有客服数据...");
            return;
        }
        GlobalConfig.onlineServiceUrl = serviceBean.getServiceTypeDesc();
        setTitleText("客服中心");

        List<Fragment> fragmentList = new ArrayList<>();
        tabTitles = new ArrayList<>();
        tabWidths = new ArrayList<>();
        // Each page gets the whole bean plus its own index, and titles are added in the same
        // order, so tab i matches page i; an empty FAQ list gives no pages and no tabs.
        for (int i = 0; i < serviceBean.getFaqInfoList().size(); i++) {
            ProblemFragment problemFragment = new ProblemFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("problem_list", serviceBean);
            bundle.putInt("problem_position", i);
            problemFragment.setArguments(bundle);

            fragmentList.add(problemFragment);
            tabTitles.add(serviceBean.getFaqInfoList().get(i).getTypeName());
        }

        FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(fragmentList, tabTitles);
        mViewPager.setAdapter(pagerAdapter);

        tabLayout.setTitleList(tabTitles);
        tabLayout.setSelectedTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_blue_4894ff"));
        tabLayout.setDefaultTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_blue_4894ff"));
        tabLayout.setDefaultTextSize(14);
        tabLayout.setSelectedTextSize(18);
        tabLayout.setTabIndicatorHeight(DisplayUtil.dip2px(getContext(), 14));
        tabLayout.setTabIndicatorWidth(DisplayUtil.dip2px(getContext(), 30));
        tabLayout.setTabIndicatorDrawable(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_ic_tab_indicator"));
        // Done after the adapter is set, so the tabs are tied to a pager that already holds its
        // pages.
        tabLayout.setViewPager(mViewPager);

        Logger.i("dotTag:" + dotTag);
        // Any tag other than "0", including null, shows the dot.
        mIvRedView.setVisibility("0".equals(dotTag) ? View.GONE : View.VISIBLE);

        // The icon opens the online-service page in the host activity, which must be a
        // Float$TransPluginActivity or the cast fails; the service description becomes the page
        // address and the close button is shown.
        setRightImage("mixsdk_ic_online_kef", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //在线客服
                Bundle bundle = new Bundle();
                bundle.putSerializable(KEY_DATA, serviceBean);
                bundle.putString("title", "在线客服");
                bundle.putString("url", serviceBean.getServiceTypeDesc());
                bundle.putInt("from_where", 6);
                bundle.putBoolean(KEY_SHOW_CLOSE_BTN, true);
                Fragment fragment = new CommonWebFragment();
                fragment.setArguments(bundle);
                ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(fragment);
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        // Both entries build the same query from platform, game, game name and account, sign it
        // with SignUtils, and open a PrivacyWebFragment whose address carries only the signature;
        // they differ only in title and page path.
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //在线反馈单入口
                String unsignStr = "pfmPlatId=" + GlobalConfig.platId +
                        "&pfmGameId=" + GlobalConfig.gameId +
                        "&gameName=" + UserManager.getUserInfo().getGameName() +
                        "&playerAccount=" + UserManager.getUserInfo().getUserName() +
                        "&user_lang=zh";
                try {
                    String signStr = SignUtils.sign(unsignStr);
                    Fragment fragment = new PrivacyWebFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "在线反馈");
                    bundle.putString("url", "https://cs.service.example/sdkWorkOrder.html?sign=" + signStr);
                    fragment.setArguments(bundle);
                    ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(fragment);
                } catch (Exception e) {
                    // A signing failure is rethrown unchecked from the click handler.
                    throw new RuntimeException(e);
                }
            }
        });

        onlineServiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //反馈记录入口
                String unsignStr = "pfmPlatId=" + GlobalConfig.platId +
                        "&pfmGameId=" + GlobalConfig.gameId +
                        "&gameName=" + UserManager.getUserInfo().getGameName() +
                        "&playerAccount=" + UserManager.getUserInfo().getUserName() +
                        "&user_lang=zh";
                try {
                    String signStr = SignUtils.sign(unsignStr);
                    Fragment fragment = new PrivacyWebFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "反馈记录");
                    bundle.putString("url", "https://cs.service.example/sdkWorkOrder.html/order?sign=" + signStr);
                    // After opening the history page, this entry also asks the host activity to
                    // hide the dot for tag "6".
                    fragment.setArguments(bundle);
                    ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(fragment);
                    ((Float$TransPluginActivity) getActivity()).setRedIvIsVisibility("6", View.GONE);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // With the close flag set, back first empties the pager adapter and then steps back in the
        // host activity.
        if (mShowCloseBtn) {
            setBackOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentListPagerAdapter adapter = (FragmentListPagerAdapter) mViewPager.getAdapter();
                    adapter.clearFragments();
                    ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                }
            });

        }

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            private float moveDistance;// 移动距离，这里是x轴方向的
            private float downX;// 按下时，x轴的坐标
            private long downTime;// 快速滑动 时间

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        quickSwipe = false;
                        moveDistance = 0;
                        downX = event.getX();
                        downTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Adds each move event's distance from the down point, not from the
                        // previous event; e.g. events 8 px and 15 px from the start sum to 23,
                        // already past the 20 px limit.
                        moveDistance += Math.abs(event.getX() - downX);
                        break;
                    case MotionEvent.ACTION_UP:
                        long swipeTime = System.currentTimeMillis() - downTime;
                        quickSwipe = swipeTime > 100 && moveDistance > 20f;
                        break;
                }
                // Below API 23 the touch is consumed, so the strip cannot be dragged by hand and
                // no offsets are tracked; from API 23 the scroll view still gets the event.
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Fires for every scroll change, including the smoothScrollBy calls in onPageSelected;
            // e.g. with right at 50, two left scrolls of 30 add 60 to left, and right drops to 20
            // on the first but stays 20 on the second because 20 is not above 30.
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollX == oldScrollX) {
                        return;
                    }
                    if (oldScrollX > scrollX) {
                        // 向左滑动
                        int scrolled = oldScrollX - scrollX;
                        leftScrollOffset += scrolled;
                        if (rightScrollOffset <= scrolled) {
                            return;
                        }
                        rightScrollOffset -= scrolled;
                        return;
                    }
                    // 向右滑动
                    int scrolled = scrollX - oldScrollX;
                    rightScrollOffset += scrolled;
                    if (leftScrollOffset <= scrolled) {
                        return;
                    }
                    leftScrollOffset -= scrolled;
                }
            });
        }

        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                TabView childView = (TabView) tabLayout.getChildAt(position);
                // The child at the page index must be a TabView; the early return still updates
                // the index.
                if ((position == 1 && currentPosition == 0 && isFullyVisible(childView) && !quickSwipe) ||
                        (position == tabTitles.size() - 2 && tabTitles.size() - 1 == currentPosition && isFullyVisible(childView) && !quickSwipe) ||
                        position == currentPosition) {
                    // 特殊处理，当滑动第二个tab的时候，才能将第一个tab滑出可视区
                    // 特殊处理，当滑动倒数第二个tab后，才能将最后一个tab滑入可视区
                    // 特殊处理，避免重复滑动
                    currentPosition = position;
                    return;
                }
                /**
                 * {26} view 和 view之间的间距
                 */
                int scrollDistance = childView.getWidth() + DisplayUtil.dip2px(getContext(), 26);
                // The default step is the tab width plus the 26 dp gap, e.g. 150 + 78 = 228 px
                // where 26 dp is 78 px; a lower index means going back, which retraces a stored
                // step or, with an empty stack, the default.
                if (currentPosition > position) {
                    // 向右滑动
                    if (tabWidths.size() > 0) {
                        // Uses and removes the last forward step, so the width scrolled back is
                        // the one scrolled forward.
                        scrollDistance = tabWidths.get(tabWidths.size() - 1);
                        tabWidths.remove(tabWidths.size() - 1);
                        // Scrolls plainly when no left offset is pending and either the swipe was
                        // slow or no right offset is pending; otherwise the offsets are netted
                        // first.
                        if ((!quickSwipe || 0 == rightScrollOffset) && 0 == leftScrollOffset) {
                            scrollView.smoothScrollBy(-scrollDistance, 0);
                        } else {
                            quickSwipe = false;
                            // Netting example: right 120 and left 40 give right 80 and left 0; a
                            // clipped tab then moves back by 80 plus the step and both counters
                            // reset, a visible one only by the step.
                            if (rightScrollOffset > leftScrollOffset) {
                                rightScrollOffset -= leftScrollOffset;
                                leftScrollOffset = 0;
                                if (!isFullyVisible(childView)) {
                                    scrollView.smoothScrollBy(-(rightScrollOffset + scrollDistance), 0);
                                    rightScrollOffset = 0;
                                    leftScrollOffset = 0;
                                } else {
                                    scrollView.smoothScrollBy(-scrollDistance, 0);
                                }
                            } else {
                                // Example: left 90 and right 30 give left 60, so a clipped tab
                                // moves by 60 minus the step.
                                leftScrollOffset -= rightScrollOffset;
                                rightScrollOffset = 0;
                                if (!isFullyVisible(childView)) {
                                    scrollView.smoothScrollBy(leftScrollOffset - scrollDistance, 0);
                                    rightScrollOffset = 0;
                                    leftScrollOffset = 0;
                                } else {
                                    scrollView.smoothScrollBy(-scrollDistance, 0);
                                }
                            }
                        }
                    } else {
                        scrollView.smoothScrollBy(-scrollDistance, 0);
                    }
                    currentPosition = position;
                    return;
                }
                // 向左滑动
                if (!(tabLayout.getChildCount() - 1 == position && isFullyVisible(childView) && !quickSwipe)) {
                    // The step is stored for the way back unless the last tab is already fully
                    // visible after a slow swipe; the scroll below runs either way.
                    tabWidths.add(scrollDistance);
                }
                if ((!quickSwipe || 0 == rightScrollOffset) && 0 == leftScrollOffset) {
                    scrollView.smoothScrollBy(scrollDistance, 0);
                } else {
                    quickSwipe = false;
                    // Mirrors the backward netting with signs reversed: right 100 and left 30 give
                    // right 70, so a clipped tab moves forward by the step minus 70.
                    if (rightScrollOffset > leftScrollOffset) {
                        rightScrollOffset -= leftScrollOffset;
                        leftScrollOffset = 0;
                        if (!isFullyVisible(childView)) {
                            scrollView.smoothScrollBy((scrollDistance - rightScrollOffset), 0);
                            rightScrollOffset = 0;
                            leftScrollOffset = 0;
                        } else {
                            scrollView.smoothScrollBy(scrollDistance, 0);
                        }
                    } else {
                        leftScrollOffset -= rightScrollOffset;
                        rightScrollOffset = 0;
                        if (!isFullyVisible(childView)) {
                            scrollView.smoothScrollBy((leftScrollOffset + scrollDistance), 0);
                            rightScrollOffset = 0;
                            leftScrollOffset = 0;
                        } else {
                            scrollView.smoothScrollBy(scrollDistance, 0);
                        }
                    }
                }
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Lets other code show or hide this screen's dot through the shared registry; onDestroy
        // removes the callback.
        CallbackRegistry.getInstance().setPointVisibilityCallBack(new PointVisibilityCallBack() {
            @Override
            public void onShow(int visibility) {
                mIvRedView.setVisibility(visibility);
            }
        });
    }

    /**
     * Finds views by resource name in mContentView; initData and initListener use these fields, so
     * this must run first.
     */
    private void initView() {
        feedbackLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_feedback");
        onlineServiceLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_online_service");
        tabLayout = (YLTabLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tablayout");
        mViewPager = (ViewPager) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_viewpager");
        scrollView = (HorizontalScrollView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_scrollview");
        mIvRedView = (ImageView) ReflectResource.getInstance(getActivity()).getWidgetView(mContentView, "mixsdk_record_redpoint_iv");
    }

    /**
     * The chosen layout must contain all six views that initView looks up by name.
     */
    @Override
    public View getContentView() {
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {//横屏
            return ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_service_center_land");
        } else {
            return ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_service_center");
        }
    }

    /**
     * Views first, since every listener is attached to a field that initView sets.
     */
    @Override
    public void initFragment() {
        initView();
        initListener();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(getClass().toString() + ":onCreate");

        try {
            // Missing arguments throw here and are ignored, leaving mShowCloseBtn false and dotTag
            // null.
            mShowCloseBtn = getArguments().getBoolean(KEY_SHOW_CLOSE_BTN);
            dotTag = getArguments().getString(KEY_DOT_TAG, "0");
            Logger.d("onCreate  dotTag: " + dotTag);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the callback so the registry no longer refers to this fragment's dot view after
        // destruction.
        CallbackRegistry.getInstance().setPointVisibilityCallBack(null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pages and tabs are filled only if the fragment is visible at this point.
        if (isVisible()) {
            initData();
        }
    }
}
