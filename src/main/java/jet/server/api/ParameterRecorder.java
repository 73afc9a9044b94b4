package jet.server.api;

import org.w3c.dom.Document;

/**
 * Keeps the parameter values each user has used, as XML documents.
 */
public interface ParameterRecorder
{
	public abstract Document getUserParameterRecords(String userName);

	/**
	 * Append, modify and remove each take a whole Document for the named user.
	 */
	public abstract void appendUsedParameter(String userName, Document document);

	public abstract void modifyUsedParameter(String userName, Document document);

	public abstract void removeUsedParameter(String userName, Document document);
}
