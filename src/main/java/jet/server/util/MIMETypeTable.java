package jet.server.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.exception.UnknownMIMEType;

/**
 * Maps file extensions to MIME types. The table is kept as properties, one
 * ".extension=type" line an extension, in bin/content-type.properties of the report home.
 */
public class MIMETypeTable
{
	private static final String DEFAULT_TYPE = "application/octet-stream";

	private static final String[][] DEFAULTS = {
		{ ".cat", "application/x-jrcatalog" },
		{ ".cls", "application/x-jrreport" },
		{ ".clx", "application/x-jrreport" },
		{ ".wls", "application/x-jrreport" },
		{ ".htm", "text/html" },
		{ ".html", "text/html" },
		{ ".txt", "text/plain" },
		{ ".csv", "text/csv" },
		{ ".xml", "text/xml" },
		{ ".css", "text/css" },
		{ ".js", "application/javascript" },
		{ ".pdf", "application/pdf" },
		{ ".rtf", "application/rtf" },
		{ ".ps", "application/postscript" },
		{ ".xls", "application/vnd.ms-excel" },
		{ ".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" },
		{ ".gif", "image/gif" },
		{ ".jpg", "image/jpeg" },
		{ ".jpeg", "image/jpeg" },
		{ ".png", "image/png" },
		{ ".zip", "application/zip" },
		{ ".jar", "application/java-archive" }
	};

	private Properties types = new Properties();

	private MIMETypeTable()
	{
	}

	/**
	 * Reads a table from its properties.
	 */
	public MIMETypeTable(InputStream in) throws IOException
	{
		types.load(in);
	}

	public static MIMETypeTable getDefaultMIMETypeTable()
	{
		MIMETypeTable table = new MIMETypeTable();
		for (int i = 0; i < DEFAULTS.length; i++)
			table.types.setProperty(DEFAULTS[i][0], DEFAULTS[i][1]);
		return table;
	}

	public void save(OutputStream out) throws IOException
	{
		types.store(out, "MIME types by file extension");
	}

	/**
	 * The type of an extension, such as ".pdf", in any case; application/octet-stream for an
	 * extension the table does not hold.
	 */
	public String getMimeType(String ext)
	{
		if (ext == null)
			return DEFAULT_TYPE;
		String type = types.getProperty(ext.toLowerCase());
		return type == null ? DEFAULT_TYPE : type;
	}

	/**
	 * The extensions, such as ".cat", that have the MIME type; null for a type the table does not hold.
	 */
	public String[] getExts(String mimeType)
	{
		Vector exts = new Vector();
		for (Enumeration e = types.propertyNames(); e.hasMoreElements();)
		{
			String ext = (String)e.nextElement();
			if (types.getProperty(ext).equalsIgnoreCase(mimeType))
				exts.addElement(ext);
		}
		if (exts.size() == 0)
			return null;
		String[] ret = new String[exts.size()];
		exts.copyInto(ret);
		return ret;
	}

	/**
	 * Whether the file name's extension has the MIME type.
	 * @throws UnknownMIMEType when the table holds no extension of that type
	 */
	public boolean mimeCheck(String mimeType, String fileName) throws UnknownMIMEType
	{
		if (mimeType == null || fileName == null)
			return false;
		if (!types.containsValue(mimeType))
			throw new UnknownMIMEType(mimeType);
		int idx = fileName.lastIndexOf('.');
		if (idx < 0)
			return false;
		return mimeType.equalsIgnoreCase(types.getProperty(fileName.substring(idx).toLowerCase()));
	}
}
