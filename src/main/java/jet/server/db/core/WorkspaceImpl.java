/*
 * Builds a workspace and its databases from a workspace element: each database child becomes a
 * DatabaseImpl that reads its own element. The databases are then found by position or by name,
 * ignoring case.
 */
package jet.server.db.core;

import jet.server.api.db.Database;
import jet.server.api.db.Databases;
import jet.server.api.db.Workspace;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A workspace (realm) and its databases, as a workspace element of dbconfig.xml describes them:
 * <pre>
 * &lt;workspace name="..."&gt;&lt;database name="..."&gt;&lt;driver&gt;...&lt;/driver&gt;&lt;url&gt;...&lt;/url&gt;...&lt;/database&gt;&lt;/workspace&gt;
 * </pre>
 */
public class WorkspaceImpl extends AbstractDBObject implements Workspace {

	private static final long serialVersionUID = -5420170416376962787L;

	private DatabasesImpl databaseList = new DatabasesImpl();

	public WorkspaceImpl() {
	}

	public WorkspaceImpl(String name) {
		super(name);
	}

	protected void buildFrom(Element elem) {
		setName(elem.getAttribute("name"));
		// Only element children whose tag is "database", ignoring case, are read; text and other
		// elements are skipped.
		NodeList nl = elem.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node node = nl.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE
					&& "database".equalsIgnoreCase(((Element) node).getTagName())) {
				// The database reads its settings from its own element before it is appended, and
				// a later element with the same name replaces an earlier one.
				DatabaseImpl db = new DatabaseImpl(this, ((Element) node).getAttribute("name"));
				db.buildFrom((Element) node);
				append(db);
			}
		}
	}

	public Databases databases() {
		return databaseList;
	}

	public Database databases(int index) {
		return (Database) databaseList.get(index);
	}

	public Database databases(String name) {
		// Unknown names give null.
		return (Database) databaseList.get(name);
	}

	public void append(Database database) {
		databaseList.append(database);
	}

	/**
	 * Removes the database from the list; it is not closed here.
	 */
	public void remove(Database database) {
		// Removal goes by name, so whichever held database has that name, ignoring case, is
		// dropped.
		databaseList.remove(database.getName());
	}
}
