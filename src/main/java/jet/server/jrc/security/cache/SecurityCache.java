/*
 * Keeps users, roles, groups and ACLs in four separate cache regions, keyed by name. Both
 * constructors go through init, which reads the server's security cache expire time and creates
 * each region; every later call relies on those regions. Each kind of object has a get and a
 * getQuiet lookup that share one private finder, an update that wraps the object in an element
 * with the times set in init, and a remove. The ACL region also holds the extend ACL under a fixed
 * key.
 */
package jet.server.jrc.security.cache;

import jet.cs.jacl.JAcl;
import jet.server.ServerEnv;
import jet.server.cache.CacheManagement;
import jet.server.cache.core.CacheAttributesImpl;
import jet.server.cache.core.CacheElementImpl;
import jet.server.cache.core.ElementAttributesImpl;
import jet.server.cache.core.intf.Cache;
import jet.server.cache.core.intf.CacheElement;
import jet.server.intf.security.Group;
import jet.server.intf.security.Role;
import jet.server.intf.security.User;

/**
 * Security cache used in the security module for users, roles, groups and
 * ACLs; each type of object gets an independent cache region.
 */
public class SecurityCache {
	/**
	 * Created anew in init, so each SecurityCache owns its own manager and regions.
	 */
	private CacheManagement cacheManager;

	private final String userCacheName = "security_user_cache";

	private final String roleCacheName = "security_role_cache";

	private final String groupCacheName = "security_group_cache";

	private final String aclCacheName = "security_acl_cache";

	// default region sizes used by the no-argument constructor
	private final int userCacheSize = 1000;

	private final int roleCacheSize = 50;

	private final int groupCacheSize = 50;

	private final int aclCacheSize = 100;

	/**
	 * Passed to all four regions in init; unlike the time fields below, it is not replaced from
	 * ServerEnv.
	 */
	private final int elementLifetime = 300;

	// expire time passed to each cache region; replaced in init by the
	// server's security cache expire time.
	private int removeExpireTime = 180;

	// lifetime for the elements put into the caches; replaced in init by the
	// server's security cache expire time.
	private int updateLifeTime = 600;

	// idle time for the elements put into the caches; replaced in init by the
	// server's security cache expire time.
	private int idleTime = 300;

	/**
	 * Region handles set by init; they are package-private, so classes in this package can reach
	 * them directly.
	 */
	Cache userCache;

	Cache roleCache;

	Cache groupCache;

	Cache aclCache;

	public SecurityCache() {
		init(userCacheSize, roleCacheSize, groupCacheSize, aclCacheSize);
	}

	public SecurityCache(int userSize, int roleSize, int groupSize, int aclSize) {
		init(userSize, roleSize, groupSize, aclSize);
	}

	private void init(int userSize, int roleSize, int groupSize, int aclSize) {
		// All three time fields take the same server value, so the defaults above are always
		// replaced before any element is stored; if it returns 120, all three become 120.
		removeExpireTime = ServerEnv.getSecurityCacheExpireTime();
		updateLifeTime = ServerEnv.getSecurityCacheExpireTime();
		idleTime = ServerEnv.getSecurityCacheExpireTime();
		cacheManager = new CacheManagement();
		// Only the name and size differ between the four regions; the other arguments are the same
		// for each.
		CacheAttributesImpl cacheAttribute = new CacheAttributesImpl(
				userCacheName, userSize, true, elementLifetime, removeExpireTime);
		userCache = cacheManager.getCache(cacheAttribute, true);
		cacheAttribute = new CacheAttributesImpl(roleCacheName, roleSize, true,
				elementLifetime, removeExpireTime);
		roleCache = cacheManager.getCache(cacheAttribute, true);
		cacheAttribute = new CacheAttributesImpl(groupCacheName, groupSize,
				true, elementLifetime, removeExpireTime);
		groupCache = cacheManager.getCache(cacheAttribute, true);
		cacheAttribute = new CacheAttributesImpl(aclCacheName, aclSize, true,
				elementLifetime, removeExpireTime);
		aclCache = cacheManager.getCache(cacheAttribute, true);
	}

	public User getUser(String name) {
		return findUser(name, false);
	}

	public User getQuietUser(String name) {
		return findUser(name, true);
	}

	private User findUser(String name, boolean quiet) {
		User user = null;
		CacheElement cacheEle = null;
		// The quiet flag only chooses getQuiet over get; a missing entry leaves user null, so null
		// means the name is not in the cache.
		if(quiet)cacheEle=userCache.getQuiet(name);
		else cacheEle = userCache.get(name);
		if (cacheEle != null)
			user = (User) cacheEle.getVal();
		return user;
	}

	/**
	 * Lists only the names now held in the region, not every user on the server; an empty region
	 * gives an empty array. The cast relies on updateUser keying entries by user.getName().
	 */
	public String[] getAllUserNames() {
		Object[] names = userCache.getKeys();
		String[] uNames = new String[names.length];
		for (int i = 0; i < names.length; i++)
			uNames[i] = (String) names[i];
		return uNames;
	}

	/**
	 * A null user is ignored; otherwise the user's name becomes its key.
	 */
	public void updateUser(User user) {
		if (user == null)
			return;
		ElementAttributesImpl eleAttribute = new ElementAttributesImpl(
				updateLifeTime, idleTime, true);
		CacheElementImpl cacheEle = new CacheElementImpl(userCacheName,
				eleAttribute, user.getName(), user);
		userCache.update(cacheEle);
	}

	public void removeUser(String name) {
		userCache.remove(name);
	}

	public Role getRole(String name) {
		return findRole(name, false);
	}

	public Role getQuietRole(String name) {
		return findRole(name, true);
	}

	private Role findRole(String name, boolean quiet) {
		Role role = null;
		CacheElement cacheEle = null;
		if(quiet)cacheEle=roleCache.getQuiet(name);
		else cacheEle = roleCache.get(name);
		if (cacheEle != null)
			role = (Role) cacheEle.getVal();
		return role;
	}

	public String[] getAllRoleNames() {
		Object[] names = roleCache.getKeys();
		String[] rNames = new String[names.length];
		for (int i = 0; i < names.length; i++)
			rNames[i] = (String) names[i];
		return rNames;
	}

	/**
	 * Same pattern as updateUser: a null role is ignored, and the role's name becomes its key in
	 * roleCache.
	 */
	public void updateRole(Role role) {
		if (role == null)
			return;
		ElementAttributesImpl eleAttribute = new ElementAttributesImpl(
				updateLifeTime, idleTime, true);
		CacheElementImpl cacheEle = new CacheElementImpl(userCacheName,
				eleAttribute, role.getName(), role);
		roleCache.update(cacheEle);
	}

	public void removeRole(String name) {
		roleCache.remove(name);
	}

	public Group getGroup(String name) {
		return findGroup(name, false);
	}

	public Group getQuietGroup(String name) {
		return findGroup(name, true);
	}

	private Group findGroup(String name, boolean quiet) {
		Group group = null;
		CacheElement cacheEle = null;
		if(quiet)cacheEle=groupCache.getQuiet(name);
		else cacheEle = groupCache.get(name);
		if (cacheEle != null)
			group = (Group) cacheEle.getVal();
		return group;
	}

	public String[] getAllGroupNames() {
		Object[] names = groupCache.getKeys();
		String[] gNames = new String[names.length];
		for (int i = 0; i < names.length; i++)
			gNames[i] = (String) names[i];
		return gNames;
	}

	public void updateGroup(Group group) {
		if (group == null)
			return;
		ElementAttributesImpl eleAttribute = new ElementAttributesImpl(
				updateLifeTime, idleTime, true);
		CacheElementImpl cacheEle = new CacheElementImpl(groupCacheName,
				eleAttribute, group.getName(), group);
		groupCache.update(cacheEle);
	}

	/**
	 * Removes the entry from groupCache only; the user and role regions are not touched.
	 */
	public void removeGroup(String name) {
		groupCache.remove(name);
	}

	public JAcl getAcl(String name) {
		return findAcl(name, false);
	}

	public JAcl getQuietAcl(String name) {
		return findAcl(name, true);
	}

	private JAcl findAcl(String name, boolean quiet) {
		// Unlike the user, role and group finders, a null name returns null here before the cache
		// is asked.
		if (name == null)
			return null;
		JAcl acl = null;
		String tableName = name;
		CacheElement cacheEle = null;
		if(quiet)cacheEle=aclCache.getQuiet(tableName);
		else cacheEle = aclCache.get(tableName);
		if (cacheEle != null)
			acl = (JAcl) cacheEle.getVal();
		return acl;
	}

	public void updateAcl(JAcl acl) {
		// The ACL's own name is the key, so an ACL with no name is not cached at all.
		if (acl == null || acl.getName() == null)
			return;
		String tableName = acl.getName();
		ElementAttributesImpl eleAttribute = new ElementAttributesImpl(
				updateLifeTime, idleTime, true);
		CacheElementImpl cacheEle = new CacheElementImpl(aclCacheName,
				eleAttribute, tableName, acl);
		aclCache.update(cacheEle);
	}

	public void removeAcl(String name) {
		// A null name is ignored rather than passed to the cache.
		if (name == null)
			return;
		aclCache.remove(name);
	}

	public JAcl getExtendAcl() {
		return findExtendAcl(false);
	}

	public JAcl getQuietExtendAcl() {
		return findExtendAcl(true);
	}

	private JAcl findExtendAcl(boolean quiet) {
		JAcl acl = null;
		// The extend ACL sits in the ordinary ACL region under this fixed key, so an ACL named
		// JAcl{extendAcl} would use the same slot.
		String name = "JAcl{extendAcl}";
		CacheElement cacheEle = null;
		if(quiet)cacheEle=aclCache.getQuiet(name);
		else cacheEle = aclCache.get(name);
		if (cacheEle != null)
			acl = (JAcl) cacheEle.getVal();
		return acl;
	}

	public void updateExtendAcl(JAcl acl) {
		// The key is fixed, and the acl's own name is not read.
		String name = "JAcl{extendAcl}";
		ElementAttributesImpl eleAttribute = new ElementAttributesImpl(
				updateLifeTime, idleTime, true);
		CacheElementImpl cacheEle = new CacheElementImpl(aclCacheName,
				eleAttribute, name, acl);
		aclCache.update(cacheEle);
	}

	public void removeExtendAcl() {
		String name = "JAcl{extendAcl}";
		aclCache.remove(name);
	}

	
	/**
	 * Includes JAcl{extendAcl} once the extend ACL has been stored, because it shares aclCache.
	 */
	public String[] getAllAclNames() {
		Object[] names = aclCache.getKeys();
		String[] aNames = new String[names.length];
		for (int i = 0; i < names.length; i++)
			aNames[i] = (String) names[i];
		return aNames;
	}
	/**
	 * clean  all caches. 
	 */
	public void clear() {
		// Empties the four regions in turn; the region handles stay set.
		userCache.removeAll();
		roleCache.removeAll();
		groupCache.removeAll();
		aclCache.removeAll();
	}
	public void dispose() {
		// Disposes the regions in the same order as clear; the fields are not reset afterwards.
		userCache.dispose();
		roleCache.dispose();
		groupCache.dispose();
		aclCache.dispose();
	}

}
