package jet.export.html;

import java.io.IOException;
import java.util.Hashtable;

import jet.bean.HtmlParameter;
import jet.datastream.Communicator;

/**
 * Stand-in for the report engine's page level security information of a result (not the engine):
 * the result file read once, the HTML settings, and the users' page rights (the stand-in reports
 * define none).
 */
public class HtmlPlsInfoManager
{
	private String resultFile;
	private String exporterUri;
	private Communicator pages = null;
	private HtmlParameter htmlParameters = new HtmlParameter();
	private Hashtable userInfo = new Hashtable();
	private Hashtable addressTable = new Hashtable();

	public HtmlPlsInfoManager(String resultFile, String exporterUri)
	{
		this.resultFile = resultFile;
		this.exporterUri = exporterUri;
	}

	public Hashtable getUserInfo()
	{
		return userInfo;
	}

	public HtmlParameter getHtmlParameters()
	{
		return htmlParameters;
	}

	/** The pages of the result file. */
	public synchronized Communicator getPagesInfo() throws IOException
	{
		if (pages == null)
			pages = Communicator.load(resultFile);
		return pages;
	}

	/** The links of the pages to other pages (none), keyed by target. */
	public Hashtable getAddressTable()
	{
		return addressTable;
	}
}
