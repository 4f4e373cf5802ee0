/*
 * Shows a web page inside the SDK's floating activity, with its URL, title, source code and button
 * flags taken from the fragment arguments. initFragment reads the arguments, then builds and
 * configures the WebView and loads the URL, then wires the buttons, a JavaScript bridge and the
 * WebView clients before loading the URL again. shouldOverrideUrlLoading sends app schemes and
 * downloads to other apps and reloads http(s) pages itself with a Referer header. A load error
 * stores the failing URL in mReloadURL and shows a bundled error page, and the "obj" bridge lets
 * page script reload that URL through a main-looper handler. onPageEnter and onPageLeave time the
 * visit for a statistics report, and onDetach tears the WebView down.
 */
package com.norlatro.layout.fragment.h5;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseFirstFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.statistics.StatisticsReporter;
import com.norlatro.layout.util.AccountUtils;
import com.norlatro.layout.util.KeyboardUtils;
import com.norlatro.layout.util.UrlUtils;
import com.norlatro.layout.util.WebViewHelper;

import java.util.HashMap;
import java.util.Map;

public class H5PublicFragment extends BaseFirstFragment {


	/**
	 * Argument keys read by initPreData; callers put the values in the fragment's Bundle under
	 * these names.
	 */
	public static final String KEY_URL = "KEY_URL";
	public static final String KEY_TITLE = "KEY_TITLE";
	public static final String KEY_FROM_WHERE = "KEY_FROM_WHERE";
	public static final String KEY_SHOW_CLOSE_ALL = "KEY_SHOW_CLOSE_ALL";
	public static final String KEY_PORT = "KEY_PORT";
	public static final String KEY_IS_SHOW_IN_MAIN = "key_isshowinmain";

	private String url;
	private String title;
	/**
	 * Stays -1 when the argument is missing; only values above 0 make onPageLeave report, and the
	 * value is sent as the report's category text.
	 */
	private int mfromWhere = -1;//来自哪里
	private WebView mWebView;
	private RelativeLayout mContent;
	private boolean isShowClose;
	private boolean isShowInMain = false;
	private boolean isPort;
	private ProgressBar mPbLoading;
	/**
	 * Host name taken from the start URL and sent as the Referer header on later http(s) loads; if
	 * it is empty, it is filled from the first overridden URL.
	 */
	private String mReferer;// 网站referer，继续加载时加上
	/**
	 * Set only by onReceivedError and read by the handler when the page asks for a reload.
	 */
	private String mReloadURL;

	private WebViewHelper webViewMonitor;
	/**
	 * Holds the start timestamp between onPageEnter and onPageLeave, then is overwritten with the
	 * elapsed duration.
	 */
	private long onLineTimes = 0;

	@Override
	public View getContentView() {
		// Both layouts must contain the three widget ids that initView looks up.
		if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
			return ReflectResource.getInstance(getContext())
					.getLayoutView("mixsdk_fragment_h5_land");
		}
		return ReflectResource.getInstance(getContext())
				.getLayoutView("mixsdk_fragment_h5");
	}

	@Override
	public void onPageEnter() {
		onLineTimes = System.currentTimeMillis();
	}

	@Override
	public void initFragment() {

		// Order matters: initView and initListener read the fields set by initPreData, and
		// initListener needs the mWebView found by initView.
		initPreData();
		initView();
		initListener();
	}

	public void initPreData() {
		url = getArguments().getString(KEY_URL);
		title = getArguments().getString(KEY_TITLE);
		mfromWhere = getArguments().getInt(KEY_FROM_WHERE, -1);
		isShowClose = getArguments().getBoolean(KEY_SHOW_CLOSE_ALL, false);
		isShowInMain = getArguments().getBoolean(KEY_IS_SHOW_IN_MAIN, false);
		isPort = getArguments().getBoolean(KEY_PORT, false);

		mReferer = UrlUtils.getHostName(url);
	}

	private void initView() {
		mWebView = (WebView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_h5_web");
		mContent = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_h5_content");
		mPbLoading = (ProgressBar) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_h5_progressBar");

		WebSettings webSettings = mWebView.getSettings();
		AccountUtils.initWebSettings(webSettings);
		// Uses the URL as the title when none was passed; onReceivedTitle replaces it once the
		// page reports its own title.
		setTitleText(TextUtils.isEmpty(title) ? url : title);
		// This first load starts before initListener attaches the clients; the URL is loaded again
		// at the end of initListener.
		mWebView.loadUrl(url);

		// The listener added here is removed in onDetach.
		webViewMonitor = new WebViewHelper(mWebView);
		webViewMonitor.addListener();
	}

	@Override
	public void onPageLeave() {
		if (mfromWhere > 0) {
			// Turns the start stamp from onPageEnter into elapsed milliseconds, reported in whole
			// seconds: 90,500 ms becomes "90". If the stamp is still 0, the difference is the full
			// epoch time, which is above 500,000,000 and so dropped.
			onLineTimes = System.currentTimeMillis() - onLineTimes;
			// The duration must also exceed the base class's delayMillis, and the report is
			// skipped once the fragment has no context.
			if (onLineTimes < 500000000 && onLineTimes > delayMillis && getContext() != null) {
				StatisticsReporter.getInstance().report(getContext(), String.valueOf(mfromWhere), String.valueOf(onLineTimes / 1000));
			}
		}
	}


	private void initListener() {
		// In main mode, back only walks the WebView history and does nothing on the first page.
		// Otherwise it walks the history only when the close icon is shown; with isShowClose
		// false, back always leaves the fragment even if there is history.
		setBackOnClickListener(v -> {
			if (isShowInMain) {
				if (!mWebView.canGoBack()) {
					return;
				}
			} else {
				if (!isShowClose || !mWebView.canGoBack()) {
					((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
					return;
				}
			}
			mWebView.goBack();
		});
		if (isShowClose) {
			mImgRight.setVisibility(View.VISIBLE);
			mImgRight.setOnClickListener(v -> {
				// In main mode the close icon is shown but does nothing.
				if (!isShowInMain) {
					((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
				}
			});
		} else {
			mImgRight.setVisibility(View.GONE);
		}

		// Page script calls window.obj.reloadURL() to reach ReloadBridge.
		mWebView.addJavascriptInterface(new ReloadBridge(), "obj");
		//  设置WebChromeClient类
		mWebView.setWebChromeClient(new WebChromeClient() {
			//  设置网页标题
			@Override
			public void onReceivedTitle(WebView view, String title) {

				super.onReceivedTitle(view, title);
				setTitleText(title);
			}

		});
		//  设置WebViewClient类
		mWebView.setWebViewClient(new WebViewClient() {
			//  网页加载结束
			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);

				mPbLoading.setVisibility(View.GONE);
				// The back arrow appears only while the WebView has history to go back to.
				mImgBack.setVisibility(mWebView.canGoBack() ? View.VISIBLE : View.GONE);
			}

			//  网页开始加载
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);
				mPbLoading.setVisibility(View.VISIBLE);
			}

			//  网页加载出现异常
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// The error page loads in the same WebView; failingUrl is kept so the bridge can
				// reload it.
				super.onReceivedError(view, errorCode, description, failingUrl);
				// 存储出错页面的URL
				mReloadURL = failingUrl;
				// 重新定向网页位置
				view.loadUrl(ReflectResource.getInstance(getContext()).getAssetsFilePath("NorlaTroWebError.html"));

			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling stops any page with a certificate error from loading.
				handler.cancel();
			}


			//  在本页面加载URL链接
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
				// An empty URL is consumed without loading, and the spinner is hidden.
				if (TextUtils.isEmpty(url)) {
					mPbLoading.setVisibility(View.GONE);
					return true;
				}
				if (TextUtils.isEmpty(mReferer)) {
					mReferer = UrlUtils.getHostName(url);
				}

				Logger.d("即将跳转url为：" + url);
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
						// The URL itself cannot name a target app: component and selector are
						// cleared, so the intent resolves by its action and data among browsable
						// activities. On failure the toast shows and the final return true
						// consumes the URL.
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
						H5PublicFragment.this.startActivity(intent);
						return true;
					} catch (Exception ex) {
					}
					ToastUtils.show(tips);
				} else if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
					//截取下载apk链接
					if (url.endsWith(".apk") || url.endsWith("?wbtype=1")) {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						H5PublicFragment.this.startActivity(intent);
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
					// Any other scheme is consumed with only a log entry.
					Logger.i("拦截非正常网络协议，否则会显示异常！");
				}
				return true;
			}
		});

		// Second load of the start URL, now with the clients attached.
		mWebView.loadUrl(url);

	}

	class ReloadBridge {
		@JavascriptInterface
		public void reloadURL() {
			// JavaScript interface methods run off the main thread, so the reload is posted as
			// message 2 to the main-looper handler that touches the WebView.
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


	@Override
	public void onDetach() {
		super.onDetach();

		// The listener is removed and the reference is dropped, so a second detach skips this
		// step.
		if (webViewMonitor != null) {
			webViewMonitor.removeListener();
			webViewMonitor = null;
		}
		if (mWebView != null) {
			// Data is cleared and the page blanked while the WebView is still usable, then it is
			// removed from its parent, and destroy comes last because a destroyed WebView cannot
			// be used.
			mWebView.clearFormData();
			mWebView.clearCache(true);
			mWebView.clearHistory();
			mWebView.loadUrl("about:blank");
			mContent.removeView(mWebView);
			mWebView.removeAllViews();
			mWebView.destroy();
		}
	}
}
