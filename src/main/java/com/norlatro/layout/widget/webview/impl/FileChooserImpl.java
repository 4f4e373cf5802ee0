package com.norlatro.layout.widget.webview.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.norlatro.layout.widget.webview.interceptor.FileChooserInterceptor;

/**
 * Answers a page's file input with the system's file picker. The pick runs through a small
 * fragment added to the activity, so the result comes back without the activity's help.
 * Outside a FragmentActivity the WebView's default (no picker) stays.
 */
public class FileChooserImpl implements FileChooserInterceptor {

    private static final String TAG = "mixsdk_web_file_chooser";
    private static final int REQUEST_CODE = 0x5e1;

    private final Activity mActivity;

    public FileChooserImpl(Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        if (!(mActivity instanceof FragmentActivity) || mActivity.isFinishing()) {
            return false;
        }
        PickFragment pick = new PickFragment();
        pick.callback = filePathCallback;
        pick.params = fileChooserParams;
        ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction()
                .add(pick, TAG).commitAllowingStateLoss();
        return true;
    }

    /** Starts the picker once and hands its result (or null when cancelled) to the page. */
    public static class PickFragment extends Fragment {
        ValueCallback<Uri[]> callback;
        WebChromeClient.FileChooserParams params;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Rebuilt by the system after the page that asked is gone.
                finish(null);
                return;
            }
            try {
                startActivityForResult(Intent.createChooser(params.createIntent(), null), REQUEST_CODE);
            } catch (Exception e) {
                finish(null);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_CODE) {
                finish(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            }
        }

        private void finish(Uri[] result) {
            if (callback != null) {
                callback.onReceiveValue(result);
                callback = null;
            }
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
