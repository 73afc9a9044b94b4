/*
 * Receives incoming RMI calls for a JRRemoteConfigService object and runs them on the server side.
 * dispatch first works out which method is meant. If the caller sends a negative operation number,
 * the method hash selects it; otherwise the operation number is used after the interface hash is
 * checked. It then reads any argument, calls the matching method on the target and writes the
 * return value into the call's result stream. The operations table lists fifteen method signatures
 * in the same order as the numbers 0 to 14 used by dispatch, so the two must be kept in step.
 */
package jet.server.jrserver.rmi.admin;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import jet.server.api.rmi.admin.cfg.RemoteConfigurationAdhocUpload;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationCache;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationFax;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationLDAP;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationLDAPServer;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationLog;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationMail;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationPerformance;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationPrecisionMapping;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationRMI;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationService;
import jet.server.api.rmi.admin.cfg.custom.RemoteCustomFieldManager;

/**
 * The RMI runtime calls getOperations and dispatch through the Skeleton interface. The class holds
 * no instance state, so one instance can serve any number of calls.
 */
public final class JRRemoteConfigService_Skel implements java.rmi.server.Skeleton {
    /**
     * The array index is the operation number: entry 0 is getConfigurationAdhocUpload and entry 14
     * is isLocalRequest, matching cases 0 and 14 in dispatch and the hash mapping there. Inserting
     * or reordering entries shifts every later number.
     */
    private static final java.rmi.server.Operation[] operations = { new java.rmi.server.Operation("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdhocUpload getConfigurationAdhocUpload()"), new java.rmi.server.Operation("jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced getConfigurationAdvanced()"), new java.rmi.server.Operation("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache getConfigurationCache()"), new java.rmi.server.Operation("jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster getConfigurationCluster()"), new java.rmi.server.Operation("jet.server.api.rmi.admin.cfg.RemoteConfigurationFax getConfigurationFax()"), new java.rmi.server.Operation("jet.server.api.rmi.admin.cfg.RemoteConfigurationLDAP getConfigurationLDAP()"), new java.rmi.server.Operation("jet.server.api.rmi.admin.cfg.RemoteConfigurationLDAPServer getConfigurationLDAPServer()"), new java.rmi.server.Operation("jet.server.api.rmi.admin.cfg.RemoteConfigurationLog getConfigurationLog()"), new java.rmi.server.Operation("jet.server.api.rmi.admin.cfg.RemoteConfigurationMail getConfigurationMail()"), new java.rmi.server.Operation("jet.server.api.rmi.admin.cfg.RemoteConfigurationPerformance getConfigurationPerformance()"), new java.rmi.server.Operation("jet.server.api.rmi.admin.cfg.RemoteConfigurationPrecisionMapping getConfigurationPrecisionMapping()"), new java.rmi.server.Operation("jet.server.api.rmi.admin.cfg.RemoteConfigurationRMI getConfigurationRMI()"), new java.rmi.server.Operation("jet.server.api.rmi.admin.cfg.RemoteConfigurationService getConfigurationService()"), new java.rmi.server.Operation("jet.server.api.rmi.admin.cfg.custom.RemoteCustomFieldManager getCustomFieldManager()"), new java.rmi.server.Operation("boolean isLocalRequest(java.lang.String)") };
    
    /**
     * Checked only when the caller sends a non-negative operation number. A caller that sends any
     * other value here is refused with SkeletonMismatchException before the target is used.
     */
    private static final long interfaceHash = 2164834359617893888L;
    
    /**
     * Hands out a copy so a caller cannot overwrite entries of the shared static table. clone
     * copies only the array; the Operation objects inside are the same instances.
     */
    public java.rmi.server.Operation[] getOperations() {
	try {
	    return (java.rmi.server.Operation[]) operations.clone();
	} catch (Throwable e) {
	    // rethrow always throws, so this throw never runs with a returned value. It exists only to
	    // satisfy the compiler's rule that the method ends in a return or throw.
	    throw rethrow(e);
	} 
    }
    
    /**
     * There are two addressing modes. An opnum below zero means the method is named by the hash,
     * and an opnum of zero or above is an index into operations, validated by interfaceHash. An
     * unknown hash, a mismatched interface hash or an index outside 0 to 14 ends in an exception
     * before any method on the target runs.
     */
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash) throws Exception {
	if (opnum < 0) {
	    // Each recognized hash maps to exactly one index from 0 to 14. An unknown hash throws
	    // UnmarshalException, so a negative opnum never reaches the switch.
	    if (hash == -922274271560804193L) opnum = 0;
	    else if (hash == 8865965814753164311L) opnum = 1;
	    else if (hash == 7703204689641564857L) opnum = 2;
	    else if (hash == -5852103573072078647L) opnum = 3;
	    else if (hash == -3513681243375556223L) opnum = 4;
	    else if (hash == 5306379260908597898L) opnum = 5;
	    else if (hash == -1061017236299235934L) opnum = 6;
	    else if (hash == -6350733941641002263L) opnum = 7;
	    else if (hash == -347218887003142933L) opnum = 8;
	    else if (hash == -6328568265456355176L) opnum = 9;
	    else if (hash == 8534068541435604915L) opnum = 10;
	    else if (hash == -8091365766178871681L) opnum = 11;
	    else if (hash == 531416744112546060L) opnum = 12;
	    else if (hash == 7266173997810443247L) opnum = 13;
	    else if (hash == -3565347171073070798L) opnum = 14;
	    else throw new java.rmi.UnmarshalException("invalid method hash");
	}
	else if (hash != interfaceHash) throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
	// Throws ClassCastException if the runtime passes an object of another type. The cast happens
	// on every call, including ones whose method number is then rejected by the default case.
	JRRemoteConfigService server = (JRRemoteConfigService) obj;
	switch (opnum) {
	case 0: {
	    // These methods take no arguments, so the input stream is released at once, before the
	    // server method runs and before the result stream is requested.
	    call.releaseInputStream();
	    // An exception thrown by the server method is not caught here and propagates out of
	    // dispatch. Only an IOException raised while writing the result is wrapped as
	    // MarshalException.
	    RemoteConfigurationAdhocUpload result = server.getConfigurationAdhocUpload();
	    try {
		// Passing true marks a normal return, as opposed to an exceptional one.
		ObjectOutput out = (ObjectOutput) call.getResultStream(true);
		out.writeObject(result);
	    } catch (IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    } 
	    break;
	}
	case 1: {
	    call.releaseInputStream();
	    RemoteConfigurationAdvanced result = server.getConfigurationAdvanced();
	    try {
		ObjectOutput out = (ObjectOutput) call.getResultStream(true);
		out.writeObject(result);
	    } catch (IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    } 
	    break;
	}
	case 2: {
	    call.releaseInputStream();
	    RemoteConfigurationCache result = server.getConfigurationCache();
	    try {
		ObjectOutput out = (ObjectOutput) call.getResultStream(true);
		out.writeObject(result);
	    } catch (IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    } 
	    break;
	}
	case 3: {
	    call.releaseInputStream();
	    RemoteConfigurationCluster result = server.getConfigurationCluster();
	    try {
		ObjectOutput out = (ObjectOutput) call.getResultStream(true);
		out.writeObject(result);
	    } catch (IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    } 
	    break;
	}
	case 4: {
	    call.releaseInputStream();
	    RemoteConfigurationFax result = server.getConfigurationFax();
	    try {
		ObjectOutput out = (ObjectOutput) call.getResultStream(true);
		out.writeObject(result);
	    } catch (IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    } 
	    break;
	}
	case 5: {
	    call.releaseInputStream();
	    RemoteConfigurationLDAP result = server.getConfigurationLDAP();
	    try {
		ObjectOutput out = (ObjectOutput) call.getResultStream(true);
		out.writeObject(result);
	    } catch (IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    } 
	    break;
	}
	case 6: {
	    call.releaseInputStream();
	    RemoteConfigurationLDAPServer result = server.getConfigurationLDAPServer();
	    try {
		ObjectOutput out = (ObjectOutput) call.getResultStream(true);
		out.writeObject(result);
	    } catch (IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    } 
	    break;
	}
	case 7: {
	    call.releaseInputStream();
	    RemoteConfigurationLog result = server.getConfigurationLog();
	    try {
		ObjectOutput out = (ObjectOutput) call.getResultStream(true);
		out.writeObject(result);
	    } catch (IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    } 
	    break;
	}
	case 8: {
	    call.releaseInputStream();
	    RemoteConfigurationMail result = server.getConfigurationMail();
	    try {
		ObjectOutput out = (ObjectOutput) call.getResultStream(true);
		out.writeObject(result);
	    } catch (IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    } 
	    break;
	}
	case 9: {
	    call.releaseInputStream();
	    RemoteConfigurationPerformance result = server.getConfigurationPerformance();
	    try {
		ObjectOutput out = (ObjectOutput) call.getResultStream(true);
		out.writeObject(result);
	    } catch (IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    } 
	    break;
	}
	case 10: {
	    call.releaseInputStream();
	    RemoteConfigurationPrecisionMapping result = server.getConfigurationPrecisionMapping();
	    try {
		ObjectOutput out = (ObjectOutput) call.getResultStream(true);
		out.writeObject(result);
	    } catch (IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    } 
	    break;
	}
	case 11: {
	    call.releaseInputStream();
	    RemoteConfigurationRMI result = server.getConfigurationRMI();
	    try {
		ObjectOutput out = (ObjectOutput) call.getResultStream(true);
		out.writeObject(result);
	    } catch (IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    } 
	    break;
	}
	case 12: {
	    call.releaseInputStream();
	    RemoteConfigurationService result = server.getConfigurationService();
	    try {
		ObjectOutput out = (ObjectOutput) call.getResultStream(true);
		out.writeObject(result);
	    } catch (IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    } 
	    break;
	}
	case 13: {
	    call.releaseInputStream();
	    RemoteCustomFieldManager result = server.getCustomFieldManager();
	    try {
		ObjectOutput out = (ObjectOutput) call.getResultStream(true);
		out.writeObject(result);
	    } catch (IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    } 
	    break;
	}
	case 14: {
	    // This is the only case with an argument: one object is read and cast to String. A null
	    // arrives as null, and an object of another type fails the cast with ClassCastException.
	    String ip;
	    try {
		ObjectInput in = (ObjectInput) call.getInputStream();
		ip = (String) in.readObject();
	    } catch (IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		// Runs whether or not reading succeeded, so the input stream is released before any
		// UnmarshalException leaves and before the result stream is opened.
		call.releaseInputStream();
	    } 
	    boolean result = server.isLocalRequest(ip);
	    try {
		ObjectOutput out = (ObjectOutput) call.getResultStream(true);
		// The primitive boolean is written with writeBoolean rather than writeObject, so the
		// caller has to read it back as a primitive boolean.
		out.writeBoolean(result);
	    } catch (IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    } 
	    break;
	}
	// Reached only for an opnum above 14 that passed the interface-hash check. Negative opnums are
	// always remapped to 0 through 14 above.
	default: throw new java.rmi.UnmarshalException("invalid method number");
	}
    } 
    
    /**
     * Casting to the type parameter T is unchecked after erasure, so any Throwable, checked or
     * not, leaves unchanged without being wrapped. The declared RuntimeException is never actually
     * returned; it exists only so callers can write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
	throw (T) t;
    } 
}
