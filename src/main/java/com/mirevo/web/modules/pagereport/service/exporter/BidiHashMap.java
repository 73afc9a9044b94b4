package com.mirevo.web.modules.pagereport.service.exporter;

import java.util.HashMap;
import java.util.Map;

/**
 * A two-way map of the objects an export rendered: key to object and object to key.
 */
public class BidiHashMap {
	private HashMap koMap = new HashMap();
	private HashMap okMap = new HashMap();

	/**
	 * Maps the key and the object to each other, in the place of what either was mapped to.
	 */
	public synchronized void put(Object key, Object obj) {
		// Old pairs of either side are removed first, so each key and each object stays in one
		// pair only: put(1, a) then put(2, a) leaves only 2 and a.
		Object oldObj = koMap.remove(key);
		if (oldObj != null)
			okMap.remove(oldObj);
		Object oldKey = okMap.remove(obj);
		if (oldKey != null)
			koMap.remove(oldKey);
		koMap.put(key, obj);
		okMap.put(obj, key);
	}

	/**
	 * Key to object.
	 */
	public Map getKOMap() {
		// These are the live maps. Changing one directly breaks the pairing, and reading it does
		// not lock against put.
		return koMap;
	}

	/**
	 * Object to key.
	 */
	public Map getOKMap() {
		return okMap;
	}
}
