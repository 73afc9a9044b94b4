package jet.server.db.resource;

import java.io.Serializable;
import java.util.Date;

import jet.server.log.ServiceLogger;

/**
 * 此类定义了NODES表的一条记录结构
 * 根据NodeTable,持有NODES表的相关信息
 *
 */
public class NodeRecord implements Cloneable, Serializable {
	/**
	 * Defaults to -1 until assigned, so a record built with a no-argument or node-type-only
	 * constructor reads as having no ID yet.
	 */
	protected int recordID = -1;
	protected String name;
	protected String creatorName;
	protected Date createTime;
	protected int parentID;
	protected byte nodeType;
	protected int aclID;
	protected String description;
	protected boolean isDynamic;
    /**
     * The three linked-catalog fields start as disabled, unset and not inherited unless the full
     * constructor or a setter changes them.
     */
    protected boolean isEnableLinkedCatalog = false;
	protected String linkedCatalog = null;
	protected boolean isUseInherited = false;
	protected int linkedCatalogID;
	/**
	 * Node type codes stored in the nodeType column; the no-argument constructor leaves the type
	 * at 0, which matches none of them.
	 */
	public static final byte NODE_TYPE_FOLDER = 0x1;
	public static final byte NODE_TYPE_RESOURCE = 0x2;
	public static final byte NODE_TYPE_VERSION = 0x3;

	/**
	 * Column positions in NodeTableImpl's field order; each index must match the position of the
	 * same name in colNames and the order the fields are appended.
	 */
	static final int ID_COL = 0; 
	static final int NAME_COL = 1;
	static final int CREATOR_NAME_COL = 2;
	static final int CREATE_TIME_COL = 3;
	static final int PARENT_ID_COL = 4;
	static final int NODE_TYPE_COL = 5;
	static final int ACL_ID_COL = 6;
	static final int DESCRIPTION_COL = 7;
	static final int ENABLE_LINKED_CATALOG_COL = 8;
	static final int LINKED_CATALOG_COL = 9;
	static final int USE_INHERITED_COL = 10;
	static final int LINKED_CATALOG_ID_COL = 11;

	/**
	 * Creates a new instance and intialize the structure parameters
	 * @param recordID int the ID of the record
	 * @param name  String the name of the record
	 * @param creatorName creator name
	 * @param createTime  create time
	 * @param parentID parentID the parent ID of the record
	 * @param nodeType node type, 1=folder, 2=resource, 3=version
	 * @param aclID  AclID
	 * @param description description
	 */
	public NodeRecord(int recordID, String name, String creatorName,
			Date createTime, int parentID, byte nodeType, int aclID, String description, boolean isEnableLinkedCatalog, String linkedCatalog, boolean isUseInherited, int linkedCatalogID) {
		this.recordID = recordID;
		this.name = name;
		this.creatorName = creatorName;
		this.createTime = createTime;
		this.parentID = parentID;
		this.nodeType = nodeType;
		this.aclID = aclID;
		this.description = description;
        this.isEnableLinkedCatalog = isEnableLinkedCatalog;
		this.linkedCatalog = linkedCatalog;
		this.isUseInherited = isUseInherited;
		this.linkedCatalogID = linkedCatalogID;
	}
	
	/**
	 * Creates an empty record of type 0 with recordID -1 and every other field at its Java
	 * default.
	 */
	public NodeRecord()
	{
		this((byte)0);
	}

	public NodeRecord(byte nodeType) {
		this.nodeType = nodeType;
	}

	/** retrieve the record ID	 */
	public int getID() {
		return this.recordID;
	}

	/** retrieve the record name */
	public String getName() {
		return this.name;
	}

	/** retrieve the creator name	 */
	public String getCreatorName() {
		return this.creatorName;
	}

	/** retrieve the create time of this record */
	public Date getCreateTime() {
		return this.createTime;
	}

	/** retrieve the parent ID of this record */
	public int getParentID() {
		return this.parentID;
	}

	/** set the parent ID of this record */
	public void setParentID(int id) {
		this.parentID = id;
	}

	/** retrieve the node type of this record */
	public byte getNodeType() {
		return this.nodeType;
	}

	/** set the node type of this record */
	public void setNodeType(byte type) {
		this.nodeType = type;
	}

	/** retrieve the ACL ID of this record */
	public int getAclID() {
		return this.aclID;
	}

	/** set the record name	 */
	public void setName(String name) {
		this.name = name;
	}

	/** set the record description	 */
	public void setDescription(String desc) {
		this.description = desc;
	}

	/** retrieve the record descriptor	 */
	public String getDescription() {
		return description;
	}

	/** represent the object's structure in String */
	@Override
	public String toString() {
		return "NodeRecord[" + represent() + "]";
	}

	/** represent the object's structure in String */
	protected String represent() {
		StringBuilder builder = new StringBuilder();
		builder.append("id=").append(recordID);
		builder.append(", name=").append(name);
		builder.append(", description=").append(description);
		builder.append(", creatorName=").append(creatorName);
		builder.append(", createTime=").append(createTime);
		builder.append(", parentID=").append(parentID);
		builder.append(", nodeType=").append(nodeType);
		builder.append(", aclID=").append(aclID);
	    builder.append(", isEnableLinkedCatalog=").append(isEnableLinkedCatalog);
		// The linked catalog ID is shown in parentheses after its name, for example
		// "linkedCatalog=sales(7)".
		builder.append(", linkedCatalog=").append(linkedCatalog).append("(").append(linkedCatalogID).append(")");
		builder.append(", isUseInherited=").append(isUseInherited);
		return builder.toString();
	}

	/** set the ACL ID of this record */
	public void setAclID(int aclID) {
		this.aclID = aclID;
	}

	/** retrieve the dynamic property */
	public boolean isDynamic() {
		return isDynamic;
	}

	/** set the dynamic property */
	public void setIsDynamic(boolean isDynamic) {
		this.isDynamic = isDynamic;
	}

	/**
	 * Shallow copy: the clone shares the same Date and String objects as this record. Returns null
	 * if cloning fails, after logging the message at debug level.
	 */
	@Override
	public Object clone() {
		NodeRecord record = null;
		try {
			record = (NodeRecord) super.clone();
		} catch (CloneNotSupportedException e) {
			ServiceLogger.logDebug(e.getMessage());
		}
			return record;
	}

    public boolean isEnableLinkedCatalog() {
        return isEnableLinkedCatalog;
    }

    public void setEnableLinkedCatalog(boolean isEnableLinkedCatalog) {
        this.isEnableLinkedCatalog = isEnableLinkedCatalog;
    }

	public String getLinkedCatalog() {
		return linkedCatalog;
	}

	public int getLinkedCatalogID(){
		return linkedCatalogID;
	}

	/**
	 * Name and ID are set together so they stay paired, which is the pair the table stores in its
	 * linkedcat and linkedcatid columns.
	 */
	public void setLinkedCatalog(String linkedCatalog, int linkedCatalogID) {
		this.linkedCatalog = linkedCatalog;
		this.linkedCatalogID = linkedCatalogID;
	}

	public boolean isUseInherited() {
		return isUseInherited;
	}

	public void setUseInherited(boolean isUseInherited) {
		this.isUseInherited = isUseInherited;
	}
}
