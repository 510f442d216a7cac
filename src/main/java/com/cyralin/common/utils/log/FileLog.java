/*
 * Appends timestamped log entries, with optional stack traces, to text files in a Debug folder
 * under ObjectCache's cache directory. Each log overload passes into writeLog, which builds one
 * entry and hands it to writeToFile. Nothing is written or deleted unless ObjectCache reports that
 * it is enabled.
 */
package com.cyralin.common.utils.log;

import android.text.TextUtils;

import com.cyralin.common.utils.cache.ObjectCache;
import com.cyralin.common.utils.date.DateUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

public class FileLog {

	private static String LINE_SEPARATOR = "\r\n";

	private static String DEBUG_DIR = "/Debug/";
	private static String DEFAULT_FILE_NAME = "local_log.txt";

	/**
	 * Overloads without a file name write to DEFAULT_FILE_NAME.
	 */
	public static void log(String tag, String message) {
		writeLog(tag, message, null, DEFAULT_FILE_NAME);
	}

	public static void log(String tag, Throwable tr) {
		writeLog(tag, null, tr, DEFAULT_FILE_NAME);
	}

	public static void log(String tag, String message, String fileName) {
		writeLog(tag, message, null, fileName);
	}

	public static void log(String tag, Throwable tr, String fileName) {
		writeLog(tag, null, tr, fileName);
	}

	/**
	 * The entry layout is timestamp, "----", "tag:", then the message and a CRLF, then any stack
	 * traces, then a closing CRLF. An empty tag or message is simply left out.
	 */
	public static void writeLog(String tag, String message, Throwable tr, String fileName) {
		StringBuffer sb = new StringBuffer();
		sb.append(DateUtils.getDateTime() + "----");

		if (!TextUtils.isEmpty(tag)) {
			sb.append(tag + ":");
		}

		if (!TextUtils.isEmpty(message)) {
			sb.append(message + LINE_SEPARATOR);
		}

		if (tr != null) {
			String error = null;
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			tr.printStackTrace(pw);
			// Also print the stack traces of the whole cause chain
			Throwable cause = tr.getCause();
			while (cause != null) {
				cause.printStackTrace(pw);
				cause = cause.getCause();
			}
			// Closing flushes the PrintWriter, so the StringWriter holds all the trace text before
			// toString.
			pw.close();
			error = sw.toString();
			sb.append(error);
		}

		// The trailing CRLF leaves a blank line after a message, which separates entries in the
		// file.
		sb.append(LINE_SEPARATOR);
		writeToFile(sb.toString(), fileName);
	}

	public static void writeToFile(String context, String fileName) {
		// An empty file name drops the entry without any error.
		if (ObjectCache.isEnabled() && !TextUtils.isEmpty(fileName)) {
			String cacheDir = ObjectCache.getCacheDir();

			// The Debug folder is created on demand before the write, so the first log does not
			// depend on it already existing.
			File dir = new File(cacheDir + DEBUG_DIR);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			ObjectCache.writeFile(cacheDir + DEBUG_DIR + fileName, context, true);
		}
	}

	/**
	 * Removes the named log file if it is present. When ObjectCache is disabled, the call does
	 * nothing.
	 */
	public static void deleteLog(String fileName) {
		if (ObjectCache.isEnabled()) {
			String cacheDir = ObjectCache.getCacheDir();
			File file = new File(cacheDir + DEBUG_DIR + fileName);
			if (file.exists()) {
				file.delete();
			}
		}
	}
}
