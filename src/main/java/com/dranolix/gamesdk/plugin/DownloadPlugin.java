package com.dranolix.gamesdk.plugin;

/**
 * Download plugin: component type 6 in ouni_module.info.
 */
public class DownloadPlugin extends BasePlugin {
    private static final DownloadPlugin instance = new DownloadPlugin();

    private DownloadPlugin() {
        super(6);
    }

    public static DownloadPlugin getInstance() {
        return instance;
    }
}
