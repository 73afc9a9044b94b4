/*
 * Decides which files count as reports of a catalog. A report is a regular file lying in the same
 * directory as the catalog file, whose name the MIME table accepts as "application/x-jrreport".
 * getRptFiles lists that directory, and the two isRptBelongsToCat variants test one name or one
 * real path; all three go through isReport.
 */
package jet.server.resource;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import jet.server.api.exception.UnknownMIMEType;
import jet.server.util.MIMETypeTable;

/**
 * The reports of a catalog in the legacy resource tree: the report files lying beside the
 * catalog file.
 */
public class JRptUtil
{
	/**
	 * @return the names of the report files in the catalog's directory
	 */
	public static Vector getRptFiles(File catFile, MIMETypeTable mimeTable) throws IOException
	{
		Vector names = new Vector();
		File dir = catFile.getAbsoluteFile().getParentFile();
		// list() gives null when dir is no directory or cannot be read, and a missing parent gives
		// null too; both end in the IOException.
		String[] files = dir == null ? null : dir.list();
		if(files == null)
			throw new IOException("Cannot list " + dir);
		for(int i = 0; i < files.length; i++)
		{
			if(isReport(files[i], mimeTable) && new File(dir, files[i]).isFile())
				names.addElement(files[i]);
		}
		return names;
	}

	public static boolean isRptBelongsToCat(File catFile, String rptName, MIMETypeTable mimeTable)
	{
		// A name holding '/' or the separator is refused, so new File(dir, rptName) cannot reach
		// into another directory.
		if(catFile == null || rptName == null || rptName.indexOf('/') != -1 || rptName.indexOf(File.separatorChar) != -1)
			return false;
		File dir = catFile.getAbsoluteFile().getParentFile();
		return dir != null && isReport(rptName, mimeTable) && new File(dir, rptName).isFile();
	}

	public static boolean isRptBelongsToCat(String catRealPath, String rptRealPath, MIMETypeTable mimeTable)
	{
		if(catRealPath == null || rptRealPath == null)
			return false;
		File rpt = new File(rptRealPath).getAbsoluteFile();
		File catDir = new File(catRealPath).getAbsoluteFile().getParentFile();
		// Parents are compared as absolute files: with catalog "/a/cat" the report "/a/r" passes,
		// but "/a/b/r" fails since its parent is "/a/b".
		return catDir != null && catDir.equals(rpt.getParentFile()) && isReport(rpt.getName(), mimeTable) && rpt.isFile();
	}

	private static boolean isReport(String name, MIMETypeTable mimeTable)
	{
		try
		{
			return mimeTable.mimeCheck("application/x-jrreport", name);
		}
		catch(UnknownMIMEType e)
		{
			// A name of unknown MIME type counts as no report rather than failing the caller.
			return false;
		}
	}
}
