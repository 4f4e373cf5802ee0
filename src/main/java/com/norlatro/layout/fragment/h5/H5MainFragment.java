package com.norlatro.layout.fragment.h5;

import android.os.Bundle;

import com.norlatro.layout.base.BaseHViewPagerFragment;

/**
 * Float-menu tab for a web module (zone, information, link): its root page is H5PublicFragment,
 * given this host's arguments (H5PublicFragment.KEY_*).
 */
public class H5MainFragment extends BaseHViewPagerFragment {

    @Override
    public void initFragment() {
        Bundle args = getArguments() == null ? new Bundle() : new Bundle(getArguments());
        createFragment(H5PublicFragment.class, args);
    }
}
