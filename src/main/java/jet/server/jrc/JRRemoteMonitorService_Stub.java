/*
 * Client-side proxy for RemoteMonitorService that forwards each interface call over Java RMI to a
 * remote object through the RemoteRef held in the inherited ref field. The static initializer
 * chooses one of two call paths once, when the class loads. If RemoteRef offers invoke(Remote,
 * Method, Object[], long), each method passes its cached reflective Method, its boxed arguments
 * and a per-method hash. Otherwise it opens a RemoteCall with newCall, using the method's index in
 * the operations table and the interface hash, writes the arguments to the call's stream, invokes,
 * reads any result and releases the call with done. Every interface method then rethrows
 * RuntimeException and RemoteException, plus ClusterException where declared, and wraps any other
 * checked exception in UnexpectedException.
 */
package jet.server.jrc;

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
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.Member;
import jet.server.intf.jrs.RemoteMonitorService;

/**
 * Implements RemoteMonitorService, so callers use it like the real service. Each interface method
 * has the same shape, and the only per-method differences are the Method handle, the hash literal,
 * the operation index and how arguments and results are encoded.
 */
public final class JRRemoteMonitorService_Stub
    extends RemoteStub
    implements RemoteMonitorService, Remote
{
    /**
     * A fixed serialVersionUID keeps the stub's serialized form compatible between JVMs that hold
     * this class, instead of relying on a UID computed from the class members.
     */
    private static final long serialVersionUID = 2;
    /**
     * Descriptor table for the stream-based path. An entry's position is the operation number that
     * its method passes to newCall, so this order must match the numbering on the remote side. For
     * example, index 1 is getActiveRealm, index 38 is stopTask, and the two getAllAuditTasks
     * overloads take slots 2 and 3. Inserting or reordering an entry shifts every later number,
     * and calls would then reach the wrong remote method.
     */
    private static final Operation[] operations = {
	new Operation("void disconnect(java.lang.String)"),
	new Operation("java.lang.String getActiveRealm()"),
	new Operation("java.util.List getAllAuditTasks()"),
	new Operation("java.util.List getAllAuditTasks(long, long)"),
	new Operation("java.util.Vector getAllTaskStatistics()"),
	new Operation("java.util.Vector getAllUserSessions()"),
	new Operation("java.lang.String getClusterName()"),
	new Operation("jet.server.api.cluster.Member getClusteredServers()[]"),
	new Operation("java.util.Properties getConnectionProperties()[]"),
	new Operation("java.util.List getFailedAuditTasks()"),
	new Operation("java.util.List getFailedAuditTasks(long, long)"),
	new Operation("java.util.List getFinishedAuditTasks()"),
	new Operation("java.util.List getFinishedAuditTasks(long, long)"),
	new Operation("java.lang.String getHttpSessionID(java.lang.String)"),
	new Operation("java.lang.String getMonitorServerURL()"),
	new Operation("java.lang.String getPassword(java.lang.String, java.lang.String)"),
	new Operation("jet.server.api.cluster.Member getPredefinedServers()[]"),
	new Operation("java.util.List getRunningAuditTasks()"),
	new Operation("java.util.List getRunningAuditTasks(long, long)"),
	new Operation("long getServerCurrentTime()"),
	new Operation("int getSessionTimeout()"),
	new Operation("java.util.Vector getSortedUserSessions(java.util.Vector, int[])"),
	new Operation("java.util.Vector getUserSessionsByUser(java.lang.String)"),
	new Operation("java.util.List getWaitingAuditTasks()"),
	new Operation("java.util.List getWaitingAuditTasks(long, long)"),
	new Operation("boolean isAdminServer()"),
	new Operation("boolean isAdminUser(java.lang.String, java.lang.String, java.lang.String)"),
	new Operation("boolean isClusterEnable()"),
	new Operation("boolean isStarted(java.lang.String, int)"),
	new Operation("boolean isStarting()"),
	new Operation("void killTask(java.lang.String, int)"),
	new Operation("void removeAllSelectedUserSessions(java.lang.String[])"),
	new Operation("void removeAllUserSessions()"),
	new Operation("void removeUserSessionBySessionID(java.lang.String)"),
	new Operation("void removeUserSessionsByUserID(java.lang.String)"),
	new Operation("void setMonitorServerURL(java.lang.String)"),
	new Operation("void setSessionTimeout(int)"),
	new Operation("void stopServer(java.lang.String, int)"),
	new Operation("void stopTask(java.lang.String, int)")
    };
    
    /**
     * Sent with each newCall on the stream-based path so that the remote side can check that both
     * ends use the same interface. It must change together with the server's copy whenever the
     * interface changes.
     */
    private static final long interfaceHash = 1517254923417204540L;
    /**
     * Written only by the static initializer. True selects the Method-based invoke with per-method
     * hashes, and false selects the newCall/operations path. Nothing changes it after class
     * initialization, so one stub class uses one path for all its calls.
     */
    private static boolean useNewInvoke;
    /**
     * Reflective handles for the interface methods, one per operation, with the numeric suffix
     * equal to that operation's index in operations. They are filled in only while the
     * initializer's probe and lookups succeed, and only the Method-based branch reads them.
     */
    private static Method $method_disconnect_0;
    private static Method $method_getActiveRealm_1;
    private static Method $method_getAllAuditTasks_2;
    private static Method $method_getAllAuditTasks_3;
    private static Method $method_getAllTaskStatistics_4;
    private static Method $method_getAllUserSessions_5;
    private static Method $method_getClusterName_6;
    private static Method $method_getClusteredServers_7;
    private static Method $method_getConnectionProperties_8;
    private static Method $method_getFailedAuditTasks_9;
    private static Method $method_getFailedAuditTasks_10;
    private static Method $method_getFinishedAuditTasks_11;
    private static Method $method_getFinishedAuditTasks_12;
    private static Method $method_getHttpSessionID_13;
    private static Method $method_getMonitorServerURL_14;
    private static Method $method_getPassword_15;
    private static Method $method_getPredefinedServers_16;
    private static Method $method_getRunningAuditTasks_17;
    private static Method $method_getRunningAuditTasks_18;
    private static Method $method_getServerCurrentTime_19;
    private static Method $method_getSessionTimeout_20;
    private static Method $method_getSortedUserSessions_21;
    private static Method $method_getUserSessionsByUser_22;
    private static Method $method_getWaitingAuditTasks_23;
    private static Method $method_getWaitingAuditTasks_24;
    private static Method $method_isAdminServer_25;
    private static Method $method_isAdminUser_26;
    private static Method $method_isClusterEnable_27;
    private static Method $method_isStarted_28;
    private static Method $method_isStarting_29;
    private static Method $method_killTask_30;
    private static Method $method_removeAllSelectedUserSessions_31;
    private static Method $method_removeAllUserSessions_32;
    private static Method $method_removeUserSessionBySessionID_33;
    private static Method $method_removeUserSessionsByUserID_34;
    private static Method $method_setMonitorServerURL_35;
    private static Method $method_setSessionTimeout_36;
    private static Method $method_stopServer_37;
    private static Method $method_stopTask_38;
    
    static {
	// A NoSuchMethodException from the probe, or from any getMethod lookup below it, falls to the
	// single catch at the end and selects the stream-based path.
	try {
	    // Only use the method-based invoke when RemoteRef provides it
	    java.rmi.server.RemoteRef.class.getMethod("invoke", 
						      new java.lang.Class[] {
							  java.rmi.Remote.class, 
							  java.lang.reflect.Method.class,
							  java.lang.Object[].class,
							  long.class
						      });
	    // The flag is raised before the interface lookups run. If any later getMethod throws, the
	    // catch lowers it again, so the Method-based path is used only when every handle has
	    // resolved.
	    useNewInvoke = true;
	    $method_disconnect_0 = 
		RemoteMonitorService.class.getMethod("disconnect", new java.lang.Class[] {java.lang.String.class});
	    $method_getActiveRealm_1 = 
		RemoteMonitorService.class.getMethod("getActiveRealm", new java.lang.Class[] {});
	    $method_getAllAuditTasks_2 = 
		RemoteMonitorService.class.getMethod("getAllAuditTasks", new java.lang.Class[] {});
	    // Overloads are told apart by parameter list. The empty Class array gives the no-argument
	    // version in slot 2, and two long.class entries give the (long, long) version in slot 3.
	    // The primitive class literal is required here, because Long.class would not match a long
	    // parameter.
	    $method_getAllAuditTasks_3 = 
		RemoteMonitorService.class.getMethod("getAllAuditTasks", new java.lang.Class[] {
		    long.class, long.class
		});
	    $method_getAllTaskStatistics_4 = 
		RemoteMonitorService.class.getMethod("getAllTaskStatistics", new java.lang.Class[] {});
	    $method_getAllUserSessions_5 = 
		RemoteMonitorService.class.getMethod("getAllUserSessions", new java.lang.Class[] {});
	    $method_getClusterName_6 = 
		RemoteMonitorService.class.getMethod("getClusterName", new java.lang.Class[] {});
	    $method_getClusteredServers_7 = 
		RemoteMonitorService.class.getMethod("getClusteredServers", new java.lang.Class[] {});
	    $method_getConnectionProperties_8 = 
		RemoteMonitorService.class.getMethod("getConnectionProperties", new java.lang.Class[] {});
	    $method_getFailedAuditTasks_9 = 
		RemoteMonitorService.class.getMethod("getFailedAuditTasks", new java.lang.Class[] {});
	    $method_getFailedAuditTasks_10 = 
		RemoteMonitorService.class.getMethod("getFailedAuditTasks", new java.lang.Class[] {
		    long.class, long.class
		});
	    $method_getFinishedAuditTasks_11 = 
		RemoteMonitorService.class.getMethod("getFinishedAuditTasks", new java.lang.Class[] {});
	    $method_getFinishedAuditTasks_12 = 
		RemoteMonitorService.class.getMethod("getFinishedAuditTasks", new java.lang.Class[] {
		    long.class, long.class
		});
	    $method_getHttpSessionID_13 = 
		RemoteMonitorService.class.getMethod("getHttpSessionID", new java.lang.Class[] {java.lang.String.class});
	    $method_getMonitorServerURL_14 = 
		RemoteMonitorService.class.getMethod("getMonitorServerURL", new java.lang.Class[] {});
	    $method_getPassword_15 = 
		RemoteMonitorService.class.getMethod("getPassword", new java.lang.Class[] {
		    java.lang.String.class, java.lang.String.class
		});
	    $method_getPredefinedServers_16 = 
		RemoteMonitorService.class.getMethod("getPredefinedServers", new java.lang.Class[] {});
	    $method_getRunningAuditTasks_17 = 
		RemoteMonitorService.class.getMethod("getRunningAuditTasks", new java.lang.Class[] {});
	    $method_getRunningAuditTasks_18 = 
		RemoteMonitorService.class.getMethod("getRunningAuditTasks", new java.lang.Class[] {
		    long.class, long.class
		});
	    $method_getServerCurrentTime_19 = 
		RemoteMonitorService.class.getMethod("getServerCurrentTime", new java.lang.Class[] {});
	    $method_getSessionTimeout_20 = 
		RemoteMonitorService.class.getMethod("getSessionTimeout", new java.lang.Class[] {});
	    // Both parameter types must match the interface exactly. Vector.class and int[].class
	    // select this signature, and a subtype or a wrapper array would make getMethod throw and
	    // switch the stub to the stream-based path.
	    $method_getSortedUserSessions_21 = 
		RemoteMonitorService.class.getMethod("getSortedUserSessions", new java.lang.Class[] {
		    java.util.Vector.class, int[].class
		});
	    $method_getUserSessionsByUser_22 = 
		RemoteMonitorService.class.getMethod("getUserSessionsByUser", new java.lang.Class[] {java.lang.String.class});
	    $method_getWaitingAuditTasks_23 = 
		RemoteMonitorService.class.getMethod("getWaitingAuditTasks", new java.lang.Class[] {});
	    $method_getWaitingAuditTasks_24 = 
		RemoteMonitorService.class.getMethod("getWaitingAuditTasks", new java.lang.Class[] {
		    long.class, long.class
		});
	    $method_isAdminServer_25 = 
		RemoteMonitorService.class.getMethod("isAdminServer", new java.lang.Class[] {});
	    $method_isAdminUser_26 = 
		RemoteMonitorService.class.getMethod("isAdminUser", new java.lang.Class[] {
		    java.lang.String.class, java.lang.String.class, java.lang.String.class
		});
	    $method_isClusterEnable_27 = 
		RemoteMonitorService.class.getMethod("isClusterEnable", new java.lang.Class[] {});
	    $method_isStarted_28 = 
		RemoteMonitorService.class.getMethod("isStarted", new java.lang.Class[] {
		    java.lang.String.class, int.class
		});
	    $method_isStarting_29 = 
		RemoteMonitorService.class.getMethod("isStarting", new java.lang.Class[] {});
	    $method_killTask_30 = 
		RemoteMonitorService.class.getMethod("killTask", new java.lang.Class[] {
		    java.lang.String.class, int.class
		});
	    // The String[] parameter is looked up by its array class, so this handle describes a
	    // method with one array argument, not one with a variable argument list.
	    $method_removeAllSelectedUserSessions_31 = 
		RemoteMonitorService.class.getMethod("removeAllSelectedUserSessions", new java.lang.Class[] {
		    java.lang.String[].class
		});
	    $method_removeAllUserSessions_32 = 
		RemoteMonitorService.class.getMethod("removeAllUserSessions", new java.lang.Class[] {});
	    $method_removeUserSessionBySessionID_33 = 
		RemoteMonitorService.class.getMethod("removeUserSessionBySessionID", new java.lang.Class[] {java.lang.String.class});
	    $method_removeUserSessionsByUserID_34 = 
		RemoteMonitorService.class.getMethod("removeUserSessionsByUserID", new java.lang.Class[] {java.lang.String.class});
	    $method_setMonitorServerURL_35 = 
		RemoteMonitorService.class.getMethod("setMonitorServerURL", new java.lang.Class[] {java.lang.String.class});
	    $method_setSessionTimeout_36 = 
		RemoteMonitorService.class.getMethod("setSessionTimeout", new java.lang.Class[] {int.class});
	    $method_stopServer_37 = 
		RemoteMonitorService.class.getMethod("stopServer", new java.lang.Class[] {
		    java.lang.String.class, int.class
		});
	    // The final lookup. Reaching the end of this block without an exception leaves
	    // useNewInvoke true and every Method field set.
	    $method_stopTask_38 = 
		RemoteMonitorService.class.getMethod("stopTask", new java.lang.Class[] {java.lang.String.class, int.class});
	}
	catch (NoSuchMethodException e) {
	    // Handles already assigned before a failed lookup stay non-null, but the stream-based
	    // branch never reads them, so a partial set causes no mixed behaviour.
	    useNewInvoke = false;
	}
    }
    
    /**
     * Builds a stub with no RemoteRef passed in. Every method calls through ref, so a stub made
     * this way cannot reach the remote object until a reference is in place.
     */
    public JRRemoteMonitorService_Stub() {
	super();
    }
    
    /**
     * The given RemoteRef is handed to RemoteStub and becomes the ref field through which every
     * method below invokes the remote object.
     */
    public JRRemoteMonitorService_Stub(RemoteRef ref) {
	super(ref);
    }
    
    /**
     * Sends id to the remote disconnect and returns nothing. A void method reads no result on
     * either path; the caller only learns whether the call completed or threw.
     */
    public void disconnect(String id) throws RemoteException {
	try {
	    if (useNewInvoke) {
		// The long literal is the method hash that RemoteRef.invoke uses to identify disconnect on
		// the remote side. It must stay paired with this Method handle, and a mismatch would reach
		// the wrong operation or be rejected. The return value is ignored because the method is
		// void.
		ref.invoke(this, $method_disconnect_0, 
				  new java.lang.Object[] {id}, 1113063878920970388L);
		return;
	    } else {
		// Operation 0 in the table is "void disconnect(java.lang.String)", and that index, not the
		// name, is what identifies the method on this path.
		RemoteCall $call = ref.newCall(this, operations, 0, interfaceHash);
		try {
		    ObjectOutput out = $call.getOutputStream();
		    // The String is written as an object, so a null id travels as a null reference rather
		    // than failing here.
		    out.writeObject(id);
		} catch (IOException ex) {
		    // A failure while writing arguments happens before invoke, so it is reported as
		    // MarshalException, which is a RemoteException and passes through the rethrow clause
		    // below.
		    throw new MarshalException("error marshalling arguments", ex);
		}
		// invoke sends the call and waits for the remote side to finish. An exception thrown
		// remotely surfaces here and skips the done call on the next line.
		ref.invoke($call);
		// done releases the call once invoke has returned normally.
		ref.done($call); return;
	    }
	} catch (RuntimeException ex) {
    	    // Listed before the catch-all so that unchecked exceptions, including
    	    // ClassCastException from a result cast, reach the caller unchanged instead of being
    	    // wrapped.
    	    throw ex;
	} catch (RemoteException ex) {
	    // RemoteException, including MarshalException and UnmarshalException thrown inside this
	    // method, is declared and is passed on as-is.
	    throw ex;
	} catch (Exception ex) {
	    // Any other checked exception is not declared by disconnect, so it is wrapped in
	    // UnexpectedException, itself a RemoteException, to keep the declared throws clause true.
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Returns the remote active realm as a String. No arguments are sent, so the Method-based call
     * passes null for the argument array and the stream-based call writes nothing before invoking.
     */
    public String getActiveRealm() throws RemoteException {
	try {
	    if (useNewInvoke) {
		// The Object returned by invoke is cast to String. A different type would raise
		// ClassCastException, which leaves through the RuntimeException clause.
		return (String) ref.invoke(this, $method_getActiveRealm_1, 
				  null, 4115040147911539262L);
	    } else {
		// Index 1 selects "java.lang.String getActiveRealm()" from operations.
		RemoteCall $call = ref.newCall(this, operations, 1, interfaceHash);
		// With no arguments, the output stream is never requested and the call is invoked at once.
		ref.invoke($call);
		try {
		    ObjectInput in = $call.getInputStream();
		    Object $result = in.readObject();
		    // readObject can also fail with ClassNotFoundException when the returned class cannot
		    // be loaded here, so both that and IOException become UnmarshalException.
		    return ((String) $result);
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} catch (ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    // done sits in finally so that the call is released whether reading the result
		    // succeeds or throws.
		    ref.done($call);
		}
	    }
	} catch (RuntimeException ex) {
    	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Fetches the full audit task list through operation 2, reading the result back as a
     * serialized object and casting it to List.
     */
    public List getAllAuditTasks() throws RemoteException {
	try {
	    if (useNewInvoke) {
		return (List) ref.invoke(this, $method_getAllAuditTasks_2, 
				  null, -2627263650464568237L);
	    } else {
		// Operation 2 is the no-argument getAllAuditTasks. Its (long, long) overload uses 3, so
		// copying this block to the overload without changing the index would call the wrong
		// method.
		RemoteCall $call = ref.newCall(this, operations, 2, interfaceHash);
		ref.invoke($call);
		try {
		    ObjectInput in = $call.getInputStream();
		    Object $result = in.readObject();
		    return ((List) $result);
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} catch (ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done($call);
		}
	    }
	} catch (RuntimeException ex) {
    	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Range form of getAllAuditTasks, operation 3. start and end are passed unchanged; the stub
     * does not check that start is at most end.
     */
    public List getAllAuditTasks(long start, long end) throws RemoteException {
	try {
	    if (useNewInvoke) {
		// Each long is boxed into a Long so that it fits the Object[] argument array. The array
		// order must follow the Method's parameter order, start then end.
		return (List) ref.invoke(this, $method_getAllAuditTasks_3, 
				  new java.lang.Object[] {new Long(start), new Long(end)}, 7598501597257300065L);
	    } else {
		// Index 3 is "java.util.List getAllAuditTasks(long, long)".
		RemoteCall $call = ref.newCall(this, operations, 3, interfaceHash);
		try {
		    ObjectOutput out = $call.getOutputStream();
		    // Primitives use writeLong rather than writeObject, eight bytes each, with start
		    // first. The remote side reads them back in this order, so swapping the two lines
		    // would silently swap the range.
		    out.writeLong(start);
		    out.writeLong(end);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments", ex);
		}
		// invoke runs only after both longs have been written. A marshalling failure above throws
		// before this point, so no call reaches the remote side.
		ref.invoke($call);
		try {
		    ObjectInput in = $call.getInputStream();
		    Object $result = in.readObject();
		    // A null result is returned as null, because the cast to List accepts null.
		    return ((List) $result);
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} catch (ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done($call);
		}
	    }
	} catch (RuntimeException ex) {
    	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Reads the remote task statistics as a Vector through operation 4, with no arguments written.
     */
    public Vector getAllTaskStatistics() throws RemoteException {
	try {
	    if (useNewInvoke) {
		return (Vector) ref.invoke(this, $method_getAllTaskStatistics_4, 
				  null, 5900173984690092036L);
	    } else {
		RemoteCall $call = ref.newCall(this, operations, 4, interfaceHash);
		ref.invoke($call);
		try {
		    ObjectInput in = $call.getInputStream();
		    Object $result = in.readObject();
		    return ((Vector) $result);
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} catch (ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done($call);
		}
	    }
	} catch (RuntimeException ex) {
    	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Returns every user session as a Vector through operation 5. The Vector comes back
     * deserialized, so changes made to it do not reach the remote side.
     */
    public Vector getAllUserSessions() throws RemoteException {
	try {
	    if (useNewInvoke) {
		return (Vector) ref.invoke(this, $method_getAllUserSessions_5, 
				  null, 8442887117517634936L);
	    } else {
		RemoteCall $call = ref.newCall(this, operations, 5, interfaceHash);
		ref.invoke($call);
		try {
		    ObjectInput in = $call.getInputStream();
		    Object $result = in.readObject();
		    return ((Vector) $result);
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} catch (ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done($call);
		}
	    }
	} catch (RuntimeException ex) {
    	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Returns the remote cluster name, operation 6, read back as a String object.
     */
    public String getClusterName() throws RemoteException {
	try {
	    if (useNewInvoke) {
		return (String) ref.invoke(this, $method_getClusterName_6, 
				  null, 1610120848682855755L);
	    } else {
		RemoteCall $call = ref.newCall(this, operations, 6, interfaceHash);
		ref.invoke($call);
		try {
		    ObjectInput in = $call.getInputStream();
		    Object $result = in.readObject();
		    return ((String) $result);
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} catch (ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done($call);
		}
	    }
	} catch (RuntimeException ex) {
    	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Returns the clustered servers as a Member array through operation 7. This is the only method
     * here that also declares ClusterException, and it gets its own rethrow clause.
     */
    public Member[] getClusteredServers() throws RemoteException, ClusterException {
	try {
	    if (useNewInvoke) {
		// The cast is to Member[], so the remote side must return an array of exactly that
		// component type or a subtype; anything else throws ClassCastException.
		return (Member[]) ref.invoke(this, $method_getClusteredServers_7, 
				  null, 8046826148825388451L);
	    } else {
		RemoteCall $call = ref.newCall(this, operations, 7, interfaceHash);
		ref.invoke($call);
		try {
		    ObjectInput in = $call.getInputStream();
		    Object $result = in.readObject();
		    return ((Member[]) $result);
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} catch (ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done($call);
		}
	    }
	} catch (RuntimeException ex) {
    	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (ClusterException ex) {
	    // A ClusterException from the remote method is passed on unchanged. This clause must stay
	    // ahead of the Exception catch-all, or the exception would be wrapped in
	    // UnexpectedException.
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Returns an array of Properties, operation 8, cast from the deserialized object; a null
     * result stays null.
     */
    public Properties[] getConnectionProperties() throws RemoteException {
	try {
	    if (useNewInvoke) {
		return (Properties[]) ref.invoke(this, $method_getConnectionProperties_8, 
				  null, -7707299374432045386L);
	    } else {
		RemoteCall $call = ref.newCall(this, operations, 8, interfaceHash);
		ref.invoke($call);
		try {
		    ObjectInput in = $call.getInputStream();
		    Object $result = in.readObject();
		    return ((Properties[]) $result);
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} catch (ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done($call);
		}
	    }
	} catch (RuntimeException ex) {
    	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * No-argument list of failed audit tasks, operation 9. Its range overload that follows uses
     * operation 10.
     */
    public List getFailedAuditTasks() throws RemoteException {
	try {
	    if (useNewInvoke) {
		return (List) ref.invoke(this, $method_getFailedAuditTasks_9, 
				  null, -5434111429580344069L);
	    } else {
		RemoteCall $call = ref.newCall(this, operations, 9, interfaceHash);
		ref.invoke($call);
		try {
		    ObjectInput in = $call.getInputStream();
		    Object $result = in.readObject();
		    return ((List) $result);
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} catch (ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done($call);
		}
	    }
	} catch (RuntimeException ex) {
    	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Range overload of getFailedAuditTasks, operation 10. The two longs are encoded like the
     * other range queries: boxed as Long on the Method path, written with writeLong on the stream
     * path.
     */
    public List getFailedAuditTasks(long start, long end) throws RemoteException {
	try {
	    if (useNewInvoke) {
		return (List) ref.invoke(this, $method_getFailedAuditTasks_10, 
				  new java.lang.Object[] {new Long(start), new Long(end)}, 810351175162560030L);
	    } else {
		RemoteCall $call = ref.newCall(this, operations, 10, interfaceHash);
		try {
		    ObjectOutput out = $call.getOutputStream();
		    // start is written before end, matching both the Method parameter order and the order
		    // the remote side reads.
		    out.writeLong(start);
		    out.writeLong(end);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments", ex);
		}
		ref.invoke($call);
		try {
		    ObjectInput in = $call.getInputStream();
		    Object $result = in.readObject();
		    return ((List) $result);
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} catch (ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done($call);
		}
	    }
	} catch (RuntimeException ex) {
    	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Lists finished audit tasks, operation 11, with no arguments sent.
     */
    public List getFinishedAuditTasks() throws RemoteException {
	try {
	    if (useNewInvoke) {
		return (List) ref.invoke(this, $method_getFinishedAuditTasks_11, 
				  null, 6777064038180979165L);
	    } else {
		RemoteCall $call = ref.newCall(this, operations, 11, interfaceHash);
		ref.invoke($call);
		try {
		    ObjectInput in = $call.getInputStream();
		    Object $result = in.readObject();
		    return ((List) $result);
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} catch (ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done($call);
		}
	    }
	} catch (RuntimeException ex) {
    	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Range form of getFinishedAuditTasks, operation 12. Apart from the index, the Method handle
     * and the hash, it matches the other (long, long) queries.
     */
    public List getFinishedAuditTasks(long start, long end) throws RemoteException {
	try {
	    if (useNewInvoke) {
		return (List) ref.invoke(this, $method_getFinishedAuditTasks_12, 
				  new java.lang.Object[] {new Long(start), new Long(end)}, 4959288366414031799L);
	    } else {
		RemoteCall $call = ref.newCall(this, operations, 12, interfaceHash);
		try {
		    ObjectOutput out = $call.getOutputStream();
		    out.writeLong(start);
		    out.writeLong(end);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments", ex);
		}
		ref.invoke($call);
		try {
		    ObjectInput in = $call.getInputStream();
		    Object $result = in.readObject();
		    return ((List) $result);
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} catch (ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done($call);
		}
	    }
	} catch (RuntimeException ex) {
    	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Asks the remote side for an HTTP session ID for clientHost, operation 13. The host string is
     * sent as an object, and the result is read back as a String.
     */
    public String getHttpSessionID(String clientHost) throws RemoteException {
	try {
	    if (useNewInvoke) {
		return (String) ref.invoke(this, $method_getHttpSessionID_13, 
				  new java.lang.Object[] {clientHost}, 964204526437343087L);
	    } else {
		RemoteCall $call = ref.newCall(this, operations, 13, interfaceHash);
		try {
		    ObjectOutput out = $call.getOutputStream();
		    // A null clientHost is written as a null reference; how the remote side treats it is
		    // not decided here.
		    out.writeObject(clientHost);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments", ex);
		}
		ref.invoke($call);
		try {
		    ObjectInput in = $call.getInputStream();
		    Object $result = in.readObject();
		    return ((String) $result);
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} catch (ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done($call);
		}
	    }
	} catch (RuntimeException ex) {
    	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Returns the monitor server URL stored on the remote side, operation 14. setMonitorServerURL,
     * operation 35, is its counterpart.
     */
    public String getMonitorServerURL() throws RemoteException {
	try {
	    if (useNewInvoke) {
		return (String) ref.invoke(this, $method_getMonitorServerURL_14, 
				  null, 4094517697691857742L);
	    } else {
		RemoteCall $call = ref.newCall(this, operations, 14, interfaceHash);
		ref.invoke($call);
		try {
		    ObjectInput in = $call.getInputStream();
		    Object $result = in.readObject();
		    return ((String) $result);
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} catch (ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done($call);
		}
	    }
	} catch (RuntimeException ex) {
    	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Sends user and realm and returns a String from operation 15. Both arguments and the result
     * travel as serialized objects, in the same way as every other String in this class.
     */
    public String getPassword(String user, String realm) throws RemoteException {
	try {
	    if (useNewInvoke) {
		return (String) ref.invoke(this, $method_getPassword_15, 
				  new java.lang.Object[] {user, realm}, -8184299977137941436L);
	    } else {
		RemoteCall $call = ref.newCall(this, operations, 15, interfaceHash);
		try {
		    ObjectOutput out = $call.getOutputStream();
		    // user is written before realm. The remote side reads positionally, so their order
		    // must match the parameter order.
		    out.writeObject(user);
		    out.writeObject(realm);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments", ex);
		}
		ref.invoke($call);
		try {
		    ObjectInput in = $call.getInputStream();
		    Object $result = in.readObject();
		    return ((String) $result);
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} catch (ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done($call);
		}
	    }
	} catch (RuntimeException ex) {
    	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Returns the predefined servers as Member[] through operation 16. Unlike getClusteredServers,
     * only RemoteException is declared, so other checked exceptions from the remote side are
     * wrapped.
     */
    public Member[] getPredefinedServers() throws RemoteException {
	try {
	    if (useNewInvoke) {
		return (Member[]) ref.invoke(this, $method_getPredefinedServers_16, 
				  null, 2021831870567363425L);
	    } else {
		RemoteCall $call = ref.newCall(this, operations, 16, interfaceHash);
		ref.invoke($call);
		try {
		    ObjectInput in = $call.getInputStream();
		    Object $result = in.readObject();
		    return ((Member[]) $result);
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} catch (ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done($call);
		}
	    }
	} catch (RuntimeException ex) {
    	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * No-argument list of running audit tasks, operation 17.
     */
    public List getRunningAuditTasks() throws RemoteException {
	try {
	    if (useNewInvoke) {
		return (List) ref.invoke(this, $method_getRunningAuditTasks_17, 
				  null, 6939320594951374736L);
	    } else {
		RemoteCall $call = ref.newCall(this, operations, 17, interfaceHash);
		ref.invoke($call);
		try {
		    ObjectInput in = $call.getInputStream();
		    Object $result = in.readObject();
		    return ((List) $result);
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} catch (ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done($call);
		}
	    }
	} catch (RuntimeException ex) {
    	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Range form of getRunningAuditTasks, operation 18, using the same long encoding as the other
     * range queries.
     */
    public List getRunningAuditTasks(long start, long end) throws RemoteException {
	try {
	    if (useNewInvoke) {
		return (List) ref.invoke(this, $method_getRunningAuditTasks_18, 
				  new java.lang.Object[] {new Long(start), new Long(end)}, 9199385381715890586L);
	    } else {
		RemoteCall $call = ref.newCall(this, operations, 18, interfaceHash);
		try {
		    ObjectOutput out = $call.getOutputStream();
		    out.writeLong(start);
		    out.writeLong(end);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments", ex);
		}
		ref.invoke($call);
		try {
		    ObjectInput in = $call.getInputStream();
		    Object $result = in.readObject();
		    return ((List) $result);
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} catch (ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done($call);
		}
	    }
	} catch (RuntimeException ex) {
    	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Returns the remote side's current time as a long, operation 19. Since the result is a
     * primitive, both paths unwrap it rather than casting an object.
     */
    public long getServerCurrentTime() throws RemoteException {
	try {
	    if (useNewInvoke) {
		// On the Method path the long arrives boxed as a Long and is unwrapped with longValue.
		return ((Long) ref.invoke(this, $method_getServerCurrentTime_19, 
				  null, 5610461449372572324L)).longValue();
	    } else {
		RemoteCall $call = ref.newCall(this, operations, 19, interfaceHash);
		ref.invoke($call);
		try {
		    ObjectInput in = $call.getInputStream();
		    // On the stream path the value is read with readLong, and no class has to be loaded.
		    // That is why this method catches only IOException and not ClassNotFoundException.
		    return in.readLong();
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done($call);
		}
	    }
	} catch (RuntimeException ex) {
    	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Returns the session timeout as an int, operation 20. The unit is whatever the remote side
     * uses; this stub only carries the number.
     */
    public int getSessionTimeout() throws RemoteException {
	try {
	    if (useNewInvoke) {
		// The Method path returns an Integer, which intValue unwraps to the declared int.
		return ((Integer) ref.invoke(this, $method_getSessionTimeout_20, 
				  null, 5480756485603416741L)).intValue();
	    } else {
		RemoteCall $call = ref.newCall(this, operations, 20, interfaceHash);
		ref.invoke($call);
		try {
		    ObjectInput in = $call.getInputStream();
		    // readInt mirrors the remote side's writeInt of the result; only an IOException can
		    // occur, so there is a single catch.
		    return in.readInt();
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done($call);
		}
	    }
	} catch (RuntimeException ex) {
    	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Sends a Vector of sessions and an int[] to operation 21 and returns the Vector it gets back.
     * Both arguments are serialized on the way out, so the caller's own Vector is not changed by
     * the remote sorting.
     */
    public Vector getSortedUserSessions(java.util.Vector userSessions, int[] order) throws RemoteException {
	try {
	    if (useNewInvoke) {
		return (Vector) ref.invoke(this, $method_getSortedUserSessions_21, 
				  new java.lang.Object[] {userSessions, order}, -6454498796543170783L);
	    } else {
		RemoteCall $call = ref.newCall(this, operations, 21, interfaceHash);
		try {
		    ObjectOutput out = $call.getOutputStream();
		    // Both arguments go out with writeObject, the Vector first and then the int array,
		    // matching the declared parameter order.
		    out.writeObject(userSessions);
		    out.writeObject(order);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments", ex);
		}
		ref.invoke($call);
		try {
		    ObjectInput in = $call.getInputStream();
		    Object $result = in.readObject();
		    return ((Vector) $result);
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} catch (ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done($call);
		}
	    }
	} catch (RuntimeException ex) {
    	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Returns the sessions for userId as a Vector, operation 22, with one String argument.
     */
    public Vector getUserSessionsByUser(String userId) throws RemoteException {
	try {
	    if (useNewInvoke) {
		return (Vector) ref.invoke(this, $method_getUserSessionsByUser_22, 
				  new java.lang.Object[] {userId}, -3907112070079394616L);
	    } else {
		RemoteCall $call = ref.newCall(this, operations, 22, interfaceHash);
		try {
		    ObjectOutput out = $call.getOutputStream();
		    out.writeObject(userId);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments", ex);
		}
		ref.invoke($call);
		try {
		    ObjectInput in = $call.getInputStream();
		    Object $result = in.readObject();
		    return ((Vector) $result);
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} catch (ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done($call);
		}
	    }
	} catch (RuntimeException ex) {
    	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * No-argument list of waiting audit tasks, operation 23.
     */
    public List getWaitingAuditTasks() throws RemoteException {
	try {
	    if (useNewInvoke) {
		return (List) ref.invoke(this, $method_getWaitingAuditTasks_23, 
				  null, 7957735413979286145L);
	    } else {
		RemoteCall $call = ref.newCall(this, operations, 23, interfaceHash);
		ref.invoke($call);
		try {
		    ObjectInput in = $call.getInputStream();
		    Object $result = in.readObject();
		    return ((List) $result);
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} catch (ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done($call);
		}
	    }
	} catch (RuntimeException ex) {
    	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Range form of getWaitingAuditTasks, operation 24, the last of the five (long, long)
     * overloads in the table.
     */
    public List getWaitingAuditTasks(long start, long end) throws RemoteException {
	try {
	    if (useNewInvoke) {
		return (List) ref.invoke(this, $method_getWaitingAuditTasks_24, 
				  new java.lang.Object[] {new Long(start), new Long(end)}, 2006984375179084297L);
	    } else {
		RemoteCall $call = ref.newCall(this, operations, 24, interfaceHash);
		try {
		    ObjectOutput out = $call.getOutputStream();
		    out.writeLong(start);
		    out.writeLong(end);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments", ex);
		}
		ref.invoke($call);
		try {
		    ObjectInput in = $call.getInputStream();
		    Object $result = in.readObject();
		    return ((List) $result);
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} catch (ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done($call);
		}
	    }
	} catch (RuntimeException ex) {
    	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Returns a boolean from operation 25. It is unwrapped from Boolean on the Method path and
     * read with readBoolean on the stream path.
     */
    public boolean isAdminServer() throws RemoteException {
	try {
	    if (useNewInvoke) {
		return ((Boolean) ref.invoke(this, $method_isAdminServer_25, 
				  null, 4482074981833142826L)).booleanValue();
	    } else {
		RemoteCall $call = ref.newCall(this, operations, 25, interfaceHash);
		ref.invoke($call);
		try {
		    ObjectInput in = $call.getInputStream();
		    // readBoolean reads one primitive, so reaching end of stream or another I/O failure
		    // becomes UnmarshalException, and no class loading is involved.
		    return in.readBoolean();
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done($call);
		}
	    }
	} catch (RuntimeException ex) {
    	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Sends url, id and password to operation 26 and returns its boolean answer. The three strings
     * are written in this order and read back in the same order.
     */
    public boolean isAdminUser(String url, String id, String password) throws RemoteException {
	try {
	    if (useNewInvoke) {
		return ((Boolean) ref.invoke(this, $method_isAdminUser_26, 
				  new java.lang.Object[] {url, id, password}, -1263517513429185008L)).booleanValue();
	    } else {
		RemoteCall $call = ref.newCall(this, operations, 26, interfaceHash);
		try {
		    ObjectOutput out = $call.getOutputStream();
		    // The three strings are written as objects in parameter order; reordering these lines
		    // would shift which value the remote side takes as each parameter.
		    out.writeObject(url);
		    out.writeObject(id);
		    out.writeObject(password);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments", ex);
		}
		ref.invoke($call);
		try {
		    ObjectInput in = $call.getInputStream();
		    return in.readBoolean();
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done($call);
		}
	    }
	} catch (RuntimeException ex) {
    	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Returns a boolean from operation 27, with no arguments sent.
     */
    public boolean isClusterEnable() throws RemoteException {
	try {
	    if (useNewInvoke) {
		return ((Boolean) ref.invoke(this, $method_isClusterEnable_27, 
				  null, -525837301390693730L)).booleanValue();
	    } else {
		RemoteCall $call = ref.newCall(this, operations, 27, interfaceHash);
		ref.invoke($call);
		try {
		    ObjectInput in = $call.getInputStream();
		    return in.readBoolean();
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done($call);
		}
	    }
	} catch (RuntimeException ex) {
    	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Sends an id string and a port number to operation 28 and returns a boolean. This is the
     * first method in the table to mix an object argument with a primitive one.
     */
    public boolean isStarted(String id, int port) throws RemoteException {
	try {
	    if (useNewInvoke) {
		// port is boxed into an Integer for the argument array, while id goes in as is, and the
		// answer is unwrapped from Boolean.
		return ((Boolean) ref.invoke(this, $method_isStarted_28, 
				  new java.lang.Object[] {id, new Integer(port)}, 6056082107677856925L)).booleanValue();
	    } else {
		RemoteCall $call = ref.newCall(this, operations, 28, interfaceHash);
		try {
		    ObjectOutput out = $call.getOutputStream();
		    out.writeObject(id);
		    // On the stream path the int is written with writeInt after the String object. The
		    // remote side must read the object first and then four bytes.
		    out.writeInt(port);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments", ex);
		}
		ref.invoke($call);
		try {
		    ObjectInput in = $call.getInputStream();
		    return in.readBoolean();
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done($call);
		}
	    }
	} catch (RuntimeException ex) {
    	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Returns a boolean from operation 29, with no arguments sent.
     */
    public boolean isStarting() throws RemoteException {
	try {
	    if (useNewInvoke) {
		return ((Boolean) ref.invoke(this, $method_isStarting_29, 
				  null, -5290925764987980764L)).booleanValue();
	    } else {
		RemoteCall $call = ref.newCall(this, operations, 29, interfaceHash);
		ref.invoke($call);
		try {
		    ObjectInput in = $call.getInputStream();
		    return in.readBoolean();
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling return", ex);
		} finally {
		    ref.done($call);
		}
	    }
	} catch (RuntimeException ex) {
    	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Sends taskType and taskID to operation 30 and returns nothing. The stream encoding is the
     * same as isStarted: one object followed by one int.
     */
    public void killTask(String taskType, int taskID) throws RemoteException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_killTask_30, 
				  new java.lang.Object[] {taskType, new Integer(taskID)}, 6751749651819179758L);
		return;
	    } else {
		RemoteCall $call = ref.newCall(this, operations, 30, interfaceHash);
		try {
		    ObjectOutput out = $call.getOutputStream();
		    // taskType is written as an object and taskID follows as a raw int, the same order as
		    // the parameters.
		    out.writeObject(taskType);
		    out.writeInt(taskID);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments", ex);
		}
		ref.invoke($call);
		ref.done($call); return;
	    }
	} catch (RuntimeException ex) {
    	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Sends an array of session IDs to operation 31 as a single serialized object. Null or empty
     * arrays pass through without any check here.
     */
    public void removeAllSelectedUserSessions(java.lang.String[] sessionIds) throws RemoteException {
	try {
	    if (useNewInvoke) {
		// The array is wrapped as the only element of a new Object[], so invoke sees one argument
		// of type String[]. Passing sessionIds directly would make each ID a separate argument,
		// which does not match this one-parameter Method.
		ref.invoke(this, $method_removeAllSelectedUserSessions_31, 
				  new java.lang.Object[] {sessionIds}, -5988157884493336649L);
		return;
	    } else {
		RemoteCall $call = ref.newCall(this, operations, 31, interfaceHash);
		try {
		    ObjectOutput out = $call.getOutputStream();
		    // The whole String[] is serialized as one object, including its length, so the remote
		    // side gets back an array with the same element count.
		    out.writeObject(sessionIds);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments", ex);
		}
		ref.invoke($call);
		ref.done($call); return;
	    }
	} catch (RuntimeException ex) {
    	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Calls operation 32 with no arguments and no result: null arguments on the Method path, no
     * output stream on the stream path.
     */
    public void removeAllUserSessions() throws RemoteException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_removeAllUserSessions_32, 
				  null, -6910259680187458711L);
		return;
	    } else {
		RemoteCall $call = ref.newCall(this, operations, 32, interfaceHash);
		// Nothing is written, so invoke follows newCall directly, as in the other no-argument
		// methods.
		ref.invoke($call);
		ref.done($call); return;
	    }
	} catch (RuntimeException ex) {
    	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Sends one sessionID string to operation 33 and returns nothing.
     */
    public void removeUserSessionBySessionID(String sessionID) throws RemoteException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_removeUserSessionBySessionID_33, 
				  new java.lang.Object[] {sessionID}, 2373448587219843770L);
		return;
	    } else {
		RemoteCall $call = ref.newCall(this, operations, 33, interfaceHash);
		try {
		    ObjectOutput out = $call.getOutputStream();
		    out.writeObject(sessionID);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments", ex);
		}
		ref.invoke($call);
		ref.done($call); return;
	    }
	} catch (RuntimeException ex) {
    	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Sends one userID string to operation 34 and returns nothing. It mirrors
     * removeUserSessionBySessionID except for the index, the handle and the hash.
     */
    public void removeUserSessionsByUserID(String userID) throws RemoteException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_removeUserSessionsByUserID_34, 
				  new java.lang.Object[] {userID}, 1861775309795780105L);
		return;
	    } else {
		RemoteCall $call = ref.newCall(this, operations, 34, interfaceHash);
		try {
		    ObjectOutput out = $call.getOutputStream();
		    out.writeObject(userID);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments", ex);
		}
		ref.invoke($call);
		ref.done($call); return;
	    }
	} catch (RuntimeException ex) {
    	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Sends the url string to operation 35, the setter paired with getMonitorServerURL.
     */
    public void setMonitorServerURL(String url) throws RemoteException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_setMonitorServerURL_35, 
				  new java.lang.Object[] {url}, 343783705194447062L);
		return;
	    } else {
		RemoteCall $call = ref.newCall(this, operations, 35, interfaceHash);
		try {
		    ObjectOutput out = $call.getOutputStream();
		    out.writeObject(url);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments", ex);
		}
		ref.invoke($call);
		ref.done($call); return;
	    }
	} catch (RuntimeException ex) {
    	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Sends an int to operation 36, the setter paired with getSessionTimeout. No range check is
     * made on interval before it is sent.
     */
    public void setSessionTimeout(int interval) throws RemoteException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_setSessionTimeout_36, 
				  new java.lang.Object[] {new Integer(interval)}, -4868514623205571454L);
		return;
	    } else {
		RemoteCall $call = ref.newCall(this, operations, 36, interfaceHash);
		try {
		    ObjectOutput out = $call.getOutputStream();
		    // The int is written as four raw bytes with writeInt, the only content of this call.
		    out.writeInt(interval);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments", ex);
		}
		ref.invoke($call);
		ref.done($call); return;
	    }
	} catch (RuntimeException ex) {
    	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Sends id and port to operation 37 and returns nothing, encoded like isStarted: a String
     * object, then a raw int.
     */
    public void stopServer(String id, int port) throws RemoteException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_stopServer_37, 
				  new java.lang.Object[] {id, new Integer(port)}, -2213884030335710920L);
		return;
	    } else {
		RemoteCall $call = ref.newCall(this, operations, 37, interfaceHash);
		try {
		    ObjectOutput out = $call.getOutputStream();
		    out.writeObject(id);
		    out.writeInt(port);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments", ex);
		}
		ref.invoke($call);
		ref.done($call); return;
	    }
	} catch (RuntimeException ex) {
    	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    /**
     * Sends taskType and taskID to operation 38, the last entry in operations, with the same
     * encoding as killTask.
     */
    public void stopTask(String taskType, int taskID) throws RemoteException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_stopTask_38, 
				  new java.lang.Object[] {taskType, new Integer(taskID)}, 6521826327450714834L);
		return;
	    } else {
		// Index 38 must stay the final slot. Adding an operation at the end of the table leaves
		// this number valid, while inserting one earlier would shift it.
		RemoteCall $call = ref.newCall(this, operations, 38, interfaceHash);
		try {
		    ObjectOutput out = $call.getOutputStream();
		    out.writeObject(taskType);
		    out.writeInt(taskID);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling arguments", ex);
		}
		ref.invoke($call);
		ref.done($call); return;
	    }
	} catch (RuntimeException ex) {
    	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
}
