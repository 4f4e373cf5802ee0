package com.norlatro.layout.fragment.h5;

import android.os.Bundle;

import com.norlatro.layout.base.BaseHViewPagerFragment;
import com.norlatro.layout.fragment.servicecenter.FaqServiceWebFragment;
import com.norlatro.layout.fragment.welfare.WelfareCenterFragment;

/**
 * Float-menu tab for the welfare modules. The welfare home (module 9, from_where 9) is the
 * welfare centre list, whose activities open their detail pages; the partner welfare (module 11)
 * is the signed welfare web page, shown by FaqServiceWebFragment with this host's arguments
 * (title, url, from_where, is_show_close_btn, h5_welfare).
 */
public class H5WelfareFragment extends BaseHViewPagerFragment {

    @Override
    public void initFragment() {
        Bundle args = getArguments() == null ? new Bundle() : new Bundle(getArguments());
        if (args.getInt("from_where") == 9) {
            createFragment(WelfareCenterFragment.class, args);
        } else {
            createFragment(FaqServiceWebFragment.class, args);
        }
    }
}
