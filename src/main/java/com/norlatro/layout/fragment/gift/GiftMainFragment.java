package com.norlatro.layout.fragment.gift;

import android.net.Uri;
import android.os.Bundle;

import com.norlatro.layout.base.BaseHViewPagerFragment;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.constant.SdkConfig;
import com.norlatro.layout.data.GlobalPrefs;
import com.norlatro.layout.data.UserManager;
import com.norlatro.layout.fragment.h5.H5PublicFragment;

/**
 * Float-menu tab for the gift module: its root page is the game's gift centre, a web page whose
 * address is the interface table's "GIFT_CENTER" entry, opened for the logged-in player.
 */
public class GiftMainFragment extends BaseHViewPagerFragment {
    /** Page code of the gift page; H5PublicFragment reports the time spent under it. */
    private static final int FROM_WHERE_GIFT = 3;

    @Override
    public void initFragment() {
        UserInfo user = UserManager.getUserInfo();
        // As for the other web tabs, a missing user sends the literal "userinfo_is_null".
        Uri url = Uri.parse(GlobalPrefs.getInstance().getString("GIFT_CENTER")).buildUpon()
                .appendQueryParameter("pid", SdkConfig.configPid)
                .appendQueryParameter("userName", user == null ? "userinfo_is_null" : user.getUserName())
                .appendQueryParameter("token", user == null ? "userinfo_is_null" : user.getToken())
                .build();

        Bundle args = new Bundle();
        args.putString(H5PublicFragment.KEY_TITLE, "礼包");
        args.putString(H5PublicFragment.KEY_URL, url.toString());
        args.putInt(H5PublicFragment.KEY_FROM_WHERE, FROM_WHERE_GIFT);
        args.putBoolean(H5PublicFragment.KEY_SHOW_CLOSE_ALL, false);
        args.putBoolean(H5PublicFragment.KEY_PORT, false);
        args.putBoolean(H5PublicFragment.KEY_IS_SHOW_IN_MAIN, true);
        createFragment(H5PublicFragment.class, args);
    }
}
