package jet.dataengine.api.query;

/**
 * Stand-in for the report engine's query run options (not the engine).
 */
public class RawDataQueryOption
{
	private boolean distinct = false;
	private boolean fastPass = false;
	private boolean lazyRun = false;
	private boolean noRecord = false;
	private boolean singleThread = true;
	private int maxRecords = -1;
	private int maxPageNumber = -1;
	private int recordsPerPage = -1;
	private Object engineInfo = null;
	private Object errorListeners = null;
	private boolean useFetchSupportInfo = false;

	public void setDistinct(boolean distinct)
	{
		this.distinct = distinct;
	}

	public void setFastPass(boolean fastPass)
	{
		this.fastPass = fastPass;
	}

	public void setLazyRun(boolean lazyRun)
	{
		this.lazyRun = lazyRun;
	}

	public void setNoRecord(boolean noRecord)
	{
		this.noRecord = noRecord;
	}

	/** Whether the query must give no rows (the user may see none). */
	public boolean isNoRecord()
	{
		return noRecord;
	}

	public void setSingleThread(boolean singleThread)
	{
		this.singleThread = singleThread;
	}

	/** At most this many rows; -1 for no limit. */
	public void setMaxRecords(int maxRecords)
	{
		this.maxRecords = maxRecords;
	}

	public int getMaxRecords()
	{
		return maxRecords;
	}

	public void setMaxPageNumber(int maxPageNumber)
	{
		this.maxPageNumber = maxPageNumber;
	}

	public void setRecordsPerPage(int recordsPerPage)
	{
		this.recordsPerPage = recordsPerPage;
	}

	public void setEngineInfo(Object engineInfo)
	{
		this.engineInfo = engineInfo;
	}

	public void setErrorlisteners(Object errorListeners)
	{
		this.errorListeners = errorListeners;
	}

	/** Whether the JDBC support information of the connection is read before the query runs. */
	public void setUseFetchSupportInfo(boolean useFetchSupportInfo)
	{
		this.useFetchSupportInfo = useFetchSupportInfo;
	}
}
