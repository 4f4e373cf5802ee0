package com.norlatro.layout.constant;

/**
 * Base hot-fix version of this build. Numeric text: SettingFragment compares it with the stored
 * patch version through Double.parseDouble.
 */
public class FixVersionConstants {

    public static final String SDK_VERSION = "1";

    private FixVersionConstants() {
    }
}
