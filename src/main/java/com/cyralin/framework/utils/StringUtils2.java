/*
 * Static helpers for converting and inspecting strings. The parse and decode helpers catch
 * failures and return a fallback. insertAt, substringBefore and isUpperCase read their string
 * directly and throw on null.
 */
package com.cyralin.framework.utils;

import android.content.Context;

import java.io.UnsupportedEncodingException;

/**
 * 字符串操作类
 */
public class StringUtils2 {

	private static final String TAG = StringUtils2.class.getCanonicalName();

	public static int toInt(String src) {
		int val = 0;
		try {
			// Any failure, such as null, "" or "12.5", returns 0, so a real 0 and bad input look
			// the same.
			val = Integer.parseInt(src);
		} catch (Exception e) {
		}
		return val;
	}

	public static long toLong(String src) {
		long val = 0;
		try {
			val = Long.parseLong(src);
		} catch (Exception e) {
		}
		return val;
	}

	public static boolean toBoolean(String src) {
		boolean val = false;
		try {
			// parseBoolean never throws: only "true" in any letter case gives true, and null gives
			// false.
			val = Boolean.parseBoolean(src);
		} catch (Exception e) {
		}
		return val;
	}

	public static String bytesToString(byte[] bytes, String charsetName) {
		String string = null;
		if (bytes == null) {
			string = null;
		} else if (charsetName == null) {
			string = new String(bytes);
		} else {
			try {
				string = new String(bytes, charsetName);
			} catch (UnsupportedEncodingException e) {
				// An unknown charset name is logged, and the bytes are then decoded with the
				// platform default charset.
				LogUtil.error(TAG, e);
				string = new String(bytes);
			}
		}
		return string;
	}

	/**
	 * 判断字符串是否为空白
	 * @param str
	 * @return 字符串为null或者空白字符(空格、\t、\n、\r)时，返回true
	 */
	public static boolean isBlank(String str) {
		boolean isBlank = false;

		if (str == null || str.length() <= 0) {
			isBlank = true;
		} else {
			for (int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);
				if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
					isBlank = false;
					break;
				}

				// This is reached only while every character so far is a space, tab, CR or LF. "
				// \t" becomes blank at i=1, while " a" breaks at i=1. Other Unicode whitespace
				// counts as non-blank.
				if (i >= str.length() - 1) {
					isBlank = true;
				}

			}
		}
		return isBlank;
	}
	
	/**在指定的位置插入字符串
	 * @param text 原始字符
	 * @param position 插入的位置(从1开始)
	 * @param insert 要插入的字符
	 * @return 新的字符
	 */
	public static String insertAt(String text,int position,String insert){
		String result = null;
		// position is 1-based: insertAt("abc", 2, "X") uses index 1 and gives "aXbc". Position 1
		// prepends, length+1 appends, and 0 throws StringIndexOutOfBoundsException.
		int index = position-1;
		result = text.substring(0,index)+insert+text.substring(index,text.length());
		return result;
	}

	public static String substringBefore(String src, String separator) {
		String result = src;
		int index = src.indexOf(separator);
		// Only the first match counts. With no match, src comes back whole; an empty separator
		// gives "" because indexOf returns 0.
		if (index != -1) {
			result = src.substring(0, index);
		}
		return result;
	}

	public static String concat(String... strings) {
		// Null parts are skipped. If every part is null or none are given, the result is null, not
		// "".
		String result = null;
		for (int i = 0; i < strings.length; i++) {
			if (strings[i] != null) {
				if (result == null) {
					result = strings[i];
				} else {
					result = result + strings[i];
				}
			}
		}
		return result;
	}

	public static boolean isAsciiLetter(int c) {
		// 65–90 and 97–122 are the ASCII codes of A–Z and a–z.
		return (65 <= c && c<=90)||(97<=c&&c<=122);
	}

	public static boolean isAsciiLetter(char c) {
		return isAsciiLetter((int) c);
	}
	
	public static String getFormattedString(Context context, int resId, String arg){
		String template = context.getString(resId);
		return String.format(template, arg);
	}
	
	public static boolean isUpperCase(String str){
		
		boolean isUpperCase = true;
		
		for (int i = 0; i < str.length(); i++) {
			// Only lowercase letters fail, so digits, punctuation and the empty string all return
			// true.
			if(Character.isLowerCase(str.charAt(i))){
				isUpperCase = false;
				break;
			}
		}
		
		return isUpperCase;
	}
	
}
