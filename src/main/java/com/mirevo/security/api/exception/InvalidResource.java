package com.mirevo.security.api.exception;

/**
 * Thrown when a permission is asked of a resource the security service does not know.
 */
public class InvalidResource extends Exception {
	private static final long serialVersionUID = -1822938817005362148L;

	/**
	 * The message names the resource and, for a read failure, its cause.
	 */
	public InvalidResource(String message) {
		super(message);
	}
}
