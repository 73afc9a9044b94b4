package com.mirevo.web.service;

import com.mirevo.util.JDLog;
import com.mirevo.web.WRException;

/**
 * Log of the web client's services (the server side), in the form of the client's log: "I-S-"
 * information, and warnings and errors with their code and throw site.
 */
public final class Logger {

	/**
	 * Read once when the class loads, so a later change of trace level is not seen unless this
	 * field is set again. logI checks it before building any text.
	 */
	public static boolean infoEnabled = JDLog.isTrace(5);

	public static void logI(String log) {
		if (infoEnabled)
			JDLog.trace(5, "I-S-" + log);
	}

	public static void logW(WRException e) {
		log(new StringBuilder("W-S-*-"), e, false);
	}

	public static void logE(WRException e) {
		log(new StringBuilder("E-S-*-"), e, true);
	}

	private static void log(StringBuilder builder, WRException e, boolean error) {
		// The top frame is where the exception was created, so the log names that class and
		// method.
		StackTraceElement element = e.getStackTrace()[0];
		builder.append(WRException.intToErrString(e.getErrorCode())).append("-");
		String cls = element.getClassName();
		// Keeps only the simple class name: "a.b.C" gives "C".
		int idx = cls.lastIndexOf(".");
		if (idx > 0)
			cls = cls.substring(idx + 1);
		builder.append(cls).append(".").append(element.getMethodName());
		// Errors hand the exception itself to the log; warnings add only its message, on a second
		// line.
		if (error) {
			JDLog.error(1, builder.toString(), e);
		} else {
			builder.append("\n").append(e.getMessage());
			JDLog.error(3, builder.toString());
		}
	}
}
