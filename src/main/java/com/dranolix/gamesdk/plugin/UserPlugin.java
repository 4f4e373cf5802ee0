package com.dranolix.gamesdk.plugin;

/**
 * User plugin: component type 1 in ouni_module.info.
 */
public class UserPlugin extends BasePlugin {
    private static final UserPlugin instance = new UserPlugin();

    private UserPlugin() {
        super(1);
    }

    public static UserPlugin getInstance() {
        return instance;
    }
}
