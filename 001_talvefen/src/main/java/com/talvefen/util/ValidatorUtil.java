/*
 * Checks a candidate login name against four anchored patterns: a 32-character hex token, an email
 * address, an eleven-digit mobile number starting with 1, and a digit id of one to eighteen
 * digits. Each check returns false for null instead of throwing.
 */
package com.talvefen.util;

import java.util.regex.Pattern;

/**
 * The forms a login name can take; UserInfoServiceImpl tries them in this order.
 */
public class ValidatorUtil {

	private static final Pattern TOKEN = Pattern.compile("^[0-9a-fA-F]{32}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");
	/**
	 * An eleven-digit number starting with 1 matches both MOBILE and USER_DIGIT, so the order in
	 * which the checks are tried decides which form it counts as.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	/**
	 * At most eighteen digits keeps every match below Long.MAX_VALUE, which has nineteen digits,
	 * so a matching name always parses as a long.
	 */
	private static final Pattern USER_DIGIT = Pattern.compile("^\\d{1,18}$");

	public static boolean token_check(String str) {
		return str != null && TOKEN.matcher(str).matches();
	}

	public static boolean email_check(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}

	public static boolean mobile_check(String str) {
		return str != null && MOBILE.matcher(str).matches();
	}

	public static boolean user_digit_check(String str) {
		return str != null && USER_DIGIT.matcher(str).matches();
	}
}
