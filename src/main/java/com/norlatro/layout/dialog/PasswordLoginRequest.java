/*
 * Logs in with an account and password. requestUserInfo encrypts the password with encrypt and
 * sends the result with the inherited captchaToken and scene. encrypt reads a hex key string from
 * MMKV, turns it into a 16-byte AES key and returns the ciphertext as Base64. A key string of any
 * length other than 32 makes encrypt throw an IOException, and that happens before ApiClient is
 * called.
 */
package com.norlatro.layout.dialog;

import android.content.Context;
import android.util.Base64;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.net.ApiClient;
import com.norlatro.layout.util.MmkvHelper;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 账号密码登录；密码用服务端下发的 AES 参数（"String_VIPARA_General_Super"）加密后发送。
 */
public class PasswordLoginRequest extends LoginPresenter {
    private final String account;
    private final String password;

    public PasswordLoginRequest(Context context, String account, String password) {
        super(context);
        this.account = account;
        this.password = password;
    }

    @Override
    public ResultWrapper<UserInfo> requestUserInfo() throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException {
        return ApiClient.loginByPassword(new TypeToken<ResultWrapper<UserInfo>>() {
        }.getType(), account, encrypt(password), captchaToken, scene);
    }

    /**
     * AES/ECB/PKCS5Padding with the hex key from the server, as Base64.
     */
    public static String encrypt(String text) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        String hexKey = MmkvHelper.getInstance().decodeString("String_VIPARA_General_Super");
        // 32 hex characters make 16 bytes, which is the AES-128 key size.
        if (hexKey.length() != 32) {
            throw new IOException("no AES parameters");
        }
        byte[] key = new byte[16];
        for (int i = 0; i < key.length; i++) {
            // Each byte comes from two hex characters: for i = 2 the substring is characters 4 and
            // 5. For example, "1f" parses to 31. The cast wraps values above 127, so "ff" becomes
            // the byte -1.
            key[i] = (byte) Integer.parseInt(hexKey.substring(i * 2, i * 2 + 2), 16);
        }
        // ECB mode takes no IV, so the key alone initialises the cipher.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        // The UTF-8 bytes of the text are encrypted. NO_WRAP keeps the Base64 output on one line
        // with no trailing newline.
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
