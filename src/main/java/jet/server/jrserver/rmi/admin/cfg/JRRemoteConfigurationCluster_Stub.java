/*
 * Client-side proxy that forwards each call on the RemoteConfigurationCluster interface to a
 * remote object through the RemoteRef held by RemoteObject, so cluster settings can be read and
 * changed from another JVM. The static initializer decides once, when the class loads, whether
 * RemoteRef offers the reflective invoke(Remote, Method, Object[], long); if it does, it caches
 * one Method per interface operation and sets useNewInvoke. Every method then takes one of two
 * paths. The reflective path passes boxed arguments and a per-method hash, then unboxes the
 * result. The fallback path opens a RemoteCall by index into the operations array, writes
 * arguments and reads results as primitives or objects, then releases the call with done. On both
 * paths runtime and remote exceptions pass through unchanged, and other checked exceptions are
 * wrapped in UnexpectedException.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteObject;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

import jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster;

/**
 * Callers see only the RemoteConfigurationCluster methods, each declared to throw RemoteException;
 * the stub holds no state of its own beyond the inherited ref and the shared static tables below.
 */
public final class JRRemoteConfigurationCluster_Stub extends RemoteStub implements RemoteConfigurationCluster, Remote {
	/**
	 * An entry's position in this array is the operation number that the fallback path passes to
	 * newCall, and the same number is the suffix of the matching Method field. For example,
	 * getClusterAdminHost is 0, getClusterName is 3, loadProperties is 21 and
	 * setShareTempDirectory is 41. Inserting, removing or reordering entries would route fallback
	 * calls to a different server method. Each signature string is written exactly as the
	 * interface method it stands for.
	 */
	private static final Operation[] operations = { new Operation("java.lang.String getClusterAdminHost()"), new Operation("java.lang.String getClusterAdminRMIPort()"), new Operation("int getClusterMemeberID()"),
			new Operation("java.lang.String getClusterName()"), new Operation("java.lang.String getClusterResourceRoot()"), new Operation("int getClusterSchedulerLeaseActiveCount()"), new Operation("long getClusterSchedulerLeaseValidTime()"), new Operation("long getClusterShedulerLeaseCheckInterval()"),
			new Operation("int getClusterStorageCrdResultCopies()"), new Operation("int getClusterStorageHistoryCopies()"), new Operation("int getClusterStorageRealmCopies()"), new Operation("java.lang.String getShareHistoryDirectory()"), new Operation("int getShareMemoryNodeNumber()"),
			new Operation("java.lang.String getSharePropertyDirectory()"), new Operation("java.lang.String getShareRealmDirectory()"), new Operation("java.lang.String getShareTempDirectory()"), new Operation("boolean hasClusterLicense()"), new Operation("boolean isClusterAdminServer()"),
			new Operation("boolean isClusterBackupServer()"), new Operation("boolean isClusterEnabled()"), new Operation("boolean isClusterSchedulerLeaseEnabled()"), new Operation("void loadProperties()"),
			new Operation("void setClusterAdminHost(java.lang.String)"), new Operation("void setClusterAdminRMIPort(java.lang.String)"), new Operation("void setClusterAdminServer(boolean)"),
			new Operation("void setClusterBackupServer(boolean)"), new Operation("boolean setClusterEnabled(boolean)"), new Operation("void setClusterMemberID(int)"), new Operation("void setClusterName(java.lang.String)"),
			new Operation("void setClusterResourceRoot(java.lang.String)"), new Operation("void setClusterSchedulerLeaseActiveCount(int)"), new Operation("void setClusterSchedulerLeaseCheckInterval(long)"),
			new Operation("void setClusterSchedulerLeaseEnabled(boolean)"), new Operation("void setClusterSchedulerLeaseValidTime(long)"), new Operation("void setClusterStorageCrdResultCopies(int)"),
			new Operation("void setClusterStorageHistoryCopies(int)"), new Operation("void setClusterStorageRealmCopies(int)"), new Operation("void setShareHistoryDirectory(java.lang.String)"),
			new Operation("void setShareMemoryNodeNumber(int)"), new Operation("void setSharePropertyDirectory(java.lang.String)"), new Operation("void setShareRealmDirectory(java.lang.String)"),
			new Operation("void setShareTempDirectory(java.lang.String)")

	};

	/**
	 * Interface hash for the fallback protocol; every newCall below passes this same value as a
	 * literal, so changing it here alone would not change what the 42 methods send.
	 */
	private static final long interfaceHash = 5568172216408031938L;

	/**
	 * RemoteObject is Serializable, so stub instances travel between JVMs; a fixed
	 * serialVersionUID keeps the stub class compatible on both ends.
	 */
	private static final long serialVersionUID = 2;

	/**
	 * Written only by the static initializer and read at the top of every method. It is true only
	 * when the reflective invoke exists and all 42 Method lookups succeeded; false sends every
	 * call through the operations array and RemoteCall streams.
	 */
	private static boolean useNewInvoke;

	/**
	 * Cached Method handles for the reflective path, one per operation, with the numeric suffix
	 * equal to that operation's index in operations. They may stay null when useNewInvoke is
	 * false, and they are read only inside the useNewInvoke branch.
	 */
	private static Method $method_getClusterAdminHost_0;

	private static Method $method_getClusterAdminRMIPort_1;

	private static Method $method_getClusterMemeberID_2;

	private static Method $method_getClusterName_3;

	private static Method $method_getClusterResourceRoot_4;

	private static Method $method_getClusterSchedulerLeaseActiveCount_5;

	private static Method $method_getClusterSchedulerLeaseValidTime_6;

	private static Method $method_getClusterShedulerLeaseCheckInterval_7;

	private static Method $method_getClusterStorageCrdResultCopies_8;

	private static Method $method_getClusterStorageHistoryCopies_9;

	private static Method $method_getClusterStorageRealmCopies_10;

	private static Method $method_getShareHistoryDirectory_11;

	private static Method $method_getShareMemoryNodeNumber_12;

	private static Method $method_getSharePropertyDirectory_13;

	private static Method $method_getShareRealmDirectory_14;

	private static Method $method_getShareTempDirectory_15;

	private static Method $method_hasClusterLicense_16;

	private static Method $method_isClusterAdminServer_17;

	private static Method $method_isClusterBackupServer_18;

	private static Method $method_isClusterEnabled_19;

	private static Method $method_isClusterSchedulerLeaseEnabled_20;

	private static Method $method_loadProperties_21;

	private static Method $method_setClusterAdminHost_22;

	private static Method $method_setClusterAdminRMIPort_23;

	private static Method $method_setClusterAdminServer_24;

	private static Method $method_setClusterBackupServer_25;

	private static Method $method_setClusterEnabled_26;

	private static Method $method_setClusterMemberID_27;

	private static Method $method_setClusterName_28;

	private static Method $method_setClusterResourceRoot_29;

	private static Method $method_setClusterSchedulerLeaseActiveCount_30;

	private static Method $method_setClusterSchedulerLeaseCheckInterval_31;

	private static Method $method_setClusterSchedulerLeaseEnabled_32;

	private static Method $method_setClusterSchedulerLeaseValidTime_33;

	private static Method $method_setClusterStorageCrdResultCopies_34;

	private static Method $method_setClusterStorageHistoryCopies_35;

	private static Method $method_setClusterStorageRealmCopies_36;

	private static Method $method_setShareHistoryDirectory_37;

	private static Method $method_setShareMemoryNodeNumber_38;

	private static Method $method_setSharePropertyDirectory_39;

	private static Method $method_setShareRealmDirectory_40;

	private static Method $method_setShareTempDirectory_41;

	/**
	 * Class objects filled lazily by the ternaries in the static initializer, so each class name
	 * is resolved once through classForName even though it appears many times.
	 */
	static Class remoteRefClass;

	static Class remoteClass;

	static Class methodClass;

	static Class objectArrayClass;

	/**
	 * The interface class whose methods are looked up; it is resolved on the first lookup and
	 * reused for the other 41.
	 */
	static Class remoteConfigurationClusterClass;

	/**
	 * Parameter type for the eight String setters; it is resolved the first time one of them is
	 * looked up.
	 */
	static Class stringClass;

	static {
		// Probes RemoteRef for invoke(Remote, Method, Object[], long). If it is absent,
		// NoSuchMethodException jumps straight to the catch and none of the interface lookups run.
		try {
			(remoteRefClass != null ? remoteRefClass : (remoteRefClass = classForName("java.rmi.server.RemoteRef"))).getMethod("invoke", new Class[] { remoteClass != null ? remoteClass : (remoteClass = classForName("java.rmi.Remote")),
					methodClass != null ? methodClass : (methodClass = classForName("java.lang.reflect.Method")), objectArrayClass != null ? objectArrayClass : (objectArrayClass = classForName("[Ljava.lang.Object;")), Long.TYPE });
			// The flag is raised before the lookups. If any later getMethod throws
			// NoSuchMethodException, the catch lowers it again, so it ends true only when every
			// lookup completed.
			useNewInvoke = true;
			// The first 22 lookups (indices 0 to 21) take an empty parameter array because those
			// interface methods have no arguments.
			$method_getClusterAdminHost_0 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("getClusterAdminHost", new Class[] {});
			$method_getClusterAdminRMIPort_1 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("getClusterAdminRMIPort", new Class[] {});
			$method_getClusterMemeberID_2 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("getClusterMemeberID", new Class[] {});
			$method_getClusterName_3 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster"))).getMethod(
					"getClusterName", new Class[] {});
			$method_getClusterResourceRoot_4 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("getClusterResourceRoot", new Class[] {});
			$method_getClusterSchedulerLeaseActiveCount_5 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("getClusterSchedulerLeaseActiveCount", new Class[] {});
			$method_getClusterSchedulerLeaseValidTime_6 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("getClusterSchedulerLeaseValidTime", new Class[] {});
			$method_getClusterShedulerLeaseCheckInterval_7 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("getClusterShedulerLeaseCheckInterval", new Class[] {});
			$method_getClusterStorageCrdResultCopies_8 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("getClusterStorageCrdResultCopies", new Class[] {});
			$method_getClusterStorageHistoryCopies_9 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("getClusterStorageHistoryCopies", new Class[] {});
			$method_getClusterStorageRealmCopies_10 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("getClusterStorageRealmCopies", new Class[] {});
			$method_getShareHistoryDirectory_11 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("getShareHistoryDirectory", new Class[] {});
			$method_getShareMemoryNodeNumber_12 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("getShareMemoryNodeNumber", new Class[] {});
			$method_getSharePropertyDirectory_13 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("getSharePropertyDirectory", new Class[] {});
			$method_getShareRealmDirectory_14 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("getShareRealmDirectory", new Class[] {});
			$method_getShareTempDirectory_15 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("getShareTempDirectory", new Class[] {});
			$method_hasClusterLicense_16 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("hasClusterLicense", new Class[] {});
			$method_isClusterAdminServer_17 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("isClusterAdminServer", new Class[] {});
			$method_isClusterBackupServer_18 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("isClusterBackupServer", new Class[] {});
			$method_isClusterEnabled_19 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("isClusterEnabled", new Class[] {});
			$method_isClusterSchedulerLeaseEnabled_20 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("isClusterSchedulerLeaseEnabled", new Class[] {});
			$method_loadProperties_21 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("loadProperties", new Class[] {});
			// Setter lookups must name the exact parameter types. String uses stringClass, while
			// the primitive setters below use Boolean.TYPE, Integer.TYPE or Long.TYPE; the wrapper
			// classes would not match a primitive parameter.
			$method_setClusterAdminHost_22 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("setClusterAdminHost", new Class[] { stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) });
			$method_setClusterAdminRMIPort_23 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("setClusterAdminRMIPort", new Class[] { stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) });
			$method_setClusterAdminServer_24 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("setClusterAdminServer", new Class[] { Boolean.TYPE });
			$method_setClusterBackupServer_25 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("setClusterBackupServer", new Class[] { Boolean.TYPE });
			// setClusterEnabled is looked up like the other boolean setters, since getMethod
			// matches on name and parameter types and ignores its boolean return type.
			$method_setClusterEnabled_26 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("setClusterEnabled", new Class[] { Boolean.TYPE });
			$method_setClusterMemberID_27 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("setClusterMemberID", new Class[] { Integer.TYPE });
			$method_setClusterName_28 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("setClusterName", new Class[] { stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) });
			$method_setClusterResourceRoot_29 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("setClusterResourceRoot", new Class[] { stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) });
			$method_setClusterSchedulerLeaseActiveCount_30 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("setClusterSchedulerLeaseActiveCount", new Class[] { Integer.TYPE });
			$method_setClusterSchedulerLeaseCheckInterval_31 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("setClusterSchedulerLeaseCheckInterval", new Class[] { Long.TYPE });
			$method_setClusterSchedulerLeaseEnabled_32 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("setClusterSchedulerLeaseEnabled", new Class[] { Boolean.TYPE });
			$method_setClusterSchedulerLeaseValidTime_33 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("setClusterSchedulerLeaseValidTime", new Class[] { Long.TYPE });
			$method_setClusterStorageCrdResultCopies_34 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("setClusterStorageCrdResultCopies", new Class[] { Integer.TYPE });
			$method_setClusterStorageHistoryCopies_35 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("setClusterStorageHistoryCopies", new Class[] { Integer.TYPE });
			$method_setClusterStorageRealmCopies_36 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("setClusterStorageRealmCopies", new Class[] { Integer.TYPE });
			$method_setShareHistoryDirectory_37 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("setShareHistoryDirectory", new Class[] { stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) });
			$method_setShareMemoryNodeNumber_38 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("setShareMemoryNodeNumber", new Class[] { Integer.TYPE });
			$method_setSharePropertyDirectory_39 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("setSharePropertyDirectory", new Class[] { stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) });
			$method_setShareRealmDirectory_40 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("setShareRealmDirectory", new Class[] { stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) });
			$method_setShareTempDirectory_41 = (remoteConfigurationClusterClass != null ? remoteConfigurationClusterClass : (remoteConfigurationClusterClass = classForName("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster")))
					.getMethod("setShareTempDirectory", new Class[] { stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) });
		} catch (NoSuchMethodException e) {
			// Reached when RemoteRef lacks the reflective invoke or an interface method is not
			// found. Every method then uses newCall with the operations table.
			useNewInvoke = false;
		}
	}

	/**
	 * Creates a stub with no remote reference. Every method calls through ref, so a stub made this
	 * way works only once a reference is in place.
	 */
	public JRRemoteConfigurationCluster_Stub() {
	}

	/**
	 * Binds the stub to the reference that carries all calls; RemoteStub stores it in the
	 * inherited ref field.
	 */
	public JRRemoteConfigurationCluster_Stub(RemoteRef ref) {
		super(ref);
	}

	/**
	 * Resolves a class by name for the lazy caches in the static initializer.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// ClassNotFoundException becomes NoClassDefFoundError, an Error, so the
			// NoSuchMethodException handler does not catch it. A missing class fails class
			// initialization instead of quietly selecting the fallback path.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Operation 0. Both branches return the server's String as is, including null.
	 */
	public String getClusterAdminHost() throws RemoteException {
		try {
			if (useNewInvoke) {
				// There are no parameters, so args is null. The long is this method's hash, which
				// travels with $method_getClusterAdminHost_0 and identifies the remote method on
				// the reflective path.
				Object $result = ref.invoke(this, $method_getClusterAdminHost_0, null, -7810878213819931570L);
				return (String) $result;
			} else {
				// The fallback identifies the method by its index 0 in operations plus the
				// interface hash, rather than by a Method object.
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 0, 5568172216408031938L);
				// Sends the request and waits for the reply. If the server reports an exception,
				// it is thrown here and the result is never read.
				ref.invoke(call);
				try {
					ObjectInput in = call.getInputStream();
					// The return value arrives as a serialized object. If the cast on the next
					// line fails, the resulting ClassCastException leaves through the
					// RuntimeException handler.
					Object result = in.readObject();
					return (String) result;
				} catch (IOException e) {
					// Stream failures while reading the reply are reported as UnmarshalException,
					// a RemoteException, so callers only ever see the declared exception type.
					throw new UnmarshalException("error unmarshalling return", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					// Runs whether reading succeeded or threw, so the call is always released
					// after a reply was received.
					ref.done(call);
				}
			}
		} catch (RuntimeException e) {
			// Runtime exceptions, including ClassCastException from a result cast, are rethrown
			// unwrapped.
			throw e;
		} catch (RemoteException e) {
			// RemoteException and its subclasses, such as the MarshalException and
			// UnmarshalException raised in this class, are rethrown as they are.
			throw e;
		} catch (Exception e) {
			// Any other checked exception is not declared by the interface method. It is wrapped
			// in UnexpectedException, a RemoteException, so the throws clause still holds.
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 1. It returns the value as a String, not a number, exactly as the server sent it.
	 */
	public String getClusterAdminRMIPort() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_getClusterAdminRMIPort_1, null, -8663694491905495365L);
				return (String) $result;
			} else {
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 1, 5568172216408031938L);
				ref.invoke(call);
				try {
					ObjectInput in = call.getInputStream();
					Object result = in.readObject();
					return (String) result;
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 2. The reflective path receives an Integer and unboxes it, so a null result would
	 * raise NullPointerException. The fallback reads a raw int and needs no ClassNotFoundException
	 * handler because no object is deserialized.
	 */
	public int getClusterMemeberID() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_getClusterMemeberID_2, null, 8628328785746685496L);
				// intValue on the boxed result; a wrapper of another type would fail the cast with
				// ClassCastException.
				return ((Integer) $result).intValue();
			} else {
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 2, 5568172216408031938L);
				ref.invoke(call);
				try {
					ObjectInput in = call.getInputStream();
					int $result;
					// Reads exactly four bytes; the server side must have written an int for this
					// operation.
					$result = in.readInt();
					return $result;
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 3. Its reply handling is identical to getClusterAdminHost, with only the Method,
	 * hash and index changed.
	 */
	public String getClusterName() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_getClusterName_3, null, 1610120848682855755L);
				return (String) $result;
			} else {
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 3, 5568172216408031938L);
				ref.invoke(call);
				try {
					ObjectInput in = call.getInputStream();
					Object result = in.readObject();
					return (String) result;
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 4. It reads a String and returns null unchanged if the server sent null.
	 */
	public String getClusterResourceRoot() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_getClusterResourceRoot_4, null, 786486776948988475L);
				return (String) $result;
			} else {
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 4, 5568172216408031938L);
				ref.invoke(call);
				try {
					ObjectInput in = call.getInputStream();
					Object result = in.readObject();
					return (String) result;
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 5. It returns an int that is unboxed on the reflective path and read with readInt
	 * on the fallback path.
	 */
	public int getClusterSchedulerLeaseActiveCount() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_getClusterSchedulerLeaseActiveCount_5, null, 3533335568923310741L);
				return ((Integer) $result).intValue();
			} else {
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 5, 5568172216408031938L);
				ref.invoke(call);
				try {
					ObjectInput in = call.getInputStream();
					int $result;
					$result = in.readInt();
					return $result;
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 6. The result is a long, so the reflective path casts to Long, and the fallback
	 * reads eight bytes with readLong.
	 */
	public long getClusterSchedulerLeaseValidTime() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_getClusterSchedulerLeaseValidTime_6, null, 5397401618148574840L);
				return ((Long) $result).longValue();
			} else {
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 6, 5568172216408031938L);
				ref.invoke(call);
				try {
					ObjectInput in = call.getInputStream();
					long $result;
					$result = in.readLong();
					return $result;
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 7. It returns a long in the same way as getClusterSchedulerLeaseValidTime; only
	 * the Method, hash and index differ.
	 */
	public long getClusterShedulerLeaseCheckInterval() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_getClusterShedulerLeaseCheckInterval_7, null, 73597532864394485L);
				return ((Long) $result).longValue();
			} else {
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 7, 5568172216408031938L);
				ref.invoke(call);
				try {
					ObjectInput in = call.getInputStream();
					long $result;
					$result = in.readLong();
					return $result;
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 8. It returns an int count, unboxed from Integer or read directly, and applies no
	 * range check on the client side.
	 */
	public int getClusterStorageCrdResultCopies() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_getClusterStorageCrdResultCopies_8, null, 6316055569276154976L);
				return ((Integer) $result).intValue();
			} else {
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 8, 5568172216408031938L);
				ref.invoke(call);
				try {
					ObjectInput in = call.getInputStream();
					int $result;
					$result = in.readInt();
					return $result;
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 9. Its int result follows the same two paths as the other int getters.
	 */
	public int getClusterStorageHistoryCopies() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_getClusterStorageHistoryCopies_9, null, 1915738231915512196L);
				return ((Integer) $result).intValue();
			} else {
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 9, 5568172216408031938L);
				ref.invoke(call);
				try {
					ObjectInput in = call.getInputStream();
					int $result;
					$result = in.readInt();
					return $result;
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 10. This is the last of the three storage copy-count getters and returns the
	 * server's int without change.
	 */
	public int getClusterStorageRealmCopies() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_getClusterStorageRealmCopies_10, null, 7884436113072155133L);
				return ((Integer) $result).intValue();
			} else {
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 10, 5568172216408031938L);
				ref.invoke(call);
				try {
					ObjectInput in = call.getInputStream();
					int $result;
					$result = in.readInt();
					return $result;
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 11. It returns a directory path as a String deserialized from the reply.
	 */
	public String getShareHistoryDirectory() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_getShareHistoryDirectory_11, null, 3863493202381386603L);
				return (String) $result;
			} else {
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 11, 5568172216408031938L);
				ref.invoke(call);
				try {
					ObjectInput in = call.getInputStream();
					Object result = in.readObject();
					return (String) result;
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 12. It returns an int, with no conversion beyond unboxing or readInt.
	 */
	public int getShareMemoryNodeNumber() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_getShareMemoryNodeNumber_12, null, -7571813136767429136L);
				return ((Integer) $result).intValue();
			} else {
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 12, 5568172216408031938L);
				ref.invoke(call);
				try {
					ObjectInput in = call.getInputStream();
					int $result;
					$result = in.readInt();
					return $result;
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 13. It returns a String path; a reply that is not a String fails the cast as a
	 * runtime exception.
	 */
	public String getSharePropertyDirectory() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_getSharePropertyDirectory_13, null, -1575572874206918473L);
				return (String) $result;
			} else {
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 13, 5568172216408031938L);
				ref.invoke(call);
				try {
					ObjectInput in = call.getInputStream();
					Object result = in.readObject();
					return (String) result;
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 14. The String result follows the same readObject and cast steps as the other path
	 * getters.
	 */
	public String getShareRealmDirectory() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_getShareRealmDirectory_14, null, 7772071747961245083L);
				return (String) $result;
			} else {
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 14, 5568172216408031938L);
				ref.invoke(call);
				try {
					ObjectInput in = call.getInputStream();
					Object result = in.readObject();
					return (String) result;
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 15. This is the last String getter and follows the same reply handling.
	 */
	public String getShareTempDirectory() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_getShareTempDirectory_15, null, 5452386205604926400L);
				return (String) $result;
			} else {
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 15, 5568172216408031938L);
				ref.invoke(call);
				try {
					ObjectInput in = call.getInputStream();
					Object result = in.readObject();
					return (String) result;
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 16. The reflective path unboxes a Boolean, and the fallback reads a single boolean
	 * from the stream.
	 */
	public boolean hasClusterLicense() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_hasClusterLicense_16, null, -840206695550100129L);
				return ((Boolean) $result).booleanValue();
			} else {
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 16, 5568172216408031938L);
				ref.invoke(call);
				try {
					ObjectInput in = call.getInputStream();
					boolean $result;
					$result = in.readBoolean();
					return $result;
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 17. It returns a boolean through the same two paths as hasClusterLicense.
	 */
	public boolean isClusterAdminServer() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_isClusterAdminServer_17, null, -7149633428166548255L);
				return ((Boolean) $result).booleanValue();
			} else {
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 17, 5568172216408031938L);
				ref.invoke(call);
				try {
					ObjectInput in = call.getInputStream();
					boolean $result;
					$result = in.readBoolean();
					return $result;
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 18. It returns a boolean; a null Boolean on the reflective path would throw
	 * NullPointerException when unboxed.
	 */
	public boolean isClusterBackupServer() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_isClusterBackupServer_18, null, 180093209833133361L);
				return ((Boolean) $result).booleanValue();
			} else {
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 18, 5568172216408031938L);
				ref.invoke(call);
				try {
					ObjectInput in = call.getInputStream();
					boolean $result;
					$result = in.readBoolean();
					return $result;
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 19. It reads the enabled flag as a boolean; the matching setter is operation 26.
	 */
	public boolean isClusterEnabled() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_isClusterEnabled_19, null, 8233679891536119427L);
				return ((Boolean) $result).booleanValue();
			} else {
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 19, 5568172216408031938L);
				ref.invoke(call);
				try {
					ObjectInput in = call.getInputStream();
					boolean $result;
					$result = in.readBoolean();
					return $result;
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 20. It returns the lease-enabled flag as a boolean.
	 */
	public boolean isClusterSchedulerLeaseEnabled() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_isClusterSchedulerLeaseEnabled_20, null, 4221409252904572922L);
				return ((Boolean) $result).booleanValue();
			} else {
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 20, 5568172216408031938L);
				ref.invoke(call);
				try {
					ObjectInput in = call.getInputStream();
					boolean $result;
					$result = in.readBoolean();
					return $result;
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 21. It has neither arguments nor a result, so both paths only send the request and
	 * wait for completion.
	 */
	public void loadProperties() throws RemoteException {
		try {
			if (useNewInvoke) {
				// The return value of invoke is ignored because the interface method is void.
				ref.invoke(this, $method_loadProperties_21, null, 7887014759480703456L);
			} else {
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 21, 5568172216408031938L);
				ref.invoke(call);
				// Releases the call once invoke has returned normally.
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 22, the first setter. The String argument is sent as an object, so null is
	 * transmitted as null.
	 */
	public void setClusterAdminHost(String $param_String_1) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object args[] = new Object[1];
				// On the reflective path the argument goes into a one-element array; its position
				// must match the Method's single parameter.
				args[0] = $param_String_1;
				ref.invoke(this, $method_setClusterAdminHost_22, args, -8964982865460945723L);
			} else {
				// The fallback writes arguments into the call's output stream before invoke sends
				// them.
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 22, 5568172216408031938L);
				try {
					ObjectOutput out = call.getOutputStream();
					// writeObject serializes the String. A stream failure is reported as
					// MarshalException before the request is invoked.
					out.writeObject($param_String_1);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 23. The port is passed as a String, marshalled the same way as the host.
	 */
	public void setClusterAdminRMIPort(String $param_String_1) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object args[] = new Object[1];
				args[0] = $param_String_1;
				ref.invoke(this, $method_setClusterAdminRMIPort_23, args, -6870120370616736134L);
			} else {
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 23, 5568172216408031938L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject($param_String_1);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 24. A boolean is boxed using the shared Boolean constants on the reflective path
	 * and written as one boolean on the fallback path.
	 */
	public void setClusterAdminServer(boolean $param_boolean_1) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object args[] = new Object[1];
				// Picking Boolean.TRUE or Boolean.FALSE boxes the primitive without creating a new
				// wrapper.
				args[0] = $param_boolean_1 ? Boolean.TRUE : Boolean.FALSE;
				ref.invoke(this, $method_setClusterAdminServer_24, args, 2987548700119886647L);
			} else {
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 24, 5568172216408031938L);
				try {
					ObjectOutput out = call.getOutputStream();
					// The fallback writes a primitive boolean, which the server reads back with
					// the matching primitive read.
					out.writeBoolean($param_boolean_1);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 25. It follows the same boolean marshalling as setClusterAdminServer, with its own
	 * hash and index.
	 */
	public void setClusterBackupServer(boolean $param_boolean_1) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object args[] = new Object[1];
				args[0] = $param_boolean_1 ? Boolean.TRUE : Boolean.FALSE;
				ref.invoke(this, $method_setClusterBackupServer_25, args, 2715243108286615975L);
			} else {
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 25, 5568172216408031938L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeBoolean($param_boolean_1);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 26. This is the only setter with a result: it writes the boolean argument and then
	 * reads a boolean reply, so it combines the argument steps of a setter with the reply steps of
	 * a getter.
	 */
	public boolean setClusterEnabled(boolean $param_boolean_1) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object args[] = new Object[1];
				args[0] = $param_boolean_1 ? Boolean.TRUE : Boolean.FALSE;
				// The reflective invoke returns the boxed Boolean reply, which is unboxed below.
				Object $result = ref.invoke(this, $method_setClusterEnabled_26, args, 8743770760402776812L);
				return ((Boolean) $result).booleanValue();
			} else {
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 26, 5568172216408031938L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeBoolean($param_boolean_1);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				try {
					ObjectInput in = call.getInputStream();
					boolean $result;
					// The reply is read only after invoke returns, from the same call that carried
					// the argument.
					$result = in.readBoolean();
					return $result;
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					// This finally covers only the reply read. A failure while writing the
					// argument has already left through the MarshalException above.
					ref.done(call);
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 27. An int argument is boxed as an Integer for the reflective path and written
	 * with writeInt on the fallback path.
	 */
	public void setClusterMemberID(int $param_int_1) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object args[] = new Object[1];
				// Boxing is required because the reflective invoke takes an Object array; the
				// receiving side unboxes it to match the int parameter.
				args[0] = new Integer($param_int_1);
				ref.invoke(this, $method_setClusterMemberID_27, args, -300032084473905042L);
			} else {
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 27, 5568172216408031938L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeInt($param_int_1);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 28. The cluster name is sent as a serialized String and may be null.
	 */
	public void setClusterName(String $param_String_1) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object args[] = new Object[1];
				args[0] = $param_String_1;
				ref.invoke(this, $method_setClusterName_28, args, 8600804578646495472L);
			} else {
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 28, 5568172216408031938L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject($param_String_1);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 29. It marshals its String argument the same way as setClusterName.
	 */
	public void setClusterResourceRoot(String $param_String_1) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object args[] = new Object[1];
				args[0] = $param_String_1;
				ref.invoke(this, $method_setClusterResourceRoot_29, args, -2631818493008576183L);
			} else {
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 29, 5568172216408031938L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject($param_String_1);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 30. It sends an int; no bounds are checked here, so the server sees any value,
	 * including zero or negative.
	 */
	public void setClusterSchedulerLeaseActiveCount(int $param_int_1) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object args[] = new Object[1];
				args[0] = new Integer($param_int_1);
				ref.invoke(this, $method_setClusterSchedulerLeaseActiveCount_30, args, 8482637611926050475L);
			} else {
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 30, 5568172216408031938L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeInt($param_int_1);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 31. A long argument is boxed as Long or written as eight bytes with writeLong.
	 */
	public void setClusterSchedulerLeaseCheckInterval(long $param_long_1) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object args[] = new Object[1];
				// The box type must be Long so that the receiving side can unbox it to the long
				// parameter.
				args[0] = new Long($param_long_1);
				ref.invoke(this, $method_setClusterSchedulerLeaseCheckInterval_31, args, -1071538405457726374L);
			} else {
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 31, 5568172216408031938L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeLong($param_long_1);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 32. A boolean flag is sent with the shared Boolean constants or with writeBoolean.
	 */
	public void setClusterSchedulerLeaseEnabled(boolean $param_boolean_1) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object args[] = new Object[1];
				args[0] = $param_boolean_1 ? Boolean.TRUE : Boolean.FALSE;
				ref.invoke(this, $method_setClusterSchedulerLeaseEnabled_32, args, 1697926170196977935L);
			} else {
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 32, 5568172216408031938L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeBoolean($param_boolean_1);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 33. A long time value is sent without conversion; any unit interpretation happens
	 * on the server.
	 */
	public void setClusterSchedulerLeaseValidTime(long $param_long_1) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object args[] = new Object[1];
				args[0] = new Long($param_long_1);
				ref.invoke(this, $method_setClusterSchedulerLeaseValidTime_33, args, 7966969791701318792L);
			} else {
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 33, 5568172216408031938L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeLong($param_long_1);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 34. An int copy count is passed through unchanged.
	 */
	public void setClusterStorageCrdResultCopies(int $param_int_1) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object args[] = new Object[1];
				args[0] = new Integer($param_int_1);
				ref.invoke(this, $method_setClusterStorageCrdResultCopies_34, args, -4862809544678337301L);
			} else {
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 34, 5568172216408031938L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeInt($param_int_1);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 35. It sends an int the same way as setClusterStorageCrdResultCopies.
	 */
	public void setClusterStorageHistoryCopies(int $param_int_1) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object args[] = new Object[1];
				args[0] = new Integer($param_int_1);
				ref.invoke(this, $method_setClusterStorageHistoryCopies_35, args, -4129683664657474212L);
			} else {
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 35, 5568172216408031938L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeInt($param_int_1);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 36. It sends an int, the last of the three storage copy-count setters.
	 */
	public void setClusterStorageRealmCopies(int $param_int_1) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object args[] = new Object[1];
				args[0] = new Integer($param_int_1);
				ref.invoke(this, $method_setClusterStorageRealmCopies_36, args, 6379032428731532563L);
			} else {
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 36, 5568172216408031938L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeInt($param_int_1);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 37. A directory path is sent as a String object.
	 */
	public void setShareHistoryDirectory(String $param_String_1) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object args[] = new Object[1];
				args[0] = $param_String_1;
				ref.invoke(this, $method_setShareHistoryDirectory_37, args, 4823732498656534743L);
			} else {
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 37, 5568172216408031938L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject($param_String_1);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 38. It sends an int; the matching getter is operation 12.
	 */
	public void setShareMemoryNodeNumber(int $param_int_1) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object args[] = new Object[1];
				args[0] = new Integer($param_int_1);
				ref.invoke(this, $method_setShareMemoryNodeNumber_38, args, -3590525726035971222L);
			} else {
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 38, 5568172216408031938L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeInt($param_int_1);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 39. It sends a String path through writeObject on the fallback path.
	 */
	public void setSharePropertyDirectory(String $param_String_1) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object args[] = new Object[1];
				args[0] = $param_String_1;
				ref.invoke(this, $method_setSharePropertyDirectory_39, args, 4398480569536221570L);
			} else {
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 39, 5568172216408031938L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject($param_String_1);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 40. It marshals a String the same way as the other directory setters.
	 */
	public void setShareRealmDirectory(String $param_String_1) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object args[] = new Object[1];
				args[0] = $param_String_1;
				ref.invoke(this, $method_setShareRealmDirectory_40, args, 3285517888430155996L);
			} else {
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 40, 5568172216408031938L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject($param_String_1);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Operation 41, the last index, which matches the last entry in operations. Together the
	 * methods cover all 42 entries from 0 to 41.
	 */
	public void setShareTempDirectory(String $param_String_1) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object args[] = new Object[1];
				args[0] = $param_String_1;
				ref.invoke(this, $method_setShareTempDirectory_41, args, 2965225469183325412L);
			} else {
				RemoteCall call = ref.newCall((RemoteObject) this, operations, 41, 5568172216408031938L);
				try {
					ObjectOutput out = call.getOutputStream();
					// As in the other String setters, a serialization failure here becomes
					// MarshalException and invoke is never reached.
					out.writeObject($param_String_1);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

}
