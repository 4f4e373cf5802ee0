package com.norlatro.layout.widget.plugin;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.norlatro.layout.main.MixSDK;

/**
 * Every constructor passes the context through MixSDK.getViewContext before it reaches WebView.
 */
public class YLWebView extends WebView {
    public YLWebView(Context context) {
        super(MixSDK.getViewContext(context));
    }

    public YLWebView(Context context, AttributeSet attrs) {
        super(MixSDK.getViewContext(context), attrs);
    }

    public YLWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(MixSDK.getViewContext(context), attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public YLWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(MixSDK.getViewContext(context), attrs, defStyleAttr, defStyleRes);
    }

    public interface EnabledLinstener{
        void setEnabled(boolean enabled);
    }

    private EnabledLinstener mEnabledLinstener;

    @Override protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener hears true only while scrolled to the very top (scrollY 0) and false
        // otherwise. It is told on every scroll change, not only on transitions.
        super.onScrollChanged(l, t, oldl, oldt);
        if(mEnabledLinstener == null){
            return;
        }
        if (this.getScrollY() == 0){
            mEnabledLinstener.setEnabled(true);
        } else {
            mEnabledLinstener.setEnabled(false);
        }
    }

    public void setEnabledLinstener(EnabledLinstener enabledLinstener) {
        mEnabledLinstener = enabledLinstener;
    }
}
