/*
 * Receives remote calls for a cluster-configuration object and turns each into a local method call
 * on it. dispatch first works out which of the 42 operations is meant: from the method hash when
 * opnum is negative, or from opnum itself after the interface hash is checked. It then reads that
 * operation's single argument, if any, releases the input stream, invokes the matching method on
 * the target and writes any result through getResultStream(true). The position of each entry in
 * operations is the opnum the switch serves, so the hash chain, the array and the switch cases
 * must stay aligned. readString narrows what the stream may deserialize while a String argument is
 * read, and getOperations hands out a copy of the operation table.
 */
package jet.server.jrserver.rmi.admin.cfg;

/**
 * RMI skeleton that dispatches incoming calls to a {@link JRRemoteConfigurationCluster}.
 * Arguments are read in declaration order and the result is marshalled back.
 */
public final class JRRemoteConfigurationCluster_Skel implements java.rmi.server.Skeleton
{
    /**
     * array of RMI operations that mirror interface remote methods.
     * must be in same order as interface RMI operations.
     */
    private static final java.rmi.server.Operation[] operations = {
        new java.rmi.server.Operation("java.lang.String getClusterAdminHost()"),
        new java.rmi.server.Operation("java.lang.String getClusterAdminRMIPort()"),
        new java.rmi.server.Operation("int getClusterMemeberID()"),
        new java.rmi.server.Operation("java.lang.String getClusterName()"),
        new java.rmi.server.Operation("java.lang.String getClusterResourceRoot()"),
        new java.rmi.server.Operation("int getClusterSchedulerLeaseActiveCount()"),
        new java.rmi.server.Operation("long getClusterSchedulerLeaseValidTime()"),
        new java.rmi.server.Operation("long getClusterShedulerLeaseCheckInterval()"),
        new java.rmi.server.Operation("int getClusterStorageCrdResultCopies()"),
        new java.rmi.server.Operation("int getClusterStorageHistoryCopies()"),
        new java.rmi.server.Operation("int getClusterStorageRealmCopies()"),
        new java.rmi.server.Operation("java.lang.String getShareHistoryDirectory()"),
        new java.rmi.server.Operation("int getShareMemoryNodeNumber()"),
        new java.rmi.server.Operation("java.lang.String getSharePropertyDirectory()"),
        new java.rmi.server.Operation("java.lang.String getShareRealmDirectory()"),
        new java.rmi.server.Operation("java.lang.String getShareTempDirectory()"),
        new java.rmi.server.Operation("boolean hasClusterLicense()"),
        new java.rmi.server.Operation("boolean isClusterAdminServer()"),
        new java.rmi.server.Operation("boolean isClusterBackupServer()"),
        new java.rmi.server.Operation("boolean isClusterEnabled()"),
        new java.rmi.server.Operation("boolean isClusterSchedulerLeaseEnabled()"),
        new java.rmi.server.Operation("void loadProperties()"),
        new java.rmi.server.Operation("void setClusterAdminHost(java.lang.String)"),
        new java.rmi.server.Operation("void setClusterAdminRMIPort(java.lang.String)"),
        new java.rmi.server.Operation("void setClusterAdminServer(boolean)"),
        new java.rmi.server.Operation("void setClusterBackupServer(boolean)"),
        new java.rmi.server.Operation("boolean setClusterEnabled(boolean)"),
        new java.rmi.server.Operation("void setClusterMemberID(int)"),
        new java.rmi.server.Operation("void setClusterName(java.lang.String)"),
        new java.rmi.server.Operation("void setClusterResourceRoot(java.lang.String)"),
        new java.rmi.server.Operation("void setClusterSchedulerLeaseActiveCount(int)"),
        new java.rmi.server.Operation("void setClusterSchedulerLeaseCheckInterval(long)"),
        new java.rmi.server.Operation("void setClusterSchedulerLeaseEnabled(boolean)"),
        new java.rmi.server.Operation("void setClusterSchedulerLeaseValidTime(long)"),
        new java.rmi.server.Operation("void setClusterStorageCrdResultCopies(int)"),
        new java.rmi.server.Operation("void setClusterStorageHistoryCopies(int)"),
        new java.rmi.server.Operation("void setClusterStorageRealmCopies(int)"),
        new java.rmi.server.Operation("void setShareHistoryDirectory(java.lang.String)"),
        new java.rmi.server.Operation("void setShareMemoryNodeNumber(int)"),
        new java.rmi.server.Operation("void setSharePropertyDirectory(java.lang.String)"),
        new java.rmi.server.Operation("void setShareRealmDirectory(java.lang.String)"),
        new java.rmi.server.Operation("void setShareTempDirectory(java.lang.String)"),
    };

    /** interface hash */
    private static final long interfaceHash = 5568172216408031938L;

    /**
     * Entry point the RMI runtime calls once per incoming call. The sign of opnum decides how hash
     * is read: as a per-method hash when opnum is negative, or as the whole interface's hash
     * otherwise. Every case keeps the same order: read arguments, release the input stream, call
     * the server, then open the result stream. A read failure becomes UnmarshalException and a
     * write failure becomes MarshalException. Anything the server method throws propagates out of
     * dispatch unchanged, because no case catches around the server call.
     */
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call,
                         int opnum, long hash)
        throws java.lang.Exception
    {
        // a negative opnum means the method is identified by its hash (stub protocol 1.2)
        if (opnum < 0) {
            // Each hash constant identifies one method signature and is translated to that
            // method's index in operations. This first one yields opnum 0, which the switch serves
            // with getClusterAdminHost. Adding, removing or reordering an interface method means
            // changing this chain, the array and the switch together, or calls land on the wrong
            // method.
            if (hash == -7810878213819931570L) {
                opnum = 0;
            } else if (hash == -8663694491905495365L) {
                opnum = 1;
            } else if (hash == 8628328785746685496L) {
                opnum = 2;
            } else if (hash == 1610120848682855755L) {
                opnum = 3;
            } else if (hash == 786486776948988475L) {
                opnum = 4;
            } else if (hash == 3533335568923310741L) {
                opnum = 5;
            } else if (hash == 5397401618148574840L) {
                opnum = 6;
            } else if (hash == 73597532864394485L) {
                opnum = 7;
            } else if (hash == 6316055569276154976L) {
                opnum = 8;
            } else if (hash == 1915738231915512196L) {
                opnum = 9;
            } else if (hash == 7884436113072155133L) {
                opnum = 10;
            } else if (hash == 3863493202381386603L) {
                opnum = 11;
            } else if (hash == -7571813136767429136L) {
                opnum = 12;
            } else if (hash == -1575572874206918473L) {
                opnum = 13;
            } else if (hash == 7772071747961245083L) {
                opnum = 14;
            } else if (hash == 5452386205604926400L) {
                opnum = 15;
            } else if (hash == -840206695550100129L) {
                opnum = 16;
            } else if (hash == -7149633428166548255L) {
                opnum = 17;
            } else if (hash == 180093209833133361L) {
                opnum = 18;
            } else if (hash == 8233679891536119427L) {
                opnum = 19;
            } else if (hash == 4221409252904572922L) {
                opnum = 20;
            } else if (hash == 7887014759480703456L) {
                // Opnum 21 is loadProperties, the only operation with neither an argument nor a
                // result; every later index is a setter that reads one argument.
                opnum = 21;
            } else if (hash == -8964982865460945723L) {
                opnum = 22;
            } else if (hash == -6870120370616736134L) {
                opnum = 23;
            } else if (hash == 2987548700119886647L) {
                opnum = 24;
            } else if (hash == 2715243108286615975L) {
                opnum = 25;
            } else if (hash == 8743770760402776812L) {
                // Opnum 26 is setClusterEnabled, the one setter whose case writes a boolean result
                // back, as its entry in operations declares.
                opnum = 26;
            } else if (hash == -300032084473905042L) {
                opnum = 27;
            } else if (hash == 8600804578646495472L) {
                opnum = 28;
            } else if (hash == -2631818493008576183L) {
                opnum = 29;
            } else if (hash == 8482637611926050475L) {
                opnum = 30;
            } else if (hash == -1071538405457726374L) {
                opnum = 31;
            } else if (hash == 1697926170196977935L) {
                opnum = 32;
            } else if (hash == 7966969791701318792L) {
                opnum = 33;
            } else if (hash == -4862809544678337301L) {
                opnum = 34;
            } else if (hash == -4129683664657474212L) {
                opnum = 35;
            } else if (hash == 6379032428731532563L) {
                opnum = 36;
            } else if (hash == 4823732498656534743L) {
                opnum = 37;
            } else if (hash == -3590525726035971222L) {
                opnum = 38;
            } else if (hash == 4398480569536221570L) {
                opnum = 39;
            } else if (hash == 3285517888430155996L) {
                opnum = 40;
            } else if (hash == 2965225469183325412L) {
                // The last constant maps to 41, the highest index in operations, so the chain
                // covers exactly the 42 entries 0..41.
                opnum = 41;
            } else {
                // A hash that matches none of the 42 constants means the caller's stub was built
                // for a different method set. The call is refused before obj is cast and before
                // any argument is read, and the input stream is left as the runtime gave it.
                throw new java.rmi.UnmarshalException("invalid method hash");
            }
        }
        else {
            // With a non-negative opnum (stub protocol 1.1), the caller sends the hash of the
            // whole interface instead of one per method. If it differs, the same opnum could name
            // a different method on each side, so the call is rejected rather than dispatched by
            // position.
            if (hash != interfaceHash)
                throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
        }
        // The cast happens only after opnum is settled. A target of any other type throws
        // ClassCastException here, outside every marshalling handler, so it reaches the runtime
        // unwrapped.
        JRRemoteConfigurationCluster server = (JRRemoteConfigurationCluster) obj;
        // A hash-resolved opnum is always in 0..41. A non-negative opnum is used exactly as the
        // caller sent it, so a value of 42 or more, even with a matching interface hash, reaches
        // default.
        switch (opnum) {
            case 0: {
                // String getClusterAdminHost()
                call.releaseInputStream();
                // Getters take no arguments, so the input stream is released before anything is
                // read and the server is called directly. The String it returns, null included, is
                // sent with writeObject.
                java.lang.String $result = server.getClusterAdminHost();
                // getResultStream(true) announces a normal return. It is obtained only after the
                // server call, so if the getter throws, control never gets here and no
                // normal-return header is written.
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException wioe) {
                    // The cause is kept on the MarshalException. By this point the server method
                    // has already run, so whatever it did stands even though the caller sees a
                    // failure.
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 1: {
                // String getClusterAdminRMIPort()
                call.releaseInputStream();
                // The port is returned as a String, so it travels as a serialized object and may
                // be null, unlike the int values in other cases.
                java.lang.String $result = server.getClusterAdminRMIPort();
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException wioe) {
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 2: {
                // int getClusterMemeberID()
                call.releaseInputStream();
                // The int result is written with writeInt as four raw bytes with no object header,
                // so the caller can never receive null for it.
                int $result = server.getClusterMemeberID();
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                    // Only the value itself is written. The caller's stub must read it back with
                    // readInt, matching the int in operation entry 2.
                    out.writeInt($result);
                } catch (java.io.IOException wioe) {
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 3: {
                // String getClusterName()
                call.releaseInputStream();
                // Same shape as case 0: nothing to read, one String written with writeObject.
                java.lang.String $result = server.getClusterName();
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException wioe) {
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 4: {
                // String getClusterResourceRoot()
                call.releaseInputStream();
                // A null resource root from the server is sent as a null reference and arrives at
                // the caller as null.
                java.lang.String $result = server.getClusterResourceRoot();
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException wioe) {
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 5: {
                // int getClusterSchedulerLeaseActiveCount()
                call.releaseInputStream();
                // The count goes out as a plain int. A negative value is passed through unchanged,
                // because nothing here checks ranges.
                int $result = server.getClusterSchedulerLeaseActiveCount();
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                    out.writeInt($result);
                } catch (java.io.IOException wioe) {
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 6: {
                // long getClusterSchedulerLeaseValidTime()
                call.releaseInputStream();
                // long results are written with writeLong as eight bytes. Reading them with a
                // narrower call on the other side would misalign every following value in the
                // stream.
                long $result = server.getClusterSchedulerLeaseValidTime();
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                    out.writeLong($result);
                } catch (java.io.IOException wioe) {
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 7: {
                // long getClusterShedulerLeaseCheckInterval()
                call.releaseInputStream();
                // The value comes back from the server untouched. This case only chooses writeLong
                // for the long return type declared in operation entry 7.
                long $result = server.getClusterShedulerLeaseCheckInterval();
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                    out.writeLong($result);
                } catch (java.io.IOException wioe) {
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 8: {
                // int getClusterStorageCrdResultCopies()
                call.releaseInputStream();
                // Cases 8, 9 and 10 are identical apart from the getter they call, and each writes
                // one int.
                int $result = server.getClusterStorageCrdResultCopies();
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                    out.writeInt($result);
                } catch (java.io.IOException wioe) {
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 9: {
                // int getClusterStorageHistoryCopies()
                call.releaseInputStream();
                // Writes the history copy count the server reports, again as four bytes via
                // writeInt.
                int $result = server.getClusterStorageHistoryCopies();
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                    out.writeInt($result);
                } catch (java.io.IOException wioe) {
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 10: {
                // int getClusterStorageRealmCopies()
                call.releaseInputStream();
                // Last of the three storage-copy getters. All of them release the input before
                // calling the server, since there is nothing to read.
                int $result = server.getClusterStorageRealmCopies();
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                    out.writeInt($result);
                } catch (java.io.IOException wioe) {
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 11: {
                // String getShareHistoryDirectory()
                call.releaseInputStream();
                // A String directory path is returned. It is written as an object, so an empty
                // string and null stay distinct for the caller.
                java.lang.String $result = server.getShareHistoryDirectory();
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException wioe) {
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 12: {
                // int getShareMemoryNodeNumber()
                call.releaseInputStream();
                // An int getter placed among the String directory getters. The write call follows
                // the declared return type, not the neighbouring cases.
                int $result = server.getShareMemoryNodeNumber();
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                    out.writeInt($result);
                } catch (java.io.IOException wioe) {
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 13: {
                // String getSharePropertyDirectory()
                call.releaseInputStream();
                // Mirrors case 11 for the property directory: no argument, one String result.
                java.lang.String $result = server.getSharePropertyDirectory();
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException wioe) {
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 14: {
                // String getShareRealmDirectory()
                call.releaseInputStream();
                // Returns the realm directory String. As in every getter, a failure to open or
                // write the result stream surfaces as MarshalException.
                java.lang.String $result = server.getShareRealmDirectory();
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException wioe) {
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 15: {
                // String getShareTempDirectory()
                call.releaseInputStream();
                // Final String getter, the counterpart of the setter at opnum 41.
                java.lang.String $result = server.getShareTempDirectory();
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException wioe) {
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 16: {
                // boolean hasClusterLicense()
                call.releaseInputStream();
                // boolean results use writeBoolean, a single byte on the stream.
                boolean $result = server.hasClusterLicense();
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                    out.writeBoolean($result);
                } catch (java.io.IOException wioe) {
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 17: {
                // boolean isClusterAdminServer()
                call.releaseInputStream();
                // Same pattern as case 16. The value reflects whatever the server holds at the
                // moment of the call.
                boolean $result = server.isClusterAdminServer();
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                    out.writeBoolean($result);
                } catch (java.io.IOException wioe) {
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 18: {
                // boolean isClusterBackupServer()
                call.releaseInputStream();
                // Reports the backup-server flag. Case 25 is the setter that changes it.
                boolean $result = server.isClusterBackupServer();
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                    out.writeBoolean($result);
                } catch (java.io.IOException wioe) {
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 19: {
                // boolean isClusterEnabled()
                call.releaseInputStream();
                // Reports the enabled flag. Changing it goes through case 26, which also returns a
                // boolean.
                boolean $result = server.isClusterEnabled();
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                    out.writeBoolean($result);
                } catch (java.io.IOException wioe) {
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 20: {
                // boolean isClusterSchedulerLeaseEnabled()
                call.releaseInputStream();
                // Last boolean getter. Cases 16 to 20 differ only in the method they call.
                boolean $result = server.isClusterSchedulerLeaseEnabled();
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                    out.writeBoolean($result);
                } catch (java.io.IOException wioe) {
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 21: {
                // void loadProperties()
                call.releaseInputStream();
                // The server method runs with no arguments after the input is released. Whatever
                // it loads takes effect even if the reply below then fails to be written.
                server.loadProperties();
                try {
                    // out is never used. Asking for the result stream is what tells the caller the
                    // void call completed normally, and nothing is written after it.
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                } catch (java.io.IOException wioe) {
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 22: {
                // void setClusterAdminHost(String)
                java.lang.String $param_String_0;
                // String parameters go through readString, which can throw ClassNotFoundException
                // as well as IOException, so String cases carry two catch clauses while primitive
                // cases carry one.
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    $param_String_0 = readString(in);
                } catch (java.io.IOException iOException) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", iOException);
                } catch (java.lang.ClassNotFoundException cNFException) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", cNFException);
                } finally {
                    // finally frees the input stream whether the read succeeded or threw, before
                    // either the server call or the UnmarshalException leaves this case.
                    call.releaseInputStream();
                }
                // Runs only after the argument is fully read and the stream released. A null
                // String sent by the caller reaches the setter as null, since nothing here checks
                // it.
                server.setClusterAdminHost($param_String_0);
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                } catch (java.io.IOException wioe) {
                    // A void setter still needs the result stream. Writing its header can fail
                    // after the setter has already applied the new value.
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 23: {
                // void setClusterAdminRMIPort(String)
                java.lang.String $param_String_0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    // The port argument is read as a String object, matching the String getter in
                    // case 1, not as an int.
                    $param_String_0 = readString(in);
                } catch (java.io.IOException iOException) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", iOException);
                } catch (java.lang.ClassNotFoundException cNFException) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", cNFException);
                } finally {
                    call.releaseInputStream();
                }
                // The setter receives the exact String the caller sent. Any parsing or validation
                // of the port is left to the server.
                server.setClusterAdminRMIPort($param_String_0);
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                } catch (java.io.IOException wioe) {
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 24: {
                // void setClusterAdminServer(boolean)
                boolean $param_boolean_0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    // Primitive arguments are read straight from the stream without looking up any
                    // class, so only IOException can occur and no input filter is involved.
                    $param_boolean_0 = in.readBoolean();
                } catch (java.io.IOException iOException) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", iOException);
                } finally {
                    call.releaseInputStream();
                }
                // Applies the flag once the stream is released, then returns with an empty normal
                // result like every void setter.
                server.setClusterAdminServer($param_boolean_0);
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                } catch (java.io.IOException wioe) {
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 25: {
                // void setClusterBackupServer(boolean)
                boolean $param_boolean_0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    // Same boolean read as case 24. A truncated stream raises EOFException, an
                    // IOException, which becomes UnmarshalException.
                    $param_boolean_0 = in.readBoolean();
                } catch (java.io.IOException iOException) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", iOException);
                } finally {
                    call.releaseInputStream();
                }
                server.setClusterBackupServer($param_boolean_0);
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                } catch (java.io.IOException wioe) {
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 26: {
                // boolean setClusterEnabled(boolean)
                boolean $param_boolean_0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    // Reads the requested enabled state as one byte.
                    $param_boolean_0 = in.readBoolean();
                } catch (java.io.IOException iOException) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", iOException);
                } finally {
                    call.releaseInputStream();
                }
                // Unlike the other setters, setClusterEnabled returns a boolean, kept in $result
                // for the reply.
                boolean $result = server.setClusterEnabled($param_boolean_0);
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                    // The returned boolean is written back, so this setter's reply carries one
                    // byte while the other setters' replies carry none.
                    out.writeBoolean($result);
                } catch (java.io.IOException wioe) {
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 27: {
                // void setClusterMemberID(int)
                int $param_int_0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    // readInt consumes exactly four bytes. If the caller sent fewer, EOFException
                    // ends the read and the setter is never invoked.
                    $param_int_0 = in.readInt();
                } catch (java.io.IOException iOException) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", iOException);
                } finally {
                    call.releaseInputStream();
                }
                // The member ID is passed through as read. Zero, negative or duplicate IDs are not
                // checked here.
                server.setClusterMemberID($param_int_0);
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                } catch (java.io.IOException wioe) {
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 28: {
                // void setClusterName(String)
                java.lang.String $param_String_0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    // Cluster name as a String through readString, so a stream that tries to
                    // deserialize any class fails with an IOException.
                    $param_String_0 = readString(in);
                } catch (java.io.IOException iOException) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", iOException);
                } catch (java.lang.ClassNotFoundException cNFException) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", cNFException);
                } finally {
                    call.releaseInputStream();
                }
                // The new name is handed over after the input is released. A failure in the setter
                // propagates out of dispatch unwrapped.
                server.setClusterName($param_String_0);
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                } catch (java.io.IOException wioe) {
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 29: {
                // void setClusterResourceRoot(String)
                java.lang.String $param_String_0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    // Resource root path read as a String. Null is accepted because readString
                    // casts the result without checking it.
                    $param_String_0 = readString(in);
                } catch (java.io.IOException iOException) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", iOException);
                } catch (java.lang.ClassNotFoundException cNFException) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", cNFException);
                } finally {
                    call.releaseInputStream();
                }
                server.setClusterResourceRoot($param_String_0);
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                } catch (java.io.IOException wioe) {
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 30: {
                // void setClusterSchedulerLeaseActiveCount(int)
                int $param_int_0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    // Active count as four bytes. Because the caller's value arrives as a
                    // primitive, it is never null.
                    $param_int_0 = in.readInt();
                } catch (java.io.IOException iOException) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", iOException);
                } finally {
                    call.releaseInputStream();
                }
                server.setClusterSchedulerLeaseActiveCount($param_int_0);
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                } catch (java.io.IOException wioe) {
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 31: {
                // void setClusterSchedulerLeaseCheckInterval(long)
                long $param_long_0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    // readLong consumes eight bytes for the check interval, matching the long in
                    // operation entry 31.
                    $param_long_0 = in.readLong();
                } catch (java.io.IOException iOException) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", iOException);
                } finally {
                    call.releaseInputStream();
                }
                // Passes the interval on unchanged. The unit and any bounds are whatever the
                // server method applies.
                server.setClusterSchedulerLeaseCheckInterval($param_long_0);
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                } catch (java.io.IOException wioe) {
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 32: {
                // void setClusterSchedulerLeaseEnabled(boolean)
                boolean $param_boolean_0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    // Enabled flag for the scheduler lease, read as one byte.
                    $param_boolean_0 = in.readBoolean();
                } catch (java.io.IOException iOException) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", iOException);
                } finally {
                    call.releaseInputStream();
                }
                server.setClusterSchedulerLeaseEnabled($param_boolean_0);
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                } catch (java.io.IOException wioe) {
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 33: {
                // void setClusterSchedulerLeaseValidTime(long)
                long $param_long_0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    // Valid time as a long. Like every argument read, it must be fully consumed
                    // before the input stream is released in finally.
                    $param_long_0 = in.readLong();
                } catch (java.io.IOException iOException) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", iOException);
                } finally {
                    call.releaseInputStream();
                }
                server.setClusterSchedulerLeaseValidTime($param_long_0);
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                } catch (java.io.IOException wioe) {
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 34: {
                // void setClusterStorageCrdResultCopies(int)
                int $param_int_0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    // Cases 34, 35 and 36 read one int each and differ only in the setter they
                    // call.
                    $param_int_0 = in.readInt();
                } catch (java.io.IOException iOException) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", iOException);
                } finally {
                    call.releaseInputStream();
                }
                server.setClusterStorageCrdResultCopies($param_int_0);
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                } catch (java.io.IOException wioe) {
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 35: {
                // void setClusterStorageHistoryCopies(int)
                int $param_int_0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    // History copy count, read with readInt.
                    $param_int_0 = in.readInt();
                } catch (java.io.IOException iOException) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", iOException);
                } finally {
                    call.releaseInputStream();
                }
                server.setClusterStorageHistoryCopies($param_int_0);
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                } catch (java.io.IOException wioe) {
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 36: {
                // void setClusterStorageRealmCopies(int)
                int $param_int_0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    // Realm copy count, read with readInt. No check relates it to the other copy
                    // counts.
                    $param_int_0 = in.readInt();
                } catch (java.io.IOException iOException) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", iOException);
                } finally {
                    call.releaseInputStream();
                }
                server.setClusterStorageRealmCopies($param_int_0);
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                } catch (java.io.IOException wioe) {
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 37: {
                // void setShareHistoryDirectory(String)
                java.lang.String $param_String_0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    // History directory path, read through readString with the class-rejecting
                    // filter in place.
                    $param_String_0 = readString(in);
                } catch (java.io.IOException iOException) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", iOException);
                } catch (java.lang.ClassNotFoundException cNFException) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", cNFException);
                } finally {
                    call.releaseInputStream();
                }
                server.setShareHistoryDirectory($param_String_0);
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                } catch (java.io.IOException wioe) {
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 38: {
                // void setShareMemoryNodeNumber(int)
                int $param_int_0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    // Node number as an int, read directly without readString.
                    $param_int_0 = in.readInt();
                } catch (java.io.IOException iOException) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", iOException);
                } finally {
                    call.releaseInputStream();
                }
                server.setShareMemoryNodeNumber($param_int_0);
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                } catch (java.io.IOException wioe) {
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 39: {
                // void setSharePropertyDirectory(String)
                java.lang.String $param_String_0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    // Property directory path. A ClassNotFoundException from the read becomes
                    // UnmarshalException just like an IOException.
                    $param_String_0 = readString(in);
                } catch (java.io.IOException iOException) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", iOException);
                } catch (java.lang.ClassNotFoundException cNFException) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", cNFException);
                } finally {
                    call.releaseInputStream();
                }
                server.setSharePropertyDirectory($param_String_0);
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                } catch (java.io.IOException wioe) {
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 40: {
                // void setShareRealmDirectory(String)
                java.lang.String $param_String_0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    // Realm directory path, read as a String.
                    $param_String_0 = readString(in);
                } catch (java.io.IOException iOException) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", iOException);
                } catch (java.lang.ClassNotFoundException cNFException) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", cNFException);
                } finally {
                    call.releaseInputStream();
                }
                server.setShareRealmDirectory($param_String_0);
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                } catch (java.io.IOException wioe) {
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            case 41: {
                // void setShareTempDirectory(String)
                java.lang.String $param_String_0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    // Temp directory path, the last String setter, paired with the getter in case
                    // 15.
                    $param_String_0 = readString(in);
                } catch (java.io.IOException iOException) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", iOException);
                } catch (java.lang.ClassNotFoundException cNFException) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", cNFException);
                } finally {
                    call.releaseInputStream();
                }
                // After this call every operation index is covered. Any other opnum has already
                // been turned away or reaches default.
                server.setShareTempDirectory($param_String_0);
                try {
                    java.io.ObjectOutput out =
                        call.getResultStream(true);
                } catch (java.io.IOException wioe) {
                    throw new java.rmi.MarshalException("error marshalling return", wioe);
                }
                break;
            }
            default:
                // Reached only for a non-negative opnum of 42 or more. Hash-resolved calls never
                // get here because the chain assigns only 0..41.
                throw new java.rmi.UnmarshalException("invalid method number");
        }
    }

    /**
     * Reads a String argument; the stream accepts no serialized classes
     * other than strings and null while doing so.
     */
    private static java.lang.String readString(java.io.ObjectInput in)
        throws java.io.IOException, java.lang.ClassNotFoundException
    {
        // Only an ObjectInputStream supports per-stream filters. For any other ObjectInput, the
        // object is read below with no added restriction.
        if (in instanceof java.io.ObjectInputStream) {
            java.io.ObjectInputStream ois = (java.io.ObjectInputStream) in;
            // The filter already on the stream is captured so the new one can defer to it instead
            // of dropping its limits.
            final java.io.ObjectInputFilter previous = ois.getObjectInputFilter();
            try {
                // setObjectInputFilter throws IllegalStateException when the stream will not
                // accept a new filter. The catch below absorbs that, and the read then proceeds
                // under whichever filter the stream already has.
                ois.setObjectInputFilter(info -> {
                    // The lambda is consulted as the stream decodes. Any check that names a class
                    // is REJECTED, which makes readObject fail with InvalidClassException, an
                    // IOException that the calling cases turn into UnmarshalException.
                    if (info.serialClass() != null) {
                        return java.io.ObjectInputFilter.Status.REJECTED;
                    }
                    // Checks that name no class, such as depth or reference counts, go to the
                    // earlier filter, or stay UNDECIDED when there was none.
                    return previous != null ? previous.checkInput(info)
                                            : java.io.ObjectInputFilter.Status.UNDECIDED;
                });
            } catch (java.lang.IllegalStateException ise) {
                // a filter has already been installed by the transport
            }
        }
        // If the object read is not a String, for example from a stream that took no filter, the
        // cast throws ClassCastException. That is neither of the two exceptions the cases catch,
        // so it leaves dispatch unwrapped. The filter set above stays on the stream, and the
        // caller releases the stream immediately afterwards.
        return (java.lang.String) in.readObject();
    }

    /** Returns array of RMI operations for this skeleton. */
    public java.rmi.server.Operation[] getOperations() {
        // clone returns a new array holding the same Operation objects. A caller that reorders or
        // overwrites slots in it cannot disturb the shared static table whose order dispatch
        // depends on.
        return (java.rmi.server.Operation[]) operations.clone();
    }

}
