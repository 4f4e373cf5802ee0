/*
 * Base fragment that finds a shared title bar and an EmptyLayout inside mContentView by resource
 * name. It offers helpers to fill the title bar and to switch the empty layout between loading,
 * error and no-data views. Subclasses must assign mContentView and then call initBaseView, and
 * each helper returns quietly when its view was not found. mShouldRefresh is set in
 * onActivityCreated and cleared in onResume, so refreshData runs on the first resume after the
 * activity is created. onDestroyView detaches mContentView from its parent and drops the
 * reference.
 */
package com.norlatro.layout.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.widget.EmptyLayout;

/**
 * Fragment的基类，初始化通用标题栏和空布局，并在销毁时释放contentView
 */
public class BaseSimpleFragment extends Fragment {
    
    /**
     * Null until initBaseView finds the view named mixsdk_empty_layout; every show and hide helper
     * checks it first.
     */
    protected EmptyLayout mEmptyLayout;
    public ImageView mImgBack;
    public ImageView mImgTitleRight;
    public TextView mTvTitle;
    public ImageView mImgRight;
    /**
     * 是否需要刷新数据
     */
    public boolean mShouldRefresh = false;
    public ImageView mIvBackAll;
    public TextView mTvRight;
    /**
     * Root view the subclass supplies. It must be set before initBaseView, and detachContentView
     * clears it.
     */
    public View mContentView;

    /**
     * 初始化View
     */
    protected void initBaseView() {
        // Without a content view nothing is looked up and every reference stays null, which turns
        // all the helpers below into no-ops.
        if(mContentView != null) {
            // Each lookup asks ReflectResource for a child of mContentView by name. The cast fails
            // with an exception if a found view has a different type.
            mEmptyLayout = (EmptyLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_empty_layout");
            mImgBack = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_img_back");
            mIvBackAll = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_back_all");
            mTvTitle = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_title");
            mImgTitleRight = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_title_right_img");
            mTvRight = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_right");
            mImgRight = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_img_right");
        }
    }

    /**
     * 设置标题
     * @param title title
     */
    public void setTitleText(String title){
        // Returns silently when no title view was found, so calling this before initBaseView does
        // nothing.
        if (mTvTitle == null){
            return;
        }
        mTvTitle.setVisibility(View.VISIBLE);
        // String.valueOf turns a null title into the text "null" rather than an empty title.
        mTvTitle.setText(String.valueOf(title));
    }

    /***
     * 左侧后退处理
     * @param onClickListener
     */
    public void setBackOnClickListener(View.OnClickListener onClickListener) {
        if (mImgBack == null){
            return;
        }
        // The back button is made visible only when a listener is set through here.
        mImgBack.setVisibility(View.VISIBLE);
        mImgBack.setOnClickListener(onClickListener);
    }

    /***
     * 设置右侧图片
     * @param rightImageName
     */
    public void setRightImage(String rightImageName) {
        if (mImgRight == null){
            return;
        }
        mImgRight.setVisibility(View.VISIBLE);
        // The drawable is fetched by resource name through ReflectResource on every call.
        mImgRight.setImageDrawable(ReflectResource.getInstance(getContext()).getDrawable(rightImageName));
    }

    /***
     * 右侧事件处理
     * @param rightImageName,onClickListener
     */
    public void setRightImage(String rightImageName, View.OnClickListener onClickListener) {
        if (mImgRight == null){
            return;
        }
        mImgRight.setVisibility(View.VISIBLE);
        mImgRight.setImageDrawable(ReflectResource.getInstance(getContext()).getDrawable(rightImageName));
        // Same as the one-argument overload, plus the click listener.
        mImgRight.setOnClickListener(onClickListener);
    }

    public void setRightText(String rightText) {
        if (mTvRight == null){
            return;
        }
        mTvRight.setVisibility(View.VISIBLE);
        // As with the title, a null argument shows the text "null".
        mTvRight.setText(String.valueOf(rightText));
    }

    public void setRightTextAndListener(String rightText, View.OnClickListener onClickListener) {
        if (mTvRight == null){
            return;
        }
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText(String.valueOf(rightText));
        mTvRight.setOnClickListener(onClickListener);
    }

    /**
     * Activity创建后首次onResume时调用，子类可重写以刷新数据
     */
    public void refreshData() {
    }

    /**
     * 显示网络异常的view
     */
    public void showNetError() {
        // Switches to the error view first and then replaces its message. showNoNet differs only
        // in the text it sets.
        if (mEmptyLayout != null){
            mEmptyLayout.showErrorView();
            mEmptyLayout.setErrMessage("呃，数据加载失败~\n点击页面重试");
        }
    }

    /**
     * 显示无网络的view
     */
    public void showNoNet() {
        if (mEmptyLayout != null){
            mEmptyLayout.showErrorView();
            mEmptyLayout.setErrMessage("暂无网络\n点击页面重试");
        }
    }

    /**
     * 显示正在加载view
     */
    public void showLoading() {
        if (mEmptyLayout != null) {
            // The loading view replaces whatever the empty layout showed before, such as an error
            // message.
            mEmptyLayout.showLoadingView();
        }
    }

    /**
     * 显示无数据view
     */
    public void showNoData() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showNoDataView();
        }
    }

    /**
     * 显示正在加载view
     */
    public void showLoading(String loadingStr) {
        // Same as showLoading() but with caller-supplied text.
        if (mEmptyLayout != null)
            mEmptyLayout.showLoadingView(loadingStr);
    }

    /**
     * 显示无数据view
     */
    public void showNoData(String noDataStr) {
        if (mEmptyLayout != null)
            mEmptyLayout.showNoDataView(noDataStr);
    }

    /**
     * 显示无数据view
     */
    public void showNoData(String noDataStr, Drawable drawable) {
        // Lets the caller give both the text and the picture for the no-data state.
        if (mEmptyLayout != null)
            mEmptyLayout.showNoDataView(noDataStr, drawable);
    }

    /**
     * 隐藏mEmptyLayout
     */
    public void hideEmptyLayout() {
        if (mEmptyLayout != null) {
            // Call this once real content is ready, or the empty layout stays over it.
            mEmptyLayout.hide();
        }
    }

    /**
     * 释放contentView
     */
    public void detachContentView() {
        // Nothing to do if the view was already released or was never attached to a parent.
        if (mContentView == null || mContentView.getParent() == null) {
            return;
        }
        // A ViewPager parent gets its own removeView; every other parent must be some ViewGroup.
        if (mContentView.getParent() instanceof ViewPager) {
            ((ViewPager) mContentView.getParent()).removeView(mContentView);
        } else {
            ViewGroup parentView;
            // Each ViewGroup-type parent ends in the same removeView call below.
            if (mContentView.getParent() instanceof LinearLayout) {
                parentView = (LinearLayout) mContentView.getParent();
            } else if (mContentView.getParent() instanceof RelativeLayout) {
                parentView = (RelativeLayout) mContentView.getParent();
            } else if (mContentView.getParent() instanceof FrameLayout) {
                parentView = (FrameLayout) mContentView.getParent();
            } else if (mContentView.getParent() instanceof ViewGroup) {
                parentView = (ViewGroup) mContentView.getParent();
            } else if (mContentView.getParent() instanceof TabHost) {
                parentView = (TabHost) mContentView.getParent();
            } else {
                // A parent that is not a ViewGroup returns early and leaves mContentView attached
                // and still referenced.
                return;
            }
            parentView.removeView(mContentView);
        }
        // Cleared only after a successful removal, so a second call returns at the null check
        // above.
        mContentView = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Marks that the next onResume should call refreshData.
            mShouldRefresh = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching after the super call drops both the parent link and the field, so the next
        // view creation has to set mContentView again.
        detachContentView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // True only on the first resume after onActivityCreated. Later resumes refresh only if a
        // subclass sets the public flag itself.
        if (mShouldRefresh) {
            refreshData();
        }
        // Cleared whether or not refreshData ran, so each onActivityCreated yields at most one
        // refresh.
        mShouldRefresh = false;
    }
}
