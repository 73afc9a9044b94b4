/*
 * Answers per format with either a single file name as a String or, for HTML, PDF, RTF and XML, a
 * Vector of names; toHttpQueryString renders the whole list as one string.
 */
package jet.server.api;

import java.io.Serializable;
import java.util.Vector;

/**
 * The files a result was exported to, by format.
 */
public interface ExportedFileList extends Serializable
{
	public abstract String getRSTFilename();

	public abstract Vector getHTMLFilenameList();

	public abstract Vector getPDFFilename();

	public abstract String getTEXTFilename();

	public abstract String getExcelFilename();

	public abstract String getPSFilename();

	public abstract Vector getRTFFilenameList();

	public abstract Vector getXMLFilenameList();

	public abstract String toHttpQueryString();
}
