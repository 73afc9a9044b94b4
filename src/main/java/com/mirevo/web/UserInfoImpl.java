/*
 * Keeps a web-client user's ID, locale, time zone, login ID and named properties. The locale
 * starts as the JVM default until setLocale replaces it.
 */
package com.mirevo.web;

import java.util.Hashtable;
import java.util.Locale;

public class UserInfoImpl implements UserInfo {
	private static final long serialVersionUID = -6106917436436958416L;

	private String userID;
	private Locale locale = Locale.getDefault();
	private String timeZone;
	private Hashtable properties = new Hashtable();
	private int loginID;

	public UserInfoImpl(String userID) {
		this.userID = userID;
	}

	public String getUserID() {
		return userID;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(String language, String country) {
		// A null country becomes an empty one, since the Locale constructor rejects null. For
		// example, setLocale("de", null) gives the locale "de".
		this.locale = new Locale(language, country == null ? "" : country);
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	/**
	 * A null value removes the property.
	 */
	public void setProperty(String name, Object value) {
		if (value == null)
			properties.remove(name);
		else
			properties.put(name, value);
	}

	public int getLoginID() {
		return loginID;
	}

	public void setLoginID(int loginID) {
		this.loginID = loginID;
	}
}
