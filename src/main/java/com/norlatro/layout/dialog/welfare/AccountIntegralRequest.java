/*
 * Fetches one role's points for an activity, identified by activity id, role id and server number,
 * through a ServerCall handed to the inherited request(). The callback gets the result unchanged,
 * and cancel() is the public route to the inherited cancelRequest().
 */
package com.norlatro.layout.dialog.welfare;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.bean.welfare.AccountIntegralInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.net.ApiClient;

/**
 * Loads a role's points account in a points activity; success gives an AccountIntegralInfo.
 */
public class AccountIntegralRequest extends BasePresenter {

    public AccountIntegralRequest(Context context) {
        super(context);
    }

    public void requestIntegral(ActionCallBack callBack, final int activeId, final String roleId, final String serverNum) {
        // Takes activeId, roleId, serverNum and passes them to getWelfareIntegral in that order,
        // while IssueRequest takes serverNum before roleId.
        request(new ServerCall<AccountIntegralInfo>() {
            @Override
            public ResultWrapper<AccountIntegralInfo> call() throws Exception {
                return ApiClient.getWelfareIntegral(new TypeToken<ResultWrapper<AccountIntegralInfo>>() {
                }.getType(), activeId, roleId, serverNum);
            }
        }, callBack);
    }

    public void cancel() {
        cancelRequest();
    }
}
