package com.norlatro.layout.widget.plugin.tablayout;

import android.support.v4.view.ViewPager;

/**
 * A PageIndicator whose behavior is tied to a standard android.support.v4.view.ViewPager instance.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

	/**
	 * Bind the indicator to a ViewPager.
	 *
	 * @param view the ViewPager to be used for this indicator.
	 */
	void setViewPager(ViewPager view);

	/**
	 * Bind the indicator to a ViewPager.
	 * 
	 * @param view   the ViewPager to be used for this indicator.
	 * @param initialPosition the initial active page.
	 */
	void setViewPager(ViewPager view, int initialPosition);

	/**
	 * Set the current page of both the ViewPager and indicator.
	 * 
	 * @param item the page to select.
	 */
	void setCurrentItem(int item);

	/**
	 * Set a page change listener which will receive forwarded events.
	 * 
	 * @param listener the listener that will receive notifications.
	 */
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Notify the indicator that the fragment list has changed.
     */
    void notifyDataSetChanged();

    /**
     * Like setCurrentItem(int), but the caller chooses whether the pager animates to the page.
     */
    void setCurrentItem(int item, boolean smoothScroll);

    /**
     * Redeclared from ViewPager.OnPageChangeListener. Implementations receive pager events
     * directly and may forward them to the listener given to setOnPageChangeListener.
     */
    @Override
    void onPageScrollStateChanged(int state);

    @Override
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    @Override
    void onPageSelected(int position);
}
