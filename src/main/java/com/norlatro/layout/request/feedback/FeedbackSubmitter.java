package com.norlatro.layout.request.feedback;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.net.ApiClient;

import java.util.List;
import java.util.Map;

/**
 * Sends the feedback form: (1, the server's answer) when it was taken, (2, message) otherwise.
 */
public class FeedbackSubmitter extends BasePresenter {

    public FeedbackSubmitter(Context context) {
        super(context);
    }

    /**
     * problemType is 1..6 in the order of the form's type list; imageUrls (may be null) are the
     * addresses of the pictures already uploaded.
     */
    public void submit(final int problemType, final String content, final List<String> imageUrls, final String serverName,
                       final String roleName, final String email, ActionCallBack callBack) {
        request(new ServerCall<Map<String, Object>>() {
            @Override
            public ResultWrapper<Map<String, Object>> call() throws Exception {
                return ApiClient.submitFeedback(new TypeToken<ResultWrapper<Map<String, Object>>>() {
                }.getType(), problemType, content, imageUrls, serverName, roleName, email);
            }
        }, callBack);
    }

    /**
     * Drops a submit still running; its callback is not called.
     */
    public void release() {
        cancelRequest();
    }
}
