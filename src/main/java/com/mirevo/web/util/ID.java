package com.mirevo.web.util;

import java.io.Serializable;

/**
 * The identifier of a process, a channel, a report or a task of the web client. Two IDs are equal
 * when their text is; the text is what crosses to the browser.
 */
public final class ID implements Serializable {
	private static final long serialVersionUID = 2591347652981349823L;

	private String id;

	/**
	 * The text must not be null, since equals and hashCode use it.
	 */
	public ID(String id) {
		this.id = id;
	}

	public boolean equals(Object obj) {
		return obj instanceof ID && id.equals(((ID) obj).id);
	}

	/**
	 * Hashes the text, matching equals, so IDs work as Hashtable keys.
	 */
	public int hashCode() {
		return id.hashCode();
	}

	public String toString() {
		return id;
	}
}
