package com.dranolix.gamesdk.utils;

import java.security.GeneralSecurityException;

/**
 * Decoder of the view-content cipher texts. This build carries no key for them, so every cipher
 * text is rejected the way an unknown one is; callers treat the failure as "no value".
 */
public class ViewContentUtil {

    private ViewContentUtil() {
    }

    /**
     * Always throws: no cipher text can be decoded without the key.
     */
    public static String decrypt(String cipherText) throws GeneralSecurityException {
        throw new GeneralSecurityException("unknown cipher text");
    }
}
