package jet.server.db.security2;

import java.io.Serializable;

/**
 * A user and one of the roles the user has.
 */
public class UserProfileRecord implements Serializable {

	private static final long serialVersionUID = 99621080190206060L;

	private String userName;
	private String roleName;

	public UserProfileRecord() {
	}

	public UserProfileRecord(String userName, String roleName) {
		this.userName = userName;
		this.roleName = roleName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

}
