package com.dranolix.gamesdk.plugin;

/**
 * Pay plugin: component type 2 in ouni_module.info.
 */
public class PayPlugin extends BasePlugin {
    private static final PayPlugin instance = new PayPlugin();

    private PayPlugin() {
        super(2);
    }

    public static PayPlugin getInstance() {
        return instance;
    }
}
