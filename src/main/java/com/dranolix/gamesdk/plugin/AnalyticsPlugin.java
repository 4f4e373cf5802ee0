package com.dranolix.gamesdk.plugin;

/**
 * Analytics plugin: component type 5 in ouni_module.info.
 */
public class AnalyticsPlugin extends BasePlugin {
    private static final AnalyticsPlugin instance = new AnalyticsPlugin();

    private AnalyticsPlugin() {
        super(5);
    }

    public static AnalyticsPlugin getInstance() {
        return instance;
    }
}
