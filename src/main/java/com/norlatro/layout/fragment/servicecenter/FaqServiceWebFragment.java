/*
 * Loads a URL from the fragment arguments into a WebView, with a loading bar, an error page, SSL
 * and file-chooser handling, full-screen custom views, and a back button that walks web history
 * first. onCreate reads the arguments and derives the referer host. initFragment then runs
 * initView, which finds the views and configures the WebView, cookies and JavaScript bridge. It
 * then runs initListener, which sets up the back button, the error page and the clients, and
 * finally loads the URL. onDestroy detaches the clients, clears the WebView's data, destroys it
 * and removes any full-screen view. setUserVisibleHint measures visible periods in seconds and
 * reports them only when mFromWhere is positive.
 */
package com.norlatro.layout.fragment.servicecenter;

import android.Manifest;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseFirstFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.statistics.StatisticsReporter;
import com.norlatro.layout.util.AccountUtils;
import com.norlatro.layout.util.PermissionRequester;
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
import com.norlatro.layout.widget.webview.interceptor.CustomViewInterceptor;

public class FaqServiceWebFragment extends BaseFirstFragment {

    public static final String KEY_FROM_WHERE = "from_where";

    public static final String KEY_TITLE = "title";
    public static final String KEY_URL = "url";
    public static final String KEY_SHOW_CLOSE_BTN = "is_show_close_btn";
    public static final String KEY_H5_WELFARE = "h5_welfare";

    private WebView mWebView;
    private WebViewHelper mWebHelper;
    private ErrorPageImpl mErrorPage;
    private ProgressBar mPbLoading;
    private String mUrl;
    /**
     * The host name of the URL read in onCreate, passed to OverrideUrlImpl; later loadUrl calls do
     * not change it.
     */
    private String mReferer;
    private RelativeLayout mCommonLayout;
    private LinearLayout mViewBar;

    private YLWebChromeClient ylWebChromeClient;
    private YLWebViewClient ylWebViewClient;

    /**
     * Non-null exactly while a full-screen custom view is attached to the DecorView.
     * showCustomView and hideCustomView use it as their state flag.
     */
    private FrameLayout mCustomViewContainer;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private String mTitle;
    /**
     * Defaults to -1 when the argument is absent; only positive values turn on reporting in
     * setUserVisibleHint.
     */
    private int mFromWhere = -1;
    private boolean mShowCloseBtn = false;
    private boolean mH5Welfare = false;

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        //如果已经在全屏显示中，则直接退出
        if (mCustomViewContainer != null) {
            callback.onCustomViewHidden();
            return;
        }
        // The black container is added to the DecorView so it covers the whole window. The
        // callback is kept so hideCustomView can tell the page when full screen ends.
        mCustomViewContainer = new FrameLayout(mContext);
        mCustomViewContainer.setBackgroundColor(Color.BLACK);
        mCustomViewCallback = callback;
        mCustomViewContainer.addView(view);
        //将全屏容器放到DecorView中
        ((FrameLayout) (this.getActivity().getWindow().getDecorView())).addView(mCustomViewContainer);
    }

    private void hideCustomView() {

        // Returns immediately when nothing is full screen, so onDestroy can call this without
        // checking first.
        if (mCustomViewContainer == null) {
            return;
        }
        FrameLayout decorView = (FrameLayout) getActivity().getWindow().getDecorView();
        mCustomViewContainer.removeAllViews();
        decorView.removeView(mCustomViewContainer);
        // The field is cleared before the callback runs, so a nested call into hideCustomView
        // stops at the null check above.
        mCustomViewContainer = null;
        mCustomViewCallback.onCustomViewHidden();
        mCustomViewCallback = null;
    }


    private void initWebView() {
        ylWebViewClient = new YLWebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // The back button is refreshed after every finished load, so it is visible only
                // while the WebView has history to go back to.
                mImgBack.setVisibility(mWebView.canGoBack() ? View.VISIBLE : View.INVISIBLE);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        };
        ylWebChromeClient = new YLWebChromeClient();
        mWebView.setWebViewClient(ylWebViewClient);
        mWebView.setWebChromeClient(ylWebChromeClient);

        // Both clients share one ErrorPageImpl, and JsBridge.reloadURL later loads that page's
        // reload URL.
        ylWebViewClient.setErrorInterceptor(mErrorPage);
        ylWebChromeClient.setErrorInterceptor(mErrorPage);

        // Each client gets its own LoadingViewImpl, and both drive the same progress bar.
        ylWebViewClient.setStatusInterceptor(new LoadingViewImpl(mPbLoading));
        ylWebChromeClient.setStatusInterceptor(new LoadingViewImpl(mPbLoading));
        ylWebViewClient.setSslErrorInterceptor(new ErrorSslImpl());
        ylWebChromeClient.setFileChooserInterceptor(new FileChooserImpl(getActivity()));
        ylWebChromeClient.setCustomViewInterceptor(new CustomViewInterceptor() {
            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }
        });
        // mReferer is already set here, because onCreate runs before initFragment.
        ylWebViewClient.setOverrideUrlInterceptor(new OverrideUrlImpl(getActivity(), mReferer));

    }

    /**
     * Exposed to page scripts as "obj" in initView. JavascriptInterface methods are called off the
     * UI thread, so reloadURL posts the load to the UI thread, where WebView must be used.
     */
    class JsBridge {

        @JavascriptInterface
        public void reloadURL() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(mErrorPage.getReloadURL());
                }
            });
        }
    }

    private void initListener() {
        mImgBack.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This cast requires the host activity to be Float$TransPluginActivity, or a
                // ClassCastException is thrown. The page steps back through its web history first;
                // only without history does the child-fragment back step run.
                Float$TransPluginActivity transPluginActivity = (Float$TransPluginActivity) getActivity();
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    // Once goBack leaves no further history, the back button is hidden;
                    // onPageFinished shows it again when a later load adds history.
                    if (!mWebView.canGoBack()) {
                        mImgBack.setVisibility(View.INVISIBLE);
                    }
                } else {
                    transPluginActivity.goChildFragmentBack();
                }
            }
        });
        // 错误页需在设置给WebView客户端之前创建
        mErrorPage = new ErrorPageImpl(getContext());
        initWebView();
        // A title from the arguments is used as fixed text. Only when that title is empty does
        // TitleImpl update mTvTitle from the page's own title.
        if (!TextUtils.isEmpty(mTitle)) {
            setTitleText(mTitle);
        } else {
            ylWebChromeClient.setTitleInterceptor(new TitleImpl(mTvTitle));
        }

    }

    private void initView() {
        mCommonLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_common_layout");
        mPbLoading = (ProgressBar) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_common_progressBar");
        mWebView = (WebView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_common_web");
        mViewBar = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_view_bar");
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Scripts in any loaded page can call the bridge as window.obj.
        mWebView.addJavascriptInterface(new JsBridge(), "obj");
        CookieManager.getInstance().setAcceptCookie(true);
        // setAcceptFileSchemeCookies is static, so it changes cookie handling for file URLs across
        // the whole process, not only for this WebView.
        CookieManager.setAcceptFileSchemeCookies(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        AccountUtils.initWebSettings(mWebView.getSettings());
        // The helper's listener is registered here and removed in onDestroy.
        mWebHelper = new WebViewHelper(mWebView);
        mWebHelper.addListener();
        Log.d("TAG", "isCloseHeadView:" + mH5Welfare);
        Log.d("TAG", "url:" + mUrl);
        // The h5_welfare argument decides whether the bar above the page is shown; when it is
        // absent, the bar is shown.
        if (mH5Welfare) {
            mViewBar.setVisibility(View.GONE);
        } else {
            mViewBar.setVisibility(View.VISIBLE);
        }
    }

    private void requestPermissions(int code) {
        // Camera and storage permissions are requested together, and only under the runtime
        // permission model. On earlier levels nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            String permission1 = Manifest.permission.CAMERA;
            String permission2 = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            PermissionRequester.requestPermissions(getActivity(), new String[]{
                    permission1, permission2
            }, new ActionCallBack() {
                @Override
                public void onActionResult(int code, Object msg) {

                }
            });
        }
    }

    @Override
    public View getContentView() {
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            return ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_common_land");
        } else {
            return ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_common");
        }
    }

    @Override
    public void onPageEnter() {

    }

    @Override
    public void initFragment() {
        // This order matters: initView finds mWebView and mPbLoading, which initListener needs to
        // build the clients. The URL is loaded last, so the clients are in place before the first
        // page starts.
        initView();
        initListener();
        loadUrl(mUrl);
    }

    @Override
    public void onPageLeave() {

    }

    /**
     * Called before the views exist, this only stores the URL, and initFragment later loads the
     * stored mUrl. Called afterwards, it loads the URL at once.
     */
    public void loadUrl(String url) {
        mUrl = url;
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments Bundle; missing keys fall back to null,
        // -1 or false.
        Bundle args = getArguments();
        mTitle = args.getString(KEY_TITLE);
        mUrl = args.getString(KEY_URL);
        mFromWhere = args.getInt(KEY_FROM_WHERE, -1);
        mShowCloseBtn = args.getBoolean(KEY_SHOW_CLOSE_BTN, false);
        mH5Welfare = args.getBoolean(KEY_H5_WELFARE, false);
        mReferer = UrlUtils.getHostName(mUrl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebHelper != null) {
            mWebHelper.removeListener();
            mWebHelper = null;
        }
        if (mWebView != null) {
            // mWebView is set in initView and the clients in initListener, which initFragment runs
            // directly after, so the clients exist whenever this branch runs. They are detached
            // first, and the WebView is then cleared, pointed at about:blank and destroyed.
            ylWebChromeClient.removeAll();
            ylWebViewClient.removeAll();
            mWebView.clearFormData();
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.loadUrl("about:blank");
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        if (mCommonLayout != null) {
            mCommonLayout.removeView(mWebView);
        }
        // Removes any full-screen view still attached to the window's DecorView.
        hideCustomView();
    }

    /**
     * Unlike the other pages, which work in milliseconds, this field holds seconds: the start
     * second while visible, then the elapsed seconds.
     */
    private long onLineTimes = 0L;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        System.out.println("isVisibleToUser----" + isVisibleToUser);
        // Example: shown at second 1000 and hidden at second 1045 with mFromWhere set to 2, this
        // reports "45". If a hide arrives without an earlier show, the start is 0, so the
        // difference is the full seconds clock value. That is above 500000, so nothing is
        // reported.
        if(isVisibleToUser){
            onLineTimes =System.currentTimeMillis()/1000;
        }else{
            if(mFromWhere > 0) {
                onLineTimes = System.currentTimeMillis()/1000 - onLineTimes;
                if (onLineTimes < 500000) {
                    StatisticsReporter.getInstance().report(getContext(), "6", String.valueOf(onLineTimes));
                }
            }
        }
    }
}
