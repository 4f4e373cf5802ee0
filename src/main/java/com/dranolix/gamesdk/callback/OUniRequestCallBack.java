package com.dranolix.gamesdk.callback;

import com.dranolix.gamesdk.api.OUniException;
import com.dranolix.gamesdk.model.bean.ResultWrapper;

/**
 * Steps of one request or download run by the tasks of com.dranolix.gamesdk.task. doInBackground
 * runs on the worker thread, the others on the main thread. Every step has an empty default, so a
 * caller overrides only the steps its task calls: a request task calls onPreExecute,
 * doInBackground and onSuccess/onError; a download task calls onResponse.
 */
public interface OUniRequestCallBack {

    default void onPreExecute() {
    }

    /**
     * Makes the server call; null counts as a failed request.
     */
    default ResultWrapper<?> doInBackground() throws OUniException {
        return null;
    }

    default void onSuccess(String msg, Object data) {
    }

    default void onError(String msg, Object data) {
    }

    /**
     * A coded step: for a download 1 progress ("bytesRead&contentLength"), 2 done, 4 cancelled,
     * 5 failed; for a request task 2 when its callback itself threw.
     */
    default void onResponse(int code, String msg, Object data) {
    }
}
