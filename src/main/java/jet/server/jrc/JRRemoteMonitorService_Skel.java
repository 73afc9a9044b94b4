/*
 * Receives remote calls on the server side and forwards each one to a JRRemoteMonitorService
 * object. dispatch first settles which operation was requested. A negative opnum means the caller
 * named the method by a per-method hash, which is mapped to an index into the operations table. A
 * non-negative opnum is accepted only together with the interface hash. The matching switch case
 * then reads the arguments in declaration order, releases the input stream, calls the service, and
 * writes any return value to the result stream. Stream failures while reading become
 * UnmarshalException, and failures while writing become MarshalException.
 */
package jet.server.jrc;

import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.cluster.Member;

/**
 * Keeps no per-call state. Everything dispatch needs comes from its arguments and from the two
 * static tables, so the same instance can handle any number of calls one after another without
 * setup or reset.
 */
public final class JRRemoteMonitorService_Skel implements Skeleton {
	/**
	 * A caller must send this value whenever it passes a non-negative opnum. dispatch compares the
	 * hash against an identical literal rather than against this field, so changing one of the two
	 * without the other makes every numbered call fail with SkeletonMismatchException.
	 */
	private static final long interfaceHash = 1517254923417204540L;
	/**
	 * Signatures sorted by method name, with a no-argument overload placed before its (long, long)
	 * form. Index i here, case i in dispatch and the index produced by the hash chain must all
	 * name the same method, so inserting or reordering an entry shifts every later index. Array
	 * return types are written after the parameter list, as in getClusteredServers()[].
	 */
	private static final Operation operations[] = {new Operation("void disconnect(java.lang.String)"), new Operation("java.lang.String getActiveRealm()"), new Operation("java.util.List getAllAuditTasks()"), new Operation("java.util.List getAllAuditTasks(long, long)"), new Operation("java.util.Vector getAllTaskStatistics()"), new Operation("java.util.Vector getAllUserSessions()"), new Operation("java.lang.String getClusterName()"), new Operation("jet.server.api.cluster.Member getClusteredServers()[]"), new Operation("java.util.Properties getConnectionProperties()[]"), new Operation("java.util.List getFailedAuditTasks()"), new Operation("java.util.List getFailedAuditTasks(long, long)"), new Operation("java.util.List getFinishedAuditTasks()"), new Operation("java.util.List getFinishedAuditTasks(long, long)"), new Operation("java.lang.String getHttpSessionID(java.lang.String)"), new Operation("java.lang.String getMonitorServerURL()"), new Operation("java.lang.String getPassword(java.lang.String, java.lang.String)"), new Operation("jet.server.api.cluster.Member getPredefinedServers()[]"), new Operation("java.util.List getRunningAuditTasks()"), new Operation("java.util.List getRunningAuditTasks(long, long)"), new Operation("long getServerCurrentTime()"), new Operation("int getSessionTimeout()"), new Operation("java.util.Vector getSortedUserSessions(java.util.Vector, int[])"), new Operation("java.util.Vector getUserSessionsByUser(java.lang.String)"), new Operation("java.util.List getWaitingAuditTasks()"), new Operation("java.util.List getWaitingAuditTasks(long, long)"), new Operation("boolean isAdminServer()"), new Operation("boolean isAdminUser(java.lang.String, java.lang.String, java.lang.String)"), new Operation("boolean isClusterEnable()"), new Operation("boolean isStarted(java.lang.String, int)"), new Operation("boolean isStarting()"), new Operation("void killTask(java.lang.String, int)"), new Operation("void removeAllSelectedUserSessions(java.lang.String[])"), new Operation("void removeAllUserSessions()"), new Operation("void removeUserSessionBySessionID(java.lang.String)"), new Operation("void removeUserSessionsByUserID(java.lang.String)"), new Operation("void setMonitorServerURL(java.lang.String)"), new Operation("void setSessionTimeout(int)"), new Operation("void stopServer(java.lang.String, int)"), new Operation("void stopTask(java.lang.String, int)")};
	
	/**
	 * Returns a copy so that callers cannot replace or reorder entries in the shared static array.
	 * The copy is shallow, so the Operation objects themselves are the same instances held in the
	 * table.
	 */
	public Operation[] getOperations() {
		return (Operation[])operations.clone();
	}
	
	/**
	 * obj must implement JRRemoteMonitorService, or the cast below throws ClassCastException.
	 * opnum and hash come from the call header. Any exception thrown by the service method itself
	 * leaves this method unwrapped, because only stream I/O and class-loading failures are caught
	 * and converted.
	 */
	public void dispatch(Remote obj, RemoteCall theCall, int opnum, long hash) throws Exception {
		// Hash-based lookup: each accepted hash gives a fixed index into operations. For example,
		// the second comparison sets opnum to 1, the slot of getActiveRealm(), and the last one
		// sets it to 38, the slot of stopTask. After this chain opnum always lies between 0 and
		// 38.
		if (opnum < 0) {
			if (hash == 1113063878920970388L) {
				opnum = 0;
			} else if (hash == 4115040147911539262L) {
				opnum = 1;
			} else if (hash == -2627263650464568237L) {
				opnum = 2;
			} else if (hash == 7598501597257300065L) {
				opnum = 3;
			} else if (hash == 5900173984690092036L) {
				opnum = 4;
			} else if (hash == 8442887117517634936L) {
				opnum = 5;
			} else if (hash == 1610120848682855755L) {
				opnum = 6;
			} else if (hash == 8046826148825388451L) {
				opnum = 7;
			} else if (hash == -7707299374432045386L) {
				opnum = 8;
			} else if (hash == -5434111429580344069L) {
				opnum = 9;
			} else if (hash == 810351175162560030L) {
				opnum = 10;
			} else if (hash == 6777064038180979165L) {
				opnum = 11;
			} else if (hash == 4959288366414031799L) {
				opnum = 12;
			} else if (hash == 964204526437343087L) {
				opnum = 13;
			} else if (hash == 4094517697691857742L) {
				opnum = 14;
			} else if (hash == -8184299977137941436L) {
				opnum = 15;
			} else if (hash == 2021831870567363425L) {
				opnum = 16;
			} else if (hash == 6939320594951374736L) {
				opnum = 17;
			} else if (hash == 9199385381715890586L) {
				opnum = 18;
			} else if (hash == 5610461449372572324L) {
				opnum = 19;
			} else if (hash == 5480756485603416741L) {
				opnum = 20;
			} else if (hash == -6454498796543170783L) {
				opnum = 21;
			} else if (hash == -3907112070079394616L) {
				opnum = 22;
			} else if (hash == 7957735413979286145L) {
				opnum = 23;
			} else if (hash == 2006984375179084297L) {
				opnum = 24;
			} else if (hash == 4482074981833142826L) {
				opnum = 25;
			} else if (hash == -1263517513429185008L) {
				opnum = 26;
			} else if (hash == -525837301390693730L) {
				opnum = 27;
			} else if (hash == 6056082107677856925L) {
				opnum = 28;
			} else if (hash == -5290925764987980764L) {
				opnum = 29;
			} else if (hash == 6751749651819179758L) {
				opnum = 30;
			} else if (hash == -5988157884493336649L) {
				opnum = 31;
			} else if (hash == -6910259680187458711L) {
				opnum = 32;
			} else if (hash == 2373448587219843770L) {
				opnum = 33;
			} else if (hash == 1861775309795780105L) {
				opnum = 34;
			} else if (hash == 343783705194447062L) {
				opnum = 35;
			} else if (hash == -4868514623205571454L) {
				opnum = 36;
			} else if (hash == -2213884030335710920L) {
				opnum = 37;
			} else {
				// Any hash not matched by the earlier comparisons ends up here and, unless it is
				// the one for stopTask, aborts the call before opnum is assigned or the target is
				// touched.
				if (hash != 6521826327450714834L) {
					throw new UnmarshalException("invalid method hash");
				}
				
				opnum = 38;
			}
		} else {
			// Numbered path: only the interface hash is checked, and opnum itself is not
			// range-checked here. A value such as 39 passes this test and is rejected later by the
			// switch default.
			if (hash != 1517254923417204540L) {
				throw new SkeletonMismatchException("interface hash mismatch");
			}
		}
		
		// The cast comes after opnum resolution, so a bad hash is reported as UnmarshalException
		// or SkeletonMismatchException even when obj has the wrong type.
		JRRemoteMonitorService _server = (JRRemoteMonitorService)obj;
		
		// Every case keeps the same order: read all arguments, release the input stream, call the
		// service, then open the result stream with true to mark a normal return and write the
		// value. The argument reads must match the order in which the caller wrote the parameters.
		switch (opnum) {
			// Reads one String argument. readObject returns whatever object was sent, and a
			// non-String value causes a ClassCastException in the cast, which the catch blocks
			// below do not intercept and which therefore leaves dispatch as is.
			case 0: {
				String $param_String_1;
				
				try {
					java.io.ObjectInput in = theCall.getInputStream();
					$param_String_1 = (String)in.readObject();
				} catch (java.io.IOException e) {
					
					// Both catch blocks wrap their cause in the same UnmarshalException, so the
					// caller sees one failure kind whether the bytes were bad or a class could not
					// be loaded.
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					// The finally block releases the input stream on both success and failure, so
					// it is freed before the service runs or before the exception leaves.
					theCall.releaseInputStream();
				}
				
				// The service call happens outside any try, so its exceptions skip the
				// MarshalException wrapping below.
				_server.disconnect($param_String_1);
				
				try {
					// For a void method nothing is written. Opening the result stream with true is
					// what reports normal completion, and the break inside the try leaves the
					// switch.
					theCall.getResultStream(true);
					break;
				} catch (java.io.IOException e) {
					
					throw new MarshalException("error marshalling return", e);
				}
			}
			
			// With no parameters there is nothing to read, so the input stream is released at
			// once, before the service runs.
			case 1: {
				theCall.releaseInputStream();
				String $result_String_2 = _server.getActiveRealm();
				
				try {
					// The result stream must be obtained before writing. An IOException here, or
					// while serialising the String, becomes MarshalException, after the service
					// call has already taken effect.
					java.io.ObjectOutput out = theCall.getResultStream(true);
					out.writeObject($result_String_2);
					break;
				} catch (java.io.IOException e) {
					
					throw new MarshalException("error marshalling return", e);
				}
			}
			
			// No-argument overload of getAllAuditTasks. Its (long, long) overload is handled
			// separately as case 3.
			case 2: {
				theCall.releaseInputStream();
				List $result_List_3 = _server.getAllAuditTasks();
				
				try {
					java.io.ObjectOutput out = theCall.getResultStream(true);
					// The List is serialised with writeObject, so every element must be
					// serialisable, or writing fails and the caller receives MarshalException.
					out.writeObject($result_List_3);
					break;
				} catch (java.io.IOException e) {
					
					throw new MarshalException("error marshalling return", e);
				}
			}
			
			// Two primitive longs are read with readLong in parameter order. No class loading is
			// involved, so only IOException needs to be caught.
			case 3: {
				long $param_long_1;
				long $param_long_2;
				
				try {
					java.io.ObjectInput in = theCall.getInputStream();
					$param_long_1 = in.readLong();
					$param_long_2 = in.readLong();
				} catch (java.io.IOException e) {
					
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					theCall.releaseInputStream();
				}
				
				// The two longs are passed in the same order they were read. Swapping the reads
				// would silently swap the arguments.
				List $result_List_4 = _server.getAllAuditTasks($param_long_1, $param_long_2);
				
				try {
					java.io.ObjectOutput out = theCall.getResultStream(true);
					out.writeObject($result_List_4);
					break;
				} catch (java.io.IOException e) {
					
					throw new MarshalException("error marshalling return", e);
				}
			}
			
			// Same no-argument pattern as case 1, returning a Vector.
			case 4: {
				theCall.releaseInputStream();
				Vector $result_Vector_5 = _server.getAllTaskStatistics();
				
				try {
					java.io.ObjectOutput out = theCall.getResultStream(true);
					out.writeObject($result_Vector_5);
					break;
				} catch (java.io.IOException e) {
					
					throw new MarshalException("error marshalling return", e);
				}
			}
			
			// No-argument call. The returned Vector is serialised as one object.
			case 5: {
				theCall.releaseInputStream();
				Vector $result_Vector_6 = _server.getAllUserSessions();
				
				try {
					java.io.ObjectOutput out = theCall.getResultStream(true);
					out.writeObject($result_Vector_6);
					break;
				} catch (java.io.IOException e) {
					
					throw new MarshalException("error marshalling return", e);
				}
			}
			
			// No-argument call returning a String, written with writeObject.
			case 6: {
				theCall.releaseInputStream();
				String $result_String_7 = _server.getClusterName();
				
				try {
					java.io.ObjectOutput out = theCall.getResultStream(true);
					out.writeObject($result_String_7);
					break;
				} catch (java.io.IOException e) {
					
					throw new MarshalException("error marshalling return", e);
				}
			}
			
			// The Member array is written as a single object, so the whole array and each element
			// are serialised together.
			case 7: {
				theCall.releaseInputStream();
				Member[] $result_Member_8 = _server.getClusteredServers();
				
				try {
					java.io.ObjectOutput out = theCall.getResultStream(true);
					out.writeObject($result_Member_8);
					break;
				} catch (java.io.IOException e) {
					
					throw new MarshalException("error marshalling return", e);
				}
			}
			
			// The Properties array is written whole, the same way as the Member array in case 7.
			case 8: {
				theCall.releaseInputStream();
				Properties[] $result_Properties_9 = _server.getConnectionProperties();
				
				try {
					java.io.ObjectOutput out = theCall.getResultStream(true);
					out.writeObject($result_Properties_9);
					break;
				} catch (java.io.IOException e) {
					
					throw new MarshalException("error marshalling return", e);
				}
			}
			
			// No-argument overload. Its (long, long) form is case 10.
			case 9: {
				theCall.releaseInputStream();
				List $result_List_10 = _server.getFailedAuditTasks();
				
				try {
					java.io.ObjectOutput out = theCall.getResultStream(true);
					out.writeObject($result_List_10);
					break;
				} catch (java.io.IOException e) {
					
					throw new MarshalException("error marshalling return", e);
				}
			}
			
			// Same two-long read as case 3, used for the ranged form of getFailedAuditTasks.
			case 10: {
				long $param_long_1;
				long $param_long_2;
				
				try {
					java.io.ObjectInput in = theCall.getInputStream();
					$param_long_1 = in.readLong();
					$param_long_2 = in.readLong();
				} catch (java.io.IOException e) {
					
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					theCall.releaseInputStream();
				}
				
				List $result_List_11 = _server.getFailedAuditTasks($param_long_1, $param_long_2);
				
				try {
					java.io.ObjectOutput out = theCall.getResultStream(true);
					out.writeObject($result_List_11);
					break;
				} catch (java.io.IOException e) {
					
					throw new MarshalException("error marshalling return", e);
				}
			}
			
			// No-argument overload. Its ranged form is case 12.
			case 11: {
				theCall.releaseInputStream();
				List $result_List_12 = _server.getFinishedAuditTasks();
				
				try {
					java.io.ObjectOutput out = theCall.getResultStream(true);
					out.writeObject($result_List_12);
					break;
				} catch (java.io.IOException e) {
					
					throw new MarshalException("error marshalling return", e);
				}
			}
			
			// Two longs read in order, then passed to the ranged getFinishedAuditTasks.
			case 12: {
				long $param_long_1;
				long $param_long_2;
				
				try {
					java.io.ObjectInput in = theCall.getInputStream();
					$param_long_1 = in.readLong();
					$param_long_2 = in.readLong();
				} catch (java.io.IOException e) {
					
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					theCall.releaseInputStream();
				}
				
				List $result_List_13 = _server.getFinishedAuditTasks($param_long_1, $param_long_2);
				
				try {
					java.io.ObjectOutput out = theCall.getResultStream(true);
					out.writeObject($result_List_13);
					break;
				} catch (java.io.IOException e) {
					
					throw new MarshalException("error marshalling return", e);
				}
			}
			
			// One String argument, read and cast the same way as in case 0. Unlike case 0, a
			// String result is written back.
			case 13: {
				String $param_String_1;
				
				try {
					java.io.ObjectInput in = theCall.getInputStream();
					$param_String_1 = (String)in.readObject();
				} catch (java.io.IOException e) {
					
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					theCall.releaseInputStream();
				}
				
				String $result_String_14 = _server.getHttpSessionID($param_String_1);
				
				try {
					java.io.ObjectOutput out = theCall.getResultStream(true);
					out.writeObject($result_String_14);
					break;
				} catch (java.io.IOException e) {
					
					throw new MarshalException("error marshalling return", e);
				}
			}
			
			// No-argument getter. The String result may be null, and writeObject encodes that as a
			// null reference.
			case 14: {
				theCall.releaseInputStream();
				String $result_String_15 = _server.getMonitorServerURL();
				
				try {
					java.io.ObjectOutput out = theCall.getResultStream(true);
					out.writeObject($result_String_15);
					break;
				} catch (java.io.IOException e) {
					
					throw new MarshalException("error marshalling return", e);
				}
			}
			
			// Two String arguments, read in parameter order. The first value read becomes the
			// first argument of getPassword.
			case 15: {
				String $param_String_1;
				String $param_String_2;
				
				try {
					java.io.ObjectInput in = theCall.getInputStream();
					$param_String_1 = (String)in.readObject();
					$param_String_2 = (String)in.readObject();
				} catch (java.io.IOException e) {
					
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					theCall.releaseInputStream();
				}
				
				String $result_String_16 = _server.getPassword($param_String_1, $param_String_2);
				
				try {
					java.io.ObjectOutput out = theCall.getResultStream(true);
					out.writeObject($result_String_16);
					break;
				} catch (java.io.IOException e) {
					
					throw new MarshalException("error marshalling return", e);
				}
			}
			
			// Returns a Member array, written whole as in case 7.
			case 16: {
				theCall.releaseInputStream();
				Member[] $result_Member_17 = _server.getPredefinedServers();
				
				try {
					java.io.ObjectOutput out = theCall.getResultStream(true);
					out.writeObject($result_Member_17);
					break;
				} catch (java.io.IOException e) {
					
					throw new MarshalException("error marshalling return", e);
				}
			}
			
			// No-argument overload. Its ranged form is case 18.
			case 17: {
				theCall.releaseInputStream();
				List $result_List_18 = _server.getRunningAuditTasks();
				
				try {
					java.io.ObjectOutput out = theCall.getResultStream(true);
					out.writeObject($result_List_18);
					break;
				} catch (java.io.IOException e) {
					
					throw new MarshalException("error marshalling return", e);
				}
			}
			
			// Two longs read in order for the ranged getRunningAuditTasks.
			case 18: {
				long $param_long_1;
				long $param_long_2;
				
				try {
					java.io.ObjectInput in = theCall.getInputStream();
					$param_long_1 = in.readLong();
					$param_long_2 = in.readLong();
				} catch (java.io.IOException e) {
					
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					theCall.releaseInputStream();
				}
				
				List $result_List_19 = _server.getRunningAuditTasks($param_long_1, $param_long_2);
				
				try {
					java.io.ObjectOutput out = theCall.getResultStream(true);
					out.writeObject($result_List_19);
					break;
				} catch (java.io.IOException e) {
					
					throw new MarshalException("error marshalling return", e);
				}
			}
			
			// The primitive long result is written with writeLong rather than as a boxed object,
			// so the reading side must use the matching primitive read.
			case 19: {
				theCall.releaseInputStream();
				long $result_long_20 = _server.getServerCurrentTime();
				
				try {
					java.io.ObjectOutput out = theCall.getResultStream(true);
					out.writeLong($result_long_20);
					break;
				} catch (java.io.IOException e) {
					
					throw new MarshalException("error marshalling return", e);
				}
			}
			
			// The int result is written with writeInt, a fixed four bytes with no object header.
			case 20: {
				theCall.releaseInputStream();
				int $result_int_21 = _server.getSessionTimeout();
				
				try {
					java.io.ObjectOutput out = theCall.getResultStream(true);
					out.writeInt($result_int_21);
					break;
				} catch (java.io.IOException e) {
					
					throw new MarshalException("error marshalling return", e);
				}
			}
			
			// Both arguments arrive as serialised objects. The Vector and the int array are each
			// checked by a cast, and a mismatch throws ClassCastException outside the catch
			// blocks.
			case 21: {
				Vector $param_Vector_1;
				int[] $param_arrayOf_int_2;
				
				try {
					java.io.ObjectInput in = theCall.getInputStream();
					$param_Vector_1 = (Vector)in.readObject();
					$param_arrayOf_int_2 = (int[])in.readObject();
				} catch (java.io.IOException e) {
					
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					theCall.releaseInputStream();
				}
				
				Vector $result_Vector_22 = _server.getSortedUserSessions($param_Vector_1, $param_arrayOf_int_2);
				
				try {
					java.io.ObjectOutput out = theCall.getResultStream(true);
					out.writeObject($result_Vector_22);
					break;
				} catch (java.io.IOException e) {
					
					throw new MarshalException("error marshalling return", e);
				}
			}
			
			// One String argument. The returned Vector is written whole.
			case 22: {
				String $param_String_1;
				
				try {
					java.io.ObjectInput in = theCall.getInputStream();
					$param_String_1 = (String)in.readObject();
				} catch (java.io.IOException e) {
					
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					theCall.releaseInputStream();
				}
				
				Vector $result_Vector_23 = _server.getUserSessionsByUser($param_String_1);
				
				try {
					java.io.ObjectOutput out = theCall.getResultStream(true);
					out.writeObject($result_Vector_23);
					break;
				} catch (java.io.IOException e) {
					
					throw new MarshalException("error marshalling return", e);
				}
			}
			
			// No-argument overload. Its ranged form is case 24.
			case 23: {
				theCall.releaseInputStream();
				List $result_List_24 = _server.getWaitingAuditTasks();
				
				try {
					java.io.ObjectOutput out = theCall.getResultStream(true);
					out.writeObject($result_List_24);
					break;
				} catch (java.io.IOException e) {
					
					throw new MarshalException("error marshalling return", e);
				}
			}
			
			// Two longs read in order for the ranged getWaitingAuditTasks.
			case 24: {
				long $param_long_1;
				long $param_long_2;
				
				try {
					java.io.ObjectInput in = theCall.getInputStream();
					$param_long_1 = in.readLong();
					$param_long_2 = in.readLong();
				} catch (java.io.IOException e) {
					
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					theCall.releaseInputStream();
				}
				
				List $result_List_25 = _server.getWaitingAuditTasks($param_long_1, $param_long_2);
				
				try {
					java.io.ObjectOutput out = theCall.getResultStream(true);
					out.writeObject($result_List_25);
					break;
				} catch (java.io.IOException e) {
					
					throw new MarshalException("error marshalling return", e);
				}
			}
			
			// The boolean result is written with writeBoolean as a single byte.
			case 25: {
				theCall.releaseInputStream();
				boolean $result_boolean_26 = _server.isAdminServer();
				
				try {
					java.io.ObjectOutput out = theCall.getResultStream(true);
					out.writeBoolean($result_boolean_26);
					break;
				} catch (java.io.IOException e) {
					
					throw new MarshalException("error marshalling return", e);
				}
			}
			
			// Three String arguments, read strictly in parameter order. A read failure on any of
			// them is reported as UnmarshalException, and the service is not called.
			case 26: {
				String $param_String_1;
				String $param_String_2;
				String $param_String_3;
				
				try {
					java.io.ObjectInput in = theCall.getInputStream();
					$param_String_1 = (String)in.readObject();
					$param_String_2 = (String)in.readObject();
					$param_String_3 = (String)in.readObject();
				} catch (java.io.IOException e) {
					
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					theCall.releaseInputStream();
				}
				
				boolean $result_boolean_27 = _server.isAdminUser($param_String_1, $param_String_2, $param_String_3);
				
				try {
					java.io.ObjectOutput out = theCall.getResultStream(true);
					out.writeBoolean($result_boolean_27);
					break;
				} catch (java.io.IOException e) {
					
					throw new MarshalException("error marshalling return", e);
				}
			}
			
			// No-argument boolean query, written the same way as in case 25.
			case 27: {
				theCall.releaseInputStream();
				boolean $result_boolean_28 = _server.isClusterEnable();
				
				try {
					java.io.ObjectOutput out = theCall.getResultStream(true);
					out.writeBoolean($result_boolean_28);
					break;
				} catch (java.io.IOException e) {
					
					throw new MarshalException("error marshalling return", e);
				}
			}
			
			// Mixed arguments: the String is read as an object first, then the int with readInt.
			// The caller must write them in that same order.
			case 28: {
				String $param_String_1;
				int $param_int_2;
				
				try {
					java.io.ObjectInput in = theCall.getInputStream();
					$param_String_1 = (String)in.readObject();
					$param_int_2 = in.readInt();
				} catch (java.io.IOException e) {
					
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					theCall.releaseInputStream();
				}
				
				boolean $result_boolean_29 = _server.isStarted($param_String_1, $param_int_2);
				
				try {
					java.io.ObjectOutput out = theCall.getResultStream(true);
					out.writeBoolean($result_boolean_29);
					break;
				} catch (java.io.IOException e) {
					
					throw new MarshalException("error marshalling return", e);
				}
			}
			
			// No-argument boolean query.
			case 29: {
				theCall.releaseInputStream();
				boolean $result_boolean_30 = _server.isStarting();
				
				try {
					java.io.ObjectOutput out = theCall.getResultStream(true);
					out.writeBoolean($result_boolean_30);
					break;
				} catch (java.io.IOException e) {
					
					throw new MarshalException("error marshalling return", e);
				}
			}
			
			// Same String-then-int read as case 28. It is a void call, so only the result stream
			// is opened.
			case 30: {
				String $param_String_1;
				int $param_int_2;
				
				try {
					java.io.ObjectInput in = theCall.getInputStream();
					$param_String_1 = (String)in.readObject();
					$param_int_2 = in.readInt();
				} catch (java.io.IOException e) {
					
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					theCall.releaseInputStream();
				}
				
				_server.killTask($param_String_1, $param_int_2);
				
				try {
					theCall.getResultStream(true);
					break;
				} catch (java.io.IOException e) {
					
					throw new MarshalException("error marshalling return", e);
				}
			}
			
			// The whole String array arrives as one object and is cast to String[].
			case 31: {
				String[] $param_arrayOf_String_1;
				
				try {
					java.io.ObjectInput in = theCall.getInputStream();
					$param_arrayOf_String_1 = (String[])in.readObject();
				} catch (java.io.IOException e) {
					
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					theCall.releaseInputStream();
				}
				
				_server.removeAllSelectedUserSessions($param_arrayOf_String_1);
				
				try {
					theCall.getResultStream(true);
					break;
				} catch (java.io.IOException e) {
					
					throw new MarshalException("error marshalling return", e);
				}
			}
			
			// No arguments and no return value: the input stream is released, the service is
			// called, and normal completion is signalled.
			case 32: {
				theCall.releaseInputStream();
				_server.removeAllUserSessions();
				
				try {
					theCall.getResultStream(true);
					break;
				} catch (java.io.IOException e) {
					
					throw new MarshalException("error marshalling return", e);
				}
			}
			
			// One String argument, void call.
			case 33: {
				String $param_String_1;
				
				try {
					java.io.ObjectInput in = theCall.getInputStream();
					$param_String_1 = (String)in.readObject();
				} catch (java.io.IOException e) {
					
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					theCall.releaseInputStream();
				}
				
				_server.removeUserSessionBySessionID($param_String_1);
				
				try {
					theCall.getResultStream(true);
					break;
				} catch (java.io.IOException e) {
					
					throw new MarshalException("error marshalling return", e);
				}
			}
			
			// One String argument, void call, following the same steps as case 33.
			case 34: {
				String $param_String_1;
				
				try {
					java.io.ObjectInput in = theCall.getInputStream();
					$param_String_1 = (String)in.readObject();
				} catch (java.io.IOException e) {
					
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					theCall.releaseInputStream();
				}
				
				_server.removeUserSessionsByUserID($param_String_1);
				
				try {
					theCall.getResultStream(true);
					break;
				} catch (java.io.IOException e) {
					
					throw new MarshalException("error marshalling return", e);
				}
			}
			
			// One String argument, passed to setMonitorServerURL. It is a void call.
			case 35: {
				String $param_String_1;
				
				try {
					java.io.ObjectInput in = theCall.getInputStream();
					$param_String_1 = (String)in.readObject();
				} catch (java.io.IOException e) {
					
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					theCall.releaseInputStream();
				}
				
				_server.setMonitorServerURL($param_String_1);
				
				try {
					theCall.getResultStream(true);
					break;
				} catch (java.io.IOException e) {
					
					throw new MarshalException("error marshalling return", e);
				}
			}
			
			// A single primitive int, so only IOException can arise while reading.
			case 36: {
				int $param_int_1;
				
				try {
					java.io.ObjectInput in = theCall.getInputStream();
					$param_int_1 = in.readInt();
				} catch (java.io.IOException e) {
					
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					theCall.releaseInputStream();
				}
				
				_server.setSessionTimeout($param_int_1);
				
				try {
					theCall.getResultStream(true);
					break;
				} catch (java.io.IOException e) {
					
					throw new MarshalException("error marshalling return", e);
				}
			}
			
			// String then int, read in that order, followed by a void call to stopServer.
			case 37: {
				String $param_String_1;
				int $param_int_2;
				
				try {
					java.io.ObjectInput in = theCall.getInputStream();
					$param_String_1 = (String)in.readObject();
					$param_int_2 = in.readInt();
				} catch (java.io.IOException e) {
					
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					theCall.releaseInputStream();
				}
				
				_server.stopServer($param_String_1, $param_int_2);
				
				try {
					theCall.getResultStream(true);
					break;
				} catch (java.io.IOException e) {
					
					throw new MarshalException("error marshalling return", e);
				}
			}
			
			// Last slot, reached either by numbered dispatch or by the final hash check in the
			// chain above.
			case 38: {
				String $param_String_1;
				int $param_int_2;
				
				try {
					java.io.ObjectInput in = theCall.getInputStream();
					$param_String_1 = (String)in.readObject();
					$param_int_2 = in.readInt();
				} catch (java.io.IOException e) {
					
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					theCall.releaseInputStream();
				}
				
				_server.stopTask($param_String_1, $param_int_2);
				
				try {
					theCall.getResultStream(true);
					break;
				} catch (java.io.IOException e) {
					
					throw new MarshalException("error marshalling return", e);
				}
			}
			
			// Reached only through the numbered path, with opnum outside 0 to 38, because the hash
			// chain always yields an index inside that range.
			default: {
				throw new UnmarshalException("invalid method number");

			}
		}
	}
}
