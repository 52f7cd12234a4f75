/*
 * Hashes a byte array with MessageDigest MD5 and hex-encodes the 16-byte digest.
 */
package com.bellatro.android.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest as 32 lowercase hex characters, safe as a file name.
 */
public final class MD5 {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private MD5() {
	}

	public static String getMD5(byte[] data) {
		byte[] digest;
		try {
			digest = MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		char[] out = new char[digest.length * 2];
		for (int i = 0; i < digest.length; i++) {
			// Each byte gives its high nibble, then its low one. Masking with 0xf after the shift
			// drops sign extension, so byte -1 becomes "ff".
			out[i * 2] = HEX[(digest[i] >> 4) & 0xf];
			out[i * 2 + 1] = HEX[digest[i] & 0xf];
		}
		return new String(out);
	}
}
