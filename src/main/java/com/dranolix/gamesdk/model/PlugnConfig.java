/*
 * Holds a plugin name paired with an integer type; the no-argument constructor leaves type at 0
 * and the name null until the setters fill them.
 */
package com.dranolix.gamesdk.model;

public class PlugnConfig {

    private int type;
    private String plugnName;

    public PlugnConfig(int type, String plugnName) {
        this.type = type;
        this.plugnName = plugnName;
    }

    public PlugnConfig() {
    }

    public String getPlugnName() {
        return plugnName;
    }

    public int getType() {
        return type;
    }

    public void setPlugnName(String plugnName) {
        this.plugnName = plugnName;
    }

    public void setType(int type) {
        this.type = type;
    }
}
