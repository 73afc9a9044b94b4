/*
 * Exposes a sheet read-only; its recipient and parameter methods share the signatures of those in
 * BurstingSchemaInfo, and getParamInfosByValueForRecipient can throw RptServerException at sheet
 * level too.
 */
package jet.server.api;

import java.io.Serializable;
import java.util.Vector;

/**
 * One report sheet of a report: its name and its bursting schemas.
 */
public interface ReportSheetInfo extends Serializable
{
	public abstract String getName();

	public abstract boolean isPrecisionSensitive();

	public abstract String[] getFormatStyleGroups();

	public abstract BurstingRecipientInfo getBurstingRecipientInfo();

	public abstract BurstingSchemaInfo[] getBurstingSchemaInfos();

	public abstract boolean isBurstingReport();

	public abstract Vector getParamInfosForRecipient();

	public abstract Vector getParamInfosByValueForRecipient(String recipientName, String paramName, String paramValue) throws RptServerException;
}
