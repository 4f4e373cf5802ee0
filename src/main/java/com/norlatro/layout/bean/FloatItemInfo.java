/*
 * Serializable description of one floating-menu module, so it can be put into a Bundle or Intent.
 * Only position and dotTag can change after it is built; every other value has a getter only.
 */
package com.norlatro.layout.bean;

import java.io.Serializable;

/**
 * 悬浮菜单的一个模块：moduleType 决定页面（2 H5 专区，3 礼包，4 积分，5 个人中心，6 客服，7 资讯，8 链接，
 * 9/11 福利），dotTag 为 "1" 时显示红点。
 */
public class FloatItemInfo implements Serializable {
    /**
     * An int, so it reads 0 until setPosition is called.
     */
    private int position;
    /**
     * Kept as a string, so module kinds are matched as text such as "3", not as numbers.
     */
    private String moduleType;
    private String moduleName;
    private String iconUrl;
    private String zone;
    private String integral;
    private String information;
    private String linkUrl;
    /**
     * Any value other than "1", null included, leaves the red dot hidden; setDotTag changes it
     * locally.
     */
    private String dotTag;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getModuleType() {
        return moduleType;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getZone() {
        return zone;
    }

    public String getIntegral() {
        return integral;
    }

    public String getInformation() {
        return information;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getDotTag() {
        return dotTag;
    }

    public void setDotTag(String dotTag) {
        this.dotTag = dotTag;
    }
}
