/*
 * Encrypts and decrypts strings with DES, using the fixed key constant. encrypt returns Base64
 * text of the ciphertext, and decrypt reverses that and decodes the bytes as UTF-8. Any failure in
 * either direction is logged and returned as null.
 */
package app.common;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密解密工具类
 *
 */

public class DesCipher {

	// 密钥：最少8位
	public static final String desKey = "YOUR_DES_KEY";
	/**
	 * Used to turn the key into bytes and to decode the decrypted bytes.
	 */
	public static final String charsetName = "UTF-8";

	/**
	 * 解密
	 */
	public static String decrypt(String data) {

		try {
			SecureRandom sr = new SecureRandom();
			// DESKeySpec uses the first 8 bytes of the key and throws if there are fewer.
			DESKeySpec dks = new DESKeySpec(desKey.getBytes(charsetName));
			SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
			SecretKey key = skf.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, key, sr);
			// Input must be Base64; malformed text or a wrong key ends in the catch block below.
			byte[] b = Base64.decode(data, Base64.DEFAULT);
			byte[] pasByte = cipher.doFinal(b);
			String result = new String(pasByte, Charset.forName(charsetName));
			return result;

		} catch (Throwable e) {
			e.printStackTrace();
		}

		// Reached only after an exception, so null always means decryption failed.
		return null;
	}

	/**
	 * 加密
	 */
	public static String encrypt(String data) {
		try {
			SecureRandom sr = new SecureRandom();
			DESKeySpec dks = new DESKeySpec(desKey.getBytes(charsetName));
			SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
			SecretKey key = skf.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, key, sr);

			// A null input is encrypted as the empty string instead of failing.
			byte b[] = cipher.doFinal((data != null ? data : "").getBytes());
			// Base64.DEFAULT adds line breaks to the output, and decrypt's Base64.DEFAULT decoding
			// accepts them.
			byte[] enByte = Base64.encode(b, Base64.DEFAULT);
			String result = new String(enByte, Charset.forName(charsetName));

			return result;
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return null;
	}

}
