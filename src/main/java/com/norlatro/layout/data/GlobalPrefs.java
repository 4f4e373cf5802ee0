package com.norlatro.layout.data;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务端下发的全局配置：接口地址表（如 "LOGIN"、"PAY"）与其它配置项，由 InterfaceLoader 填充。
 */
public class GlobalPrefs {
    private static final GlobalPrefs instance = new GlobalPrefs();
    private final Map<String, String> values = new HashMap<>();

    public static GlobalPrefs getInstance() {
        return instance;
    }

    /**
     * Returns "" for a key the server did not send.
     */
    public synchronized String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public synchronized void putAll(Map<String, String> map) {
        values.putAll(map);
    }
}
