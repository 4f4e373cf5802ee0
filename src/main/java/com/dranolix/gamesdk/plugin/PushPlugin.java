package com.dranolix.gamesdk.plugin;

/**
 * Push plugin: component type 3 in ouni_module.info.
 */
public class PushPlugin extends BasePlugin {
    private static final PushPlugin instance = new PushPlugin();

    private PushPlugin() {
        super(3);
    }

    public static PushPlugin getInstance() {
        return instance;
    }
}
