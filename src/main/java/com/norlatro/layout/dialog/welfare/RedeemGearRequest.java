package com.norlatro.layout.dialog.welfare;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.bean.welfare.CustomTitleListInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.net.ApiClient;

/**
 * Asks for a page of the title styles a custom-title gear offers: success (with a
 * CustomTitleListInfo) means the gear can be redeemed now, a failure carries the reason.
 */
public class RedeemGearRequest extends BasePresenter {

    public RedeemGearRequest(Context context) {
        super(context);
    }

    public void requestRedeem(ActionCallBack callBack, final int currentPage, final int pageSize, final int gearId) {
        request(new ServerCall<CustomTitleListInfo>() {
            @Override
            public ResultWrapper<CustomTitleListInfo> call() throws Exception {
                return ApiClient.getTitleStyles(new TypeToken<ResultWrapper<CustomTitleListInfo>>() {
                }.getType(), gearId, currentPage, pageSize);
            }
        }, callBack);
    }

    public void cancel() {
        cancelRequest();
    }
}
