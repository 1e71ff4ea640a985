/*
 * Converts strings to lowercase hexadecimal text and back, through a shared instance that is
 * created on first use.
 */
package app.reader;

import java.math.BigInteger;

public class HexCodec {
	public static final char[] HEX_DIGITS =
			"0123456789abcdef".toCharArray();
	public static HexCodec instance = null;

	public static HexCodec getInstance() {
		if (instance == null) {
			instance = new HexCodec();
		}
		return instance;
	}

	private String toHex(byte[] bytes) {
		char[] encoded = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF turns negative bytes into 0..255; the high nibble picks the first
			// digit, so byte -1 becomes 255 and then "ff".
			int currentByte = bytes[i] & 0xFF;
			encoded[i * 2] = HEX_DIGITS[currentByte >>> 4];
			encoded[i * 2 + 1] = HEX_DIGITS[currentByte & 0x0F];
		}
		return new String(encoded);
	}

	public String encode(String value) {
		if (value == null) {
			throw null;
		}

		return toHex(value.getBytes());
	}

	public String decode(String encoded) {
		String result = null;

		try {
			byte[] raw = new BigInteger(encoded, 16).toByteArray();
			// BigInteger drops leading zero bytes and may add a sign byte, so the bytes are
			// right-aligned into half as many bytes as there are digits; e.g. "0041" gives raw
			// {0x41}, which is copied to {0, 0x41}. Empty or malformed input throws and yields
			// null.
			byte[] bytes = new byte[(encoded.length() + 1) / 2];
			int n = Math.min(raw.length, bytes.length);
			System.arraycopy(raw, raw.length - n, bytes, bytes.length - n, n);
			String temp = new String(bytes);
			result = new String(temp.getBytes("UTF-8"), "UTF-8");
		} catch (Exception e) {
			// invalid input yields null
		}

		return result;
	}
}
