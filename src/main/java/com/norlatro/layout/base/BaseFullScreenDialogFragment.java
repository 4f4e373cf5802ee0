/*
 * Shows a frameless dialog with a transparent background that fills the screen, using a view the
 * subclass supplies. onCreateView first resolves an activity context and asks getContentView for
 * the view. It then binds the shared title-bar and empty-state widgets by resource name through
 * ReflectResource, and only after that calls initContent. onStart later sizes the window from
 * DisplayUtil measurements according to GlobalConfig.screenType. The title, right-button and
 * empty-layout helpers act on the widgets bound in onCreateView, and each does nothing while its
 * field is still null, as it is before onCreateView runs.
 */
package com.norlatro.layout.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pudding.log.Logger;
import com.pudding.resloader.ReflectResource;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.util.DisplayUtil;
import com.norlatro.layout.widget.EmptyLayout;

@SuppressLint("NewApi")
public abstract class BaseFullScreenDialogFragment extends DialogFragment {
    /**
     * Activity context used for every ReflectResource lookup and DisplayUtil measurement. It is
     * set by the Context constructor or, when still null, by onCreateView from getActivity().
     */
    protected Context mContext;
    protected EmptyLayout mEmptyLayout;
    public ImageView mImgBack;
    public ImageView mIvBackAll;
    public TextView mTvTitle;
    public TextView mTvRight;
    public ImageView mImgRight;
    /**
     * Root returned by getContentView; initBaseView searches for widgets under it, and
     * onCreateView hands it to the dialog as its view.
     */
    public View mContentView;

    /**
     * 显示提示信息
     */
    public void showNoData(String text, Drawable res) {
        // Null until onCreateView has bound it, so calls made earlier are silently ignored; every
        // empty-layout helper below uses the same guard.
        if (mEmptyLayout != null) {
            mEmptyLayout.showNoDataView(text, res);
        }
    }

    /**
     * 显示提示信息
     */
    public void showNoData(String text) {
        if (mEmptyLayout != null) {
            mEmptyLayout.showNoDataView(text);
        }
    }

    /**
     * 显示无数据
     */
    public void showNoData() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showNoDataView();
        }
    }

    /**
     * 显示网络错误
     */
    public void showNetError() {
        if (mEmptyLayout != null) {
            // The error view is switched on first and its message is set afterwards to a fixed
            // string.
            mEmptyLayout.showErrorView();
            mEmptyLayout.setErrMessage("\u5443\uff0c\u6570\u636e\u52a0\u8f7d\u5931\u8d25~\n\u70b9\u51fb\u9875\u9762\u91cd\u8bd5");
        }
    }

    /**
     * 显示无网络
     */
    public void showNoNet() {
        if (mEmptyLayout != null) {
            // Uses the same error view as showNetError and differs only in the fixed message text.
            mEmptyLayout.showErrorView();
            mEmptyLayout.setErrMessage("\u6682\u65e0\u7f51\u7edc\n\u70b9\u51fb\u9875\u9762\u91cd\u8bd5");
        }
    }

    /**
     * 显示正在加载
     */
    public void showLoading() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showLoadingView();
        }
    }

    /**
     * 显示正在加载
     */
    public void showLoading(String loadingMsg) {
        if (mEmptyLayout != null) {
            mEmptyLayout.showLoadingView(loadingMsg);
        }
    }

    /**
     * 隐藏空布局
     */
    public void hideEmptyLayout() {
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
    }

    /**
     * 设置空布局页面重试监听
     */
    public void setRetryListener(EmptyLayout.OnRetryListener retryListener) {
        if (mEmptyLayout != null) {
            mEmptyLayout.setRetryListener(retryListener);
        }
    }

    /**
     * 设置左上角返回图标监听
     */
    public void setBackOnClickListener(View.OnClickListener onClickListener) {
        if (mImgBack == null) {
            return;
        }
        // The back icon becomes visible only when a listener is attached through this method;
        // passing null still shows it, with no click handler.
        mImgBack.setVisibility(View.VISIBLE);
        mImgBack.setOnClickListener(onClickListener);
    }

    /**
     * The system recreates a dialog through this constructor; mContext is then its activity, set
     * in onCreateView.
     */
    public BaseFullScreenDialogFragment() {
    }

    public BaseFullScreenDialogFragment(Context mContext) {
        // A context equal to its own application context is rejected with
        // IllegalArgumentException; a null context fails with NullPointerException at the first
        // call on it.
        if (mContext.getClass().equals("Application") || mContext.equals(mContext.getApplicationContext())) {
            throw new IllegalArgumentException("BaseFullScreenDialogFragment of Context can't be ApplicationContext!!!");
        }
        // Stores null when the wrapper chain holds no Activity; onCreateView then falls back to
        // getActivity().
        this.mContext = findActivity(mContext);
    }


    /**
     * 查找Activity上下文
     */
    private Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers one getBaseContext() at a time until an Activity appears;
        // a chain that ends in a context that is neither gives null.
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Must run after mContentView and mContext are set, since every lookup searches that view
     * through mContext. With no content view nothing is bound, and the title and empty-layout
     * helpers stay no-ops.
     */
    private void initBaseView() {
        if (mContentView == null) {
            return;
        }
        mEmptyLayout = (EmptyLayout) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_empty_layout");
        mImgBack = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_img_back");
        mIvBackAll = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_tv_back_all");
        mTvTitle = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_tv_title");
        mTvRight = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_tv_right");
        mImgRight = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_img_right");
    }

    /**
     * 设置标题文字
     */
    public void setTitleText(String title) {
        if (mTvTitle == null) {
            return;
        }
        mTvTitle.setVisibility(View.VISIBLE);
        // String.valueOf turns a null title into the literal text "null" rather than clearing the
        // view.
        mTvTitle.setText(String.valueOf(title));
    }

    /**
     * 设置右上角文字
     */
    public void setRightText(String title) {
        if (mTvRight == null) {
            return;
        }
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText(String.valueOf(title));
    }

    /**
     * 设置右上角文字
     */
    public void setRightTextAndListener(String name, View.OnClickListener onClickListener) {
        if (mTvRight == null) {
            return;
        }
        mTvRight.setVisibility(View.VISIBLE);
        // Same null-to-"null" conversion as setTitleText; the listener is attached after the text
        // is set.
        mTvRight.setText(String.valueOf(name));
        mTvRight.setOnClickListener(onClickListener);
    }

    /**
     * 设置右上角图片
     */
    public void setRightImage(String imageName) {
        if (mImgRight == null) {
            return;
        }
        mImgRight.setVisibility(View.VISIBLE);
        // The drawable is looked up by name through ReflectResource with mContext, so mContext
        // must already be resolved.
        mImgRight.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable(imageName));
    }

    /**
     * 设置右上角图片
     */
    public void setRightImage(String imageName, View.OnClickListener onClickListener) {
        if (mImgRight == null) {
            return;
        }
        mImgRight.setVisibility(View.VISIBLE);
        mImgRight.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable(imageName));
        mImgRight.setOnClickListener(onClickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set in onCreate, before the dialog is built; a theme of 0 lets
        // DialogFragment use its default theme for that style.
        super.onCreate(savedInstanceState);
        //设置对话框样式: no frame, and the window takes taps and input
        setStyle(STYLE_NO_FRAME, 0);
    }

    /**
     * 用于初始化Fragment中的内容
     */
    public abstract void initContent();

    /**
     * 获取Fragment的View
     */
    public abstract View getContentView();

    /**
     * 在宿主Activity中显示对话框
     */
    public void showDialog() {
        try {
            // Works only when mContext is a FragmentActivity. Otherwise, or if show fails, the
            // exception message is logged and no dialog appears.
            show(((FragmentActivity) mContext).getSupportFragmentManager(), "");
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Fetched before the content is built but used only after initContent, to clear the
            // background and set a first size.
            final Window window = getDialog().getWindow();
            // Order matters: the view is created first, then the widgets are bound, then
            // initContent runs, so subclasses can use mTvTitle and the others. Any exception is
            // logged and yields a null view.
            if (mContext == null) {
                mContext = getActivity();
            }
            mContentView = getContentView();
            initBaseView();
            //初始化View
            initContent();

            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Provisional size of full width and content height; onStart replaces both with
                // screen measurements.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return mContentView;
        } catch (Exception e) {
            Logger.e(e.getMessage());
            return null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog().getWindow() != null) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // In landscape mode the width is the larger screen dimension. The height is
            // screenHeight when the screen already measures wider than tall; otherwise it is the
            // shorter side plus the navigation bar. Example: 1080x1920 with a 126 px bar gives
            // width 1920 and height 1206, while 1920x1080 gives 1920x1080.
            if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
                int screenWidth = DisplayUtil.getScreenWidth(mContext);
                int screenHeight = DisplayUtil.getScreenHeight(mContext);
                if (screenWidth > screenHeight) {
                    params.width = screenWidth;
                } else {
                    params.width = screenHeight;
                }
                int barHeight = DisplayUtil.getNavigationBarHeight(mContext);
                if (screenWidth < screenHeight) {
                    params.height = barHeight + screenWidth;
                } else {
                    params.height = screenHeight;
                }
            } else {
                //宽度全屏
                params.width = DisplayUtil.getScreenWidth(mContext);
                //高度全屏
                params.height = DisplayUtil.getScreenHeight(mContext);
            }

            // A dim amount of zero, combined with FLAG_DIM_BEHIND added below, leaves the area
            // behind the window undarkened.
            params.dimAmount = 0f;
            getDialog().getWindow().setAttributes(params);
            //背景透明
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            //允许获取焦点和输入法
            getDialog().getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            //输入法
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }
}
