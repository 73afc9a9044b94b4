package jet.web.dhtml;

/**
 * A report set that runs in the background (on demand): its ID, its on-demand ID and the page it
 * shows with the page count (-1 while not known), which its sheet reports as its pages are fetched.
 */
public class RunTimeReportInfo
{
	private String rptSetId;
	private String ondemandId;
	private String rptId = null;
	private int curPageNum = 0;
	/**
	 * -1 until the sheet reports a page count.
	 */
	private int totalPageNum = -1;

	public RunTimeReportInfo(String rptSetId, String ondemandId)
	{
		this.rptSetId = rptSetId;
		this.ondemandId = ondemandId;
	}

	public String getRptSetId()
	{
		return rptSetId;
	}

	public String getOndemandId()
	{
		return ondemandId;
	}

	/**
	 * The report, page and count are replaced together under the object's lock. Each getter takes
	 * the same lock, so it reads the latest value written.
	 */
	public synchronized void notifyRefreshPageNumber(String rptSetId, String rptId, int curPageNum, int totalPageNum)
	{
		this.rptId = rptId;
		this.curPageNum = curPageNum;
		this.totalPageNum = totalPageNum;
	}

	public synchronized int getCurPageNum()
	{
		return curPageNum;
	}

	public synchronized int getTotalPageNum()
	{
		return totalPageNum;
	}
}
