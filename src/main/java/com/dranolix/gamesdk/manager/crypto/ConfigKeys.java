package com.dranolix.gamesdk.manager.crypto;

/**
 * The fixed parts of the secret key CryptoHelper.getSecretKey joins. The third part cannot be
 * decoded in this build, so getSecretKey answers null and these parts carry no value.
 */
class ConfigKeys {
    static final String keyPrefix = "";
    static final String keySuffix = "";

    private ConfigKeys() {
    }
}
