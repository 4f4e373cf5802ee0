/*
 * Base fragment that mirrors the activity base. onCreateView asks the subclass for its view, takes
 * the context from that view, looks up the header and empty-layout widgets by resource name and
 * then calls initFragment. The title, right-side and empty-state helpers do nothing when their
 * widget is absent. Subclasses also supply the onPageEnter and onPageLeave hooks, and can read the
 * resumed flag and delayMillis.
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

/**
 * @desc : BaseFirstFragment
 */
public abstract class BaseFirstFragment extends Fragment {
    public View mContentView;
    /**
     * Set from the content view only while it is still null; the header setters pass it to
     * ReflectResource.
     */
    protected Context mContext;
    public ImageView mImgBack,mIvBackAll;
    public TextView mTvTitle, mTvRight;
    public ImageView mImgRight;
    protected EmptyLayout mEmptyLayout;
    /**
     * Protected default of 1000, left for subclasses to read or change.
     */
    protected long delayMillis = 1000;
    /**
     * Turns true on the first onResume; this class never sets it back to false.
     */
    protected boolean resumed = false;

    /**
     * The context is taken from the content view only when none is set yet. Header lookup runs
     * before initFragment, so initFragment can use the setters. Any exception is logged and
     * returns a null view.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            mContentView = getContentView();
            if (mContentView != null && mContext == null) {
                mContext = mContentView.getContext();
            }

            initBaseView();
            initFragment();
            return mContentView;
        } catch (Exception e) {
            Logger.e(e.getMessage());
            // A null return leaves the fragment without a view, even if some widgets were already
            // found before the exception.
            return null;
        }

    }


    @Override
    public void onResume() {
        super.onResume();

        resumed = true;
    }

    public abstract View getContentView();

    public abstract void initFragment();

    public abstract void onPageEnter();

    public abstract void onPageLeave();


    /**
     * A null text shows as "null" because of String.valueOf; setRightText behaves the same way.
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
     * When the view comes from onCreateView, mImgRight is non-null only after initBaseView ran on
     * a non-null view. By then mContext has been set, so the ReflectResource call gets a context.
     */
    public void setRightImage(String imageString) {
        if (mImgRight == null)
            return;
        mImgRight.setVisibility(View.VISIBLE);
        mImgRight.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable(imageString));
    }

    public void setRightImage(String imageString, View.OnClickListener listener) {
        if (mImgRight == null)
            return;
        mImgRight.setVisibility(View.VISIBLE);
        mImgRight.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable(imageString));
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
     * Every lookup uses mContext, which onCreateView has just taken from the content view. A
     * widget of the wrong type makes its cast throw, and onCreateView then returns null.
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
     * The empty-state helpers forward to EmptyLayout and do nothing when the view has no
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
     * Shows the error view, then replaces its message with a fixed no-network text; showNetError
     * differs only in that text.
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
     * Walks the ContextWrapper chain through getBaseContext until it meets an Activity. For a
     * theme wrapper around an activity it returns that activity. For the application context,
     * whose base is not a wrapper, it returns null, as it does for null input.
     */
    private Activity unwrapActivity(Context context) {
        if (context == null) return null;
        if (context instanceof android.app.Activity) {
            return (android.app.Activity) context;
        } else if (context instanceof android.content.ContextWrapper) {
            android.content.ContextWrapper contextWrapper = (android.content.ContextWrapper) context;
            return unwrapActivity(contextWrapper.getBaseContext());
        }
        return null;
    }
}
