/*
 * Client-side RMI proxy for RemoteFileAccess: each interface method forwards its arguments to the
 * remote object through the inherited RemoteRef and returns the server's answer. The static
 * initializer picks one of two call paths for the whole class. If RemoteRef offers invoke(Remote,
 * Method, Object[], long), each call passes a cached reflective Method, the boxed arguments and a
 * per-method hash. Otherwise each call opens a RemoteCall by its index into s_operation, writes
 * the arguments to the call's stream, invokes, reads the result and releases the call with done.
 * Every method follows the same exception policy: runtime exceptions and the declared checked
 * types pass through unchanged, and any other checked exception is wrapped in UnexpectedException.
 */
package jet.server.jrc;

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

import jet.server.intf.jrs.RemoteFileAccess;

/**
 * Extending RemoteStub supplies the ref field every method calls through, along with
 * RemoteObject's reference-based equality and serialization; implementing RemoteFileAccess lets
 * callers use the stub wherever that interface is expected.
 */
public final class JRRemoteFileAccess_Stub extends RemoteStub implements RemoteFileAccess, Remote {

   /**
    * Legacy operation descriptors. The position of each entry is the opnum passed to newCall, so
    * close is 0 and write is 19. The server side must number the same operations in the same
    * order.
    */
   private static final Operation[] s_operation;
   /**
    * Interface hash for the legacy path. Each newCall passes this value as its own literal rather
    * than reading the field, so changing the value here alone does not change what goes on the
    * wire.
    */
   private static final long s_ihash = 4403814030182972126L;
   /**
    * Fixes the serialized form's version, so a stub written by one JVM can be read by another that
    * has this class.
    */
   private static final long serialVersionUID = 2L;
   /**
    * True only when RemoteRef has the Method-based invoke and every interface method below was
    * resolved; each call reads it to choose its path.
    */
   private static boolean s_useNewInvoke;
   /**
    * These Method fields are reflective handles for the interface methods. The static initializer
    * fills them, and they are used only on the Method-based path. If a lookup fails part-way,
    * later fields stay null, but s_useNewInvoke is then false, so no call reads them.
    */
   private static Method s_closeMethod;
   private static Method s_copyMethod;
   private static Method s_deleteMethod;
   private static Method s_existsMethod;
   private static Method s_getCanonicalPathMethod;
   private static Method s_getFileSeparatorMethod;
   private static Method s_getNameMethod;
   private static Method s_getParentMethod;
   private static Method s_isDirectoryMethod;
   private static Method s_lastModifiedMethod;
   private static Method s_lengthMethod;
   private static Method s_listMethod;
   private static Method s_mkdirMethod;
   private static Method s_mkdirsMethod;
   private static Method s_openForReadMethod;
   private static Method s_openForWriteMethod;
   private static Method s_readMethod;
   private static Method s_remoteHomePathMethod;
   private static Method s_setLastModifiedMethod;
   private static Method s_writeMethod;
   /**
    * Cached Class objects, each null until the static initializer first needs it and loads it
    * through classForName. Later parameter lists reuse the cached value, so String is loaded once
    * although it appears in most signatures.
    */
   static Class class$java$rmi$server$RemoteRef;
   static Class class$java$rmi$Remote;
   static Class class$java$lang$reflect$Method;
   static Class array$Ljava$lang$Object;
   static Class class$jet$server$intf$jrs$RemoteFileAccess;
   static Class class$java$lang$String;
   static Class array$B;

   /**
    * Leaves ref unset. RemoteObject's deserialization fills it in when a serialized stub is read
    * back.
    */
   public JRRemoteFileAccess_Stub() {
   }

   /**
    * Binds the stub to the reference that carries every call to the remote object.
    */
   public JRRemoteFileAccess_Stub(RemoteRef ref) {
      super(ref);
   }

   /**
    * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError, an Error.
    * The lookups can then sit inside field-caching expressions in the static initializer without
    * checked-exception handlers, and a missing class fails class initialisation outright.
    */
   static Class classForName(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   /**
    * Sends the no-argument operation with opnum 0. Nothing is marshalled and no result is read, so
    * the Method path passes a null argument array, and the legacy path is just newCall, invoke and
    * done.
    */
   public void close() throws IOException {
      try {
         if(s_useNewInvoke) {
            this.ref.invoke(this, s_closeMethod, (Object[])null, -4742752445160157748L);
         } else {
            RemoteCall call = this.ref.newCall(this, s_operation, 0, 4403814030182972126L);
            this.ref.invoke(call);
            this.ref.done(call);
         }
      } catch (RuntimeException e) {
         // Runtime exceptions are rethrown first so the final catch never wraps them.
         throw e;
      } catch (IOException e) {
         // IOException also covers RemoteException and its MarshalException and UnmarshalException
         // subclasses, so transport and marshalling failures reach the caller unchanged.
         throw e;
      } catch (Exception e) {
         // Only checked exceptions outside the declared list end up here. RemoteRef.invoke
         // declares Exception, so the compiler requires this branch.
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Marshals source and then target. The stream carries no parameter names, so the server must
    * read them in that same order.
    */
   public void copy(String source, String target) throws IOException, RemoteException {
      try {
         if(s_useNewInvoke) {
            // The argument array follows parameter order and must match s_copyMethod's (String,
            // String) signature.
            this.ref.invoke(this, s_copyMethod, new Object[]{source, target}, 2624336040400979856L);
         } else {
            // Opnum 1 selects the copy descriptor in s_operation; the interface hash goes with it.
            RemoteCall call = this.ref.newCall(this, s_operation, 1, 4403814030182972126L);

            try {
               ObjectOutput out = call.getOutputStream();
               out.writeObject(source);
               out.writeObject(target);
            } catch (IOException e) {
               // A failure while writing arguments becomes MarshalException. That is a
               // RemoteException, so the IOException catch below lets it through unchanged.
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);
            this.ref.done(call);
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (IOException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns the server's boolean. The Method path receives it boxed as Boolean and unboxes it;
    * the legacy path reads a raw boolean from the return stream.
    */
   public boolean delete(String path) throws RemoteException {
      try {
         if(s_useNewInvoke) {
            Object result = this.ref.invoke(this, s_deleteMethod, new Object[]{path}, 5261133481927706737L);
            // The cast assumes the server's result is a Boolean; a different type raises
            // ClassCastException, which the RuntimeException catch passes on.
            return ((Boolean)result).booleanValue();
         } else {
            RemoteCall call = this.ref.newCall(this, s_operation, 2, 4403814030182972126L);

            try {
               ObjectOutput out = call.getOutputStream();
               out.writeObject(path);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            // After invoke returns, the result is waiting on the call's input stream.
            this.ref.invoke(call);

            boolean result;
            try {
               ObjectInput in = call.getInputStream();
               // readBoolean cannot throw ClassNotFoundException, so only IOException needs
               // converting here, unlike the object-returning methods.
               result = in.readBoolean();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               // done runs in finally so the call is released even when reading the result fails.
               this.ref.done(call);
            }

            return result;
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         // This method declares only RemoteException, so that type is rethrown rather than
         // IOException; MarshalException and UnmarshalException extend it.
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Same sequence as delete, using opnum 3 and its own method hash; a true or false result comes
    * back as a boolean.
    */
   public boolean exists(String path) throws RemoteException {
      try {
         if(s_useNewInvoke) {
            Object result = this.ref.invoke(this, s_existsMethod, new Object[]{path}, -6879686744876122901L);
            return ((Boolean)result).booleanValue();
         } else {
            RemoteCall call = this.ref.newCall(this, s_operation, 3, 4403814030182972126L);

            try {
               ObjectOutput out = call.getOutputStream();
               out.writeObject(path);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);

            boolean result;
            try {
               ObjectInput in = call.getInputStream();
               result = in.readBoolean();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return result;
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
    * The result is a String read with readObject, so unmarshalling can fail with
    * ClassNotFoundException as well as IOException.
    */
   public String getCanonicalPath(String path) throws IOException, RemoteException {
      try {
         if(s_useNewInvoke) {
            Object result = this.ref.invoke(this, s_getCanonicalPathMethod, new Object[]{path}, 5324743567748268519L);
            return (String)result;
         } else {
            RemoteCall call = this.ref.newCall(this, s_operation, 4, 4403814030182972126L);

            try {
               ObjectOutput out = call.getOutputStream();
               out.writeObject(path);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);

            Object result;
            try {
               ObjectInput in = call.getInputStream();
               result = in.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            // A null sent by the server passes the cast and is returned as null.
            return (String)result;
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (IOException e) {
         // getCanonicalPath declares IOException, so the broader catch is used here;
         // RemoteException subclasses still pass through it.
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Takes no arguments, so neither path writes anything before invoke. The Method path passes a
    * null argument array, and the legacy path goes straight from newCall to invoke.
    */
   public String getFileSeparator() throws RemoteException {
      try {
         if(s_useNewInvoke) {
            Object result = this.ref.invoke(this, s_getFileSeparatorMethod, (Object[])null, -6475194358649478372L);
            return (String)result;
         } else {
            RemoteCall call = this.ref.newCall(this, s_operation, 5, 4403814030182972126L);
            this.ref.invoke(call);

            Object result;
            try {
               ObjectInput in = call.getInputStream();
               result = in.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               // Releasing the call in finally also covers a failed readObject, so the call is not
               // left open.
               this.ref.done(call);
            }

            return (String)result;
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
    * Sends one path under opnum 6 and returns whatever String the server produced, null included.
    */
   public String getName(String path) throws RemoteException {
      try {
         if(s_useNewInvoke) {
            Object result = this.ref.invoke(this, s_getNameMethod, new Object[]{path}, -5550074632900257592L);
            return (String)result;
         } else {
            RemoteCall call = this.ref.newCall(this, s_operation, 6, 4403814030182972126L);

            try {
               ObjectOutput out = call.getOutputStream();
               out.writeObject(path);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);

            Object result;
            try {
               ObjectInput in = call.getInputStream();
               result = in.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return (String)result;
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
    * Identical in shape to getName, using opnum 7 and its own hash; only the operation the server
    * runs differs.
    */
   public String getParent(String path) throws RemoteException {
      try {
         if(s_useNewInvoke) {
            Object result = this.ref.invoke(this, s_getParentMethod, new Object[]{path}, -1001372509415950533L);
            return (String)result;
         } else {
            RemoteCall call = this.ref.newCall(this, s_operation, 7, 4403814030182972126L);

            try {
               ObjectOutput out = call.getOutputStream();
               out.writeObject(path);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);

            Object result;
            try {
               ObjectInput in = call.getInputStream();
               result = in.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return (String)result;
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
    * Boolean query under opnum 8; the result travels the same way as for delete and exists.
    */
   public boolean isDirectory(String path) throws RemoteException {
      try {
         if(s_useNewInvoke) {
            Object result = this.ref.invoke(this, s_isDirectoryMethod, new Object[]{path}, -2968980192133615595L);
            return ((Boolean)result).booleanValue();
         } else {
            RemoteCall call = this.ref.newCall(this, s_operation, 8, 4403814030182972126L);

            try {
               ObjectOutput out = call.getOutputStream();
               out.writeObject(path);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);

            boolean result;
            try {
               ObjectInput in = call.getInputStream();
               result = in.readBoolean();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return result;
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
    * The long result arrives boxed as Long on the Method path and as eight raw bytes read by
    * readLong on the legacy path.
    */
   public long lastModified(String path) throws RemoteException {
      try {
         if(s_useNewInvoke) {
            Object result = this.ref.invoke(this, s_lastModifiedMethod, new Object[]{path}, -6965497743135321723L);
            return ((Long)result).longValue();
         } else {
            RemoteCall call = this.ref.newCall(this, s_operation, 9, 4403814030182972126L);

            try {
               ObjectOutput out = call.getOutputStream();
               out.writeObject(path);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);

            long result;
            try {
               ObjectInput in = call.getInputStream();
               result = in.readLong();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return result;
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
    * Same wire shape as lastModified, using opnum 10: one String argument out, one long back.
    */
   public long length(String path) throws RemoteException {
      try {
         if(s_useNewInvoke) {
            Object result = this.ref.invoke(this, s_lengthMethod, new Object[]{path}, 1624510989727245208L);
            return ((Long)result).longValue();
         } else {
            RemoteCall call = this.ref.newCall(this, s_operation, 10, 4403814030182972126L);

            try {
               ObjectOutput out = call.getOutputStream();
               out.writeObject(path);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);

            long result;
            try {
               ObjectInput in = call.getInputStream();
               result = in.readLong();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return result;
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
    * Sends path and then filter, and gets the String array back as a single serialized object.
    */
   public String[] list(String path, String filter) throws RemoteException {
      try {
         if(s_useNewInvoke) {
            Object result = this.ref.invoke(this, s_listMethod, new Object[]{path, filter}, -1012913575507064581L);
            // A result that is not a String array fails this cast with ClassCastException, which
            // the RuntimeException catch rethrows as is.
            return (String[])result;
         } else {
            RemoteCall call = this.ref.newCall(this, s_operation, 11, 4403814030182972126L);

            try {
               ObjectOutput out = call.getOutputStream();
               out.writeObject(path);
               out.writeObject(filter);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);

            Object result;
            try {
               ObjectInput in = call.getInputStream();
               result = in.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return (String[])result;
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
    * Boolean result under opnum 12; this method declares only RemoteException.
    */
   public boolean mkdir(String path) throws RemoteException {
      try {
         if(s_useNewInvoke) {
            Object result = this.ref.invoke(this, s_mkdirMethod, new Object[]{path}, -8525490683848157914L);
            return ((Boolean)result).booleanValue();
         } else {
            RemoteCall call = this.ref.newCall(this, s_operation, 12, 4403814030182972126L);

            try {
               ObjectOutput out = call.getOutputStream();
               out.writeObject(path);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);

            boolean result;
            try {
               ObjectInput in = call.getInputStream();
               result = in.readBoolean();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return result;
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
    * Same wire format as mkdir, using opnum 13. Because it declares IOException, the outer catch
    * rethrows IOException rather than just RemoteException.
    */
   public boolean mkdirs(String path) throws IOException, RemoteException {
      try {
         if(s_useNewInvoke) {
            Object result = this.ref.invoke(this, s_mkdirsMethod, new Object[]{path}, 7806618558290595941L);
            return ((Boolean)result).booleanValue();
         } else {
            RemoteCall call = this.ref.newCall(this, s_operation, 13, 4403814030182972126L);

            try {
               ObjectOutput out = call.getOutputStream();
               out.writeObject(path);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);

            boolean result;
            try {
               ObjectInput in = call.getInputStream();
               result = in.readBoolean();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return result;
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (IOException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * The int result arrives boxed as Integer on the Method path and as four bytes read by readInt
    * on the legacy path.
    */
   public int openForRead(String path) throws IOException {
      try {
         if(s_useNewInvoke) {
            Object result = this.ref.invoke(this, s_openForReadMethod, new Object[]{path}, -4240908138888835849L);
            return ((Integer)result).intValue();
         } else {
            RemoteCall call = this.ref.newCall(this, s_operation, 14, 4403814030182972126L);

            try {
               ObjectOutput out = call.getOutputStream();
               out.writeObject(path);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);

            int result;
            try {
               ObjectInput in = call.getInputStream();
               result = in.readInt();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return result;
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (IOException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Void operation with one argument. The legacy path calls done straight after invoke because
    * there is no result to read.
    */
   public void openForWrite(String path) throws IOException {
      try {
         if(s_useNewInvoke) {
            this.ref.invoke(this, s_openForWriteMethod, new Object[]{path}, -1987965785483514437L);
         } else {
            RemoteCall call = this.ref.newCall(this, s_operation, 15, 4403814030182972126L);

            try {
               ObjectOutput out = call.getOutputStream();
               out.writeObject(path);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);
            this.ref.done(call);
         }

      } catch (RuntimeException e) {
         throw e;
      } catch (IOException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Sends offset, length and path, and receives the bytes as one serialized array.
    */
   public byte[] read(long offset, int length, String path) throws IOException {
      try {
         if(s_useNewInvoke) {
            // Primitives are boxed for the argument array. For example, read(100L, 4096, "a.txt")
            // becomes {Long 100, Integer 4096, "a.txt"}, in parameter order.
            Object result = this.ref.invoke(this, s_readMethod, new Object[]{new Long(offset), new Integer(length), path}, 2752585927373028268L);
            return (byte[])result;
         } else {
            RemoteCall call = this.ref.newCall(this, s_operation, 16, 4403814030182972126L);

            try {
               ObjectOutput out = call.getOutputStream();
               // The legacy stream carries the primitives raw: 8 bytes for offset, then 4 bytes
               // for length, then the path as an object. The server must read long, int and object
               // in that order.
               out.writeLong(offset);
               out.writeInt(length);
               out.writeObject(path);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);

            Object result;
            try {
               ObjectInput in = call.getInputStream();
               result = in.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            // A null array from the server is returned as null; any other type fails the cast.
            return (byte[])result;
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (IOException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * No arguments, opnum 17. As with getFileSeparator, the legacy path reads the String result
    * straight after invoke.
    */
   public String remoteHomePath() throws RemoteException {
      try {
         if(s_useNewInvoke) {
            Object result = this.ref.invoke(this, s_remoteHomePathMethod, (Object[])null, -208026919165489204L);
            return (String)result;
         } else {
            RemoteCall call = this.ref.newCall(this, s_operation, 17, 4403814030182972126L);
            this.ref.invoke(call);

            Object result;
            try {
               ObjectInput in = call.getInputStream();
               result = in.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return (String)result;
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   public boolean setLastModified(String path, long time) throws RemoteException {
      try {
         if(s_useNewInvoke) {
            // time is boxed as Long so it fits the Object array; the Method path's hash matches
            // the (String, long) signature.
            Object result = this.ref.invoke(this, s_setLastModifiedMethod, new Object[]{path, new Long(time)}, -808703099384793479L);
            return ((Boolean)result).booleanValue();
         } else {
            RemoteCall call = this.ref.newCall(this, s_operation, 18, 4403814030182972126L);

            try {
               ObjectOutput out = call.getOutputStream();
               // The path is written as an object and then time as a raw long, the reverse of
               // read's primitive-first layout; each operation's order is fixed by its parameter
               // list.
               out.writeObject(path);
               out.writeLong(time);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);

            boolean result;
            try {
               ObjectInput in = call.getInputStream();
               result = in.readBoolean();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return result;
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
    * Sends the buffer, offset, length and target path; there is no result, so done follows invoke
    * directly on the legacy path.
    */
   public void write(byte[] data, int offset, int length, String path) throws IOException {
      try {
         if(s_useNewInvoke) {
            this.ref.invoke(this, s_writeMethod, new Object[]{data, new Integer(offset), new Integer(length), path}, -8649479574034067995L);
         } else {
            RemoteCall call = this.ref.newCall(this, s_operation, 19, 4403814030182972126L);

            try {
               ObjectOutput out = call.getOutputStream();
               // writeObject serializes the whole array whatever offset and length say. The two
               // ints are sent separately as plain values.
               out.writeObject(data);
               out.writeInt(offset);
               out.writeInt(length);
               out.writeObject(path);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);
            this.ref.done(call);
         }

      } catch (RuntimeException e) {
         throw e;
      } catch (IOException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   static {
      // Probes RemoteRef for the Method-based invoke. On success it sets s_useNewInvoke and then
      // resolves each interface method. Any NoSuchMethodException, from the probe or from a later
      // lookup, resets the flag so every call falls back to opnums.
      try {
         // Use the method-based invoke when RemoteRef offers it, otherwise fall back to operation indices
         Class type = class$java$rmi$server$RemoteRef != null?class$java$rmi$server$RemoteRef:(class$java$rmi$server$RemoteRef = classForName("java.rmi.server.RemoteRef"));

         // These are the parameter types of invoke(Remote, Method, Object[], long); the long is
         // the per-method hash that each method above passes.
         Class[] invokeParams = new Class[]{class$java$rmi$Remote != null?class$java$rmi$Remote:(class$java$rmi$Remote = classForName("java.rmi.Remote")), class$java$lang$reflect$Method != null?class$java$lang$reflect$Method:(class$java$lang$reflect$Method = classForName("java.lang.reflect.Method")), array$Ljava$lang$Object != null?array$Ljava$lang$Object:(array$Ljava$lang$Object = classForName("[Ljava.lang.Object;")), Long.TYPE};
         // Only whether the method exists matters here; the returned Method is discarded.
         type.getMethod("invoke", invokeParams);
         // The flag is set before the interface lookups run, so if one of them fails, the catch
         // has to reset it.
         s_useNewInvoke = true;
         // type is reassigned from the cached interface class before each lookup; after the first
         // load, the cached field is reused.
         type = class$jet$server$intf$jrs$RemoteFileAccess != null?class$jet$server$intf$jrs$RemoteFileAccess:(class$jet$server$intf$jrs$RemoteFileAccess = classForName("jet.server.intf.jrs.RemoteFileAccess"));
         s_closeMethod = type.getMethod("close", new Class[0]);
         type = class$jet$server$intf$jrs$RemoteFileAccess != null?class$jet$server$intf$jrs$RemoteFileAccess:(class$jet$server$intf$jrs$RemoteFileAccess = classForName("jet.server.intf.jrs.RemoteFileAccess"));
         // String appears twice because copy takes two String parameters; getMethod matches the
         // exact parameter list.
         Class[] copyParams = new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = classForName("java.lang.String")), class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = classForName("java.lang.String"))};
         s_copyMethod = type.getMethod("copy", copyParams);
         type = class$jet$server$intf$jrs$RemoteFileAccess != null?class$jet$server$intf$jrs$RemoteFileAccess:(class$jet$server$intf$jrs$RemoteFileAccess = classForName("jet.server.intf.jrs.RemoteFileAccess"));
         Class[] deleteParams = new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = classForName("java.lang.String"))};
         s_deleteMethod = type.getMethod("delete", deleteParams);
         type = class$jet$server$intf$jrs$RemoteFileAccess != null?class$jet$server$intf$jrs$RemoteFileAccess:(class$jet$server$intf$jrs$RemoteFileAccess = classForName("jet.server.intf.jrs.RemoteFileAccess"));
         Class[] existsParams = new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = classForName("java.lang.String"))};
         s_existsMethod = type.getMethod("exists", existsParams);
         type = class$jet$server$intf$jrs$RemoteFileAccess != null?class$jet$server$intf$jrs$RemoteFileAccess:(class$jet$server$intf$jrs$RemoteFileAccess = classForName("jet.server.intf.jrs.RemoteFileAccess"));
         Class[] getCanonicalPathParams = new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = classForName("java.lang.String"))};
         s_getCanonicalPathMethod = type.getMethod("getCanonicalPath", getCanonicalPathParams);
         type = class$jet$server$intf$jrs$RemoteFileAccess != null?class$jet$server$intf$jrs$RemoteFileAccess:(class$jet$server$intf$jrs$RemoteFileAccess = classForName("jet.server.intf.jrs.RemoteFileAccess"));
         s_getFileSeparatorMethod = type.getMethod("getFileSeparator", new Class[0]);
         type = class$jet$server$intf$jrs$RemoteFileAccess != null?class$jet$server$intf$jrs$RemoteFileAccess:(class$jet$server$intf$jrs$RemoteFileAccess = classForName("jet.server.intf.jrs.RemoteFileAccess"));
         Class[] getNameParams = new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = classForName("java.lang.String"))};
         s_getNameMethod = type.getMethod("getName", getNameParams);
         type = class$jet$server$intf$jrs$RemoteFileAccess != null?class$jet$server$intf$jrs$RemoteFileAccess:(class$jet$server$intf$jrs$RemoteFileAccess = classForName("jet.server.intf.jrs.RemoteFileAccess"));
         Class[] getParentParams = new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = classForName("java.lang.String"))};
         s_getParentMethod = type.getMethod("getParent", getParentParams);
         type = class$jet$server$intf$jrs$RemoteFileAccess != null?class$jet$server$intf$jrs$RemoteFileAccess:(class$jet$server$intf$jrs$RemoteFileAccess = classForName("jet.server.intf.jrs.RemoteFileAccess"));
         Class[] isDirectoryParams = new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = classForName("java.lang.String"))};
         s_isDirectoryMethod = type.getMethod("isDirectory", isDirectoryParams);
         type = class$jet$server$intf$jrs$RemoteFileAccess != null?class$jet$server$intf$jrs$RemoteFileAccess:(class$jet$server$intf$jrs$RemoteFileAccess = classForName("jet.server.intf.jrs.RemoteFileAccess"));
         Class[] lastModifiedParams = new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = classForName("java.lang.String"))};
         s_lastModifiedMethod = type.getMethod("lastModified", lastModifiedParams);
         type = class$jet$server$intf$jrs$RemoteFileAccess != null?class$jet$server$intf$jrs$RemoteFileAccess:(class$jet$server$intf$jrs$RemoteFileAccess = classForName("jet.server.intf.jrs.RemoteFileAccess"));
         Class[] lengthParams = new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = classForName("java.lang.String"))};
         s_lengthMethod = type.getMethod("length", lengthParams);
         type = class$jet$server$intf$jrs$RemoteFileAccess != null?class$jet$server$intf$jrs$RemoteFileAccess:(class$jet$server$intf$jrs$RemoteFileAccess = classForName("jet.server.intf.jrs.RemoteFileAccess"));
         Class[] listParams = new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = classForName("java.lang.String")), class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = classForName("java.lang.String"))};
         s_listMethod = type.getMethod("list", listParams);
         type = class$jet$server$intf$jrs$RemoteFileAccess != null?class$jet$server$intf$jrs$RemoteFileAccess:(class$jet$server$intf$jrs$RemoteFileAccess = classForName("jet.server.intf.jrs.RemoteFileAccess"));
         Class[] mkdirParams = new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = classForName("java.lang.String"))};
         s_mkdirMethod = type.getMethod("mkdir", mkdirParams);
         type = class$jet$server$intf$jrs$RemoteFileAccess != null?class$jet$server$intf$jrs$RemoteFileAccess:(class$jet$server$intf$jrs$RemoteFileAccess = classForName("jet.server.intf.jrs.RemoteFileAccess"));
         Class[] mkdirsParams = new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = classForName("java.lang.String"))};
         s_mkdirsMethod = type.getMethod("mkdirs", mkdirsParams);
         type = class$jet$server$intf$jrs$RemoteFileAccess != null?class$jet$server$intf$jrs$RemoteFileAccess:(class$jet$server$intf$jrs$RemoteFileAccess = classForName("jet.server.intf.jrs.RemoteFileAccess"));
         Class[] openForReadParams = new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = classForName("java.lang.String"))};
         s_openForReadMethod = type.getMethod("openForRead", openForReadParams);
         type = class$jet$server$intf$jrs$RemoteFileAccess != null?class$jet$server$intf$jrs$RemoteFileAccess:(class$jet$server$intf$jrs$RemoteFileAccess = classForName("jet.server.intf.jrs.RemoteFileAccess"));
         Class[] openForWriteParams = new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = classForName("java.lang.String"))};
         s_openForWriteMethod = type.getMethod("openForWrite", openForWriteParams);
         type = class$jet$server$intf$jrs$RemoteFileAccess != null?class$jet$server$intf$jrs$RemoteFileAccess:(class$jet$server$intf$jrs$RemoteFileAccess = classForName("jet.server.intf.jrs.RemoteFileAccess"));
         // Long.TYPE and Integer.TYPE are the primitive classes, so getMethod matches read(long,
         // int, String) and not a boxed signature.
         Class[] readParams = new Class[]{Long.TYPE, Integer.TYPE, class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = classForName("java.lang.String"))};
         s_readMethod = type.getMethod("read", readParams);
         type = class$jet$server$intf$jrs$RemoteFileAccess != null?class$jet$server$intf$jrs$RemoteFileAccess:(class$jet$server$intf$jrs$RemoteFileAccess = classForName("jet.server.intf.jrs.RemoteFileAccess"));
         s_remoteHomePathMethod = type.getMethod("remoteHomePath", new Class[0]);
         type = class$jet$server$intf$jrs$RemoteFileAccess != null?class$jet$server$intf$jrs$RemoteFileAccess:(class$jet$server$intf$jrs$RemoteFileAccess = classForName("jet.server.intf.jrs.RemoteFileAccess"));
         // setLastModified's parameters are String and then a primitive long, in that order.
         Class[] setLastModifiedParams = new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = classForName("java.lang.String")), Long.TYPE};
         s_setLastModifiedMethod = type.getMethod("setLastModified", setLastModifiedParams);
         type = class$jet$server$intf$jrs$RemoteFileAccess != null?class$jet$server$intf$jrs$RemoteFileAccess:(class$jet$server$intf$jrs$RemoteFileAccess = classForName("jet.server.intf.jrs.RemoteFileAccess"));
         // "[B" is the JVM class name of byte[], the type of write's first parameter.
         Class[] writeParams = new Class[]{array$B != null?array$B:(array$B = classForName("[B")), Integer.TYPE, Integer.TYPE, class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = classForName("java.lang.String"))};
         s_writeMethod = type.getMethod("write", writeParams);
      } catch (NoSuchMethodException e) {
         // Sends every call down the opnum path that uses s_operation.
         s_useNewInvoke = false;
      }

      // Built even when the Method path is chosen. Entries run in opnum order from 0 to 19. Array
      // return types are written with [] after the parameter list, as for list and read.
      s_operation = new Operation[]{new Operation("void close()"), new Operation("void copy(java.lang.String, java.lang.String)"), new Operation("boolean delete(java.lang.String)"), new Operation("boolean exists(java.lang.String)"), new Operation("java.lang.String getCanonicalPath(java.lang.String)"), new Operation("java.lang.String getFileSeparator()"), new Operation("java.lang.String getName(java.lang.String)"), new Operation("java.lang.String getParent(java.lang.String)"), new Operation("boolean isDirectory(java.lang.String)"), new Operation("long lastModified(java.lang.String)"), new Operation("long length(java.lang.String)"), new Operation("java.lang.String list(java.lang.String, java.lang.String)[]"), new Operation("boolean mkdir(java.lang.String)"), new Operation("boolean mkdirs(java.lang.String)"), new Operation("int openForRead(java.lang.String)"), new Operation("void openForWrite(java.lang.String)"), new Operation("byte read(long, int, java.lang.String)[]"), new Operation("java.lang.String remoteHomePath()"), new Operation("boolean setLastModified(java.lang.String, long)"), new Operation("void write(byte[], int, int, java.lang.String)")};
   }
}
