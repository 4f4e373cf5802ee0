package com.norlatro.layout.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32-character lower-case hex.
 */
public class Md5Utils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private Md5Utils() {
    }

    /**
     * MD5 of the UTF-8 bytes of text. A null text is digested as the empty string.
     */
    public static String MD5(String text) {
        MessageDigest digest = newDigest();
        byte[] bytes = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
        return toHex(digest.digest(bytes));
    }

    /**
     * MD5 of a file's content.
     */
    public static String getMd5ByFile(File file) throws IOException {
        MessageDigest digest = newDigest();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return toHex(digest.digest());
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime ships MD5.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
