/*
 * Lays out a header bar, one content view and a footer bar as a column, shifted together by
 * pullDownY plus pullUpY. dispatchTouchEvent turns vertical finger moves into those distances at
 * half the finger's travel and switches state between INIT and the two release states. Once a pull
 * has begun it cancels the children's gesture. On lifting, release() picks a rest position, and
 * slideTo animates there, starting a refresh or load when a threshold was passed. refreshFinish
 * and loadmoreFinish set DONE and post hideRunnable, whose slide back to zero ends in INIT; all of
 * this runs on the main thread.
 */
package com.norlatro.layout.widget.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Holds one content view (its first child in the layout, best a Pullable) between a refresh
 * header above it and a load-more footer below it. Pulling the content down past the header's
 * height and letting go refreshes; pulling it up past the footer's height loads more. The
 * listener ends either with refreshFinish or loadmoreFinish, and the result shows briefly before
 * the header or footer slides away.
 */
public class PullToRefreshLayout extends ViewGroup {
    /**
     * One of these is held in state, and showStateText maps each to bar texts and spinners. DONE
     * covers the time a result is shown, when moves no longer pull.
     */
    public static final int INIT = 0;
    public static final int RELEASE_TO_REFRESH = 1;
    public static final int REFRESHING = 2;
    public static final int RELEASE_TO_LOAD = 3;
    public static final int LOADING = 4;
    public static final int DONE = 5;

    /** Results for refreshFinish and loadmoreFinish. */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /** Finger travel per pixel of pull. */
    private static final float PULL_RATIO = 2f;
    /**
     * How long a result text stays before hideRunnable slides it away; the slide itself then takes
     * SLIDE_MILLIS.
     */
    private static final long RESULT_MILLIS = 600;
    private static final long SLIDE_MILLIS = 200;

    /**
     * Written through changeState, which also updates the texts, or through changeStateQuietly,
     * which keeps the result text set by refreshFinish or loadmoreFinish.
     */
    private int state = INIT;
    private OnRefreshListener refreshListener;

    private LinearLayout headerView;
    private TextView headerText;
    private ProgressBar headerProgress;
    private LinearLayout footerView;
    private TextView footerText;
    private ProgressBar footerProgress;
    private View contentView;

    /**
     * 50dp in pixels, used as the height of both bars, as the pull distance needed to refresh or
     * load, and as the rest offset while refreshing or loading.
     */
    private int headerHeight;
    /** Distance the content is pulled down (>= 0) or up (<= 0). */
    private float pullDownY;
    /**
     * Upward pull, zero or negative; onLayout adds it to pullDownY, so the offset used is their
     * sum.
     */
    private float pullUpY;
    /**
     * Y of the previous event, so each move adds only its change. It is reset when a finger goes
     * down or up, because getY() reads the pointer at index 0, which may then be another finger.
     */
    private float lastY;
    /**
     * True once this gesture has moved the layout; later moves are then kept from the children,
     * and the lift goes to release().
     */
    private boolean pulling;
    /**
     * Makes the ACTION_CANCEL for the children go out only once per gesture.
     */
    private boolean childrenCancelled;
    /**
     * cancelSlide removes its listeners before cancelling; otherwise cancel() would fire
     * onAnimationEnd and snap the distances to the old targets.
     */
    private ValueAnimator slideAnimator;
    /**
     * Main looper, so hideRunnable runs on the UI thread with the views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single instance, so removeCallbacks can drop a pending hide when a new finish or
     * autoRefresh comes.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            slideTo(0, 0);
        }
    };

    public PullToRefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * headerHeight is set first because buildBar sizes the spinner from it. For example, at
     * density 2 it is 100px, giving a 50px spinner and 25px text padding.
     */
    private void init(Context context) {
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                context.getResources().getDisplayMetrics());
        headerView = new LinearLayout(context);
        headerProgress = new ProgressBar(context);
        headerText = new TextView(context);
        buildBar(headerView, headerProgress, headerText);
        footerView = new LinearLayout(context);
        footerProgress = new ProgressBar(context);
        footerText = new TextView(context);
        buildBar(footerView, footerProgress, footerText);
        // With state INIT this hides both spinners and sets the idle text in both bars.
        showStateText();
    }

    private void buildBar(LinearLayout bar, ProgressBar progress, TextView text) {
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER);
        int size = headerHeight / 2;
        progress.setVisibility(View.GONE);
        bar.addView(progress, new LinearLayout.LayoutParams(size, size));
        text.setTextColor(Color.parseColor("#FF969EB7"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text.setPadding(size / 2, 0, 0, 0);
        bar.addView(text, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The first inflated child is taken as content before the bars are added, with the header at
     * index 0. With no child, contentView stays null and onMeasure and onLayout skip it.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
        addView(headerView, 0);
        addView(footerView);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public int getState() {
        return state;
    }

    /**
     * Sets the state without moving anything, e.g. REFRESHING before a reload the caller starts
     * itself, so that its result is taken as a refresh.
     */
    public void setState(int state) {
        changeState(state);
    }

    /** Shows the header as if pulled and refreshes at once. */
    public void autoRefresh() {
        // The pending hide and any running slide are dropped first, so neither pulls the header
        // away or resets state after it is shown.
        handler.removeCallbacks(hideRunnable);
        cancelSlide();
        pullUpY = 0;
        pullDownY = headerHeight;
        changeState(REFRESHING);
        // The header is shown fully at once by the next layout; there is no slide here.
        requestLayout();
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    /** Ends a refresh; result SUCCEED or FAIL. */
    public void refreshFinish(int result) {
        refreshFinish(result, null);
    }

    /** Ends a refresh; a failure shows msg when given. */
    public void refreshFinish(int result, String msg) {
        headerProgress.setVisibility(View.GONE);
        if (result == SUCCEED) {
            headerText.setText("刷新成功");
        } else {
            headerText.setText(TextUtils.isEmpty(msg) ? "刷新失败" : msg);
        }
        finish();
    }

    /** Ends a load-more; it also ends a refresh still shown, whatever started. */
    public void loadmoreFinish(int result) {
        footerProgress.setVisibility(View.GONE);
        headerProgress.setVisibility(View.GONE);
        footerText.setText(result == SUCCEED ? "加载成功" : "加载失败");
        finish();
    }

    /**
     * DONE is set quietly so the result text just written stays. If nothing is pulled out, it goes
     * straight to INIT. Otherwise the result shows for RESULT_MILLIS, then slides to 0,0, and the
     * slide's end turns DONE into INIT.
     */
    private void finish() {
        changeStateQuietly(DONE);
        // Only the latest finish times the hide.
        handler.removeCallbacks(hideRunnable);
        if (pullDownY == 0 && pullUpY == 0) {
            changeState(INIT);
        } else {
            handler.postDelayed(hideRunnable, RESULT_MILLIS);
        }
    }

    private void changeStateQuietly(int newState) {
        state = newState;
    }

    private void changeState(int newState) {
        state = newState;
        showStateText();
    }

    /**
     * Each spinner shows only in its busy state. A release state changes only its own bar's text,
     * INIT resets both, and DONE leaves the result text as it is.
     */
    private void showStateText() {
        headerProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
        footerProgress.setVisibility(state == LOADING ? View.VISIBLE : View.GONE);
        switch (state) {
            case RELEASE_TO_REFRESH:
                headerText.setText("释放立即刷新");
                break;
            case REFRESHING:
                headerText.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                footerText.setText("释放立即加载");
                break;
            case LOADING:
                footerText.setText("正在加载...");
                break;
            case INIT:
                headerText.setText("下拉刷新");
                footerText.setText("上拉加载更多");
                break;
            default:
                break;
        }
    }

    /**
     * A Pullable content decides. Other content may be pulled down when it cannot scroll further
     * up, and with no content there is no pull.
     */
    private boolean canPullDown() {
        if (contentView instanceof Pullable) {
            return ((Pullable) contentView).canPullDown();
        }
        return contentView != null && !contentView.canScrollVertically(-1);
    }

    /**
     * Only Pullable content can start a pull up.
     */
    private boolean canPullUp() {
        return contentView instanceof Pullable && ((Pullable) contentView).canPullUp();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pulling = false;
                childrenCancelled = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive downwards and half the finger's travel; for example, a move from y=300
                // to y=340 gives dy=20. lastY is updated even in DONE, so moves made then are
                // never added later.
                float dy = (ev.getY() - lastY) / PULL_RATIO;
                lastY = ev.getY();
                if (state == DONE) {
                    break;
                }
                // A pull down goes on while pullDownY > 0, including moving back up. A new one
                // starts only on a downward move when not pulled up, not loading and the content
                // is at its top.
                if (pullDownY > 0 || (dy > 0 && pullUpY == 0 && state != LOADING && canPullDown())) {
                    cancelSlide();
                    // Clamped to 0..height. For example, with headerHeight 100, 90 + 20 gives 110,
                    // which is RELEASE_TO_REFRESH; dropping below 100 shows INIT again. A running
                    // refresh keeps its state.
                    pullDownY = Math.max(0, Math.min(pullDownY + dy, getMeasuredHeight()));
                    if (state != REFRESHING) {
                        changeState(pullDownY >= headerHeight ? RELEASE_TO_REFRESH : INIT);
                    }
                    pulling = true;
                } else if (pullUpY < 0 || (dy < 0 && state != REFRESHING && canPullUp())) {
                    cancelSlide();
                    // Clamped to -height..0; RELEASE_TO_LOAD once the upward distance reaches
                    // headerHeight.
                    pullUpY = Math.min(0, Math.max(pullUpY + dy, -getMeasuredHeight()));
                    if (state != LOADING) {
                        changeState(-pullUpY >= headerHeight ? RELEASE_TO_LOAD : INIT);
                    }
                    pulling = true;
                }
                if (pulling) {
                    requestLayout();
                    // The content stops following the finger once the layout itself moves.
                    if (!childrenCancelled) {
                        // A copy of this move, turned into ACTION_CANCEL, goes through the normal
                        // dispatch so the touched child drops its press or scroll. Returning true
                        // keeps the move itself from the children.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        childrenCancelled = true;
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The lift is hidden from children that were already cancelled.
                if (pulling) {
                    pulling = false;
                    release();
                    if (childrenCancelled) {
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Past a threshold, this starts the refresh or load, and the listener is told after the slide
     * starts. A listener that finishes at once therefore still sees a non-zero pull, so the result
     * is shown. An ongoing refresh or load slides back to its full bar, and anything else slides
     * to 0.
     */
    private void release() {
        if (state == RELEASE_TO_REFRESH) {
            changeState(REFRESHING);
            slideTo(headerHeight, 0);
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        } else if (state == RELEASE_TO_LOAD) {
            changeState(LOADING);
            slideTo(0, -headerHeight);
            if (refreshListener != null) {
                refreshListener.onLoadMore(this);
            }
        } else if (state == REFRESHING) {
            slideTo(headerHeight, 0);
        } else if (state == LOADING) {
            slideTo(0, -headerHeight);
        } else {
            slideTo(0, 0);
        }
    }

    private void cancelSlide() {
        if (slideAnimator != null) {
            slideAnimator.removeAllListeners();
            slideAnimator.cancel();
            slideAnimator = null;
        }
    }

    /** Moves the content to the given pull distances; at rest a finished pull returns to INIT. */
    private void slideTo(final float downTarget, final float upTarget) {
        // The slide starts from the current distances, so one that cuts into another or follows a
        // touch continues without a jump. For example, with pullDownY going from 150 to 100, an
        // animated value of 0.5 gives 125.
        cancelSlide();
        final float downStart = pullDownY;
        final float upStart = pullUpY;
        slideAnimator = ValueAnimator.ofFloat(0f, 1f);
        slideAnimator.setDuration(SLIDE_MILLIS);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                pullDownY = downStart + (downTarget - downStart) * f;
                pullUpY = upStart + (upTarget - upStart) * f;
                requestLayout();
            }
        });
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The exact targets are set at the end, whatever the last frame gave.
                pullDownY = downTarget;
                pullUpY = upTarget;
                requestLayout();
                // Only a return to 0,0 resets state, and only from DONE or a release state.
                if (downTarget == 0 && upTarget == 0 && (state == DONE || state == RELEASE_TO_REFRESH
                        || state == RELEASE_TO_LOAD)) {
                    changeState(INIT);
                }
            }
        });
        slideAnimator.start();
    }

    /**
     * The given sizes are used whatever the measure mode. The bars get full width and
     * headerHeight; the content gets this layout's full size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int barHeight = MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY);
        headerView.measure(exactWidth, barHeight);
        footerView.measure(exactWidth, barHeight);
        if (contentView != null) {
            contentView.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    /**
     * For example, with height 800, headerHeight 100 and pullDownY 60: the header is at -40..60,
     * the content at 60..860 and the footer at 860..960. With pullUpY -100, the footer fills
     * 700..800.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int offset = (int) (pullDownY + pullUpY);
        headerView.layout(0, offset - headerHeight, width, offset);
        if (contentView != null) {
            contentView.layout(0, offset, width, offset + height);
        }
        footerView.layout(0, offset + height, width, offset + height + headerHeight);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Neither a pending hide nor a slide runs after detaching.
        handler.removeCallbacks(hideRunnable);
        cancelSlide();
        // A result still showing would keep the layout in DONE; it is put away at once instead.
        if (state == DONE) {
            pullDownY = 0;
            pullUpY = 0;
            changeState(INIT);
        }
    }
}
