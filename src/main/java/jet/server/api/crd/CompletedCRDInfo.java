package jet.server.api.crd;

import java.io.Serializable;
import java.util.Date;

/**
 * A completed run of a cached result query: the query it ran (its CRDInfo), when it started and
 * completed, and whether it succeeded.
 */
public class CompletedCRDInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	private CRDInfo crdInfo;

	/**
	 * 0 until setId is called.
	 */
	private int id;

	/**
	 * startTime and completedTime stay null until they are set.
	 */
	private Date startTime;

	private Date completedTime;

	/**
	 * false until setSuccess is called.
	 */
	private boolean success;

	public CompletedCRDInfo(CRDInfo crdInfo)
	{
		// The CRDInfo is kept as given, null included.
		this.crdInfo = crdInfo;
	}

	public CRDInfo getCrdInfo()
	{
		return crdInfo;
	}

	/**
	 * The catalog of the query.
	 */
	public String getCatalogPath()
	{
		// Gives null, not a NullPointerException, when built with a null CRDInfo.
		return crdInfo == null ? null : crdInfo.getCatalogPath();
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public Date getStartTime()
	{
		return startTime;
	}

	public void setStartTime(Date startTime)
	{
		this.startTime = startTime;
	}

	public Date getCompletedTime()
	{
		return completedTime;
	}

	public void setCompletedTime(Date completedTime)
	{
		this.completedTime = completedTime;
	}

	public boolean isSuccess()
	{
		return success;
	}

	public void setSuccess(boolean success)
	{
		this.success = success;
	}
}
