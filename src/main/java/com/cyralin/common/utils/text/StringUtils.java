/*
 * Validates user input (contacts, phone numbers, passwords, numeric codes, nicknames), edits URL
 * query strings, detects Chinese characters and converts them to pinyin, parses numbers leniently,
 * and provides small string helpers. The check methods report results through StringCode and build
 * on checkLength.
 */
package com.cyralin.common.utils.text;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.lang.Character.UnicodeBlock;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class StringUtils {

	private static final String PHONE_1 = "15500000001";
	private static final String PHONE_2 = "15500000002";
	private static final String PHONE_3 = "15500000003";
	private static final String PHONE_4 = "15500000004";
    private static final String ARTICLE_URL = "http://mini.example/mobile/151211060730721.html";
	
	private static List<String> PHONE_LIST = new ArrayList<String>();
	
	static {
		PHONE_LIST.add(PHONE_1);
		PHONE_LIST.add(PHONE_2);
		PHONE_LIST.add(PHONE_3);
		PHONE_LIST.add(PHONE_4);
	}
	/**
	 * Whitespace-only text and the word "null" in any case, once trimmed, also count as empty. For
	 * example, " NULL " returns true.
	 */
	public static boolean isEmptyOrNull(String str) {
		return (null == str) || "".equalsIgnoreCase(str.trim())
				|| "null".equalsIgnoreCase(str.trim());
	}

	/**
	 * An all-digit string is accepted at any length. Other input must match the email pattern or,
	 * failing that, the mobile pattern.
	 */
	public static boolean isValidContact(String str) {
		if (TextUtils.isEmpty(str)) {
			return false;
		} else if (TextUtils.isDigitsOnly(str)) {
			return true;
		} else {
			Pattern p = Pattern
					.compile("^([a-zA-Z0-9_\\.\\-])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$");
			if (p.matcher(str).matches()) {
				return true;
			} else {
				// The mobile pattern takes 11 digits, such as "13812345678": a 13x, 15x, 18x,
				// 145/147 or 170/176/177/178 prefix, followed by 8 digits.
				p = Pattern.compile("^((1[3,5,8][0-9])|(14[5,7])|(17[0,6,7,8]))\\d{8}$");
				if (p.matcher(str).matches()) {
					return true;
				} else {
					return false;
				}
			}
		}
	}

	public static boolean isPhoneNumber(String str) {
		boolean isvalid = false;
		String expression = "^((1[3,5,8][0-9])|(14[5,7])|(17[0,6,7,8]))\\d{8}$";
		CharSequence inputStr = str;
		Pattern pattern = Pattern.compile(expression);

		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isvalid = true;
		}
		return isvalid;
	}

	/**
	 * checkLength yields NULL, LONG, SHORT or BETWEEN. The other check methods map a passing
	 * result to RIGHT or a failing one to ERROR.
	 */
	public enum StringCode {
		NULL, ERROR, PHONE, LONG, SHORT, BETWEEN, RIGHT
	}

	/**
	 * The long test runs before the short test, so if minLength exceeds maxLength, an over-long
	 * string reports LONG.
	 */
	public static StringCode checkLength(String str, int minLength,
			int maxLength) {
		StringCode code = StringCode.BETWEEN;
		if (TextUtils.isEmpty(str)) {
			code = StringCode.NULL;
		} else if (str.length() > maxLength) {
			code = StringCode.LONG;
		} else if (str.length() < minLength) {
			code = StringCode.SHORT;
		} else {
			code = StringCode.BETWEEN;
		}
		return code;
	}

	public static boolean isValidPassword(String str) {
		// The whole string must be 6 to 12 characters, each drawn from the allowed class. A null
		// argument makes matcher throw.
		Pattern p = Pattern.compile("^([a-zA-Z0-9]|[.,?:!$&_%*+-=@#]){6,12}$");
		return p.matcher(str).matches();
	}

	public static StringCode checkPhone(String str) {
		StringCode code = StringCode.ERROR;
		if (TextUtils.isEmpty(str)) {
			code = StringCode.NULL;
		} else if (StringUtils.isPhoneNumber(str) ) {
			code = StringCode.RIGHT;
		} else {
			code = StringCode.ERROR;
		}
		return code;
	}

	/**
	 * A valid code returns BETWEEN rather than RIGHT, because the result of checkLength is passed
	 * straight through. Wrong-length digit strings give SHORT or LONG.
	 */
	public static StringCode checkSixDigitCode(String str) {
		StringCode code = StringCode.ERROR;
		if (TextUtils.isEmpty(str)) {
			code = StringCode.NULL;
		} else if (!TextUtils.isDigitsOnly(str)) {
			code = StringCode.ERROR;
		} else {
			code = StringUtils.checkLength(str, 6, 6);
		}
		return code;
	}

	public static StringCode checkPassword(String str) {
		StringCode code = checkLength(str, 6, 12);
		if (code == StringCode.BETWEEN) {
			// Only the plain space character is rejected here; tabs and other whitespace are not
			// checked.
			if (str.contains(" ")) {
				code = StringCode.ERROR;
			} else {
				if (containsChinese(str)) {
					code = StringCode.ERROR;
				} else {
					code = StringCode.RIGHT;
				}
			}
		}
		return code;
	}

	public static StringCode checkNickname(String str) {
		StringCode code = StringCode.ERROR;
		if (TextUtils.isEmpty(str)) {
			code = StringCode.NULL;
		} else if (TextUtils.isEmpty(str.trim())) {
			code = StringCode.ERROR;
		} else {
			code = StringUtils.checkLength(str, 2, 11);
			if (StringCode.BETWEEN == code) {
				code = StringCode.RIGHT;
			}
		}
		return code;
	}

	private static boolean isChineseChar(char c) {
		UnicodeBlock block = UnicodeBlock.of(c);
		// The blocks include general punctuation and full-width forms, so characters such as curly
		// quotes or full-width letters also count as Chinese.
		return block == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| block == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| block == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| block == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
				|| block == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| block == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
				|| block == UnicodeBlock.GENERAL_PUNCTUATION;
	}

	public static String stripQuery(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}

		String delQueryUrl = url;
		if (url.contains("?")) {
			// Everything from the first "?" onward is removed; a URL without "?" is returned
			// unchanged.
			delQueryUrl = url.substring(0, url.indexOf("?"));
		}

		return delQueryUrl;
	}

	public static String appendQuery(String url, String condition) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}

		if (TextUtils.isEmpty(condition)) {
			return url;
		}

		String appendQueryUrl = "";
		// Example: "a?x=1" with "y=2" becomes "a?x=1&y=2". "a?" becomes "a?y=2", and "a" becomes
		// "a?y=2".
		if (!url.contains("?")) {
			appendQueryUrl = url + "?" + condition;
		} else {
			if (url.endsWith("?")) {
				appendQueryUrl = url + condition;
			} else {
				appendQueryUrl = url + "&" + condition;
			}
		}

		return appendQueryUrl;
	}

	public static boolean containsChinese(String str) {
		boolean flag = false;
		// A null argument throws on toCharArray.
		char[] ch = str.toCharArray();
		for (int i = 0; i < ch.length; i++) {
			char c = ch[i];
			if (isChineseChar(c)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	// Maps each digit to a fixed substitute character
	public static String replaceDigits(String str) {
		// None of the substitute letters is a digit, so later replacements never touch earlier
		// output. For example, "2019" becomes "AHB9".
		return str.replaceAll("0", "H").replaceAll("1", "B")
				.replaceAll("2", "A").replaceAll("3", "3").replaceAll("4", "F")
				.replaceAll("5", "G").replaceAll("6", "6").replaceAll("7", "P")
				.replaceAll("8", "X").replaceAll("9", "9");
	}

	// Converts Chinese characters to pinyin, leaving other characters as they are
	public static String toPinyin(String str) {
		char[] chars = str.toCharArray();
		String[] pinyinArray = new String[chars.length];
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		String result = "";
		try {
			for (char i : chars) {
				// Only the basic CJK range U+4E00 to U+9FA5 is converted, and for characters with
				// several readings only the first is used.
				boolean matches = String.valueOf(i).matches("[\\u4E00-\\u9FA5]+");
				if (matches) {
					pinyinArray = PinyinHelper.toHanyuPinyinStringArray(i, format);
					result = result + pinyinArray[0];
				} else
					result = result + String.valueOf(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Null, non-numeric and out-of-range input all give 0, which cannot be told apart from a real
	 * "0".
	 */
	public static int toIntSafe(String content) {
		int value = 0;
		try {
			value = Integer.parseInt(content);
		} catch (Exception e) {
			value = 0;
		}

		return value;
	}

	public static long toLongSafe(String content) {
		long value = 0;
		try {
			value = Long.parseLong(content);
		} catch (Exception e) {
			value = 0;
		}
		return value;
	}

	/**
	 * Boolean.parseBoolean does not throw. It gives true only for "true", ignoring case.
	 */
	public static boolean toBooleanSafe(String content) {
		boolean value = false;
		try {
			value = Boolean.parseBoolean(content);
		} catch (Exception e) {
			value = false;
		}
		return value;
	}

	public static String bytesToString(byte[] b, String encoding) {
		if (b == null) {
			return null;
		}

		try {
			// A null or unsupported encoding name falls back to the platform default charset.
			return (encoding == null) ? new String(b) : new String(b, encoding);
		} catch (UnsupportedEncodingException e) {
		}
		return new String(b);
	}
	
	public static String insertAt(String destStr , int insertPos , String insertObj) {
	    // insertPos is 1-based: the text goes before the insertPos-th character. For example,
	    // ("abcd", 2, "X") gives "aXbcd". A position of 0 throws.
	    return destStr.substring(0, insertPos - 1) + insertObj + destStr.substring(insertPos - 1, destStr.length());
	}
	
	public static String substringBefore(String str, String separator) {
        int pos = str.indexOf(separator);
        // When the separator is absent, the whole string is returned.
        return pos != -1 ? str.substring(0, pos) : str;
    }
	
	public static String concat(String... strings) {
	    // Null elements are skipped. The result stays null when there are no arguments or all of
	    // them are null.
	    String result = null;
	    for (int i = 0; i < strings.length; i++) {
	        if (strings[i] != null) {
	            result = result == null ? strings[i] : (result += strings[i]);
	        }
	    }
        return result;
	}
	
	public static boolean isAsciiLetter(int writing_char) {
		// Only ASCII A-Z (65-90) and a-z (97-122) qualify.
		return 65 <= writing_char && writing_char <= 90 || 97 <= writing_char
				&& writing_char <= 122;
	}

	public static boolean isAsciiLetter(char writing_char) {
		return isAsciiLetter((int) writing_char);
	}

	
	public static String formatResString(Context ctx, int resId, String params){
		// The resource text is used as a format string with the single params value substituted.
		String origText = ctx.getString(resId);
		return String.format(origText, params);
	}
	 public static boolean isAllUpperCase(String str) {
	        // The method only looks for lowercase letters, so an empty string or one of only
	        // digits returns true.
	        for (int i = 0; i < str.length(); i++) {
	            if (Character.isLowerCase(str.charAt(i))) {
	                return false;
	            }
	        }
	        return true;
	    }
}
