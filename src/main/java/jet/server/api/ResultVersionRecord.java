package jet.server.api;

import java.util.Hashtable;

/**
 * One version of a report result.
 */
public interface ResultVersionRecord extends VersionRecord
{
	public abstract ResultFiles getAllResultFiles();

	/**
	 * Unlike getAllResultFiles, this returns a Hashtable.
	 */
	public abstract Hashtable getAllReportResultFiles();
}
