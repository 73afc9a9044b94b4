/*
 * Failure type for custom field management, built from a message or a wrapped exception.
 */
package jet.server.api.admin.cfg.custom;

import jet.JSException;

public class CustomFieldManageException extends JSException{
	public CustomFieldManageException(String message) {
		super(message);
	}

	public CustomFieldManageException(Exception e) {
		super(e);
	}
}
