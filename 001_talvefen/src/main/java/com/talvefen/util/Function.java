package com.talvefen.util;

public class Function {

	/**
	 * Upper-case hex of each byte with a space between, e.g. "10 0C 00".
	 */
	public static String bytesToHexStringWithEmpty(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			// A space goes only between bytes, so there is no trailing space and an empty array
			// gives "".
			if (sb.length() > 0) {
				sb.append(' ');
			}
			// %02X keeps the leading zero, so 0x0C prints as "0C", not "C".
			sb.append(String.format("%02X", b));
		}
		return sb.toString();
	}
}
