/*
 * A read-only service centre configuration. FaqInfo groups ProblemInfo questions under a tab
 * title, and the top level holds the service page mode plus the settings of the customer-service
 * promotion popup. Only three promotion fields have setters: recharge show, role grade limit and
 * reg jump show. Those three are the only values code can override after loading.
 */
package com.norlatro.layout.bean.servicecenter;

import java.io.Serializable;
import java.util.List;

/**
 * 客服中心配置，kefuMarket* 为客服推广弹窗开关（1 为开）。serviceType 决定客服页的形式："0" 问答与工单，
 * "1" 网页（serviceTypeDesc 为地址），"2" 邮箱，"3" 二维码（serviceTypeDesc 为图片地址）。
 * It travels in fragment arguments, so it and its nested parts are Serializable.
 */
public class ServiceCenterBean implements Serializable {
    /**
     * The serialized form depends on this id, so change it only when the field layout changes
     * incompatibly.
     */
    private static final long serialVersionUID = 1L;

    /**
     * One FAQ category: its tab title and its questions.
     */
    public static class FaqInfo implements Serializable {
        /**
         * Nested types must be Serializable too, or serializing the outer bean fails.
         */
        private static final long serialVersionUID = 1L;
        private String typeName;
        private List<ProblemInfo> problemInfoList;

        public String getTypeName() {
            return typeName;
        }

        public List<ProblemInfo> getProblemInfoList() {
            return problemInfoList;
        }
    }

    /**
     * One FAQ question and the page that answers it.
     */
    public static class ProblemInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * This is a String, so match the modes with equals on "0" to "3", not by number.
     */
    private String serviceType;
    private String serviceTypeDesc;
    private List<FaqInfo> faqInfoList;
    /**
     * The kefuMarket* switches are ints where 1 means on. A field missing from the reply stays 0,
     * which reads as off.
     */
    private int kefuMarketShow;
    private int kefuMarketRechargeShow;
    private int kefuMarketLoginJumpShow;
    /**
     * These are numeric limits that stay 0 when the reply does not send them.
     */
    private int kefuMarketRoleGradeLimit;
    private int kefuMarketPopLimit;
    private int kefuMarketRegJumpShow;
    /**
     * The popup title, picture, message and link stay null when the reply omits them.
     */
    private String kefuMarketTitle;
    private String kefuMarketImg;
    private String kefuMarketMsg;
    private String kefuMarketLink;

    public int getKefuMarketShow() {
        return kefuMarketShow;
    }

    public int getKefuMarketRechargeShow() {
        return kefuMarketRechargeShow;
    }

    public int getKefuMarketLoginJumpShow() {
        return kefuMarketLoginJumpShow;
    }

    public int getKefuMarketRoleGradeLimit() {
        return kefuMarketRoleGradeLimit;
    }

    public int getKefuMarketPopLimit() {
        return kefuMarketPopLimit;
    }

    /**
     * These setters change only this instance, letting code override single promotion switches
     * after loading.
     */
    public void setKefuMarketRechargeShow(int kefuMarketRechargeShow) {
        this.kefuMarketRechargeShow = kefuMarketRechargeShow;
    }

    public void setKefuMarketRoleGradeLimit(int kefuMarketRoleGradeLimit) {
        this.kefuMarketRoleGradeLimit = kefuMarketRoleGradeLimit;
    }

    public void setKefuMarketRegJumpShow(int kefuMarketRegJumpShow) {
        this.kefuMarketRegJumpShow = kefuMarketRegJumpShow;
    }

    public String getKefuMarketTitle() {
        return kefuMarketTitle;
    }

    public String getKefuMarketImg() {
        return kefuMarketImg;
    }

    public String getKefuMarketMsg() {
        return kefuMarketMsg;
    }

    public String getKefuMarketLink() {
        return kefuMarketLink;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getServiceTypeDesc() {
        return serviceTypeDesc;
    }

    public List<FaqInfo> getFaqInfoList() {
        return faqInfoList;
    }
}
