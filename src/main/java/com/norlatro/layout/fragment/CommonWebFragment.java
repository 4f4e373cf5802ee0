/*
 * Hosts one web page in the float menu, set up from the fragment arguments when the view is
 * created. initFragment reads the arguments, connects the WebView's client and chrome client to
 * shared error, loading, SSL, link, file-picker and title handlers, then loads the URL.
 * onPageEnter and onPageLeave bracket a visit to time it, and onDestroyView takes the WebView down
 * in a set order.
 */
package com.norlatro.layout.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseFirstFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.statistics.StatisticsReporter;
import com.norlatro.layout.util.AccountUtils;
import com.norlatro.layout.util.UrlUtils;
import com.norlatro.layout.util.WebViewHelper;
import com.norlatro.layout.widget.webview.YLWebChromeClient;
import com.norlatro.layout.widget.webview.YLWebViewClient;
import com.norlatro.layout.widget.webview.impl.ErrorPageImpl;
import com.norlatro.layout.widget.webview.impl.ErrorSslImpl;
import com.norlatro.layout.widget.webview.impl.FileChooserImpl;
import com.norlatro.layout.widget.webview.impl.LoadingViewImpl;
import com.norlatro.layout.widget.webview.impl.OverrideUrlImpl;
import com.norlatro.layout.widget.webview.impl.TitleImpl;

/**
 * A plain web page in the float menu. Arguments: "title" (when empty the page's own title is
 * shown), "url", "is_show_close_btn" (a close icon that leaves the page) and "from_where" (a
 * positive source reports time on page).
 */
public class CommonWebFragment extends BaseFirstFragment {

    public static final String KEY_TITLE = "title";
    public static final String KEY_URL = "url";
    public static final String KEY_SHOW_CLOSE_BTN = "is_show_close_btn";
    public static final String KEY_FROM_WHERE = "from_where";

    private String mTitle;
    private String mUrl;
    private boolean mShowCloseBtn;
    /**
     * -1 means no source; only a positive value reports time on page.
     */
    private int mFromWhere = -1;
    /**
     * Start of the current visit in epoch milliseconds; it stays 0 until onPageEnter runs, which
     * keeps onPageLeave from reporting.
     */
    private long onLineTimes = 0;

    private WebView mWebView;
    private RelativeLayout mContent;
    private ErrorPageImpl mErrorPage;
    private WebViewHelper mWebHelper;
    private YLWebViewClient mWebViewClient;
    private YLWebChromeClient mWebChromeClient;

    @Override
    public View getContentView() {
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            return ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_common_web_land");
        }
        return ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_common_web");
    }

    @Override
    public void initFragment() {
        // Missing arguments fall back to an empty bundle, so the fields get null, false and -1.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        mTitle = args.getString(KEY_TITLE);
        mUrl = args.getString(KEY_URL);
        mShowCloseBtn = args.getBoolean(KEY_SHOW_CLOSE_BTN, false);
        mFromWhere = args.getInt(KEY_FROM_WHERE, -1);

        ReflectResource res = ReflectResource.getInstance(getContext());
        mContent = res.getWidgetView(mContentView, "mixsdk_common_web_content");
        mWebView = res.getWidgetView(mContentView, "mixsdk_common_web_view");
        ProgressBar loading = res.getWidgetView(mContentView, "mixsdk_common_web_progress");
        AccountUtils.initWebSettings(mWebView.getSettings());
        // Registered before any load, so the first page's scripts can already reach it.
        mWebView.addJavascriptInterface(new ReloadBridge(), "obj");
        mWebHelper = new WebViewHelper(mWebView);
        mWebHelper.addListener();

        // Both clients share one error page, so an error from either side shows the same page, and
        // its reload URL is what ReloadBridge reads.
        mErrorPage = new ErrorPageImpl(getContext());
        mWebViewClient = new YLWebViewClient();
        mWebViewClient.setErrorInterceptor(mErrorPage);
        mWebViewClient.setStatusInterceptor(new LoadingViewImpl(loading));
        mWebViewClient.setSslErrorInterceptor(new ErrorSslImpl());
        // Link handling is tied to the host of the starting URL, read once here; later navigations
        // do not change it.
        mWebViewClient.setOverrideUrlInterceptor(new OverrideUrlImpl(getActivity(), UrlUtils.getHostName(mUrl)));
        mWebChromeClient = new YLWebChromeClient();
        mWebChromeClient.setErrorInterceptor(mErrorPage);
        mWebChromeClient.setStatusInterceptor(new LoadingViewImpl(loading));
        mWebChromeClient.setFileChooserInterceptor(new FileChooserImpl(getActivity()));
        // With no title argument, the page's own title fills mTvTitle as it loads; otherwise the
        // fixed title is set once.
        if (TextUtils.isEmpty(mTitle)) {
            mWebChromeClient.setTitleInterceptor(new TitleImpl(mTvTitle));
        } else {
            setTitleText(mTitle);
        }
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);

        // Back walks the page history first and leaves the page at its start.
        setBackOnClickListener(v -> {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                leave();
            }
        });
        if (mImgRight != null) {
            mImgRight.setVisibility(mShowCloseBtn ? View.VISIBLE : View.GONE);
            // The listener is set even when the icon is hidden; a GONE view takes no clicks.
            mImgRight.setOnClickListener(v -> leave());
        }
        // An empty or missing URL leaves the WebView without a page.
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

    private void leave() {
        // Outside that activity, leaving does nothing and the page stays open.
        if (getActivity() instanceof Float$TransPluginActivity) {
            ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
        }
    }

    @Override
    public void onPageEnter() {
        // Each entry restarts the timer, so only the latest visit is measured.
        onLineTimes = System.currentTimeMillis();
    }

    /** Reports the time since onPageEnter, in whole seconds, for a positive source. */
    @Override
    public void onPageLeave() {
        if (mFromWhere <= 0 || onLineTimes == 0 || getContext() == null) {
            return;
        }
        long millis = System.currentTimeMillis() - onLineTimes;
        // Only spans longer than delayMillis and below 500000000 ms are sent, in whole seconds:
        // 12,345 ms is reported as "12".
        if (millis > delayMillis && millis < 500000000) {
            StatisticsReporter.getInstance().report(getContext(), String.valueOf(mFromWhere), String.valueOf(millis / 1000));
        }
    }

    /** Exposed to page scripts as "obj": the error page's retry loads the failed URL again. */
    class ReloadBridge {
        @JavascriptInterface
        public void reloadURL() {
            // Script calls arrive on a WebView background thread, so the load is posted to the
            // view's thread. The null checks are repeated there because the view may be destroyed
            // in the meantime.
            if (mWebView == null) {
                return;
            }
            mWebView.post(() -> {
                if (mWebView != null && mErrorPage != null && mErrorPage.getReloadURL() != null) {
                    mWebView.loadUrl(mErrorPage.getReloadURL());
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes mWebHelper.addListener() from initFragment.
        if (mWebHelper != null) {
            mWebHelper.removeListener();
            mWebHelper = null;
        }
        // The teardown runs in order: the interceptors are cleared, the page is swapped for
        // about:blank, the view is detached from mContent, and only then is it destroyed, since a
        // WebView still attached to a parent should not be destroyed.
        if (mWebView != null) {
            if (mWebViewClient != null) {
                mWebViewClient.removeAll();
                mWebChromeClient.removeAll();
            }
            mWebView.loadUrl("about:blank");
            if (mContent != null) {
                mContent.removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
            // Nulling the field makes a late ReloadBridge call return early.
            mWebView = null;
        }
    }
}
