/*
 * Gathers the SDK's crypto helpers. It signs text with SHA-256 and RSA, using a private key given
 * as Base64 PKCS#8 text. It builds a secret key string from two ConfigKeys parts and a decrypted
 * constant, and passes four reversible encrypt and decrypt calls straight to EncryptUtil. sign and
 * getSecretKey turn any failure into a null return, while loadPrivateKey and the EncryptUtil
 * wrappers let their checked exceptions reach the caller.
 */
package com.dranolix.gamesdk.manager.crypto;

import android.util.Base64;

import com.dranolix.gamesdk.utils.EncryptUtil;
import com.dranolix.gamesdk.utils.IOUtils;
import com.dranolix.gamesdk.utils.ViewContentUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class CryptoHelper {

	/**
	 * Sign a string by a given private key
	 * 
	 * @param content
	 *            content to be sign
	 * @param privateKeystrKey
	 *            private key string
	 * @return signed value, with base64 encode
	 */
	public static String sign(String content, String privateKeystrKey) {
		try {
			// The key string must be the Base64 text of a PKCS#8-encoded RSA key; a null key
			// string throws here, the catch below takes it, and the method returns null.
			PrivateKey priKey = loadPrivateKey(new ByteArrayInputStream(privateKeystrKey.getBytes()));

			Signature signature = Signature.getInstance("SHA256WithRSA");
			signature.initSign(priKey);
			// The content is hashed as UTF-8 bytes, so a verifier must use the same encoding of
			// the same text.
			signature.update(content.getBytes("UTF-8"));
			byte[] signed = signature.sign();

			// Base64.DEFAULT inserts line breaks into the encoded output, so the returned
			// signature text may contain newlines.
			byte[] base64Signed = Base64.encode(signed, Base64.DEFAULT);

			return new String(base64Signed);
		} catch (Exception e) {
			/** silent **/
		}
		// Reached after any exception in the block, such as a malformed key or null content, so
		// callers must check for null.
		return null;
	}

	/**
	 * Load the private key from the key file
	 * 
	 * @param keyFile
	 *            file input stream
	 * @return loaded private key, use for signing
	 */
	public static PrivateKey loadPrivateKey(InputStream keyFile) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
		if (keyFile == null)
			return null;

		KeyFactory kf = KeyFactory.getInstance("RSA");

		// The whole stream is read into memory and then Base64-decoded, so the stream must hold
		// the text form of the key, not raw DER bytes.
		byte[] encodedKey = IOUtils.toByteArray(keyFile);

		byte[] keyBytes = Base64.decode(encodedKey, Base64.DEFAULT);

		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
		return kf.generatePrivate(keySpec);
	}
	
	/**
	 * 拼接并返回密钥，失败时返回null
	 */
	public static String getSecretKey() {
		try {
			return ConfigKeys.keyPrefix + ConfigKeys.keySuffix + ViewContentUtil.decrypt("1dfe14597699dbce1c197f33a6683545c0028680b4856fcf94420928924a4bd5");
		} catch (Exception e) {
			// Any exception from the decrypt call or from reading the key parts gives null rather
			// than a partial key.
			return null;
		}
	}
	
	/**
	 * 用可逆加密算法进行解密
	 * @param cipher 加密文
	 */
	public static String decrypt(String cipher) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
		IllegalBlockSizeException, NoSuchPaddingException {
		// Unlike sign, this and the other EncryptUtil pass-throughs below catch nothing, so each
		// checked exception reaches the caller unchanged.
		return EncryptUtil.decrypt(cipher);
	}
	
	/**
	 * 用可逆加密算法进行全部接口的解密
	 * @param cipher 加密文
	 */
	public static String decryptAllInterface(String cipher) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
		BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		return EncryptUtil.decryptAllInterface(cipher);
	}

	/**
	 * 用可逆加密算法进行加密
	 * @param plain 明文
	 */
	public static String encrypt(String plain) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
		BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		return EncryptUtil.encrypt(plain);
	}

	/**
	 * 用可逆加密算法进行全部接口的加密
	 * @param plain 明文
	 */
	public static String encryptAllInterface(String plain) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
		BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		return EncryptUtil.encryptAllInterface(plain);
	}

}
