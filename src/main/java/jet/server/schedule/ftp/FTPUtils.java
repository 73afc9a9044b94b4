package jet.server.schedule.ftp;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import jet.cs.CSUtil;
import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;

/**
 * Connects to FTP sites (passive mode, binary files) and gives the local folders files wait in
 * before they are sent.
 */
public class FTPUtils
{
	/** A connection logged in to the site, in the site's folder (made when missing). */
	static FTPClient connect(FTPExporter.ConnInfo site) throws IOException
	{
		FTPClient ftp = new FTPClient();
		ftp.setConnectTimeout(30000);
		ftp.connect(site.getHost(), site.getPort());
		// If any step after the socket opens fails, the connection is closed before the exception
		// goes on, so callers get either a ready client or none.
		try {
			// A successful connect() only opens the socket; the greeting's reply code says whether
			// the server accepts the session.
			if (!FTPReply.isPositiveCompletion(ftp.getReplyCode()))
				throw new IOException("FTP " + site + " refused the connection: " + ftp.getReplyString());
			if (!ftp.login(site.getUser(), site.getPassword()))
				throw new IOException("FTP " + site + ": login failed: " + ftp.getReplyString());
			// Passive mode has the client open each data connection to the server.
			ftp.enterLocalPassiveMode();
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			String path = site.getPath();
			if (path != null && path.trim().length() > 0) {
				// Backslashes count as separators. Empty pieces from leading, trailing or doubled
				// slashes are skipped, so "/out//daily/" enters "out" and then "daily", relative
				// to the login folder.
				String[] dirs = path.replace('\\', '/').split("/");
				for (int i = 0; i < dirs.length; i++) {
					if (dirs[i].length() == 0)
						continue;
					if (!ftp.changeWorkingDirectory(dirs[i])) {
						// A folder that can not be entered is made and then entered; if either
						// step fails, connect fails.
						if (!ftp.makeDirectory(dirs[i]) || !ftp.changeWorkingDirectory(dirs[i]))
							throw new IOException("FTP " + site + ": can not enter " + dirs[i] + ": " + ftp.getReplyString());
					}
				}
			}
			return ftp;
		} catch (IOException e) {
			disconnect(ftp);
			throw e;
		}
	}

	static void disconnect(FTPClient ftp)
	{
		// Errors here are only logged, so a catch or finally block can call this without hiding
		// the first exception.
		if (ftp.isConnected()) {
			try {
				ftp.disconnect();
			} catch (IOException e) {
				ServiceLogger.logError(e, 5);
			}
		}
	}

	/**
	 * Whether the site of the settings ("jrs.ftpHost", "jrs.ftpPort", "jrs.ftpUser",
	 * "jrs.ftpPassword", "jrs.ftpPath") can be logged in to.
	 */
	public static boolean checkValidation(Properties params)
	{
		String host = params.getProperty("jrs.ftpHost");
		if (host == null || host.trim().length() == 0)
			return false;
		// 21 is the fallback port passed to parseInt.
		FTPExporter.ConnInfo site = new FTPExporter.ConnInfo(host.trim(), CSUtil.parseInt(params.getProperty("jrs.ftpPort"),
			21), params.getProperty("jrs.ftpUser"), params.getProperty("jrs.ftpPassword"), params.getProperty("jrs.ftpPath"));
		try {
			FTPClient ftp = connect(site);
			try {
				ftp.logout();
			} finally {
				disconnect(ftp);
			}
			return true;
		} catch (IOException e) {
			// Any failure to connect, log in or enter the folder is logged and reported as false.
			ServiceLogger.logError(e, 3);
			return false;
		}
	}

	/** A new empty folder in the temporary folder of the server. */
	public static String getUniquePath() throws IOException
	{
		String temp = null;
		if (HttpUtil.getHttpRptServer() != null && HttpUtil.getHttpRptServer().getResourceManager() != null)
			temp = HttpUtil.getHttpRptServer().getResourceManager().getTempDir();
		if (temp == null)
			temp = System.getProperty("java.io.tmpdir");
		// The temporary file only reserves a unique name; it is deleted so a folder of that name
		// can be made in its place.
		File f = new File(SchdTools.createTempFile(temp, "ftp", ".dir"));
		f.delete();
		if (!f.mkdirs())
			throw new IOException("Can not make the folder " + f);
		return f.getPath();
	}
}
