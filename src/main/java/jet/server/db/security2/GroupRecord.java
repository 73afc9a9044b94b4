/*
 * Holds a group's name, built-in flag, description and type as plain fields. RoleRecord extends
 * this class without adding fields, so a field added here also appears on every role.
 */
package jet.server.db.security2;

import java.io.Serializable;

/**
 * A group: its name, whether it is built in, its description and type.
 */
public class GroupRecord implements Serializable {

	private static final long serialVersionUID = 399878784084798176L;

	private String name;
	private boolean builtin;
	private String description;
	/**
	 * An int whose meaning is left to callers; nothing here limits its range.
	 */
	private int type;

	public GroupRecord() {
	}

	/**
	 * Arguments follow the field order.
	 */
	public GroupRecord(String name, boolean builtin, String description, int type) {
		this.name = name;
		this.builtin = builtin;
		this.description = description;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isBuiltin() {
		return builtin;
	}

	public void setBuiltin(boolean builtin) {
		this.builtin = builtin;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
