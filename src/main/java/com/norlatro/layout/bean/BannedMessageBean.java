/*
 * Read-only page holder: total is a separate int, not checked against the list size. getList
 * returns null when nothing has filled it.
 */
package com.norlatro.layout.bean;

import java.util.List;

/**
 * 一页封禁消息。
 */
public class BannedMessageBean {
    private int total;
    private List<Message> list;

    public int getTotal() {
        return total;
    }

    public List<Message> getList() {
        return list;
    }

    /**
     * One read-only entry; all three values are text, and time is not parsed.
     */
    public static class Message {
        private String title;
        private String content;
        private String time;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }
    }
}
