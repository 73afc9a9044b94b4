package jet.cs.jacl;

import java.security.acl.Permission;

/**
 * A permission on a resource, known by its name.
 */
public class JPermissionImpl implements Permission {
	public static final JPermissionImpl VISIBLE = new JPermissionImpl("Visible");
	public static final JPermissionImpl READ = new JPermissionImpl("Read");
	public static final JPermissionImpl WRITE = new JPermissionImpl("Write");
	public static final JPermissionImpl EXECUTE = new JPermissionImpl("Execute");
	public static final JPermissionImpl SCHEDULE = new JPermissionImpl("Schedule");
	public static final JPermissionImpl DELETE = new JPermissionImpl("Delete");
	public static final JPermissionImpl GRANT = new JPermissionImpl("Grant");
	public static final JPermissionImpl UPDATE_STATUS = new JPermissionImpl("Update Status");
	public static final JPermissionImpl CREATE_ANALYSIS_REPORT = new JPermissionImpl("Create Analysis Report");
	public static final JPermissionImpl DEPLOY_REPORT = new JPermissionImpl("Deploy Report");
	public static final JPermissionImpl ACCESS_ADVANCED_PROPERTIES = new JPermissionImpl("Access Advanced Properties");

	private String name;

	public JPermissionImpl(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean equals(Object another) {
		// Equal by name, case-sensitive: new JPermissionImpl("Read") equals READ, but "read" does
		// not.
		return another instanceof JPermissionImpl && name.equals(((JPermissionImpl) another).name);
	}

	public int hashCode() {
		// Taken from the name to stay consistent with equals.
		return name.hashCode();
	}

	public String toString() {
		return name;
	}
}
