/*
 * Extends BaseUser with account details, password-policy settings, an account-disable flag, audit
 * flags, an authentication type and name-based links to roles and groups. Most properties are
 * getter/setter pairs. setName and setLdapType have no getter declared in this interface.
 * addParentRole and addGroup only add links.
 */
package jet.server.intf.security;

import java.util.Date;

import jet.cs.jacl.BaseUser;

/**
 * A user of a realm: its account, password policy and audit flags, and the names of the roles
 * and groups it belongs to.
 */
public interface User extends BaseUser {
	public void setName(String name);

	public String getPassword();

	public void setPassword(String password);

	public String getFullName();

	public void setFullName(String fullName);

	public String getDescription();

	public void setDescription(String description);

	public String getEmail();

	public void setEmail(String email);

	public Date getCreateTime();

	public void setCreateTime(Date createTime);

	public Date getLastModifyTime();

	public void setLastModifyTime(Date lastModifyTime);

	/**
	 * Spelled isBuildin here, while Role spells the same flag isBuiltin.
	 */
	public boolean isBuildin();

	public void setBuildin(boolean buildin);

	public boolean isEnableNullPS();

	public void setEnableNullPS(boolean enableNullPS);

	public int getMinPSLength();

	public void setMinPSLength(int minPSLength);

	/**
	 * The never-expire flag is kept beside the int expire time, so a caller has to read both.
	 */
	public boolean isNeverExpire();

	public void setNeverExpire(boolean neverExpire);

	public int getExpireTime();

	public void setExpireTime(int expireTime);

	public boolean isAccountDisable();

	public void setAccountDisable(boolean accountDisable);

	/**
	 * There are four audit flags, one for each event kind (access, management) and outcome
	 * (success, failure). isNoAudit is a separate flag from them.
	 */
	public boolean isAccessEventSuc();

	public void setAccessEventSuc(boolean accessEventSuc);

	public boolean isAccessEventFail();

	public void setAccessEventFail(boolean accessEventFail);

	public boolean isManagementEventSuc();

	public void setManagementEventSuc(boolean managementEventSuc);

	public boolean isManagementEventFail();

	public void setManagementEventFail(boolean managementEventFail);

	public boolean isNoAudit();

	public void setNoAudit(boolean noAudit);

	public int getAuthType();

	public void setAuthType(int authType);

	public void setLdapType(int ldapType);

	/**
	 * @return true for the server's own system user, which passes every check
	 */
	public boolean isSystemUser();

	/**
	 * Links are added by name; no remove is declared here.
	 */
	public void addParentRole(String roleName);

	public void addGroup(String groupName);
}
