package com.mirevo.web;

import java.io.Serializable;
import java.util.Locale;

/**
 * The user of a request as the web client knows it.
 */
public interface UserInfo extends Serializable {
	public String getUserID();

	/**
	 * Never null in UserInfoImpl, which starts with the JVM default locale.
	 */
	public Locale getLocale();

	/**
	 * The identity of the client context that logged the user in.
	 */
	public int getLoginID();
}
