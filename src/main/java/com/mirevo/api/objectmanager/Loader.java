package com.mirevo.api.objectmanager;

import java.util.Map;

import jet.JException;

/**
 * Loads the objects of one resource type for the object manager.
 */
public interface Loader {
	/**
	 * The object of the file at path; properties carry what the load depends on.
	 */
	public Object load(String path, Map properties) throws JException;

	/**
	 * The object a caller gets of a loaded one (the object itself when loaded objects are shared).
	 */
	public Object clone(Object loaded);
}
