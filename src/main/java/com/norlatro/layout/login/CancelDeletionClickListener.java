/*
 * Click handler for the confirm button of the cancellation dialog. It keeps the flow, context and
 * both user records so that CancelDeletionCallback can read them back when the revoke request
 * answers.
 */
package com.norlatro.layout.login;

import android.content.Context;
import android.view.View;

import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.manager.DetailNavigator;
import com.norlatro.layout.dialog.CancelDeletionRequest;

/** 撤销注销点击事件 */
class CancelDeletionClickListener implements View.OnClickListener {
    final LoginFlow loginFlow;
    final Context context;
    final UserInfo channelUser;
    final UserInfo juheUser;

    CancelDeletionClickListener(LoginFlow flow, Context context, UserInfo channelUser, UserInfo juheUser) {
        this.loginFlow = flow;
        this.context = context;
        this.channelUser = channelUser;
        this.juheUser = juheUser;
    }

    @Override
    public void onClick(View v) {
        // CancelDeletionCallback closes this loading dialog first, whatever the result, so a
        // failed revoke leaves only the toast.
        DetailNavigator.getInstance().showLoadingDialog(context, "正在撤销你的注销申请");
        new CancelDeletionRequest(context).revokeCancellation(new CancelDeletionCallback(this), channelUser.getUserName(), channelUser.getAccessToken());
    }
}
