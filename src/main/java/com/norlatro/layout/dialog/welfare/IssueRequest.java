/*
 * Sends one collect request for an activity, server number and role. The reply has no typed
 * payload and reaches the caller's callback as request() reports it, and cancel() exposes the
 * inherited cancelRequest().
 */
package com.norlatro.layout.dialog.welfare;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.net.ApiClient;

/**
 * Collects the rewards of an activity's gears that the role has reached and not yet collected.
 */
public class IssueRequest extends BasePresenter {

    public IssueRequest(Context context) {
        super(context);
    }

    /**
     * The order is activeId, serverNum, roleId, which matches collectWelfare but not
     * AccountIntegralRequest, where roleId comes before serverNum.
     */
    public void requestIssue(ActionCallBack callBack, final int activeId, final String serverNum, final String roleId) {
        request(new ServerCall<Object>() {
            @Override
            public ResultWrapper<Object> call() throws Exception {
                return ApiClient.collectWelfare(new TypeToken<ResultWrapper<Object>>() {
                }.getType(), activeId, serverNum, roleId);
            }
        }, callBack);
    }

    public void cancel() {
        cancelRequest();
    }
}
