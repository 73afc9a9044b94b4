/*
 * Holds the columns of one dynamic node as plain fields. The constructor takes them in the same
 * order as DynamicNodeTable.addRecord, and DynamicNodeCache keys records by getName. The name,
 * root, real path, node type, archive-policy flag and deleted flag are set only by the
 * constructor. The ACL id, description, version limit, linked-catalog settings, NLS flag and
 * status have setters.
 */
package jet.server.db.resource;

import java.io.Serializable;

/**
 * A node found under the real path of a folder (dynamic resource), kept in table DYNAMICNODE_5 by
 * its path.
 */
public class DynamicNodeRecord implements Serializable {

	/**
	 * Fixed so that serialized records stay readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1867362441307752880L;

	/**
	 * Never changed after construction, which keeps the key of a record in DynamicNodeCache
	 * stable.
	 */
	private String name;
	private String root;
	private String realPath;
	private byte nodeType;
	private boolean enableArchivePolicy;
	private boolean deleted;
	private int aclID;
	private String description;
	private int maxVersionAmount;
	private boolean enableDefaultLinkedCatalog;
	private String defaultLinkedCatalog;
	private boolean usingInherited;
	private boolean isEnableNLS;
	private byte status;
	/**
	 * Set together with the other linked-catalog fields through setLinkedCatalogProps, never
	 * alone.
	 */
	private int defaultLinkedCatalogID;

	public DynamicNodeRecord(String name, String root, String realPath, byte nodeType,
			boolean enableArchivePolicy, boolean deleted, int aclID, String description,
			int maxVersionAmount, boolean enableDefaultLinkedCatalog, String defaultLinkedCatalog,
			boolean usingInherited, boolean isEnableNLS, byte status, int defaultLinkedCatalogID) {
		this.name = name;
		this.root = root;
		this.realPath = realPath;
		this.nodeType = nodeType;
		this.enableArchivePolicy = enableArchivePolicy;
		this.deleted = deleted;
		this.aclID = aclID;
		this.description = description;
		this.maxVersionAmount = maxVersionAmount;
		this.enableDefaultLinkedCatalog = enableDefaultLinkedCatalog;
		this.defaultLinkedCatalog = defaultLinkedCatalog;
		this.usingInherited = usingInherited;
		this.isEnableNLS = isEnableNLS;
		this.status = status;
		this.defaultLinkedCatalogID = defaultLinkedCatalogID;
	}

	public String getName() {
		return name;
	}

	public String getRoot() {
		return root;
	}

	/**
	 * Getter of realPath; unlike FolderRecord.getRealPath, its name is written getrealPath.
	 */
	public String getrealPath() {
		return realPath;
	}

	public byte getNodeType() {
		return nodeType;
	}

	public boolean isEnableArchivePolicy() {
		return enableArchivePolicy;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public int getAclID() {
		return aclID;
	}

	public void setAclID(int aclID) {
		this.aclID = aclID;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getMaxVersionAmount() {
		return maxVersionAmount;
	}

	public void setMaxVersionAmount(int maxVersionAmount) {
		this.maxVersionAmount = maxVersionAmount;
	}

	public boolean getEnableDefaultLinkedCatalog() {
		return enableDefaultLinkedCatalog;
	}

	public String getDefaultLinkedCatalog() {
		return defaultLinkedCatalog;
	}

	public int getDefaultLinkedCatalogID() {
		return defaultLinkedCatalogID;
	}

	public boolean getUsingInherited() {
		return usingInherited;
	}

	/**
	 * Takes the same four values as DynamicNodeTable.updateLinkedCatalogProps, but in another
	 * order: here the id comes before the inherited flag.
	 */
	public void setLinkedCatalogProps(boolean enableDefaultLinkedCatalog, String defaultLinkedCatalog,
			int defaultLinkedCatalogID, boolean usingInherited) {
		this.enableDefaultLinkedCatalog = enableDefaultLinkedCatalog;
		this.defaultLinkedCatalog = defaultLinkedCatalog;
		this.defaultLinkedCatalogID = defaultLinkedCatalogID;
		this.usingInherited = usingInherited;
	}

	public boolean isEnableNLS() {
		return isEnableNLS;
	}

	public void setIsEnableNLS(boolean isEnableNLS) {
		this.isEnableNLS = isEnableNLS;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	/**
	 * Shows only the name, root, real path and node type; the other fields are left out.
	 */
	public String toString() {
		return "DynamicNodeRecord[name=" + name + ", root=" + root + ", realPath=" + realPath
				+ ", nodeType=" + nodeType + "]";
	}
}
