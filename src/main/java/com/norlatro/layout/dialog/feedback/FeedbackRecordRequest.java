package com.norlatro.layout.dialog.feedback;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.bean.servicecenter.FeedbackRecordBean;
import com.norlatro.layout.bean.servicecenter.FeedbackRecordInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.net.ApiClient;

/**
 * Loads the logged-in player's feedback records, a page at a time, and one record in full. Only
 * one load runs at a time: a new one cancels the one before. Results: (1, data) or (2, message).
 */
public class FeedbackRecordRequest extends BasePresenter {

    public FeedbackRecordRequest(Context context) {
        super(context);
    }

    /**
     * One page (from 1) of pageSize records. replyState: 0 all, 1 replied, 2 not replied;
     * sortOrder: 0 oldest first, 1 newest first. Gives a FeedbackRecordBean.
     */
    public void load(final int page, final int pageSize, final int replyState, final int sortOrder, ActionCallBack callBack) {
        request(new ServerCall<FeedbackRecordBean>() {
            @Override
            public ResultWrapper<FeedbackRecordBean> call() throws Exception {
                return ApiClient.getFeedbackRecords(new TypeToken<ResultWrapper<FeedbackRecordBean>>() {
                }.getType(), page, pageSize, replyState, sortOrder);
            }
        }, callBack);
    }

    /**
     * The record feedbackId with its contact fields, pictures and reply; gives a
     * FeedbackRecordInfo.
     */
    public void loadDetail(final int feedbackId, ActionCallBack callBack) {
        request(new ServerCall<FeedbackRecordInfo>() {
            @Override
            public ResultWrapper<FeedbackRecordInfo> call() throws Exception {
                return ApiClient.getFeedbackDetail(new TypeToken<ResultWrapper<FeedbackRecordInfo>>() {
                }.getType(), feedbackId);
            }
        }, callBack);
    }

    public void cancel() {
        cancelRequest();
    }
}
