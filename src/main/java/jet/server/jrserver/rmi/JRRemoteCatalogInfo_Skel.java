/*
 * Server-side RMI skeleton for JRRemoteCatalogInfo. The RMI runtime calls dispatch with a remote
 * call, an operation number and a hash. Dispatch works out which of the nine operations is wanted,
 * then reads that operation's arguments from the call's input stream and releases the input. It
 * then invokes the matching JRRemoteCatalogInfo method and writes the result to the result stream.
 * The operations table, the hash mapping and the switch cases all use the same numbering and must
 * stay in step.
 */
package jet.server.jrserver.rmi;

import jet.server.api.rmi.RemoteParameterManager;

public final class JRRemoteCatalogInfo_Skel implements java.rmi.server.Skeleton {
    /**
     * Signatures are listed alphabetically, and index i here is operation number i in dispatch;
     * for example, index 7 is getCatConnectionInfos and case 7 calls it.
     */
    private static final java.rmi.server.Operation[] operations = { new java.rmi.server.Operation("boolean canCreateReport()"),
            new java.rmi.server.Operation("boolean canCreateStudioReport()"),
            new java.rmi.server.Operation("java.util.List getAllAliasFieldsByDataSource(java.lang.String)"),
            new java.rmi.server.Operation("java.util.List getAllBVResourceByDataSource(java.lang.String)"),
            new java.rmi.server.Operation("java.lang.String getAllDataSource()[]"),
            new java.rmi.server.Operation("java.util.Vector getAllQueriesByDataSource(java.lang.String)[]"),
            new java.rmi.server.Operation("java.util.List getAllRCResourceByDataSource(java.lang.String)"),
            new java.rmi.server.Operation("java.util.Vector getCatConnectionInfos()"),
            new java.rmi.server.Operation("jet.server.api.rmi.RemoteParameterManager getParameterManager(java.lang.String, java.lang.String[])")
        };
    
    
    /**
     * Hash of the whole remote interface. A caller that sends an operation number must send this
     * value too, or the call is refused with SkeletonMismatchException.
     */
    private static final long interfaceHash = -4259751800799440398L;
    public java.rmi.server.Operation[] getOperations() {
        // Returns a copy so callers cannot reorder or replace entries of the shared static table.
        return ((java.rmi.server.Operation[]) operations.clone());
    }

    /**
     * Runs one incoming call on obj, which must be a JRRemoteCatalogInfo or the cast throws
     * ClassCastException. Exceptions thrown by the server method itself are not caught and
     * propagate out of dispatch.
     */
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall s, int opnum, long hash) throws Exception {
        // A negative opnum means the caller named the method only by its per-method hash, so the
        // hash is mapped to an operation number; for example, the hash tested on the next line
        // selects operation 0, canCreateReport.
        if (opnum < 0) {
            if (hash == -1066906989842410776L) {
                opnum = 0;
            } else if (hash == -5236634913074779571L) {
                opnum = 1;
            } else if (hash == 8096795233961103587L) {
                opnum = 2;
            } else if (hash == 5094144730715982724L) {
                opnum = 3;
            } else if (hash == 3044124507845176052L) {
                opnum = 4;
            } else if (hash == -4918743268637302006L) {
                opnum = 5;
            } else if (hash == 5318899122164858825L) {
                opnum = 6;
            } else if (hash == -5889578010231026537L) {
                opnum = 7;
            } else if (hash == -5875603253251621790L) {
                opnum = 8;
            } else {
                // A hash matching no known method is rejected before any argument is read.
                throw new java.rmi.UnmarshalException("invalid method hash");
            }
        } else {
            // A non-negative opnum is used as given once the interface hash matches; a number
            // above 8 still passes this check and is caught by the default case.
            if (hash != interfaceHash) throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
        }
        JRRemoteCatalogInfo server = (JRRemoteCatalogInfo) obj;
        
        switch (opnum) {
        case 0: {
            // No-argument operations release the input stream straight away, before calling the
            // server, because nothing is read from it.
            s.releaseInputStream();
            boolean var_result = server.canCreateReport();
            try {
                // getResultStream(true) marks a normal return; the boolean is written as a
                // primitive, not an object.
                s.getResultStream(true).writeBoolean(var_result);
                break;
            }
                catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return", ex);
                }
        }
        case 1: {
            s.releaseInputStream();
            boolean  var_result = server.canCreateStudioReport();
            try {
                s.getResultStream(true).writeBoolean(var_result);
                break;
            }
                catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return", ex);
                }
        }
        case 2: {
            java.lang.String var_param;
            try {
                java.io.ObjectInput in = s.getInputStream();
                // Arguments are read in declared order; a value of the wrong type throws
                // ClassCastException, which the two catches below do not convert.
                var_param = (java.lang.String) in.readObject();
            }
                catch (java.io.IOException ex) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
                }
                catch (java.lang.ClassNotFoundException ex) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
                }
                finally {
                    // The finally block releases the input whether or not unmarshalling succeeded,
                    // so the input is given back before the method runs or the error is raised.
                    s.releaseInputStream();
                }
            java.util.List var_result = server.getAllAliasFieldsByDataSource(var_param);
            try {
                s.getResultStream(true).writeObject(var_result);
                break;
            }
                catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return", ex);
                }
        }
        case 3: {
            java.lang.String var_param;
            try {
                java.io.ObjectInput in = s.getInputStream();
                var_param = (java.lang.String) in.readObject();
            }
                catch (java.io.IOException ex) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
                }
                catch (java.lang.ClassNotFoundException ex) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
                }
                finally {
                    s.releaseInputStream();
                }
            java.util.List var_result = server.getAllBVResourceByDataSource(var_param);
            try {
                s.getResultStream(true).writeObject(var_result);
                break;
            }
                catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return", ex);
                }
        }
        case 4: {
            s.releaseInputStream();
            // The String array goes out through writeObject because arrays are objects; a null
            // array is written as null.
            java.lang.String[] var_result = server.getAllDataSource();
            try {
                s.getResultStream(true).writeObject(var_result);
                break;
            }
                catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return", ex);
                }
        }
        case 5: {
            java.lang.String var_param;
            try {
                java.io.ObjectInput in = s.getInputStream();
                var_param = (java.lang.String) in.readObject();
            }
                catch (java.io.IOException ex) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
                }
                catch (java.lang.ClassNotFoundException ex) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
                }
                finally {
                    s.releaseInputStream();
                }
            java.util.Vector[] var_result = server.getAllQueriesByDataSource(var_param);
            try {
                s.getResultStream(true).writeObject(var_result);
                break;
            }
                catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return", ex);
                }
        }
        case 6: {
            java.lang.String var_param;
            try {
                java.io.ObjectInput in = s.getInputStream();
                var_param = (java.lang.String) in.readObject();
            }
                catch (java.io.IOException ex) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
                }
                catch (java.lang.ClassNotFoundException ex) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
                }
                finally {
                    s.releaseInputStream();
                }
            java.util.List var_result = server.getAllRCResourceByDataSource(var_param);
            try {
                s.getResultStream(true).writeObject(var_result);
                break;
            }
                catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return", ex);
                }
        }
        case 7: {
            s.releaseInputStream();
            // The exported JRRemoteCatConnectionInfo elements in this Vector are replaced by their
            // stubs as RMI marshals them.
            java.util.Vector var_result = server.getCatConnectionInfos();
            try {
                s.getResultStream(true).writeObject(var_result);
                break;
            }
                catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return", ex);
                }
        }
        case 8: {
            java.lang.String var_param_0;
            java.lang.String[] var_param_1;
            try {
                java.io.ObjectInput in = s.getInputStream();
                // Two arguments are read in the order the client wrote them: the data source name,
                // then the array of report names.
                var_param_0 = (java.lang.String) in.readObject();
                var_param_1 = (java.lang.String[]) in.readObject();
            }
                catch (java.io.IOException ex) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
                }
                catch (java.lang.ClassNotFoundException ex) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
                }
                finally {
                    s.releaseInputStream();
                }
            RemoteParameterManager var_result = server.getParameterManager(var_param_0, var_param_1);
            try {
                s.getResultStream(true).writeObject(var_result);
                break;
            }
                catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return", ex);
                }
        }
        
        // Reached for operation numbers outside 0 to 8; each case above ends with break inside its
        // try, so a successful case never falls through to here.
        default:
            throw new java.rmi.UnmarshalException("invalid method number");
        }
    }
}
