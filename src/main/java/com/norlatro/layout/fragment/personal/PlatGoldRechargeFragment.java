package com.norlatro.layout.fragment.personal;

import com.norlatro.layout.fragment.h5.H5PublicFragment;

/**
 * Platform-coin recharge: the server's recharge page for the logged-in player (the interface
 * table's "PAY" address with username and pid), shown in the menu with the caller's KEY_TITLE,
 * KEY_URL and KEY_SHOW_CLOSE_ALL arguments.
 */
public class PlatGoldRechargeFragment extends H5PublicFragment {
}
