/*
 * Binds the two buttons of a consent dialog to one result path: each click closes the dialog, then
 * passes its code to the optional callback.
 */
package com.dranolix.gamesdk.view.dialog;

import android.content.Context;
import android.view.View;

import com.dranolix.gamesdk.callback.OUniActionCallBack;
import com.norlatro.layout.base.BaseCommonDialog;
import com.pudding.resloader.ReflectResource;

/**
 * Asks the player to agree to the user agreement and privacy policy. Agree answers (1, null),
 * disagree (2, null); the dialog closes either way and cannot be closed otherwise.
 */
public class AuthPrivaceDialog extends BaseCommonDialog {

    private final OUniActionCallBack callBack;

    public AuthPrivaceDialog(Context context, OUniActionCallBack callBack) {
        super(context);
        this.callBack = callBack;
        // Neither the back key nor an outside touch closes it, so the two buttons are how the
        // player answers.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("ouni_dialog_auth_privace");
    }

    @Override
    public void initDialog() {
        ReflectResource res = ReflectResource.getInstance(mContext);
        res.getWidgetView(mContentView, "ouni_privace_btn_agree").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(1);
            }
        });
        res.getWidgetView(mContentView, "ouni_privace_btn_disagree").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(2);
            }
        });
    }

    /**
     * The dialog closes first, then the callback gets the code with a null payload; with no
     * callback the answer is dropped.
     */
    private void answer(int resultCode) {
        dismiss();
        if (callBack != null) {
            callBack.onActionResult(resultCode, null);
        }
    }
}
