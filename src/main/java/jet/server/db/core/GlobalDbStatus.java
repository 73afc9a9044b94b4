/*
 * Holds the named, typed values that record which server owns a shared database, and converts them
 * to and from Properties. Each StatusEntry adds itself to the entries list when it is built, so
 * toProperties, fromProperties and toString cover every StatusEntry field in declaration order.
 * createLocal fills the values from the running server, and fromProperties rebuilds them from
 * stored text. check compares a stored status with the local version and cluster settings, and
 * throws when startup must stop.
 */
package jet.server.db.core;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.cluster.ClusterEnv;
import jet.server.log.ServiceLogger;

public class GlobalDbStatus {
	/**
	 * This field must stay above every StatusEntry field. Instance initializers run in text order,
	 * and each StatusEntry constructor adds itself to this list, so declaring it lower would leave
	 * it null at that point.
	 */
	private final List entries = new ArrayList();
	
	public final StatusEntry clusterName = new StatusEntry("clusterName", "");
	public final StatusEntry isClustered = new StatusEntry("isClustered", false);
	public final StatusEntry isActive = new StatusEntry("isActive", false);
	public final StatusEntry isPendingUpgrade = new StatusEntry("isPendingUpgrade", false);
	/**
	 * The (long) cast makes the default a Long, so load parses the value with parseLong and check
	 * can cast it to Long; a plain 0 would box to an Integer.
	 */
	public final StatusEntry timestamp = new StatusEntry("timestamp", (long)0);
	public final StatusEntry signature = new StatusEntry("signature", "");
	public final StatusEntry ownerMember = new StatusEntry("ownerMember", "");
	public final StatusEntry isFinishedStartup = new StatusEntry("isFinishedStartup", false);
		
	// 检查数据库。返回：活跃与否
	// 规则：如果数据库状态是活跃状态，并且未超过指定时间超时，则为活跃状态；否则为不活跃状态
	boolean check(Timestamp now) throws Exception {
		// A status counts as live only if its active flag is set and it was stamped less than
		// 130000 ms ago. For example, a stamp at 1,000,000 is live at now=1,125,000 but has timed
		// out at now=1,131,000.
		boolean isActive = ((Boolean)this.isActive.get()).booleanValue() && now.getTime() - ((Long)this.timestamp.get()).longValue() < 130000L;
		
		String msg = "JReport Server failed to start because the specified server database is already being used by another JReport Server or JReport Cluster.";
				
		// 数据库活跃时，只允许同一集群中版本完全相同的节点继续启动
		if(isActive) {
			ServiceLogger.logDebug("GlobalDatabase:: database in active state.");
			
			// While the database is live, the stored version must equal the local one exactly:
			// 11.0.1 build 1101 plus the current service pack and updates.
			boolean compatible = ((Integer)ver_major.get()).intValue() == 11
				&& ((Integer)ver_minor.get()).intValue() == 0
				&& ((Integer)ver_dot3.get()).intValue() == 1
				&& ((Integer)ver_BuildNumber.get()).intValue() == 1101
				&& ((Integer)ver_servicepack.get()).intValue() == ReportEnv.servicepack
				&& ((Integer)ver_updates.get()).intValue() == ReportEnv.updates;
			
			// A second server may join a live database only if the versions match, the stored
			// status says clustered, clustering is enabled here, and the cluster names are equal.
			if( !compatible || ((Boolean)GlobalDbStatus.this.isClustered.get()).booleanValue() == false 
			|| ClusterEnv.isClusterEnabled() == false
			|| ((String)clusterName.get()).equals(ClusterEnv.getClusterName()) == false )
				throw new Exception(msg);
		} else {
			// The status is not live here, so either the flag is still set with a stale stamp
			// (timeout), or the flag is off. An off flag with a signature means closed; with no
			// signature it means free.
			if(((Boolean)this.isActive.get()).booleanValue()) {
				ServiceLogger.logDebug("GlobalDatabase:: database in timeout state.");
			} else {
				if(((String)this.signature.get()).length() > 0)
					ServiceLogger.logDebug("GlobalDatabase:: database in closed state.");
				else
					ServiceLogger.logDebug("GlobalDatabase:: database in free state.");
			}
			// Even a free or timed-out database is refused when its stored version is newer than
			// this server's.
			if(!isVersionCompatible())
				throw new Exception(msg);
		}
			
		return isActive;
	}
	
	String getSignature() {
		return (String)signature.get();
	}
	
	void setTimestamp(long now) {
		timestamp.set(now);
	}
	
	void setActive(boolean isActive) {
		this.isActive.set(isActive);
	}
	
	public String toString() {
		return this.entries.toString();
	}
	
	/**
	 * Compares the stored version with the local one part by part, most significant first. It
	 * returns true when the stored version is older or equal. For example, a stored build 1100
	 * returns true at the build check, and a stored minor version of 1 returns false.
	 */
	private boolean isVersionCompatible() {
		// A major version of 0 is the default, which means no version was stored.
		if(((Integer)ver_major.get()).intValue() == 0) return true;
		if(11 > ((Integer)ver_major.get()).intValue()) return true;
		if(11 < ((Integer)ver_major.get()).intValue()) return false;

		if(0 > ((Integer)ver_minor.get()).intValue()) return true;
		if(0 < ((Integer)ver_minor.get()).intValue()) return false;
		
		if(1 > ((Integer)ver_dot3.get()).intValue()) return true;
		if(1 < ((Integer)ver_dot3.get()).intValue()) return false;
		
		if(1101 > ((Integer)ver_BuildNumber.get()).intValue()) return true;
		if(1101 < ((Integer)ver_BuildNumber.get()).intValue()) return false;

		if(ReportEnv.servicepack > ((Integer)ver_servicepack.get()).intValue()) return true;
		if(ReportEnv.servicepack < ((Integer)ver_servicepack.get()).intValue()) return false;
		
		// For updates, equal or older values pass, and only a newer stored value fails.
		if(ReportEnv.updates < ((Integer)ver_updates.get()).intValue()) return false;
		return true;
	}
	
	public final StatusEntry ver_app = new StatusEntry("ver_app", "");
	public final StatusEntry ver_major = new StatusEntry("ver_major", 0);
	public final StatusEntry ver_minor = new StatusEntry("ver_minor", 0);
	public final StatusEntry ver_dot3 = new StatusEntry("ver_dot3", 0);
	public final StatusEntry ver_BuildNumber = new StatusEntry("ver_BuildNumber", 0);
	public final StatusEntry ver_servicepack = new StatusEntry("ver_servicepack", 0);
	public final StatusEntry ver_updates = new StatusEntry("ver_updates", 0);

	Properties toProperties() {
		Properties props = new Properties();
		for(Iterator it = entries.iterator(); it.hasNext(); ) {
			((StatusEntry)it.next()).store(props);
		}
		return props;
	}
	
	/**
	 * Each entry reads the property named after itself. A missing key passes null to load.
	 */
	static GlobalDbStatus fromProperties(Properties props) {
		GlobalDbStatus obj = new GlobalDbStatus();
		for(Iterator it = obj.entries.iterator(); it.hasNext(); ) {
			StatusEntry entry = (StatusEntry)it.next();
			entry.load(props.getProperty(entry.name()));
		}
		return obj;
	}

	/**
	 * The timestamp keeps its default here, and the checker sets it before the status is written.
	 * The version numbers set here are the same literals that check compares against.
	 */
	static GlobalDbStatus createLocal() {
		GlobalDbStatus obj = new GlobalDbStatus();
		obj.clusterName.set(ClusterEnv.getClusterName());
		obj.isClustered.set(ClusterEnv.isClusterEnabled());
		obj.isActive.set(true);
		obj.isPendingUpgrade.set(false);
		obj.signature.set(ClusterEnv.getMember().getSignature());
		obj.ownerMember.set(ServerEnv.getLocalHostName() + ":" + ServerEnv.getPort());
		obj.ver_app.set(ReportEnv.app);
		obj.ver_major.set(11);
		obj.ver_minor.set(0);
		obj.ver_dot3.set(1);
		obj.ver_BuildNumber.set(1101);
		obj.ver_servicepack.set(ReportEnv.servicepack);
		obj.ver_updates.set(ReportEnv.updates);
		return obj;
	}
	
	/**
	 * This is an inner class, so its constructor can add each new entry to the enclosing object's
	 * entries list.
	 */
	public class StatusEntry {
		private String name;
		private Object value, defaultValue;
		
		StatusEntry(String name, Object defaultValue) {
			// A default is required because its runtime type selects the parser in load and gives
			// the fallback in set.
			if(defaultValue == null) throw new NullPointerException();
			this.name = name;
			this.value = this.defaultValue = defaultValue;
			entries.add(this);
		}
		
		String name() {
			return name;
		}
		
		public Object get() {
			return value;
		}
		
		void set(Object value) {
			// A null value restores the default, so get never returns null.
			this.value = value == null ? defaultValue : value;
		}
		
		/**
		 * Trims the text and parses it according to the default's type. For the Double, Byte,
		 * Short and Character types, a parse failure leaves tmp null, so set falls back to the
		 * default. Any other default type leaves the value unchanged.
		 */
		void load(String s) {
			if(s != null) s = s.trim();
			Object tmp = null;
			
			if(defaultValue instanceof Boolean) {
				tmp = CSUtil.getBoolean(s, ((Boolean)defaultValue).booleanValue());
			} else if(defaultValue instanceof Integer) {
				tmp = CSUtil.parseInt(s, ((Integer)defaultValue).intValue());
			} else if(defaultValue instanceof Long) {
				tmp = CSUtil.parseLong(s, ((Long)defaultValue).longValue());
			} else if(defaultValue instanceof String) {
				// A String is taken as is, so a missing key becomes the default of "".
				tmp = s;
			} else if(defaultValue instanceof Float) {
				tmp = CSUtil.parseFloat(s, ((Float)defaultValue).floatValue());
			} else if(defaultValue instanceof Double) {
				try {
					tmp = Double.valueOf(s);
				} catch(Throwable e) {
				}
			} else if(defaultValue instanceof Byte) {
				try {
					tmp = Byte.valueOf(s);
				} catch(Throwable e) {
				}
			} else if(defaultValue instanceof Short) {
				try {
					tmp = Short.valueOf(s);
				} catch(Throwable e) {
				}
			} else if(defaultValue instanceof Character) {
				try {
					// Only the first character is kept. Null or empty text throws here and falls
					// back to the default.
					tmp = s.charAt(0);
				} catch(Throwable e) {
				}
			} else {
				return;
			}
			
			this.set(tmp);
		}
		
		void store(Properties props) {
			// The value is stored through String.valueOf, so booleans are written as "true" or
			// "false".
			props.setProperty(this.name, String.valueOf(this.value));
		}
		
		public String toString() {
			return name + '=' + value;
		}
	}

}
