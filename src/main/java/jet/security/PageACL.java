package jet.security;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import jet.cs.jacl.SecurityData;

/**
 * The page-level security of a report result: for each report of the result, the numbers of the
 * pages the user may see.
 */
public class PageACL {
	private Hashtable pages;

	/**
	 * pages maps a report name to its visible page numbers (an int[]).
	 */
	public PageACL(Hashtable pages) {
		this.pages = pages == null ? new Hashtable() : pages;
	}

	/**
	 * The visible page numbers of a report, in order; none when the report is not listed.
	 */
	public int[] get(String reportName, SecurityData securityData) {
		int[] p = reportName == null ? null : (int[]) pages.get(reportName);
		if (p == null)
			return new int[0];
		int[] sorted = (int[]) p.clone();
		Arrays.sort(sorted);
		return sorted;
	}

	/**
	 * Writes the table as properties: report name = page numbers separated by commas.
	 */
	public void write(OutputStream out) throws IOException {
		Properties props = new Properties();
		for (Enumeration e = pages.keys(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			int[] p = (int[]) pages.get(name);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < p.length; i++)
				sb.append(i == 0 ? "" : ",").append(p[i]);
			props.setProperty(name, sb.toString());
		}
		try {
			props.store(out, "Page-level security");
		} finally {
			out.close();
		}
	}
}
