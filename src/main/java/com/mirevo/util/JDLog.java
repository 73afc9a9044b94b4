package com.mirevo.util;

import java.io.PrintWriter;
import java.io.StringWriter;

import jet.server.log.ServiceLogger;

/**
 * The log of the DHTML pages and the web client. Errors go to the server's error log and traces
 * to its debug log, at the level given (1 the most important); numeric messages are server
 * message codes.
 */
public final class JDLog {

	private JDLog() {
	}

	public static boolean isError(int level) {
		return ServiceLogger.isLoggable(2, level);
	}

	public static boolean isTrace(int level) {
		return ServiceLogger.isLoggable(4, level);
	}

	public static void error(int level, String msg) {
		ServiceLogger.logError(msg, level);
	}

	public static void error(int level, int code) {
		ServiceLogger.logError(code, level);
	}

	/**
	 * arg fills the message of the server code.
	 */
	public static void error(int level, int code, Object arg) {
		ServiceLogger.logError(code, arg, level);
	}

	public static void error(int level, Throwable t) {
		ServiceLogger.logError(t, level);
	}

	/**
	 * The message and the stack trace as one entry; a null message logs the trace alone.
	 */
	public static void error(int level, String msg, Throwable t) {
		if (msg == null)
			ServiceLogger.logError(t, level);
		else
			ServiceLogger.logError(msg + "\n" + toText(t), level);
	}

	public static void trace(int level, String msg) {
		ServiceLogger.logDebug(msg, level);
	}

	public static void trace(int level, int code, Object arg) {
		ServiceLogger.logDebug(code, arg, level);
	}

	public static void trace(int level, Throwable t) {
		// Checks the level first, so the stack trace text is built only when it will be logged.
		if (isTrace(level))
			ServiceLogger.logDebug(toText(t), level);
	}

	/**
	 * The full stack trace, causes included, without the trailing line break. A null throwable
	 * throws NullPointerException.
	 */
	static String toText(Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		pw.flush();
		return sw.toString().trim();
	}
}
