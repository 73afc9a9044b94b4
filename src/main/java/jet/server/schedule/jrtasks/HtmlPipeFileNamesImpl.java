package jet.server.schedule.jrtasks;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The page files of a finished HTML pipeline, as they are kept for the viewers (in the cluster
 * too): all pages are written, so a viewer may refresh at will.
 */
public class HtmlPipeFileNamesImpl implements HtmlPipeFileNames, Serializable
{
	/**
	 * A fixed serialVersionUID lets copies sent across the cluster read back after compatible
	 * changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private boolean local;
	private String runName;
	private String runPort;
	/**
	 * Keys are Integer page numbers, values are file names; getFilename looks pages up with an
	 * Integer.
	 */
	private HashMap fileNames;
	private String lastPage;
	private boolean refreshed = false;
	private boolean sharedTemp = false;
	private String tempPath = null;
	private String htmDir = null;

	/**
	 * @param local whether the pages are in this server
	 * @param runName the server the pages were written on
	 * @param runPort its port
	 * @param fileNames the page files by page number
	 * @param lastPage the file of the last page
	 */
	public HtmlPipeFileNamesImpl(boolean local, String runName, String runPort, HashMap fileNames, String lastPage)
	{
		this.local = local;
		this.runName = runName;
		this.runPort = runPort;
		// A null map becomes an empty one, so getFilename needs no null check; a map that is given
		// is kept, not copied.
		this.fileNames = fileNames == null ? new HashMap() : fileNames;
		this.lastPage = lastPage;
	}

	public void setTempPaths(boolean sharedTemp, String tempPath, String htmDir)
	{
		this.sharedTemp = sharedTemp;
		this.tempPath = tempPath;
		this.htmDir = htmDir;
	}

	public boolean isLocal()
	{
		return local;
	}

	public String getRunName()
	{
		return runName;
	}

	public String getRunPort()
	{
		return runPort;
	}

	public boolean isSharedTemp()
	{
		return sharedTemp;
	}

	public String getTempPath()
	{
		return tempPath;
	}

	public String getHtmDir()
	{
		return htmDir;
	}

	public String getFilename(int page)
	{
		// Page 0 or below gives the last page; a page that is not in the map gives null.
		if (page <= 0)
			return lastPage;
		return (String)fileNames.get(new Integer(page));
	}

	public boolean canAutoRefresh()
	{
		// Always true, since every page is written before this object is made.
		return true;
	}

	public boolean isHtmlPipeLine()
	{
		return true;
	}

	public void setRefreshed(boolean refreshed)
	{
		this.refreshed = refreshed;
	}
}
