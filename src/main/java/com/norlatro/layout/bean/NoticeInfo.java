/*
 * Only the selected flag can change. It is transient, so serializers that honor the keyword leave
 * it out, and it starts false.
 */
package com.norlatro.layout.bean;

/**
 * 登录后展示的公告：标题与内容；selected 标记公告框里当前选中的一条，不来自服务端。
 */
public class NoticeInfo {
    private String title;
    private String content;
    private transient boolean selected;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
