/*
 * Holds one group and sub group pair as two strings, set through the constructor or the setters.
 * Nothing checks that the names differ or are not null.
 */
package jet.server.db.security2;

import java.io.Serializable;

/**
 * A group and one of its sub groups.
 */
public class GroupProfileRecord implements Serializable {

	private static final long serialVersionUID = 941771125744741106L;

	private String groupName;
	/**
	 * The group nested inside groupName.
	 */
	private String subGroupName;

	public GroupProfileRecord() {
	}

	public GroupProfileRecord(String groupName, String subGroupName) {
		this.groupName = groupName;
		this.subGroupName = subGroupName;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getSubGroupName() {
		return subGroupName;
	}

	public void setSubGroupName(String subGroupName) {
		this.subGroupName = subGroupName;
	}

}
