package com.mirevo.api.objectmanager;

/**
 * A resource asked of the object manager: what it depends on goes in, the loaded object comes out.
 */
public interface ResourceWrapper {
	/**
	 * Put these before the wrapper goes to ObjectManager.get.
	 */
	public void putDependentInfo(String name, Object value);

	/**
	 * The loaded object, or null before the object manager has filled it.
	 */
	public Object getObject();
}
