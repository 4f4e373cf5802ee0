/*
 * Loads url into the layout's web view when initDialog runs, keeps navigation inside that view
 * with a plain WebViewClient, and stops any loading when the dialog stops.
 */
package com.dranolix.gamesdk.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norlatro.layout.base.BaseCommonDialog;
import com.pudding.resloader.ReflectResource;

/**
 * Shows the user agreement page at url in a web view; links inside it open in the same view.
 * Closed with its button or the back key.
 */
public class UserAgreementDialog extends BaseCommonDialog {

    private final String url;
    private WebView webView;

    public UserAgreementDialog(Context context, String url) {
        super(context);
        this.url = url;
        // Outside touches do not close it; cancelability is left as the base dialog sets it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("ouni_dialog_user_agreement");
    }

    @Override
    public void initDialog() {
        ReflectResource res = ReflectResource.getInstance(mContext);
        webView = res.getWidgetView(mContentView, "ouni_agreement_web");
        View closeView = res.getWidgetView(mContentView, "ouni_agreement_btn_close");
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Setting a WebViewClient makes links load inside this view rather than being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // An empty or null url leaves the view blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The null check covers a stop that comes before initDialog has found the view.
        if (webView != null) {
            webView.stopLoading();
        }
    }
}
