/*
 * Client-side proxy for RemoteConfigurationAdvanced. Each interface method forwards its call over
 * RMI to the remote object held in the inherited ref, then returns the result it reads back. The
 * static initializer decides once, in useNewInvoke, which of two dispatch paths every method
 * takes. One path is the reflective RemoteRef.invoke, which takes a cached Method and a per-method
 * hash. The other is the stream protocol: newCall with an index into operations, writing the
 * arguments, invoke(call), reading the result, then done(call). The operations table, the numbered
 * Method fields and the index literal in each method must stay aligned.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.MarshalException;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.RemoteStub;

import jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced;

/**
 * rmic stub class
 */
public final class JRRemoteConfigurationAdvanced_Stub
        extends RemoteStub
        implements RemoteConfigurationAdvanced, java.rmi.Remote {
    /**
     * Describes the 51 remote calls for the stream path. newCall receives this array and an index,
     * and that index alone identifies the method, so entry k must describe the method whose stub
     * passes k. Entries run in ascending name order: value readers at 0 to 24, loadProperties at
     * 25, setters at 26 to 50. Inserting or reordering an entry shifts every later index and makes
     * the stream path reach the wrong remote method.
     */
    private static final java.rmi.server.Operation[] operations = {
            new java.rmi.server.Operation("int getAdminPort()"),
            new java.rmi.server.Operation("boolean getConnectionKeepAlive()"),
            new java.rmi.server.Operation("boolean getEnablePublishTempToVersion()"),
            new java.rmi.server.Operation("boolean getEnableSecurityCheck()"),
            new java.rmi.server.Operation("java.lang.String getEngineDefaultLanguage()"),
            new java.rmi.server.Operation("int getEnginePriority()"),
            new java.rmi.server.Operation("java.lang.String getLinkedCatalog()"),
            new java.rmi.server.Operation("int getMaxCompletedRecordCount()"),
            new java.rmi.server.Operation("int getPermissionAlgorithmType()"),
            new java.rmi.server.Operation("long getReportResultLife()"),
            new java.rmi.server.Operation("boolean getScheduleShouldRun()"),
            new java.rmi.server.Operation("int getTaskDurationCheckPeriod()"),
            new java.rmi.server.Operation("int getUserSessionTimeout()"),
            new java.rmi.server.Operation("int getViewReportTimeout()"),
            new java.rmi.server.Operation("boolean isEnableDispalyGroupPermissionUI()"),
            new java.rmi.server.Operation("boolean isEnableDispalyRolePermissionUI()"),
            new java.rmi.server.Operation("boolean isEnableDispalyUserPermissionUI()"),
            new java.rmi.server.Operation("boolean isEnableDynamicResource()"),
            new java.rmi.server.Operation("boolean isEnableLinkedCatalog()"),
            new java.rmi.server.Operation("boolean isEnableMultipleLogin()"),
            new java.rmi.server.Operation("boolean isEnableRoleBasedAuthorization()"),
            new java.rmi.server.Operation("boolean isEnableTaskDuration()"),
            new java.rmi.server.Operation("boolean isPromptActionQueueFull()"),
            new java.rmi.server.Operation("boolean isPromptTaskQueueFull()"),
            new java.rmi.server.Operation("boolean isShowNameWithPostfix()"),
            new java.rmi.server.Operation("void loadProperties()"),
            new java.rmi.server.Operation("void setAdminPort(int)"),
            new java.rmi.server.Operation("void setConnectionKeepAlive(boolean)"),
            new java.rmi.server.Operation("void setEnableDisplayGroupPermissionUI(boolean)"),
            new java.rmi.server.Operation("void setEnableDisplayRolePermissionUI(boolean)"),
            new java.rmi.server.Operation("void setEnableDisplayUserPermissionUI(boolean)"),
            new java.rmi.server.Operation("void setEnableDynamicResource(boolean)"),
            new java.rmi.server.Operation("void setEnableLinkedCatalog(boolean)"),
            new java.rmi.server.Operation("void setEnableMultipleLogin(boolean)"),
            new java.rmi.server.Operation("void setEnablePublishTempToVersion(boolean)"),
            new java.rmi.server.Operation("void setEnableRoleBasedAuthorization(boolean)"),
            new java.rmi.server.Operation("void setEnableSecurityCheck(boolean)"),
            new java.rmi.server.Operation("void setEnableTaskDuration(boolean)"),
            new java.rmi.server.Operation("void setEngineDefaultLanguage(java.lang.String)"),
            new java.rmi.server.Operation("void setEnginePriority(int)"),
            new java.rmi.server.Operation("void setLinkedCatalog(java.lang.String)"),
            new java.rmi.server.Operation("void setMaxCompletedRecordCount(int)"),
            new java.rmi.server.Operation("void setPermissionAlgorithmType(int)"),
            new java.rmi.server.Operation("void setPromptActionQueueFull(boolean)"),
            new java.rmi.server.Operation("void setPromptTaskQueueFull(boolean)"),
            new java.rmi.server.Operation("void setReportResultLife(long)"),
            new java.rmi.server.Operation("void setScheduleShouldRun(boolean)"),
            new java.rmi.server.Operation("void setShowNameWithPostfix(boolean)"),
            new java.rmi.server.Operation("void setTaskDurationCheckPeriod(int)"),
            new java.rmi.server.Operation("void setUserSessionTimeout(int)"),
            new java.rmi.server.Operation("void setViewReportTimeout(int)")
    };

    /**
     * Holds the same number that every newCall below passes as its interface hash; the methods use
     * the literal, so keep the two in step if either changes.
     */
    private static final long interfaceHash = 2736287737756980677L;

    /**
     * Fixed serialization version for the stub, which is Serializable through RemoteStub and
     * RemoteObject. A stream written with a different number fails to deserialize into this class.
     */
    private static final long serialVersionUID = 2;

    /**
     * Set once by the static initializer and read by every remote method. True selects
     * RemoteRef.invoke with a Method and hash; false selects the operations-index stream protocol.
     * Being static, the choice is shared by all instances.
     */
    private static boolean useNewInvoke;
    /**
     * Method handles cached for the reflective path, one per remote operation. The number ending
     * each name equals that operation's index in operations and the index its stub passes to
     * newCall. They are assigned only in the static initializer and read only while useNewInvoke
     * is true.
     */
    private static java.lang.reflect.Method $method_getAdminPort_0;
    private static java.lang.reflect.Method $method_getConnectionKeepAlive_1;
    private static java.lang.reflect.Method $method_getEnablePublishTempToVersion_2;
    private static java.lang.reflect.Method $method_getEnableSecurityCheck_3;
    private static java.lang.reflect.Method $method_getEngineDefaultLanguage_4;
    private static java.lang.reflect.Method $method_getEnginePriority_5;
    private static java.lang.reflect.Method $method_getLinkedCatalog_6;
    private static java.lang.reflect.Method $method_getMaxCompletedRecordCount_7;
    private static java.lang.reflect.Method $method_getPermissionAlgorithmType_8;
    private static java.lang.reflect.Method $method_getReportResultLife_9;
    private static java.lang.reflect.Method $method_getScheduleShouldRun_10;
    private static java.lang.reflect.Method $method_getTaskDurationCheckPeriod_11;
    private static java.lang.reflect.Method $method_getUserSessionTimeout_12;
    private static java.lang.reflect.Method $method_getViewReportTimeout_13;
    private static java.lang.reflect.Method $method_isEnableDispalyGroupPermissionUI_14;
    private static java.lang.reflect.Method $method_isEnableDispalyRolePermissionUI_15;
    private static java.lang.reflect.Method $method_isEnableDispalyUserPermissionUI_16;
    private static java.lang.reflect.Method $method_isEnableDynamicResource_17;
    private static java.lang.reflect.Method $method_isEnableLinkedCatalog_18;
    private static java.lang.reflect.Method $method_isEnableMultipleLogin_19;
    private static java.lang.reflect.Method $method_isEnableRoleBasedAuthorization_20;
    private static java.lang.reflect.Method $method_isEnableTaskDuration_21;
    private static java.lang.reflect.Method $method_isPromptActionQueueFull_22;
    private static java.lang.reflect.Method $method_isPromptTaskQueueFull_23;
    private static java.lang.reflect.Method $method_isShowNameWithPostfix_24;
    /**
     * Index 25 splits the table: entries 0 to 24 take no arguments and return a value, entries 26
     * to 50 each take one argument and return nothing.
     */
    private static java.lang.reflect.Method $method_loadProperties_25;
    private static java.lang.reflect.Method $method_setAdminPort_26;
    private static java.lang.reflect.Method $method_setConnectionKeepAlive_27;
    private static java.lang.reflect.Method $method_setEnableDisplayGroupPermissionUI_28;
    private static java.lang.reflect.Method $method_setEnableDisplayRolePermissionUI_29;
    private static java.lang.reflect.Method $method_setEnableDisplayUserPermissionUI_30;
    private static java.lang.reflect.Method $method_setEnableDynamicResource_31;
    private static java.lang.reflect.Method $method_setEnableLinkedCatalog_32;
    private static java.lang.reflect.Method $method_setEnableMultipleLogin_33;
    private static java.lang.reflect.Method $method_setEnablePublishTempToVersion_34;
    private static java.lang.reflect.Method $method_setEnableRoleBasedAuthorization_35;
    private static java.lang.reflect.Method $method_setEnableSecurityCheck_36;
    private static java.lang.reflect.Method $method_setEnableTaskDuration_37;
    private static java.lang.reflect.Method $method_setEngineDefaultLanguage_38;
    private static java.lang.reflect.Method $method_setEnginePriority_39;
    private static java.lang.reflect.Method $method_setLinkedCatalog_40;
    private static java.lang.reflect.Method $method_setMaxCompletedRecordCount_41;
    private static java.lang.reflect.Method $method_setPermissionAlgorithmType_42;
    private static java.lang.reflect.Method $method_setPromptActionQueueFull_43;
    private static java.lang.reflect.Method $method_setPromptTaskQueueFull_44;
    private static java.lang.reflect.Method $method_setReportResultLife_45;
    private static java.lang.reflect.Method $method_setScheduleShouldRun_46;
    private static java.lang.reflect.Method $method_setShowNameWithPostfix_47;
    private static java.lang.reflect.Method $method_setTaskDurationCheckPeriod_48;
    private static java.lang.reflect.Method $method_setUserSessionTimeout_49;
    private static java.lang.reflect.Method $method_setViewReportTimeout_50;

    static {
        // Probes for the four-argument RemoteRef.invoke overload. Whether it exists decides which
        // dispatch path all stubs use.
        try {
            // Only the existence of this overload is tested. The returned Method is discarded, and
            // the stubs later call the overload directly through ref.
            java.rmi.server.RemoteRef.class.getMethod("invoke", new java.lang.Class[]{
                    java.rmi.Remote.class,
                    java.lang.reflect.Method.class,
                    java.lang.Object[].class,
                    long.class});
            // Set to true before the interface lookups, so a NoSuchMethodException from any of
            // them lands in the catch, which turns it back to false. All stubs then use the stream
            // path, even if only one interface method is missing.
            useNewInvoke = true;
            // Each lookup names the interface method and its exact parameter types. Getters pass
            // an empty type array because they take no arguments.
            $method_getAdminPort_0 = RemoteConfigurationAdvanced.class.getMethod("getAdminPort", new java.lang.Class[]{});
            $method_getConnectionKeepAlive_1 = RemoteConfigurationAdvanced.class.getMethod("getConnectionKeepAlive", new java.lang.Class[]{});
            $method_getEnablePublishTempToVersion_2 = RemoteConfigurationAdvanced.class.getMethod("getEnablePublishTempToVersion", new java.lang.Class[]{});
            $method_getEnableSecurityCheck_3 = RemoteConfigurationAdvanced.class.getMethod("getEnableSecurityCheck", new java.lang.Class[]{});
            $method_getEngineDefaultLanguage_4 = RemoteConfigurationAdvanced.class.getMethod("getEngineDefaultLanguage", new java.lang.Class[]{});
            $method_getEnginePriority_5 = RemoteConfigurationAdvanced.class.getMethod("getEnginePriority", new java.lang.Class[]{});
            $method_getLinkedCatalog_6 = RemoteConfigurationAdvanced.class.getMethod("getLinkedCatalog", new java.lang.Class[]{});
            $method_getMaxCompletedRecordCount_7 = RemoteConfigurationAdvanced.class.getMethod("getMaxCompletedRecordCount", new java.lang.Class[]{});
            $method_getPermissionAlgorithmType_8 = RemoteConfigurationAdvanced.class.getMethod("getPermissionAlgorithmType", new java.lang.Class[]{});
            $method_getReportResultLife_9 = RemoteConfigurationAdvanced.class.getMethod("getReportResultLife", new java.lang.Class[]{});
            $method_getScheduleShouldRun_10 = RemoteConfigurationAdvanced.class.getMethod("getScheduleShouldRun", new java.lang.Class[]{});
            $method_getTaskDurationCheckPeriod_11 = RemoteConfigurationAdvanced.class.getMethod("getTaskDurationCheckPeriod", new java.lang.Class[]{});
            $method_getUserSessionTimeout_12 = RemoteConfigurationAdvanced.class.getMethod("getUserSessionTimeout", new java.lang.Class[]{});
            $method_getViewReportTimeout_13 = RemoteConfigurationAdvanced.class.getMethod("getViewReportTimeout", new java.lang.Class[]{});
            $method_isEnableDispalyGroupPermissionUI_14 = RemoteConfigurationAdvanced.class.getMethod("isEnableDispalyGroupPermissionUI", new java.lang.Class[]{});
            $method_isEnableDispalyRolePermissionUI_15 = RemoteConfigurationAdvanced.class.getMethod("isEnableDispalyRolePermissionUI", new java.lang.Class[]{});
            $method_isEnableDispalyUserPermissionUI_16 = RemoteConfigurationAdvanced.class.getMethod("isEnableDispalyUserPermissionUI", new java.lang.Class[]{});
            $method_isEnableDynamicResource_17 = RemoteConfigurationAdvanced.class.getMethod("isEnableDynamicResource", new java.lang.Class[]{});
            $method_isEnableLinkedCatalog_18 = RemoteConfigurationAdvanced.class.getMethod("isEnableLinkedCatalog", new java.lang.Class[]{});
            $method_isEnableMultipleLogin_19 = RemoteConfigurationAdvanced.class.getMethod("isEnableMultipleLogin", new java.lang.Class[]{});
            $method_isEnableRoleBasedAuthorization_20 = RemoteConfigurationAdvanced.class.getMethod("isEnableRoleBasedAuthorization", new java.lang.Class[]{});
            $method_isEnableTaskDuration_21 = RemoteConfigurationAdvanced.class.getMethod("isEnableTaskDuration", new java.lang.Class[]{});
            $method_isPromptActionQueueFull_22 = RemoteConfigurationAdvanced.class.getMethod("isPromptActionQueueFull", new java.lang.Class[]{});
            $method_isPromptTaskQueueFull_23 = RemoteConfigurationAdvanced.class.getMethod("isPromptTaskQueueFull", new java.lang.Class[]{});
            $method_isShowNameWithPostfix_24 = RemoteConfigurationAdvanced.class.getMethod("isShowNameWithPostfix", new java.lang.Class[]{});
            // loadProperties is looked up with an empty parameter list, like the value readers
            // above it.
            $method_loadProperties_25 = RemoteConfigurationAdvanced.class.getMethod("loadProperties", new java.lang.Class[]{});
            // Setters are looked up with the primitive type the stub method takes, here int.class.
            // getMethod matches parameter types exactly, so asking for Integer.class would throw
            // NoSuchMethodException and move every stub to the stream path.
            $method_setAdminPort_26 = RemoteConfigurationAdvanced.class.getMethod("setAdminPort", new java.lang.Class[]{int.class});
            $method_setConnectionKeepAlive_27 = RemoteConfigurationAdvanced.class.getMethod("setConnectionKeepAlive", new java.lang.Class[]{boolean.class});
            $method_setEnableDisplayGroupPermissionUI_28 = RemoteConfigurationAdvanced.class.getMethod("setEnableDisplayGroupPermissionUI", new java.lang.Class[]{boolean.class});
            $method_setEnableDisplayRolePermissionUI_29 = RemoteConfigurationAdvanced.class.getMethod("setEnableDisplayRolePermissionUI", new java.lang.Class[]{boolean.class});
            $method_setEnableDisplayUserPermissionUI_30 = RemoteConfigurationAdvanced.class.getMethod("setEnableDisplayUserPermissionUI", new java.lang.Class[]{boolean.class});
            $method_setEnableDynamicResource_31 = RemoteConfigurationAdvanced.class.getMethod("setEnableDynamicResource", new java.lang.Class[]{boolean.class});
            $method_setEnableLinkedCatalog_32 = RemoteConfigurationAdvanced.class.getMethod("setEnableLinkedCatalog", new java.lang.Class[]{boolean.class});
            $method_setEnableMultipleLogin_33 = RemoteConfigurationAdvanced.class.getMethod("setEnableMultipleLogin", new java.lang.Class[]{boolean.class});
            $method_setEnablePublishTempToVersion_34 = RemoteConfigurationAdvanced.class.getMethod("setEnablePublishTempToVersion", new java.lang.Class[]{boolean.class});
            $method_setEnableRoleBasedAuthorization_35 = RemoteConfigurationAdvanced.class.getMethod("setEnableRoleBasedAuthorization", new java.lang.Class[]{boolean.class});
            $method_setEnableSecurityCheck_36 = RemoteConfigurationAdvanced.class.getMethod("setEnableSecurityCheck", new java.lang.Class[]{boolean.class});
            $method_setEnableTaskDuration_37 = RemoteConfigurationAdvanced.class.getMethod("setEnableTaskDuration", new java.lang.Class[]{boolean.class});
            // String setters use String.class. A wrong class here would likewise fail the whole
            // initializer over to the stream path.
            $method_setEngineDefaultLanguage_38 = RemoteConfigurationAdvanced.class.getMethod("setEngineDefaultLanguage", new java.lang.Class[]{java.lang.String.class});
            $method_setEnginePriority_39 = RemoteConfigurationAdvanced.class.getMethod("setEnginePriority", new java.lang.Class[]{int.class});
            $method_setLinkedCatalog_40 = RemoteConfigurationAdvanced.class.getMethod("setLinkedCatalog", new java.lang.Class[]{java.lang.String.class});
            $method_setMaxCompletedRecordCount_41 = RemoteConfigurationAdvanced.class.getMethod("setMaxCompletedRecordCount", new java.lang.Class[]{int.class});
            $method_setPermissionAlgorithmType_42 = RemoteConfigurationAdvanced.class.getMethod("setPermissionAlgorithmType", new java.lang.Class[]{int.class});
            $method_setPromptActionQueueFull_43 = RemoteConfigurationAdvanced.class.getMethod("setPromptActionQueueFull", new java.lang.Class[]{boolean.class});
            $method_setPromptTaskQueueFull_44 = RemoteConfigurationAdvanced.class.getMethod("setPromptTaskQueueFull", new java.lang.Class[]{boolean.class});
            // setReportResultLife is the one lookup made with long.class, matching the long its
            // stub takes.
            $method_setReportResultLife_45 = RemoteConfigurationAdvanced.class.getMethod("setReportResultLife", new java.lang.Class[]{long.class});
            $method_setScheduleShouldRun_46 = RemoteConfigurationAdvanced.class.getMethod("setScheduleShouldRun", new java.lang.Class[]{boolean.class});
            $method_setShowNameWithPostfix_47 = RemoteConfigurationAdvanced.class.getMethod("setShowNameWithPostfix", new java.lang.Class[]{boolean.class});
            $method_setTaskDurationCheckPeriod_48 = RemoteConfigurationAdvanced.class.getMethod("setTaskDurationCheckPeriod", new java.lang.Class[]{int.class});
            $method_setUserSessionTimeout_49 = RemoteConfigurationAdvanced.class.getMethod("setUserSessionTimeout", new java.lang.Class[]{int.class});
            $method_setViewReportTimeout_50 = RemoteConfigurationAdvanced.class.getMethod("setViewReportTimeout", new java.lang.Class[]{int.class});
        } catch (java.lang.NoSuchMethodException e) {
            // Reached when the four-argument invoke or any looked-up interface method is absent.
            // Method fields assigned before the failure keep their values but are not read once
            // useNewInvoke is false.
            useNewInvoke = false;
        }
    }

    /**
     * Leaves ref unset. Every remote method dereferences ref, so an instance from this constructor
     * needs its reference filled in, as RemoteObject deserialization does, before any call.
     * Otherwise the NullPointerException leaves the method through the RuntimeException clause.
     */
    public JRRemoteConfigurationAdvanced_Stub() {
    }

    /**
     * Binds the stub to the remote reference that every method below dispatches through, via the
     * inherited ref field.
     */
    public JRRemoteConfigurationAdvanced_Stub(java.rmi.server.RemoteRef ref) {
        super(ref);
    }

    /**
     * Fetches an int from the remote object. On the reflective path the reply comes back boxed as
     * an Integer and is unboxed; on the stream path it is read directly from the call's input.
     */
    public int getAdminPort()
            throws RemoteException {
        try {
            // Both branches reach the same remote method: the Method field with its hash on one
            // path, operations[0] (int getAdminPort()) on the other.
            if (useNewInvoke) {
                // The long literal is the hash RemoteRef.invoke takes to represent the method.
                // Each method has its own, and it must stay paired with the same Method field. The
                // argument array is null because there are no parameters.
                return ((java.lang.Integer) ref
                        .invoke(this, $method_getAdminPort_0, null, 6122190192401447422L)).intValue();
            }
            // Opens a call for index 0 with the interface hash. The index selects operations[0],
            // so it must match this method's slot in that table.
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 0, 2736287737756980677L);
            // Sends the call and waits for the reply. This invoke declares throws Exception, which
            // is why the outer handler sorts exceptions by kind.
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                // readInt consumes exactly the four bytes of the int reply. Reading a different
                // type would misread the stream.
                int result = in.readInt();
                return result;
            } catch (java.io.IOException e) {
                // An IOException while reading becomes UnmarshalException. That is a
                // RemoteException, so the outer RemoteException clause passes it on unwrapped.
                throw new UnmarshalException("error unmarshalling return",
                        e);
            } finally {
                // Runs whether reading succeeded or failed, letting the reference clean up or
                // reuse the connection. It is reached only after invoke(call) has returned.
                ref.done(call);
            }
        } catch (RuntimeException e) {
            // Runtime exceptions, such as a ClassCastException from the unboxing cast or a
            // NullPointerException from an unset ref, leave the stub unchanged.
            throw e;
        } catch (RemoteException e) {
            // Remote exceptions, including the UnmarshalException built above, propagate as the
            // interface declares.
            throw e;
        } catch (java.lang.Exception e) {
            // Any other exception is a checked one the interface does not declare, so it is
            // wrapped to keep RemoteException the only checked type thrown. This clause must stay
            // last, since Java rejects a broader catch ahead of narrower ones.
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Boolean reply for operation 1. The reflective path unboxes a Boolean, while the stream path
     * reads a single byte where any nonzero value means true.
     */
    public boolean getConnectionKeepAlive()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                return ((java.lang.Boolean) ref
                        .invoke(this, $method_getConnectionKeepAlive_1, null, 8672030064372371484L)).booleanValue();
            }
            // Index 1 selects "boolean getConnectionKeepAlive()" in operations.
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 1, 2736287737756980677L);
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                // readBoolean matches the boolean return type; readInt here would consume three
                // bytes too many.
                boolean result = in.readBoolean();
                return result;
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return",
                        e);
            } finally {
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Boolean getter on operation 2, using its own Method field and hash on the reflective path.
     */
    public boolean getEnablePublishTempToVersion()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                return ((java.lang.Boolean) ref
                        .invoke(this, $method_getEnablePublishTempToVersion_2, null, 8704360665473023736L)).booleanValue();
            }
            // Index 2 must stay equal to the suffix of $method_getEnablePublishTempToVersion_2 and
            // to this method's table slot.
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 2, 2736287737756980677L);
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                boolean result = in.readBoolean();
                return result;
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return",
                        e);
            } finally {
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Boolean getter on operation 3. The Boolean cast fails with ClassCastException if the reply
     * is of another type, and that exception passes through unchanged.
     */
    public boolean getEnableSecurityCheck()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                return ((java.lang.Boolean) ref
                        .invoke(this, $method_getEnableSecurityCheck_3, null, 435817302762011064L)).booleanValue();
            }
            // Index 3 selects "boolean getEnableSecurityCheck()".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 3, 2736287737756980677L);
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                boolean result = in.readBoolean();
                return result;
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return",
                        e);
            } finally {
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * First String getter, on operation 4. The reply is an object rather than a primitive, so both
     * paths decode it differently from the int and boolean getters.
     */
    public java.lang.String getEngineDefaultLanguage()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                // There is no unboxing here: the returned Object is only cast, so a null reply
                // comes back as null instead of causing a NullPointerException.
                return ((java.lang.String) ref
                        .invoke(this, $method_getEngineDefaultLanguage_4, null, 2648582928063401783L));
            }
            // Index 4 selects "java.lang.String getEngineDefaultLanguage()".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 4, 2736287737756980677L);
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                // readObject rebuilds the reply as an object. Unlike the primitive reads, it can
                // also fail with ClassNotFoundException, which is handled separately below.
                java.lang.Object result = in.readObject();
                // The cast runs inside the inner try. A ClassCastException here is caught by
                // neither inner clause, so the finally still calls done before the outer
                // RuntimeException clause rethrows it.
                return (java.lang.String) result;
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return",
                        e);
            } catch (java.lang.ClassNotFoundException e) {
                // ClassNotFoundException is not an IOException, so it needs its own clause.
                // Without it, the exception would reach the generic handler and be wrapped as
                // UnexpectedException instead of UnmarshalException.
                throw new UnmarshalException("error unmarshalling return",
                        e);
            } finally {
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Int getter on operation 5, decoded the same way as getAdminPort.
     */
    public int getEnginePriority()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                return ((java.lang.Integer) ref
                        .invoke(this, $method_getEnginePriority_5, null, 8823848424414191370L)).intValue();
            }
            // Index 5 selects "int getEnginePriority()".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 5, 2736287737756980677L);
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                int result = in.readInt();
                return result;
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return",
                        e);
            } finally {
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * String getter on operation 6, decoded like getEngineDefaultLanguage: cast without unboxing,
     * and both read failures are mapped to UnmarshalException.
     */
    public java.lang.String getLinkedCatalog()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                return ((java.lang.String) ref
                        .invoke(this, $method_getLinkedCatalog_6, null, 7922261476445612970L));
            }
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 6, 2736287737756980677L);
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                // readObject may return null, and the cast then yields null.
                java.lang.Object result = in.readObject();
                return (java.lang.String) result;
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return",
                        e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return",
                        e);
            } finally {
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Int getter on operation 7.
     */
    public int getMaxCompletedRecordCount()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                return ((java.lang.Integer) ref
                        .invoke(this, $method_getMaxCompletedRecordCount_7, null, 2785556224477106947L)).intValue();
            }
            // Index 7 selects "int getMaxCompletedRecordCount()".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 7, 2736287737756980677L);
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                int result = in.readInt();
                return result;
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return",
                        e);
            } finally {
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Int getter on operation 8. The stream path reads the four reply bytes with readInt.
     */
    public int getPermissionAlgorithmType()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                return ((java.lang.Integer) ref
                        .invoke(this, $method_getPermissionAlgorithmType_8, null, 8236370332455238195L)).intValue();
            }
            // Index 8 selects "int getPermissionAlgorithmType()".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 8, 2736287737756980677L);
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                int result = in.readInt();
                return result;
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return",
                        e);
            } finally {
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Only long getter. The reflective path unboxes a Long, and the stream path reads eight bytes
     * at operation 9.
     */
    public long getReportResultLife()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                return ((java.lang.Long) ref
                        .invoke(this, $method_getReportResultLife_9, null, -8646378869025922172L)).longValue();
            }
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 9, 2736287737756980677L);
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                // readLong matches the long return type. Using readInt would read only half the
                // value and leave four bytes unread.
                long result = in.readLong();
                return result;
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return",
                        e);
            } finally {
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Boolean getter on operation 10.
     */
    public boolean getScheduleShouldRun()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                return ((java.lang.Boolean) ref
                        .invoke(this, $method_getScheduleShouldRun_10, null, 2439363451872559322L)).booleanValue();
            }
            // Index 10 selects "boolean getScheduleShouldRun()".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 10, 2736287737756980677L);
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                boolean result = in.readBoolean();
                return result;
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return",
                        e);
            } finally {
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Int getter on operation 11.
     */
    public int getTaskDurationCheckPeriod()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                return ((java.lang.Integer) ref
                        .invoke(this, $method_getTaskDurationCheckPeriod_11, null, 8591468210659393670L)).intValue();
            }
            // Index 11 selects "int getTaskDurationCheckPeriod()".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 11, 2736287737756980677L);
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                int result = in.readInt();
                return result;
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return",
                        e);
            } finally {
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Int getter on operation 12. Its hash literal is negative, which is valid because the hash is
     * simply a signed long.
     */
    public int getUserSessionTimeout()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                return ((java.lang.Integer) ref
                        .invoke(this, $method_getUserSessionTimeout_12, null, -683639063081256641L)).intValue();
            }
            // Index 12 selects "int getUserSessionTimeout()".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 12, 2736287737756980677L);
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                int result = in.readInt();
                return result;
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return",
                        e);
            } finally {
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Last of the get-prefixed readers, an int on operation 13.
     */
    public int getViewReportTimeout()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                return ((java.lang.Integer) ref
                        .invoke(this, $method_getViewReportTimeout_13, null, -1019023878614284239L)).intValue();
            }
            // Index 13 selects "int getViewReportTimeout()".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 13, 2736287737756980677L);
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                int result = in.readInt();
                return result;
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return",
                        e);
            } finally {
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Boolean reader on operation 14. The reflective lookup uses this exact method name, so
     * renaming the method means changing the getMethod string and operations[14] with it.
     */
    public boolean isEnableDispalyGroupPermissionUI()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                return ((java.lang.Boolean) ref
                        .invoke(this, $method_isEnableDispalyGroupPermissionUI_14, null, -8023542427887013305L)).booleanValue();
            }
            // Index 14 selects "boolean isEnableDispalyGroupPermissionUI()".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 14, 2736287737756980677L);
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                boolean result = in.readBoolean();
                return result;
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return",
                        e);
            } finally {
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Boolean reader on operation 15, with the same naming rule as the method above.
     */
    public boolean isEnableDispalyRolePermissionUI()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                return ((java.lang.Boolean) ref
                        .invoke(this, $method_isEnableDispalyRolePermissionUI_15, null, -6373340463188301052L)).booleanValue();
            }
            // Index 15 selects "boolean isEnableDispalyRolePermissionUI()".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 15, 2736287737756980677L);
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                boolean result = in.readBoolean();
                return result;
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return",
                        e);
            } finally {
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Boolean reader on operation 16.
     */
    public boolean isEnableDispalyUserPermissionUI()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                return ((java.lang.Boolean) ref
                        .invoke(this, $method_isEnableDispalyUserPermissionUI_16, null, 1069451525598906595L)).booleanValue();
            }
            // Index 16 selects "boolean isEnableDispalyUserPermissionUI()".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 16, 2736287737756980677L);
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                boolean result = in.readBoolean();
                return result;
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return",
                        e);
            } finally {
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Boolean reader on operation 17.
     */
    public boolean isEnableDynamicResource()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                return ((java.lang.Boolean) ref
                        .invoke(this, $method_isEnableDynamicResource_17, null, -3356744451743533772L)).booleanValue();
            }
            // Index 17 selects "boolean isEnableDynamicResource()".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 17, 2736287737756980677L);
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                boolean result = in.readBoolean();
                return result;
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return",
                        e);
            } finally {
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Boolean reader on operation 18.
     */
    public boolean isEnableLinkedCatalog()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                return ((java.lang.Boolean) ref
                        .invoke(this, $method_isEnableLinkedCatalog_18, null, -7073320302193771991L)).booleanValue();
            }
            // Index 18 selects "boolean isEnableLinkedCatalog()".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 18, 2736287737756980677L);
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                boolean result = in.readBoolean();
                return result;
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return",
                        e);
            } finally {
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Boolean reader on operation 19.
     */
    public boolean isEnableMultipleLogin()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                return ((java.lang.Boolean) ref
                        .invoke(this, $method_isEnableMultipleLogin_19, null, -5347849459650794293L)).booleanValue();
            }
            // Index 19 selects "boolean isEnableMultipleLogin()".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 19, 2736287737756980677L);
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                boolean result = in.readBoolean();
                return result;
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return",
                        e);
            } finally {
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Boolean reader on operation 20.
     */
    public boolean isEnableRoleBasedAuthorization()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                return ((java.lang.Boolean) ref
                        .invoke(this, $method_isEnableRoleBasedAuthorization_20, null, 6671116553302654428L)).booleanValue();
            }
            // Index 20 selects "boolean isEnableRoleBasedAuthorization()".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 20, 2736287737756980677L);
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                boolean result = in.readBoolean();
                return result;
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return",
                        e);
            } finally {
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Boolean reader on operation 21.
     */
    public boolean isEnableTaskDuration()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                return ((java.lang.Boolean) ref
                        .invoke(this, $method_isEnableTaskDuration_21, null, 1950960592752963540L)).booleanValue();
            }
            // Index 21 selects "boolean isEnableTaskDuration()".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 21, 2736287737756980677L);
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                boolean result = in.readBoolean();
                return result;
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return",
                        e);
            } finally {
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Boolean reader on operation 22.
     */
    public boolean isPromptActionQueueFull()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                return ((java.lang.Boolean) ref
                        .invoke(this, $method_isPromptActionQueueFull_22, null, 2941307817420519937L)).booleanValue();
            }
            // Index 22 selects "boolean isPromptActionQueueFull()".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 22, 2736287737756980677L);
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                boolean result = in.readBoolean();
                return result;
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return",
                        e);
            } finally {
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Boolean reader on operation 23.
     */
    public boolean isPromptTaskQueueFull()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                return ((java.lang.Boolean) ref
                        .invoke(this, $method_isPromptTaskQueueFull_23, null, 1015354003077927867L)).booleanValue();
            }
            // Index 23 selects "boolean isPromptTaskQueueFull()".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 23, 2736287737756980677L);
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                boolean result = in.readBoolean();
                return result;
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return",
                        e);
            } finally {
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Last value reader, a boolean on operation 24. Index 24 is the highest index among the
     * argument-free readers.
     */
    public boolean isShowNameWithPostfix()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                return ((java.lang.Boolean) ref
                        .invoke(this, $method_isShowNameWithPostfix_24, null, -1384330184616851283L)).booleanValue();
            }
            // Index 24 selects "boolean isShowNameWithPostfix()".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 24, 2736287737756980677L);
            ref.invoke(call);
            try {
                java.io.ObjectInput in = call.getInputStream();
                boolean result = in.readBoolean();
                return result;
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return",
                        e);
            } finally {
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Takes nothing and returns nothing. The reflective path passes a null argument array and
     * ignores what invoke returns; the stream path opens operation 25, sends it and releases it
     * without using either stream.
     */
    public void loadProperties()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                // The result of invoke is discarded because the remote method returns void.
                ref.invoke(this, $method_loadProperties_25, null, 7887014759480703456L);
                return;
            }
            // Index 25 selects "void loadProperties()".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 25, 2736287737756980677L);
            ref.invoke(call);
            // Released right after the reply arrives. With nothing to read there is no inner try,
            // so done is called directly.
            ref.done(call);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * First setter, on operation 26. The int argument travels boxed on the reflective path and as
     * four raw bytes on the stream path.
     */
    public void setAdminPort(int value)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                // The argument array lists parameters in declaration order. With one int parameter
                // it holds a single boxed Integer.
                ref.invoke(this, $method_setAdminPort_26, new java.lang.Object[]{
                        new java.lang.Integer(value)}, 1542205985072679817L);
                return;
            }
            // Index 26 selects "void setAdminPort(int)".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 26, 2736287737756980677L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                // Arguments are written before invoke(call) sends the call. writeInt sends the
                // four bytes of value high byte first, so 8080 goes out as 00 00 1F 90.
                out.writeInt(value);
            } catch (java.io.IOException e) {
                // An IOException while writing becomes MarshalException, which the outer
                // RemoteException clause rethrows as is. invoke(call) is never reached in that
                // case.
                throw new MarshalException("error marshalling arguments",
                        e);
            }
            ref.invoke(call);
            // Releases the call once the remote method has returned. A void setter reads nothing
            // from the reply.
            ref.done(call);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Boolean setter on operation 27.
     */
    public void setConnectionKeepAlive(boolean value)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                // Boolean.TRUE or Boolean.FALSE is picked instead of allocating a new Boolean.
                // Either way the remote side receives the boxed value.
                ref.invoke(this, $method_setConnectionKeepAlive_27, new java.lang.Object[]{
                        value ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE}, -3274752890150502764L);
                return;
            }
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 27, 2736287737756980677L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                // writeBoolean sends a single byte: 1 for true, 0 for false.
                out.writeBoolean(value);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments",
                        e);
            }
            ref.invoke(call);
            ref.done(call);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Boolean setter on operation 28. Its method name uses Display, while the matching reader at
     * index 14 has its own name, so each stub keeps its own Method field.
     */
    public void setEnableDisplayGroupPermissionUI(boolean value)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_setEnableDisplayGroupPermissionUI_28, new java.lang.Object[]{
                        value ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE}, 243183324567548437L);
                return;
            }
            // Index 28 selects "void setEnableDisplayGroupPermissionUI(boolean)".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 28, 2736287737756980677L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeBoolean(value);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments",
                        e);
            }
            ref.invoke(call);
            ref.done(call);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Boolean setter on operation 29.
     */
    public void setEnableDisplayRolePermissionUI(boolean value)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_setEnableDisplayRolePermissionUI_29, new java.lang.Object[]{
                        value ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE}, 6483761643712508035L);
                return;
            }
            // Index 29 selects "void setEnableDisplayRolePermissionUI(boolean)".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 29, 2736287737756980677L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeBoolean(value);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments",
                        e);
            }
            ref.invoke(call);
            ref.done(call);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Boolean setter on operation 30.
     */
    public void setEnableDisplayUserPermissionUI(boolean value)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_setEnableDisplayUserPermissionUI_30, new java.lang.Object[]{
                        value ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE}, -269469987075627558L);
                return;
            }
            // Index 30 selects "void setEnableDisplayUserPermissionUI(boolean)".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 30, 2736287737756980677L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeBoolean(value);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments",
                        e);
            }
            ref.invoke(call);
            ref.done(call);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Boolean setter on operation 31.
     */
    public void setEnableDynamicResource(boolean value)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_setEnableDynamicResource_31, new java.lang.Object[]{
                        value ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE}, 8220922420678190343L);
                return;
            }
            // Index 31 selects "void setEnableDynamicResource(boolean)".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 31, 2736287737756980677L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeBoolean(value);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments",
                        e);
            }
            ref.invoke(call);
            ref.done(call);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Boolean setter on operation 32.
     */
    public void setEnableLinkedCatalog(boolean value)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_setEnableLinkedCatalog_32, new java.lang.Object[]{
                        value ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE}, -2878738862713667502L);
                return;
            }
            // Index 32 selects "void setEnableLinkedCatalog(boolean)".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 32, 2736287737756980677L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeBoolean(value);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments",
                        e);
            }
            ref.invoke(call);
            ref.done(call);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Boolean setter on operation 33.
     */
    public void setEnableMultipleLogin(boolean value)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_setEnableMultipleLogin_33, new java.lang.Object[]{
                        value ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE}, -8012539039732093668L);
                return;
            }
            // Index 33 selects "void setEnableMultipleLogin(boolean)".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 33, 2736287737756980677L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeBoolean(value);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments",
                        e);
            }
            ref.invoke(call);
            ref.done(call);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Boolean setter on operation 34. In the table it sits after the other setEnable entries,
     * because the table is ordered by full name rather than paired with its reader at index 2.
     */
    public void setEnablePublishTempToVersion(boolean value)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_setEnablePublishTempToVersion_34, new java.lang.Object[]{
                        value ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE}, 2371593970384219385L);
                return;
            }
            // Index 34 selects "void setEnablePublishTempToVersion(boolean)".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 34, 2736287737756980677L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeBoolean(value);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments",
                        e);
            }
            ref.invoke(call);
            ref.done(call);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Boolean setter on operation 35.
     */
    public void setEnableRoleBasedAuthorization(boolean value)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_setEnableRoleBasedAuthorization_35, new java.lang.Object[]{
                        value ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE}, 3010361990342143907L);
                return;
            }
            // Index 35 selects "void setEnableRoleBasedAuthorization(boolean)".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 35, 2736287737756980677L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeBoolean(value);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments",
                        e);
            }
            ref.invoke(call);
            ref.done(call);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Boolean setter on operation 36.
     */
    public void setEnableSecurityCheck(boolean value)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_setEnableSecurityCheck_36, new java.lang.Object[]{
                        value ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE}, -7892342951851790483L);
                return;
            }
            // Index 36 selects "void setEnableSecurityCheck(boolean)".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 36, 2736287737756980677L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeBoolean(value);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments",
                        e);
            }
            ref.invoke(call);
            ref.done(call);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Boolean setter on operation 37.
     */
    public void setEnableTaskDuration(boolean value)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_setEnableTaskDuration_37, new java.lang.Object[]{
                        value ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE}, -353574818723479582L);
                return;
            }
            // Index 37 selects "void setEnableTaskDuration(boolean)".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 37, 2736287737756980677L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeBoolean(value);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments",
                        e);
            }
            ref.invoke(call);
            ref.done(call);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * First String setter, on operation 38. The value is sent as an object instead of fixed-width
     * bytes.
     */
    public void setEngineDefaultLanguage(java.lang.String value)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                // The String goes into the argument array as is, with no boxing, and a null value
                // is placed in the array unchanged.
                ref.invoke(this, $method_setEngineDefaultLanguage_38, new java.lang.Object[]{
                        value}, 7664448613890027671L);
                return;
            }
            // Index 38 selects "void setEngineDefaultLanguage(java.lang.String)".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 38, 2736287737756980677L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                // writeObject serializes the String as an object, unlike the fixed-width writes of
                // the primitive setters.
                out.writeObject(value);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments",
                        e);
            }
            ref.invoke(call);
            ref.done(call);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Int setter on operation 39.
     */
    public void setEnginePriority(int value)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_setEnginePriority_39, new java.lang.Object[]{
                        new java.lang.Integer(value)}, 560232269168465699L);
                return;
            }
            // Index 39 selects "void setEnginePriority(int)".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 39, 2736287737756980677L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeInt(value);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments",
                        e);
            }
            ref.invoke(call);
            ref.done(call);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * String setter on operation 40, marshalled like setEngineDefaultLanguage.
     */
    public void setLinkedCatalog(java.lang.String value)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_setLinkedCatalog_40, new java.lang.Object[]{
                        value}, -1734533249774675361L);
                return;
            }
            // Index 40 selects "void setLinkedCatalog(java.lang.String)".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 40, 2736287737756980677L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeObject(value);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments",
                        e);
            }
            ref.invoke(call);
            ref.done(call);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Int setter on operation 41.
     */
    public void setMaxCompletedRecordCount(int value)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_setMaxCompletedRecordCount_41, new java.lang.Object[]{
                        new java.lang.Integer(value)}, 3290079013357798235L);
                return;
            }
            // Index 41 selects "void setMaxCompletedRecordCount(int)".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 41, 2736287737756980677L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeInt(value);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments",
                        e);
            }
            ref.invoke(call);
            ref.done(call);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Int setter on operation 42.
     */
    public void setPermissionAlgorithmType(int value)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_setPermissionAlgorithmType_42, new java.lang.Object[]{
                        new java.lang.Integer(value)}, -7006118365609878432L);
                return;
            }
            // Index 42 selects "void setPermissionAlgorithmType(int)".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 42, 2736287737756980677L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeInt(value);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments",
                        e);
            }
            ref.invoke(call);
            ref.done(call);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Boolean setter on operation 43.
     */
    public void setPromptActionQueueFull(boolean value)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_setPromptActionQueueFull_43, new java.lang.Object[]{
                        value ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE}, 4892694482994205013L);
                return;
            }
            // Index 43 selects "void setPromptActionQueueFull(boolean)".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 43, 2736287737756980677L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeBoolean(value);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments",
                        e);
            }
            ref.invoke(call);
            ref.done(call);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Boolean setter on operation 44.
     */
    public void setPromptTaskQueueFull(boolean value)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_setPromptTaskQueueFull_44, new java.lang.Object[]{
                        value ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE}, 4803864322510799443L);
                return;
            }
            // Index 44 selects "void setPromptTaskQueueFull(boolean)".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 44, 2736287737756980677L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeBoolean(value);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments",
                        e);
            }
            ref.invoke(call);
            ref.done(call);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Only long setter, on operation 45.
     */
    public void setReportResultLife(long value)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                // Boxed as a Long, so the full 64-bit value reaches the remote side on the
                // reflective path.
                ref.invoke(this, $method_setReportResultLife_45, new java.lang.Object[]{
                        new java.lang.Long(value)}, 1624235876947685583L);
                return;
            }
            // Index 45 selects "void setReportResultLife(long)", the only entry with a long
            // parameter.
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 45, 2736287737756980677L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                // writeLong sends eight bytes, high byte first, so 1 goes out as seven zero bytes
                // followed by 01.
                out.writeLong(value);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments",
                        e);
            }
            ref.invoke(call);
            ref.done(call);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Boolean setter on operation 46.
     */
    public void setScheduleShouldRun(boolean value)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_setScheduleShouldRun_46, new java.lang.Object[]{
                        value ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE}, -6221789786688849221L);
                return;
            }
            // Index 46 selects "void setScheduleShouldRun(boolean)".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 46, 2736287737756980677L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeBoolean(value);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments",
                        e);
            }
            ref.invoke(call);
            ref.done(call);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Boolean setter on operation 47.
     */
    public void setShowNameWithPostfix(boolean value)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_setShowNameWithPostfix_47, new java.lang.Object[]{
                        value ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE}, 5273273931266072221L);
                return;
            }
            // Index 47 selects "void setShowNameWithPostfix(boolean)".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 47, 2736287737756980677L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeBoolean(value);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments",
                        e);
            }
            ref.invoke(call);
            ref.done(call);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Int setter on operation 48.
     */
    public void setTaskDurationCheckPeriod(int value)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_setTaskDurationCheckPeriod_48, new java.lang.Object[]{
                        new java.lang.Integer(value)}, -6670634491118642515L);
                return;
            }
            // Index 48 selects "void setTaskDurationCheckPeriod(int)".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 48, 2736287737756980677L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeInt(value);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments",
                        e);
            }
            ref.invoke(call);
            ref.done(call);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Int setter on operation 49.
     */
    public void setUserSessionTimeout(int value)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_setUserSessionTimeout_49, new java.lang.Object[]{
                        new java.lang.Integer(value)}, -2557826971505401794L);
                return;
            }
            // Index 49 selects "void setUserSessionTimeout(int)".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 49, 2736287737756980677L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                out.writeInt(value);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments",
                        e);
            }
            ref.invoke(call);
            ref.done(call);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Last operation. The table has 51 entries, so 50 is the highest valid index, and a new method
     * added after it would take 51 only if it also sorts last by name.
     */
    public void setViewReportTimeout(int value)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_setViewReportTimeout_50, new java.lang.Object[]{
                        new java.lang.Integer(value)}, 5291510583450838342L);
                return;
            }
            // Index 50 selects "void setViewReportTimeout(int)".
            java.rmi.server.RemoteCall call = ref.newCall(this, operations, 50, 2736287737756980677L);
            try {
                java.io.ObjectOutput out = call.getOutputStream();
                // writeInt sends four bytes high byte first, so 30 goes out as 00 00 00 1E.
                out.writeInt(value);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments",
                        e);
            }
            ref.invoke(call);
            ref.done(call);
            return;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }
}
