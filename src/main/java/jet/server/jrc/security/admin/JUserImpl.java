/*
 * Snapshots a User for the admin API. The constructor reads each profile, password-policy and
 * audit setting once into its own field, and converts the user's role and group name Vectors into
 * arrays sized to each vector. Each getter then returns its stored field without calling the User
 * again, so later changes to that User are not seen here.
 */
package jet.server.jrc.security.admin;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

import jet.server.api.admin.security.JUser;
import jet.server.intf.security.User;

public class JUserImpl extends JPrincipalImpl implements JUser,Serializable{
	private String fullName;
	private String email;
	private Date createTime;
	private boolean buildin;
	private boolean enableNullPS;
	private Date lastModifyTime;
	private boolean neverExpire;
	/**
	 * expireTime and minPSLength are copied as plain ints with no range check.
	 */
	private int expireTime;
	private int minPSLength;
	private boolean accountDisable;
	private boolean accessEventSuc;
	private boolean accessEventFail;
	private boolean managementEventSuc;
	private boolean managementEventFail;
	private boolean noAudit;
	private String[] roleNames;
	private String[] groupNames;
	public JUserImpl(User user){
	    this.name=user.getName();
	    this.fullName=user.getFullName();
	    this.description=user.getDescription();
	    this.email=user.getEmail();
	    // The Date objects are stored by reference as the User returned them, and their getters
	    // hand back that same reference.
	    this.createTime=user.getCreateTime();
	    this.buildin=user.isBuildin();
	    this.enableNullPS=user.isEnableNullPS();
	    this.lastModifyTime=user.getLastModifyTime();
	    this.neverExpire=user.isNeverExpire();
	    this.expireTime=user.getExpireTime();
	    this.minPSLength=user.getMinPSLength();
	    this.accountDisable=user.isAccountDisable();
	    this.accessEventSuc=user.isAccessEventSuc();
	    this.accessEventFail=user.isAccessEventFail();
	    this.managementEventSuc=user.isManagementEventSuc();
	    this.managementEventFail=user.isManagementEventFail();
	    this.noAudit=user.isNoAudit();
	    // The inherited type field takes the user's authentication type, so getType reports
	    // getAuthType.
	    this.type=user.getAuthType();
	    // roleNames holds the user's parent role names; a user with none gets a zero-length array
	    // rather than null.
	    Vector vRoles=user.getParentRoleNames();
	    this.roleNames=new String[vRoles.size()];
	    vRoles.copyInto(roleNames);
	    Vector vGroups=user.getGroupNames();
	    this.groupNames=new String[vGroups.size()];
	    vGroups.copyInto(groupNames);
	}

	public String getEmail() {
		return this.email;
	}

	public Date getCreateTime() {
		return this.createTime;
	}

	public boolean isBuildin() {
		return this.buildin;
	}

	public boolean isEnableNullPS() {
		return this.enableNullPS;
	}

	public String getFullName() {
		return this.fullName;
	}

	public int getMinPSLength() {
		return this.minPSLength;
	}

	public int getExpireTime() {
		return this.expireTime;
	}

	public Date getLastModifyTime() {
		return this.lastModifyTime;
	}

	public boolean isNeverExpire() {
		return this.neverExpire;
	}

	public boolean isAccountDisable() {
		return this.accountDisable;
	}

	public boolean isAccessEventFail() {
		return this.accessEventFail;
	}

	public boolean isAccessEventSuc() {
		return this.accessEventSuc;
	}

	public boolean isManagementEventFail() {
		return this.managementEventFail;
	}

	public boolean isManagementEventSuc() {
		return this.managementEventSuc;
	}

	public boolean isNoAudit() {
		return this.noAudit;
	}

	public String[] getRoleNames() {
		return this.roleNames;
	}

	public String[] getGroupNames() {
		return this.groupNames;
	}  
	/**
	 * Shows only the name; for example, a user named guest prints as JUser[guest].
	 */
	public String toString(){
		return "JUser["+this.name+"]";
	}
}
