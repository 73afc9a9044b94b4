package jet.server.db.security2;

import java.io.Serializable;

/**
 * A user and one of the roles the user has.
 */
public class UserProfileRecord implements Serializable {

	private static final long serialVersionUID = 99621080190206060L;

	private String userName;
	private String roleName;

	/**
	 * With no setters, the pair is fixed once built.
	 */
	public UserProfileRecord(String userName, String roleName) {
		this.userName = userName;
		this.roleName = roleName;
	}

	public String getUserName() {
		return userName;
	}

	public String getRoleName() {
		return roleName;
	}

}
