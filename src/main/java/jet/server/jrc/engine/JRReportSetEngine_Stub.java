/*
 * Client side of ReportSetEngine over RMI: each method is forwarded through the inherited remote
 * reference. A static initializer checks once whether RemoteRef has the reflective invoke(Remote,
 * Method, Object[], long). When it does, calls pass the Method, boxed arguments and a per-method
 * hash. Otherwise they fall back to newCall with an operation index and the interface hash,
 * writing the arguments by hand in the order the skeleton reads them.
 */
package jet.server.jrc.engine;

import jet.server.intf.engine.ReportSetEngine;

public final class JRReportSetEngine_Stub extends java.rmi.server.RemoteStub implements ReportSetEngine, java.rmi.Remote
{
	private static final long serialVersionUID = 2;

	private static boolean useNewInvoke;
	private static java.lang.reflect.Method $method_free_0;
	private static java.lang.reflect.Method $method_save_1;

	static {
		try {
			// This lookup is only a probe. A NoSuchMethodException here, or from either interface
			// lookup below, leaves useNewInvoke false, and only the stream-based path is used.
			java.rmi.server.RemoteRef.class.getMethod("invoke",
													  new java.lang.Class[] {
														  java.rmi.Remote.class,
														  java.lang.reflect.Method.class,
														  java.lang.Object[].
														  class,
														  long.class});
			useNewInvoke = true;
			$method_free_0 = ReportSetEngine.class.getMethod("free",
				new java.lang.Class[] {boolean.class});
			$method_save_1 = ReportSetEngine.class.getMethod("save",
				new java.lang.Class[] {
					boolean.class, java.lang.String.class,
					boolean.class, boolean.class,
					boolean.class});

		} catch(java.lang.NoSuchMethodException e) {
			useNewInvoke = false;
		}
	}

	// constructors
	public JRReportSetEngine_Stub(){super ();}
	public JRReportSetEngine_Stub(java.rmi.server.RemoteRef ojrr){ super(ojrr); }

	// methodes
	public void free(boolean flag) throws java.rmi.RemoteException {
		try {
			if(useNewInvoke) {
				// The Object[] argument needs objects, so the boolean is boxed as the shared
				// Boolean.TRUE or FALSE.
				ref.invoke(this, $method_free_0,
													  new java.lang.Object[] {
														  (flag ? java.lang.Boolean.
														   TRUE : java.lang.Boolean.
														   FALSE)},
													  7452112276805791240L);

			} else {
				java.rmi.server.RemoteCall call =
					ref.newCall(this, operations, 0, 6639136107133981199L);
				try
				{
					java.io.ObjectOutput oos = call.getOutputStream();
					oos.writeBoolean(flag);
				} catch(java.io.IOException e) {
					throw new java.rmi.MarshalException("error marshalling arguments", e);
				}

				ref.invoke(call);
				// No result is read for a void method, so the call is released right after invoke.
				ref.done(call);
			}
			return;
		} catch(java.lang.RuntimeException e) {
			throw e;
		} catch(java.rmi.RemoteException e) {
			throw e;
		} catch(java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	public boolean save(boolean flag,java.lang.String s,
						boolean flag02, boolean flag03, boolean flag04)
		throws java.lang.Exception,java.rmi.RemoteException {
        if(useNewInvoke) {
			java.lang.Object $result = ref.invoke(this,$method_save_1,
												  /*boolean, java.lang.String,
													boolean, boolean, boolean*/
												  new java.lang.Object[] {
													  (flag ? java.lang.
													   Boolean.TRUE:
														java.lang.Boolean.FALSE),
													  s, 
                                                      (flag02? java.lang.Boolean.
													   TRUE:java.lang.Boolean.FALSE),
													  (flag03?java.lang.Boolean.
													   TRUE:java.lang.Boolean.FALSE),
													  (flag04?java.lang.Boolean.
													   TRUE:java.lang.Boolean.FALSE)},
												  -3487459746900905311L);
			// The reflective invoke returns the result boxed, so it is cast back to Boolean.
			return((java.lang.Boolean)$result).booleanValue();
		} else {
			java.rmi.server.RemoteCall call =
				ref.newCall(this, operations, 1, 6639136107133981199L);
			try {
				java.io.ObjectOutput oos = call.getOutputStream();
				oos.writeBoolean(flag);
				oos.writeObject(s);
				oos.writeBoolean(flag02);
				oos.writeBoolean(flag03);
				oos.writeBoolean(flag04);
			} catch(java.io.IOException e) {
				throw new java.rmi.MarshalException("error marshalling arguments", e);
			}

			ref.invoke(call);
			try {
				java.io.ObjectInput ois = call.getInputStream();
				// The single boolean the skeleton writes is read here; done in finally releases
				// the call even if the read fails.
				return ois.readBoolean();
			} catch(java.io.IOException e) {
				throw new java.rmi.UnmarshalException("error unmarshalling return", e);
			} finally {
				ref.done(call);
			}
        }
	}

	private static final java.rmi.server.Operation operations[] = {
        new java.rmi.server.Operation("void free(boolean)"),
        new java.rmi.server.Operation("boolean save(boolean, java.lang.String, boolean, boolean, boolean)")
    };

    private static final long interfaceHash =6639136107133981199L;
}
