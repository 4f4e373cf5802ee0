/*
 * Base screen for the SDK's activities. onCreate first works around the Android 8.0 orientation
 * check for translucent windows, then registers the activity with ActivityRouter, hides the
 * floating button and sets up the window. It then runs the subclass hooks in a fixed order:
 * initPreData, the orientation lock, getContentView with header and empty-layout lookup, and
 * finally initActivity. The header and empty-state helpers act on widgets found by resource name
 * and do nothing when a widget is absent. onDestroy unregisters the activity and, when no SDK
 * screen remains, shows the floating button again over the login activity.
 */
package com.norlatro.layout.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pudding.log.Logger;
import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.constant.SdkConfig;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.manager.ActivityRouter;
import com.norlatro.layout.manager.DetailNavigator;
import com.norlatro.layout.manager.FloatManager;
import com.norlatro.layout.widget.EmptyLayout;
import com.norlatro.messagecollect.CollectManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * @desc : BaseActivity
 */
public abstract class BaseActivity extends FragmentActivity {
    public View mContentView;
    public String activityCurrentName;
    /**
     * 加载动画
     */
    protected EmptyLayout mEmptyLayout;
    public ImageView mImgBack,mIvBackAll;
    public TextView mTvTitle, mTvRight;
    public ImageView mImgRight;

    /**
     * The Oreo fix runs before super.onCreate so the reset orientation in the activity info is
     * already in place when the framework sets up the activity. On any other version, or for an
     * opaque window, it is skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 透明或浮动窗口在 Oreo 上修复方向问题
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            // A false result is only logged, and creation goes on either way.
            boolean result = fixOrientation();
            Logger.i("onCreate fixOrientation when Oreo, result = " + result);
        }

        super.onCreate(savedInstanceState);
        // The returned name is kept so onDestroy can remove this exact entry from the router.
        activityCurrentName = ActivityRouter.getInstance().putActivity(getClass().getName(), this);
        // The floating button stays hidden while an SDK activity is open; onDestroy decides
        // whether to show it again.
        FloatManager.getInstance().hide();
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (SdkConfig.fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // initPreData runs before the orientation request and before any view exists. Anything it
        // throws is logged and onCreate continues.
        try {
            //初始数据的操作
            initPreData();
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

        // Landscape is requested only when the SDK runs in landscape and the subclass keeps
        // isMustLandActivity true; every other case asks for portrait. No request is made when the
        // current configuration already matches, and any exception here is dropped silently.
        try {
            // 设置 Activity 默认屏幕方向
            if (GlobalConfig.screenType == ScreenType.SCREEN_LAND && isMustLandActivity()) {
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else {
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } catch (Exception exception) {
        }


        // The three steps share one try block. If getContentView, setContentView or a widget cast
        // in initBaseView throws, the message is logged and initActivity is never called. Header
        // lookup runs before initActivity so the setters below already find their widgets.
        try {
            // 获取视图控件
            mContentView = getContentView();
            setContentView(mContentView);
            initBaseView();
            //  绑定事件处理
            initActivity();
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

    }


    /**
     * Hook with an empty default, run before any view exists and before the orientation request.
     */
    public void initPreData() {
    }

    /**
     * Override to return false to keep a screen in portrait even when the SDK is in landscape
     * mode.
     */
    public boolean isMustLandActivity() {
        return true;
    }


    public abstract View getContentView();

    public abstract void initActivity();


    /**
     * Pause and resume are reported to CollectManager after the framework call, once per lifecycle
     * event.
     */
    @Override
    protected void onPause() {
        super.onPause();
        CollectManager.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CollectManager.getInstance().onResume(this);
    }

    /**
     * The floating button is shown again only when every one of these holds: no detail view is
     * showing, the router reports no activity and is empty, and the login activity exists and is
     * neither destroyed nor finishing. Otherwise it stays hidden.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRouter.getInstance().removeActivity(activityCurrentName);
        if (!DetailNavigator.getInstance().isShowing() && !ActivityRouter.getInstance().isActivityExist() && ActivityRouter.getInstance().isEmpty()) {
            if (MixSDK.getLoginActivity() != null) {
                if (!MixSDK.getLoginActivity().isDestroyed() && !MixSDK.getLoginActivity().isFinishing()) {
                    FloatManager.getInstance().show(MixSDK.getLoginActivity());
                }
            }
        }
    }

    /**
     * String.valueOf turns a null argument into the text "null", so a null title is shown
     * literally; setRightText behaves the same way.
     */
    public void setTitleText(String text) {
        if (mTvTitle == null)
            return;
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(String.valueOf(text));
    }

    public void setBackOnClickListener(View.OnClickListener listener) {
        if (mImgBack == null)
            return;
        mImgBack.setVisibility(View.VISIBLE);
        mImgBack.setOnClickListener(listener);
    }

    public void setRightText(String text) {
        if (mTvRight == null)
            return;
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText(String.valueOf(text));
    }

    /**
     * imageString is a drawable resource name that ReflectResource resolves against this activity.
     */
    public void setRightImage(String imageString) {
        if (mImgRight == null)
            return;
        mImgRight.setVisibility(View.VISIBLE);
        mImgRight.setImageDrawable(ReflectResource.getInstance(this).getDrawable(imageString));
    }

    public void setRightImage(String imageString, View.OnClickListener listener) {
        if (mImgRight == null)
            return;
        mImgRight.setVisibility(View.VISIBLE);
        mImgRight.setImageDrawable(ReflectResource.getInstance(this).getDrawable(imageString));
        mImgRight.setOnClickListener(listener);
    }

    public void setRightTextAndListener(String text, View.OnClickListener listener) {
        if (mTvRight == null)
            return;
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText(String.valueOf(text));
        mTvRight.setOnClickListener(listener);
    }

    /**
     * Widgets are looked up by name inside the content view. A widget that is found but has
     * another type makes its cast throw; onCreate catches that, and initActivity is skipped.
     */
    private void initBaseView() {
        if (mContentView == null) {
            return;
        }
        mEmptyLayout = (EmptyLayout) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_empty_layout");
        mImgBack = (ImageView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_img_back");
        mIvBackAll = (ImageView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_tv_back_all");
        mTvTitle = (TextView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_tv_title");
        mTvRight = (TextView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_tv_right");
        mImgRight = (ImageView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_img_right");
    }

    /**
     * Each empty-state helper forwards to EmptyLayout and does nothing when the layout has no
     * mixsdk_empty_layout widget.
     */
    public void showLoading() {
        if (mEmptyLayout != null)
            mEmptyLayout.showLoadingView();
    }

    public void showNoData() {
        if (mEmptyLayout != null)
            mEmptyLayout.showNoDataView();
    }

    public void showNoData(String noDataTip) {
        if (mEmptyLayout != null)
            mEmptyLayout.showNoDataView(noDataTip);
    }

    public void showNoData(String noDataTip, Drawable drawable) {
        if (mEmptyLayout != null)
            mEmptyLayout.showNoDataView(noDataTip, drawable);
    }

    /**
     * The error view is shown first, then its message is replaced with a fixed no-network text;
     * showNetError below differs only in that text.
     */
    public void showNoNet() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showErrorView();
            mEmptyLayout.setErrMessage("暂无网络\n点击页面重试");
        }
    }

    public void showNetError() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showErrorView();
            mEmptyLayout.setErrMessage("呃，数据加载失败~\n点击页面重试");
        }
    }

    public void showLoading(String loadingTip) {
        if (mEmptyLayout != null)
            mEmptyLayout.showLoadingView(loadingTip);
    }

    public void hideEmptyLayout() {
        if (mEmptyLayout != null)
            mEmptyLayout.hide();
    }

    public void setRetryListener(EmptyLayout.OnRetryListener listener) {
        if (mEmptyLayout != null)
            mEmptyLayout.setRetryListener(listener);
    }

    /**
     * 解决 Android 8.0 在 Theme.Translucent 的窗口不能固定方向的问题
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            if (activityInfo != null) {
                activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            }
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the internal Window styleable array, resolves it against this activity's theme, and
     * asks the hidden static ActivityInfo.isTranslucentOrFloating for the answer. Any failure
     * along the way leaves the result false, so onCreate then skips the orientation fix.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = this.obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
            ta.recycle();
        } catch (Exception e) {
        }
        return isTranslucentOrFloating;
    }
}
