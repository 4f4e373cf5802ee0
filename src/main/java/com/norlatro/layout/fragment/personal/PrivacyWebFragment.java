package com.norlatro.layout.fragment.personal;

import com.norlatro.layout.fragment.CommonWebFragment;

/**
 * The privacy policy page (also used for the feedback pages): the float menu's common web page
 * with the arguments "title", "url" and optionally "is_show_close_btn" and "from_where".
 */
public class PrivacyWebFragment extends CommonWebFragment {
}
