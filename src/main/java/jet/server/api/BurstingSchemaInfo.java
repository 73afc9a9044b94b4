package jet.server.api;

import java.util.Vector;

/**
 * One bursting schema of a report sheet: its recipients and the parameters they are given.
 */
public interface BurstingSchemaInfo
{
	public abstract String getName();

	public abstract Vector getParamInfosForRecipient();

	/**
	 * Unlike getParamInfosForRecipient, this lookup can fail with RptServerException.
	 */
	public abstract Vector getParamInfosByValueForRecipient(String recipientName, String paramName, String paramValue)
			throws RptServerException;

	public abstract BurstingRecipientInfo getRecipientInfo();
}
