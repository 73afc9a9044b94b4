/*
 * Declares adding, deleting and reading the roles of a realm, with each role carried as a
 * RoleRecord.
 */
package jet.server.db.security2;

import java.util.Vector;

/**
 * The roles of a realm.
 */
public interface RoleTable {

	public RoleRecord addRecord(String name, boolean buildin, String description, int roleType);

	public boolean deleteRole(String roleName);

	public RoleRecord getRole(String name);

	public Vector getAllRoles();

	public Vector getAllRolesName();

	public void close();

}
