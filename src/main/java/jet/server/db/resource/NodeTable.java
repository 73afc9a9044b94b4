/*
 * Declares the operations on the node table. Rows can be inserted from separate values or from a
 * whole NodeRecord, updated column by column or in groups keyed by record ID, and deleted by ID,
 * by parent or both. It also covers bulk reads of node IDs and listener registration. Writes
 * report success as a boolean; only the linked-catalog lookup declares SQLException.
 */
package jet.server.db.resource;

import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.db.event.RecordEventListener;

public interface NodeTable {
	public boolean addRecord(String name, String creatorName,
			Date createTime, int parentID, byte nodeType, int aclID,
			String description, boolean isEnableLinkedCatalog, String linkedCatalog, boolean isUseInherited, int linkedCatalogID);

	public boolean addRecord(NodeRecord record);

	public boolean updateName(int recordID, String name);

	public boolean updateAcl(int recordID, int aclID);

	public boolean updateDescription(int recordID, String desc);

	public boolean updateNameAndDesc(int recordID, String name, String desc);

	public boolean updateLinkedCatalogProps(int recordID, boolean isEnableLinkedCatalog,
			String linkedCatalog, boolean isUseInherited, int linkedCatalogID);

	public boolean updateForReplace(int recordID, String newName,
			String creatorName, Date createTime, int aclID);

	public boolean deleteRecord(int recordID);

	public boolean deleteRecordByParent(int parentID);

	public boolean deleteRecordAndChildren(int recordID);

	public Hashtable getAllNodeIDWithAclID();

	public boolean deleteAll();

	public Vector getAllNodeIDsByLinkCatalogID(int linkedCatalogID) throws SQLException;

	public void addListener(RecordEventListener l);
}
