/*
 * Fetches a page of rebate gears by sending a RebateGearListRequestBody that the caller builds;
 * paging and filter values live in that body, not in this class. The result goes to the caller's
 * callback unchanged, and cancel() exposes the inherited cancelRequest().
 */
package com.norlatro.layout.dialog.welfare;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.bean.request.RebateGearListRequestBody;
import com.norlatro.layout.bean.welfare.RebateGearListInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.net.ApiClient;

/**
 * Loads one page of an activity's gears for a role; success gives a RebateGearListInfo.
 */
public class GearListRequest extends BasePresenter {

    public GearListRequest(Context context) {
        super(context);
    }

    /**
     * The anonymous call holds a reference to body and reads it only inside call(), so a change
     * the caller makes to body before call() runs is sent.
     */
    public void requestGearList(ActionCallBack callBack, final RebateGearListRequestBody body) {
        request(new ServerCall<RebateGearListInfo>() {
            @Override
            public ResultWrapper<RebateGearListInfo> call() throws Exception {
                return ApiClient.getRebateGears(new TypeToken<ResultWrapper<RebateGearListInfo>>() {
                }.getType(), body);
            }
        }, callBack);
    }

    public void cancel() {
        cancelRequest();
    }
}
