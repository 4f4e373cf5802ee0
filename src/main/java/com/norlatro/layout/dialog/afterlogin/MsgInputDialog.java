/*
 * Collects one line of text from the user, optionally checked as an email address, and returns it
 * through MsgCallBack. The constructor stores the hint, default text, length limit and input type,
 * and initDialog applies them to the edit field and wires both buttons to onClick. Confirm
 * validates according to inputType before calling back. Both buttons end by closing the dialog
 * through DetailNavigator unless validation stops early.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.base.BaseCommonDialog;
import com.norlatro.layout.manager.DetailNavigator;
import com.norlatro.layout.util.EmailValidator;

public class MsgInputDialog extends BaseCommonDialog implements View.OnClickListener {

    private String hintText, defaultText;
    private int maxLength;
    private TextView noView;
    private TextView yesView;
    private EditText inputEdit;
    /**
     * Expected to be TYPE_PLAIN or TYPE_EMAIL; any other value makes confirm do nothing.
     */
    int inputType;//1 默认
    public final static int TYPE_PLAIN = 1;
    public final static int TYPE_EMAIL = 2;

    private MsgCallBack msgCallBack;

    public MsgInputDialog(Context context, String defaultText, String hintText
            , int maxLength, int inputType, MsgCallBack msgCallBack) {
        super(context);
        setCancelable(true);
        this.defaultText = defaultText;
        this.hintText = hintText;
        this.maxLength = maxLength;
        this.inputType = inputType;
        this.msgCallBack = msgCallBack;
    }


    @Override
    public void initDialog() {
        noView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_tv_no");
        yesView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_tv_yes");
        inputEdit = (EditText) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_et_msg_input");
        if (!TextUtils.isEmpty(hintText)) {
            inputEdit.setHint(hintText);
        }

        if (!TextUtils.isEmpty(defaultText)) {
            inputEdit.setText(defaultText);
            // Puts the cursor after the default text so typing appends to it.
            inputEdit.setSelection(defaultText.length());
        }

        // Installed after setText, so a default text longer than maxLength is kept as given and
        // only later edits are cut off.
        inputEdit.setFilters( new InputFilter[] { new InputFilter.LengthFilter(maxLength) } );
        noView.setOnClickListener(this);
        yesView.setOnClickListener(this);
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_dialog_msg_input");
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The cancel button has no action of its own; it falls through to the dismissal below
        // without calling back.
        if (noView.getId() == viewId) {

        } else if (yesView.getId() == viewId) {
            String editTextString = inputEdit.getText().toString();
            // Empty input shows a toast and returns early, leaving the dialog open.
            if(TextUtils.isEmpty(editTextString)){
                ToastUtils.show("(MIXSDK)输入内容不能为空！");
                return;
            }
            switch (inputType){
                case TYPE_PLAIN:
                    break;
                case TYPE_EMAIL:
                    if (TextUtils.isEmpty(editTextString)) {
                        msgCallBack.msgResult("");
                        return;
                    } else {
                        if (!EmailValidator.isEmail(editTextString)) {
                            ToastUtils.show("(MIXSDK)请输入正确的邮箱！");
                            return;
                        }
                    }
                    break;
                // An unknown input type returns before both the callback and the dismissal, so the
                // dialog stays open.
                default:
                    return;
            }
            // msgCallBack is not null-checked, so a callback must be supplied whenever confirm can
            // succeed.
            msgCallBack.msgResult(editTextString);
        } else {
            return;
        }
        //点击任何一个按钮后都 dismiss
        DetailNavigator.getInstance().dismissMsgInputDialog();
    }

    public interface MsgCallBack {
        void msgResult(String msg);
    }

}
