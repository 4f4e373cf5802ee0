package com.norlatro.layout.bean.servicecenter;

import java.util.List;

/**
 * One page of the player's feedback records and how many records match the filter in all.
 */
public class FeedbackRecordBean {
    private List<FeedbackRecordInfo> feedbackRecordInfoList;
    private int total;

    public List<FeedbackRecordInfo> getFeedbackRecordInfoList() {
        return feedbackRecordInfoList;
    }

    public int getTotal() {
        return total;
    }
}
