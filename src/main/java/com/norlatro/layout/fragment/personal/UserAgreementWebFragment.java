package com.norlatro.layout.fragment.personal;

import com.norlatro.layout.fragment.CommonWebFragment;

/**
 * The user agreement page: the float menu's common web page with the arguments "title", "url"
 * and "is_show_close_btn".
 */
public class UserAgreementWebFragment extends CommonWebFragment {
}
