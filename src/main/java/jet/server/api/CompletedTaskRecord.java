/*
 * Exposes one finished task through read-only getters only; being Serializable, the record can be
 * passed as a whole.
 */
package jet.server.api;

import java.io.Serializable;
import java.util.Date;

/**
 * A record of the completed task table.
 */
public interface CompletedTaskRecord extends Serializable
{
	public abstract String getTaskID();

	public abstract String getCatalogFile();

	public abstract String getReportFile();

	public abstract String getParamFile();

	public abstract String getResults();

	public abstract Date getCompletedTime();

	public abstract String getSubmitter();

	public abstract boolean isSuccessful();

	public abstract String getErrorMessage();

	public abstract String getTaskClass();

	public abstract String getVersionID();

	public abstract String getCompletedRecordID();

	public abstract int getLaunchType();

	public abstract String getEngineStatus();

	/**
	 * Typed only as Object, so a caller must cast the result to use it.
	 */
	public abstract Object getSuccessInfo();

	public abstract String getTaskName();
}
