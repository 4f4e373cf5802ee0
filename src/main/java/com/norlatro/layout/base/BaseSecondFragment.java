/*
 * Builds a fragment view from the subclass and binds a shared title bar and empty-state layout to
 * it. onCreateView first fills in mContext from getActivity() when no constructor supplied one,
 * then calls getContentView. Next it looks up the title, back, right-side and empty-layout widgets
 * by resource name through ReflectResource, and only then runs initFragment. The public helpers
 * show the empty, loading and error states and set titles, texts, images and listeners, each doing
 * nothing while its widget field is still null.
 */
package com.norlatro.layout.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pudding.log.Logger;
import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.widget.EmptyLayout;

public abstract class BaseSecondFragment extends Fragment {
    /**
     * Activity used for ReflectResource lookups; it comes from the Context constructor or, if
     * still null, from getActivity() in onCreateView.
     */
    protected Context mContext;
    protected EmptyLayout mEmptyLayout;
    public View mContentView;
    public ImageView mImgBack;
    public ImageView mIvBackAll;
    public TextView mTvTitle;
    public TextView mTvRight;
    public ImageView mImgRight;

    /**
     * 显示提示信息
     */
    public void showNoData(String text, Drawable res) {
        // Every empty-state helper checks this field first, so calls made before onCreateView has
        // bound the layout do nothing.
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
            // Turns on the error view, then sets its message to a fixed string; showNoNet follows
            // the same order with a different string.
            mEmptyLayout.showErrorView();
            mEmptyLayout.setErrMessage("\u5443\uff0c\u6570\u636e\u52a0\u8f7d\u5931\u8d25~\n\u70b9\u51fb\u9875\u9762\u91cd\u8bd5");
        }
    }

    /**
     * 显示无网络
     */
    public void showNoNet() {
        if (mEmptyLayout != null) {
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
        // The back icon is shown only when a listener is supplied through this method, even if
        // that listener is null.
        mImgBack.setVisibility(View.VISIBLE);
        mImgBack.setOnClickListener(onClickListener);
    }

    /**
     * The system recreates a fragment through this constructor; mContext is then its activity,
     * set in onCreateView.
     */
    public BaseSecondFragment() {
    }

    public BaseSecondFragment(Context context) {
        // A context equal to its own application context is rejected with
        // IllegalArgumentException; a null context throws NullPointerException at the first call
        // on it.
        if (context.getClass().equals("Application") || context.equals(context.getApplicationContext())) {
            throw new IllegalArgumentException("BaseSecondFragment of Context can't be ApplicationContext!!!");
        }
        // Stores null when the wrapper chain holds no Activity, leaving onCreateView to take
        // getActivity().
        mContext = findActivity(context);
    }

    /**
     * 查找Activity上下文
     */
    private Activity findActivity(Context context) {
        // Recursively unwraps ContextWrapper layers through getBaseContext() until an Activity
        // turns up; any other kind of context ends the search with null.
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
     * Depends on mContentView and mContext both being set, which onCreateView ensures before
     * calling it; without a content view every widget field stays null.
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
        // String.valueOf makes a null title appear as the text "null" instead of clearing it.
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
        // Same null-to-"null" conversion as setTitleText, followed by the click listener.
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
        // The image is resolved by resource name through ReflectResource with mContext, so
        // mContext must already be set.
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

    /**
     * 用于初始化Fragment中的内容
     */
    public abstract void initFragment();

    /**
     * 获取Fragment的View
     */
    public abstract View getContentView();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is created before the widgets are bound, and the widgets before initFragment
        // runs. Any exception is logged and returns a null view.
        try {
            // mContext is resolved first because the widget lookups in initBaseView go through it.
            if (mContext == null) {
                mContext = getActivity();
            }
            mContentView = getContentView();
            initBaseView();
            //初始化View
            initFragment();
            return mContentView;
        } catch (Exception e) {
            Logger.e(e.getMessage());
            return null;
        }
    }
}
