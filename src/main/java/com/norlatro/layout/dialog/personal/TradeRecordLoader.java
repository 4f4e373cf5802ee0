package com.norlatro.layout.dialog.personal;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.bean.RechargesInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.net.ApiClient;

import java.util.ArrayList;

/**
 * Loads one page of the logged-in user's trade records: (1, ArrayList&lt;RechargesInfo&gt;) or
 * (2, message). A page shorter than pageSize is the last one.
 */
public class TradeRecordLoader extends BasePresenter {

    public TradeRecordLoader(Context context) {
        super(context);
    }

    public void load(final int page, final int pageSize, ActionCallBack callBack) {
        request(new ServerCall<ArrayList<RechargesInfo>>() {
            @Override
            public ResultWrapper<ArrayList<RechargesInfo>> call() throws Exception {
                return ApiClient.getTradeRecords(new TypeToken<ResultWrapper<ArrayList<RechargesInfo>>>() {
                }.getType(), page, pageSize);
            }
        }, callBack);
    }
}
