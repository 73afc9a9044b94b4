package com.mirevo.util;

import jet.server.log.ServiceLogger;

/**
 * The log of the report engine and the data service: errors go to the server's error log and
 * traces to its debug log, at the level given (1 the most important).
 */
public final class JRLog {

	private JRLog() {
	}

	public static boolean isError(int level) {
		return ServiceLogger.isLoggable(2, level);
	}

	public static boolean isTrace(int level) {
		return ServiceLogger.isLoggable(4, level);
	}

	public static void error(int level, Throwable t) {
		ServiceLogger.logError(t, level);
	}

	public static void trace(int level, String msg) {
		ServiceLogger.logDebug(msg, level);
	}

	/**
	 * Builds the trace text only when the level is logged, formatted the same way JDLog formats
	 * it.
	 */
	public static void trace(int level, Throwable t) {
		if (isTrace(level))
			ServiceLogger.logDebug(JDLog.toText(t), level);
	}
}
