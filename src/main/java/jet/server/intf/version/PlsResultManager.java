package jet.server.intf.version;

import java.io.InputStream;

/**
 * Gives the html pages of a result version with page level security: only the pages the user may
 * see are exported, page by page, and kept beside the result in the history directory. The first
 * argument names that user (SendFileServlet passes the signed-in user): his pages stand in a folder
 * of that name.
 */
public interface PlsResultManager {
	/**
	 * The first argument names the user whose page folder is read; the page is one of the result
	 * at path.
	 */
	public InputStream getHtmlPage(String report, String path, int pageNumber) throws Exception;

	public String getHtmlPageFileName(String report, String path, int pageNumber) throws Exception;
}
