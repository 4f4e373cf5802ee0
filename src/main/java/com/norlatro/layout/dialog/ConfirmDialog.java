/*
 * Builds the confirmation dialog from the layout "mixsdk_dialog_confirm". The constructor only
 * stores the four texts and two listeners. getContentView supplies the inflated layout, and
 * initDialog then looks up the title, message and both buttons by resource name in mContentView
 * and binds the stored values to them, so the content view has to exist before initDialog runs.
 */
package com.norlatro.layout.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.base.BaseCommonDialog;

/**
 * Two-button confirmation: a title, a message, a left (usually cancel) and a right (confirm)
 * button. Each listener decides whether to dismiss; a null listener just dismisses. An empty
 * title hides the title line. Touching outside does not close it.
 */
public class ConfirmDialog extends BaseCommonDialog {

    private final String title;
    private final String message;
    private final String leftText;
    private final String rightText;
    private final View.OnClickListener leftListener;
    private final View.OnClickListener rightListener;

    public ConfirmDialog(Context context, String title, String message, String leftText, String rightText,
                         View.OnClickListener leftListener, View.OnClickListener rightListener) {
        super(context);
        this.title = title;
        this.message = message;
        this.leftText = leftText;
        this.rightText = rightText;
        this.leftListener = leftListener;
        this.rightListener = rightListener;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_confirm");
    }

    @Override
    public void initDialog() {
        ReflectResource res = ReflectResource.getInstance(mContext);
        // Views are found by resource name through ReflectResource, so these strings must match
        // the ids in the layout.
        TextView titleText = (TextView) res.getWidgetView(mContentView, "mixsdk_confirm_dialog_title");
        TextView messageText = (TextView) res.getWidgetView(mContentView, "mixsdk_confirm_dialog_message");
        TextView leftButton = (TextView) res.getWidgetView(mContentView, "mixsdk_confirm_dialog_left");
        TextView rightButton = (TextView) res.getWidgetView(mContentView, "mixsdk_confirm_dialog_right");

        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
        }
        messageText.setText(message);
        leftButton.setText(leftText);
        // An empty left text hides the left button. The right button's visibility is never changed
        // here, so it keeps the layout's setting even with empty text.
        leftButton.setVisibility(TextUtils.isEmpty(leftText) ? View.GONE : View.VISIBLE);
        rightButton.setText(rightText);
        // A non-null listener replaces dismissal entirely, so it has to call dismiss itself if the
        // dialog should close.
        leftButton.setOnClickListener(orDismiss(leftListener));
        rightButton.setOnClickListener(orDismiss(rightListener));
    }

    /**
     * Returns the given listener unchanged, or a new one that only dismisses this dialog.
     */
    private View.OnClickListener orDismiss(View.OnClickListener listener) {
        if (listener != null) {
            return listener;
        }
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
    }
}
