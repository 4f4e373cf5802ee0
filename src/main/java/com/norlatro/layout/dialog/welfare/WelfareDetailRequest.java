/*
 * Fetches one activity's detail by its id through a ServerCall handed to the inherited request().
 * The WelfareRebateDetailInfo reply goes to the caller's callback unchanged, and cancel() exposes
 * cancelRequest().
 */
package com.norlatro.layout.dialog.welfare;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.bean.welfare.WelfareRebateDetailInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.net.ApiClient;

/**
 * Loads the header of one welfare activity; success gives a WelfareRebateDetailInfo.
 */
public class WelfareDetailRequest extends BasePresenter {

    public WelfareDetailRequest(Context context) {
        super(context);
    }

    public void requestDetail(ActionCallBack callBack, final int activeId) {
        // The TypeToken fixes WelfareRebateDetailInfo as the type Gson parses the data into.
        request(new ServerCall<WelfareRebateDetailInfo>() {
            @Override
            public ResultWrapper<WelfareRebateDetailInfo> call() throws Exception {
                return ApiClient.getWelfareDetail(new TypeToken<ResultWrapper<WelfareRebateDetailInfo>>() {
                }.getType(), activeId);
            }
        }, callBack);
    }

    public void cancel() {
        cancelRequest();
    }
}
