package com.dranolix.gamesdk.plugin;

import com.dranolix.gamesdk.manager.ComponentFactory;

/**
 * A plugin holds the component that assets/ouni_module.info maps to its type, or null when none
 * is listed.
 */
public abstract class BasePlugin {
    private final int type;
    private Object component;

    protected BasePlugin(int type) {
        this.type = type;
    }

    /**
     * Creates this plugin's component through ComponentFactory.
     */
    public void init() {
        component = ComponentFactory.getInstance().createComponent(type);
    }
}
