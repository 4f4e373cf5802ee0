package com.norlatro.layout.bean.servicecenter;

import java.util.List;

/**
 * One feedback the player sent. The list page fills the first five fields; the detail request
 * also fills the contact fields, the pictures and the reply.
 */
public class FeedbackRecordInfo {
    private int feedbackId;
    /** The problem type's name, e.g. "充值问题". */
    private String problemType;
    private String problemContent;
    /** True once customer service has replied. */
    private boolean revert;
    private String feedbackTime;
    private String email;
    private String serverName;
    private String roleName;
    private List<String> imageUrls;
    private String replyContent;
    private String replyTime;

    public int getFeedbackId() {
        return feedbackId;
    }

    public String getProblemType() {
        return problemType;
    }

    public String getProblemContent() {
        return problemContent;
    }

    public boolean isRevert() {
        return revert;
    }

    public String getFeedbackTime() {
        return feedbackTime;
    }

    public String getEmail() {
        return email;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleName() {
        return roleName;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public String getReplyTime() {
        return replyTime;
    }
}
