/*
 * Formats client log lines with a level prefix and hands them to JDLog. Info and trace lines are
 * written only when the flags read at class load allow it; debug, warning and error lines are
 * passed to JDLog without a check here.
 */
package com.mirevo.web.client;

import com.mirevo.util.JDLog;
import com.mirevo.web.WRException;

/**
 * Log util for web client.
 *
 */
public final class Logger {
	
	/**
	 * Computed once when the class loads. Both are public and can be changed later.
	 */
	public static boolean infoEnabled = JDLog.isTrace(5);
	
	public static boolean traceEnabled = JDLog.isTrace(4);
	
	/**
	 * Records information log
	 */
	public static void logI(StringBuilder log) {
		
		logI(log.toString());
	}
	
	/** 
	 * Records trace log
	 */
	public static void logT(StringBuilder log) {
		logT(log.toString());
	}

	/** 
	 * Records debug
	 */
	public static void logD(StringBuilder log) {
		logD(log.toString());
	}
	
	public static void logI(String log) {
		
		if (infoEnabled) {
			StringBuilder builder = new StringBuilder("I-C-");
			builder.append(log);
			JDLog.trace(5, builder.toString());
		}
	}
	
	public static void logT(String log) {
		
		if (traceEnabled) {
			StringBuilder builder = new StringBuilder("T-C-");
			builder.append(log);
			JDLog.trace(4, builder.toString());
		}
	}
	
	public static void logD(String log) {
		
			StringBuilder builder = new StringBuilder("D-C-*-*-*-\n ");
			builder.append(log);
			JDLog.trace(5, builder.toString());
	}
	
	public static void logW(WRException e) {
		StringBuilder builder = new StringBuilder("W-C-*-");
		log(builder, e, false);
	}
	
	public static void logE(WRException e) {
		StringBuilder builder = new StringBuilder("E-C-*-");
		log(builder, e, true);
	}
	
	/**
	 * Logs the error code and the throwing class and method; errors with
	 * the stack trace, warnings with the message.
	 */
	private static void log(StringBuilder builder, WRException e, boolean error) {
		// Frame 0 is where the exception was created. A WRException raised in
		// ClientContext.checkLogin gives "E-C-*-<code>-ClientContext.checkLogin", with the package
		// part stripped from the class name. Errors are logged at level 1 with the exception;
		// warnings at level 3 with the message after a newline.
		StackTraceElement element = e.getStackTrace()[0];
		builder.append(WRException.intToErrString(e.getErrorCode())).append("-");
		
		String cls = element.getClassName();
		int idx = cls.lastIndexOf(".");
		if(idx > 0)
			cls = cls.substring(idx + 1);
		
		builder.append(cls).append(".");
		builder.append(element.getMethodName());
		if (error) {
			JDLog.error(1, builder.toString(), e);
		} else {
			builder.append("\n").append(e.getMessage());
			JDLog.error(3, builder.toString());
		}
	}
}
