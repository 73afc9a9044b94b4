package jet.server.db.security2;

import java.io.Serializable;

/**
 * A user of a realm: its name, password, whether it is built in, its description and type.
 */
public class UserRecord implements Serializable {

	private static final long serialVersionUID = -1420617493337049851L;

	private String name;
	/**
	 * Serialized along with the other fields when the record is.
	 */
	private String password;
	private boolean buildin;
	private String description;
	private int type;

	/**
	 * The only way to set the fields; there are no setters.
	 */
	public UserRecord(String name, String password, boolean buildin, String description, int type) {
		this.name = name;
		this.password = password;
		this.buildin = buildin;
		this.description = description;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getPassword() {
		return password;
	}

	public boolean isBuildin() {
		return buildin;
	}

	public String getDescription() {
		return description;
	}

	public int getType() {
		return type;
	}
}
