/*
 * Extends the node record with the folder columns: the real path, owner, version limit, archive
 * flags, sharing flag and dynamic-resource flag. Both constructors fix the node type to
 * NODE_TYPE_FOLDER. The full constructor passes the shared node columns, including the
 * linked-catalog ones, to NodeRecord and keeps only the folder columns itself. represent adds the
 * folder columns to the text NodeRecord builds.
 */
package jet.server.db.resource;

import java.util.Date;

/**
 * A folder node: the node columns and those of table FOLDERS_4.
 */
public class FolderRecord extends NodeRecord {

	/**
	 * Fixed so that serialized folder records stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = -2987112604556187651L;

	protected String realPath;
	protected String ownerName;
	protected int maxVersionAmount;
	protected boolean archiveNewVersion;
	protected boolean enableArchivePolicy;
	protected boolean isShared;
	protected boolean enableDynamicResource;

	/**
	 * Leaves the folder fields at their defaults of null, 0 and false, to be filled in through the
	 * setters.
	 */
	public FolderRecord() {
		super(NODE_TYPE_FOLDER);
	}

	public FolderRecord(int recordID, String name, String creatorName, Date createTime,
			int parentID, int aclID, String description, String realPath, String ownerName,
			int maxVersionAmount, boolean archiveNewVersion, boolean enableArchivePolicy,
			boolean isShared, boolean enableDynamicResource, boolean isEnableLinkedCatalog,
			String linkedCatalog, boolean isUseInherited, int linkedCatalogID) {
		// The constructor takes no node type, so every FolderRecord built here has the folder
		// type.
		super(recordID, name, creatorName, createTime, parentID, NODE_TYPE_FOLDER, aclID,
				description, isEnableLinkedCatalog, linkedCatalog, isUseInherited, linkedCatalogID);
		this.realPath = realPath;
		this.ownerName = ownerName;
		this.maxVersionAmount = maxVersionAmount;
		this.archiveNewVersion = archiveNewVersion;
		this.enableArchivePolicy = enableArchivePolicy;
		this.isShared = isShared;
		this.enableDynamicResource = enableDynamicResource;
	}

	public String getRealPath() {
		return realPath;
	}

	public void setRealPath(String realPath) {
		this.realPath = realPath;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public int getMaxVersionAmount() {
		return maxVersionAmount;
	}

	public void setMaxVersionAmount(int maxVersionAmount) {
		this.maxVersionAmount = maxVersionAmount;
	}

	public boolean isArchiveNewVersion() {
		return archiveNewVersion;
	}

	public void setArchiveNewVersion(boolean archiveNewVersion) {
		this.archiveNewVersion = archiveNewVersion;
	}

	public boolean isEnableArchivePolicy() {
		return enableArchivePolicy;
	}

	public void setEnableArchivePolicy(boolean enableArchivePolicy) {
		this.enableArchivePolicy = enableArchivePolicy;
	}

	public boolean isShared() {
		return isShared;
	}

	public void setShared(boolean isShared) {
		this.isShared = isShared;
	}

	public boolean isEnableDynamicResource() {
		return enableDynamicResource;
	}

	/**
	 * Setter paired with isEnableDynamicResource.
	 */
	public void setEnalbeDynamicResource(boolean enableDynamicResource) {
		this.enableDynamicResource = enableDynamicResource;
	}

	/**
	 * The output keeps the NodeRecord fields first, then the folder fields in declaration order.
	 */
	protected String represent() {
		return super.represent() + ", realPath=" + realPath + ", ownerName=" + ownerName
				+ ", maxVersionAmount=" + maxVersionAmount + ", archiveNewVersion="
				+ archiveNewVersion + ", enableArchivePolicy=" + enableArchivePolicy
				+ ", isShared=" + isShared + ", enableDynamicResource=" + enableDynamicResource;
	}
}
