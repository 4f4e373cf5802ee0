/*
 * Which state is shown lives in mState: every show variant goes through show, which sets the state
 * and toggles the spinner, image and message, and hide returns to the hidden state. The tap
 * handler reads mState so that only the error state retries. init runs from every constructor
 * because the child views it builds are used by every other method.
 */
package com.norlatro.layout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Overlay for a page's loading, no-data and error states, covering the content under it. It
 * builds its own views (a progress spinner, an image and a message) and starts hidden. While
 * shown it takes every tap, and a tap on the error state calls the retry listener.
 */
public class EmptyLayout extends FrameLayout {

    /** Called when the user taps the error view. */
    public interface OnRetryListener {
        void onRetry();
    }

    private static final String DEFAULT_LOADING = "加载中...";
    private static final String DEFAULT_NO_DATA = "暂无数据";
    private static final String DEFAULT_ERROR = "加载失败\n点击页面重试";

    /**
     * mState takes one of these; only STATE_ERROR changes tap behaviour or lets setErrMessage
     * update the visible text.
     */
    private static final int STATE_HIDDEN = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_NO_DATA = 2;
    private static final int STATE_ERROR = 3;

    private ProgressBar mProgressBar;
    private ImageView mIvImage;
    private TextView mTvMessage;
    private OnRetryListener mRetryListener;
    /**
     * Kept apart from the shown text so showErrorView can bring it back after another state
     * replaced the message.
     */
    private String mErrMessage = DEFAULT_ERROR;
    private int mState = STATE_HIDDEN;

    public EmptyLayout(Context context) {
        super(context);
        init(context);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The three widgets sit in one vertical column centred in the overlay; show hides the
        // spinner and image when the state does not use them.
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);

        mProgressBar = new ProgressBar(context);
        box.addView(mProgressBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mIvImage = new ImageView(context);
        mIvImage.setAdjustViewBounds(true);
        box.addView(mIvImage, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mTvMessage = new TextView(context);
        mTvMessage.setGravity(Gravity.CENTER);
        mTvMessage.setTextColor(Color.parseColor("#FF666666"));
        mTvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(12);
        int padding = dp(16);
        mTvMessage.setPadding(padding, 0, padding, 0);
        box.addView(mTvMessage, textParams);

        addView(box, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        // An opaque background and a clickable view keep the content underneath from being seen or
        // tapped while the overlay shows.
        setBackgroundColor(Color.WHITE);
        setClickable(true);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps in the loading or no-data state are taken without effect.
                if (mState == STATE_ERROR && mRetryListener != null) {
                    mRetryListener.onRetry();
                }
            }
        });
        // Stays hidden until one of the show methods runs.
        setVisibility(View.GONE);
    }

    public void showLoadingView() {
        showLoadingView(DEFAULT_LOADING);
    }

    /** An empty message shows the spinner alone. */
    public void showLoadingView(String message) {
        show(STATE_LOADING, message, null);
    }

    public void showNoDataView() {
        showNoDataView(DEFAULT_NO_DATA, null);
    }

    public void showNoDataView(String message) {
        showNoDataView(message, null);
    }

    /** drawable is shown above the message; null shows the message alone. */
    public void showNoDataView(String message, Drawable drawable) {
        // A null or empty message falls back to the default here, unlike the loading view.
        show(STATE_NO_DATA, TextUtils.isEmpty(message) ? DEFAULT_NO_DATA : message, drawable);
    }

    /** Shows the error message last given to setErrMessage, or a default one. */
    public void showErrorView() {
        show(STATE_ERROR, mErrMessage, null);
    }

    /** Sets the error view's text; it updates at once if the error view is showing. */
    public void setErrMessage(String message) {
        // Null or empty restores the default error text.
        mErrMessage = TextUtils.isEmpty(message) ? DEFAULT_ERROR : message;
        if (mState == STATE_ERROR) {
            mTvMessage.setText(mErrMessage);
        }
    }

    public void hide() {
        // The child views keep their last content; the next show call replaces it.
        mState = STATE_HIDDEN;
        setVisibility(View.GONE);
    }

    public void setRetryListener(OnRetryListener listener) {
        mRetryListener = listener;
    }

    private void show(int state, String message, Drawable drawable) {
        // Each call sets all three children, so nothing from the previous state stays visible: a
        // null drawable clears and hides the image, and an empty message hides the text.
        mState = state;
        mProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        mIvImage.setImageDrawable(drawable);
        mIvImage.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
        mTvMessage.setText(message);
        mTvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    private int dp(float value) {
        // Rounds to the nearest pixel, e.g. 16 dp at density 2.75 gives 44 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
