/*
 * Backs a ViewPager with a list of fragments that can be replaced, added to, removed from or
 * cleared, each change redrawing the pager. getItemPosition makes every page count as gone on a
 * change, and destroyItem then destroys only the fragment passed to removeFragment, or every page
 * once the list is empty.
 */
package com.norlatro.layout.adapter;

import android.view.ViewGroup;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {
    List<Fragment> fragments;
    /**
     * Set by removeFragment before notifyDataSetChanged so the destroyItem call that follows lets
     * that one fragment through.
     */
    private Fragment removedFragment = null;
    private FragmentManager mFragmentManager;


    /**
     * Order matters: recording the fragment before the notify is what allows its page to be
     * destroyed.
     */
    public void removeFragment(Fragment fragment){
        removedFragment = fragment;
        this.fragments.remove(fragment);
        this.notifyDataSetChanged();
    }

    public void addFragment(Fragment fragment, String title){
        this.fragments.add(fragment);
        this.notifyDataSetChanged();
    }

    public void setFragments(List<Fragment> fragments, ArrayList<String> titles) {
        this.fragments = fragments;
        this.notifyDataSetChanged();
    }

    public void setFragments(List<Fragment> fragments, List<String> titles) {
        this.fragments = fragments;
        this.notifyDataSetChanged();
    }

    public FragmentListPagerAdapter(FragmentManager fm) {
        super(fm);
        this.mFragmentManager = fm;
        fragments = new ArrayList<Fragment>();
    }

    /**
     * With the list empty, destroyItem passes every page on to the base class.
     */
    public void clearFragments() {
        fragments.clear();
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Other destroy calls are ignored, so those fragments stay attached. Everything is
        // destroyed once the list is empty. removedFragment is cleared after use so that later
        // calls are ignored again.
        if(fragments == null || fragments.size() == 0 || (removedFragment != null && removedFragment.equals(object))){
        super.destroyItem(container, position, object);
        removedFragment = null;
        }
    }
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: pages are always rebuilt on data change
        return POSITION_NONE;
    }

}
