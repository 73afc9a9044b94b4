/*
 * Snapshots a Role in the same way as the group class: the name, description, type and builtin
 * flag are copied, and the parent-role, sub-role, group and sub-user name Vectors become arrays
 * sized to each vector. The getters return those arrays directly; vRoles is reused for the second
 * copy only after the first copy has finished.
 */
package jet.server.jrc.security.admin;

import java.io.Serializable;
import java.util.Vector;

import jet.server.api.admin.security.JRole;
import jet.server.intf.security.Role;

public class JRoleImpl extends JPrincipalImpl implements JRole,Serializable{
	private boolean isBuildin;
	private String[] parentRoleNames;
	private String[] subRoleNames;
	private String[] groupNames;
	private String[] userNames;
	public JRoleImpl(Role role){
		this.name=role.getName();
		this.description=role.getDescription();
		this.isBuildin=role.isBuiltin();
		this.type=role.getType();
		Vector vRoles=role.getParentRoleNames();
		this.parentRoleNames=new String[vRoles.size()];
		vRoles.copyInto(parentRoleNames);
		vRoles=role.getSubRoleNames();
		this.subRoleNames=new String[vRoles.size()];
		vRoles.copyInto(subRoleNames);
		Vector vGroups=role.getGroupNames();
		this.groupNames=new String[vGroups.size()];
		vGroups.copyInto(groupNames);
		// userNames is filled from getSubUserNames, so getUserNames reports the role's sub-user
		// names.
		Vector vUsers=role.getSubUserNames();
		this.userNames=new String[vUsers.size()];
		vUsers.copyInto(userNames);		
	}
	public boolean isBuiltin() {
		return isBuildin;
	}
	public String[] getParentRoleNames() {
		return this.parentRoleNames;
	}
	public String[] getSubRoleNames() {
		return this.subRoleNames;
	}
	public String[] getGroupNames() {
		return this.groupNames;
	}
	public String[] getUserNames() {
		return this.userNames;
	}

	
}
