/*
 * Server side of an RMI call to a JRReportSetEngine: dispatch maps the incoming operation number,
 * or a per-method hash, to one of two operations, reads the arguments from the call in the order
 * the stub wrote them, invokes the engine and writes any result back. Operation 0 calls free with
 * one boolean and returns nothing. Operation 1 calls save with a boolean, a String and three
 * booleans and returns a boolean. The operations table must keep the same order as the stub's,
 * since the old call style selects by index.
 */
package jet.server.jrc.engine;

public final class JRReportSetEngine_Skel
    implements java.rmi.server.Skeleton
{
    public void dispatch(java.rmi.Remote ojrrse, java.rmi.server.RemoteCall call, int int1, long long1)
        throws java.lang.Exception
    {
        // A negative operation number means the caller sent a method hash instead of an index; the
        // two known hashes become index 0 (free) or 1 (save), and anything else is rejected. A
        // non-negative index is accepted only with the interface hash.
        if(int1 < 0) {
            if(long1 == 7452112276805791240L)
                int1 = 0;
            else if(long1 == -3487459746900905311L)
                int1 = 1;
            else
                throw new java.rmi.UnmarshalException("invalid method hash");
        } else if(long1 != 6639136107133981199L)
            throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
        JRReportSetEngine jrrse = (JRReportSetEngine)ojrrse;
        switch(int1) {
        case 0:
            boolean flag=false;
            try {
                java.io.ObjectInput oi = call.getInputStream(); 
				flag = oi.readBoolean();
            } catch(java.io.IOException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
            } finally {
                // The input stream is released in finally, so it is freed even when reading fails
                // and always before the engine method runs.
                call.releaseInputStream();
            }

            jrrse.free(flag);
            try {
                // free returns void, but the result stream must still be opened with success true
                // so the caller sees a normal return.
                call.getResultStream(true);
            } catch(java.io.IOException e) {
                throw new java.rmi.MarshalException("error marshalling return", e);
            }
            break;

        case 1:
            boolean flag002=false;
			String s_tmp=null;
			boolean flag101=false,flag102=false,flag103=false;
				try {
					java.io.ObjectInput oi = call.getInputStream(); 
					// The reads must follow the stub's write order exactly: boolean, String
					// object, then three booleans.
					flag002 = oi.readBoolean();
					s_tmp = (String)oi.readObject();
					flag101=oi.readBoolean();
					flag102=oi.readBoolean();
					flag103=oi.readBoolean();
				} catch(java.io.IOException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
				}catch (java.lang.ClassNotFoundException cnfe)
				{
					throw new java.rmi.UnmarshalException("error unmarshalling arguments", cnfe);
				} finally {
					call.releaseInputStream();
				}

				boolean flagResult= jrrse.save(flag002,s_tmp,
                    flag101,flag102,flag103);
				try {
					java.io.ObjectOutput oo = call.getResultStream(true);
					oo.writeBoolean(flagResult);
				} catch(java.io.IOException e) {
				throw new java.rmi.MarshalException("error marshalling return", e);
				}

				break;

        default:
            throw new java.rmi.UnmarshalException("invalid method number");
        }

    }

    public java.rmi.server.Operation[] getOperations()
    {
        // A clone is returned so callers cannot change the shared static table.
        return (java.rmi.server.Operation[])operations.clone();
    }

	private static final java.rmi.server.Operation operations[] = {
        new java.rmi.server.Operation("void free(boolean)"),
        new java.rmi.server.Operation("boolean save(boolean, java.lang.String, boolean, boolean, boolean)")
    };
    private static final long interfaceHash = 6639136107133981199L;

}
