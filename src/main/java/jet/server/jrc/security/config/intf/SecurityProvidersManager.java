/*
 * Declares the lookup that a realm's security layer uses to reach each kind of provider. These
 * cover authentication, authorization, and the entity, permission, privilege and relation
 * providers for users, roles and groups. An implementation may return one object from several
 * getters, as long as that object implements each interface it is returned as.
 */
package jet.server.jrc.security.config.intf;

import jet.server.api.custom.security.AuthenticationProvider;
import jet.server.api.custom.security.AuthorizationProvider;
import jet.server.api.custom.security.group.GroupPermissionProvider;
import jet.server.api.custom.security.group.GroupPrivilegeProvider;
import jet.server.api.custom.security.group.GroupProvider;
import jet.server.api.custom.security.relation.GroupUserRelationProvider;
import jet.server.api.custom.security.relation.RoleGroupRelationProvider;
import jet.server.api.custom.security.relation.RoleUserRelationProvider;
import jet.server.api.custom.security.role.RolePermissionProvider;
import jet.server.api.custom.security.role.RolePrivilegeProvider;
import jet.server.api.custom.security.role.RoleProvider;
import jet.server.api.custom.security.user.UserPermissionProvider;
import jet.server.api.custom.security.user.UserPrivilegeProvider;
import jet.server.api.custom.security.user.UserProvider;

/**
 * Hands out the providers a realm's security data is read from.
 */
public interface SecurityProvidersManager {
	public AuthenticationProvider getAuthenticationProvider();

	public AuthorizationProvider getAuthorizationProvider();

	public UserProvider getUserProvider();

	public UserPermissionProvider getUserPermissionProvider();

	public UserPrivilegeProvider getUserPrivilegeProvider();

	public RoleProvider getRoleProvider();

	public RolePermissionProvider getRolePermissionProvider();

	public RolePrivilegeProvider getRolePrivilegeProvider();

	public GroupProvider getGroupProvider();

	/**
	 * Spelled getGroupPermissinProvider; an implementation must use this exact name for the method
	 * to match.
	 */
	public GroupPermissionProvider getGroupPermissinProvider();

	public GroupPrivilegeProvider getGroupPrivilegeProvider();

	/**
	 * Relation providers tie principals together: roles to groups, roles to users and groups to
	 * users.
	 */
	public RoleGroupRelationProvider getRoleGroupRelationProvider();

	public RoleUserRelationProvider getRoleUserRelationProvider();

	public GroupUserRelationProvider getGroupUserRelationProvider();
}
