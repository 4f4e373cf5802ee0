package com.norlatro.layout.fragment.personal;

import android.os.Bundle;

import com.norlatro.layout.base.BaseHViewPagerFragment;

/**
 * Float-menu tab for the personal centre: its root page is PersonalCenterFragment.
 */
public class PersonalMainFragment extends BaseHViewPagerFragment {

    @Override
    public void initFragment() {
        createFragment(PersonalCenterFragment.class, new Bundle());
    }
}
