package com.norlatro.layout.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pudding.resloader.ReflectResource;
import android.support.v4.app.Fragment;
import android.support.v4.app.ActivityCompat;
import com.norlatro.layout.adapter.RemovingFragmentPagerAdapter;
import com.norlatro.layout.widget.HorizontalViewPager;

import java.util.ArrayList;

/**
 * 可容纳多个Fragment并水平切换的Fragment
 */
@SuppressLint("ValidFragment")
public abstract class BaseHViewPagerFragment extends BaseFirstFragment implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Hosts a stack of pages in a ViewPager. mIndex is recomputed from mFragments right after
     * adapter add/remove calls, so mFragments must be the list given to the adapter in initView.
     */
    public View mContentView;
    /**
     * 当前Fragment索引
     */
    public int mIndex = 0;
    public HorizontalViewPager viewPager;
    public ArrayList<Fragment> mFragments;
    public RemovingFragmentPagerAdapter fragmentAdapter;
    /**
     * 首个Fragment
     */
    public BaseFirstFragment rootFragment;
    /**
     * 上次的Fragment
     */
    private Class lastFragmentClass;

    /**
     * 切换中
     */
    private boolean switching = false;

    /**
     * 创建首个Fragment，返回自身
     */
    @SuppressWarnings("unchecked")
    public Fragment createFragment(Class<? extends BaseFirstFragment> clazz, Bundle args) {
        try {
            // Needs a public no-arg constructor. Failures are swallowed and leave rootFragment
            // unchanged, possibly null. This variant returns the host, while createRootFragment
            // returns the new page.
            rootFragment = clazz.newInstance();
            rootFragment.setArguments(args);
        } catch (IllegalAccessException | java.lang.InstantiationException e) {
        }
        return this;
    }

    /**
     * 创建首个Fragment并返回它
     */
    @SuppressWarnings("unchecked")
    public Fragment createRootFragment(Class<? extends BaseFirstFragment> clazz, Bundle args) {
        try {
            rootFragment = clazz.newInstance();
            rootFragment.setArguments(args);
        } catch (IllegalAccessException | java.lang.InstantiationException e) {
        }
        return rootFragment;
    }

    /**
     * 添加Fragment
     */
    public void addFragment(Fragment fragment) {
        // Ignored for null, already-added fragments, or while a back animation is pending. When
        // the class repeats the previous page's class, a blank Fragment is put between them.
        if (fragment != null && !fragment.isAdded() && !switching) {
            if (fragment.getClass().equals(lastFragmentClass)) {
                //加一个占位的Fragment
                fragmentAdapter.addFragment(new Fragment(), "");
            }
            fragmentAdapter.addFragment(fragment, "");

            mIndex = mFragments.size() - 1;
            viewPager.setCurrentItem(mIndex);
            lastFragmentClass = fragment.getClass();
        }
    }

    /**
     * 回退
     */
    public void goBack() {
        // When the page below the top is a blank spacer, goes back two pages. For example, [root,
        // A, spacer, A] moves to index 1 and then drops the last two. Removal waits 400 ms after
        // the page change, and switching blocks other navigation until then.
        if (mFragments.size() <= 1 || switching) return;
        if (mFragments.size() > 2 && mFragments.get(mFragments.size() - 2).getClass().equals(Fragment.class)) {
            lastFragmentClass = mFragments.get(mFragments.size() - 3).getClass();
            switching = true;
            mIndex = mFragments.size() - 3;
            viewPager.setCurrentItem(mIndex);
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fragmentAdapter.removeFragment(mFragments.get(mFragments.size() - 1));
                    fragmentAdapter.removeFragment(mFragments.get(mFragments.size() - 1));
                    mIndex = mFragments.size() - 1;
                    switching = false;
                }
            }, 400);
        } else if (mFragments.size() > 1) {
            lastFragmentClass = mFragments.get(mFragments.size() - 2).getClass();
            switching = true;
            mIndex = mFragments.size() - 2;
            viewPager.setCurrentItem(mIndex);
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only this single-step path also removes the fragment from the child manager
                    // before dropping it from the adapter. The screen may have been left (its state
                    // saved) during the delay.
                    getChildFragmentManager().beginTransaction().remove(mFragments.get(mFragments.size() - 1)).commitAllowingStateLoss();
                    fragmentAdapter.removeFragment(mFragments.get(mFragments.size() - 1));
                    mIndex = mFragments.size() - 1;
                    switching = false;
                }
            }, 400);
        }
    }

    /**
     * 前进并关闭当前Fragment
     */
    public void goForwordAndClose(Fragment fragment) {
        if (fragment == null || fragment.isAdded() || switching)
            return;
        // Replaces the top page, plus a spacer directly under it; the root page stays. A new
        // spacer is added when the page now below has the same class.
        if (mFragments.size() > 1) {
            fragmentAdapter.removeFragment(mFragments.get(mFragments.size() - 1));
        }
        if (mFragments.size() > 0 && mFragments.get(mFragments.size() - 1).getClass().equals(Fragment.class)) {
            fragmentAdapter.removeFragment(mFragments.get(mFragments.size() - 1));
        }

        if (fragment.getClass().equals(mFragments.get(mFragments.size() - 1).getClass())) {
            fragmentAdapter.addFragment(new Fragment(), "");
        }
        fragmentAdapter.addFragment(fragment, "");

        mIndex = mFragments.size() - 1;
        viewPager.setCurrentItem(mIndex);
        lastFragmentClass = fragment.getClass();
    }

    @Override
    public void onPageEnter() {
        if (mIndex == 0)
            rootFragment.onPageEnter();
    }

    public void initView() {
        viewPager = (HorizontalViewPager) ReflectResource.getInstance(getActivity()).getWidgetView(mContentView, "mixsdk_view_pager_home");
        mFragments = new ArrayList<>();
        viewPager.setOffscreenPageLimit(1);

        // A host whose root page could not be made shows no page.
        if (rootFragment != null) {
            mFragments.add(rootFragment);
        }
        fragmentAdapter = new RemovingFragmentPagerAdapter(getChildFragmentManager());
        fragmentAdapter.setFragments(mFragments, new ArrayList<String>());
        viewPager.setAdapter(fragmentAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The callbacks always go to rootFragment, never to the selected page. Page 0
                // gets onPageEnter, and any other page gets onPageLeave.
                mIndex = position;
                if (position == 0) {
                    rootFragment.onPageEnter();
                } else {
                    rootFragment.onPageLeave();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(0);

    }

    @Override
    public void onPageLeave() {
        if (mIndex == 0)
            rootFragment.onPageLeave();
    }

    /**
     * The float menu shows this host's tab: the root page starts its timing (onPageEnter).
     */
    public void onPageShow() {
        if (rootFragment != null) {
            onPageEnter();
        }
    }

    /**
     * The float menu leaves this host's tab or closes: the root page reports its time
     * (onPageLeave).
     */
    public void onPageHide() {
        if (rootFragment != null) {
            onPageLeave();
        }
    }

    /**
     * 是否正处于滑动切换中
     */
    public boolean isSwitching() {
        return switching;
    }

    /**
     * 首个Fragment
     */
    public BaseFirstFragment getRootFragment() {
        return rootFragment;
    }

    /**
     * 是否处于根Fragment
     */
    public boolean isAtRootLevel() {
        // True with one page, or with two pages when nothing was pushed yet or the pushed class
        // matches the root's class.
        if (mFragments.size() > 1) {
            if (mFragments.size() == 2 && (lastFragmentClass == null || lastFragmentClass.equals(rootFragment.getClass()))) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = ReflectResource.getInstance(getActivity()).getLayoutView("mixsdk_fragment_viewpager_base_h");
        initView();
        return mContentView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result only to the page at mIndex, after a bounds check.
        if (null != mFragments && mIndex < mFragments.size()) {
            if (mFragments.size() > 0 && mFragments.get(mIndex) != null) {
                mFragments.get(mIndex).onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
