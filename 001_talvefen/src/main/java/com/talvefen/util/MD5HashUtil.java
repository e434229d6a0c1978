package com.talvefen.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5HashUtil {

	/**
	 * Prefixed to every password before hashing; PropChange sets it from the setting password_version.
	 */
	public static volatile String PASSWORD_VERSION = "";

	/**
	 * Lower-case hex MD5 of PASSWORD_VERSION followed by the password.
	 */
	public static String getPassword(String password) throws NoSuchAlgorithmException {
		byte[] digest = MessageDigest.getInstance("MD5").digest((PASSWORD_VERSION + password).getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// %02x pads each byte to two digits, so the 16-byte digest always gives 32 characters.
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
