/*
 * Wraps one server call for the exclusive coin list in a ServerCall and passes it, with the
 * caller's callback, to the inherited request(), which delivers the outcome. The class adds no
 * fields or result handling of its own.
 */
package com.norlatro.layout.dialog.personal;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.bean.ExclusiveCoinInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.net.ApiClient;

import java.util.ArrayList;

/**
 * Loads the logged-in user's exclusive coin balances: (1, ArrayList&lt;ExclusiveCoinInfo&gt;) or
 * (2, message).
 */
public class ExclusiveCoinLoader extends BasePresenter {

    public ExclusiveCoinLoader(Context context) {
        super(context);
    }

    public void load(ActionCallBack callBack) {
        // The anonymous TypeToken subclass keeps the full generic type
        // ResultWrapper<ArrayList<ExclusiveCoinInfo>> at runtime. Gson needs that type to parse
        // the list elements as ExclusiveCoinInfo rather than as generic maps.
        request(new ServerCall<ArrayList<ExclusiveCoinInfo>>() {
            @Override
            public ResultWrapper<ArrayList<ExclusiveCoinInfo>> call() throws Exception {
                return ApiClient.getExclusiveCoins(new TypeToken<ResultWrapper<ArrayList<ExclusiveCoinInfo>>>() {
                }.getType());
            }
        }, callBack);
    }
}
