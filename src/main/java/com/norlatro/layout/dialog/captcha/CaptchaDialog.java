/*
 * Runs a web-based gesture captcha inside a dialog and reports the outcome to the caller's
 * ActionCallBack: status 1 on success, 3 on failure or cancel. initDialog finds the views,
 * installs two JavaScript bridges and the WebView clients, then loads the captcha URL from the
 * login config. The page signals through JsSignalBridge. A pass either returns the token directly
 * or, when needVerify is set, is checked by VerifyStateChecker, whose result reaches
 * verifyCallBack. Load errors show a local error page, which can ask JsReloadBridge to retry the
 * failed URL through the handler, and detaching tears down the WebView and cancels the
 * verification task.
 */
package com.norlatro.layout.dialog.captcha;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.base.BaseCommonDialog;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.manager.DetailNavigator;
import com.norlatro.layout.data.UserManager;
import com.norlatro.layout.dialog.VerifyStateChecker;
import com.norlatro.layout.util.AccountUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptchaDialog extends BaseCommonDialog {

    private VerifyStateChecker verifyTask;
    private ActionCallBack resultCallBack;
    private ActionCallBack verifyCallBack;
    private WebView mWebView;
    private ImageView closeButton;
    private ProgressBar mPbLoading;
    private RelativeLayout rootLayout;
    /**
     * The URL that last failed to load; it is set in onReceivedError and reloaded when the error
     * page calls reloadURL.
     */
    private String mReloadURL;
    /**
     * Chooses between handing the raw token to the caller and verifying it first.
     */
    private boolean needVerify;

    class JsSignalBridge {
        @JavascriptInterface
        public void signal(String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String signal = jsonObject.optString("signal");
                // getString throws when "data" is missing, so such a message ends in the catch
                // below and no callback is made.
                final String captchaToken = jsonObject.getString("data");


                // Only "pass" and "cancel" are handled; any other signal is ignored and the dialog
                // stays open.
                if ("pass".equals(signal)) {

                    if(!TextUtils.isEmpty(captchaToken)){
                        mContentView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (needVerify) {
                                    DetailNavigator.getInstance().showLoadingDialog(mContext, "手势校验中...");
                                    verifyTask = new VerifyStateChecker(mContext);
                                    verifyTask.verifyState(verifyCallBack, captchaToken, UserManager.getLoginConfig().getScene());
                                } else {
                                    DetailNavigator.getInstance().dismissVaptchaDialog();
                                    // Without verification the token itself is the result, e.g. a
                                    // pass with token "abc" gives the caller status 1 and "abc".
                                    resultCallBack.onActionResult(1, captchaToken);
                                }
                            }
                        });
                    }else{
                        // A pass with an empty token is treated as a failure and reported with
                        // status 3.
                        mContentView.post(new Runnable() {
                            @Override
                            public void run() {
                                DetailNavigator.getInstance().dismissVaptchaDialog();
                                ToastUtils.show("(MixSDK)手势验证Token 异常， 请重试");
                                resultCallBack.onActionResult(3, null);
                            }
                        });
                    }

                }else if("cancel".equals(signal)){
                    mContentView.post(new Runnable() {
                        @Override
                        public void run() {
                            DetailNavigator.getInstance().dismissVaptchaDialog();
                            ToastUtils.show("(MixSDK)取消手势验证");
                            resultCallBack.onActionResult(3, null);
                        }
                    });
                }



            } catch (JSONException e) {

            }

        }

    }

    class JsReloadBridge {
        /**
         * 重新加载url
         */
        @JavascriptInterface
        public void reloadURL() {
            // what 2 is the only message the handler acts on.
            Message message = handler.obtainMessage();
            message.what = 2;
            handler.sendMessage(message);
        }
    }

    /**
     * js 接口回调不在主线程，经 Handler 切回主线程重新加载
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler uses the looper of the thread that created the dialog, so the reload
            // runs there; mReloadURL is null until a load error has occurred.
            if (msg.what == 2) {
                mWebView.loadUrl(mReloadURL);
            }
        }
    };


    @Override
    public void initDialog() {
        initView();
        initListener();
        initData();

    }

    /**
     * 在初始化的时候把flag 设置不能取消
     *
     * @param context
     * @param resultCallBack
     * @param verify
     */
    public CaptchaDialog(Context context, ActionCallBack resultCallBack, boolean verify) {
        super(context);
        setCancelable(false);
        this.resultCallBack = resultCallBack;
        this.needVerify = verify;
    }

    private void initData() {
        // getLoginConfig must be non-null here, as it is again in the pass handler when the scene
        // is read.
        mWebView.loadUrl(UserManager.getLoginConfig().getVaptchaUrl());
    }

    private void initListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailNavigator.getInstance().dismissVaptchaDialog();
                // Closing by the button counts as a failure with status 3, the same as a cancel
                // from the page.
                resultCallBack.onActionResult(3, null);
            }
        });
        // These names are the globals the page script calls; renaming them breaks the page's
        // calls.
        mWebView.addJavascriptInterface(new JsSignalBridge(), "vaptchaInterface");
        mWebView.addJavascriptInterface(new JsReloadBridge(), "obj");

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden both at full progress and when the page finishes, whichever
                // comes first.
                if (newProgress >= 100) {
                    mPbLoading.setVisibility(View.GONE);
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mPbLoading.setVisibility(View.GONE);
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mPbLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The failing URL is remembered before the page is replaced, so the error page's
                // reload can return to it.
                mReloadURL = failingUrl;
                //当WebView出现错误的时候，加载本地错误提示页面
                view.loadUrl(ReflectResource.getInstance(mContext).getAssetsFilePath("NorlaTroWebError.html"));
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Certificate errors are not overridden, so a page with such an error does not
                // load.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps every navigation inside this WebView instead of handing it to an external
                // browser.
                view.loadUrl(url);
                return true;
            }

        });

        verifyCallBack = new ActionCallBack() {
            @Override
            public void onActionResult(int status, Object obj) {
                DetailNavigator.getInstance().dismissLoadingDialog();
                // Both the loading dialog and the captcha dialog close whatever the verification
                // result.
                DetailNavigator.getInstance().dismissVaptchaDialog();

                if (1 == status) {
                    // Success reports status 1 with no token, unlike the unverified path, which
                    // passes the token on.
                    resultCallBack.onActionResult(1, null);

                } else {
                    // A non-empty string from the verifier is shown as is, and anything else gets
                    // the generic failure toast; the caller then receives status 3.
                    if (obj instanceof String) {
                        String msg = (String) obj;
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.show(msg);
                        } else {
                            ToastUtils.show("(MixSDK)手势验证失败，请重试");
                        }

                    } else {
                        ToastUtils.show("(MixSDK)手势验证失败，请重试");
                    }
                    resultCallBack.onActionResult(3, null);
                }
            }
        };
    }

    private void initView() {
        rootLayout = (RelativeLayout) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_vaptcha_layout_vaptcha");
        mPbLoading = (ProgressBar) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_vaptcha_progressBar");
        closeButton = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_vaptcha_iv_close");
        mWebView = (WebView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_vaptcha_web");

        // Transparent, so the dialog background shows through.
        mWebView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        mWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        AccountUtils.initWebSettings(mWebView.getSettings());
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext)
                .getLayoutView("mixsdk_dialog_vaptcha");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetachedFromWindow() {

        if (mWebView != null) {
            mWebView.clearFormData();
            mWebView.clearCache(true);
            mWebView.clearHistory();
            // The WebView is blanked, removed from its parent and then destroyed, in that order,
            // so it is detached before destroy runs.
            mWebView.loadUrl("about:blank");
            rootLayout.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
        }

        // A verification still in flight is asked to cancel, since its callback closes dialogs and
        // calls the caller back.
        if(verifyTask != null){
            verifyTask.cancelRequest();
        }

    }




}
