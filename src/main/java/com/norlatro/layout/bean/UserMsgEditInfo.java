/*
 * Mutable form holder with a getter and setter for each of its three strings. Nothing here
 * validates the nickname, avatar or email, so empty or null values pass through exactly as they
 * were set.
 */
package com.norlatro.layout.bean;

/**
 * 用户资料修改表单。
 */
public class UserMsgEditInfo {
    private String nikeName;
    private String avatarPicture;
    private String email;

    public String getNikeName() {
        return nikeName;
    }

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    public String getAvatarPicture() {
        return avatarPicture;
    }

    public void setAvatarPicture(String avatarPicture) {
        this.avatarPicture = avatarPicture;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
