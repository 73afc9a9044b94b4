/*
 * Serves users, roles, groups and access-control lists for one realm by reading them from a set of
 * pluggable providers and keeping the built objects in a SecurityCache. The constructor sizes the
 * cache, copies every provider out of the manager, snapshots the group and role relation lists
 * into five maps, builds all roles and groups from that snapshot, and finally builds every user,
 * so the cache is filled before the first lookup. Later lookups check the cache first; on a miss
 * they build the object straight from the providers and store it, while the getIntegrity methods
 * also re-read the attributes of an object already cached. ACLs are assembled from the user, role
 * and group permission or privilege tables, with each name resolved through the same cached
 * lookups. Most provider failures are logged and treated as missing data rather than thrown.
 */
package jet.server.jrc.security.cache;

import java.security.Principal;
import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import jet.JSRuntimeException;
import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.JAcl;
import jet.cs.jacl.JAclEntry;
import jet.cs.jacl.JAclEntryImpl;
import jet.cs.jacl.JAclImpl;
import jet.server.ServerEnv;
import jet.server.api.custom.JRCustomerException;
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
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.intf.security.ExSecurityData;
import jet.server.intf.security.Group;
import jet.server.intf.security.Role;
import jet.server.intf.security.User;
import jet.server.intf.security.UserFolderListener;
import jet.server.jrc.security.GroupImpl;
import jet.server.jrc.security.PermissionUtil;
import jet.server.jrc.security.RoleImpl;
import jet.server.jrc.security.UserImpl;
import jet.server.jrc.security.config.intf.SecurityProvidersManager;
import jet.server.jrc.security.custom.SecurityUtil;
import jet.server.jrc.security.custom.db.group.GroupProviderDBImpl;
import jet.server.jrc.security.custom.db.role.RoleProviderDBImpl;
import jet.server.log.ServiceLogger;

public class CachedSecurityDataImpl implements ExSecurityData {
   /**
    * Holds the built User, Role, Group and JAcl objects; initSecurityCache creates it before any
    * other step of the constructor uses it.
    */
   protected SecurityCache securityCache;
   protected String realmName;
   /**
    * Source of every provider field below; initProviders copies the providers out once and this
    * class does not ask the manager for them again.
    */
   protected SecurityProvidersManager securityProvidersManager;
   protected AuthenticationProvider authenticationProvider;
   protected AuthorizationProvider authorizationProvider;
   protected UserProvider userProvider;
   protected UserPermissionProvider userPermissionProvider;
   protected UserPrivilegeProvider userPrivilegeProvider;
   protected GroupProvider groupProvider;
   protected GroupPermissionProvider groupPermissionProvider;
   protected GroupPrivilegeProvider groupPrivilegeProvider;
   protected RoleProvider roleProvider;
   protected RolePermissionProvider rolePermissionProvider;
   protected RolePrivilegeProvider rolePrivilegeProvider;
   protected RoleGroupRelationProvider roleGroupRelationProvider;
   protected RoleUserRelationProvider roleUserRelationProvider;
   protected GroupUserRelationProvider groupUserRelationProvider;
   /**
    * Set by addUserFolderListener; a later call replaces the earlier listener.
    */
   protected UserFolderListener userFolderListener;
   /**
    * Group name to Vector of sub-group names. This map and the four below are filled only by
    * loadRelations during construction and are read by the buildAll path of buildRole and
    * buildGroup. A name whose list is empty gets no key, so a missing key means no relation.
    */
   private HashMap groupSubGroups = new HashMap();
   /**
    * Group name to Vector of the user names directly in that group.
    */
   private HashMap groupSubUsers = new HashMap();
   /**
    * Role name to Vector of sub-role names; findKeysContaining reverses it to find the parent
    * roles of a role.
    */
   private HashMap roleSubRoles = new HashMap();
   /**
    * Role name to Vector of the user names assigned to that role.
    */
   private HashMap roleUsers = new HashMap();
   /**
    * Role name to Vector of the group names assigned to that role; reversed by findKeysContaining
    * to find the roles of a group.
    */
   private HashMap roleGroups = new HashMap();

   /**
    * The steps must run in this order. The cache and providers are needed by everything else, and
    * loadRoles and loadGroups read the relation maps that loadRelations fills. Users are built
    * last so that findRolesOfUser and findGroupsOfUser can answer from roles and groups already in
    * the cache instead of asking the relation providers about each one.
    */
   public CachedSecurityDataImpl(String realmName, SecurityProvidersManager securityProvidersManager) {
      this.realmName = realmName;
      this.securityProvidersManager = securityProvidersManager;
      this.initSecurityCache();
      this.initProviders();
      this.loadRelations();
      this.loadRoles();
      this.loadGroups();
      this.cacheAllUsers();
   }

   public SecurityProvidersManager getSecurityProvidersManager() {
      return this.securityProvidersManager;
   }

   @Override
   public BaseUser getUser(String userName) {
      // On a miss the user is built from the provider and cached. A null result, from an unknown
      // user, empty properties or a provider error, is not cached, so each later call for that
      // name queries the provider again. Unlike getIntegrityUser, a hit returns the cached object
      // without re-reading its attributes.
      User user = this.securityCache.getUser(userName);
      if(user == null) {
         user = this.buildUser(userName);
         if(user != null) {
            this.securityCache.updateUser(user);
         }
      }

      return user;
   }

   @Override
   public BaseRole getRole(String roleName) {
      // Same cache-then-build pattern as getUser. buildRole runs with buildAll false, so
      // sub-roles, parents, groups and users come live from the providers rather than from the
      // constructor's snapshot maps.
      Role role = this.securityCache.getRole(roleName);
      if(role == null) {
         role = this.buildRole(roleName, false);
         if(role != null) {
            this.securityCache.updateRole(role);
         }
      }

      return role;
   }

   @Override
   public BaseGroup getGroup(String groupName) {
      // Same cache-then-build pattern. buildGroup with buildAll false reads sub-groups, parents,
      // roles and users live from the providers.
      Group group = this.securityCache.getGroup(groupName);
      if(group == null) {
         group = this.buildGroup(groupName, false);
         if(group != null) {
            this.securityCache.updateGroup(group);
         }
      }

      return group;
   }

   @Override
   public User[] getAllUsers() {
      // If the provider listing throws, the error is logged and an empty array is returned. Each
      // listed name goes through getIntegrityUser, so cached users get their attributes re-read
      // and uncached ones are built and cached. Names that cannot be built are left out, so the
      // array can be shorter than the provider's list.
      Vector userList = new Vector();
      Iterator iterator = null;

      try {
         iterator = this.userProvider.getAllUsers(this.realmName);
      } catch (JRCustomerException e) {
         ServiceLogger.logError(e);
      }

      if(iterator != null) {
         while(iterator.hasNext()) {
            User iu = this.getIntegrityUser((String)iterator.next());
            if(iu != null) {
               userList.add(iu);
            }
         }
      }

      return (User[])((User[])userList.toArray(new User[userList.size()]));
   }

   @Override
   public Role[] getAllRoles() {
      // Role counterpart of getAllUsers: a listing failure gives an empty array, cached roles get
      // description, type and build-in flag refreshed, and roles that cannot be built are left
      // out.
      Vector roleList = new Vector();
      Iterator iterator = null;

      try {
         iterator = this.roleProvider.getAllRoles(this.realmName);
      } catch (JRCustomerException e) {
         ServiceLogger.logError(e);
      }

      if(iterator != null) {
         while(iterator.hasNext()) {
            Role ir = this.getIntegrityRole((String)iterator.next());
            if(ir != null) {
               roleList.add(ir);
            }
         }
      }

      return (Role[])((Role[])roleList.toArray(new Role[roleList.size()]));
   }

   @Override
   public Group[] getAllGroups() {
      // Group counterpart of getAllUsers: cached groups get description and type refreshed, and
      // groups that cannot be built are left out.
      Vector groupList = new Vector();
      Iterator iterator = null;

      try {
         iterator = this.groupProvider.getAllGroups(this.realmName);
      } catch (JRCustomerException e) {
         ServiceLogger.logError(e);
      }

      if(iterator != null) {
         while(iterator.hasNext()) {
            Group ig = this.getIntegrityGroup((String)iterator.next());
            if(ig != null) {
               groupList.add(ig);
            }
         }
      }

      return (Group[])((Group[])groupList.toArray(new Group[groupList.size()]));
   }

   /**
    * Unlike getUser, a cached user is refreshed from the provider's current properties before it
    * is returned. Only the attributes set by fillUser change; the user's group and role lists stay
    * as they were built. If the provider now reports the user missing, the cached object is still
    * returned unchanged.
    */
   public User getIntegrityUser(String userName) {
      User user = this.securityCache.getUser(userName);
      if(user == null) {
         user = this.buildUser(userName);
         if(user != null) {
            this.securityCache.updateUser(user);
         }
      } else {
         this.refreshUser(user);
      }

      return user;
   }

   /**
    * A cached role gets description, type and build-in flag re-read by fillRoleAttributes; its
    * sub-roles, parents, groups and users are not rebuilt.
    */
   public Role getIntegrityRole(String roleName) {
      Role role = this.securityCache.getRole(roleName);
      if(role == null) {
         role = this.buildRole(roleName, false);
         if(role != null) {
            this.securityCache.updateRole(role);
         }
      } else {
         this.fillRoleAttributes(role);
      }

      return role;
   }

   /**
    * A cached group gets description and type re-read by fillGroupAttributes; its relations are
    * not rebuilt.
    */
   public Group getIntegrityGroup(String groupName) {
      Group group = this.securityCache.getGroup(groupName);
      if(group == null) {
         group = this.buildGroup(groupName, false);
         if(group != null) {
            this.securityCache.updateGroup(group);
         }
      } else {
         this.fillGroupAttributes(group);
      }

      return group;
   }

   @Override
   public JAcl getAcl(String resourceName, int securityType) {
      // The cache is searched under the name derived from resource and security type, and
      // getPermissionAcl derives the same name again to build the ACL. A null ACL, which buildAcl
      // returns when none of the three permission tables could be read, is not cached, so the next
      // call tries the providers again.
      String aclName = SecurityUtil.createAclName(resourceName, securityType);
      JAcl acl = this.securityCache.getAcl(aclName);
      if(acl == null) {
         acl = this.getPermissionAcl(resourceName, securityType);
         if(acl != null) {
            this.securityCache.updateAcl(acl);
         }
      }

      return acl;
   }

   @Override
   public JAcl getExtendAcl() {
      // One realm-wide ACL built from the privilege providers rather than from per-resource
      // permissions; built on a miss and, when null, not cached.
      JAcl acl = this.securityCache.getExtendAcl();
      if(acl == null) {
         acl = this.buildExtendAcl();
         if(acl != null) {
            this.securityCache.updateExtendAcl(acl);
         }
      }

      return acl;
   }

   @Override
   public Permission[] getUserPermissions(String userName, String resName, int securityType) {
      return new Permission[0];
   }

   @Override
   public Vector getAllUsers(String userName) {
      Vector users = new Vector();
      // Only an administrator, as judged by the authentication provider, gets the list; any other
      // user name yields an empty Vector rather than an error. The admin path works like
      // getAllUsers() but returns a Vector.
      if(!this.authenticationProvider.isAdminUser(this.realmName, userName)) {
         return users;
      } else {
         Iterator iterator = null;

         try {
            iterator = this.userProvider.getAllUsers(this.realmName);
         } catch (JRCustomerException e) {
            ServiceLogger.logError(e);
         }

         if(iterator != null) {
            while(iterator.hasNext()) {
               User iu = this.getIntegrityUser((String)iterator.next());
               if(iu != null) {
                  users.add(iu);
               }
            }
         }

         return users;
      }
   }

   @Override
   public Vector getAllRoles(String userName) {
      Vector roles = new Vector();
      // Same admin check as getAllUsers(String); a non-admin gets an empty Vector, an admin gets
      // every role that can be built.
      if(!this.authenticationProvider.isAdminUser(this.realmName, userName)) {
         return roles;
      } else {
         Iterator iterator = null;

         try {
            iterator = this.roleProvider.getAllRoles(this.realmName);
         } catch (JRCustomerException e) {
            ServiceLogger.logError(e);
         }

         if(iterator != null) {
            while(iterator.hasNext()) {
               Role ir = this.getIntegrityRole((String)iterator.next());
               if(ir != null) {
                  roles.add(ir);
               }
            }
         }

         return roles;
      }
   }

   @Override
   public Vector getAllGroups(String userName) {
      Vector groups = new Vector();
      // Same admin check; a non-admin gets an empty Vector, an admin gets every group that can be
      // built.
      if(!this.authenticationProvider.isAdminUser(this.realmName, userName)) {
         return groups;
      } else {
         Iterator iterator = null;

         try {
            iterator = this.groupProvider.getAllGroups(this.realmName);
         } catch (JRCustomerException e) {
            ServiceLogger.logError(e);
         }

         if(iterator != null) {
            while(iterator.hasNext()) {
               Group ig = this.getIntegrityGroup((String)iterator.next());
               if(ig != null) {
                  groups.add(ig);
               }
            }
         }

         return groups;
      }
   }

   private void initSecurityCache() {
      try {
         // An exception from any of the four size reads falls back to the no-argument
         // SecurityCache, so one bad setting discards all four configured sizes.
         int userCacheSize = ServerEnv.getSecurityUserCacheSize();
         int roleCacheSize = ServerEnv.getSecurityRoleCacheSize();
         int groupCacheSize = ServerEnv.getSecurityGroupCacheSize();
         int protectionCacheSize = ServerEnv.getSecurityProtectionCacheSize();
         this.securityCache = new SecurityCache(userCacheSize, roleCacheSize, groupCacheSize, protectionCacheSize);
      } catch (Exception e) {
         this.securityCache = new SecurityCache();
      }

   }

   private void initProviders() {
      try {
         // A ClassCastException from any getter is logged and rethrown as JSRuntimeException,
         // which aborts construction. Other runtime exceptions pass through unchanged.
         this.authenticationProvider = this.securityProvidersManager.getAuthenticationProvider();
         this.authorizationProvider = this.securityProvidersManager.getAuthorizationProvider();
         this.userProvider = this.securityProvidersManager.getUserProvider();
         this.userPermissionProvider = this.securityProvidersManager.getUserPermissionProvider();
         this.userPrivilegeProvider = this.securityProvidersManager.getUserPrivilegeProvider();
         this.roleProvider = this.securityProvidersManager.getRoleProvider();
         this.rolePermissionProvider = this.securityProvidersManager.getRolePermissionProvider();
         this.rolePrivilegeProvider = this.securityProvidersManager.getRolePrivilegeProvider();
         this.groupProvider = this.securityProvidersManager.getGroupProvider();
         this.groupPermissionProvider = this.securityProvidersManager.getGroupPermissinProvider();
         this.groupPrivilegeProvider = this.securityProvidersManager.getGroupPrivilegeProvider();
         this.roleGroupRelationProvider = this.securityProvidersManager.getRoleGroupRelationProvider();
         this.roleUserRelationProvider = this.securityProvidersManager.getRoleUserRelationProvider();
         this.groupUserRelationProvider = this.securityProvidersManager.getGroupUserRelationProvider();
      } catch (ClassCastException e) {
         ServiceLogger.logError(e);
         throw new JSRuntimeException(e);
      }
   }

   /**
    * A null iterator gives an empty Vector. Every element is cast to String, so a provider whose
    * iterator yields other types fails here with ClassCastException.
    */
   private Vector toVector(Iterator iter) {
      Vector vector = new Vector();
      if(iter != null) {
         while(iter.hasNext()) {
            vector.add((String)iter.next());
         }
      }

      return vector;
   }

   private void loadRelations() {
      try {
         // Both full name lists are read before any relation. If either listing throws, the outer
         // catch logs it and no relation at all is loaded; every map stays empty, and the roles
         // and groups built by loadRoles and loadGroups then have no relations.
         Vector groupList = this.toVector(this.groupProvider.getAllGroups(this.realmName));
         Vector roleList = this.toVector(this.roleProvider.getAllRoles(this.realmName));
         Iterator groupIter = groupList.iterator();

         Vector v;
         while(groupIter.hasNext()) {
            String groupName = (String)groupIter.next();

            try {
               // Sub-groups are read before users. If the sub-group call throws, the catch also
               // skips the user lookup for this group and the loop moves on to the next group.
               v = this.toVector(this.groupProvider.getSubGroups(this.realmName, groupName));
               if(v.size() > 0) {
                  this.groupSubGroups.put(groupName, v);
               }

               v = this.toVector(this.groupUserRelationProvider.getSubUsers(this.realmName, groupName));
               if(v.size() > 0) {
                  this.groupSubUsers.put(groupName, v);
               }
            } catch (NoSuchGroupException e) {
               ServiceLogger.logError(e, 3);
            } catch (JRCustomerException e) {
               ServiceLogger.logError(e, 3);
            }
         }

         Iterator roleIter = roleList.iterator();

         while(roleIter.hasNext()) {
            String roleName = (String)roleIter.next();

            try {
               // A failure at any of the three calls skips the remaining ones for this role only;
               // for example, if getSubRoles throws for role R, neither roleGroups nor roleUsers
               // gets an entry for R.
               v = this.toVector(this.roleProvider.getSubRoles(this.realmName, roleName));
               if(v.size() > 0) {
                  this.roleSubRoles.put(roleName, v);
               }

               v = this.toVector(this.roleGroupRelationProvider.getGroupsByRole(this.realmName, roleName));
               if(v.size() > 0) {
                  this.roleGroups.put(roleName, v);
               }

               v = this.toVector(this.roleUserRelationProvider.getUsersByRole(this.realmName, roleName));
               if(v.size() > 0) {
                  this.roleUsers.put(roleName, v);
               }
            } catch (NoSuchRoleException e) {
               ServiceLogger.logError(e, 3);
            } catch (JRCustomerException e) {
               ServiceLogger.logError(e, 3);
            }
         }
      } catch (JRCustomerException e) {
         ServiceLogger.logError(e);
      }

   }

   private void loadRoles() {
      Iterator iterator = null;

      try {
         // If the listing throws, nothing is preloaded and roles are built later one at a time by
         // getRole.
         iterator = this.roleProvider.getAllRoles(this.realmName);
      } catch (JRCustomerException e) {
         ServiceLogger.logError(e);
      }

      if(iterator != null) {
         while(iterator.hasNext()) {
            String roleName = (String)iterator.next();
            // With buildAll true the relation lists come from the snapshot maps rather than from
            // one provider call per relation type for each role.
            Role role = this.buildRole(roleName, true);
            if(role != null) {
               this.securityCache.updateRole(role);
            }
         }
      }

   }

   // buildAll: take the relations from the maps preloaded in the constructor instead of the providers
   private Role buildRole(String roleName, boolean buildAll) {
      Properties prop = null;

      try {
         // A provider error is logged at level 3 and an unknown role only at debug level; both
         // give null, so callers cannot tell them apart.
         prop = this.roleProvider.getRoleProperties(this.realmName, roleName);
      } catch (JRCustomerException e) {
         ServiceLogger.logError(e, 3);
         return null;
      } catch (NoSuchRoleException e) {
         ServiceLogger.logDebug(e.getMessage(), 6);
         return null;
      }

      // Null or empty properties also count as a missing role and give null.
      if(prop != null && prop.size() != 0) {
         String local = prop.getProperty("role_description", "");
         boolean buildin = false;
         int type = 0;
         String type_s = prop.getProperty(RoleProviderDBImpl.TAG_ROLE_DB_TYPE);
         boolean isDatabaseType = false;
         // Type is 1 only when the type property equals "true" ignoring case, otherwise 0; for
         // example "TRUE" gives 1, while "yes" or a missing property gives 0. The build-in flag
         // below follows the same "true" rule.
         if(type_s != null && type_s.equalsIgnoreCase("true")) {
            isDatabaseType = true;
         }

         if(isDatabaseType) {
            type = 1;
         }

         String buildin_s = prop.getProperty(RoleProviderDBImpl.TAG_ROLE_DB_BUILDIN);
         if(buildin_s != null && buildin_s.equalsIgnoreCase("true")) {
            buildin = true;
         }

         Role role = new RoleImpl(roleName, buildin, local, type);
         Iterator subRoles = null;
         Iterator parentRoles = null;
         Iterator groups = null;
         Iterator users = null;
         Vector vector;
         if(buildAll) {
            // When buildAll is false, a relation lookup that throws is logged and leaves that
            // relation null, so the role is still returned with that list empty.
            vector = (Vector)this.roleSubRoles.get(roleName);
            if(vector != null) {
               subRoles = vector.iterator();
            }
         } else {
            try {
               subRoles = this.roleProvider.getSubRoles(this.realmName, roleName);
            } catch (JRCustomerException e) {
               ServiceLogger.logError(e);
            } catch (NoSuchRoleException e) {
               ServiceLogger.logError(e);
            }
         }

         if(buildAll) {
            // Reverse lookup over the snapshot: with roleSubRoles {A=[B], C=[B, D]}, the parents
            // of B are A and C, in HashMap order.
            parentRoles = this.findKeysContaining(roleName, this.roleSubRoles);
         } else {
            try {
               // findParentRoles mixes cached roles with live provider data.
               parentRoles = this.findParentRoles(roleName);
            } catch (NoSuchRoleException e) {
               ServiceLogger.logError(e);
            } catch (JRCustomerException e) {
               ServiceLogger.logError(e);
            }
         }

         if(buildAll) {
            vector = (Vector)this.roleGroups.get(roleName);
            if(vector != null) {
               groups = vector.iterator();
            }
         } else {
            try {
               groups = this.roleGroupRelationProvider.getGroupsByRole(this.realmName, roleName);
            } catch (NoSuchRoleException e) {
               ServiceLogger.logError(e);
            } catch (JRCustomerException e) {
               ServiceLogger.logError(e);
            }
         }

         if(buildAll) {
            vector = (Vector)this.roleUsers.get(roleName);
            if(vector != null) {
               users = vector.iterator();
            }
         } else {
            try {
               users = this.roleUserRelationProvider.getUsersByRole(this.realmName, roleName);
            } catch (NoSuchRoleException e) {
               ServiceLogger.logError(e);
            } catch (JRCustomerException e) {
               ServiceLogger.logError(e);
            }
         }

         Object property;
         // Each related name is kept only if its own properties can be read and are non-empty.
         // Names whose lookup throws are skipped without logging, so a name in a relation list
         // that no longer resolves simply drops out.
         if(subRoles != null) {
            while(subRoles.hasNext()) {
               String subRoleName = (String)subRoles.next();
               property = null;

               Properties subRoleProps;
               try {
                  subRoleProps = this.roleProvider.getRoleProperties(this.realmName, subRoleName);
               } catch (NoSuchRoleException e) {
                  continue;
               } catch (JRCustomerException e) {
                  continue;
               }

               if(subRoleProps != null && subRoleProps.size() != 0) {
                  role.addSubRole(subRoleName);
               }
            }
         }

         if(parentRoles != null) {
            while(parentRoles.hasNext()) {
               String parentRoleName = (String)parentRoles.next();
               property = null;

               Properties parentRoleProps;
               try {
                  parentRoleProps = this.roleProvider.getRoleProperties(this.realmName, parentRoleName);
               } catch (NoSuchRoleException e) {
                  continue;
               } catch (JRCustomerException e) {
                  continue;
               }

               if(parentRoleProps != null && parentRoleProps.size() != 0) {
                  role.addParentRole(parentRoleName);
               }
            }
         }

         // Group names are checked through the group provider, not the role provider, before being
         // added to the role.
         if(groups != null) {
            while(groups.hasNext()) {
               String groupName = (String)groups.next();
               property = null;

               Properties groupProps;
               try {
                  groupProps = this.groupProvider.getGroupProperties(this.realmName, groupName);
               } catch (NoSuchGroupException e) {
                  continue;
               } catch (JRCustomerException e) {
                  continue;
               }

               if(groupProps != null && groupProps.size() != 0) {
                  role.addGroup(groupName);
               }
            }
         }

         // User names are checked through the user provider; each one that resolves becomes a
         // sub-user of the role.
         if(users != null) {
            while(users.hasNext()) {
               String userName = (String)users.next();
               property = null;

               Properties userProps;
               try {
                  userProps = this.userProvider.getUserProperties(this.realmName, userName);
               } catch (NoSuchUserException e) {
                  continue;
               } catch (JRCustomerException e) {
                  continue;
               }

               if(userProps != null && userProps.size() != 0) {
                  role.addSubUser(userName);
               }
            }
         }

         // The role is not cached here; each caller stores it.
         return role;
      } else {
         return null;
      }
   }

   private void fillRoleAttributes(Role role) {
      Properties prop = null;

      try {
         // Re-reads only description, type and build-in flag, with the same defaults and "true"
         // rule as buildRole, and writes them into the cached object in place. On a provider error
         // the role keeps its previous values.
         prop = this.roleProvider.getRoleProperties(this.realmName, role.getName());
      } catch (JRCustomerException e) {
         ServiceLogger.logError(e);
         return;
      } catch (NoSuchRoleException e) {
         ServiceLogger.logError(e);
         return;
      }

      String local = prop.getProperty("role_description", "");
      boolean buildin = false;
      int type = 0;
      String type_s = prop.getProperty(RoleProviderDBImpl.TAG_ROLE_DB_TYPE);
      boolean isDatabaseType = false;
      if(type_s != null && type_s.equalsIgnoreCase("true")) {
         isDatabaseType = true;
      }

      if(isDatabaseType) {
         type = 1;
      }

      String buildin_s = prop.getProperty(RoleProviderDBImpl.TAG_ROLE_DB_BUILDIN);
      if(buildin_s != null && buildin_s.equalsIgnoreCase("true")) {
         buildin = true;
      }

      role.setDescription(local);
      role.setType(type);
      role.setBuildin(buildin);
   }

   /**
    * Scans every role in the realm. A role already in the cache answers through isHaveSubRole,
    * which reflects the sub-roles it was built with; an uncached role is asked live through
    * getSubRoles. If the provider lists the same sub-role twice under one parent, that parent
    * appears twice. Any provider exception aborts the whole scan; buildRole logs it and the role
    * gets no parents.
    */
   private Iterator findParentRoles(String roleName) throws NoSuchRoleException, JRCustomerException {
      Vector parentRoles = new Vector();
      Iterator roleIter = this.roleProvider.getAllRoles(this.realmName);
      if(roleIter != null) {
         while(roleIter.hasNext()) {
            String parentRoleName = (String)roleIter.next();
            Role parentRole = this.securityCache.getRole(parentRoleName);
            if(parentRole != null) {
               if(parentRole.isHaveSubRole(roleName)) {
                  parentRoles.add(parentRoleName);
               }
            } else {
               Iterator iter = this.roleProvider.getSubRoles(this.realmName, parentRoleName);
               if(iter != null) {
                  while(iter.hasNext()) {
                     String subRoleName = (String)iter.next();
                     if(subRoleName.equals(roleName)) {
                        parentRoles.add(parentRoleName);
                     }
                  }
               }
            }
         }
      }

      return parentRoles.iterator();
   }

   private void cacheAllUsers() {
      // getAllUsers already caches each newly built user through getIntegrityUser; this loop
      // stores every returned user once more, including those only refreshed from the cache.
      User[] allUsers = this.getAllUsers();

      for(User user : allUsers) {
         this.securityCache.updateUser(user);
      }

   }

   private void loadGroups() {
      Iterator iterator = null;

      try {
         // Mirrors loadRoles: a listing failure leaves groups to be built on demand, and buildAll
         // makes the relations come from the snapshot maps.
         iterator = this.groupProvider.getAllGroups(this.realmName);
      } catch (JRCustomerException e) {
         ServiceLogger.logError(e);
      }

      if(iterator != null) {
         while(iterator.hasNext()) {
            String groupName = (String)iterator.next();
            Group group = this.buildGroup(groupName, true);
            if(group != null) {
               this.securityCache.updateGroup(group);
            }
         }
      }

   }

   // buildAll: take the relations from the maps preloaded in the constructor instead of the providers
   private Group buildGroup(String groupName, boolean buildAll) {
      Properties prop = null;

      try {
         // A provider error is logged at error level and an unknown group at debug level; both
         // give null, as do null or empty properties.
         prop = this.groupProvider.getGroupProperties(this.realmName, groupName);
      } catch (JRCustomerException e) {
         ServiceLogger.logError(e);
         return null;
      } catch (NoSuchGroupException e) {
         ServiceLogger.logDebug(e.getMessage(), 6);
         return null;
      }

      if(prop != null && prop.size() != 0) {
         String local = prop.getProperty("group_description", "");
         boolean buildin = false;
         int type = 0;
         // Type follows the same rule as for roles: 1 only for "true" ignoring case, otherwise 0.
         String type_s = prop.getProperty(GroupProviderDBImpl.TAG_GROUP_DB_TYPE);
         boolean isDatabaseType = false;
         if(type_s != null && type_s.equalsIgnoreCase("true")) {
            isDatabaseType = true;
         }

         if(isDatabaseType) {
            type = 1;
         }

         // The build-in flag is passed as false; group properties are not read for it here, and
         // fillGroupAttributes does not set it either.
         Group group = new GroupImpl(groupName, buildin, local, type);
         Iterator subGroups = null;
         Iterator parentGroups = null;
         Iterator roles = null;
         Iterator users = null;
         Vector vector;
         if(buildAll) {
            vector = (Vector)this.groupSubGroups.get(groupName);
            if(vector != null) {
               subGroups = vector.iterator();
            }
         } else {
            try {
               subGroups = this.groupProvider.getSubGroups(this.realmName, groupName);
            } catch (JRCustomerException e) {
               ServiceLogger.logError(e);
            } catch (NoSuchGroupException e) {
               ServiceLogger.logError(e);
            }
         }

         if(buildAll) {
            // Parents are the snapshot keys whose sub-group list contains this group; for example
            // groupSubGroups {G1=[G2], G3=[G2]} gives G1 and G3 for G2.
            parentGroups = this.findKeysContaining(groupName, this.groupSubGroups);
         } else {
            try {
               parentGroups = this.findParentGroups(groupName);
            } catch (NoSuchGroupException e) {
               ServiceLogger.logError(e);
            } catch (JRCustomerException e) {
               ServiceLogger.logError(e);
            }
         }

         if(buildAll) {
            // Roles come from reversing roleGroups; for example roleGroups {R1=[G2, G5], R2=[G5]}
            // gives R1 and R2 for G5.
            roles = this.findKeysContaining(groupName, this.roleGroups);
         } else {
            try {
               // findRolesOfGroup combines cached roles with live provider data.
               roles = this.findRolesOfGroup(groupName);
            } catch (NoSuchRoleException e) {
               ServiceLogger.logError(e);
            } catch (JRCustomerException e) {
               ServiceLogger.logError(e);
            }
         }

         if(buildAll) {
            vector = (Vector)this.groupSubUsers.get(groupName);
            if(vector != null) {
               users = vector.iterator();
            }
         } else {
            try {
               users = this.groupUserRelationProvider.getSubUsers(this.realmName, groupName);
            } catch (NoSuchGroupException e) {
               ServiceLogger.logError(e);
            } catch (JRCustomerException e) {
               ServiceLogger.logError(e);
            }
         }

         Object property;
         // As in buildRole, each related name survives only if its own properties are non-empty,
         // and lookups that throw skip the name without logging.
         if(subGroups != null) {
            while(subGroups.hasNext()) {
               String subGroupName = (String)subGroups.next();
               property = null;

               Properties subGroupProps;
               try {
                  subGroupProps = this.groupProvider.getGroupProperties(this.realmName, subGroupName);
               } catch (NoSuchGroupException e) {
                  continue;
               } catch (JRCustomerException e) {
                  continue;
               }

               if(subGroupProps != null && subGroupProps.size() != 0) {
                  group.addSubGroup(subGroupName);
               }
            }
         }

         if(parentGroups != null) {
            while(parentGroups.hasNext()) {
               String parentGroupName = (String)parentGroups.next();
               property = null;

               Properties parentGroupProps;
               try {
                  parentGroupProps = this.groupProvider.getGroupProperties(this.realmName, parentGroupName);
               } catch (NoSuchGroupException e) {
                  continue;
               } catch (JRCustomerException e) {
                  continue;
               }

               if(parentGroupProps != null && parentGroupProps.size() != 0) {
                  group.addParentGroup(parentGroupName);
               }
            }
         }

         // Role names are checked through the role provider before being added to the group.
         if(roles != null) {
            while(roles.hasNext()) {
               String roleName = (String)roles.next();
               property = null;

               Properties roleProps;
               try {
                  roleProps = this.roleProvider.getRoleProperties(this.realmName, roleName);
               } catch (NoSuchRoleException e) {
                  continue;
               } catch (JRCustomerException e) {
                  continue;
               }

               if(roleProps != null && roleProps.size() != 0) {
                  group.addRole(roleName);
               }
            }
         }

         // User names are checked through the user provider and added as members of the group.
         if(users != null) {
            while(users.hasNext()) {
               String userName = (String)users.next();
               property = null;

               Properties userProps;
               try {
                  userProps = this.userProvider.getUserProperties(this.realmName, userName);
               } catch (NoSuchUserException e) {
                  continue;
               } catch (JRCustomerException e) {
                  continue;
               }

               if(userProps != null && userProps.size() != 0) {
                  group.addUser(userName);
               }
            }
         }

         return group;
      } else {
         return null;
      }
   }

   private void fillGroupAttributes(Group group) {
      Properties prop = null;

      try {
         // Refreshes description and type only; on a provider error the cached group keeps its
         // previous values.
         prop = this.groupProvider.getGroupProperties(this.realmName, group.getName());
      } catch (JRCustomerException e) {
         ServiceLogger.logError(e);
         return;
      } catch (NoSuchGroupException e) {
         ServiceLogger.logError(e);
         return;
      }

      String local = prop.getProperty("group_description", "");
      int type = 0;
      String type_s = prop.getProperty(GroupProviderDBImpl.TAG_GROUP_DB_TYPE);
      boolean isDatabaseType = false;
      if(type_s != null && type_s.equalsIgnoreCase("true")) {
         isDatabaseType = true;
      }

      if(isDatabaseType) {
         type = 1;
      }

      group.setDescription(local);
      group.setType(type);
   }

   /**
    * Scans all groups: a cached group answers through isHaveSubGroup from the sub-groups it was
    * built with, an uncached one is queried live through getSubGroups. Any provider exception
    * aborts the scan and goes to buildGroup, which logs it and leaves the group without parents.
    */
   private Iterator findParentGroups(String groupName) throws NoSuchGroupException, JRCustomerException {
      Vector parentGroups = new Vector();
      Iterator groupIter = this.groupProvider.getAllGroups(this.realmName);
      if(groupIter != null) {
         while(groupIter.hasNext()) {
            String parentGroupName = (String)groupIter.next();
            Object unused = null;
            Group parentGroup = this.securityCache.getGroup(parentGroupName);
            if(parentGroup != null) {
               if(parentGroup.isHaveSubGroup(groupName)) {
                  parentGroups.add(parentGroupName);
               }
            } else {
               Iterator iter = this.groupProvider.getSubGroups(this.realmName, parentGroupName);

               while(iter.hasNext()) {
                  String subGroupName = (String)iter.next();
                  if(subGroupName.equals(groupName)) {
                     parentGroups.add(parentGroupName);
                  }
               }
            }
         }
      }

      return parentGroups.iterator();
   }

   // Returns the keys whose relation list contains the given name.
   private Iterator findKeysContaining(String name, HashMap relationMap) {
      // Linear scan of every key and its list, so the cost grows with the total size of the map.
      // Every value must be a Vector, which loadRelations guarantees by storing only results of
      // toVector. The order of the returned keys follows HashMap iteration and is unspecified.
      Vector keys = new Vector();
      Iterator keyIter = relationMap.keySet().iterator();

      while(keyIter.hasNext()) {
         String key = (String)keyIter.next();
         if(((Vector)relationMap.get(key)).contains(name)) {
            keys.add(key);
         }
      }

      return keys.iterator();
   }

   /**
    * For each role in the realm, a cached role answers through isHaveGroup and an uncached one
    * through getGroupsByRole. An exception from either provider call aborts the scan and goes to
    * buildGroup, which logs it.
    */
   private Iterator findRolesOfGroup(String groupName) throws JRCustomerException, NoSuchRoleException {
      Vector roles = new Vector();
      Iterator roleIter = this.roleProvider.getAllRoles(this.realmName);
      if(roleIter != null) {
         while(roleIter.hasNext()) {
            String roleName = (String)roleIter.next();
            Object unused = null;
            Role role = this.securityCache.getRole(roleName);
            if(role != null) {
               if(role.isHaveGroup(groupName)) {
                  roles.add(roleName);
               }
            } else {
               Iterator iter = this.roleGroupRelationProvider.getGroupsByRole(this.realmName, roleName);
               if(iter != null) {
                  while(iter.hasNext()) {
                     String roleGroupName = (String)iter.next();
                     if(roleGroupName.equals(groupName)) {
                        roles.add(roleName);
                     }
                  }
               }
            }
         }
      }

      return roles.iterator();
   }

   private User buildUser(String userName) {
      Properties prop = null;

      try {
         // Provider errors and unknown users both give null, logged at different levels; null or
         // empty properties also give null.
         prop = this.userProvider.getUserProperties(this.realmName, userName);
      } catch (JRCustomerException e) {
         ServiceLogger.logError(e, 3);
         return null;
      } catch (NoSuchUserException e) {
         ServiceLogger.logDebug(e.getMessage(), 6);
         return null;
      }

      if(prop != null && prop.size() != 0) {
         User user = new UserImpl();
         user.setName(userName);
         // fillUser sets every scalar attribute; groups and roles are added below.
         this.fillUser(user, prop);
         Iterator roles = null;
         Iterator groups = null;

         try {
            // Role and group lookups are independent: a failure in one is logged and leaves only
            // that list empty.
            roles = this.findRolesOfUser(userName);
         } catch (JRCustomerException e) {
            ServiceLogger.logError(e);
         } catch (NoSuchRoleException e) {
            ServiceLogger.logError(e);
         }

         try {
            // The user's memberOf property, if present, is a semicolon-separated list of group
            // names that extends the membership found through the groups themselves.
            groups = this.findGroupsOfUser(userName, prop.getProperty("memberOf"));
         } catch (JRCustomerException e) {
            ServiceLogger.logError(e);
         } catch (NoSuchGroupException e) {
            ServiceLogger.logError(e);
         }

         Object role;
         if(groups != null) {
            while(groups.hasNext()) {
               String groupName = (String)groups.next();
               role = null;

               Properties groupProps;
               try {
                  groupProps = this.groupProvider.getGroupProperties(this.realmName, groupName);
               } catch (NoSuchGroupException e) {
                  continue;
               } catch (JRCustomerException e) {
                  continue;
               }

               // Each found group is kept only when its properties are non-empty; a lookup that
               // throws skips the name silently.
               if(groupProps != null && groupProps.size() != 0) {
                  user.addGroup(groupName);
               }
            }
         }

         if(roles != null) {
            while(roles.hasNext()) {
               String roleName = (String)roles.next();
               role = null;

               Properties roleProps;
               try {
                  roleProps = this.roleProvider.getRoleProperties(this.realmName, roleName);
               } catch (NoSuchRoleException e) {
                  continue;
               } catch (JRCustomerException e) {
                  continue;
               }

               if(roleProps != null && roleProps.size() != 0) {
                  // Roles are recorded on the user as parent roles, the counterpart of the role's
                  // sub-user list.
                  user.addParentRole(roleName);
               }
            }
         }

         return user;
      } else {
         return null;
      }
   }

   /**
    * Null or empty input gives the default without logging; a value that is not a valid int,
    * including one too large for an int, is logged at debug level with the value and user name and
    * also gives the default. For example ("8", 6) gives 8 and ("abc", 6) gives 6.
    */
   private int parseIntOrDefault(String value, int defaultValue, String userName) {
      int ret = defaultValue;
      if(value != null && value.length() > 0) {
         try {
            ret = Integer.parseInt(value);
         } catch (NumberFormatException e) {
            ServiceLogger.logDebug(3630091, new Object[]{value, userName}, 3);
            ret = defaultValue;
         }
      }

      return ret;
   }

   /**
    * Only "true" or "false", ignoring case, change the result; "yes", "1" or null all return
    * defaultValue.
    */
   private boolean parseBoolean(String value, boolean defaultValue) {
      boolean ret = defaultValue;
      if(value != null) {
         if(value.equalsIgnoreCase("true")) {
            ret = true;
         } else if(value.equalsIgnoreCase("false")) {
            ret = false;
         }
      }

      return ret;
   }

   /**
    * Re-reads the properties and reapplies fillUser to the cached object in place; groups and
    * roles are not recomputed. If the user is now unknown or its properties are empty, the object
    * is left untouched.
    */
   private void refreshUser(User user) {
      Properties prop = null;

      try {
         prop = this.userProvider.getUserProperties(this.realmName, user.getName());
      } catch (JRCustomerException e) {
         ServiceLogger.logError(e, 3);
         return;
      } catch (NoSuchUserException e) {
         ServiceLogger.logDebug(e.getMessage(), 6);
         return;
      }

      if(prop != null && prop.size() != 0) {
         this.fillUser(user, prop);
      }
   }

   /**
    * Every attribute is overwritten, so a property missing from prop resets that field to its
    * default or to null rather than keeping an earlier value.
    */
   private void fillUser(User user, Properties prop) {
      String password = prop.getProperty("user_password");
      int ldapType = 0;
      int authtype = 0;
      String dblt = prop.getProperty("user_db_ldapType");
      // The LDAP flag has three outcomes: missing gives -1 for both ldapType and authType, "true"
      // ignoring case gives 1, and any other value such as "false" leaves both at 0.
      if(dblt == null) {
         ldapType = -1;
         authtype = -1;
      } else if(dblt.equalsIgnoreCase("true")) {
         ldapType = 1;
         authtype = 1;
      }

      String property = prop.getProperty("user_db_buildin");
      boolean isBuildin = this.parseBoolean(property, false);
      String fullname = prop.getProperty("user_fullname");
      String description = prop.getProperty("user_description");
      String email = prop.getProperty("user_email");
      // The two timestamps are read with get, not getProperty, because they are stored as Date
      // objects; a value of another type fails the cast. A missing creation time becomes the
      // current time, while a missing last-modify time stays null.
      Date createTime = (Date)prop.get("user_create_time");
      if(createTime == null) {
         createTime = new Date(System.currentTimeMillis());
      }

      property = prop.getProperty("user_enable_null_pwd");
      boolean enableNullPwd = this.parseBoolean(property, false);
      property = prop.getProperty("user_min_pwd_length");
      // Minimum password length defaults to 6 and, below, expire time to 30 when the property is
      // absent or not a number.
      int minPwdLen = this.parseIntOrDefault(property, 6, user.getName());
      Date lastModifyTime = (Date)prop.get("user_last_modify_time");
      property = prop.getProperty("user_never_expire");
      boolean neverExpire = this.parseBoolean(property, false);
      property = prop.getProperty("user_expire_time");
      int expireTime = this.parseIntOrDefault(property, 30, user.getName());
      property = prop.getProperty("user_disabled_account");
      boolean disabledAccount = this.parseBoolean(property, false);
      property = prop.getProperty("user_db_access_event_suc");
      boolean accessEventSuc = this.parseBoolean(property, false);
      property = prop.getProperty("user_db_access_event_fail");
      boolean accessEventFail = this.parseBoolean(property, false);
      property = prop.getProperty("user_db_management_event_suc");
      boolean managementEventSuc = this.parseBoolean(property, false);
      property = prop.getProperty("user_db_management_event_fail");
      boolean managementEventFail = this.parseBoolean(property, false);
      property = prop.getProperty("user_db_noAudit");
      boolean noAudit = this.parseBoolean(property, false);
      user.setFullName(fullname);
      user.setDescription(description);
      user.setEmail(email);
      user.setPassword(password);
      user.setCreateTime(createTime);
      user.setBuildin(isBuildin);
      user.setEnableNullPS(enableNullPwd);
      user.setMinPSLength(minPwdLen);
      user.setNeverExpire(neverExpire);
      user.setLastModifyTime(lastModifyTime);
      user.setExpireTime(expireTime);
      user.setAccountDisable(disabledAccount);
      user.setAccessEventSuc(accessEventSuc);
      user.setAccessEventFail(accessEventFail);
      user.setManagementEventSuc(managementEventSuc);
      user.setManagementEventFail(managementEventFail);
      user.setNoAudit(noAudit);
      user.setAuthType(authtype);
      user.setLdapType(ldapType);
   }

   private Iterator findGroupsOfUser(String userName, String memberOf) throws JRCustomerException, NoSuchGroupException {
      Vector memberGroupToFind = new Vector();
      if(null != memberOf && 0 != memberOf.length()) {
         // For example "sales;dev" becomes the two candidate groups sales and dev.
         String[] groups = memberOf.split(";");

         for(int j = 0; j < groups.length; ++j) {
            memberGroupToFind.add(groups[j]);
         }
      }

      Vector vector = new Vector();
      Iterator groupIter = this.groupProvider.getAllGroups(this.realmName);
      if(groupIter != null) {
         while(groupIter.hasNext()) {
            String groupName = (String)groupIter.next();
            Object unused = null;
            // For a cached group, membership holds if the group lists the user; otherwise the
            // group still counts when it is named in memberOf. Each memberOf name is removed after
            // its first match, so it is counted at most once.
            Group group = this.securityCache.getGroup(groupName);
            if(group != null) {
               if(group.isHaveUser(userName)) {
                  vector.add(groupName);
               } else {
                  for(int index = 0; index < memberGroupToFind.size(); ++index) {
                     if(groupName.equals(memberGroupToFind.get(index))) {
                        vector.add(groupName);
                        memberGroupToFind.remove(index);
                        break;
                     }
                  }
               }
            } else {
               // An uncached group is checked only through the relation provider and memberOf is
               // not consulted; so with memberOf "dev", an uncached group dev whose provider list
               // omits the user is not returned.
               Iterator userIter = this.groupUserRelationProvider.getSubUsers(this.realmName, groupName);
               if(userName != null) {
                  while(userIter.hasNext()) {
                     String u = (String)userIter.next();
                     if(u.equals(userName)) {
                        vector.add(groupName);
                     }
                  }
               }
            }
         }
      }

      return vector.iterator();
   }

   /**
    * Same split as findGroupsOfUser without a memberOf fallback: a cached role answers through
    * isHaveSubUser, an uncached one through getUsersByRole.
    */
   private Iterator findRolesOfUser(String userName) throws JRCustomerException, NoSuchRoleException {
      Vector vector = new Vector();
      Iterator roleIter = this.roleProvider.getAllRoles(this.realmName);
      if(roleIter != null) {
         while(roleIter.hasNext()) {
            String roleName = (String)roleIter.next();
            Object unused = null;
            Role role = this.securityCache.getRole(roleName);
            if(role != null) {
               if(role.isHaveSubUser(userName)) {
                  vector.add(roleName);
               }
            } else {
               Iterator iter = this.roleUserRelationProvider.getUsersByRole(this.realmName, roleName);

               while(iter.hasNext()) {
                  String u = (String)iter.next();
                  if(u.equals(userName)) {
                     vector.add(roleName);
                  }
               }
            }
         }
      }

      return vector.iterator();
   }

   private JAcl getPermissionAcl(String resourceName, int securityType) {
      // Derives the same name getAcl used for the cache lookup; the permission providers are then
      // queried per resource and security type.
      String aclName = SecurityUtil.createAclName(resourceName, securityType);
      return this.buildAcl(aclName, true, resourceName, securityType);
   }

   private JAcl buildExtendAcl() {
      // Fixed name, no resource and security type 0; false selects the realm-wide privilege
      // providers.
      return this.buildAcl("JAcl{extendAcl}", false, null, 0);
   }

   private JAcl buildAcl(String aclName, boolean isPermission, String resOrServiceName, int securityType) {
      JAclImpl acl = new JAclImpl(aclName, this);
      Hashtable userPermission = null;
      Hashtable rolePermission = null;
      Hashtable groupPermission = null;

      try {
         // Each of the three tables is fetched independently; a failure is logged and leaves only
         // that table null. Permission mode passes resource and security type, privilege mode only
         // the realm.
         if(isPermission) {
            userPermission = this.userPermissionProvider.getUserPermissions(this.realmName, resOrServiceName, securityType);
         } else {
            userPermission = this.userPrivilegeProvider.getUserPrivileges(this.realmName);
         }
      } catch (JRCustomerException e) {
         ServiceLogger.logError(e);
      }

      try {
         if(isPermission) {
            rolePermission = this.rolePermissionProvider.getRolePermissions(this.realmName, resOrServiceName, securityType);
         } else {
            rolePermission = this.rolePrivilegeProvider.getRolePrivileges(this.realmName);
         }
      } catch (JRCustomerException e) {
         ServiceLogger.logError(e);
      }

      try {
         if(isPermission) {
            groupPermission = this.groupPermissionProvider.getGroupPermissions(this.realmName, resOrServiceName, securityType);
         } else {
            groupPermission = this.groupPrivilegeProvider.getGroupPrivileges(this.realmName);
         }
      } catch (JRCustomerException e) {
         ServiceLogger.logError(e);
      }

      // Null is returned only when all three tables are unavailable; an available but empty table
      // still gives an empty ACL, which getAcl or getExtendAcl then caches.
      if(userPermission == null && rolePermission == null && groupPermission == null) {
         return null;
      } else {
         if(userPermission != null) {
            Enumeration userNames = userPermission.keys();

            while(userNames.hasMoreElements()) {
               String userName = (String)userNames.nextElement();
               Object value = null;
               if(isPermission) {
                  value = userPermission.get(userName);
               } else {
                  value = userPermission.get(userName);
               }

               // Principals are resolved through getUser, getRole and getGroup, which may build
               // and cache them as a side effect; a name that no longer resolves is skipped, so
               // its row never reaches the ACL.
               BaseUser user = this.getUser(userName);
               if(user == null) {
                  continue;
               }

               this.addAclEntry(userName, user, value, acl, isPermission);
            }
         }

         String name;
         if(rolePermission != null) {
            Enumeration roleNames = rolePermission.keys();

            while(roleNames.hasMoreElements()) {
               name = (String)roleNames.nextElement();
               Object value = null;
               if(isPermission) {
                  value = rolePermission.get(name);
               } else {
                  value = rolePermission.get(name);
               }

               BaseRole role = this.getRole(name);
               if(role == null) {
                  continue;
               }

               this.addAclEntry(name, role, value, acl, isPermission);
            }
         }

         // Entries within each table follow Hashtable enumeration order.
         if(groupPermission != null) {
            Enumeration groupNames = groupPermission.keys();

            while(groupNames.hasMoreElements()) {
               name = (String)groupNames.nextElement();
               Object value = null;
               if(isPermission) {
                  value = groupPermission.get(name);
               } else {
                  value = groupPermission.get(name);
               }

               BaseGroup group = this.getGroup(name);
               if(group == null) {
                  continue;
               }

               this.addAclEntry(name, group, value, acl, isPermission);
            }
         }

         return acl;
      }
   }

   /**
    * In permission mode val must be a String code, parsed by SecurityUtil; a NumberFormatException
    * is logged and no entry is added. In privilege mode val must be a String array of privilege
    * names. An entry the ACL rejects with NotOwnerException is logged and dropped.
    */
   private void addAclEntry(String name, Principal principal, Object val, JAcl acl, boolean isPermission) {
      JAclEntry entry = new JAclEntryImpl(name, this);
      entry.setPrincipal(principal);
      JAclEntry pentry;
      if(isPermission) {
         int perm = 0;

         try {
            perm = SecurityUtil.getPermissionCodeFromString((String)val);
         } catch (NumberFormatException e) {
            ServiceLogger.logError(e, 3);
            return;
         }

         pentry = PermissionUtil.addPermissionToAclEntry(entry, perm);
      } else {
         // The privilege names are combined into one code before being attached to the entry.
         pentry = PermissionUtil.addPrivilegeToAclEntry(entry, PermissionUtil.getPrivilegesCodeFromPrivilegeNames((String[])((String[])val)));
      }

      try {
         acl.addEntry(principal, pentry);
      } catch (NotOwnerException e) {
         ServiceLogger.logError(e, 3);
      }

   }

   public AuthenticationProvider getAuthenticationProvider() {
      return this.authenticationProvider;
   }

   public AuthorizationProvider getAuthorizationProvider() {
      return this.authorizationProvider;
   }

   public UserProvider getUserProvider() {
      return this.userProvider;
   }

   public UserPermissionProvider getUserPermissionProvider() {
      return this.userPermissionProvider;
   }

   public UserPrivilegeProvider getUserPrivilegeProvider() {
      return this.userPrivilegeProvider;
   }

   public GroupProvider getGroupProvider() {
      return this.groupProvider;
   }

   public GroupPermissionProvider getGroupPermissionProvider() {
      return this.groupPermissionProvider;
   }

   public GroupPrivilegeProvider getGroupPrivilegeProvider() {
      return this.groupPrivilegeProvider;
   }

   public RoleProvider getRoleProvider() {
      return this.roleProvider;
   }

   public RolePermissionProvider getRolePermissionProvider() {
      return this.rolePermissionProvider;
   }

   public RolePrivilegeProvider getRolePrivilegeProvider() {
      return this.rolePrivilegeProvider;
   }

   public RoleGroupRelationProvider getRoleGroupRelationProvider() {
      return this.roleGroupRelationProvider;
   }

   public RoleUserRelationProvider getRoleUserRelationProvider() {
      return this.roleUserRelationProvider;
   }

   public GroupUserRelationProvider getGroupUserRelationProvider() {
      return this.groupUserRelationProvider;
   }

   public String getRealmName() {
      return this.realmName;
   }

   /**
    * Replaces any listener set earlier.
    */
   public void addUserFolderListener(UserFolderListener userFolderListener) {
      this.userFolderListener = userFolderListener;
   }
}
