package jet.server.schedule.ftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import jet.cs.CSUtil;

/**
 * One FTP output of a publish task: the sites it sends to, the formats (FTPFormatInfo), and the
 * local folder the files are written into before they are sent. The site of the settings is
 * "jrs.ftpHost", "jrs.ftpPort" (21), "jrs.ftpUser", "jrs.ftpPassword" and "jrs.ftpPath" (the
 * folder on the site); a bursting group sends to the sites of its recipients instead.
 */
public class FTPExporter
{
	/** A site: host, port, login and folder. */
	public static class ConnInfo
	{
		private String host;
		private int port;
		private String user;
		private String password;
		private String path;

		public ConnInfo(String host, int port, String user, String password, String path)
		{
			this.host = host;
			this.port = port <= 0 ? 21 : port;
			this.user = user == null || user.length() == 0 ? "anonymous" : user;
			this.password = password == null ? "" : password;
			this.path = path;
		}

		public String getHost() { return host; }
		public int getPort() { return port; }
		public String getUser() { return user; }
		public String getPassword() { return password; }
		public String getPath() { return path; }

		public String toString()
		{
			return "ftp://" + user + "@" + host + ":" + port + (path == null ? "" : "/" + path);
		}
	}

	private Vector sites = new Vector();
	private FTPFormatInfo fmtInfo;
	private String localPath = null;

	public FTPExporter(Properties props)
	{
		fmtInfo = new FTPFormatInfo(props);
		String host = props.getProperty("jrs.ftpHost");
		if (host != null && host.trim().length() > 0)
			sites.addElement(new ConnInfo(host.trim(), CSUtil.parseInt(props.getProperty("jrs.ftpPort"), 21),
				props.getProperty("jrs.ftpUser"), props.getProperty("jrs.ftpPassword"), props.getProperty("jrs.ftpPath")));
	}

	public FTPFormatInfo getFmtInfo()
	{
		return fmtInfo;
	}

	public String getLocalPath()
	{
		return localPath;
	}

	public void setLocalPath(String localPath)
	{
		this.localPath = localPath;
	}

	public ConnInfo getConnInfo(int i)
	{
		return (ConnInfo)sites.elementAt(i);
	}

	public void clearSites()
	{
		sites.removeAllElements();
	}

	/** Adds the site of a URL "ftp://user:password@host:port/folder". */
	public void addSiteFromURL(String url) throws MalformedURLException
	{
		String u = url.trim();
		if (!u.toLowerCase().startsWith("ftp://"))
			throw new MalformedURLException("Not an FTP URL: " + url);
		String rest = u.substring("ftp://".length());
		String user = null;
		String password = null;
		int at = rest.lastIndexOf('@');
		if (at >= 0) {
			String login = rest.substring(0, at);
			rest = rest.substring(at + 1);
			int colon = login.indexOf(':');
			user = colon < 0 ? login : login.substring(0, colon);
			password = colon < 0 ? null : login.substring(colon + 1);
		}
		String path = null;
		int slash = rest.indexOf('/');
		if (slash >= 0) {
			path = rest.substring(slash + 1);
			rest = rest.substring(0, slash);
		}
		int port = 21;
		int colon = rest.indexOf(':');
		if (colon >= 0) {
			port = CSUtil.parseInt(rest.substring(colon + 1), -1);
			rest = rest.substring(0, colon);
			if (port <= 0)
				throw new MalformedURLException("Bad port in " + url);
		}
		if (rest.length() == 0)
			throw new MalformedURLException("No host in " + url);
		sites.addElement(new ConnInfo(rest, port, user, password, path));
	}

	/** Sends every file of the local folder to every site. */
	public void upload() throws IOException
	{
		File[] files = localPath == null ? null : new File(localPath).listFiles();
		if (files == null)
			return;
		for (int s = 0; s < sites.size(); s++)
			upload(getConnInfo(s), files);
	}

	private static void upload(ConnInfo site, File[] files) throws IOException
	{
		FTPClient ftp = FTPUtils.connect(site);
		try {
			for (int i = 0; i < files.length; i++) {
				if (!files[i].isFile())
					continue;
				InputStream in = new FileInputStream(files[i]);
				try {
					if (!ftp.storeFile(files[i].getName(), in))
						throw new IOException("FTP " + site + ": can not store " + files[i].getName() + ": "
							+ ftp.getReplyString());
				} finally {
					in.close();
				}
			}
			ftp.logout();
		} finally {
			FTPUtils.disconnect(ftp);
		}
	}

	public String toString()
	{
		return sites.toString();
	}
}
