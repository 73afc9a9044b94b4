/*
 * Acts as the client-side proxy for RemoteClusterAdminService over Java RMI. Each interface method
 * forwards its arguments to the remote object held in the inherited ref field and returns the
 * decoded reply. A static initializer runs once at class load and sets useNewInvoke, which decides
 * the call path every method takes. One path is the reflective RemoteRef.invoke(Remote, Method,
 * Object[], long), using cached Method objects and a per-method long constant. The other is the
 * stream path, which opens a RemoteCall by index into the operations table, writes the arguments,
 * reads the result and releases the call with done. Every method ends with the same catch ladder:
 * runtime, remote and declared exceptions pass through unchanged, and any other checked exception
 * is wrapped in UnexpectedException.
 */
package jet.server.jrserver.rmi.admin;

import java.rmi.server.Operation;
import java.rmi.server.RemoteRef;
import java.util.Properties;

import jet.server.api.rmi.admin.RemoteClusterAdminService;

/**
 * RMI Stub implement for RemoteClusterAdminService
 */
@SuppressWarnings({ "unused", "unchecked", "deprecation" })
public final class JRRemoteClusterAdminService_Stub extends java.rmi.server.RemoteStub implements RemoteClusterAdminService, java.rmi.Remote {
    // Operation descriptors for the stream path, addressed by the index each method passes to
    // newCall. Position, not name, selects the entry, so this order must line up with the indices
    // hard-coded in the methods below. For example, getActiveRealm passes 3, the fourth entry. The
    // two addPredefinedServer overloads are told apart only by index: 0 is the five-argument form
    // with an int, and 1 is the four-String form. Inserting or reordering an entry shifts every
    // later index.
    private static final Operation[] operations = {
	new Operation("java.lang.String addPredefinedServer(java.lang.String, java.lang.String, java.lang.String, int, java.lang.String)"),
	new Operation("java.lang.String addPredefinedServer(java.lang.String, java.lang.String, java.lang.String, java.lang.String)"),
	new Operation("boolean canEditPredefinedServers()"),
	new Operation("java.lang.String getActiveRealm()"),
	new Operation("int getDefaultMailFormat()"),
	new Operation("java.lang.String getLoadBalanceCustomClass()"),
	new Operation("int getLoadBalanceType()"),
	new Operation("java.lang.String getMailBox()"),
	new Operation("java.util.Vector getMailFormats()"),
	new Operation("int getMailPort()"),
	new Operation("java.lang.String getMailServer()"),
	new Operation("boolean getMessageMode()"),
	new Operation("java.lang.String getNotifyServerDownAddress()"),
	new Operation("jet.server.api.cluster.Member getPredefinedServers()[]"),
	new Operation("boolean isClusterSendConcurrentReport()"),
	new Operation("boolean isEnableCompress()"),
	new Operation("boolean isEnableJSP()"),
	new Operation("boolean isEnableNotifyServerDown()"),
	new Operation("boolean isEnablePublishTempToVersion()"),
	new Operation("boolean isNeedSecurity()"),
	new Operation("java.util.Properties loadClusterWeights()"),
	new Operation("java.lang.String removePredefinedServer(java.lang.String, java.lang.String)"),
	new Operation("long runTestReport(java.lang.String, java.util.Properties)"),
	new Operation("void saveClusterWeights(java.util.Properties)"),
	new Operation("void setActiveRealm(java.lang.String, java.lang.String)"),
	new Operation("void setClusterSendConcurrentReport(java.lang.Boolean)"),
	new Operation("void setDefaultMailFormat(int, java.lang.String)"),
	new Operation("void setEnableCompress(boolean, java.lang.String)"),
	new Operation("void setEnableJSP(boolean, java.lang.String)"),
	new Operation("void setEnableNotifyServerDown(boolean)"),
	new Operation("void setEnablePublishTempToVersion(boolean, java.lang.String)"),
	new Operation("void setLoadBalanceCustomClass(java.lang.String)"),
	new Operation("void setLoadBalanceType(int)"),
	new Operation("void setMailBox(java.lang.String, java.lang.String)"),
	new Operation("void setMailPort(int, java.lang.String)"),
	new Operation("void setMailServer(java.lang.String, java.lang.String)"),
	new Operation("void setMessageMode(boolean)"),
	new Operation("void setNeedSecurity(boolean, java.lang.String)"),
	new Operation("void setNotifyServerDownAddress(java.lang.String)"),
	new Operation("java.lang.String stopCluster(java.lang.String)"),
	new Operation("java.lang.String stopServer(java.lang.String, java.lang.String)")
    };
    
    // Passed to newCall only on the stream path, together with the operations index; the
    // reflective path sends the per-method long constants instead. The value is not computed here,
    // so it has to be kept in agreement with the remote side whenever the operation list changes.
    private static final long interfaceHash = 2193904074032005035L;
    
    // constructors
    public JRRemoteClusterAdminService_Stub() {
	// Leaves the inherited ref null. Every method below dereferences ref, so a stub built this way
	// can make no call until a RemoteRef is in place.
	super();
    }
    public JRRemoteClusterAdminService_Stub(RemoteRef ref) {
	// Hands the reference to RemoteStub, which stores it in the inherited ref field that every
	// method uses to reach the remote object.
	super(ref);
    }

    // methods from remote interfaces
    
    // implementation of addPredefinedServer(String, String, String, int, String)
    public String addPredefinedServer(java.lang.String $param_String_1, java.lang.String $param_String_2, java.lang.String $param_String_3, int $param_int_4, java.lang.String $param_String_5)
	throws java.rmi.RemoteException, jet.server.api.cluster.ClusterException	{
	// The try spans both call paths, so the single catch ladder at the end classifies failures
	// from either one.
	try {
	    // useNewInvoke is fixed once by the static initializer. True means the four-argument
	    // RemoteRef.invoke overload and every cached Method field were found.
	    if(useNewInvoke) {
		// Arguments travel as an Object array in declared order, and the int must be boxed to
		// Integer because the array holds only objects. The long constant is the method identifier
		// this invoke overload takes, so it is tied to this exact signature and must change with
		// it.
		Object $result = ref.invoke(this, addPredefinedServerMethod0, new java.lang.Object[] {$param_String_1, $param_String_2, $param_String_3, new java.lang.Integer($param_int_4), $param_String_5}, 473522238850238881L);
		// The reply comes back as Object. A null reply is returned as null, while a reply of
		// another type fails the cast with ClassCastException, which the RuntimeException clause
		// rethrows as is.
		return ((java.lang.String) $result);
	    } else {
		// Stream path: index 0 picks the five-argument addPredefinedServer entry in operations;
		// using 1 here would address the four-String overload instead.
		java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 0, interfaceHash);
		try {
		    // Arguments are written in declared order and read back remotely in the same order.
		    // Both the sequence and the write method used per type must match the signature:
		    // writeObject for references, writeInt for the int.
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_String_1);
		    out.writeObject($param_String_2);
		    out.writeObject($param_String_3);
		    // The int goes out as a primitive through writeInt, not as a boxed object as on the
		    // reflective path.
		    out.writeInt($param_int_4);
		    out.writeObject($param_String_5);
		} catch (java.io.IOException e) {
		    // MarshalException is a RemoteException, so it leaves through the RemoteException
		    // clause below unchanged rather than being wrapped.
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		// Sends the call and waits for the reply. RemoteRef rethrows an exception raised by the
		// server from here, which is how ClusterException reaches its catch clause.
		ref.invoke(call);
		try {
		    // The input stream is opened only after invoke returns, because the reply exists only
		    // once the call has executed.
		    java.io.ObjectInput in = call.getInputStream();
		    // readObject can fail with IOException, or with ClassNotFoundException when the
		    // reply's class cannot be loaded locally; both are turned into UnmarshalException.
		    Object $result = in.readObject();
		    return ((java.lang.String) $result);
		} catch (java.io.IOException ex) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", ex);
		} catch (java.lang.ClassNotFoundException ex) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", ex);
		} finally {
		    // done releases the call whether reading succeeded or failed, which is why it sits in
		    // finally rather than after the return.
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException $ex) {
            // Runtime exceptions, including cast failures, are rethrown untouched. This clause has
            // to stay ahead of the final Exception clause, or they would be wrapped.
            throw $ex;
	} catch (java.rmi.RemoteException $ex) {
            // Covers transport failures plus the MarshalException and UnmarshalException raised
            // above.
            throw $ex;
	} catch (jet.server.api.cluster.ClusterException $ex) {
            // The declared checked exception reaches the caller as is.
            throw $ex;
	} catch (java.lang.Exception $ex) {
            // A checked exception outside the signature cannot propagate, so it is wrapped in
            // UnexpectedException, which is itself a RemoteException.
            throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
	}
    }
    
    // implementation of addPredefinedServer(String, String, String, String)
    public String addPredefinedServer(java.lang.String $param_String_1, java.lang.String $param_String_2, java.lang.String $param_String_3, java.lang.String $param_String_4)
         throws java.rmi.RemoteException, jet.server.api.cluster.ClusterException {
	// Same structure as the five-argument overload; only the Method field, the long constant, the
	// operations index and the argument list differ.
	try {
	    if (useNewInvoke) {
		// All four arguments are references, so nothing needs boxing, and a null String is carried
		// as a null array element.
		Object $result = ref.invoke(this, addPredefinedServerMethod1, new java.lang.Object[] {$param_String_1, $param_String_2, $param_String_3, $param_String_4}, 2967955497041623779L);
		return ((java.lang.String) $result);
	    } else {
		// Index 1 selects the four-String entry; the int overload owns index 0.
		java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 1, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_String_1);
		    out.writeObject($param_String_2);
		    out.writeObject($param_String_3);
		    out.writeObject($param_String_4);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		// Nothing is read until invoke returns, and a ClusterException raised remotely is thrown
		// from this call.
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    return ((java.lang.String) $result);
		} catch (java.io.IOException ex) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", ex);
		} catch (java.lang.ClassNotFoundException ex) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", ex);
		} finally {
		    // Frees the call on both the normal return and the unmarshal-failure exits.
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException $ex) {
            throw $ex;
	} catch (java.rmi.RemoteException $ex) {
            throw $ex;
	} catch (jet.server.api.cluster.ClusterException $ex) {
            throw $ex;
	} catch (java.lang.Exception $ex) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
	}
    }
    
    // implementation of canEditPredefinedServers()
    public boolean canEditPredefinedServers() throws java.rmi.RemoteException {
	// There are no arguments, so both paths skip argument marshalling entirely.
	try {
	    if(useNewInvoke) {
		// null is passed in place of an argument array for this no-argument method.
		Object $result = ref.invoke(this, canEditPredefinedServersMethod2, null, 8777615729711236462L);
		// The boolean comes back boxed. Casting to Boolean and unboxing means a null reply would
		// raise NullPointerException, which the RuntimeException clause rethrows.
		return ((java.lang.Boolean) $result).booleanValue();
	    } else {
		// No output stream is opened before invoke because there is nothing to write.
		java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 2, interfaceHash);
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    // A primitive result is read with readBoolean, which throws only IOException, so
		    // unlike reference results there is no ClassNotFoundException clause here.
		    boolean $result = in.readBoolean();
		    return $result;
		} catch (java.io.IOException ex) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException $ex) {
            throw $ex;
	} catch (java.rmi.RemoteException $ex) {
            throw $ex;
	} catch (java.lang.Exception $ex) {
            // No application exception is declared for this method, so only runtime and remote
            // failures pass through and any other checked exception is wrapped.
            throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
	}
    }
    
    // initialize RemoteRef information of the methods from remote interfaces
    static {
	// Runs once during class initialization, after operations and interfaceHash have been
	// assigned, because those appear earlier in the text.
	try {
	    // Probes whether RemoteRef has the four-argument invoke overload. The returned Method is
	    // discarded; what matters is whether NoSuchMethodException is thrown.
	    // "[Ljava.lang.Object;" is the binary name Class.forName accepts for Object[].
	    loadClass("java.rmi.server.RemoteRef").getMethod("invoke", new java.lang.Class[] {loadClass("java.rmi.Remote"), loadClass("java.lang.reflect.Method"), loadClass("[Ljava.lang.Object;"), long.class});
	    // Set before the lookups that follow. If any later getMethod throws NoSuchMethodException,
	    // the catch resets the flag, so the reflective path is taken only when the probe and all
	    // forty-one lookups succeed.
	    useNewInvoke = true;
	    // getMethod matches exact parameter types, so each lookup spells them out, with int.class
	    // and boolean.class for primitives. The two addPredefinedServer lookups differ only in the
	    // int versus String fourth parameter.
	    addPredefinedServerMethod0 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("addPredefinedServer", new java.lang.Class[] {loadClass("java.lang.String"), loadClass("java.lang.String"), loadClass("java.lang.String"), int.class, loadClass("java.lang.String")});
	    addPredefinedServerMethod1 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("addPredefinedServer", new java.lang.Class[] {loadClass("java.lang.String"), loadClass("java.lang.String"), loadClass("java.lang.String"), loadClass("java.lang.String")});
	    canEditPredefinedServersMethod2 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("canEditPredefinedServers", new java.lang.Class[] {});
	    getActiveRealmMethod3 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("getActiveRealm", new java.lang.Class[] {});
	    getDefaultMailFormatMethod4 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("getDefaultMailFormat", new java.lang.Class[] {});
	    getLoadBalanceCustomClassMethod5 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("getLoadBalanceCustomClass", new java.lang.Class[] {});
	    getLoadBalanceTypeMethod6 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("getLoadBalanceType", new java.lang.Class[] {});
	    getMailBoxMethod7 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("getMailBox", new java.lang.Class[] {});
	    getMailFormatsMethod8 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("getMailFormats", new java.lang.Class[] {});
	    getMailPortMethod9 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("getMailPort", new java.lang.Class[] {});
	    getMailServerMethod10 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("getMailServer", new java.lang.Class[] {});
	    getMessageModeMethod11 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("getMessageMode", new java.lang.Class[] {});
	    getNotifyServerDownAddressMethod12 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("getNotifyServerDownAddress", new java.lang.Class[] {});
	    getPredefinedServersMethod13 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("getPredefinedServers", new java.lang.Class[] {});
	    isClusterSendConcurrentReportMethod14 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("isClusterSendConcurrentReport", new java.lang.Class[] {});
	    isEnableCompressMethod15 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("isEnableCompress", new java.lang.Class[] {});
	    isEnableJSPMethod16 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("isEnableJSP", new java.lang.Class[] {});
	    isEnableNotifyServerDownMethod17 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("isEnableNotifyServerDown", new java.lang.Class[] {});
	    isEnablePublishTempToVersionMethod18 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("isEnablePublishTempToVersion", new java.lang.Class[] {});
	    isNeedSecurityMethod19 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("isNeedSecurity", new java.lang.Class[] {});
	    loadClusterWeightsMethod20 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("loadClusterWeights", new java.lang.Class[] {});
	    removePredefinedServerMethod21 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("removePredefinedServer", new java.lang.Class[] {loadClass("java.lang.String"), loadClass("java.lang.String")});
	    runTestReportMethod22 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("runTestReport", new java.lang.Class[] {loadClass("java.lang.String"), loadClass("java.util.Properties")});
	    saveClusterWeightsMethod23 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("saveClusterWeights", new java.lang.Class[] {loadClass("java.util.Properties")});
	    setActiveRealmMethod24 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("setActiveRealm", new java.lang.Class[] {loadClass("java.lang.String"), loadClass("java.lang.String")});
	    // Uses the Boolean wrapper class rather than boolean.class, matching the setter's object
	    // parameter.
	    setClusterSendConcurrentReportMethod25 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("setClusterSendConcurrentReport", new java.lang.Class[] {loadClass("java.lang.Boolean")});
	    setDefaultMailFormatMethod26 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("setDefaultMailFormat", new java.lang.Class[] {int.class, loadClass("java.lang.String")});
	    setEnableCompressMethod27 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("setEnableCompress", new java.lang.Class[] {boolean.class, loadClass("java.lang.String")});
	    setEnableJSPMethod28 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("setEnableJSP", new java.lang.Class[] {boolean.class, loadClass("java.lang.String")});
	    setEnableNotifyServerDownMethod29 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("setEnableNotifyServerDown", new java.lang.Class[] {boolean.class});
	    setEnablePublishTempToVersionMethod30 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("setEnablePublishTempToVersion", new java.lang.Class[] {boolean.class, loadClass("java.lang.String")});
	    setLoadBalanceCustomClassMethod31 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("setLoadBalanceCustomClass", new java.lang.Class[] {loadClass("java.lang.String")});
	    setLoadBalanceTypeMethod32 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("setLoadBalanceType", new java.lang.Class[] {int.class});
	    setMailBoxMethod33 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("setMailBox", new java.lang.Class[] {loadClass("java.lang.String"), loadClass("java.lang.String")});
	    setMailPortMethod34 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("setMailPort", new java.lang.Class[] {int.class, loadClass("java.lang.String")});
	    setMailServerMethod35 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("setMailServer", new java.lang.Class[] {loadClass("java.lang.String"), loadClass("java.lang.String")});
	    setMessageModeMethod36 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("setMessageMode", new java.lang.Class[] {boolean.class});
	    setNeedSecurityMethod37 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("setNeedSecurity", new java.lang.Class[] {boolean.class, loadClass("java.lang.String")});
	    setNotifyServerDownAddressMethod38 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("setNotifyServerDownAddress", new java.lang.Class[] {loadClass("java.lang.String")});
	    stopClusterMethod39 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("stopCluster", new java.lang.Class[] {loadClass("java.lang.String")});
	    // Last lookup. Field numbering follows the operations index, so stopServerMethod40 pairs
	    // with operations[40].
	    stopServerMethod40 = loadClass("jet.server.api.rmi.admin.RemoteClusterAdminService").getMethod("stopServer", new java.lang.Class[] {loadClass("java.lang.String"), loadClass("java.lang.String")});
	} catch (java.lang.NoSuchMethodException e) {
	    // Falls back to the stream path for every method. A missing class instead escapes from
	    // loadClass as NoClassDefFoundError and is not caught here.
	    useNewInvoke = false;
	}
    }
    // Declared after the static block but without an initializer, so the value the block assigned
    // survives. Adding "= false" here would run after the block and force the stream path every
    // time.
    private static boolean useNewInvoke;
    // Cached reflective handles, numbered like the operations entries. They are read only when
    // useNewInvoke is true; otherwise they may be null or partly filled, depending on where the
    // lookups stopped.
    private static java.lang.reflect.Method addPredefinedServerMethod0;
    private static java.lang.reflect.Method addPredefinedServerMethod1;
    private static java.lang.reflect.Method canEditPredefinedServersMethod2;
    private static java.lang.reflect.Method getActiveRealmMethod3;
    private static java.lang.reflect.Method getDefaultMailFormatMethod4;
    private static java.lang.reflect.Method getLoadBalanceCustomClassMethod5;
    private static java.lang.reflect.Method getLoadBalanceTypeMethod6;
    private static java.lang.reflect.Method getMailBoxMethod7;
    private static java.lang.reflect.Method getMailFormatsMethod8;
    private static java.lang.reflect.Method getMailPortMethod9;
    private static java.lang.reflect.Method getMailServerMethod10;
    private static java.lang.reflect.Method getMessageModeMethod11;
    private static java.lang.reflect.Method getNotifyServerDownAddressMethod12;
    private static java.lang.reflect.Method getPredefinedServersMethod13;
    private static java.lang.reflect.Method isClusterSendConcurrentReportMethod14;
    private static java.lang.reflect.Method isEnableCompressMethod15;
    private static java.lang.reflect.Method isEnableJSPMethod16;
    private static java.lang.reflect.Method isEnableNotifyServerDownMethod17;
    private static java.lang.reflect.Method isEnablePublishTempToVersionMethod18;
    private static java.lang.reflect.Method isNeedSecurityMethod19;
    private static java.lang.reflect.Method loadClusterWeightsMethod20;
    private static java.lang.reflect.Method removePredefinedServerMethod21;
    private static java.lang.reflect.Method runTestReportMethod22;
    private static java.lang.reflect.Method saveClusterWeightsMethod23;
    private static java.lang.reflect.Method setActiveRealmMethod24;
    private static java.lang.reflect.Method setClusterSendConcurrentReportMethod25;
    private static java.lang.reflect.Method setDefaultMailFormatMethod26;
    private static java.lang.reflect.Method setEnableCompressMethod27;
    private static java.lang.reflect.Method setEnableJSPMethod28;
    private static java.lang.reflect.Method setEnableNotifyServerDownMethod29;
    private static java.lang.reflect.Method setEnablePublishTempToVersionMethod30;
    private static java.lang.reflect.Method setLoadBalanceCustomClassMethod31;
    private static java.lang.reflect.Method setLoadBalanceTypeMethod32;
    private static java.lang.reflect.Method setMailBoxMethod33;
    private static java.lang.reflect.Method setMailPortMethod34;
    private static java.lang.reflect.Method setMailServerMethod35;
    private static java.lang.reflect.Method setMessageModeMethod36;
    private static java.lang.reflect.Method setNeedSecurityMethod37;
    private static java.lang.reflect.Method setNotifyServerDownAddressMethod38;
    private static java.lang.reflect.Method stopClusterMethod39;
    private static java.lang.reflect.Method stopServerMethod40;
    
    // Loads by name through Class.forName, which resolves the class with this class's defining
    // loader.
    static java.lang.Class loadClass(java.lang.String className) {
        try {
            return java.lang.Class.forName(className);
        } catch (java.lang.ClassNotFoundException e) {
            // A static initializer cannot throw a checked exception, so ClassNotFoundException is
            // converted to an Error; thrown during class initialization, it makes this class fail
            // to initialize.
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
    // RemoteStub is Serializable through RemoteObject, so this pins the stream version of
    // serialized stubs instead of leaving it to be computed from the class shape.
    private static final long serialVersionUID = 2;
    // Index 3 in operations. With no arguments, the reflective path passes null and the stream
    // path opens no output stream. The String reply is read with readObject, so both IOException
    // and ClassNotFoundException become UnmarshalException.
    public String getActiveRealm() throws java.rmi.RemoteException {try {if(useNewInvoke) {Object $result = ref.invoke(this, getActiveRealmMethod3, null, 4115040147911539262L);return ((java.lang.String) $result);} else {java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 3, interfaceHash);ref.invoke(call);try {java.io.ObjectInput in = call.getInputStream();Object $result = in.readObject();return ((java.lang.String) $result);} catch (java.io.IOException ex) {throw new java.rmi.UnmarshalException("error unmarshalling return", ex);} catch (java.lang.ClassNotFoundException ex) {throw new java.rmi.UnmarshalException("error unmarshalling return", ex);} finally {ref.done(call);}}} catch (java.lang.RuntimeException $ex) {throw $ex;} catch (java.rmi.RemoteException $ex) {throw $ex;} catch (java.lang.Exception $ex) {throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);}}
    // Index 4. The int reply arrives as an Integer to unbox on the reflective path and as a raw
    // int through readInt on the stream path, which is why there is no ClassNotFoundException
    // clause.
    public int getDefaultMailFormat() throws java.rmi.RemoteException {try {if(useNewInvoke) {Object $result = ref.invoke(this, getDefaultMailFormatMethod4, null, 6297826029056976689L);return ((java.lang.Integer) $result).intValue();} else {java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 4, interfaceHash);ref.invoke(call);try {java.io.ObjectInput in = call.getInputStream();int $result = in.readInt();return $result;} catch (java.io.IOException ex) {throw new java.rmi.UnmarshalException("error unmarshalling return", ex);} finally {ref.done(call);}}} catch (java.lang.RuntimeException $ex) {throw $ex;} catch (java.rmi.RemoteException $ex) {throw $ex;} catch (java.lang.Exception $ex) {throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);}}
    // Index 5. The remote String is returned unchanged, and a null reply stays null on both paths.
    public String getLoadBalanceCustomClass() throws java.rmi.RemoteException {try {if(useNewInvoke) {Object $result = ref.invoke(this, getLoadBalanceCustomClassMethod5, null, 5706916670346219852L);return ((java.lang.String) $result);} else {java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 5, interfaceHash);ref.invoke(call);try {java.io.ObjectInput in = call.getInputStream();Object $result = in.readObject();return ((java.lang.String) $result);} catch (java.io.IOException ex) {throw new java.rmi.UnmarshalException("error unmarshalling return", ex);} catch (java.lang.ClassNotFoundException ex) {throw new java.rmi.UnmarshalException("error unmarshalling return", ex);} finally {ref.done(call);}}} catch (java.lang.RuntimeException $ex) {throw $ex;} catch (java.rmi.RemoteException $ex) {throw $ex;} catch (java.lang.Exception $ex) {throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);}}
    // Index 6, decoded like getDefaultMailFormat: Integer.intValue on the reflective path, readInt
    // on the stream path.
    public int getLoadBalanceType() throws java.rmi.RemoteException {try {if(useNewInvoke) {Object $result = ref.invoke(this, getLoadBalanceTypeMethod6, null, 8928264419326967421L);return ((java.lang.Integer) $result).intValue();} else {java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 6, interfaceHash);ref.invoke(call);try {java.io.ObjectInput in = call.getInputStream();int $result = in.readInt();return $result;} catch (java.io.IOException ex) {throw new java.rmi.UnmarshalException("error unmarshalling return", ex);} finally {ref.done(call);}}} catch (java.lang.RuntimeException $ex) {throw $ex;} catch (java.rmi.RemoteException $ex) {throw $ex;} catch (java.lang.Exception $ex) {throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);}}
    // Index 7. A reference-returning getter: the reply is cast to String, and a reply of another
    // type surfaces as ClassCastException through the RuntimeException clause.
    public String getMailBox() throws java.rmi.RemoteException {try {if(useNewInvoke) {Object $result = ref.invoke(this, getMailBoxMethod7, null, -1874844903426497781L);return ((java.lang.String) $result);} else {java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 7, interfaceHash);ref.invoke(call);try {java.io.ObjectInput in = call.getInputStream();Object $result = in.readObject();return ((java.lang.String) $result);} catch (java.io.IOException ex) {throw new java.rmi.UnmarshalException("error unmarshalling return", ex);} catch (java.lang.ClassNotFoundException ex) {throw new java.rmi.UnmarshalException("error unmarshalling return", ex);} finally {ref.done(call);}}} catch (java.lang.RuntimeException $ex) {throw $ex;} catch (java.rmi.RemoteException $ex) {throw $ex;} catch (java.lang.Exception $ex) {throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);}}
    // Index 8. The cast checks only that the reply is a Vector; the element types of the raw
    // Vector are not checked here and depend on what the remote side returns.
    public java.util.Vector getMailFormats() throws java.rmi.RemoteException {try {if(useNewInvoke) {Object $result = ref.invoke(this, getMailFormatsMethod8, null, -5939185208303796186L);return ((java.util.Vector) $result);} else {java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 8, interfaceHash);ref.invoke(call);try {java.io.ObjectInput in = call.getInputStream();Object $result = in.readObject();return ((java.util.Vector) $result);} catch (java.io.IOException ex) {throw new java.rmi.UnmarshalException("error unmarshalling return", ex);} catch (java.lang.ClassNotFoundException ex) {throw new java.rmi.UnmarshalException("error unmarshalling return", ex);} finally {ref.done(call);}}} catch (java.lang.RuntimeException $ex) {throw $ex;} catch (java.rmi.RemoteException $ex) {throw $ex;} catch (java.lang.Exception $ex) {throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);}}
    // Index 9. Primitive int reply, read with readInt on the stream path and through
    // Integer.intValue on the reflective path.
    public int getMailPort() throws java.rmi.RemoteException {try {if(useNewInvoke) {Object $result = ref.invoke(this, getMailPortMethod9, null, 1847465791639838543L);return ((java.lang.Integer) $result).intValue();} else {java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 9, interfaceHash);ref.invoke(call);try {java.io.ObjectInput in = call.getInputStream();int $result = in.readInt();return $result;} catch (java.io.IOException ex) {throw new java.rmi.UnmarshalException("error unmarshalling return", ex);} finally {ref.done(call);}}} catch (java.lang.RuntimeException $ex) {throw $ex;} catch (java.rmi.RemoteException $ex) {throw $ex;} catch (java.lang.Exception $ex) {throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);}}
    // Index 10. Same reply handling as the other String getters: readObject, then a cast to
    // String.
    public String getMailServer() throws java.rmi.RemoteException {try {if(useNewInvoke) {Object $result = ref.invoke(this, getMailServerMethod10, null, -2987410084781024145L);return ((java.lang.String) $result);} else {java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 10, interfaceHash);ref.invoke(call);try {java.io.ObjectInput in = call.getInputStream();Object $result = in.readObject();return ((java.lang.String) $result);} catch (java.io.IOException ex) {throw new java.rmi.UnmarshalException("error unmarshalling return", ex);} catch (java.lang.ClassNotFoundException ex) {throw new java.rmi.UnmarshalException("error unmarshalling return", ex);} finally {ref.done(call);}}} catch (java.lang.RuntimeException $ex) {throw $ex;} catch (java.rmi.RemoteException $ex) {throw $ex;} catch (java.lang.Exception $ex) {throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);}}
    // Index 11. The boolean reply is unboxed from Boolean, or read with readBoolean, where any
    // nonzero byte means true.
    public boolean getMessageMode() throws java.rmi.RemoteException {try {if(useNewInvoke) {Object $result = ref.invoke(this, getMessageModeMethod11, null, -1685528929361030826L);return ((java.lang.Boolean) $result).booleanValue();} else {java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 11, interfaceHash);ref.invoke(call);try {java.io.ObjectInput in = call.getInputStream();boolean $result = in.readBoolean();return $result;} catch (java.io.IOException ex) {throw new java.rmi.UnmarshalException("error unmarshalling return", ex);} finally {ref.done(call);}}} catch (java.lang.RuntimeException $ex) {throw $ex;} catch (java.rmi.RemoteException $ex) {throw $ex;} catch (java.lang.Exception $ex) {throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);}}
    // Index 12. Returns the remote String unchanged, with unmarshal failures wrapped as
    // UnmarshalException.
    public String getNotifyServerDownAddress() throws java.rmi.RemoteException {try {if(useNewInvoke) {Object $result = ref.invoke(this, getNotifyServerDownAddressMethod12, null, -3553199344359119281L);return ((java.lang.String) $result);} else {java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 12, interfaceHash);ref.invoke(call);try {java.io.ObjectInput in = call.getInputStream();Object $result = in.readObject();return ((java.lang.String) $result);} catch (java.io.IOException ex) {throw new java.rmi.UnmarshalException("error unmarshalling return", ex);} catch (java.lang.ClassNotFoundException ex) {throw new java.rmi.UnmarshalException("error unmarshalling return", ex);} finally {ref.done(call);}}} catch (java.lang.RuntimeException $ex) {throw $ex;} catch (java.rmi.RemoteException $ex) {throw $ex;} catch (java.lang.Exception $ex) {throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);}}
    // Index 13. The reply is cast to Member[]. readObject needs the Member class to be loadable
    // locally; otherwise ClassNotFoundException becomes UnmarshalException.
    public jet.server.api.cluster.Member[] getPredefinedServers() throws java.rmi.RemoteException {try {if(useNewInvoke) {Object $result = ref.invoke(this, getPredefinedServersMethod13, null, 2021831870567363425L);return ((jet.server.api.cluster.Member[]) $result);} else {java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 13, interfaceHash);ref.invoke(call);try {java.io.ObjectInput in = call.getInputStream();Object $result = in.readObject();return ((jet.server.api.cluster.Member[]) $result);} catch (java.io.IOException ex) {throw new java.rmi.UnmarshalException("error unmarshalling return", ex);} catch (java.lang.ClassNotFoundException ex) {throw new java.rmi.UnmarshalException("error unmarshalling return", ex);} finally {ref.done(call);}}} catch (java.lang.RuntimeException $ex) {throw $ex;} catch (java.rmi.RemoteException $ex) {throw $ex;} catch (java.lang.Exception $ex) {throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);}}
    // Index 14. This getter returns a primitive boolean, while its setter at index 25 takes a
    // Boolean object.
    public boolean isClusterSendConcurrentReport() throws java.rmi.RemoteException {try {if(useNewInvoke) {Object $result = ref.invoke(this, isClusterSendConcurrentReportMethod14, null, 6913884639451598943L);return ((java.lang.Boolean) $result).booleanValue();} else {java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 14, interfaceHash);ref.invoke(call);try {java.io.ObjectInput in = call.getInputStream();boolean $result = in.readBoolean();return $result;} catch (java.io.IOException ex) {throw new java.rmi.UnmarshalException("error unmarshalling return", ex);} finally {ref.done(call);}}} catch (java.lang.RuntimeException $ex) {throw $ex;} catch (java.rmi.RemoteException $ex) {throw $ex;} catch (java.lang.Exception $ex) {throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);}}
    // Index 15. Boolean reply, handled like the other boolean getters.
    public boolean isEnableCompress() throws java.rmi.RemoteException {try {if(useNewInvoke) {Object $result = ref.invoke(this, isEnableCompressMethod15, null, 3489261180644377942L);return ((java.lang.Boolean) $result).booleanValue();} else {java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 15, interfaceHash);ref.invoke(call);try {java.io.ObjectInput in = call.getInputStream();boolean $result = in.readBoolean();return $result;} catch (java.io.IOException ex) {throw new java.rmi.UnmarshalException("error unmarshalling return", ex);} finally {ref.done(call);}}} catch (java.lang.RuntimeException $ex) {throw $ex;} catch (java.rmi.RemoteException $ex) {throw $ex;} catch (java.lang.Exception $ex) {throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);}}
    // Index 16. Boolean reply, unboxed or read with readBoolean.
    public boolean isEnableJSP() throws java.rmi.RemoteException {try {if(useNewInvoke) {Object $result = ref.invoke(this, isEnableJSPMethod16, null, -3215728985211325239L);return ((java.lang.Boolean) $result).booleanValue();} else {java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 16, interfaceHash);ref.invoke(call);try {java.io.ObjectInput in = call.getInputStream();boolean $result = in.readBoolean();return $result;} catch (java.io.IOException ex) {throw new java.rmi.UnmarshalException("error unmarshalling return", ex);} finally {ref.done(call);}}} catch (java.lang.RuntimeException $ex) {throw $ex;} catch (java.rmi.RemoteException $ex) {throw $ex;} catch (java.lang.Exception $ex) {throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);}}
    // Index 17. Boolean reply, unboxed or read with readBoolean.
    public boolean isEnableNotifyServerDown() throws java.rmi.RemoteException {try {if(useNewInvoke) {Object $result = ref.invoke(this, isEnableNotifyServerDownMethod17, null, -2679279933380137525L);return ((java.lang.Boolean) $result).booleanValue();} else {java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 17, interfaceHash);ref.invoke(call);try {java.io.ObjectInput in = call.getInputStream();boolean $result = in.readBoolean();return $result;} catch (java.io.IOException ex) {throw new java.rmi.UnmarshalException("error unmarshalling return", ex);} finally {ref.done(call);}}} catch (java.lang.RuntimeException $ex) {throw $ex;} catch (java.rmi.RemoteException $ex) {throw $ex;} catch (java.lang.Exception $ex) {throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);}}
    // Index 18. Boolean reply, unboxed or read with readBoolean.
    public boolean isEnablePublishTempToVersion() throws java.rmi.RemoteException {try {if(useNewInvoke) {Object $result = ref.invoke(this, isEnablePublishTempToVersionMethod18, null, -7526566020287907427L);return ((java.lang.Boolean) $result).booleanValue();} else {java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 18, interfaceHash);ref.invoke(call);try {java.io.ObjectInput in = call.getInputStream();boolean $result = in.readBoolean();return $result;} catch (java.io.IOException ex) {throw new java.rmi.UnmarshalException("error unmarshalling return", ex);} finally {ref.done(call);}}} catch (java.lang.RuntimeException $ex) {throw $ex;} catch (java.rmi.RemoteException $ex) {throw $ex;} catch (java.lang.Exception $ex) {throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);}}
    // Index 19. Boolean reply, unboxed or read with readBoolean.
    public boolean isNeedSecurity() throws java.rmi.RemoteException {try {if(useNewInvoke) {Object $result = ref.invoke(this, isNeedSecurityMethod19, null, 4930552151309561462L);return ((java.lang.Boolean) $result).booleanValue();} else {java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 19, interfaceHash);ref.invoke(call);try {java.io.ObjectInput in = call.getInputStream();boolean $result = in.readBoolean();return $result;} catch (java.io.IOException ex) {throw new java.rmi.UnmarshalException("error unmarshalling return", ex);} finally {ref.done(call);}}} catch (java.lang.RuntimeException $ex) {throw $ex;} catch (java.rmi.RemoteException $ex) {throw $ex;} catch (java.lang.Exception $ex) {throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);}}
    // Index 20. This method declares IOException, so the middle catch clause catches IOException
    // instead of RemoteException. RemoteException and its Marshal and Unmarshal subclasses extend
    // IOException, so they still pass through unchanged. The deserialized Properties is returned
    // as received.
    public java.util.Properties loadClusterWeights() throws java.io.IOException,java.rmi.RemoteException {try {if(useNewInvoke) {Object $result = ref.invoke(this, loadClusterWeightsMethod20, null, 5936231185171287887L);return ((java.util.Properties) $result);} else {java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 20, interfaceHash);ref.invoke(call);try {java.io.ObjectInput in = call.getInputStream();Object $result = in.readObject();return ((java.util.Properties) $result);} catch (java.io.IOException ex) {throw new java.rmi.UnmarshalException("error unmarshalling return", ex);} catch (java.lang.ClassNotFoundException ex) {throw new java.rmi.UnmarshalException("error unmarshalling return", ex);} finally {ref.done(call);}}} catch (java.lang.RuntimeException $ex) {throw $ex;} catch (java.io.IOException $ex) {throw $ex;} catch (java.lang.Exception $ex) {throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);}}
    // Index 21. Two String arguments are written in order, and a ClusterException raised remotely
    // passes through its own clause.
    public String removePredefinedServer(String $param_String_1, String $param_String_2) throws java.rmi.RemoteException,jet.server.api.cluster.ClusterException{try {if(useNewInvoke) {Object $result = ref.invoke(this, removePredefinedServerMethod21, new java.lang.Object[] {$param_String_1, $param_String_2}, -6652141141122132960L);return ((java.lang.String) $result);} else {java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 21, interfaceHash);try {java.io.ObjectOutput out = call.getOutputStream();out.writeObject($param_String_1);out.writeObject($param_String_2);} catch (java.io.IOException ex) {throw new java.rmi.MarshalException("error marshalling arguments", ex);}ref.invoke(call);try {java.io.ObjectInput in = call.getInputStream();Object $result = in.readObject();return ((java.lang.String) $result);} catch (java.io.IOException ex) {throw new java.rmi.UnmarshalException("error unmarshalling return", ex);} catch (java.lang.ClassNotFoundException ex) {throw new java.rmi.UnmarshalException("error unmarshalling return", ex);} finally {ref.done(call);}}} catch (java.lang.RuntimeException $ex) {throw $ex;} catch (java.rmi.RemoteException $ex) {throw $ex;} catch (jet.server.api.cluster.ClusterException $ex) {throw $ex;} catch (java.lang.Exception $ex) {throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);}}
    // Index 22. Sends a String and a Properties object, the latter through writeObject, so its
    // contents must be serializable. The long reply is unboxed with Long.longValue on the
    // reflective path or read with readLong on the stream path.
    public long runTestReport(String $param_String_1, Properties $param_Properties_2) throws java.rmi.RemoteException,jet.server.api.cluster.ClusterException{try {if(useNewInvoke) {Object $result = ref.invoke(this, runTestReportMethod22, new java.lang.Object[] {$param_String_1, $param_Properties_2}, 8273193896856615110L);return ((java.lang.Long) $result).longValue();} else {java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 22, interfaceHash);try {java.io.ObjectOutput out = call.getOutputStream();out.writeObject($param_String_1);out.writeObject($param_Properties_2);} catch (java.io.IOException ex) {throw new java.rmi.MarshalException("error marshalling arguments", ex);}ref.invoke(call);try {java.io.ObjectInput in = call.getInputStream();long $result = in.readLong();return $result;} catch (java.io.IOException ex) {throw new java.rmi.UnmarshalException("error unmarshalling return", ex);} finally {ref.done(call);}}} catch (java.lang.RuntimeException $ex) {throw $ex;} catch (java.rmi.RemoteException $ex) {throw $ex;} catch (jet.server.api.cluster.ClusterException $ex) {throw $ex;} catch (java.lang.Exception $ex) {throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);}}
    // Index 23. A void method: the reflective path ignores invoke's result, and the stream path
    // calls done right after invoke because there is no reply to read.
    public void saveClusterWeights(Properties $param_Properties_1) throws java.rmi.RemoteException{try {if(useNewInvoke) {ref.invoke(this, saveClusterWeightsMethod23, new java.lang.Object[] {$param_Properties_1}, -4694729536911089978L);} else {java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 23, interfaceHash);try {java.io.ObjectOutput out = call.getOutputStream();out.writeObject($param_Properties_1);} catch (java.io.IOException ex) {throw new java.rmi.MarshalException("error marshalling arguments", ex);}ref.invoke(call);ref.done(call);}} catch (java.lang.RuntimeException $ex) {throw $ex;} catch (java.rmi.RemoteException $ex) {throw $ex;} catch (java.lang.Exception $ex) {throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);}}
    // Index 24. Two Strings written in declared order; void, so the call is released right after
    // invoke.
    public void setActiveRealm(String $param_String_1, String $param_String_2) throws java.rmi.RemoteException{try {if(useNewInvoke) {ref.invoke(this, setActiveRealmMethod24, new java.lang.Object[] {$param_String_1, $param_String_2}, -2202681284125337929L);} else {java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 24, interfaceHash);try {java.io.ObjectOutput out = call.getOutputStream();out.writeObject($param_String_1);out.writeObject($param_String_2);} catch (java.io.IOException ex) {throw new java.rmi.MarshalException("error marshalling arguments", ex);}ref.invoke(call);ref.done(call);}} catch (java.lang.RuntimeException $ex) {throw $ex;} catch (java.rmi.RemoteException $ex) {throw $ex;} catch (java.lang.Exception $ex) {throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);}}
    // Index 25. The Boolean wrapper goes through writeObject on the stream path and into the array
    // unchanged on the reflective path. A null argument is therefore carried as null, unlike the
    // boolean setters, which must box or write a primitive.
    public void setClusterSendConcurrentReport(Boolean $param_Boolean_1) throws java.rmi.RemoteException{try {if(useNewInvoke) {ref.invoke(this, setClusterSendConcurrentReportMethod25, new java.lang.Object[] {$param_Boolean_1}, -3676711115179548295L);} else {java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 25, interfaceHash);try {java.io.ObjectOutput out = call.getOutputStream();out.writeObject($param_Boolean_1);} catch (java.io.IOException ex) {throw new java.rmi.MarshalException("error marshalling arguments", ex);}ref.invoke(call);ref.done(call);}} catch (java.lang.RuntimeException $ex) {throw $ex;} catch (java.rmi.RemoteException $ex) {throw $ex;} catch (java.lang.Exception $ex) {throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);}}
    // Index 26. The int is boxed with new Integer for the reflective path and written with
    // writeInt on the stream path, followed by the String; the remote side expects that order.
    public void setDefaultMailFormat(int $param_int_1, String $param_String_2) throws java.rmi.RemoteException{try {if(useNewInvoke) {ref.invoke(this, setDefaultMailFormatMethod26, new java.lang.Object[] {new java.lang.Integer($param_int_1), $param_String_2}, -5401688625264096419L);} else {java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 26, interfaceHash);try {java.io.ObjectOutput out = call.getOutputStream();out.writeInt($param_int_1);out.writeObject($param_String_2);} catch (java.io.IOException ex) {throw new java.rmi.MarshalException("error marshalling arguments", ex);}ref.invoke(call);ref.done(call);}} catch (java.lang.RuntimeException $ex) {throw $ex;} catch (java.rmi.RemoteException $ex) {throw $ex;} catch (java.lang.Exception $ex) {throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);}}
    // Index 27. Boolean.TRUE or Boolean.FALSE is picked from the primitive instead of allocating a
    // new Boolean, and writeBoolean is used on the stream path.
    public void setEnableCompress(boolean $param_boolean_1, String $param_String_2) throws java.rmi.RemoteException{try {if(useNewInvoke) {ref.invoke(this, setEnableCompressMethod27, new java.lang.Object[] {($param_boolean_1 ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE), $param_String_2}, -1768779158283696267L);} else {java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 27, interfaceHash);try {java.io.ObjectOutput out = call.getOutputStream();out.writeBoolean($param_boolean_1);out.writeObject($param_String_2);} catch (java.io.IOException ex) {throw new java.rmi.MarshalException("error marshalling arguments", ex);}ref.invoke(call);ref.done(call);}} catch (java.lang.RuntimeException $ex) {throw $ex;} catch (java.rmi.RemoteException $ex) {throw $ex;} catch (java.lang.Exception $ex) {throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);}}
    // Index 28. Same boolean-plus-String marshalling as setEnableCompress.
    public void setEnableJSP(boolean $param_boolean_1, String $param_String_2) throws java.rmi.RemoteException{try {if(useNewInvoke) {ref.invoke(this, setEnableJSPMethod28, new java.lang.Object[] {($param_boolean_1 ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE), $param_String_2}, -255555409251394211L);} else {java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 28, interfaceHash);try {java.io.ObjectOutput out = call.getOutputStream();out.writeBoolean($param_boolean_1);out.writeObject($param_String_2);} catch (java.io.IOException ex) {throw new java.rmi.MarshalException("error marshalling arguments", ex);}ref.invoke(call);ref.done(call);}} catch (java.lang.RuntimeException $ex) {throw $ex;} catch (java.rmi.RemoteException $ex) {throw $ex;} catch (java.lang.Exception $ex) {throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);}}
    // Index 29. A single boolean argument, boxed to a shared Boolean constant or written with
    // writeBoolean.
    public void setEnableNotifyServerDown(boolean $param_boolean_1) throws java.rmi.RemoteException{try {if(useNewInvoke) {ref.invoke(this, setEnableNotifyServerDownMethod29, new java.lang.Object[] {($param_boolean_1 ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE)}, -2244091030758804401L);} else {java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 29, interfaceHash);try {java.io.ObjectOutput out = call.getOutputStream();out.writeBoolean($param_boolean_1);} catch (java.io.IOException ex) {throw new java.rmi.MarshalException("error marshalling arguments", ex);}ref.invoke(call);ref.done(call);}} catch (java.lang.RuntimeException $ex) {throw $ex;} catch (java.rmi.RemoteException $ex) {throw $ex;} catch (java.lang.Exception $ex) {throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);}}
    // Index 30. Same boolean-plus-String marshalling as setEnableCompress.
    public void setEnablePublishTempToVersion(boolean $param_boolean_1, String $param_String_2) throws java.rmi.RemoteException{try {if(useNewInvoke) {ref.invoke(this, setEnablePublishTempToVersionMethod30, new java.lang.Object[] {($param_boolean_1 ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE), $param_String_2}, -4870631330335939448L);} else {java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 30, interfaceHash);try {java.io.ObjectOutput out = call.getOutputStream();out.writeBoolean($param_boolean_1);out.writeObject($param_String_2);} catch (java.io.IOException ex) {throw new java.rmi.MarshalException("error marshalling arguments", ex);}ref.invoke(call);ref.done(call);}} catch (java.lang.RuntimeException $ex) {throw $ex;} catch (java.rmi.RemoteException $ex) {throw $ex;} catch (java.lang.Exception $ex) {throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);}}
    // Index 31. A single String argument; a null value is sent as null.
    public void setLoadBalanceCustomClass(String $param_String_1) throws java.rmi.RemoteException{try {if(useNewInvoke) {ref.invoke(this, setLoadBalanceCustomClassMethod31, new java.lang.Object[] {$param_String_1}, 3203959131891905075L);} else {java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 31, interfaceHash);try {java.io.ObjectOutput out = call.getOutputStream();out.writeObject($param_String_1);} catch (java.io.IOException ex) {throw new java.rmi.MarshalException("error marshalling arguments", ex);}ref.invoke(call);ref.done(call);}} catch (java.lang.RuntimeException $ex) {throw $ex;} catch (java.rmi.RemoteException $ex) {throw $ex;} catch (java.lang.Exception $ex) {throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);}}
    // Index 32. A single int argument, boxed as Integer or written with writeInt.
    public void setLoadBalanceType(int $param_int_1) throws java.rmi.RemoteException{try {if(useNewInvoke) {ref.invoke(this, setLoadBalanceTypeMethod32, new java.lang.Object[] {new java.lang.Integer($param_int_1)}, -3537944752572037513L);} else {java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 32, interfaceHash);try {java.io.ObjectOutput out = call.getOutputStream();out.writeInt($param_int_1);} catch (java.io.IOException ex) {throw new java.rmi.MarshalException("error marshalling arguments", ex);}ref.invoke(call);ref.done(call);}} catch (java.lang.RuntimeException $ex) {throw $ex;} catch (java.rmi.RemoteException $ex) {throw $ex;} catch (java.lang.Exception $ex) {throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);}}
    // Index 33. Two Strings written in declared order.
    public void setMailBox(String $param_String_1, String $param_String_2) throws java.rmi.RemoteException{try {if(useNewInvoke) {ref.invoke(this, setMailBoxMethod33, new java.lang.Object[] {$param_String_1, $param_String_2}, 4625866010923812631L);} else {java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 33, interfaceHash);try {java.io.ObjectOutput out = call.getOutputStream();out.writeObject($param_String_1);out.writeObject($param_String_2);} catch (java.io.IOException ex) {throw new java.rmi.MarshalException("error marshalling arguments", ex);}ref.invoke(call);ref.done(call);}} catch (java.lang.RuntimeException $ex) {throw $ex;} catch (java.rmi.RemoteException $ex) {throw $ex;} catch (java.lang.Exception $ex) {throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);}}
    // Index 34. The int comes first, then the String; swapping the writes would break decoding on
    // the remote side.
    public void setMailPort(int $param_int_1, String $param_String_2) throws java.rmi.RemoteException{try {if(useNewInvoke) {ref.invoke(this, setMailPortMethod34, new java.lang.Object[] {new java.lang.Integer($param_int_1), $param_String_2}, 4917030246314615728L);} else {java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 34, interfaceHash);try {java.io.ObjectOutput out = call.getOutputStream();out.writeInt($param_int_1);out.writeObject($param_String_2);} catch (java.io.IOException ex) {throw new java.rmi.MarshalException("error marshalling arguments", ex);}ref.invoke(call);ref.done(call);}} catch (java.lang.RuntimeException $ex) {throw $ex;} catch (java.rmi.RemoteException $ex) {throw $ex;} catch (java.lang.Exception $ex) {throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);}}
    // Index 35. Two Strings written in declared order.
    public void setMailServer(String $param_String_1, String $param_String_2) throws java.rmi.RemoteException{try {if(useNewInvoke) {ref.invoke(this, setMailServerMethod35, new java.lang.Object[] {$param_String_1, $param_String_2}, -224456367967688907L);} else {java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 35, interfaceHash);try {java.io.ObjectOutput out = call.getOutputStream();out.writeObject($param_String_1);out.writeObject($param_String_2);} catch (java.io.IOException ex) {throw new java.rmi.MarshalException("error marshalling arguments", ex);}ref.invoke(call);ref.done(call);}} catch (java.lang.RuntimeException $ex) {throw $ex;} catch (java.rmi.RemoteException $ex) {throw $ex;} catch (java.lang.Exception $ex) {throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);}}
    // Index 36. A single boolean argument, boxed to a shared Boolean constant or written with
    // writeBoolean.
    public void setMessageMode(boolean $param_boolean_1) throws java.rmi.RemoteException{try {if(useNewInvoke) {ref.invoke(this, setMessageModeMethod36, new java.lang.Object[] {($param_boolean_1 ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE)}, -6175485589791217221L);} else {java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 36, interfaceHash);try {java.io.ObjectOutput out = call.getOutputStream();out.writeBoolean($param_boolean_1);} catch (java.io.IOException ex) {throw new java.rmi.MarshalException("error marshalling arguments", ex);}ref.invoke(call);ref.done(call);}} catch (java.lang.RuntimeException $ex) {throw $ex;} catch (java.rmi.RemoteException $ex) {throw $ex;} catch (java.lang.Exception $ex) {throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);}}
    // Index 37. Same boolean-plus-String marshalling as setEnableCompress.
    public void setNeedSecurity(boolean $param_boolean_1, String $param_String_2) throws java.rmi.RemoteException{try {if(useNewInvoke) {ref.invoke(this, setNeedSecurityMethod37, new java.lang.Object[] {($param_boolean_1 ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE), $param_String_2}, -6679886105245559335L);} else {java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 37, interfaceHash);try {java.io.ObjectOutput out = call.getOutputStream();out.writeBoolean($param_boolean_1);out.writeObject($param_String_2);} catch (java.io.IOException ex) {throw new java.rmi.MarshalException("error marshalling arguments", ex);}ref.invoke(call);ref.done(call);}} catch (java.lang.RuntimeException $ex) {throw $ex;} catch (java.rmi.RemoteException $ex) {throw $ex;} catch (java.lang.Exception $ex) {throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);}}
    // Index 38. A single String argument; void, so no reply is read.
    public void setNotifyServerDownAddress(String $param_String_1) throws java.rmi.RemoteException{try {if(useNewInvoke) {ref.invoke(this, setNotifyServerDownAddressMethod38, new java.lang.Object[] {$param_String_1}, 1016928516771096583L);} else {java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 38, interfaceHash);try {java.io.ObjectOutput out = call.getOutputStream();out.writeObject($param_String_1);} catch (java.io.IOException ex) {throw new java.rmi.MarshalException("error marshalling arguments", ex);}ref.invoke(call);ref.done(call);}} catch (java.lang.RuntimeException $ex) {throw $ex;} catch (java.rmi.RemoteException $ex) {throw $ex;} catch (java.lang.Exception $ex) {throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);}}
    // Index 39. One String in and a String reply back; ClusterException passes through unchanged,
    // while other checked exceptions are wrapped.
    public String stopCluster(String $param_String_1) throws java.rmi.RemoteException,jet.server.api.cluster.ClusterException{try {if(useNewInvoke) {Object $result = ref.invoke(this, stopClusterMethod39, new java.lang.Object[] {$param_String_1}, -6977454768016621257L);return ((java.lang.String) $result);} else {java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 39, interfaceHash);try {java.io.ObjectOutput out = call.getOutputStream();out.writeObject($param_String_1);} catch (java.io.IOException ex) {throw new java.rmi.MarshalException("error marshalling arguments", ex);}ref.invoke(call);try {java.io.ObjectInput in = call.getInputStream();Object $result = in.readObject();return ((java.lang.String) $result);} catch (java.io.IOException ex) {throw new java.rmi.UnmarshalException("error unmarshalling return", ex);} catch (java.lang.ClassNotFoundException ex) {throw new java.rmi.UnmarshalException("error unmarshalling return", ex);} finally {ref.done(call);}}} catch (java.lang.RuntimeException $ex) {throw $ex;} catch (java.rmi.RemoteException $ex) {throw $ex;} catch (jet.server.api.cluster.ClusterException $ex) {throw $ex;} catch (java.lang.Exception $ex) {throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);}}
    // Index 40, the last entry in operations. Two Strings in and a String reply back, with the
    // same exception handling as stopCluster.
    public String stopServer(String $param_String_1, String $param_String_2) throws java.rmi.RemoteException,jet.server.api.cluster.ClusterException{try {if(useNewInvoke) {Object $result = ref.invoke(this, stopServerMethod40, new java.lang.Object[] {$param_String_1, $param_String_2}, 7972408766592683507L);return ((java.lang.String) $result);} else {java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 40, interfaceHash);try {java.io.ObjectOutput out = call.getOutputStream();out.writeObject($param_String_1);out.writeObject($param_String_2);} catch (java.io.IOException ex) {throw new java.rmi.MarshalException("error marshalling arguments", ex);}ref.invoke(call);try {java.io.ObjectInput in = call.getInputStream();Object $result = in.readObject();return ((java.lang.String) $result);} catch (java.io.IOException ex) {throw new java.rmi.UnmarshalException("error unmarshalling return", ex);} catch (java.lang.ClassNotFoundException ex) {throw new java.rmi.UnmarshalException("error unmarshalling return", ex);} finally {ref.done(call);}}} catch (java.lang.RuntimeException $ex) {throw $ex;} catch (java.rmi.RemoteException $ex) {throw $ex;} catch (jet.server.api.cluster.ClusterException $ex) {throw $ex;} catch (java.lang.Exception $ex) {throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);}}
}
