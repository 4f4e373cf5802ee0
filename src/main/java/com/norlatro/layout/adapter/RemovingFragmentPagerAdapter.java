package com.norlatro.layout.adapter;

import android.view.ViewGroup;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a mutable fragment list whose dropped pages are removed from the fragment
 * manager. Every add, remove, replace or clear calls notifyDataSetChanged so the pager rebuilds
 * its pages.
 */
public class RemovingFragmentPagerAdapter extends FragmentPagerAdapter {
    List<Fragment> fragments;
    private FragmentManager mFragmentManager;
    private Fragment removedFragment = null;

    public void removeFragment(Fragment fragment) {
        // The fragment is marked before it leaves the list, so destroyItem tears down this one and
        // leaves other pages alive.
        this.removedFragment = fragment;
        fragments.remove(fragment);
        notifyDataSetChanged();

    }

    public void addFragment(Fragment fragment, String tag) {
        fragments.add(fragment);
        notifyDataSetChanged();
    }

    /**
     * The list is held by reference, so later edits to the caller's list change getCount without
     * any notification.
     */
    public void setFragments(List<Fragment> fragments, ArrayList<String> titles) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    public void setFragments(List<Fragment> fragments, List<String> titles) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    public RemovingFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        mFragmentManager = fm;
        fragments = new ArrayList<Fragment>();
    }

    public void clearFragments() {
        fragments.clear();
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages still in the list stay alive. One that left it (removeFragment, clearFragments,
        // setFragments with a new list) is removed from the fragment manager, so that a later page
        // at its position is not mistaken for it by tag.
        if (removedFragment != null && removedFragment.equals(object) || !fragments.contains(object)) {
            mFragmentManager.beginTransaction().remove((Fragment) object).commitNowAllowingStateLoss();
            // Cleared so each removeFragment call leads to at most one real destroy.
            removedFragment = null;
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every object gets the same value, so no page is reported as kept at a fixed position
        // after a data change.
        return POSITION_NONE;// 系统会在viewpager加载新的tab的时候重新加载当前显示的tab的fragment
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
