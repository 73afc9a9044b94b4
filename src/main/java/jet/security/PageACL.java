package jet.security;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

import jet.cs.jacl.BaseUser;
import jet.cs.jacl.SecurityData;

/**
 * The page-level security of a report result: for each user, role or group, the numbers of the
 * pages it may see.
 */
public class PageACL {
	private Hashtable pages;

	/**
	 * pages maps a user, role or group name to its visible page numbers (an int[]).
	 */
	public PageACL(Hashtable pages) {
		// A null table becomes empty, so every user then gets no pages. A given table is kept as
		// is, not copied.
		this.pages = pages == null ? new Hashtable() : pages;
	}

	/**
	 * The page numbers a user may see, his own and those of his roles and groups, in order; none
	 * when none of them is listed.
	 */
	public int[] get(String userName, SecurityData securityData) {
		Vector names = new Vector();
		// The user's own name is looked up even when the security data does not know the user.
		names.addElement(userName);
		BaseUser user = userName == null || securityData == null ? null : securityData.getUser(userName);
		if (user != null) {
			names.addAll(user.getParentRoleNames());
			names.addAll(user.getGroupNames());
		}
		// TreeSet sorts and drops duplicates. For example, user {3,1} and role {1,5} give {1,3,5}.
		TreeSet visible = new TreeSet();
		for (int i = 0; i < names.size(); i++) {
			// Null names are skipped because Hashtable.get(null) throws. Every value must be an
			// int[].
			int[] p = names.elementAt(i) == null ? null : (int[]) pages.get(names.elementAt(i));
			for (int j = 0; p != null && j < p.length; j++)
				visible.add(new Integer(p[j]));
		}
		int[] sorted = new int[visible.size()];
		int k = 0;
		for (Iterator it = visible.iterator(); it.hasNext();)
			sorted[k++] = ((Integer) it.next()).intValue();
		return sorted;
	}

	/**
	 * Writes the table as properties: user, role or group name = page numbers separated by commas.
	 */
	public void write(OutputStream out) throws IOException {
		Properties props = new Properties();
		for (Enumeration e = pages.keys(); e.hasMoreElements();) {
			// Every key must be a String.
			String name = (String) e.nextElement();
			int[] p = (int[]) pages.get(name);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < p.length; i++)
				sb.append(i == 0 ? "" : ",").append(p[i]);
			props.setProperty(name, sb.toString());
		}
		try {
			// The stream is closed even when store fails, so the caller must not use out
			// afterwards. Properties writes its entries in no set order.
			props.store(out, "Page-level security");
		} finally {
			out.close();
		}
	}
}
