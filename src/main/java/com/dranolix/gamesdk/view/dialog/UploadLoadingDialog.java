package com.dranolix.gamesdk.view.dialog;

import android.content.Context;
import android.view.View;

import com.norlatro.layout.base.BaseCommonDialog;
import com.pudding.resloader.ReflectResource;

/**
 * A spinner with "uploading" text, shown while an upload runs; only its owner closes it.
 */
public class UploadLoadingDialog extends BaseCommonDialog {

    public UploadLoadingDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("ouni_dialog_upload_loading");
    }

    @Override
    public void initDialog() {
        // The layout holds everything shown; nothing changes while it is up.
    }
}
