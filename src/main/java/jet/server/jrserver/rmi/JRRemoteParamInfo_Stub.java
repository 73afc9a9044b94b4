/*
 * Forwards every RemoteParamInfo call across Java RMI to the remote object behind the inherited
 * RemoteRef and returns its result. A static initializer picks one call style for the whole class.
 * One style is the reflective RemoteRef.invoke, which takes a Method and a per-method hash. The
 * other opens a RemoteCall by operation number, writes the arguments, invokes, reads the reply and
 * releases the call with done. The operations table, Method handles, Class caches and useNewInvoke
 * flag are static, written only during class initialization and shared by all instances. Runtime,
 * remote and declared exceptions pass through, and other checked exceptions become
 * UnexpectedException.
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
import java.util.Locale;
import java.util.Vector;

import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteParamInfo;

/**
 * Final, so no subclass can change the order in which arguments and results are written and read,
 * which each method shares with the server side. An instance holds no state of its own beyond the
 * inherited ref. Everything else its methods read is static and fixed once the class has been
 * initialized.
 */
final public class JRRemoteParamInfo_Stub extends RemoteStub implements RemoteParamInfo, Remote {
   /**
    * Signature table for the stream-style path. Each method passes its own index into this array
    * as the operation number to newCall, so every entry's position is part of the wire contract
    * with the server side. Inserting, removing or reordering an entry shifts every later operation
    * number. For example, setValue(String[]) is entry 42 and its method passes 42, while the two
    * getDisplayValues overloads sit in separate slots, 7 and 8.
    */
   private static final Operation[] operations = new Operation[]{new Operation("void check(java.lang.String)"), new Operation("java.lang.String detectInvalidValues(java.lang.String[])[]"), new Operation("java.lang.String getBooleanLiteral()[][]"), new Operation("java.lang.String getBoundSQL()"), new Operation("java.lang.String getDefaultDateFormat()"), new Operation("long getDefaultDateValue()"), new Operation("java.lang.String getDefaultValue()"), new Operation("java.util.Vector getDisplayValues()"), new Operation("java.util.Vector getDisplayValues(java.util.Locale)"), new Operation("java.lang.String getDynamicDisplayValue(long)"), new Operation("java.lang.String getDynamicDisplayValue(long, java.util.Locale)"), new Operation("java.util.Locale getLocale()"), new Operation("java.lang.String getMaxLimit()"), new Operation("java.lang.String getMaxLimit(java.util.Locale)"), new Operation("java.lang.String getMinLimit()"), new Operation("java.lang.String getMinLimit(java.util.Locale)"), new Operation("java.lang.String getName()"), new Operation("java.lang.String getNextLevel()"), new Operation("java.lang.String getPreviousLevel()"), new Operation("java.lang.String getPrompt()"), new Operation("java.util.Vector getReferedBy()"), new Operation("java.lang.String getType()"), new Operation("java.lang.String getUserFormat()"), new Operation("java.util.Vector getValueOptions()"), new Operation("java.util.Vector getValueOptions(java.util.Locale)"), new Operation("int getWhenOutOfRange()"), new Operation("boolean isAllowAll()"), new Operation("boolean isAllowTypeIn()"), new Operation("boolean isCascading()"), new Operation("boolean isColumn()"), new Operation("boolean isDistinct()"), new Operation("boolean isDynamicDateParameter()"), new Operation("boolean isHideParameterWhenSingleValueReturn()"), new Operation("boolean isMultiple()"), new Operation("boolean isParameters()"), new Operation("boolean isReferOther()"), new Operation("boolean isReferedBy()"), new Operation("boolean isRequired()"), new Operation("boolean isSetAsParameter()"), new Operation("void setEncoding(java.lang.String)"), new Operation("void setLocale(java.util.Locale)"), new Operation("void setValue(java.lang.String)"), new Operation("void setValue(java.lang.String[])"), new Operation("java.lang.String validateValue(java.lang.String)")};
   /**
    * Hash identifying the whole remote interface. Every stream-style call passes this same value,
    * written out as a literal, to newCall. If the interface changes, this field and all of those
    * literals have to change together, or stream-style calls will name a different interface than
    * the server expects.
    */
   private static final long interfaceHash = -4626917184381868270L;
   /**
    * Fixes the serialized form of the stub, which is itself serialized whenever a RemoteParamInfo
    * reference travels through RMI. A stub written with one value cannot be read back by a class
    * declaring another.
    */
   private static final long serialVersionUID = 2L;
   /**
    * Chooses the call style for every method. It is set only in the static initializer. It ends up
    * true only when RemoteRef exposes the four-argument invoke and every interface Method lookup
    * succeeded; otherwise it is false, which is also its default.
    */
   private static boolean useNewInvoke;
   /**
    * Reflective handles to the interface methods, one per operation, read only when useNewInvoke
    * is true. The numeric suffix matches the entry's index in the operations table. They are
    * filled in order by the static initializer, and any not reached before a failed lookup stay
    * null.
    */
   private static Method $method_check_0;
   private static Method $method_detectInvalidValues_1;
   private static Method $method_getBooleanLiteral_2;
   private static Method $method_getBoundSQL_3;
   private static Method $method_getDefaultDateFormat_4;
   private static Method $method_getDefaultDateValue_5;
   private static Method $method_getDefaultValue_6;
   private static Method $method_getDisplayValues_7;
   /**
    * Separate handle for the Locale overload. getMethod tells overloads apart by parameter types,
    * so the two getDisplayValues forms resolve to distinct Method objects, and the server receives
    * the matching one.
    */
   private static Method $method_getDisplayValues_8;
   private static Method $method_getDynamicDisplayValue_9;
   /**
    * Handle for the two-argument overload, looked up with a primitive long followed by Locale. Its
    * parameter order must match the order the stream path writes them.
    */
   private static Method $method_getDynamicDisplayValue_10;
   private static Method $method_getLocale_11;
   private static Method $method_getMaxLimit_12;
   private static Method $method_getMaxLimit_13;
   private static Method $method_getMinLimit_14;
   private static Method $method_getMinLimit_15;
   private static Method $method_getName_16;
   private static Method $method_getNextLevel_17;
   private static Method $method_getPreviousLevel_18;
   private static Method $method_getPrompt_19;
   private static Method $method_getReferedBy_20;
   private static Method $method_getType_21;
   private static Method $method_getUserFormat_22;
   private static Method $method_getValueOptions_23;
   private static Method $method_getValueOptions_24;
   private static Method $method_getWhenOutOfRange_25;
   private static Method $method_isAllowAll_26;
   private static Method $method_isAllowTypeIn_27;
   private static Method $method_isCascading_28;
   private static Method $method_isColumn_29;
   private static Method $method_isDistinct_30;
   private static Method $method_isDynamicDateParameter_31;
   private static Method $method_isHideParameterWhenSingleValueReturn_32;
   private static Method $method_isMultiple_33;
   private static Method $method_isParameters_34;
   private static Method $method_isReferOther_35;
   private static Method $method_isReferedBy_36;
   private static Method $method_isRequired_37;
   private static Method $method_isSetAsParameter_38;
   private static Method $method_setEncoding_39;
   private static Method $method_setLocale_40;
   private static Method $method_setValue_41;
   /**
    * Handle for the array overload of setValue, resolved with the String[] class rather than
    * String, so it stays distinct from the single-value form above it.
    */
   private static Method $method_setValue_42;
   private static Method $method_validateValue_43;
   /**
    * Lazily filled Class caches used only by the static initializer. Each is loaded by name
    * through class$ the first time it is needed and reused afterwards, so repeated parameter types
    * such as String or Locale are resolved once.
    */
   static Class class$java$rmi$server$RemoteRef;
   static Class class$java$rmi$Remote;
   static Class class$java$lang$reflect$Method;
   /**
    * Holds the Object[] class, needed to describe the argument-array parameter when probing
    * RemoteRef for the four-argument invoke.
    */
   static Class array$Ljava$lang$Object;
   static Class class$jet$server$api$rmi$RemoteParamInfo;
   static Class class$java$lang$String;
   /**
    * Holds the String[] class, used to describe the parameters of detectInvalidValues and the
    * array form of setValue.
    */
   static Class array$Ljava$lang$String;
   static Class class$java$util$Locale;

   /**
    * Leaves the inherited ref unset. A reference must be supplied, for example when the stub is
    * restored by deserialization, before any remote method runs, because every method dereferences
    * this.ref.
    */
   public JRRemoteParamInfo_Stub() {
   }

   /**
    * Binds the stub to the remote reference that carries all of its calls. RemoteStub keeps it in
    * the protected ref field that each method below uses.
    */
   public JRRemoteParamInfo_Stub(RemoteRef ref) {
      super(ref);
   }

   /**
    * Sends the string to the remote check and returns nothing. Unlike most methods here, it also
    * lets RptServerException from the server through unchanged, so callers can catch that type
    * directly instead of finding it wrapped.
    */
   public void check(String $param_String_1) throws RemoteException, RptServerException {
      try {
         // Reflective style: the argument array, the Method handle and this method's own hash
         // identify the call. The returned object is discarded because the method is void.
         if(useNewInvoke) {
            this.ref.invoke(this, $method_check_0, new Object[]{$param_String_1}, 4445164649962847891L);
         } else {
            // Stream style: opens a call for operation 0, which is check(String) in the operations
            // table, under the interface hash. The call provides the output stream that the
            // argument is written to.
            RemoteCall call = this.ref.newCall(this, operations, 0, -4626917184381868270L);

            try {
               ObjectOutput out = call.getOutputStream();
               out.writeObject($param_String_1);
            } catch (IOException e) {
               // An I/O failure while writing the argument becomes MarshalException. That is a
               // RemoteException, so it leaves through the RemoteException clause below rather
               // than being wrapped again.
               throw new MarshalException("error marshalling arguments", e);
            }

            // Sends the call and waits for the reply. An exception thrown by the remote method is
            // raised from this invoke.
            this.ref.invoke(call);
            // Releases the call. Because nothing has to be read back, done here is reached only
            // when invoke returns normally.
            this.ref.done(call);
         }

      } catch (RuntimeException e) {
         // Runtime and remote exceptions are rethrown untouched. These clauses must stay ahead of
         // the final Exception clause, which would otherwise catch and wrap them.
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (RptServerException e) {
         // Declared by check, so it is rethrown as is and reaches the caller with its own type.
         throw e;
      } catch (Exception e) {
         // Any other checked exception, possible because the reflective invoke is declared to
         // throw Exception, is outside the signature. It is wrapped in UnexpectedException, itself
         // a RemoteException.
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Loads a class by name for the lazy Class caches. A missing class becomes
    * NoClassDefFoundError. That is an Error, so it escapes the static initializer's
    * NoSuchMethodException handler and fails class initialization instead of just disabling the
    * reflective style.
    */
   static Class class$(String string) {
      try {
         return Class.forName(string);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   /**
    * Sends an array of candidate values and returns the array the server sends back. The array
    * travels as one serialized object on either path, so a null argument is transmitted as null.
    */
   public String[] detectInvalidValues(String[] $param_arrayOf_String_1) throws RemoteException {
      try {
         if(useNewInvoke) {
            // The reflective invoke returns Object, so the reply is cast to String[]. A reply of
            // another type fails with ClassCastException, which leaves through the
            // RuntimeException clause.
            return (String[])this.ref.invoke(this, $method_detectInvalidValues_1, new Object[]{$param_arrayOf_String_1}, 4692988419099633272L);
         } else {
            // Operation 1 in the operations table. The number and the interface hash together tell
            // the server which method to dispatch.
            RemoteCall call = this.ref.newCall(this, operations, 1, -4626917184381868270L);

            try {
               ObjectOutput out = call.getOutputStream();
               out.writeObject($param_arrayOf_String_1);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            // Must precede reading: the reply can be read from the call's input stream only after
            // invoke has completed.
            this.ref.invoke(call);

            String[] $result;
            try {
               ObjectInput in = call.getInputStream();
               $result = (String[])in.readObject();
            } catch (IOException e) {
               // An I/O failure while reading the reply becomes UnmarshalException, which passes
               // through as a RemoteException.
               throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
               // Raised when the reply names a class that cannot be loaded locally; it is reported
               // the same way as an I/O failure.
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               // Placed in finally so the call is released whether the reply was read or
               // unmarshalling failed.
               this.ref.done(call);
            }

            return $result;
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
    * Fetches a two-dimensional String array. With no arguments, the reflective path passes null as
    * the argument array, and the stream path goes straight from newCall to invoke without touching
    * the output stream.
    */
   public String[][] getBooleanLiteral() throws RemoteException {
      try {
         if(useNewInvoke) {
            return (String[][])this.ref.invoke(this, $method_getBooleanLiteral_2, null, 7423544988824282440L);
         } else {
            // Operation 2, the getBooleanLiteral entry in the operations table.
            RemoteCall call = this.ref.newCall(this, operations, 2, -4626917184381868270L);
            this.ref.invoke(call);

            String[][] $result;
            try {
               ObjectInput in = call.getInputStream();
               // The whole nested array arrives as one object, so both dimensions come back in a
               // single readObject.
               $result = (String[][])in.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return $result;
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
    * Retrieves a string with no arguments. It follows the same open, invoke, read and release
    * sequence as getBooleanLiteral, and a null reply is returned as null.
    */
   public String getBoundSQL() throws RemoteException {
      try {
         if(useNewInvoke) {
            // The long literal is this method's own hash, distinct from the interface hash. It
            // must match the server's value for getBoundSQL() or the reflective call cannot be
            // dispatched.
            return (String)this.ref.invoke(this, $method_getBoundSQL_3, null, 4728426477044485177L);
         } else {
            // Operation 3 in the operations table.
            RemoteCall call = this.ref.newCall(this, operations, 3, -4626917184381868270L);
            this.ref.invoke(call);

            String $result;
            try {
               ObjectInput in = call.getInputStream();
               $result = (String)in.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return $result;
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
    * Retrieves a string with no arguments; the two paths differ only in how the call is named, by
    * Method handle and hash or by operation number.
    */
   public String getDefaultDateFormat() throws RemoteException {
      try {
         if(useNewInvoke) {
            return (String)this.ref.invoke(this, $method_getDefaultDateFormat_4, null, 6124287303058911093L);
         } else {
            // Operation 4; the operation number and the Method handle suffix agree, which keeps
            // both paths pointing at the same interface method.
            RemoteCall call = this.ref.newCall(this, operations, 4, -4626917184381868270L);
            this.ref.invoke(call);

            String $result;
            try {
               ObjectInput in = call.getInputStream();
               $result = (String)in.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return $result;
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
    * Returns a primitive long, so both paths handle the value differently from the
    * object-returning methods.
    */
   public long getDefaultDateValue() throws RemoteException {
      try {
         if(useNewInvoke) {
            // The reflective invoke hands back a boxed Long, which is unwrapped before returning.
            // A null reply would fail here with NullPointerException.
            Long boxed = (Long)this.ref.invoke(this, $method_getDefaultDateValue_5, null, 4113471932309333530L);
            return boxed.longValue();
         } else {
            // Operation 5 in the operations table.
            RemoteCall call = this.ref.newCall(this, operations, 5, -4626917184381868270L);
            this.ref.invoke(call);

            long $result;
            try {
               ObjectInput in = call.getInputStream();
               // Reads exactly eight bytes with readLong. No class is resolved, so only
               // IOException needs catching here, with no ClassNotFoundException clause.
               $result = in.readLong();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return $result;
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
    * Retrieves a string with no arguments, using operation 6 on the stream path.
    */
   public String getDefaultValue() throws RemoteException {
      try {
         if(useNewInvoke) {
            return (String)this.ref.invoke(this, $method_getDefaultValue_6, null, 8577645909869485767L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 6, -4626917184381868270L);
            this.ref.invoke(call);

            String $result;
            try {
               ObjectInput in = call.getInputStream();
               // Read with readObject and cast, so a reply of another type fails with
               // ClassCastException, which is not wrapped.
               $result = (String)in.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return $result;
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
    * Returns a raw Vector. Its elements are untyped here, so callers must cast them to whatever
    * the server placed in it.
    */
   public Vector getDisplayValues() throws RemoteException {
      try {
         if(useNewInvoke) {
            return (Vector)this.ref.invoke(this, $method_getDisplayValues_7, null, -6337501679765485117L);
         } else {
            // Operation 7 is the no-argument overload; the Locale overload is operation 8.
            RemoteCall call = this.ref.newCall(this, operations, 7, -4626917184381868270L);
            this.ref.invoke(call);

            Vector $result;
            try {
               ObjectInput in = call.getInputStream();
               $result = (Vector)in.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return $result;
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
    * Locale overload of getDisplayValues. The Locale is serialized to the server, and a null
    * Locale is sent as null on both paths.
    */
   public Vector getDisplayValues(Locale $param_Locale_1) throws RemoteException {
      try {
         if(useNewInvoke) {
            // Uses the Locale-typed handle and its own hash, so the server receives this overload
            // rather than the no-argument one.
            return (Vector)this.ref.invoke(this, $method_getDisplayValues_8, new Object[]{$param_Locale_1}, -3150776023076339032L);
         } else {
            // Operation 8 in the operations table.
            RemoteCall call = this.ref.newCall(this, operations, 8, -4626917184381868270L);

            try {
               ObjectOutput out = call.getOutputStream();
               // The argument must be written before invoke; the output stream belongs to the
               // request half of the call.
               out.writeObject($param_Locale_1);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);

            Vector $result;
            try {
               ObjectInput in = call.getInputStream();
               $result = (Vector)in.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return $result;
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
    * Sends a primitive long and returns a string; the long is carried differently on the two
    * paths.
    */
   public String getDynamicDisplayValue(long $param_long_1) throws RemoteException {
      try {
         if(useNewInvoke) {
            // Object[] cannot hold a primitive, so the long is boxed into a Long for the
            // reflective call; the server side unboxes it to match the long parameter.
            return (String)this.ref.invoke(this, $method_getDynamicDisplayValue_9, new Object[]{new Long($param_long_1)}, 8488169366325783249L);
         } else {
            // Operation 9, the one-argument form; the form with a Locale is operation 10.
            RemoteCall call = this.ref.newCall(this, operations, 9, -4626917184381868270L);

            try {
               ObjectOutput out = call.getOutputStream();
               // Written as raw eight bytes with writeLong rather than as an object, matching the
               // primitive parameter type.
               out.writeLong($param_long_1);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);

            String $result;
            try {
               ObjectInput in = call.getInputStream();
               $result = (String)in.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return $result;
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
    * Two-argument form that sends the long followed by a Locale and returns a string.
    */
   public String getDynamicDisplayValue(long $param_long_1, Locale $param_Locale_3) throws RemoteException {
      try {
         if(useNewInvoke) {
            // Arguments go in declaration order, long boxed first and Locale second, matching the
            // parameter types the handle was looked up with.
            return (String)this.ref.invoke(this, $method_getDynamicDisplayValue_10, new Object[]{new Long($param_long_1), $param_Locale_3}, 3901068468147711186L);
         } else {
            // Operation 10 in the operations table.
            RemoteCall call = this.ref.newCall(this, operations, 10, -4626917184381868270L);

            try {
               ObjectOutput out = call.getOutputStream();
               // The long is written before the Locale. The reading side must consume them in the
               // same order, so swapping these two lines would desynchronize the stream.
               out.writeLong($param_long_1);
               out.writeObject($param_Locale_3);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);

            String $result;
            try {
               ObjectInput in = call.getInputStream();
               $result = (String)in.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return $result;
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
    * Retrieves a Locale with no arguments, through operation 11 on the stream path; its
    * counterpart setLocale is operation 40.
    */
   public Locale getLocale() throws RemoteException {
      try {
         if(useNewInvoke) {
            return (Locale)this.ref.invoke(this, $method_getLocale_11, null, 4773309611129888469L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 11, -4626917184381868270L);
            this.ref.invoke(call);

            Locale $result;
            try {
               ObjectInput in = call.getInputStream();
               // The Locale arrives as a serialized object, so this read can raise
               // ClassNotFoundException as well as IOException.
               $result = (Locale)in.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return $result;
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
    * Retrieves a string with no arguments; operation 12 is this form and operation 13 the Locale
    * form.
    */
   public String getMaxLimit() throws RemoteException {
      try {
         if(useNewInvoke) {
            // Reflective call with a null argument array, as for every method without parameters.
            return (String)this.ref.invoke(this, $method_getMaxLimit_12, null, -407393860096514588L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 12, -4626917184381868270L);
            this.ref.invoke(call);

            String $result;
            try {
               ObjectInput in = call.getInputStream();
               $result = (String)in.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return $result;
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
    * Locale form of getMaxLimit. It sends one serialized Locale and reads back one string.
    */
   public String getMaxLimit(Locale $param_Locale_1) throws RemoteException {
      try {
         if(useNewInvoke) {
            return (String)this.ref.invoke(this, $method_getMaxLimit_13, new Object[]{$param_Locale_1}, 3367803969395626920L);
         } else {
            // Operation 13 in the operations table.
            RemoteCall call = this.ref.newCall(this, operations, 13, -4626917184381868270L);

            try {
               ObjectOutput out = call.getOutputStream();
               out.writeObject($param_Locale_1);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);

            String $result;
            try {
               ObjectInput in = call.getInputStream();
               $result = (String)in.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return $result;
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
    * Retrieves a string with no arguments; it mirrors getMaxLimit, using operation 14 and its own
    * hash.
    */
   public String getMinLimit() throws RemoteException {
      try {
         if(useNewInvoke) {
            return (String)this.ref.invoke(this, $method_getMinLimit_14, null, -6012797861769422280L);
         } else {
            // Operation 14; the Locale overload follows at 15.
            RemoteCall call = this.ref.newCall(this, operations, 14, -4626917184381868270L);
            this.ref.invoke(call);

            String $result;
            try {
               ObjectInput in = call.getInputStream();
               $result = (String)in.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return $result;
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
    * Locale form of getMinLimit, sending one serialized Locale and reading back one string.
    */
   public String getMinLimit(Locale $param_Locale_1) throws RemoteException {
      try {
         if(useNewInvoke) {
            return (String)this.ref.invoke(this, $method_getMinLimit_15, new Object[]{$param_Locale_1}, 5429243514702959194L);
         } else {
            // Operation 15 in the operations table.
            RemoteCall call = this.ref.newCall(this, operations, 15, -4626917184381868270L);

            try {
               ObjectOutput out = call.getOutputStream();
               out.writeObject($param_Locale_1);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);

            String $result;
            try {
               ObjectInput in = call.getInputStream();
               $result = (String)in.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return $result;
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
    * Retrieves a string with no arguments, through operation 16 on the stream path.
    */
   public String getName() throws RemoteException {
      try {
         if(useNewInvoke) {
            return (String)this.ref.invoke(this, $method_getName_16, null, 6317137956467216454L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 16, -4626917184381868270L);
            this.ref.invoke(call);

            String $result;
            try {
               ObjectInput in = call.getInputStream();
               $result = (String)in.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               // Runs even when reading the name fails, so the call is never left open after
               // invoke has completed.
               this.ref.done(call);
            }

            return $result;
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
    * Retrieves a string with no arguments, through operation 17 on the stream path.
    */
   public String getNextLevel() throws RemoteException {
      try {
         if(useNewInvoke) {
            // Hash specific to getNextLevel(). Any change to that method's signature would need a
            // new value here to stay in step with the server.
            return (String)this.ref.invoke(this, $method_getNextLevel_17, null, 1520819898005789167L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 17, -4626917184381868270L);
            this.ref.invoke(call);

            String $result;
            try {
               ObjectInput in = call.getInputStream();
               $result = (String)in.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return $result;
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
    * Retrieves a string with no arguments, through operation 18 on the stream path.
    */
   public String getPreviousLevel() throws RemoteException {
      try {
         if(useNewInvoke) {
            return (String)this.ref.invoke(this, $method_getPreviousLevel_18, null, 8946842280190268692L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 18, -4626917184381868270L);
            this.ref.invoke(call);

            String $result;
            try {
               ObjectInput in = call.getInputStream();
               $result = (String)in.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return $result;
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
    * Retrieves a string with no arguments, through operation 19 on the stream path.
    */
   public String getPrompt() throws RemoteException {
      try {
         if(useNewInvoke) {
            return (String)this.ref.invoke(this, $method_getPrompt_19, null, -4606133073006054790L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 19, -4626917184381868270L);
            this.ref.invoke(call);

            String $result;
            try {
               ObjectInput in = call.getInputStream();
               $result = (String)in.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return $result;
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
    * Returns a raw Vector with no arguments, through operation 20. As with the other Vector
    * results, element types are whatever the server stored.
    */
   public Vector getReferedBy() throws RemoteException {
      try {
         if(useNewInvoke) {
            return (Vector)this.ref.invoke(this, $method_getReferedBy_20, null, -7799657073364599411L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 20, -4626917184381868270L);
            this.ref.invoke(call);

            Vector $result;
            try {
               ObjectInput in = call.getInputStream();
               $result = (Vector)in.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return $result;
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
    * Retrieves a string with no arguments, through operation 21 on the stream path.
    */
   public String getType() throws RemoteException {
      try {
         if(useNewInvoke) {
            return (String)this.ref.invoke(this, $method_getType_21, null, 6339767745089472097L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 21, -4626917184381868270L);
            this.ref.invoke(call);

            String $result;
            try {
               ObjectInput in = call.getInputStream();
               $result = (String)in.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return $result;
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
    * Retrieves a string with no arguments, through operation 22 on the stream path.
    */
   public String getUserFormat() throws RemoteException {
      try {
         if(useNewInvoke) {
            return (String)this.ref.invoke(this, $method_getUserFormat_22, null, -8963935129765034381L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 22, -4626917184381868270L);
            this.ref.invoke(call);

            String $result;
            try {
               ObjectInput in = call.getInputStream();
               $result = (String)in.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return $result;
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
    * Returns a raw Vector with no arguments. Operation 23 is this form and operation 24 the Locale
    * form.
    */
   public Vector getValueOptions() throws RemoteException {
      try {
         if(useNewInvoke) {
            return (Vector)this.ref.invoke(this, $method_getValueOptions_23, null, 7083387938044055421L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 23, -4626917184381868270L);
            this.ref.invoke(call);

            Vector $result;
            try {
               ObjectInput in = call.getInputStream();
               $result = (Vector)in.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return $result;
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
    * Locale form of getValueOptions: it sends one serialized Locale and returns a raw Vector.
    */
   public Vector getValueOptions(Locale $param_Locale_1) throws RemoteException {
      try {
         if(useNewInvoke) {
            return (Vector)this.ref.invoke(this, $method_getValueOptions_24, new Object[]{$param_Locale_1}, 453792545499810281L);
         } else {
            // Operation 24 in the operations table.
            RemoteCall call = this.ref.newCall(this, operations, 24, -4626917184381868270L);

            try {
               ObjectOutput out = call.getOutputStream();
               out.writeObject($param_Locale_1);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);

            Vector $result;
            try {
               ObjectInput in = call.getInputStream();
               $result = (Vector)in.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return $result;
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
    * Returns a primitive int, so it mirrors getDefaultDateValue with int-sized handling.
    */
   public int getWhenOutOfRange() throws RemoteException {
      try {
         if(useNewInvoke) {
            // Reflective replies for primitive return types come back boxed, here as Integer, and
            // are unwrapped before returning.
            Integer boxed = (Integer)this.ref.invoke(this, $method_getWhenOutOfRange_25, null, -5811003163745235290L);
            return boxed.intValue();
         } else {
            // Operation 25 in the operations table.
            RemoteCall call = this.ref.newCall(this, operations, 25, -4626917184381868270L);
            this.ref.invoke(call);

            int $result;
            try {
               ObjectInput in = call.getInputStream();
               // Reads four bytes with readInt. No class lookup is involved, so IOException is the
               // only failure that is converted.
               $result = in.readInt();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return $result;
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
    * Returns a primitive boolean with no arguments, through operation 26. All the is-methods below
    * share this shape and differ only in operation number and hash.
    */
   public boolean isAllowAll() throws RemoteException {
      try {
         if(useNewInvoke) {
            // The reflective reply is a Boolean that is unwrapped; a null reply would throw
            // NullPointerException here.
            Boolean boxed = (Boolean)this.ref.invoke(this, $method_isAllowAll_26, null, -2562348595361435848L);
            return boxed.booleanValue();
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 26, -4626917184381868270L);
            this.ref.invoke(call);

            boolean $result;
            try {
               ObjectInput in = call.getInputStream();
               // Reads a single boolean with readBoolean, so no ClassNotFoundException can arise.
               $result = in.readBoolean();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return $result;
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
    * Returns a boolean with no arguments, through operation 27.
    */
   public boolean isAllowTypeIn() throws RemoteException {
      try {
         if(useNewInvoke) {
            Boolean boxed = (Boolean)this.ref.invoke(this, $method_isAllowTypeIn_27, null, -5996776448360442057L);
            return boxed.booleanValue();
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 27, -4626917184381868270L);
            this.ref.invoke(call);

            boolean $result;
            try {
               ObjectInput in = call.getInputStream();
               $result = in.readBoolean();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return $result;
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
    * Returns a boolean with no arguments, through operation 28.
    */
   public boolean isCascading() throws RemoteException {
      try {
         if(useNewInvoke) {
            Boolean boxed = (Boolean)this.ref.invoke(this, $method_isCascading_28, null, -2538006988363861441L);
            return boxed.booleanValue();
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 28, -4626917184381868270L);
            this.ref.invoke(call);

            boolean $result;
            try {
               ObjectInput in = call.getInputStream();
               $result = in.readBoolean();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return $result;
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
    * Returns a boolean with no arguments, through operation 29.
    */
   public boolean isColumn() throws RemoteException {
      try {
         if(useNewInvoke) {
            Boolean boxed = (Boolean)this.ref.invoke(this, $method_isColumn_29, null, -6344001259616333435L);
            return boxed.booleanValue();
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 29, -4626917184381868270L);
            this.ref.invoke(call);

            boolean $result;
            try {
               ObjectInput in = call.getInputStream();
               $result = in.readBoolean();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return $result;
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
    * Returns a boolean with no arguments, through operation 30.
    */
   public boolean isDistinct() throws RemoteException {
      try {
         if(useNewInvoke) {
            Boolean boxed = (Boolean)this.ref.invoke(this, $method_isDistinct_30, null, 3962235143663249836L);
            return boxed.booleanValue();
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 30, -4626917184381868270L);
            this.ref.invoke(call);

            boolean $result;
            try {
               ObjectInput in = call.getInputStream();
               $result = in.readBoolean();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return $result;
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
    * Returns a boolean with no arguments, through operation 31.
    */
   public boolean isDynamicDateParameter() throws RemoteException {
      try {
         if(useNewInvoke) {
            Boolean boxed = (Boolean)this.ref.invoke(this, $method_isDynamicDateParameter_31, null, 5065577751421814867L);
            return boxed.booleanValue();
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 31, -4626917184381868270L);
            this.ref.invoke(call);

            boolean $result;
            try {
               ObjectInput in = call.getInputStream();
               $result = in.readBoolean();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return $result;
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
    * Returns a boolean with no arguments, through operation 32.
    */
   public boolean isHideParameterWhenSingleValueReturn() throws RemoteException {
      try {
         if(useNewInvoke) {
            Boolean boxed = (Boolean)this.ref.invoke(this, $method_isHideParameterWhenSingleValueReturn_32, null, 2756454356750745335L);
            return boxed.booleanValue();
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 32, -4626917184381868270L);
            this.ref.invoke(call);

            boolean $result;
            try {
               ObjectInput in = call.getInputStream();
               $result = in.readBoolean();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return $result;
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
    * Returns a boolean with no arguments, through operation 33.
    */
   public boolean isMultiple() throws RemoteException {
      try {
         if(useNewInvoke) {
            Boolean boxed = (Boolean)this.ref.invoke(this, $method_isMultiple_33, null, -3919562515512365300L);
            return boxed.booleanValue();
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 33, -4626917184381868270L);
            this.ref.invoke(call);

            boolean $result;
            try {
               ObjectInput in = call.getInputStream();
               $result = in.readBoolean();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return $result;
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
    * Returns a boolean with no arguments, through operation 34.
    */
   public boolean isParameters() throws RemoteException {
      try {
         if(useNewInvoke) {
            Boolean boxed = (Boolean)this.ref.invoke(this, $method_isParameters_34, null, 7980648891867746652L);
            return boxed.booleanValue();
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 34, -4626917184381868270L);
            this.ref.invoke(call);

            boolean $result;
            try {
               ObjectInput in = call.getInputStream();
               $result = in.readBoolean();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return $result;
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
    * Returns a boolean with no arguments, through operation 35.
    */
   public boolean isReferOther() throws RemoteException {
      try {
         if(useNewInvoke) {
            Boolean boxed = (Boolean)this.ref.invoke(this, $method_isReferOther_35, null, 2497309152124013362L);
            return boxed.booleanValue();
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 35, -4626917184381868270L);
            this.ref.invoke(call);

            boolean $result;
            try {
               ObjectInput in = call.getInputStream();
               $result = in.readBoolean();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return $result;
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
    * Returns a boolean with no arguments, through operation 36. It differs from getReferedBy,
    * operation 20, which returns a Vector.
    */
   public boolean isReferedBy() throws RemoteException {
      try {
         if(useNewInvoke) {
            Boolean boxed = (Boolean)this.ref.invoke(this, $method_isReferedBy_36, null, -2534909107476649401L);
            return boxed.booleanValue();
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 36, -4626917184381868270L);
            this.ref.invoke(call);

            boolean $result;
            try {
               ObjectInput in = call.getInputStream();
               $result = in.readBoolean();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return $result;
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
    * Returns a boolean with no arguments, through operation 37.
    */
   public boolean isRequired() throws RemoteException {
      try {
         if(useNewInvoke) {
            Boolean boxed = (Boolean)this.ref.invoke(this, $method_isRequired_37, null, 3418489892933920470L);
            return boxed.booleanValue();
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 37, -4626917184381868270L);
            this.ref.invoke(call);

            boolean $result;
            try {
               ObjectInput in = call.getInputStream();
               $result = in.readBoolean();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return $result;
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
    * Returns a boolean with no arguments, through operation 38, the last read-only operation
    * before the setters.
    */
   public boolean isSetAsParameter() throws RemoteException {
      try {
         if(useNewInvoke) {
            Boolean boxed = (Boolean)this.ref.invoke(this, $method_isSetAsParameter_38, null, 3299185319781331000L);
            return boxed.booleanValue();
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 38, -4626917184381868270L);
            this.ref.invoke(call);

            boolean $result;
            try {
               ObjectInput in = call.getInputStream();
               $result = in.readBoolean();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return $result;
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
    * Sends one string and returns nothing, using the same void pattern as check but without
    * passing RptServerException through.
    */
   public void setEncoding(String $param_String_1) throws RemoteException {
      try {
         if(useNewInvoke) {
            this.ref.invoke(this, $method_setEncoding_39, new Object[]{$param_String_1}, -2130948838843344059L);
         } else {
            // Operation 39 in the operations table.
            RemoteCall call = this.ref.newCall(this, operations, 39, -4626917184381868270L);

            try {
               ObjectOutput out = call.getOutputStream();
               out.writeObject($param_String_1);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);
            // With no reply to read, done directly follows invoke and is reached only when invoke
            // returns normally.
            this.ref.done(call);
         }

      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         // setEncoding declares only RemoteException, so every other checked exception is wrapped.
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Sends a Locale and returns nothing, through operation 40. The Locale is serialized, so the
    * server works with its own deserialized instance.
    */
   public void setLocale(Locale $param_Locale_1) throws RemoteException {
      try {
         if(useNewInvoke) {
            this.ref.invoke(this, $method_setLocale_40, new Object[]{$param_Locale_1}, 563794985142013496L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 40, -4626917184381868270L);

            try {
               ObjectOutput out = call.getOutputStream();
               out.writeObject($param_Locale_1);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);
            // Releases the call after a normal return from invoke; there is no reply to unmarshal.
            this.ref.done(call);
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
    * Sends a single string and returns nothing, through operation 41; the array overload is
    * operation 42.
    */
   public void setValue(String $param_String_1) throws RemoteException {
      try {
         if(useNewInvoke) {
            // Uses the String-typed handle, so the server receives this overload and not the array
            // one, even when the argument is null.
            this.ref.invoke(this, $method_setValue_41, new Object[]{$param_String_1}, -1056591123218128263L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 41, -4626917184381868270L);

            try {
               ObjectOutput out = call.getOutputStream();
               out.writeObject($param_String_1);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);
            this.ref.done(call);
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
    * Sends a String array and returns nothing, through operation 42.
    */
   public void setValue(String[] $param_arrayOf_String_1) throws RemoteException {
      try {
         if(useNewInvoke) {
            // The array is placed as one element of the argument array. It is not spread into
            // several arguments, which matches the single String[] parameter.
            this.ref.invoke(this, $method_setValue_42, new Object[]{$param_arrayOf_String_1}, -8176643793843623134L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 42, -4626917184381868270L);

            try {
               ObjectOutput out = call.getOutputStream();
               // The whole array is written as one object, so its length and elements travel
               // together.
               out.writeObject($param_arrayOf_String_1);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);
            this.ref.done(call);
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
    * Sends a string and returns the server's string reply. Like check, it lets RptServerException
    * through unchanged, so a rejected value surfaces as that exception rather than as
    * UnexpectedException.
    */
   public String validateValue(String $param_String_1) throws RemoteException, RptServerException {
      try {
         if(useNewInvoke) {
            return (String)this.ref.invoke(this, $method_validateValue_43, new Object[]{$param_String_1}, 6438347792300779962L);
         } else {
            // Operation 43, the last entry of the operations table.
            RemoteCall call = this.ref.newCall(this, operations, 43, -4626917184381868270L);

            try {
               ObjectOutput out = call.getOutputStream();
               out.writeObject($param_String_1);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);

            String $result;
            try {
               ObjectInput in = call.getInputStream();
               $result = (String)in.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return $result;
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (RptServerException e) {
         // Declared by validateValue, so it is rethrown as is, before the catch-all clause.
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   static {
      // Any NoSuchMethodException in this block, whether from probing RemoteRef or from an
      // interface lookup, ends in the handler below and switches every method to the stream style.
      try {
         // The reflective invoke is only used when RemoteRef offers invoke(Remote, Method, Object[], long)
         Class remoteRefClass = class$java$rmi$server$RemoteRef != null?class$java$rmi$server$RemoteRef:(class$java$rmi$server$RemoteRef = class$("java.rmi.server.RemoteRef"));
         // Probes for invoke(Remote, Method, Object[], long). The result is discarded because only
         // whether the lookup throws matters.
         remoteRefClass.getMethod("invoke", new Class[]{class$java$rmi$Remote != null?class$java$rmi$Remote:(class$java$rmi$Remote = class$("java.rmi.Remote")), class$java$lang$reflect$Method != null?class$java$lang$reflect$Method:(class$java$lang$reflect$Method = class$("java.lang.reflect.Method")), array$Ljava$lang$Object != null?array$Ljava$lang$Object:(array$Ljava$lang$Object = class$("[Ljava.lang.Object;")), Long.TYPE});
         // Set before the interface lookups. If a later lookup fails, the handler resets it, so
         // true survives only when all handles were found.
         useNewInvoke = true;
         // Reloaded from the cache before each lookup; only the first access actually loads the
         // interface class.
         Class iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         // getMethod needs exact parameter types, here a single String, matching the check(String)
         // signature.
         Class[] paramTypes = new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String"))};
         $method_check_0 = iface.getMethod("check", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         paramTypes = new Class[]{array$Ljava$lang$String != null?array$Ljava$lang$String:(array$Ljava$lang$String = class$("[Ljava.lang.String;"))};
         $method_detectInvalidValues_1 = iface.getMethod("detectInvalidValues", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         // An empty array matches a method with no parameters.
         paramTypes = new Class[0];
         $method_getBooleanLiteral_2 = iface.getMethod("getBooleanLiteral", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         paramTypes = new Class[0];
         $method_getBoundSQL_3 = iface.getMethod("getBoundSQL", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         paramTypes = new Class[0];
         $method_getDefaultDateFormat_4 = iface.getMethod("getDefaultDateFormat", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         paramTypes = new Class[0];
         $method_getDefaultDateValue_5 = iface.getMethod("getDefaultDateValue", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         paramTypes = new Class[0];
         $method_getDefaultValue_6 = iface.getMethod("getDefaultValue", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         paramTypes = new Class[0];
         $method_getDisplayValues_7 = iface.getMethod("getDisplayValues", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         // The Locale class selects the overload taking a Locale rather than the no-argument form.
         paramTypes = new Class[]{class$java$util$Locale != null?class$java$util$Locale:(class$java$util$Locale = class$("java.util.Locale"))};
         $method_getDisplayValues_8 = iface.getMethod("getDisplayValues", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         // Primitive long is described by Long.TYPE, not Long.class; using the wrapper class would
         // find no method.
         paramTypes = new Class[]{Long.TYPE};
         $method_getDynamicDisplayValue_9 = iface.getMethod("getDynamicDisplayValue", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         // Parameter types in declaration order, long then Locale, for the two-argument overload.
         paramTypes = new Class[]{Long.TYPE, class$java$util$Locale != null?class$java$util$Locale:(class$java$util$Locale = class$("java.util.Locale"))};
         $method_getDynamicDisplayValue_10 = iface.getMethod("getDynamicDisplayValue", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         paramTypes = new Class[0];
         $method_getLocale_11 = iface.getMethod("getLocale", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         paramTypes = new Class[0];
         $method_getMaxLimit_12 = iface.getMethod("getMaxLimit", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         paramTypes = new Class[]{class$java$util$Locale != null?class$java$util$Locale:(class$java$util$Locale = class$("java.util.Locale"))};
         $method_getMaxLimit_13 = iface.getMethod("getMaxLimit", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         paramTypes = new Class[0];
         $method_getMinLimit_14 = iface.getMethod("getMinLimit", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         paramTypes = new Class[]{class$java$util$Locale != null?class$java$util$Locale:(class$java$util$Locale = class$("java.util.Locale"))};
         $method_getMinLimit_15 = iface.getMethod("getMinLimit", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         paramTypes = new Class[0];
         $method_getName_16 = iface.getMethod("getName", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         paramTypes = new Class[0];
         $method_getNextLevel_17 = iface.getMethod("getNextLevel", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         paramTypes = new Class[0];
         $method_getPreviousLevel_18 = iface.getMethod("getPreviousLevel", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         paramTypes = new Class[0];
         $method_getPrompt_19 = iface.getMethod("getPrompt", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         paramTypes = new Class[0];
         $method_getReferedBy_20 = iface.getMethod("getReferedBy", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         paramTypes = new Class[0];
         $method_getType_21 = iface.getMethod("getType", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         paramTypes = new Class[0];
         $method_getUserFormat_22 = iface.getMethod("getUserFormat", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         paramTypes = new Class[0];
         $method_getValueOptions_23 = iface.getMethod("getValueOptions", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         paramTypes = new Class[]{class$java$util$Locale != null?class$java$util$Locale:(class$java$util$Locale = class$("java.util.Locale"))};
         $method_getValueOptions_24 = iface.getMethod("getValueOptions", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         paramTypes = new Class[0];
         $method_getWhenOutOfRange_25 = iface.getMethod("getWhenOutOfRange", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         paramTypes = new Class[0];
         $method_isAllowAll_26 = iface.getMethod("isAllowAll", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         paramTypes = new Class[0];
         $method_isAllowTypeIn_27 = iface.getMethod("isAllowTypeIn", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         paramTypes = new Class[0];
         $method_isCascading_28 = iface.getMethod("isCascading", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         paramTypes = new Class[0];
         $method_isColumn_29 = iface.getMethod("isColumn", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         paramTypes = new Class[0];
         $method_isDistinct_30 = iface.getMethod("isDistinct", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         paramTypes = new Class[0];
         $method_isDynamicDateParameter_31 = iface.getMethod("isDynamicDateParameter", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         paramTypes = new Class[0];
         $method_isHideParameterWhenSingleValueReturn_32 = iface.getMethod("isHideParameterWhenSingleValueReturn", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         paramTypes = new Class[0];
         $method_isMultiple_33 = iface.getMethod("isMultiple", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         paramTypes = new Class[0];
         $method_isParameters_34 = iface.getMethod("isParameters", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         paramTypes = new Class[0];
         $method_isReferOther_35 = iface.getMethod("isReferOther", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         paramTypes = new Class[0];
         $method_isReferedBy_36 = iface.getMethod("isReferedBy", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         paramTypes = new Class[0];
         $method_isRequired_37 = iface.getMethod("isRequired", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         paramTypes = new Class[0];
         $method_isSetAsParameter_38 = iface.getMethod("isSetAsParameter", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         paramTypes = new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String"))};
         $method_setEncoding_39 = iface.getMethod("setEncoding", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         paramTypes = new Class[]{class$java$util$Locale != null?class$java$util$Locale:(class$java$util$Locale = class$("java.util.Locale"))};
         $method_setLocale_40 = iface.getMethod("setLocale", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         paramTypes = new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String"))};
         $method_setValue_41 = iface.getMethod("setValue", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         // The String[] class picks the array overload of setValue, distinct from the String form
         // above.
         paramTypes = new Class[]{array$Ljava$lang$String != null?array$Ljava$lang$String:(array$Ljava$lang$String = class$("[Ljava.lang.String;"))};
         $method_setValue_42 = iface.getMethod("setValue", paramTypes);
         iface = class$jet$server$api$rmi$RemoteParamInfo != null?class$jet$server$api$rmi$RemoteParamInfo:(class$jet$server$api$rmi$RemoteParamInfo = class$("jet.server.api.rmi.RemoteParamInfo"));
         paramTypes = new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String"))};
         $method_validateValue_43 = iface.getMethod("validateValue", paramTypes);
      } catch (NoSuchMethodException e) {
         // Falls back to the stream style for all methods. Handles already assigned stay set, but
         // nothing reads them once this flag is false.
         useNewInvoke = false;
      }

   }
}
