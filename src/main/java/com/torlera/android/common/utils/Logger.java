/*
 * Provides the short aliases e and print, which forward to logError, logObjectError and logTagged.
 * All six named logging methods have empty bodies, so every call returns without output.
 */
package com.torlera.android.common.utils;

public class Logger {
	public static void logObject(Object object, String tag) {
	}

	public static void logMessage(String message) {
	}

	public static void logTagged(String tag, String message) {
	}

	public static void logObjectError(Object object, String tag) {
	}
	
	public static void logError(String tag, String message) {
	}
	
	public static void logWarning(String tag, String message) {
	}

	public static void e(String tag, String message) {
		logError(tag, message);
	}

	public static void e(Object object, String tag) {
		logObjectError(object, tag);
	}

	public static void print(String tag, String message) {
		logTagged(tag, message);
	}
}
