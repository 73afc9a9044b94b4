/*
 * Holds one resource node: the node columns through NodeRecord plus its resource settings. Every
 * constructor sets the node type to NODE_TYPE_RESOURCE. The seventeen-argument constructor leaves
 * profileName null, isEnableNLS false and status 0; the twenty-argument one delegates to it and
 * then sets those three. The fields are protected, so classes of this package can set them without
 * the setters.
 */
package jet.server.db.resource;

import java.util.Date;

/**
 * A resource node (catalog, report, result, library component ...): the node columns and those of
 * table RESOURCENODES_5.
 */
public class ResourceNodeRecord extends NodeRecord {

	private static final long serialVersionUID = 4215870470512311263L;

	protected byte resourceType;
	/**
	 * Has a getter but no setter; after construction only direct field access changes it.
	 */
	protected byte resourceSubType;
	protected String realPath;
	protected int maxVersionAmount;
	protected boolean archiveNewVersion;
	protected boolean enableArchivePolicy;
	protected String profileName;
	protected boolean isEnableNLS;
	protected byte status;

	/**
	 * Leaves every field of this class at its default, for code that fills the record field by
	 * field.
	 */
	public ResourceNodeRecord() {
		super(NODE_TYPE_RESOURCE);
	}

	public ResourceNodeRecord(int recordID, String name, String creatorName, Date createTime,
			int parentID, int aclID, String description, byte resourceType, byte resourceSubType,
			String realPath, int maxVersionAmount, boolean archiveNewVersion,
			boolean enableArchivePolicy, boolean isEnableLinkedCatalog, String linkedCatalog,
			boolean isUseInherited, int linkedCatalogID) {
		super(recordID, name, creatorName, createTime, parentID, NODE_TYPE_RESOURCE, aclID,
				description, isEnableLinkedCatalog, linkedCatalog, isUseInherited, linkedCatalogID);
		this.resourceType = resourceType;
		this.resourceSubType = resourceSubType;
		this.realPath = realPath;
		this.maxVersionAmount = maxVersionAmount;
		this.archiveNewVersion = archiveNewVersion;
		this.enableArchivePolicy = enableArchivePolicy;
	}

	public ResourceNodeRecord(int recordID, String name, String creatorName, Date createTime,
			int parentID, int aclID, String description, byte resourceType, byte resourceSubType,
			String realPath, int maxVersionAmount, boolean archiveNewVersion,
			boolean enableArchivePolicy, boolean isEnableLinkedCatalog, String linkedCatalog,
			boolean isUseInherited, String profileName, boolean isEnableNLS, byte status,
			int linkedCatalogID) {
		// Delegates first, so the node columns and the shared settings are set in one place.
		this(recordID, name, creatorName, createTime, parentID, aclID, description, resourceType,
				resourceSubType, realPath, maxVersionAmount, archiveNewVersion, enableArchivePolicy,
				isEnableLinkedCatalog, linkedCatalog, isUseInherited, linkedCatalogID);
		this.profileName = profileName;
		this.isEnableNLS = isEnableNLS;
		this.status = status;
	}

	public byte getResourceType() {
		return resourceType;
	}

	public void setResourceType(byte resourceType) {
		this.resourceType = resourceType;
	}

	public byte getResourceSubType() {
		return resourceSubType;
	}

	public String getRealPath() {
		return realPath;
	}

	public void setRealPath(String realPath) {
		this.realPath = realPath;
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

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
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

	protected String represent() {
		// Appends every field of this class, in declaration order, to the text built by
		// NodeRecord.represent.
		return super.represent() + ", resourceType=" + resourceType + ", resourceSubType="
				+ resourceSubType + ", realPath=" + realPath + ", maxVersionAmount="
				+ maxVersionAmount + ", archiveNewVersion=" + archiveNewVersion
				+ ", enableArchivePolicy=" + enableArchivePolicy + ", profileName=" + profileName
				+ ", isEnableNLS=" + isEnableNLS + ", status=" + status;
	}
}
