/*
 * Server-side RMI skeleton that takes incoming calls for a configuration service and forwards them
 * to a JRRemoteConfigurationService object. dispatch first settles which method is meant. A
 * negative opnum is looked up through a chain of per-method hashes, while a non-negative opnum is
 * accepted only together with the matching interface hash. It then reads the single argument, if
 * there is one, from the call's input stream and releases that stream. Next it invokes the target
 * method and writes any result after asking for the result stream. String arguments go through
 * readString, which limits deserialization to String, and int and boolean values use the primitive
 * stream methods.
 */
package jet.server.jrserver.rmi.admin.cfg;

/**
 * Fulfils the java.rmi.server.Skeleton contract. It has no instance fields, and dispatch works
 * only with locals and static constants, so concurrent calls share nothing inside this class.
 */
public final class JRRemoteConfigurationService_Skel
    implements java.rmi.server.Skeleton
{
    /**
     * Index i names the method handled by case i of the switch in dispatch, from 0 to 40. This
     * order, the opnum assigned in each branch of the hash chain, and the case labels must stay
     * aligned, because a caller sending a non-negative opnum picks a method purely by its
     * position. The signature strings are only reported through getOperations; dispatch never
     * reads them.
     */
    private static final java.rmi.server.Operation[] operations = 
    {
        new java.rmi.server.Operation("java.lang.String getActiveRealm()"),
        new java.rmi.server.Operation("int getAdminPort()"),
        new java.rmi.server.Operation("int getConnectionTimeout()"),
        new java.rmi.server.Operation("int getDashboardPort()"),
        new java.rmi.server.Operation("java.util.Vector getHostAddresses()"),
        new java.rmi.server.Operation("java.lang.String getHostName()"),
        new java.rmi.server.Operation("int getMaxNumberOfConnection()"),
        new java.rmi.server.Operation("int getMaxNumberOfHandler()"),
        new java.rmi.server.Operation("int getPort()"),
        new java.rmi.server.Operation("java.util.Vector getRealms()"),
        new java.rmi.server.Operation("int getSSLAdminPort()"),
        new java.rmi.server.Operation("java.lang.String getSSLAlgorithm()"),
        new java.rmi.server.Operation("int getSSLDashboardPort()"),
        new java.rmi.server.Operation("java.lang.String getSSLKeystoreFile()"),
        new java.rmi.server.Operation("java.lang.String getSSLKeystorePassword()"),
        new java.rmi.server.Operation("java.lang.String getSSLKeystoreType()"),
        new java.rmi.server.Operation("int getSSLPort()"),
        new java.rmi.server.Operation("java.lang.String getSSLProtocol()"),
        new java.rmi.server.Operation("boolean getServiceOnAll()"),
        new java.rmi.server.Operation("java.lang.String getServletPropertyFileName()"),
        new java.rmi.server.Operation("boolean isEnableSSL()"),
        new java.rmi.server.Operation("void loadProperties()"),
        new java.rmi.server.Operation("void setActiveRealm(java.lang.String)"),
        new java.rmi.server.Operation("void setAdminPort(int)"),
        new java.rmi.server.Operation("boolean setConnectionTimeout(int)"),
        new java.rmi.server.Operation("void setDashboardPort(int)"),
        new java.rmi.server.Operation("void setEnableSSL(boolean)"),
        new java.rmi.server.Operation("void setHostName(java.lang.String)"),
        new java.rmi.server.Operation("boolean setMaxNumberOfConnection(int)"),
        new java.rmi.server.Operation("boolean setMaxNumberOfHandler(int)"),
        new java.rmi.server.Operation("boolean setPort(int)"),
        new java.rmi.server.Operation("void setSSLAdminPort(int)"),
        new java.rmi.server.Operation("void setSSLAlgorithm(java.lang.String)"),
        new java.rmi.server.Operation("void setSSLDashboardPort(int)"),
        new java.rmi.server.Operation("void setSSLKeystoreFile(java.lang.String)"),
        new java.rmi.server.Operation("void setSSLKeystorePassword(java.lang.String)"),
        new java.rmi.server.Operation("void setSSLKeystoreType(java.lang.String)"),
        new java.rmi.server.Operation("void setSSLPort(int)"),
        new java.rmi.server.Operation("void setSSLProtocol(java.lang.String)"),
        new java.rmi.server.Operation("void setServiceOnAll(boolean)"),
        new java.rmi.server.Operation("boolean setServletPropertyFileName(java.lang.String)")
    };
    
    /**
     * Checked only when the caller sends a non-negative opnum. Any other value makes dispatch
     * throw SkeletonMismatchException before the target object is touched.
     */
    private static final long interfaceHash = -6853992256502861660L;
    
    /**
     * Nothing to set up, since all state is static and final.
     */
    public JRRemoteConfigurationService_Skel() {}
    
    /**
     * Reports the 41 operations in dispatch order for the RMI runtime.
     */
    public java.rmi.server.Operation[] getOperations()
    {
        // Cloning returns a new array on each call, so a caller that reorders or overwrites
        // entries cannot shift the static table that the opnums depend on. The Operation objects
        // inside are the same instances in both arrays.
        return (java.rmi.server.Operation[]) operations.clone();
    }
    
    /**
     * Reads one serialized argument and returns it as a String. Callers map its IOException and
     * ClassNotFoundException to UnmarshalException, and the callers' finally blocks release the
     * input stream whatever happens here.
     */
    private static java.lang.String readString(java.io.ObjectInput in)
        throws java.io.IOException, java.lang.ClassNotFoundException
    {
        // Only an ObjectInputStream can carry a filter. Any other ObjectInput implementation falls
        // straight through to the unfiltered readObject below.
        if (in instanceof java.io.ObjectInputStream) {
            // If installing the filter fails because the stream already has one, the read below
            // goes ahead under that existing filter rather than this one.
            try {
                ((java.io.ObjectInputStream) in).setObjectInputFilter(new java.io.ObjectInputFilter() {
                    // Consulted by the stream during readObject for the classes and references it
                    // meets, so the decision is made before any object of a rejected class is
                    // built.
                    public java.io.ObjectInputFilter.Status checkInput(java.io.ObjectInputFilter.FilterInfo info) {
                        // serialClass is the class about to be deserialized, or null when the
                        // check concerns something other than a class, such as a back-reference or
                        // a depth or size limit.
                        java.lang.Class<?> cl = info.serialClass();
                        // A null class gives no type to judge, so the filter stays neutral and the
                        // stream continues.
                        if (cl == null) {
                            return java.io.ObjectInputFilter.Status.UNDECIDED;
                        }
                        // Only java.lang.String itself passes. Any other class makes the filter
                        // reject it, so readObject fails with InvalidClassException, an
                        // IOException, which the calling case turns into UnmarshalException.
                        return cl == java.lang.String.class
                            ? java.io.ObjectInputFilter.Status.ALLOWED
                            : java.io.ObjectInputFilter.Status.REJECTED;
                    }
                });
            } catch (java.lang.IllegalStateException ex) {
                // a filter is already in place for this stream
            }
        }
        // A null written by the caller comes back as null and passes the cast, so setters can
        // receive null.
        return (java.lang.String) in.readObject();
    }
    
    /**
     * Runs one remote call: it settles opnum, casts the target, then for the chosen case reads the
     * argument, releases input, invokes the method and writes any result. Exceptions thrown by the
     * target method itself are not caught here and leave dispatch unchanged for the RMI runtime to
     * handle.
     */
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
        throws java.lang.Exception
    {
        // A negative opnum means the caller named the method by its per-method hash instead of its
        // index. Each branch below maps one hash to the index of the matching entry in operations.
        if (opnum < 0) {
            // For example, opnum -1 with this first hash sets opnum to 0, and the switch then runs
            // the getActiveRealm case. The branch order does not matter, because each hash maps to
            // exactly one index.
            if (hash == 4115040147911539262L) {
                opnum = 0;
            } else if (hash == 6122190192401447422L) {
                opnum = 1;
            } else if (hash == -5226208151962340942L) {
                opnum = 2;
            } else if (hash == -3185337526754560873L) {
                opnum = 3;
            } else if (hash == 3238198590726985374L) {
                opnum = 4;
            } else if (hash == -8858142821358724604L) {
                opnum = 5;
            } else if (hash == -4630073575927095404L) {
                opnum = 6;
            } else if (hash == 118467131789515437L) {
                opnum = 7;
            } else if (hash == -3104689063901708417L) {
                opnum = 8;
            } else if (hash == 3566655794094184703L) {
                opnum = 9;
            } else if (hash == 5238153908751720812L) {
                opnum = 10;
            } else if (hash == -2850348106576707400L) {
                opnum = 11;
            } else if (hash == -7122582004955042696L) {
                opnum = 12;
            } else if (hash == 8711144831593059720L) {
                opnum = 13;
            } else if (hash == -4481964928427975564L) {
                opnum = 14;
            } else if (hash == -748101413707913299L) {
                opnum = 15;
            } else if (hash == 1325581647353188638L) {
                opnum = 16;
            } else if (hash == -2711809626926215689L) {
                opnum = 17;
            } else if (hash == -6237903958244218081L) {
                opnum = 18;
            } else if (hash == 6735477899061533714L) {
                opnum = 19;
            } else if (hash == -6144595321995418140L) {
                opnum = 20;
            } else if (hash == 7887014759480703456L) {
                opnum = 21;
            } else if (hash == -1443063393463400365L) {
                opnum = 22;
            } else if (hash == 1542205985072679817L) {
                opnum = 23;
            } else if (hash == -820606623538007522L) {
                opnum = 24;
            } else if (hash == 2862760910827730050L) {
                opnum = 25;
            } else if (hash == 8337034970070620418L) {
                opnum = 26;
            } else if (hash == -549863856871912858L) {
                opnum = 27;
            } else if (hash == 6129866317001959822L) {
                opnum = 28;
            } else if (hash == 6703661826139304613L) {
                opnum = 29;
            } else if (hash == -766228662021800543L) {
                opnum = 30;
            } else if (hash == 8030448510657601580L) {
                opnum = 31;
            } else if (hash == 6759158494950639996L) {
                opnum = 32;
            } else if (hash == -8274918402712100268L) {
                opnum = 33;
            } else if (hash == 8771474658431829859L) {
                opnum = 34;
            } else if (hash == -3990066111043506778L) {
                opnum = 35;
            } else if (hash == 8881240474671951178L) {
                opnum = 36;
            } else if (hash == -1620540231538526222L) {
                opnum = 37;
            } else if (hash == -6910220041293598469L) {
                opnum = 38;
            } else if (hash == -8914297983786476983L) {
                opnum = 39;
            } else if (hash == -1072578507935701159L) {
                opnum = 40;
            } else {
                // An unknown hash ends the call before the target object is cast or any argument
                // is read.
                throw new java.rmi.UnmarshalException("invalid method hash");
            }
        } else {
            // A non-negative opnum carries the interface hash instead, so it is checked against
            // interfaceHash. When the hash matches, the opnum is used as it stands, and a value
            // above 40 still reaches the default case.
            if (hash != interfaceHash)
                throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
        }
        
        // The runtime passes the exported object. If it does not implement
        // JRRemoteConfigurationService, this cast throws ClassCastException before any stream is
        // touched.
        JRRemoteConfigurationService server = (JRRemoteConfigurationService) obj;
        // These locals are shared by all the cases, and each case assigns the one it uses before
        // reading it, so no value carries over between cases.
        String s;
        int num;
        boolean b;
        java.util.Vector vec;
        // Each case follows the same order: read the argument, release input, invoke the method,
        // then open the result stream. Reading after the release, or writing before the method
        // returns, would break that order.
        switch (opnum) {
            // Takes no argument. The String result, which may be null, is written as an object.
            case 0: // getActiveRealm()
            {
                // With nothing to read, the input is released right away, before the server method
                // runs.
                call.releaseInputStream();
                s = server.getActiveRealm();
                try {
                    // Passing true asks for a normal-return stream. It is reached only when
                    // getActiveRealm returned without throwing.
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeObject(s);
                } catch (java.io.IOException ex) {
                    // Failures while writing the reply become MarshalException, which separates
                    // them from failures reading arguments, which become UnmarshalException.
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            // The int result is written with writeInt as four raw bytes with no object header, so
            // the caller must read it with readInt.
            case 1: // getAdminPort()
            {
                call.releaseInputStream();
                num = server.getAdminPort();
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeInt(num);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            // Reached either with opnum 2 or with the third hash in the chain. Both routes end at
            // the same getter and the same four-byte reply.
            case 2: // getConnectionTimeout()
            {
                call.releaseInputStream();
                num = server.getConnectionTimeout();
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeInt(num);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            // Same primitive reply path as the other int getters: release input, call the getter,
            // writeInt.
            case 3: // getDashboardPort()
            {
                call.releaseInputStream();
                num = server.getDashboardPort();
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeInt(num);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            // The Vector is written with writeObject, so its elements are serialized with it. An
            // element that cannot be serialized makes writing fail, and that failure is wrapped as
            // MarshalException.
            case 4: // getHostAddresses()
            {
                call.releaseInputStream();
                vec = server.getHostAddresses();
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeObject(vec);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            // The host name String goes back through writeObject, so a null is sent as a null
            // reference rather than failing.
            case 5: // getHostName()
            {
                call.releaseInputStream();
                s = server.getHostName();
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeObject(s);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            // The int reply is written only after getMaxNumberOfConnection returns. An exception
            // from it skips getResultStream entirely.
            case 6: // getMaxNumberOfConnection()
            {
                call.releaseInputStream();
                num = server.getMaxNumberOfConnection();
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeInt(num);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            // An int getter with no argument. The input is released first and the value goes back
            // with writeInt.
            case 7: // getMaxNumberOfHandler()
            {
                call.releaseInputStream();
                num = server.getMaxNumberOfHandler();
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeInt(num);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            // A caller sending opnum 8 skips the hash chain but must supply interfaceHash, while a
            // caller sending a negative opnum reaches this case only through the hash that assigns
            // 8.
            case 8: // getPort()
            {
                call.releaseInputStream();
                num = server.getPort();
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeInt(num);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            // Like getHostAddresses, this returns a Vector serialized whole with writeObject,
            // elements included.
            case 9: // getRealms()
            {
                call.releaseInputStream();
                vec = server.getRealms();
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeObject(vec);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            // An int getter. Its reply is four bytes written with writeInt.
            case 10: // getSSLAdminPort()
            {
                call.releaseInputStream();
                num = server.getSSLAdminPort();
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeInt(num);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            // The String result is written as an object, and null is allowed.
            case 11: // getSSLAlgorithm()
            {
                call.releaseInputStream();
                s = server.getSSLAlgorithm();
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeObject(s);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            // Same int path: input is released before the call, and the value is written once the
            // getter returns.
            case 12: // getSSLDashboardPort()
            {
                call.releaseInputStream();
                num = server.getSSLDashboardPort();
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeInt(num);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            // The returned String is written as an object. Nothing is read from the caller first.
            case 13: // getSSLKeystoreFile()
            {
                call.releaseInputStream();
                s = server.getSSLKeystoreFile();
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeObject(s);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            // Returns a String through writeObject, like the other String getters. No argument is
            // read.
            case 14: // getSSLKeystorePassword()
            {
                call.releaseInputStream();
                s = server.getSSLKeystorePassword();
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeObject(s);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            // The String result is written as an object after the input is released.
            case 15: // getSSLKeystoreType()
            {
                call.releaseInputStream();
                s = server.getSSLKeystoreType();
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeObject(s);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            // An int getter. Its value travels back as four bytes.
            case 16: // getSSLPort()
            {
                call.releaseInputStream();
                num = server.getSSLPort();
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeInt(num);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            // Sends the String from getSSLProtocol back through writeObject.
            case 17: // getSSLProtocol()
            {
                call.releaseInputStream();
                s = server.getSSLProtocol();
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeObject(s);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            // The boolean result is written with writeBoolean as a single byte, so the caller must
            // read it with readBoolean.
            case 18: // getServiceOnAll()
            {
                call.releaseInputStream();
                b = server.getServiceOnAll();
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeBoolean(b);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            case 19: // getServletPropertyFileName()
            {
                call.releaseInputStream();
                s = server.getServletPropertyFileName();
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeObject(s);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            // The boolean getter reply is one byte written with writeBoolean.
            case 20: // isEnableSSL()
            {
                call.releaseInputStream();
                b = server.isEnableSSL();
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeBoolean(b);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            // Takes no argument and returns nothing. The caller still needs a reply to learn that
            // the call finished.
            case 21: // loadProperties()
            {
                call.releaseInputStream();
                server.loadProperties();
                try {
                    // Asking for the result stream is what reports a normal return. Nothing is
                    // written after it because the method is void.
                    java.io.ObjectOutput out = call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            // Reads one String argument before calling the server. Each String setter from here on
            // uses the same read, release and invoke sequence.
            case 22: // setActiveRealm(java.lang.String)
            {
                java.lang.String str;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    // Goes through readString, so anything other than a String, or null, makes the
                    // read fail before setActiveRealm can run.
                    str = readString(in);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments",
                                                           ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments",
                                                           ex);
                } finally {
                    // In the finally block, input is released whether or not the read succeeded,
                    // so a failed read still leaves the call's input freed before
                    // UnmarshalException leaves dispatch.
                    call.releaseInputStream();
                }
                // Runs only after the argument has been fully read and input released, in line
                // with the order the switch keeps.
                server.setActiveRealm(str);
                try {
                    // For a void setter, obtaining the result stream is the whole reply.
                    java.io.ObjectOutput out = call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            // An int argument is read with readInt, so only IOException can occur. A short stream
            // raises EOFException, which becomes UnmarshalException.
            case 23: // setAdminPort(int)
            {
                int num2;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    num2 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments",
                                                           ex);
                } finally {
                    call.releaseInputStream();
                }
                // The value goes to the server unchanged, and this skeleton applies no range
                // check; for example, -1 or 70000 would be passed on as read.
                server.setAdminPort(num2);
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            // Unlike the void setters, this one returns a boolean from the server, which is sent
            // back to the caller.
            case 24: // setConnectionTimeout(int)
            {
                int num2;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    num2 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments",
                                                           ex);
                } finally {
                    call.releaseInputStream();
                }
                // The boolean returned by setConnectionTimeout is kept in the shared local b until
                // the reply is written.
                b = server.setConnectionTimeout(num2);
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // One byte of reply, which the caller reads with readBoolean.
                    out.writeBoolean(b);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            // Void int setter: read four bytes, release input, call, then an empty normal-return
            // reply.
            case 25: // setDashboardPort(int)
            {
                int num2;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    num2 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments",
                                                           ex);
                } finally {
                    call.releaseInputStream();
                }
                server.setDashboardPort(num2);
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            // The boolean argument is one byte read with readBoolean. A missing byte is an
            // IOException and becomes UnmarshalException.
            case 26: // setEnableSSL(boolean)
            {
                boolean readBoolean;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    readBoolean = in.readBoolean();
                } catch (java.io.IOException ex) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments",
                                                           ex);
                } finally {
                    call.releaseInputStream();
                }
                // The flag goes to setEnableSSL only after the input has been released.
                server.setEnableSSL(readBoolean);
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            // A String setter. The host name is read through readString's filter, and a null value
            // is passed on as null.
            case 27: // setHostName(java.lang.String)
            {
                java.lang.String str;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    str = readString(in);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments",
                                                           ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments",
                                                           ex);
                } finally {
                    call.releaseInputStream();
                }
                // The server receives whatever String came through readString, including null.
                server.setHostName(str);
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            // An int argument and a boolean reply. The result of setMaxNumberOfConnection is
            // written back with writeBoolean.
            case 28: // setMaxNumberOfConnection(int)
            {
                int num2;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    num2 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments",
                                                           ex);
                } finally {
                    call.releaseInputStream();
                }
                // The boolean from the server is the only reply content. An exception here skips
                // the reply and leaves dispatch.
                b = server.setMaxNumberOfConnection(num2);
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeBoolean(b);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            // Same shape as setMaxNumberOfConnection: readInt in, one boolean out.
            case 29: // setMaxNumberOfHandler(int)
            {
                int num2;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    num2 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments",
                                                           ex);
                } finally {
                    call.releaseInputStream();
                }
                // The boolean result is held in b and written after the result stream is opened.
                b = server.setMaxNumberOfHandler(num2);
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeBoolean(b);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            // An int argument and a boolean result. For example, a caller passing 8080 gets back
            // whatever boolean setPort returns for it.
            case 30: // setPort(int)
            {
                int num2;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    num2 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments",
                                                           ex);
                } finally {
                    call.releaseInputStream();
                }
                // The argument reaches setPort exactly as read, with no conversion here.
                b = server.setPort(num2);
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeBoolean(b);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            // Void int setter, so the reply carries no data.
            case 31: // setSSLAdminPort(int)
            {
                int num2;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    num2 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments",
                                                           ex);
                } finally {
                    call.releaseInputStream();
                }
                server.setSSLAdminPort(num2);
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            // A String setter. The value is filtered by readString and then passed to
            // setSSLAlgorithm.
            case 32: // setSSLAlgorithm(java.lang.String)
            {
                java.lang.String str;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    str = readString(in);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments",
                                                           ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments",
                                                           ex);
                } finally {
                    call.releaseInputStream();
                }
                server.setSSLAlgorithm(str);
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            // Void int setter. The read, release and invoke steps match setSSLAdminPort.
            case 33: // setSSLDashboardPort(int)
            {
                int num2;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    num2 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments",
                                                           ex);
                } finally {
                    call.releaseInputStream();
                }
                server.setSSLDashboardPort(num2);
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            // A String setter. Its read failures, either IOException or ClassNotFoundException,
            // are both mapped to UnmarshalException.
            case 34: // setSSLKeystoreFile(java.lang.String)
            {
                java.lang.String str;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    str = readString(in);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments",
                                                           ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments",
                                                           ex);
                } finally {
                    call.releaseInputStream();
                }
                server.setSSLKeystoreFile(str);
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            // The String argument is read through readString like the other setters, so only a
            // String or null gets through.
            case 35: // setSSLKeystorePassword(java.lang.String)
            {
                java.lang.String str;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    str = readString(in);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments",
                                                           ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments",
                                                           ex);
                } finally {
                    call.releaseInputStream();
                }
                server.setSSLKeystorePassword(str);
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            // A String setter. It returns nothing, so the reply is only the normal-return stream.
            case 36: // setSSLKeystoreType(java.lang.String)
            {
                java.lang.String str;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    str = readString(in);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments",
                                                           ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments",
                                                           ex);
                } finally {
                    call.releaseInputStream();
                }
                server.setSSLKeystoreType(str);
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            // Void int setter, handled like the other port setters.
            case 37: // setSSLPort(int)
            {
                int num2;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    num2 = in.readInt();
                } catch (java.io.IOException ex) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments",
                                                           ex);
                } finally {
                    call.releaseInputStream();
                }
                server.setSSLPort(num2);
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            // A String setter. Input is released in finally before setSSLProtocol runs.
            case 38: // setSSLProtocol(java.lang.String)
            {
                java.lang.String str;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    str = readString(in);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments",
                                                           ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments",
                                                           ex);
                } finally {
                    call.releaseInputStream();
                }
                server.setSSLProtocol(str);
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            // The boolean argument is one byte read with readBoolean, and no object is
            // deserialized.
            case 39: // setServiceOnAll(boolean)
            {
                boolean readBoolean;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    readBoolean = in.readBoolean();
                } catch (java.io.IOException ex) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments",
                                                           ex);
                } finally {
                    call.releaseInputStream();
                }
                // The flag is passed to setServiceOnAll, and the reply then carries no data.
                server.setServiceOnAll(readBoolean);
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            // The only String setter that returns a value. The String is read through readString
            // and the boolean result is written back with writeBoolean.
            case 40: // setServletPropertyFileName(java.lang.String)
            {
                java.lang.String str;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    str = readString(in);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments",
                                                           ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments",
                                                           ex);
                } finally {
                    call.releaseInputStream();
                }
                // The boolean result is kept in b, and the reply is sent only if
                // setServletPropertyFileName returns normally.
                b = server.setServletPropertyFileName(str);
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeBoolean(b);
                } catch (java.io.IOException ex) {
                    throw new java.rmi.MarshalException("error marshalling return",
                                                         ex);
                }
                break;
            }
            
            // Reached only through the non-negative opnum route with a value outside 0 to 40; for
            // example, opnum 41 with a matching interfaceHash ends here, because the hash chain
            // assigns only 0 to 40.
            default: throw new java.rmi.UnmarshalException("invalid method number");
        }
    }
}
