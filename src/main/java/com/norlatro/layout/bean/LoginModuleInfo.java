/*
 * Server flags are stored as strings and exposed as booleans. Only the exact text "1" counts as
 * true, so null, "0" or " 1" all read as false.
 */
package com.norlatro.layout.bean;

import com.norlatro.layout.bean.servicecenter.ServiceCenterBean;

import java.util.ArrayList;

/**
 * 登录后服务端下发的设置：实名检查、先登录后实名、公告与客服中心配置。
 */
public class LoginModuleInfo {
    private String realNameCheck;
    private String loginBeforeVerify;
    private ArrayList<NoticeInfo> notices;
    private ServiceCenterBean serviceCenter;

    public boolean isRealNameCheck() {
        return "1".equals(realNameCheck);
    }

    public boolean isLoginBeforeVerify() {
        return "1".equals(loginBeforeVerify);
    }

    /**
     * Returns the stored list itself, and null when no notices were set.
     */
    public ArrayList<NoticeInfo> getNotices() {
        return notices;
    }

    public ServiceCenterBean getServiceCenter() {
        return serviceCenter;
    }
}
