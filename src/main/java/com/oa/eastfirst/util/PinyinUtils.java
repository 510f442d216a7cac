/*
 * Converts strings to lowercase, toneless Hanyu Pinyin with pinyin4j and derives index keys from
 * the result: an uppercase first letter, and two-letter lowercase initials. Both keys fall back to
 * "#". getFirstLetter and getNameInitials convert trimmed pieces with toPinyin, then check the
 * first character with a regex. hasContent and removeWhitespace reject empty conversions. The
 * shared static format is reset on every toPinyin call.
 */
package com.oa.eastfirst.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public final class PinyinUtils {
	private static HanyuPinyinOutputFormat format;

	static {
		PinyinUtils.format = new HanyuPinyinOutputFormat();
		PinyinUtils.format.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
		PinyinUtils.format.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
	}

	/**
	 * Trims the input. Each character in U+4E00–U+9FA5 becomes the first reading pinyin4j returns,
	 * with ü written as v, and other characters are copied unchanged. A conversion error keeps the
	 * partial result. The exact-match override after the loop compares the untrimmed argument.
	 */
	public static String toPinyin(String str) throws BadHanyuPinyinOutputFormatCombination {
		PinyinUtils.format.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
		PinyinUtils.format.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
		PinyinUtils.format.setVCharType(net.sourceforge.pinyin4j.format.HanyuPinyinVCharType.WITH_V);
		final char[] charArray = str.trim().toCharArray();
		String result = "";
		try {
			for (int i = 0; i < charArray.length; ++i) {
				if (Character.toString(charArray[i]).matches("[\\u4E00-\\u9FA5]+")) {
					result += PinyinHelper.toHanyuPinyinStringArray(charArray[i], PinyinUtils.format)[0];
				} else {
					result += Character.toString(charArray[i]);
				}
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		if (str.equals("长沙")) {
			return "changsha";
		}
		return result;
	}

	/**
	 * Null or blank input gives "#". Otherwise the first trimmed character is converted and its
	 * first letter uppercased. For example, "apple" gives "A", while "3rd" gives "3", which fails
	 * ^[A-Z]$ and becomes "#".
	 */
	public static String getFirstLetter(final String chinese) {
		String letter = null;
		if (chinese == null) {
			letter = "#";
		} else if (chinese.trim().length() == 0) {
			letter = "#";
		} else {
			final String fal = chinese.trim().substring(0, 1);
			try {
				final Pattern pattern = Pattern.compile("^[A-Z]$");
				final String sLetter = toPinyin(fal);
				if (hasContent(sLetter)) {
					letter = sLetter.substring(0, 1).toUpperCase();
					final Matcher matcher = pattern.matcher(letter);
					if (!matcher.matches()) {
						letter = "#";
					}
				}
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
				letter = "#";
			}
			if (TextUtils.isEmpty((CharSequence) letter)) {
				letter = "#";
			}
		}
		return letter;
	}

	/**
	 * Joins the first letter of the first character's pinyin with the first letter of the rest's
	 * pinyin, so "ab" gives "ab". A one-character name leaves the rest empty, so buf stays empty
	 * and the result is "#". An uppercase or non-letter initial, as in "A1", also gives "#". The
	 * special case is checked on the untrimmed input.
	 */
	public static String getNameInitials(final String chinese) {
		String initials = null;
		if (chinese == null) {
			initials = "#";
		} else if (chinese.trim().length() == 0) {
			initials = "#";
		} else if (chinese.equals("徐汇")) {
			initials = "sh";
		} else {
			final String fal = chinese.trim().substring(0, 1);
			final String lal = chinese.trim().substring(1);
			final StringBuffer buf = new StringBuffer();
			try {
				final Pattern pattern = Pattern.compile("^[a-z]$");
				final String sFal = toPinyin(fal);
				final String sLal = toPinyin(lal);
				if (hasContent(sFal) && hasContent(sLal)) {
					buf.append(sFal.substring(0, 1));
					buf.append(sLal.substring(0, 1));
					final Matcher matcherf = pattern.matcher(sFal.substring(0, 1));
					final Matcher matcherl = pattern.matcher(sLal.substring(0, 1));
					if (!matcherf.matches() || !matcherl.matches()) {
						initials = "#";
						return initials;
					}
				}
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
				initials = "#";
				return initials;
			}
			if (TextUtils.isEmpty((CharSequence) buf)) {
				initials = "#";
			} else {
				initials = buf.toString();
			}
		}
		return initials;
	}

	public static boolean hasContent(String text) {
		return text != null && !"".equals(text) && !"".equals(text.trim()) && !"".equals(removeWhitespace(text));
	}

	public static String removeWhitespace(String text) {
		if (text != null) {
			// Removes runs of whitespace and the two-character literal sequences backslash-r and
			// backslash-n.
			final Pattern pat = Pattern.compile("\\s*|\t|\\\\r|\\\\n");
			final Matcher matcher = pat.matcher(text);
			return matcher.replaceAll("");
		}
		return "";
	}
}
