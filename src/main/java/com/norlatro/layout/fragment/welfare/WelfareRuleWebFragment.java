/*
 * Shows an activity's rule page: start puts the URL into the arguments, onCreateView loads it into
 * a WebView or shows a no-data message when it is missing or empty, and onDetach destroys the
 * WebView.
 */
package com.norlatro.layout.fragment.welfare;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseSimpleFragment;

/**
 * An activity's rule page, shown in a WebView.
 */
public class WelfareRuleWebFragment extends BaseSimpleFragment {
    /**
     * Argument key shared by start and onCreateView.
     */
    private static final String KEY_URL = "KEY_URL";

    private WebView webView;

    /**
     * The activity shows the new fragment as a child page; its back button returns through
     * goChildFragmentBack.
     */
    public static void start(Float$TransPluginActivity activity, String url) {
        WelfareRuleWebFragment fragment = new WelfareRuleWebFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        activity.goChildFragmentForword(fragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_welfare_rule");
        initBaseView();
        setTitleText("活动规则");
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        webView = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_welfare_rule_web");
        // Links inside the rules stay in this page.
        webView.setWebViewClient(new WebViewClient());
        // Missing arguments and an empty string both count as no URL, which shows the no-data
        // message instead of loading.
        String url = getArguments() == null ? null : getArguments().getString(KEY_URL);
        if (TextUtils.isEmpty(url)) {
            showNoData("暂无活动规则");
        } else {
            webView.loadUrl(url);
        }
        return mContentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (webView != null) {
            // Destroying releases the WebView; the field is nulled so a second detach does
            // nothing.
            webView.destroy();
            webView = null;
        }
    }
}
