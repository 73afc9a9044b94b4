/*
 * Takes a one-time snapshot of a Group. The constructor copies its name, description and type into
 * the inherited principal fields, and turns each of its four name Vectors into a String array of
 * exactly that vector's size. The getters return those same arrays, so a caller that writes into
 * one changes this object.
 */
package jet.server.jrc.security.admin;

import java.io.Serializable;
import java.util.Vector;

import jet.server.api.admin.security.JGroup;
import jet.server.intf.security.Group;

public class JGroupImpl extends JPrincipalImpl implements JGroup,Serializable{
	private String[] parentGroupNames;
	private String[] subGroupNames;
	private String[] roleNames;
	private String[] userNames;
	public JGroupImpl(Group group){
		this.name=group.getName();
		this.description=group.getDescription();
		this.type=group.getType();
		// A null Vector from the group throws NullPointerException at size(); an empty one gives a
		// zero-length array.
		Vector groups=group.getParentGroupNames();
		parentGroupNames=new String[groups.size()];
		groups.copyInto(parentGroupNames);
		groups=group.getSubGroupNames();
		subGroupNames=new String[groups.size()];
		groups.copyInto(subGroupNames);
		Vector vRoleNames=group.getRoleNames();
		roleNames=new String[vRoleNames.size()];
		vRoleNames.copyInto(roleNames);
		Vector users=group.getUserNames();
		userNames=new String[users.size()];
		users.copyInto(userNames);
	}
	public String[] getParentGroupNames() {
		return parentGroupNames;
	}

	public String[] getSubGroupNames() {
		return subGroupNames;
	}
	public String[] getRoleNames() {
		return roleNames;
	}
	public String[] getUserNames() {
		return userNames;
	}


}
