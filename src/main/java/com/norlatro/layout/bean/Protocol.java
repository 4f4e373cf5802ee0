/*
 * Two read-only strings; a flag is its text, so callers compare it with "1" rather than parse it.
 */
package com.norlatro.layout.bean;

/**
 * 协议更新标记（用户信息的 newProtocol）：user 为用户协议、privacy 为隐私政策，"1" 表示有玩家尚未阅读的新版本。
 */
public class Protocol {
    private String user;
    private String privacy;

    public String getUser() {
        return user;
    }

    public String getPrivacy() {
        return privacy;
    }
}
