/*
 * A mutable parameter object for one paged gear-list request, filled through its setters before it
 * is sent. pageSize and currentPage choose the page. The platform id, original game pid and player
 * account identify the player, activeId names the activity, and roleId with serverId name the
 * role.
 */
package com.norlatro.layout.bean.request;

/**
 * The parameters of a gear-list request.
 */
public class RebateGearListRequestBody {
    /**
     * The paging ints default to 0 when they are not set, so set both before a request.
     */
    private int pageSize;
    private int currentPage;
    private String originalGamePid;
    private String platId;
    private String playerAccount;
    /**
     * This id is numeric, unlike the string ids, so an unset activity reads as 0 rather than null.
     */
    private int activeId;
    private String roleId;
    private String serverId;

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public String getOriginalGamePid() {
        return originalGamePid;
    }

    public void setOriginalGamePid(String originalGamePid) {
        this.originalGamePid = originalGamePid;
    }

    public String getPlatId() {
        return platId;
    }

    public void setPlatId(String platId) {
        this.platId = platId;
    }

    public String getPlayerAccount() {
        return playerAccount;
    }

    public void setPlayerAccount(String playerAccount) {
        this.playerAccount = playerAccount;
    }

    public int getActiveId() {
        return activeId;
    }

    public void setActiveId(int activeId) {
        this.activeId = activeId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
