/*
 * Subclasses supply their view and setup through two hooks and share mContext and mContentView.
 * The order inside onCreate is fixed, so setup runs after the view is installed.
 */
package com.norlatro.layout.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * SDK 弹窗基类：无标题、透明背景，内容由子类的 getContentView 提供，创建后调用 initDialog。
 */
public abstract class BaseCommonDialog extends Dialog {
    protected Context mContext;
    protected View mContentView;

    public BaseCommonDialog(Context context) {
        super(context);
        this.mContext = context;
        // Window features must be requested before any content is set, which is why this call is
        // made in the constructor rather than in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContentView stays null until onCreate runs.
        mContentView = getContentView();
        setContentView(mContentView);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Called last so that subclasses can find their widgets in mContentView.
        initDialog();
    }

    public abstract View getContentView();

    public abstract void initDialog();
}
