package jet.server.db.resource;

import java.io.Serializable;

/**
 * The number given to a resource that has no node, by its path (table RESOURCEMAP_1).
 */
public class ResourceMapRecord implements Serializable {

	/**
	 * Fixed so that serialized records stay readable when the class changes.
	 */
	private static final long serialVersionUID = -8853209317785932745L;

	private int resNumber;
	private String resource;
	private byte resourceType;

	/**
	 * The fields are set only here. There are no setters.
	 */
	public ResourceMapRecord(int resNumber, String resource, byte resourceType) {
		this.resNumber = resNumber;
		this.resource = resource;
		this.resourceType = resourceType;
	}

	public int getResNumber() {
		return resNumber;
	}

	public String getResource() {
		return resource;
	}

	public byte getResourceType() {
		return resourceType;
	}

	public String toString() {
		return "ResourceMapRecord[" + resNumber + ", " + resource + ", " + resourceType + "]";
	}
}
