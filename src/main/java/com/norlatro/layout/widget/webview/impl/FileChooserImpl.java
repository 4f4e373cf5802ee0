package com.norlatro.layout.widget.webview.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.callback.WebPicSelectCallBack;
import com.norlatro.layout.manager.CallbackRegistry;
import com.norlatro.layout.widget.webview.interceptor.FileChooserInterceptor;

/**
 * Answers a page's file input with the system's file picker. The float menu starts the pick and
 * hands its result to the handler registered here in CallbackRegistry; the page's callback waits
 * in the registry's web-pick slot, which the menu clears when it closes. Outside the float menu
 * the WebView's default (no picker) stays.
 */
public class FileChooserImpl implements FileChooserInterceptor {

    private static final int REQUEST_CODE = 0x5e1;

    private final Activity mActivity;

    public FileChooserImpl(Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        if (!(mActivity instanceof Float$TransPluginActivity) || mActivity.isFinishing()) {
            return false;
        }
        CallbackRegistry.getInstance().setWebPicSelectCallBack(filePathCallback::onReceiveValue);
        CallbackRegistry.getInstance().setActivityResultHandler((requestCode, resultCode, data) -> {
            if (requestCode == REQUEST_CODE) {
                finish(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            }
        });
        try {
            mActivity.startActivityForResult(Intent.createChooser(fileChooserParams.createIntent(), null), REQUEST_CODE);
        } catch (Exception e) {
            finish(null);
        }
        return true;
    }

    /** Clears the handler and hands the result (or null when cancelled) to the page still waiting. */
    private static void finish(Uri[] result) {
        WebPicSelectCallBack callBack = CallbackRegistry.getInstance().getWebPicSelectCallBack();
        CallbackRegistry.getInstance().setActivityResultHandler(null);
        CallbackRegistry.getInstance().setWebPicSelectCallBack(null);
        if (callBack != null) {
            callBack.onPicSelected(result);
        }
    }
}
