/*
 * Tabs are rebuilt from scratch by notifyDataSetChanged whenever the titles or the pager change,
 * while the style setters restyle the existing tabs in place through refreshTabs. Selection ends
 * in selectTab, which marks one child by position and applies its indicator and text size; tab
 * taps go through setCurrentItem to the pager, and the pager's onPageSelected comes back to
 * selectTab. The layout registers itself as the pager's page-change listener, and the previous
 * pager is unhooked, so only one pager is bound at a time.
 */
package com.norlatro.layout.widget.plugin.tablayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norlatro.layout.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of text tabs (TabView children, one per pager page, in page order) bound to a ViewPager.
 * Tapping a tab turns the pager; turning the pager selects the tab, which then shows its
 * indicator bar and the selected text size and colour. Page events are passed on to the listener
 * set with setOnPageChangeListener.
 */
public class YLTabLayout extends LinearLayout implements PageIndicator {

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private List<String> titleList;
    /**
     * Index of the selected tab, or -1 for none; it can also hold an index with no tab, which
     * selects nothing.
     */
    private int selectedPosition = -1;

    private int selectedTextColor;
    private int defaultTextColor;
    /** Text sizes in sp; 0 keeps the TextView default. */
    private int defaultTextSize;
    private int selectedTextSize;
    private int tabIndicatorHeight;
    private int tabIndicatorWidth;
    private Drawable tabIndicatorDrawable;

    public YLTabLayout(Context context) {
        this(context, null);
    }

    public YLTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * The tab titles; when set they are used instead of the pager adapter's page titles.
     */
    public void setTitleList(List<String> titleList) {
        // Copied, so later changes to the caller's list show only after another setTitleList call.
        this.titleList = titleList == null ? null : new ArrayList<>(titleList);
        notifyDataSetChanged();
    }

    public void setSelectedTextColor(int selectedTextColor) {
        // Each style setter takes effect on the tabs already built as well as on tabs built later.
        this.selectedTextColor = selectedTextColor;
        refreshTabs();
    }

    public void setDefaultTextColor(int defaultTextColor) {
        this.defaultTextColor = defaultTextColor;
        refreshTabs();
    }

    public void setDefaultTextSize(int defaultTextSize) {
        this.defaultTextSize = defaultTextSize;
        refreshTabs();
    }

    public void setSelectedTextSize(int selectedTextSize) {
        this.selectedTextSize = selectedTextSize;
        refreshTabs();
    }

    public void setTabIndicatorHeight(int tabIndicatorHeight) {
        this.tabIndicatorHeight = tabIndicatorHeight;
        refreshTabs();
    }

    public void setTabIndicatorWidth(int tabIndicatorWidth) {
        this.tabIndicatorWidth = tabIndicatorWidth;
        refreshTabs();
    }

    public void setTabIndicatorDrawable(Drawable tabIndicatorDrawable) {
        this.tabIndicatorDrawable = tabIndicatorDrawable;
        refreshTabs();
    }

    @Override
    public void setViewPager(ViewPager view) {
        // With no pager the initial position is 0.
        setViewPager(view, view == null ? 0 : view.getCurrentItem());
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        // Rebinding the same pager only changes the selection, so the listener is not added twice.
        if (viewPager == view) {
            setCurrentItem(initialPosition);
            return;
        }
        if (viewPager != null) {
            // The old pager is unhooked so its page events no longer move these tabs.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
        }
        // Tabs are rebuilt before selecting, so the new pager's titles exist when setCurrentItem
        // marks one.
        notifyDataSetChanged();
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // The pager is turned only for an in-range index that differs from its current page.
        // Otherwise the tab is marked directly: with no pager or adapter, when the page is already
        // current, or for an out-of-range index, which leaves every tab unselected (e.g. item 5
        // with 3 tabs).
        if (viewPager != null && viewPager.getAdapter() != null && item >= 0 && item < viewPager.getAdapter().getCount()
                && viewPager.getCurrentItem() != item) {
            // The pager then calls onPageSelected, which selects the tab.
            viewPager.setCurrentItem(item, smoothScroll);
        } else {
            selectTab(item);
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds the tabs from the titles (or the adapter's page titles) and selects the pager's
     * current page.
     */
    @Override
    public void notifyDataSetChanged() {
        removeAllViews();
        List<CharSequence> titles = currentTitles();
        for (int i = 0; i < titles.size(); i++) {
            final TabView tab = new TabView(getContext());
            tab.setIndex(i);
            styleTab(tab);
            tab.setText(titles.get(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tabs turn the pager through setCurrentItem, so a tap on the current tab just
                    // reselects it.
                    setCurrentItem(tab.getIndex());
                }
            });
            int padding = DisplayUtil.dip2px(getContext(), 13);
            tab.setPadding(padding, 0, padding, 0);
            addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The pager's page is clamped to the last tab: a pager on page 4 with 3 titles selects tab
        // 2, and no titles selects none.
        int current = viewPager != null ? viewPager.getCurrentItem() : 0;
        selectedPosition = -1;
        selectTab(titles.isEmpty() ? -1 : Math.min(current, titles.size() - 1));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only forwarded: the indicator jumps on selection and does not follow the scroll offset.
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The tab is marked before the listener runs, so the listener sees the new selection.
        selectTab(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    private List<CharSequence> currentTitles() {
        List<CharSequence> titles = new ArrayList<>();
        // Set titles win over the adapter even if their count differs from the pager's pages.
        if (titleList != null) {
            titles.addAll(titleList);
            return titles;
        }
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                CharSequence title = adapter.getPageTitle(i);
                // A null page title becomes empty tab text, so every page still gets a tab.
                titles.add(title == null ? "" : title);
            }
        }
        return titles;
    }

    private void styleTab(TabView tab) {
        tab.setSelectedTextColor(selectedTextColor);
        tab.setDefaultTextColor(defaultTextColor);
        // Unset values are left to TabView's own defaults.
        if (tabIndicatorDrawable != null) {
            tab.setTabIndicatorDrawable(tabIndicatorDrawable);
        }
        if (tabIndicatorHeight > 0) {
            tab.setTabIndicatorHeight(tabIndicatorHeight);
        }
        if (tabIndicatorWidth > 0) {
            tab.setTabIndicatorWidth(tabIndicatorWidth);
        }
    }

    /** Applies changed colours, indicator and sizes to the tabs already built. */
    private void refreshTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TabView) {
                TabView tab = (TabView) child;
                styleTab(tab);
                tab.update();
            }
        }
        // Text size is applied only in selectTab, so the current selection is replayed to put new
        // sizes on the tabs.
        int selected = selectedPosition;
        selectedPosition = -1;
        selectTab(selected);
    }

    private void selectTab(int position) {
        selectedPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof TabView)) {
                continue;
            }
            TabView tab = (TabView) child;
            boolean selected = i == position;
            tab.setSelected(selected);
            tab.setTabIndicatorVisibility(selected ? VISIBLE : INVISIBLE);
            int size = selected ? selectedTextSize : defaultTextSize;
            // A size of 0 leaves the tab's current text size untouched, including a size set
            // earlier.
            if (size > 0) {
                tab.setTabTextSize(size);
            }
        }
    }
}
