package jet.export.html;

import java.io.IOException;
import java.util.Hashtable;

import jet.bean.HtmlParameter;
import jet.datastream.Communicator;

/**
 * Stand-in for the report engine's page level security information of a result (not the engine):
 * the result file read once, the HTML settings, and the pages of each report of the result that
 * a user may see (the stand-in reports set no page rights, so all of them).
 */
public class HtmlPlsInfoManager
{
	private String resultFile;
	private String exporterUri;
	private Communicator pages = null;
	private HtmlParameter htmlParameters = new HtmlParameter();
	private Hashtable userInfo = null;
	private Hashtable addressTable = new Hashtable();

	public HtmlPlsInfoManager(String resultFile, String exporterUri)
	{
		this.resultFile = resultFile;
		this.exporterUri = exporterUri;
	}

	/** Report name to the numbers (int[]) of its visible pages; none when the result can not be read. */
	public synchronized Hashtable getUserInfo()
	{
		if (userInfo == null)
		{
			Hashtable info = new Hashtable();
			try
			{
				Communicator c = getPagesInfo();
				int[] all = new int[c.getPageNum()];
				for (int i = 0; i < all.length; i++)
					all[i] = i + 1;
				info.put(c.getReportName(), all);
			}
			catch (IOException e)
			{
				return info;
			}
			userInfo = info;
		}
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
