package com.mirevo.security.api;

import com.mirevo.security.api.exception.InvalidResource;

import java.security.acl.Permission;

/**
 * Decides the permissions users have on the elements of one resource (the business-logic
 * elements of a catalog).
 */
public interface AuthorizeManager {
	/**
	 * True when the user may use the element; InvalidResource for an unknown resource.
	 */
	public boolean checkPermission(String user, String element, Permission permission) throws InvalidResource;
}
