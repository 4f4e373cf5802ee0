package com.norlatro.layout.callback.function;

import com.norlatro.layout.base.ApiException;
import com.norlatro.layout.bean.response.ResultWrapper;

/**
 * Steps of one server request run by a request task: doInBackground runs on the worker thread,
 * the others on the main thread.
 */
public interface RequestCallBack<T> {
    void onPreExecute();

    ResultWrapper<T> doInBackground() throws ApiException;

    void onSuccess(String msg, T data);

    void onError(String msg, ResultWrapper data);
}
