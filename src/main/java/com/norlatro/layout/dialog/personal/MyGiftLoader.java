/*
 * Fetches the gift list with a single ServerCall that is handed to the inherited request()
 * together with the caller's callback, which gets the result unchanged. The call takes no
 * parameters.
 */
package com.norlatro.layout.dialog.personal;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.bean.MyGiftInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.net.ApiClient;

import java.util.ArrayList;

/**
 * Loads the gift packs the logged-in user has received: (1, ArrayList&lt;MyGiftInfo&gt;) or
 * (2, message).
 */
public class MyGiftLoader extends BasePresenter {

    public MyGiftLoader(Context context) {
        super(context);
    }

    public void load(ActionCallBack callBack) {
        // call() declares throws Exception, so a failure in getMyGifts propagates out of it, and
        // how that failure reaches the callback is up to request(). The TypeToken makes Gson parse
        // each element as MyGiftInfo.
        request(new ServerCall<ArrayList<MyGiftInfo>>() {
            @Override
            public ResultWrapper<ArrayList<MyGiftInfo>> call() throws Exception {
                return ApiClient.getMyGifts(new TypeToken<ResultWrapper<ArrayList<MyGiftInfo>>>() {
                }.getType());
            }
        }, callBack);
    }
}
