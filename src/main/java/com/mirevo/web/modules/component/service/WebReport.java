package com.mirevo.web.modules.component.service;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.universe.JetUUniverse;

/**
 * A report opened for the web client: its catalog, and the key the catalog is registered under.
 */
public interface WebReport {
	public JetUUniverse getCatalog();

	/**
	 * The key the catalog is registered under in the catalog manager.
	 */
	public CatalogKey getCatalogID();
}
