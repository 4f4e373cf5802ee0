/*
 * Serves a fixed list of pre-built page views to a ViewPager. Each position maps to the view at
 * that index, which is attached to the container on instantiation and removed on destruction, and
 * the view itself serves as the page key.
 */
package com.norlatro.layout.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {
	private ArrayList<View> pageViews;

	public ViewPagerAdapter(ArrayList<View> pageViews) {
		super();
		this.pageViews = pageViews;
	}

	@Override
	public int getCount() {
		return pageViews.isEmpty() ? 0 : pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The identity check works because instantiateItem returns the page view itself as the
		// key.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(pageViews.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pageViews.get(position));
		return pageViews.get(position);
	}
}
