package com.norlatro.layout.fragment.integral;

import android.os.Bundle;

import com.norlatro.layout.base.BaseHViewPagerFragment;

/**
 * Float-menu tab for the integral module: its root page is IntegralWebFragment, given this host's
 * KEY_TITLE and KEY_URL.
 */
public class IntegralMainFragment extends BaseHViewPagerFragment {

    @Override
    public void initFragment() {
        Bundle args = new Bundle();
        if (getArguments() != null) {
            args.putString(IntegralWebFragment.KEY_TITLE, getArguments().getString(IntegralWebFragment.KEY_TITLE));
            args.putString(IntegralWebFragment.KEY_URL, getArguments().getString(IntegralWebFragment.KEY_URL));
        }
        createFragment(IntegralWebFragment.class, args);
    }
}
