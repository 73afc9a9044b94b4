/*
 * Failure type thrown by every CRDManager operation, built from a message or from a wrapped
 * exception.
 */
package jet.server.api.crd;

import jet.JSException;

public class CRDManageException extends JSException
{
	private static final long serialVersionUID = -6336124810661358289L;

	public CRDManageException(String message)
	{
		super(message);
	}

	public CRDManageException(Exception e)
	{
		super(e);
	}
}
