/*
 * Server-side RMI skeleton that takes calls addressed to a JRRemoteResourceAliasManager, unpacks
 * their arguments, invokes the matching method on the target object and writes the return value
 * back to the caller. dispatch first settles which operation is meant. When the operation index is
 * negative it maps a per-method hash to an index; otherwise it checks the interface hash. It then
 * runs the switch case for that index. Each case reads its arguments through argumentStream, which
 * installs a class filter that admits only String objects, releases the input stream, calls the
 * manager and marshals the result. The operations table is sorted by method name so that each
 * entry's position equals the case number that handles it, and getOperations hands out a copy of
 * that table.
 */
package jet.server.jrserver.rmi.admin;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.Vector;

/**
 * Holds no instance state, only static final tables, so one instance can serve any number of
 * calls. All per-call data arrives through the RemoteCall passed to dispatch.
 */
public final class JRRemoteResourceAliasManager_Skel implements Skeleton {

   /**
    * Method descriptors in case-number order, sorted by method name: entry 0 describes the method
    * handled by case 0, and entry 25 the one handled by case 25. Adding or reordering a method
    * therefore means changing this array, the hash-to-index chain and the switch together. For
    * array returns the brackets follow the parameter list, as in the getInputStream entries.
    */
   private static final Operation[] operations = { new Operation("java.util.Vector allAssignedGroups(java.lang.String, java.lang.String)"), new Operation("java.util.Vector allAssignedRoles(java.lang.String, java.lang.String)"), new Operation("java.util.Vector allAssignedUsers(java.lang.String, java.lang.String)"), new Operation("void deleteAliasOfGroup(java.lang.String, java.lang.String, java.lang.String, java.lang.String)"), new Operation("void deleteAliasOfRole(java.lang.String, java.lang.String, java.lang.String, java.lang.String)"), new Operation("void deleteAliasOfUser(java.lang.String, java.lang.String, java.lang.String, java.lang.String)"), new Operation("java.util.Vector getAliasesOfGroup(java.lang.String, java.lang.String, java.lang.String)"), new Operation("java.util.Vector getAliasesOfRole(java.lang.String, java.lang.String, java.lang.String)"), new Operation("java.util.Vector getAliasesOfUser(java.lang.String, java.lang.String, java.lang.String)"), new Operation("java.lang.String getAllResource(java.lang.String, java.lang.String)"), new Operation("byte getInputStream(java.lang.String, java.lang.String)[]"), new Operation("byte getInputStreamForGroup(java.lang.String, java.lang.String, java.lang.String)[]"), new Operation("byte getInputStreamForRole(java.lang.String, java.lang.String, java.lang.String)[]"), new Operation("byte getInputStreamForUser(java.lang.String, java.lang.String, java.lang.String)[]"), new Operation("boolean hasAliasOfGroup(java.lang.String, java.lang.String, java.lang.String)"), new Operation("boolean hasAliasOfRole(java.lang.String, java.lang.String, java.lang.String)"), new Operation("boolean hasAliasOfUser(java.lang.String, java.lang.String, java.lang.String)"), new Operation("boolean hiddenSubaliasGroup(java.lang.String, java.lang.String, java.lang.String, java.lang.String)"), new Operation("boolean hiddenSubaliasRole(java.lang.String, java.lang.String, java.lang.String, java.lang.String)"), new Operation("boolean hiddenSubaliasUser(java.lang.String, java.lang.String, java.lang.String, java.lang.String)"), new Operation("java.lang.String refreshAliasOfGroup(java.lang.String, java.lang.String, java.lang.String)"), new Operation("java.lang.String refreshAliasOfRole(java.lang.String, java.lang.String, java.lang.String)"), new Operation("java.lang.String refreshAliasOfUser(java.lang.String, java.lang.String, java.lang.String)"), new Operation("java.lang.String setAliasForGroup(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, boolean)"), new Operation("java.lang.String setAliasForRole(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, boolean)"), new Operation("java.lang.String setAliasForUser(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, boolean)") };
   /**
    * Interface hash that a caller must send when it addresses a method by a non-negative index.
    * dispatch compares against an identical long literal rather than this field, so the two must
    * be kept equal by hand.
    */
   private static final long interfaceHash = 4201334853894135917L;
   /**
    * Filter built from the pattern list "java.lang.String;!*". Patterns are tried left to right
    * and the first match decides, so String instances are allowed and any other class is rejected.
    * A rejection comes out of readObject as an InvalidClassException, which is an IOException, so
    * the cases report it as an UnmarshalException. Primitive values, such as the trailing boolean
    * of the setAlias methods, are read with readBoolean and never pass through the filter.
    */
   private static final ObjectInputFilter ARGUMENT_FILTER = ObjectInputFilter.Config.createFilter( "java.lang.String;!*" );

   /**
    * Returns the call's argument stream, installing ARGUMENT_FILTER only when the stream is an
    * ObjectInputStream with no filter yet. A stream of another ObjectInput type comes back
    * unchanged with whatever filtering it already has.
    */
   private static ObjectInput argumentStream( RemoteCall call ) throws IOException {
      ObjectInput in = call.getInputStream();
      if( in instanceof ObjectInputStream ) {
         ObjectInputStream ois = (ObjectInputStream)in;
         // Only an absent filter is replaced. A filter already present on the stream stays in
         // effect, and in that case the String-only rule of this class is not applied.
         if( ois.getObjectInputFilter() == null ) {
            ois.setObjectInputFilter( ARGUMENT_FILTER );
         }
      }
      return in;
   }

   /**
    * Decodes and runs one remote call on remote, which must be a JRRemoteResourceAliasManager or
    * the cast below throws ClassCastException. A non-negative opnum is taken directly as the case
    * index and is accepted only together with the interface hash. A negative opnum is replaced by
    * the index that its method hash maps to. Exceptions thrown by the manager methods themselves
    * are not caught here and propagate out of dispatch as thrown; only argument-reading and
    * result-writing failures are wrapped.
    */
   public void dispatch( Remote remote, RemoteCall call, int opnum, long hash ) throws Exception {
      // a negative operation number means the method is identified by its hash
      if( opnum < 0 ) {
         // The chain maps each method hash to exactly one index in the same order as the
         // operations table. For example, the first hash tested selects 0 (allAssignedGroups), and
         // the last one, tested separately below, selects 25 (setAliasForUser).
         if( hash == 8261600713237380823L ) {
            opnum = 0;
         } else if( hash == 8624172776291162197L ) {
            opnum = 1;
         } else if( hash == -5448945327301617351L ) {
            opnum = 2;
         } else if( hash == -8189398393633741387L ) {
            opnum = 3;
         } else if( hash == 7369466216361939750L ) {
            opnum = 4;
         } else if( hash == -2856726786417173087L ) {
            opnum = 5;
         } else if( hash == 2948980263595420446L ) {
            opnum = 6;
         } else if( hash == 927117257748980998L ) {
            opnum = 7;
         } else if( hash == 4430372405605466783L ) {
            opnum = 8;
         } else if( hash == 5690818985483817885L ) {
            opnum = 9;
         } else if( hash == 2563553092427081336L ) {
            opnum = 10;
         } else if( hash == 567470925279133630L ) {
            opnum = 11;
         } else if( hash == 2111203701196018134L ) {
            opnum = 12;
         } else if( hash == -6411987289733235122L ) {
            opnum = 13;
         } else if( hash == 3413873424349805430L ) {
            opnum = 14;
         } else if( hash == 8315718944413004126L ) {
            opnum = 15;
         } else if( hash == -4549260854648007995L ) {
            opnum = 16;
         } else if( hash == 584160938916835203L ) {
            opnum = 17;
         } else if( hash == -5979898224520261752L ) {
            opnum = 18;
         } else if( hash == -8739164217944007832L ) {
            opnum = 19;
         } else if( hash == -5096092270920979153L ) {
            opnum = 20;
         } else if( hash == -8351133927677175371L ) {
            opnum = 21;
         } else if( hash == -4551555819481929856L ) {
            opnum = 22;
         } else if( hash == -3450105427667015249L ) {
            opnum = 23;
         } else if( hash == 1977037378239855522L ) {
            opnum = 24;
         } else {
            // The last hash is tested on its own so that a hash matching none of the 26 known
            // values fails here with UnmarshalException. Without this check it would reach the
            // switch with a negative opnum.
            if( hash != 6359009303031390575L ) {
               throw new UnmarshalException( "invalid method hash" );
            }

            opnum = 25;
         }
      } else if( hash != 4201334853894135917L ) {
         throw new SkeletonMismatchException( "interface hash mismatch" );
      }

      // The cast runs before any argument is read, so a target of the wrong type fails before the
      // input stream has been touched or released.
      JRRemoteResourceAliasManager manager = (JRRemoteResourceAliasManager)remote;
      // Every case follows the same order: read the arguments in declaration order, release the
      // input stream, invoke the manager, then open the result stream and write the return value.
      // Keeping the case number, the hash index and the operations position in step is what lets
      // both addressing modes reach the same method.
      switch( opnum ) {
         case 0: {
            String arg1;
            String arg2;
            try {
               // argumentStream is called before the first readObject because an ObjectInputStream
               // accepts a new filter only before it has read any object. Moving this call after a
               // read would make setObjectInputFilter throw.
               ObjectInput in = argumentStream( call );
               // Arguments are read in the order the client wrote them. A null String passes
               // through as null. While ARGUMENT_FILTER is in effect, any non-String object is
               // refused inside readObject before this cast sees it.
               arg1 = (String)in.readObject();
               arg2 = (String)in.readObject();
            } catch( IOException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } catch( ClassNotFoundException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } finally {
               // Released in finally, so the input side of the call is handed back whether reading
               // succeeded or failed. It is also released before the manager method runs, so that
               // method never holds the input stream.
               call.releaseInputStream();
            }

            // Runs only after every argument was read and the stream released. If this call
            // throws, no result stream has been opened yet.
            Vector result = manager.allAssignedGroups( arg1, arg2 );
            try {
               // Passing true to getResultStream marks the reply as a normal return rather than an
               // exception. It has to come before anything is written to the reply.
               ObjectOutput out = call.getResultStream( true );
               out.writeObject( result );
               break;
            } catch( IOException e ) {
               // A result that cannot be serialized, for example a Vector holding an element that
               // is not Serializable, fails inside writeObject and surfaces here as a
               // MarshalException.
               throw new MarshalException( "error marshalling return", e );
            }
         }
         // Same two-String shape as case 0, but dispatched to allAssignedRoles. Position 1 in the
         // hash chain and in operations must stay aligned with this case number.
         case 1: {
            String arg1;
            String arg2;
            try {
               ObjectInput in = argumentStream( call );
               arg1 = (String)in.readObject();
               arg2 = (String)in.readObject();
            } catch( IOException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } catch( ClassNotFoundException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } finally {
               call.releaseInputStream();
            }

            Vector result = manager.allAssignedRoles( arg1, arg2 );
            try {
               ObjectOutput out = call.getResultStream( true );
               out.writeObject( result );
               break;
            } catch( IOException e ) {
               throw new MarshalException( "error marshalling return", e );
            }
         }
         // Users counterpart of cases 0 and 1: two String arguments in, one Vector written with
         // writeObject.
         case 2: {
            String arg1;
            String arg2;
            try {
               ObjectInput in = argumentStream( call );
               arg1 = (String)in.readObject();
               arg2 = (String)in.readObject();
            } catch( IOException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } catch( ClassNotFoundException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } finally {
               call.releaseInputStream();
            }

            Vector result = manager.allAssignedUsers( arg1, arg2 );
            try {
               ObjectOutput out = call.getResultStream( true );
               out.writeObject( result );
               break;
            } catch( IOException e ) {
               throw new MarshalException( "error marshalling return", e );
            }
         }
         // Four String arguments and a void method, so nothing follows the result header in the
         // reply.
         case 3: {
            String arg1;
            String arg2;
            String arg3;
            String arg4;
            try {
               ObjectInput in = argumentStream( call );
               arg1 = (String)in.readObject();
               arg2 = (String)in.readObject();
               arg3 = (String)in.readObject();
               arg4 = (String)in.readObject();
            } catch( IOException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } catch( ClassNotFoundException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } finally {
               call.releaseInputStream();
            }

            manager.deleteAliasOfGroup( arg1, arg2, arg3, arg4 );

            try {
               // The result stream is still opened for a void method, so the call is acknowledged
               // as a normal return even though no value is written.
               call.getResultStream( true );
               break;
            } catch( IOException e ) {
               throw new MarshalException( "error marshalling return", e );
            }
         }
         // Role variant of case 3, with the same four-String read and the same empty reply.
         case 4: {
            String arg1;
            String arg2;
            String arg3;
            String arg4;
            try {
               ObjectInput in = argumentStream( call );
               arg1 = (String)in.readObject();
               arg2 = (String)in.readObject();
               arg3 = (String)in.readObject();
               arg4 = (String)in.readObject();
            } catch( IOException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } catch( ClassNotFoundException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } finally {
               call.releaseInputStream();
            }

            manager.deleteAliasOfRole( arg1, arg2, arg3, arg4 );

            try {
               call.getResultStream( true );
               break;
            } catch( IOException e ) {
               throw new MarshalException( "error marshalling return", e );
            }
         }
         // User variant of cases 3 and 4. The reply again carries only the normal-return marker.
         case 5: {
            String arg1;
            String arg2;
            String arg3;
            String arg4;
            try {
               ObjectInput in = argumentStream( call );
               arg1 = (String)in.readObject();
               arg2 = (String)in.readObject();
               arg3 = (String)in.readObject();
               arg4 = (String)in.readObject();
            } catch( IOException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } catch( ClassNotFoundException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } finally {
               call.releaseInputStream();
            }

            manager.deleteAliasOfUser( arg1, arg2, arg3, arg4 );

            try {
               call.getResultStream( true );
               break;
            } catch( IOException e ) {
               throw new MarshalException( "error marshalling return", e );
            }
         }
         // Three String arguments. The locals are declared in a different order, but they are read
         // and passed as arg1, arg2, arg3, which matches the client's write order.
         case 6: {
            String arg2;
            String arg3;
            String arg1;
            try {
               ObjectInput in = argumentStream( call );
               arg1 = (String)in.readObject();
               arg2 = (String)in.readObject();
               arg3 = (String)in.readObject();
            } catch( IOException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } catch( ClassNotFoundException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } finally {
               call.releaseInputStream();
            }

            Vector result = manager.getAliasesOfGroup( arg1, arg2, arg3 );
            try {
               ObjectOutput out = call.getResultStream( true );
               out.writeObject( result );
               break;
            } catch( IOException e ) {
               throw new MarshalException( "error marshalling return", e );
            }
         }
         // Role variant of case 6: three Strings in, one Vector out.
         case 7: {
            String arg2;
            String arg3;
            String arg1;
            try {
               ObjectInput in = argumentStream( call );
               arg1 = (String)in.readObject();
               arg2 = (String)in.readObject();
               arg3 = (String)in.readObject();
            } catch( IOException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } catch( ClassNotFoundException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } finally {
               call.releaseInputStream();
            }

            Vector result = manager.getAliasesOfRole( arg1, arg2, arg3 );
            try {
               ObjectOutput out = call.getResultStream( true );
               out.writeObject( result );
               break;
            } catch( IOException e ) {
               throw new MarshalException( "error marshalling return", e );
            }
         }
         // User variant of cases 6 and 7, with the same argument order and the same Vector reply.
         case 8: {
            String arg2;
            String arg3;
            String arg1;
            try {
               ObjectInput in = argumentStream( call );
               arg1 = (String)in.readObject();
               arg2 = (String)in.readObject();
               arg3 = (String)in.readObject();
            } catch( IOException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } catch( ClassNotFoundException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } finally {
               call.releaseInputStream();
            }

            Vector result = manager.getAliasesOfUser( arg1, arg2, arg3 );
            try {
               ObjectOutput out = call.getResultStream( true );
               out.writeObject( result );
               break;
            } catch( IOException e ) {
               throw new MarshalException( "error marshalling return", e );
            }
         }
         // getAllResource returns a single String, which is serialized with writeObject, so a null
         // result is sent as a null reference rather than an empty string.
         case 9: {
            String arg2;
            String arg1;
            try {
               ObjectInput in = argumentStream( call );
               arg1 = (String)in.readObject();
               arg2 = (String)in.readObject();
            } catch( IOException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } catch( ClassNotFoundException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } finally {
               call.releaseInputStream();
            }

            String result = manager.getAllResource( arg1, arg2 );
            try {
               ObjectOutput out = call.getResultStream( true );
               out.writeObject( result );
               break;
            } catch( IOException e ) {
               throw new MarshalException( "error marshalling return", e );
            }
         }
         // Two String arguments. The byte array result is written as one serialized array object,
         // so the client reads it back with readObject and casts it to byte[].
         case 10: {
            String arg1;
            String arg2;
            try {
               ObjectInput in = argumentStream( call );
               arg1 = (String)in.readObject();
               arg2 = (String)in.readObject();
            } catch( IOException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } catch( ClassNotFoundException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } finally {
               call.releaseInputStream();
            }

            byte[] result = manager.getInputStream( arg1, arg2 );
            try {
               ObjectOutput out = call.getResultStream( true );
               out.writeObject( result );
               break;
            } catch( IOException e ) {
               throw new MarshalException( "error marshalling return", e );
            }
         }
         // Group variant of case 10 with a third String argument, and the same byte array reply.
         case 11: {
            String arg1;
            String arg2;
            String arg3;
            try {
               ObjectInput in = argumentStream( call );
               arg1 = (String)in.readObject();
               arg2 = (String)in.readObject();
               arg3 = (String)in.readObject();
            } catch( IOException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } catch( ClassNotFoundException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } finally {
               call.releaseInputStream();
            }

            byte[] result = manager.getInputStreamForGroup( arg1, arg2, arg3 );
            try {
               ObjectOutput out = call.getResultStream( true );
               out.writeObject( result );
               break;
            } catch( IOException e ) {
               throw new MarshalException( "error marshalling return", e );
            }
         }
         // Role variant of the byte array read, with three String arguments in declaration order.
         case 12: {
            String arg1;
            String arg2;
            String arg3;
            try {
               ObjectInput in = argumentStream( call );
               arg1 = (String)in.readObject();
               arg2 = (String)in.readObject();
               arg3 = (String)in.readObject();
            } catch( IOException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } catch( ClassNotFoundException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } finally {
               call.releaseInputStream();
            }

            byte[] result = manager.getInputStreamForRole( arg1, arg2, arg3 );
            try {
               ObjectOutput out = call.getResultStream( true );
               out.writeObject( result );
               break;
            } catch( IOException e ) {
               throw new MarshalException( "error marshalling return", e );
            }
         }
         // User variant of cases 11 and 12; the reply is again a single serialized byte array.
         case 13: {
            String arg1;
            String arg2;
            String arg3;
            try {
               ObjectInput in = argumentStream( call );
               arg1 = (String)in.readObject();
               arg2 = (String)in.readObject();
               arg3 = (String)in.readObject();
            } catch( IOException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } catch( ClassNotFoundException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } finally {
               call.releaseInputStream();
            }

            byte[] result = manager.getInputStreamForUser( arg1, arg2, arg3 );
            try {
               ObjectOutput out = call.getResultStream( true );
               out.writeObject( result );
               break;
            } catch( IOException e ) {
               throw new MarshalException( "error marshalling return", e );
            }
         }
         // Boolean result. It is written with writeBoolean as a raw primitive rather than as an
         // object, so the client must read it with readBoolean, not readObject.
         case 14: {
            String arg2;
            String arg3;
            String arg1;
            try {
               ObjectInput in = argumentStream( call );
               arg1 = (String)in.readObject();
               arg2 = (String)in.readObject();
               arg3 = (String)in.readObject();
            } catch( IOException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } catch( ClassNotFoundException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } finally {
               call.releaseInputStream();
            }

            boolean result = manager.hasAliasOfGroup( arg1, arg2, arg3 );
            try {
               ObjectOutput out = call.getResultStream( true );
               out.writeBoolean( result );
               break;
            } catch( IOException e ) {
               throw new MarshalException( "error marshalling return", e );
            }
         }
         // Role variant of case 14: three Strings in, one primitive boolean out.
         case 15: {
            String arg1;
            String arg2;
            String arg3;
            try {
               ObjectInput in = argumentStream( call );
               arg1 = (String)in.readObject();
               arg2 = (String)in.readObject();
               arg3 = (String)in.readObject();
            } catch( IOException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } catch( ClassNotFoundException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } finally {
               call.releaseInputStream();
            }

            boolean result = manager.hasAliasOfRole( arg1, arg2, arg3 );
            try {
               ObjectOutput out = call.getResultStream( true );
               out.writeBoolean( result );
               break;
            } catch( IOException e ) {
               throw new MarshalException( "error marshalling return", e );
            }
         }
         // User variant of cases 14 and 15, with the same primitive boolean reply.
         case 16: {
            String arg1;
            String arg2;
            String arg3;
            try {
               ObjectInput in = argumentStream( call );
               arg1 = (String)in.readObject();
               arg2 = (String)in.readObject();
               arg3 = (String)in.readObject();
            } catch( IOException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } catch( ClassNotFoundException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } finally {
               call.releaseInputStream();
            }

            boolean result = manager.hasAliasOfUser( arg1, arg2, arg3 );
            try {
               ObjectOutput out = call.getResultStream( true );
               out.writeBoolean( result );
               break;
            } catch( IOException e ) {
               throw new MarshalException( "error marshalling return", e );
            }
         }
         // Four String arguments in, one primitive boolean out. The argument count differs from
         // the hasAlias cases, so this case reads one more String.
         case 17: {
            String arg1;
            String arg2;
            String arg3;
            String arg4;
            try {
               ObjectInput in = argumentStream( call );
               arg1 = (String)in.readObject();
               arg2 = (String)in.readObject();
               arg3 = (String)in.readObject();
               arg4 = (String)in.readObject();
            } catch( IOException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } catch( ClassNotFoundException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } finally {
               call.releaseInputStream();
            }

            boolean result = manager.hiddenSubaliasGroup( arg1, arg2, arg3, arg4 );
            try {
               ObjectOutput out = call.getResultStream( true );
               out.writeBoolean( result );
               break;
            } catch( IOException e ) {
               throw new MarshalException( "error marshalling return", e );
            }
         }
         // Role variant of case 17, with the same four-String read and the same writeBoolean
         // reply.
         case 18: {
            String arg1;
            String arg2;
            String arg3;
            String arg4;
            try {
               ObjectInput in = argumentStream( call );
               arg1 = (String)in.readObject();
               arg2 = (String)in.readObject();
               arg3 = (String)in.readObject();
               arg4 = (String)in.readObject();
            } catch( IOException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } catch( ClassNotFoundException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } finally {
               call.releaseInputStream();
            }

            boolean result = manager.hiddenSubaliasRole( arg1, arg2, arg3, arg4 );
            try {
               ObjectOutput out = call.getResultStream( true );
               out.writeBoolean( result );
               break;
            } catch( IOException e ) {
               throw new MarshalException( "error marshalling return", e );
            }
         }
         // User variant of cases 17 and 18. The last of the four Strings is read just before the
         // stream is released.
         case 19: {
            String arg1;
            String arg2;
            String arg3;
            String arg4;
            try {
               ObjectInput in = argumentStream( call );
               arg1 = (String)in.readObject();
               arg2 = (String)in.readObject();
               arg3 = (String)in.readObject();
               arg4 = (String)in.readObject();
            } catch( IOException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } catch( ClassNotFoundException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } finally {
               call.releaseInputStream();
            }

            boolean result = manager.hiddenSubaliasUser( arg1, arg2, arg3, arg4 );
            try {
               ObjectOutput out = call.getResultStream( true );
               out.writeBoolean( result );
               break;
            } catch( IOException e ) {
               throw new MarshalException( "error marshalling return", e );
            }
         }
         // Three String arguments. The String result goes out through writeObject, so null is
         // allowed.
         case 20: {
            String arg1;
            String arg2;
            String arg3;
            try {
               ObjectInput in = argumentStream( call );
               arg1 = (String)in.readObject();
               arg2 = (String)in.readObject();
               arg3 = (String)in.readObject();
            } catch( IOException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } catch( ClassNotFoundException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } finally {
               call.releaseInputStream();
            }

            String result = manager.refreshAliasOfGroup( arg1, arg2, arg3 );
            try {
               ObjectOutput out = call.getResultStream( true );
               out.writeObject( result );
               break;
            } catch( IOException e ) {
               throw new MarshalException( "error marshalling return", e );
            }
         }
         // Role variant of case 20, with the same three-String read and the same String reply.
         case 21: {
            String arg1;
            String arg2;
            String arg3;
            try {
               ObjectInput in = argumentStream( call );
               arg1 = (String)in.readObject();
               arg2 = (String)in.readObject();
               arg3 = (String)in.readObject();
            } catch( IOException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } catch( ClassNotFoundException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } finally {
               call.releaseInputStream();
            }

            String result = manager.refreshAliasOfRole( arg1, arg2, arg3 );
            try {
               ObjectOutput out = call.getResultStream( true );
               out.writeObject( result );
               break;
            } catch( IOException e ) {
               throw new MarshalException( "error marshalling return", e );
            }
         }
         // User variant of cases 20 and 21. The reply is a single String object.
         case 22: {
            String arg1;
            String arg2;
            String arg3;
            try {
               ObjectInput in = argumentStream( call );
               arg1 = (String)in.readObject();
               arg2 = (String)in.readObject();
               arg3 = (String)in.readObject();
            } catch( IOException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } catch( ClassNotFoundException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } finally {
               call.releaseInputStream();
            }

            String result = manager.refreshAliasOfUser( arg1, arg2, arg3 );
            try {
               ObjectOutput out = call.getResultStream( true );
               out.writeObject( result );
               break;
            } catch( IOException e ) {
               throw new MarshalException( "error marshalling return", e );
            }
         }
         // Five Strings followed by one boolean. The boolean is read with readBoolean right after
         // the fifth String, so the client must write it last and as a primitive, and the class
         // filter does not apply to it.
         case 23: {
            String arg1;
            String arg2;
            String arg3;
            String arg4;
            String arg5;
            boolean flag;
            try {
               ObjectInput in = argumentStream( call );
               arg1 = (String)in.readObject();
               arg2 = (String)in.readObject();
               arg3 = (String)in.readObject();
               arg4 = (String)in.readObject();
               arg5 = (String)in.readObject();
               // If the stream ends before the boolean, readBoolean throws an IOException, which
               // is reported as an UnmarshalException like any other argument failure.
               flag = in.readBoolean();
            } catch( IOException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } catch( ClassNotFoundException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } finally {
               call.releaseInputStream();
            }

            String result = manager.setAliasForGroup( arg1, arg2, arg3, arg4, arg5, flag );
            try {
               ObjectOutput out = call.getResultStream( true );
               out.writeObject( result );
               break;
            } catch( IOException e ) {
               throw new MarshalException( "error marshalling return", e );
            }
         }
         // Role variant of case 23: five Strings, then a primitive boolean, then a String reply.
         case 24: {
            String arg1;
            String arg2;
            String arg3;
            String arg4;
            String arg5;
            boolean flag;
            try {
               ObjectInput in = argumentStream( call );
               arg1 = (String)in.readObject();
               arg2 = (String)in.readObject();
               arg3 = (String)in.readObject();
               arg4 = (String)in.readObject();
               arg5 = (String)in.readObject();
               flag = in.readBoolean();
            } catch( IOException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } catch( ClassNotFoundException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } finally {
               call.releaseInputStream();
            }

            String result = manager.setAliasForRole( arg1, arg2, arg3, arg4, arg5, flag );
            try {
               ObjectOutput out = call.getResultStream( true );
               out.writeObject( result );
               break;
            } catch( IOException e ) {
               throw new MarshalException( "error marshalling return", e );
            }
         }
         // User variant of cases 23 and 24. It is also the index selected by the separately tested
         // last hash.
         case 25: {
            String arg1;
            String arg2;
            String arg3;
            String arg4;
            String arg5;
            boolean flag;
            try {
               ObjectInput in = argumentStream( call );
               arg1 = (String)in.readObject();
               arg2 = (String)in.readObject();
               arg3 = (String)in.readObject();
               arg4 = (String)in.readObject();
               arg5 = (String)in.readObject();
               flag = in.readBoolean();
            } catch( IOException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } catch( ClassNotFoundException e ) {
               throw new UnmarshalException( "error unmarshalling arguments", e );
            } finally {
               call.releaseInputStream();
            }

            String result = manager.setAliasForUser( arg1, arg2, arg3, arg4, arg5, flag );
            try {
               ObjectOutput out = call.getResultStream( true );
               out.writeObject( result );
               break;
            } catch( IOException e ) {
               throw new MarshalException( "error marshalling return", e );
            }
         }
         // Reached only by a non-negative opnum outside 0 to 25 that came with the correct
         // interface hash. A hash-addressed call cannot get here because every recognised hash
         // maps into that range.
         default:
            throw new UnmarshalException( "invalid method number" );
      }

   }

   /**
    * Returns a copy of the table so callers cannot replace entries in the shared static array. The
    * Operation objects themselves are shared, since clone copies only the array.
    */
   public Operation[] getOperations() {
      return (Operation[])operations.clone();
   }
}
