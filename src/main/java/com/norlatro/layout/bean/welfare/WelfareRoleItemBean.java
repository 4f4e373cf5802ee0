package com.norlatro.layout.bean.welfare;

/**
 * One of the player's game roles: its server and role ids and names. The role picker shows
 * toString().
 */
public class WelfareRoleItemBean {
    private String role_id;
    private String role_name;
    private String server_num;
    private String server_name;

    public String getRole_id() {
        return role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getServer_num() {
        return server_num;
    }

    public String getServer_name() {
        return server_name;
    }

    @Override
    public String toString() {
        return server_name + "-" + role_name;
    }
}
