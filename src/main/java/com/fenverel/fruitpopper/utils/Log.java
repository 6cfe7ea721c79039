package com.fenverel.fruitpopper.utils;

/**
 * If LOGGING is true, simply print log results to console.
 */
public final class Log {

	/**
	 * Constant switch: set it to false and every log call prints nothing.
	 */
	private static final boolean LOGGING = true;

	public static void log(String log) {
		if (LOGGING == true) {
			System.out.println(log);
		}
	}
}
