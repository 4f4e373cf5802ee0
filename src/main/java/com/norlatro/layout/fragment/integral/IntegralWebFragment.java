/*
 * Hosts the points page in a WebView with pull-to-refresh, showing an ExitDialog instead of
 * closing. initFragment reads the URL and title, builds the views and loads the URL, then attaches
 * the buttons, the "obj" reload bridge, the clients and the refresh listener. Navigation is
 * filtered as in H5PublicFragment, but a link back to the site's host opens the exit dialog, and a
 * title containing "404" sends the page back to the start URL. Load progress goes through a
 * LoadingViewImpl, and finishing a load also stops the refresh spinner. Every onPageLeave reports
 * the stay under category "5" and then shows the exit dialog.
 */
package com.norlatro.layout.fragment.integral;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.pudding.log.Logger;
import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;
import com.yl.sewu.support.obf.IntegralConfig;
import com.norlatro.layout.base.BaseFirstFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialog.ExitDialog;
import com.norlatro.layout.statistics.StatisticsReporter;
import com.norlatro.layout.util.AccountUtils;
import com.norlatro.layout.util.KeyboardUtils;
import com.norlatro.layout.util.UrlUtils;
import com.norlatro.layout.widget.plugin.YLWebView;
import com.norlatro.layout.widget.webview.impl.LoadingViewImpl;
import com.norlatro.layout.widget.webview.interceptor.StatusInterceptor;

import java.util.HashMap;
import java.util.Map;

public class IntegralWebFragment extends BaseFirstFragment {

	public static final String KEY_URL = "KEY_URL";
	public static final String KEY_TITLE = "KEY_TITLE";
	private String integralUrl;
	private String title;
	private WebView mWebView;
	private ProgressBar mPbLoading;
	private RelativeLayout mContent;
	private SwipeRefreshLayout mRefreshLayout;
	/**
	 * Wraps the progress bar; the WebViewClient forwards page start and finish to it.
	 */
	private StatusInterceptor mPageListener;
	/**
	 * Host of the start URL; it is used as the Referer header and as the home address that
	 * triggers the exit dialog.
	 */
	private String mReferer;// 网站referer，继续加载时加上
	/**
	 * Set by onReceivedError and loaded again when the page calls the bridge.
	 */
	private String mReloadURL;

	private IntegralConfig integralConfig;
	/**
	 * Start timestamp from onPageEnter, replaced by the elapsed milliseconds in onPageLeave.
	 */
	private long onLineTimes = 0;

	@Override
	public View getContentView() {
		if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
			return ReflectResource.getInstance(getContext())
					.getLayoutView("mixsdk_fragment_h5_integral_land");
		}
		return ReflectResource.getInstance(getContext())
				.getLayoutView("mixsdk_fragment_h5_integral");
	}

	@Override
	public void onPageEnter() {
		onLineTimes = System.currentTimeMillis();
	}

	@Override
	public void initFragment() {

		// initView needs the URL from initPreData, and initListener needs the views found in
		// initView.
		initPreData();
		initView();
		initListener();
	}

	public void initPreData() {
		integralUrl = getArguments().getString(KEY_URL);
		title = getArguments().getString(KEY_TITLE);

		mReferer = UrlUtils.getHostName(integralUrl);
	}

	private void initView() {
		mContent = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_h5_integral_content");
		mWebView = (WebView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_h5_integral_web");
		mPbLoading = (ProgressBar) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_h5_integral_progressBar");
		mPageListener = new LoadingViewImpl(mPbLoading);
		// The swipe container starts enabled; afterwards the YLWebView listener set in
		// initListener turns it on and off.
		ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_id_win_swipe").setEnabled(true);

		WebSettings webSettings = mWebView.getSettings();
		AccountUtils.initWebSettings(webSettings);
		setTitleText(TextUtils.isEmpty(title) ? integralUrl : title);
		mReferer = UrlUtils.getHostName(integralUrl);
		// This is the only initial load, and it starts before initListener attaches the clients;
		// callbacks still arrive on the main thread after initFragment returns.
		mWebView.loadUrl(integralUrl);
	}


	@Override
	public void onPageLeave() {
		//上报在线时长
		onLineTimes = System.currentTimeMillis() - onLineTimes;
		if (onLineTimes < 500000000 && onLineTimes > delayMillis && getContext() != null) {
			StatisticsReporter.getInstance().report(getContext(), "5", String.valueOf(onLineTimes / 1000));
		}
		// Leaving the page always ends in the exit dialog while a context exists, even when
		// nothing was reported.
		if (getContext() != null) {
			exitFragment();
		}
	}


	private void exitFragment() {
		// Each call builds a new dialog; back on the first page, the close icon, a link to the
		// home address and leaving the page all call this.
		new ExitDialog(getContext()).show(null);
	}

	private void initListener() {
		setBackOnClickListener(v -> {
			// Back walks the WebView history; on the first page it asks to exit instead of closing
			// the fragment.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				exitFragment();
			}
		});
		// The close icon is hidden, so its listener acts only if the icon is made visible
		// elsewhere.
		mImgRight.setVisibility(View.GONE);
		mImgRight.setOnClickListener(v -> {
			exitFragment();
		});
		mWebView.addJavascriptInterface(new IntegralReloadBridge(), "obj");
		//  设置WebChromeClient类
		mWebView.setWebChromeClient(new WebChromeClient() {
			//  设置网页标题
			@Override
			public void onReceivedTitle(WebView view, String title) {

				super.onReceivedTitle(view, title);
				setTitleText(title);
				// A title containing "404", such as "404 Not Found", hides the spinner and reloads
				// the start URL instead of showing the page, unless that page is the start URL itself.
				if (title != null && title.contains("404") && !integralUrl.equals(view.getUrl())) {
					mPbLoading.setVisibility(View.GONE);
					mWebView.loadUrl(integralUrl);
				}
			}

		});
		//  设置WebViewClient类
		mWebView.setWebViewClient(new WebViewClient() {
			//  网页加载结束
			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
				mPageListener.onPageFinished(view, url);
				// mRefreshLayout is assigned near the end of initListener; this stops the spinner
				// started by a pull.
				mRefreshLayout.setRefreshing(false);
			}

			//  网页开始加载
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);
				mPageListener.onPageStarted(view, url);
			}

			//  网页加载出现异常
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// 存储出错页面的URL
				mReloadURL = failingUrl;
				// 重新定向网页位置
				view.loadUrl(ReflectResource.getInstance(getContext()).getAssetsFilePath("NorlaTroWebError.html"));

			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling stops pages with certificate errors from loading.
				handler.cancel();
			}


			//  在本页面加载URL链接
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
				if (TextUtils.isEmpty(url)) {
					mPbLoading.setVisibility(View.GONE);
					return true;
				}
				Logger.d("即将跳转url为：" + url);
				// Navigating to exactly mReferer, or to mReferer followed by "/", opens the exit
				// dialog instead of loading. Because mReferer.equals is called directly, it must
				// not be null whenever integralUrl is non-empty.
				if (!TextUtils.isEmpty(integralUrl) && (mReferer.equals(url) || (mReferer + "/").equals(url))) {
					exitFragment();
					return true;
				}
				//wechat
				if (url.contains("weixin://")) {
					Logger.i("即将跳转微信支付url为：" + url);
					String tips = "(MixSDK)请先安装微信";
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);//响应所有的在AndroidManifest.xml文件中包含intent-filter的activity组件
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						startActivity(intent);
						return true;
					} catch (Exception e) {
					}
					ToastUtils.show(tips);
					return true;
				} else if (UrlUtils.isIntentUrl(url)) {
					String tips = "(MIXSDK)请先安装支付宝";
					try {
						Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						// Category, component and selector are set so the parsed intent reaches
						// only browsable activities chosen by its data; on failure the toast shows
						// and the URL is consumed.
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						intent.setSelector(null);
						startActivity(intent);
						return true;
					} catch (Exception e) {
					}
					ToastUtils.show(tips);
				} else if (url.startsWith("baidu")) {
					ToastUtils.show("(MIXSDK)请先安装百度App");
					return true;
				} else if (url.startsWith("mqqwpa://")) {
					String tips = "(MixSDK)请先安装qq";
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						IntegralWebFragment.this.startActivity(intent);
						return true;
					} catch (Exception ex) {
					}
					ToastUtils.show(tips);
				} else if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
					//截取下载apk链接
					if (url.endsWith(".apk") || url.endsWith("?wbtype=1")) {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						IntegralWebFragment.this.startActivity(intent);
						return true;
					}
					//加启referer继续加载页面
					if (KeyboardUtils.getSdkVersion() == Build.VERSION_CODES.KITKAT) {
						return false;
					} else {
						Map<String, String> extraHeader = new HashMap<>();
						extraHeader.put("Referer", mReferer);
						mWebView.loadUrl(url, extraHeader);
					}
				} else {
					// Unknown schemes are logged and consumed.
					Logger.i("拦截非正常网络协议，否则会显示异常！");
				}
				return true;
			}
		});

		//下拉刷新
		mRefreshLayout = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_id_win_swipe");
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			public void onRefresh() {

				// A pull always reloads the start URL, not the current page; onPageFinished then
				// stops the spinner.
				mWebView.loadUrl(integralUrl);
			}

		});
		// Pulling to refresh is allowed only while the page is scrolled to its top.
		((YLWebView) mWebView).setEnabledLinstener(mRefreshLayout::setEnabled);
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Data is cleared and the page blanked before the WebView is removed from its parent, and
		// destroy comes last.
		if (mWebView != null) {
			mWebView.clearFormData();
			mWebView.clearCache(true);
			mWebView.clearHistory();
			mWebView.loadUrl("about:blank");
			mContent.removeView(mWebView);
			mWebView.removeAllViews();
			mWebView.destroy();
		}
	}

	class IntegralReloadBridge {
		@JavascriptInterface
		public void reloadURL() {
			// Runs off the main thread, so the reload is posted to the main-looper handler as
			// message 2.
			Message msg = handler.obtainMessage(); // 获取一个Message
			msg.what = 2; // 为该消息设置标记位
			handler.sendMessage(msg);
		}
	}

	protected Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 2:
					// Only message 2 is handled; it reloads the URL stored by onReceivedError.
					mWebView.loadUrl(mReloadURL);
					break;
			}
		}
	};
}
