package com.dranolix.gamesdk.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Key to string-value view of assets/ouni_config.info, with the host's overrides put on top.
 */
public class SDKConfigData {

    private final Map<String, String> configs = new HashMap<String, String>();

    public SDKConfigData() {
    }

    /**
     * Replaces the content with the given map. Values that are not strings (a parsed number or
     * boolean) are kept as their text.
     */
    public void setConfigs(Map<String, ?> map) {
        configs.clear();
        if (map == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            configs.put(entry.getKey(), value == null ? null : String.valueOf(value));
        }
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    /**
     * Returns the value for key, or null when the key is absent.
     */
    public String getString(String key) {
        return configs.get(key);
    }

    public void put(String key, String value) {
        configs.put(key, value);
    }

    public void remove(String key) {
        configs.remove(key);
    }
}
