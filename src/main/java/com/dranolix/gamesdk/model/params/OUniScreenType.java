package com.dranolix.gamesdk.model.params;

/**
 * Screen orientation values of the ScreenType config key.
 */
public class OUniScreenType {

    /** Landscape; also the default when ScreenType is not configured. */
    public static final int SCREEN_LAND = 1;

    private OUniScreenType() {
    }
}
