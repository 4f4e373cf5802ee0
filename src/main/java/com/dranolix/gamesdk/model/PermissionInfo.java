package com.dranolix.gamesdk.model;

/**
 * One entry of assets/ouni_permission.info: {"permission": "android.permission.X"}.
 */
public class PermissionInfo {

    private String permission;

    public PermissionInfo() {
    }

    public String getPermission() {
        return permission;
    }
}
