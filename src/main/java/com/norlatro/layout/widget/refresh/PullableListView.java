/*
 * Installs its own scroll listener once and forwards every event to the listener callers set.
 * Along the way, it tells each SimpleScrollListener when the first visible position changes.
 * canPullDown and canPullUp check the list's top and end for the pull layout.
 */
package com.norlatro.layout.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView that a PullToRefreshLayout can pull: down at its top, up at its end while load-more
 * is on. It also reports which way the rows scroll.
 */
public class PullableListView extends ListView implements Pullable {

    /** Told when the first visible row moves down the list, back up, or back to the first row. */
    public interface SimpleScrollListener {
        void scrollUp();

        void scrollDown();

        void scrollToFirstItem();
    }

    /**
     * On by default.
     */
    private boolean canLoadMore = true;
    /**
     * First visible position at the previous onScroll; it starts at 0.
     */
    private int lastFirstVisible;
    private final List<SimpleScrollListener> scrollListeners = new ArrayList<>();
    /**
     * Stored here because setOnScrollListener is overridden, so the listener from init stays the
     * only one on the list itself.
     */
    private OnScrollListener outerScrollListener;

    public PullableListView(Context context) {
        super(context);
        init();
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Calls super so that the override does not store this as the outer listener.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (outerScrollListener != null) {
                    outerScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires only on a change of first position. For example, 3 to 5 gives scrollDown,
                // and 5 to 0 gives scrollUp and then scrollToFirstItem. The copy lets listeners
                // add others while being told.
                if (firstVisibleItem != lastFirstVisible) {
                    for (SimpleScrollListener listener : new ArrayList<>(scrollListeners)) {
                        if (firstVisibleItem > lastFirstVisible) {
                            listener.scrollDown();
                        } else {
                            listener.scrollUp();
                        }
                        if (firstVisibleItem == 0) {
                            listener.scrollToFirstItem();
                        }
                    }
                    lastFirstVisible = firstVisibleItem;
                }
                if (outerScrollListener != null) {
                    outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        outerScrollListener = listener;
    }

    /** Off once the last page is in, so a pull up does nothing. */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void addScrollChangeListener(SimpleScrollListener listener) {
        // Null and an already added listener are ignored.
        if (listener != null && !scrollListeners.contains(listener)) {
            scrollListeners.add(listener);
        }
    }

    @Override
    public boolean canPullDown() {
        // An empty list, or one with no rows laid out yet, counts as at its top.
        if (getCount() == 0 || getChildCount() == 0) {
            return true;
        }
        // The first row must be position 0, with its top not above the top padding.
        return getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop();
    }

    @Override
    public boolean canPullUp() {
        if (!canLoadMore || getCount() == 0 || getChildCount() == 0) {
            return false;
        }
        View last = getChildAt(getChildCount() - 1);
        // The last item must be visible and its bottom inside the bottom padding.
        return getLastVisiblePosition() == getCount() - 1 && last.getBottom() <= getHeight() - getPaddingBottom();
    }
}
