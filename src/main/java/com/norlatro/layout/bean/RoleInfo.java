/*
 * Mutable holder with a getter and setter for each of its six fields, filled in by the caller
 * before it is passed on. submitType and level are ints, so they read 0 until set, while ids and
 * names are strings that stay null until set.
 */
package com.norlatro.layout.bean;

/**
 * 游戏角色信息；submitType 3 表示角色升级。
 */
public class RoleInfo {
    /**
     * 0 until set, and 3 is the only value given a meaning here.
     */
    private int submitType;
    private String roleId;
    private String roleName;
    /**
     * An int, so a level received as text must be parsed before setLevel is called.
     */
    private int level;
    /**
     * Kept as a string even when numeric, so an id such as "007" keeps its leading zeros.
     */
    private String serverId;
    private String serverName;

    public int getSubmitType() {
        return submitType;
    }

    public void setSubmitType(int submitType) {
        this.submitType = submitType;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
