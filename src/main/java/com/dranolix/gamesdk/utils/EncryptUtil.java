package com.dranolix.gamesdk.utils;

import android.util.Base64;

import com.dranolix.gamesdk.constants.OUniConstants;
import com.norlatro.layout.util.MmkvHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encryption of request data: AES/CBC/PKCS5Padding with a fresh random IV put in front
 * of the cipher bytes, the whole as Base64 (no line breaks). The key is the hex AES key the server
 * gave the game, kept in the MMKV store: String_VIPARA_Info for single requests and
 * String_VIPARA_All for all-interface data, each falling back to String_VIPARA_General_Super.
 * Without any stored key the text is only Base64-encoded, and decrypt then undoes just that.
 */
public class EncryptUtil {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int BLOCK = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    private EncryptUtil() {
    }

    public static String encrypt(String plain) throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        return encrypt(plain, key(OUniConstants.String_VIPARA_Info));
    }

    public static String decrypt(String cipher) throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        return decrypt(cipher, key(OUniConstants.String_VIPARA_Info));
    }

    public static String encryptAllInterface(String plain) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        return encrypt(plain, key(OUniConstants.String_VIPARA_All));
    }

    public static String decryptAllInterface(String cipher) throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        return decrypt(cipher, key(OUniConstants.String_VIPARA_All));
    }

    private static String encrypt(String plain, byte[] key) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        if (plain == null) {
            return null;
        }
        byte[] bytes = plain.getBytes("UTF-8");
        if (key == null) {
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        }
        byte[] iv = new byte[BLOCK];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] sealed = cipher.doFinal(bytes);
        byte[] out = new byte[BLOCK + sealed.length];
        System.arraycopy(iv, 0, out, 0, BLOCK);
        System.arraycopy(sealed, 0, out, BLOCK, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    private static String decrypt(String text, byte[] key) throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        if (text == null) {
            return null;
        }
        byte[] data;
        try {
            data = Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new IOException("cipher text is not Base64", e);
        }
        if (key == null) {
            return new String(data, "UTF-8");
        }
        // The IV block plus at least one cipher block, in whole blocks.
        if (data.length < 2 * BLOCK || data.length % BLOCK != 0) {
            throw new IllegalBlockSizeException("cipher text has " + data.length + " bytes");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                new IvParameterSpec(Arrays.copyOfRange(data, 0, BLOCK)));
        return new String(cipher.doFinal(data, BLOCK, data.length - BLOCK), "UTF-8");
    }

    /**
     * The stored key of that name, else the general one; null when neither is a hex AES key.
     */
    private static byte[] key(String name) {
        byte[] key = hexKey(stored(name));
        return key != null ? key : hexKey(stored(OUniConstants.String_VIPARA_General_Super));
    }

    private static String stored(String name) {
        try {
            return MmkvHelper.getInstance().decodeString(name);
        } catch (RuntimeException e) {
            // The store is not open yet (MixSDK.onAppCreate has not run).
            return null;
        }
    }

    private static byte[] hexKey(String hex) {
        if (hex == null) {
            return null;
        }
        hex = hex.trim();
        if ((hex.length() != 32 && hex.length() != 48 && hex.length() != 64) || !hex.matches("[0-9a-fA-F]+")) {
            return null;
        }
        byte[] key = new byte[hex.length() / 2];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return key;
    }
}
