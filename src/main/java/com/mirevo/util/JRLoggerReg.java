package com.mirevo.util;

/**
 * Registers the logs of the web client on a web server that reaches the report server over RMI.
 */
public final class JRLoggerReg {

	/**
	 * Holds only the static registerRMI; never instantiated.
	 */
	private JRLoggerReg() {
	}

	/**
	 * Called once by a web server of a remote report server. JDLog and JRLog write through this
	 * JVM's own ServiceLogger, which needs no report server, so there is nothing to join: the
	 * client's trace level is set on jet.log.JRLogger by the caller.
	 */
	public static void registerRMI() {
	}
}
