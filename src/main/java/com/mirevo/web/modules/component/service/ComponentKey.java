package com.mirevo.web.modules.component.service;

import java.io.Serializable;

/**
 * The key of a component of an open report: its path in the report ("report/instance name").
 * Keys of the same path are equal.
 */
public final class ComponentKey implements Serializable {
	private static final long serialVersionUID = -3036418218447713356L;

	private String path;

	/**
	 * The path must not be null: equals and hashCode call it directly.
	 */
	public ComponentKey(String path) {
		this.path = path;
	}

	public boolean equals(Object obj) {
		return obj instanceof ComponentKey && path.equals(((ComponentKey) obj).path);
	}

	public int hashCode() {
		return path.hashCode();
	}

	public String toString() {
		return path;
	}
}
