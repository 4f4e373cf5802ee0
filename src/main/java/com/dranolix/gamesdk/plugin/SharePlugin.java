package com.dranolix.gamesdk.plugin;

/**
 * Share plugin: component type 4 in ouni_module.info.
 */
public class SharePlugin extends BasePlugin {
    private static final SharePlugin instance = new SharePlugin();

    private SharePlugin() {
        super(4);
    }

    public static SharePlugin getInstance() {
        return instance;
    }
}
