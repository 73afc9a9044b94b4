package com.mirevo.web.modules.component.service.util.filter;

import com.mirevo.web.modules.component.service.ComponentKey;

/**
 * A filter control of a report: the component whose selected values filter the data, known by
 * its key.
 */
public class FilterCtrl {
	private ComponentKey key;

	public FilterCtrl(ComponentKey key) {
		// Controls built on equal keys, meaning the same path, point to the same component.
		this.key = key;
	}

	public ComponentKey getKey() {
		return key;
	}
}
