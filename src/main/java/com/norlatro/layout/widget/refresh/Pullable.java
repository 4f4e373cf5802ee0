package com.norlatro.layout.widget.refresh;

/**
 * Content of a PullToRefreshLayout: says whether it is at the point where a pull may start.
 */
public interface Pullable {
    /** True when the content shows its top, so a pull down refreshes. */
    boolean canPullDown();

    /** True when the content shows its end and may load more, so a pull up loads more. */
    boolean canPullUp();
}
