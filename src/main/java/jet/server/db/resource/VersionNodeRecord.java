/*
 * Holds one version node: the node columns through NodeRecord with type NODE_TYPE_VERSION, plus
 * the version's resource id, number, expiration time and comment texts. These version fields have
 * getters only.
 */
package jet.server.db.resource;

import java.util.Date;

/**
 * A version node, a version of a resource: the node columns and those of table VERSIONNODES_3.
 */
public class VersionNodeRecord extends NodeRecord {

	private static final long serialVersionUID = -6352307712420316489L;

	protected int resourceID;
	protected int versionNumber;
	/**
	 * Milliseconds: VersionNodeTableImpl.getExpiredVersions compares this with
	 * System.currentTimeMillis() and treats a time at or before now as expired.
	 */
	protected long expirationTime;
	protected String comment;
	protected String commentEmail;
	protected String versionDescription;

	/**
	 * Leaves the fields at their defaults for readRecord to fill from a joined row.
	 */
	public VersionNodeRecord() {
		super(NODE_TYPE_VERSION);
	}

	public VersionNodeRecord(int recordID, String name, String creatorName, Date createTime,
			int parentID, int aclID, String description, int resourceID, int versionNumber,
			long expirationTime, String comment, String commentEmail, String versionDescription) {
		// This constructor passes the linked catalog as disabled, with no name, not inherited and
		// id -1.
		super(recordID, name, creatorName, createTime, parentID, NODE_TYPE_VERSION, aclID,
				description, false, null, false, -1);
		this.resourceID = resourceID;
		this.versionNumber = versionNumber;
		this.expirationTime = expirationTime;
		this.comment = comment;
		this.commentEmail = commentEmail;
		this.versionDescription = versionDescription;
	}

	public int getResourceID() {
		return resourceID;
	}

	public int getVersionNumber() {
		return versionNumber;
	}

	public long getExpirationTime() {
		return expirationTime;
	}

	public String getComment() {
		return comment;
	}

	public String getCommentEmail() {
		return commentEmail;
	}

	public String getVersionDescription() {
		return versionDescription;
	}

	protected String represent() {
		return super.represent() + ", resourceID=" + resourceID + ", versionNumber="
				+ versionNumber + ", expirationTime=" + expirationTime + ", comment=" + comment
				+ ", commentEmail=" + commentEmail + ", versionDescription=" + versionDescription;
	}
}
