/*
 * A client-side proxy for the catalog-info remote interface. Each of its nine interface methods
 * forwards the call to a server object through the RemoteRef held by RemoteStub, then casts the
 * reply back to the declared return type. A static initializer chooses the invocation protocol
 * once per class load. If RemoteRef offers invoke(Remote, Method, Object[], long), every method
 * uses that form with a cached reflective Method and its own hash. Otherwise every method uses the
 * newCall, invoke and done sequence, selecting the operation by its index in the operations table
 * and moving arguments and results over the call's object streams. Both paths map exceptions the
 * same way.
 */
package jet.server.jrserver.rmi;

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
import java.util.Vector;

import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteCatalogInfo;
import jet.server.api.rmi.RemoteParameterManager;

/**
 * Holds no per-instance state beyond the inherited ref. The protocol flag, operation table and
 * reflective Method handles are static and shared by every instance.
 */
public final class JRRemoteCatalogInfo_Stub extends RemoteStub implements RemoteCatalogInfo, Remote {

    // Constructors
    public JRRemoteCatalogInfo_Stub() {
        // No RemoteRef is supplied, so the ref must be restored before any remote method is
        // called, for example by RemoteObject deserialization, which reads it from the stream.
        super();
    }

    public JRRemoteCatalogInfo_Stub(RemoteRef ref) {
        // The given ref names the server object and transport endpoint that every method below
        // calls through.
        super(ref);
    }

    // Remote methods
    public boolean canCreateReport() throws RemoteException {
        try {
            // useNewInvoke is fixed by the static initializer. It is true only if RemoteRef has
            // the four-argument invoke and every interface Method lookup succeeded.
            if (useNewInvoke) {
                // The long identifies this method to the server. A null argument array is passed
                // because the method takes no parameters. The reply comes back boxed.
                Object $result = ref.invoke(this,
                        canCreateReportMethod,
                        null,
                        -1066906989842410776L);
                // A reply that is not a Boolean throws ClassCastException here, and a null reply
                // throws NullPointerException. The outer catch rethrows both unchanged as
                // RuntimeExceptions.
                return ((Boolean) $result).booleanValue();
            } else {
                // Legacy path: 0 is this method's position in operations, and the last argument is
                // the interface hash shared by every legacy call in this class.
                RemoteCall call = ref.newCall(this,
                        operations,
                        0,
                        -4259751800799440398L);
                // There are no arguments to marshal, so the call is sent straight away.
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    // The primitive return is read with readBoolean, not readObject, so no
                    // unboxing is needed on this path.
                    return in.readBoolean();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling return",
                            e);
                } finally {
                    // Runs whether reading the reply succeeds or fails, so a call that got past
                    // invoke is always released.
                    ref.done(call);
                }
            }
        } catch (RuntimeException e) {
            // Unchecked and remote exceptions pass through unchanged, including the
            // MarshalException and UnmarshalException thrown above. Any other checked exception
            // from invoke is not declared by the interface, so it is wrapped in
            // UnexpectedException.
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public boolean canCreateStudioReport() throws RemoteException {
        try {
            // Same two-path shape as canCreateReport; only the method hash and operation index
            // differ.
            if (useNewInvoke) {
                Object $result = ref.invoke(this,
                        canCreateStudioReportMethod,
                        null,
                        -5236634913074779571L);
                return ((Boolean) $result).booleanValue();
            } else {
                // Operation index 1 matches the second entry of operations.
                RemoteCall call = ref.newCall(this,
                        operations,
                        1,
                        -4259751800799440398L);
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    return in.readBoolean();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling return",
                            e);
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

    public List getAllAliasFieldsByDataSource(String name) throws RemoteException,
            RptServerException {
        try {
            if (useNewInvoke) {
                // The single argument travels in a one-element array; a null name is sent as a
                // null element.
                Object $result = ref.invoke(this,
                        getAllAliasFieldsByDataSourceMethod,
                        new Object[]{name},
                        8096795233961103587L);
                return ((List) $result);
            } else {
                // Operation index 2 matches the getAllAliasFieldsByDataSource entry in operations.
                RemoteCall call = ref.newCall(this,
                        operations,
                        2,
                        -4259751800799440398L);
                try {
                    ObjectOutput out = call.getOutputStream();
                    // Arguments are written before invoke. A write failure becomes a
                    // MarshalException, which the outer catch passes on unchanged because it is a
                    // RemoteException.
                    out.writeObject(name);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments",
                            e);
                }
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    Object $result = in.readObject();
                    // readObject can yield any type, so a reply that is not a List fails here with
                    // ClassCastException. A null reply is returned as null, because casting null
                    // succeeds.
                    return ((List) $result);
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling return",
                            e);
                } catch (ClassNotFoundException e) {
                    // ClassNotFoundException arises when the reply names a class this side cannot
                    // load. It is reported the same way as a stream error.
                    throw new UnmarshalException("error unmarshalling return",
                            e);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (RptServerException e) {
            // This method declares RptServerException, so one thrown by the invocation reaches the
            // caller as is rather than being wrapped in UnexpectedException.
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public List getAllBVResourceByDataSource(String name) throws RemoteException,
            RptServerException {
        try {
            if (useNewInvoke) {
                // Same pattern as getAllAliasFieldsByDataSource, with its own method hash.
                Object $result = ref.invoke(this,
                        getAllBVResourceByDataSourceMethod,
                        new Object[]{name},
                        5094144730715982724L);
                return ((List) $result);
            } else {
                // Operation index 3 matches the getAllBVResourceByDataSource entry.
                RemoteCall call = ref.newCall(this,
                        operations,
                        3,
                        -4259751800799440398L);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(name);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments",
                            e);
                }
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    Object $result = in.readObject();
                    return ((List) $result);
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling return",
                            e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return",
                            e);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (RptServerException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public String[] getAllDataSource() throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this,
                        getAllDataSourceMethod,
                        null,
                        3044124507845176052L);
                // The reply is cast straight to String[]. Any other type raises
                // ClassCastException, which the outer catch rethrows.
                return ((String[]) $result);
            } else {
                // Operation index 4. No arguments are written, so the call goes straight to
                // invoke.
                RemoteCall call = ref.newCall(this,
                        operations,
                        4,
                        -4259751800799440398L);
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    Object $result = in.readObject();
                    return ((String[]) $result);
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling return",
                            e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return",
                            e);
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

    public Vector[] getAllQueriesByDataSource(String name) throws RemoteException {
        try {
            if (useNewInvoke) {
                // One String argument is packed in a one-element array, as in the other
                // by-data-source lookups.
                Object $result = ref.invoke(this,
                        getAllQueriesByDataSourceMethod,
                        new Object[]{name},
                        -4918743268637302006L);
                return ((Vector[]) $result);
            } else {
                // Operation index 5. The matching entry in operations declares an array-of-Vector
                // return.
                RemoteCall call = ref.newCall(this,
                        operations,
                        5,
                        -4259751800799440398L);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(name);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments",
                            e);
                }
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    Object $result = in.readObject();
                    return ((Vector[]) $result);
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling return",
                            e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return",
                            e);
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

    public List getAllRCResourceByDataSource(String name) throws RemoteException,
            RptServerException {
        try {
            if (useNewInvoke) {
                // Same shape as the other List-returning lookups, and it also passes
                // RptServerException through unchanged.
                Object $result = ref.invoke(this,
                        getAllRCResourceByDataSourceMethod,
                        new Object[]{name},
                        5318899122164858825L);
                return ((List) $result);
            } else {
                // Operation index 6 matches the getAllRCResourceByDataSource entry.
                RemoteCall call = ref.newCall(this,
                        operations,
                        6,
                        -4259751800799440398L);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(name);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments",
                            e);
                }
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    Object $result = in.readObject();
                    return ((List) $result);
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling return",
                            e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return",
                            e);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (RptServerException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public Vector getCatConnectionInfos() throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this,
                        getCatConnectionInfosMethod,
                        null,
                        -5889578010231026537L);
                // A reply that is not a Vector fails with ClassCastException, which is rethrown
                // unwrapped.
                return ((Vector) $result);
            } else {
                // Operation index 7. This method has no arguments, so nothing is written before
                // invoke.
                RemoteCall call = ref.newCall(this,
                        operations,
                        7,
                        -4259751800799440398L);
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    Object $result = in.readObject();
                    return ((Vector) $result);
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling return",
                            e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return",
                            e);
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

    public RemoteParameterManager getParameterManager(String s, String[] s1) throws RemoteException {
        try {
            if (useNewInvoke) {
                // Both arguments go in declared order, s then s1. A null s1 is sent as a null
                // element.
                Object $result = ref.invoke(this,
                        getParameterManagerMethod,
                        new Object[]{s, s1},
                        -5875603253251621790L);
                return ((RemoteParameterManager) $result);
            } else {
                // Operation index 8 is the last entry of operations.
                RemoteCall call = ref.newCall(this,
                        operations,
                        8,
                        -4259751800799440398L);
                try {
                    ObjectOutput out = call.getOutputStream();
                    // Written in parameter order, so the reading side must consume s before s1.
                    out.writeObject(s);
                    out.writeObject(s1);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments",
                            e);
                }
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    Object $result = in.readObject();
                    // If the server returns an exported remote object, the reply arrives as a stub
                    // implementing RemoteParameterManager rather than as a copy.
                    return ((RemoteParameterManager) $result);
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling return",
                            e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return",
                            e);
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
     * Instances travel by serialization, so both ends must see this same value or deserialization
     * fails with InvalidClassException.
     */
    private static final long serialVersionUID = 2;

    /**
     * Written only by the static initializer and read on every remote call.
     */
    private static boolean useNewInvoke;
    /**
     * Array positions are the operation numbers passed to newCall, from 0 for canCreateReport to 8
     * for getParameterManager. Inserting or reordering an entry shifts the numbers the methods
     * above rely on.
     */
    private static final Operation[] operations = {
            new Operation("boolean canCreateReport()"),
            new Operation("boolean canCreateStudioReport()"),
            new Operation(
                    "java.util.List getAllAliasFieldsByDataSource(java.lang.String)"),
            new Operation(
                    "java.util.List getAllBVResourceByDataSource(java.lang.String)"),
            new Operation("java.lang.String getAllDataSource()[]"),
            new Operation(
                    "java.util.Vector getAllQueriesByDataSource(java.lang.String)[]"),
            new Operation(
                    "java.util.List getAllRCResourceByDataSource(java.lang.String)"),
            new Operation("java.util.Vector getCatConnectionInfos()"),
            new Operation(
                    "jet.server.api.rmi.RemoteParameterManager getParameterManager(java.lang.String, java.lang.String[])")};

    /**
     * Identifies the whole interface on the legacy protocol. The newCall sites above pass this
     * same value as a literal, so a change here must be mirrored there.
     */
    private static final long interfaceHash = -4259751800799440398L;

    /**
     * Reflective handles passed to the four-argument invoke, filled in by the static initializer.
     * Some may stay null when that form is unavailable, which is why the legacy path never reads
     * them.
     */
    private static Method canCreateReportMethod;
    private static Method canCreateStudioReportMethod;
    private static Method getAllAliasFieldsByDataSourceMethod;
    private static Method getAllBVResourceByDataSourceMethod;
    private static Method getAllDataSourceMethod;
    private static Method getAllQueriesByDataSourceMethod;
    private static Method getAllRCResourceByDataSourceMethod;
    private static Method getCatConnectionInfosMethod;
    private static Method getParameterManagerMethod;

    /**
     * Class objects cached by the static initializer. Each is loaded on first use, and later
     * lookups reuse it through the ternary checks.
     */
    static Class stringArrayClass;

    static Class stringClass;

    static Class remoteCatalogInfoClass;

    static Class objectArrayClass;

    static Class methodClass;

    static Class remoteClass;

    static Class remoteRefClass;

    static {
        // Runs once when the class is initialised, before any method of an instance can run.
        try {
            Class c;
            // Probe for the RemoteRef.invoke(Remote, Method, Object[], long) form of invocation
            c = (remoteRefClass != null) ? remoteRefClass : (remoteRefClass = loadClass("java.rmi.server.RemoteRef"));
            Class[] types = new Class[4];
            types[0] = (remoteClass != null) ? remoteClass : (remoteClass = loadClass("java.rmi.Remote"));
            types[1] = (methodClass != null) ? methodClass : (methodClass = loadClass("java.lang.reflect.Method"));
            // JVM binary name of Object[], the form Class.forName expects for array types.
            types[2] = (objectArrayClass != null) ? objectArrayClass : (objectArrayClass = loadClass("[Ljava.lang.Object;"));
            // Primitive long has no name that Class.forName accepts, so its class literal is used.
            types[3] = long.class;
            c.getMethod("invoke",
                    types);
            // Set before the interface lookups. A NoSuchMethodException from any lookup below
            // resets it to false, so true means every Method handle was found.
            useNewInvoke = true;

            // The ternary reuses the cached class after the first load, so the repeated lines
            // below cost only a field read.
            c = (remoteCatalogInfoClass != null) ? remoteCatalogInfoClass : (remoteCatalogInfoClass = loadClass("jet.server.api.rmi.RemoteCatalogInfo"));
            canCreateReportMethod = c.getMethod("canCreateReport",
                    new Class[]{});

            c = (remoteCatalogInfoClass != null) ? remoteCatalogInfoClass : (remoteCatalogInfoClass = loadClass("jet.server.api.rmi.RemoteCatalogInfo"));
            canCreateStudioReportMethod = c.getMethod("canCreateStudioReport",
                    new Class[]{});

            c = (remoteCatalogInfoClass != null) ? remoteCatalogInfoClass : (remoteCatalogInfoClass = loadClass("jet.server.api.rmi.RemoteCatalogInfo"));
            getAllAliasFieldsByDataSourceMethod = c.getMethod("getAllAliasFieldsByDataSource",
                    new Class[]{(stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"))});

            c = (remoteCatalogInfoClass != null) ? remoteCatalogInfoClass : (remoteCatalogInfoClass = loadClass("jet.server.api.rmi.RemoteCatalogInfo"));
            getAllBVResourceByDataSourceMethod = c.getMethod("getAllBVResourceByDataSource",
                    new Class[]{(stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"))});

            c = (remoteCatalogInfoClass != null) ? remoteCatalogInfoClass : (remoteCatalogInfoClass = loadClass("jet.server.api.rmi.RemoteCatalogInfo"));
            getAllDataSourceMethod = c.getMethod("getAllDataSource",
                    new Class[]{});

            c = (remoteCatalogInfoClass != null) ? remoteCatalogInfoClass : (remoteCatalogInfoClass = loadClass("jet.server.api.rmi.RemoteCatalogInfo"));
            getAllQueriesByDataSourceMethod = c.getMethod("getAllQueriesByDataSource",
                    new Class[]{(stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"))});

            c = (remoteCatalogInfoClass != null) ? remoteCatalogInfoClass : (remoteCatalogInfoClass = loadClass("jet.server.api.rmi.RemoteCatalogInfo"));
            getAllRCResourceByDataSourceMethod = c.getMethod("getAllRCResourceByDataSource",
                    new Class[]{(stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"))});

            c = (remoteCatalogInfoClass != null) ? remoteCatalogInfoClass : (remoteCatalogInfoClass = loadClass("jet.server.api.rmi.RemoteCatalogInfo"));
            getCatConnectionInfosMethod = c.getMethod("getCatConnectionInfos",
                    new Class[]{});

            c = (remoteCatalogInfoClass != null) ? remoteCatalogInfoClass : (remoteCatalogInfoClass = loadClass("jet.server.api.rmi.RemoteCatalogInfo"));
            // Parameter types must match the interface declaration exactly, String then String[],
            // or getMethod throws and the legacy protocol is used.
            getParameterManagerMethod = c.getMethod("getParameterManager",
                    new Class[]{(stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")),
                            (stringArrayClass != null) ? stringArrayClass : (stringArrayClass = loadClass("[Ljava.lang.String;"))});
        } catch (NoSuchMethodException e) {
            // Switches every method to the legacy newCall protocol.
            useNewInvoke = false;
        }
    }

    /**
     * A missing class becomes NoClassDefFoundError, an Error that the NoSuchMethodException catch
     * does not handle. Initialisation of this class then fails with that error.
     */
    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
