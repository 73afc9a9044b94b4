package jet.export.html;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import jet.bean.HtmlParameter;
import jet.datastream.Communicator;

/**
 * Stand-in for the report engine's page level security information of a result (not the engine):
 * the result file read once, the HTML settings, and the pages of the result that each user, role
 * or group may see.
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

	/**
	 * User, role or group name to the numbers (int[]) of the pages it may see, read from the page
	 * rights beside the result file (its name with ".pgn", as jet.security.PageACL writes them);
	 * none when the result has none.
	 */
	public synchronized Hashtable getUserInfo()
	{
		if (userInfo == null)
		{
			Hashtable info = new Hashtable();
			int dot = resultFile.lastIndexOf('.');
			String rights = (dot > resultFile.lastIndexOf(File.separatorChar) ? resultFile.substring(0, dot) : resultFile) + ".pgn";
			Properties props = new Properties();
			try
			{
				FileInputStream in = new FileInputStream(rights);
				try
				{
					props.load(in);
				}
				finally
				{
					in.close();
				}
			}
			catch (IOException e)
			{
				return info;
			}
			for (Enumeration e = props.keys(); e.hasMoreElements();)
			{
				String name = (String)e.nextElement();
				StringTokenizer st = new StringTokenizer(props.getProperty(name), ",");
				int[] p = new int[st.countTokens()];
				for (int i = 0; i < p.length; i++)
					p[i] = Integer.parseInt(st.nextToken().trim());
				info.put(name, p);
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
