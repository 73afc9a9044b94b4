package jet.server.intf.version;

import java.io.InputStream;

/**
 * Gives the html pages of a result version with page level security: only the pages the user may
 * see are exported, page by page, and kept beside the result in the history directory.
 */
public interface PlsResultManager {
	public InputStream getHtmlPage(String report, String path, int pageNumber) throws Exception;

	public String getHtmlPageFileName(String report, String path, int pageNumber) throws Exception;
}
