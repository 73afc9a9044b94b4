/*
 * Client-side RMI stub that forwards every RemoteConfigurationCache call through the inherited
 * RemoteRef, so the caller holds a local object while the work runs in another JVM. The static
 * initializer decides once, for the whole class, which of two calling conventions every method
 * uses: the reflective RemoteRef.invoke, which takes a Method, an argument array and a per-method
 * hash, or the older newCall, invoke and done sequence, which takes an index into the operations
 * table plus interfaceHash. On the older path each method creates the call, writes its arguments
 * in parameter order, invokes, reads a typed result if there is one, and then releases the call
 * with done, in that order. All state is static and shared by every instance: the path flag, the
 * cached Method objects and the cached Class objects. Failures reach the caller in one form:
 * runtime and remote exceptions pass through, and any other checked exception is wrapped in an
 * UnexpectedException.
 */
package jet.server.jrserver.rmi.admin.cfg;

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
import java.util.Vector;

import jet.server.api.rmi.admin.cfg.RemoteConfigurationCache;

/**
 * Being final, the class cannot be subclassed, so no single method can be overridden and lose its
 * pairing with its operations index or its hash. RemoteStub supplies the ref field that every
 * method calls through. Through RemoteObject, it also makes instances serializable, so a stub can
 * be passed between JVMs together with its reference.
 */
public final class JRRemoteConfigurationCache_Stub
    extends RemoteStub
    implements RemoteConfigurationCache, Remote
{
  /**
   * Operation descriptors for the older call path, sorted by signature. A method's position in
   * this array is the index it passes to newCall, running from 0 for appendImage to 62 for
   * unlockCachedImage. Overloads are told apart only by position: setCachedCatalogs(String,
   * Vector) is 35 and setCachedCatalogs(Vector) is 36. Inserting, removing or reordering any entry
   * therefore shifts every later index, and each hard-coded newCall argument would then name a
   * different operation.
   */
  private static final Operation[] operations = {
    new Operation("void appendImage(java.lang.String, java.lang.String, java.lang.String)"),
    new Operation("long getAnImageSize(java.lang.String, java.lang.String, java.lang.String)"),
    new Operation("int getCRDMemoryUsage()"),
    new Operation("java.util.Vector getCachedCatalogs()"),
    new Operation("java.util.Vector getCachedImages()"),
    new Operation("java.util.Vector getCachedReports()"),
    new Operation("java.util.Vector getCachedReportsWithStyles()"),
    new Operation("boolean getDisplayImageDetail()"),
    new Operation("boolean getEnableCacheCatelog()"),
    new Operation("boolean getEnableCacheImage()"),
    new Operation("boolean getEnableCacheReport()"),
    new Operation("int getEngineSortBufferSize()"),
    new Operation("long getExpiredTime()"),
    new Operation("java.lang.String getImageBelongedCatalog(java.lang.String)"),
    new Operation("int getMaxCacheCatalogSize()"),
    new Operation("int getMaxCacheImageSize()"),
    new Operation("int getMaxCacheReportSize()"),
    new Operation("int getMaxDiskUsage()"),
    new Operation("int getSecurityCacheExpireTime()"),
    new Operation("int getSecurityGroupCacheSize()"),
    new Operation("int getSecurityProectionCacheSize()"),
    new Operation("int getSecurityRoleCacheSize()"),
    new Operation("int getSecurityUserCacheSize()"),
    new Operation("long getUsedImageCacheSize()"),
    new Operation("boolean isAutoCache()"),
    new Operation("boolean isCacheAllImages()"),
    new Operation("boolean isLockedImage(java.lang.String, java.lang.String, java.lang.String)"),
    new Operation("boolean isNeverExpire()"),
    new Operation("void loadProperties()"),
    new Operation("boolean lockCachedImage(java.lang.String, java.lang.String, java.lang.String)"),
    new Operation("void removeAllImages()"),
    new Operation("void removeImage(java.lang.String, java.lang.String, java.lang.String)"),
    new Operation("void saveProperties()"),
    new Operation("void setCRDMemoryUsage(int)"),
    new Operation("void setCacheAllImages(boolean)"),
    new Operation("boolean setCachedCatalogs(java.lang.String, java.util.Vector)"),
    new Operation("boolean setCachedCatalogs(java.util.Vector)"),
    new Operation("boolean setCachedReports(java.util.Vector)"),
    new Operation("boolean setCachedReportsWithStyles(java.lang.String, java.util.Vector)"),
    new Operation("boolean setCachedReportsWithStyles(java.util.Vector)"),
    new Operation("void setDisplayImageDetail(boolean)"),
    new Operation("void setEnableAutoCache(boolean)"),
    new Operation("void setEnableCacheCatelog(boolean)"),
    new Operation("void setEnableCacheImage(boolean)"),
    new Operation("void setEnableCacheReport(boolean)"),
    new Operation("void setEngineSortBufferSize(int)"),
    new Operation("void setExpiredTime(long)"),
    new Operation("void setMaxCacheCatalogSize(int)"),
    new Operation("void setMaxCacheImageSize(int)"),
    new Operation("void setMaxCacheReportSize(int)"),
    new Operation("void setMaxDiskUsage(int)"),
    new Operation("void setNeverExpire(boolean)"),
    new Operation("void setSecurityCacheExpireTime(int)"),
    new Operation("void setSecurityGroupCacheSize(int)"),
    new Operation("void setSecurityProtectionCacheSize(int)"),
    new Operation("void setSecurityRoleCacheSize(int)"),
    new Operation("void setSecurityUserCacheSize(int)"),
    new Operation("void unloadCatalogs(java.lang.String, java.util.Vector)"),
    new Operation("void unloadCatalogs(java.util.Vector)"),
    new Operation("void unloadReports(java.util.Vector)"),
    new Operation("void unloadReportsWithStyles(java.lang.String, java.util.Vector)"),
    new Operation("void unloadReportsWithStyles(java.util.Vector)"),
    new Operation("boolean unlockCachedImage(java.lang.String, java.lang.String, java.lang.String)") };

  /**
   * Interface hash passed unchanged as the last argument to every newCall on the older path. The
   * reflective path never reads it and sends a per-method hash instead. The receiving side
   * compares it with its own value, so both ends must agree on it for older-path calls to be
   * accepted.
   */
  private static final long interfaceHash = -8312911436420557580L;
  /**
   * Fixed stream version for serialized stub instances. Stubs are serializable through
   * RemoteObject, so a stub read back from a stream is matched against this value.
   */
  private static final long serialVersionUID = 2L;

  // true when RemoteRef.invoke(Remote, Method, Object[], long) is available
  private static boolean useNewInvoke;

  /**
   * Reflective handles, one per entry in operations, filled in by the static initializer only
   * after the invoke probe succeeds. They are read only inside the useNewInvoke branches. When the
   * probe fails they stay null, and no code path dereferences them.
   */
  private static Method appendImageMethod;
  private static Method getAnImageSizeMethod;
  private static Method getCRDMemoryUsageMethod;
  private static Method getCachedCatalogsMethod;
  private static Method getCachedImagesMethod;
  private static Method getCachedReportsMethod;
  private static Method getCachedReportsWithStylesMethod;
  private static Method getDisplayImageDetailMethod;
  private static Method getEnableCacheCatelogMethod;
  private static Method getEnableCacheImageMethod;
  private static Method getEnableCacheReportMethod;
  private static Method getEngineSortBufferSizeMethod;
  private static Method getExpiredTimeMethod;
  private static Method getImageBelongedCatalogMethod;
  private static Method getMaxCacheCatalogSizeMethod;
  private static Method getMaxCacheImageSizeMethod;
  private static Method getMaxCacheReportSizeMethod;
  private static Method getMaxDiskUsageMethod;
  private static Method getSecurityCacheExpireTimeMethod;
  private static Method getSecurityGroupCacheSizeMethod;
  private static Method getSecurityProectionCacheSizeMethod;
  private static Method getSecurityRoleCacheSizeMethod;
  private static Method getSecurityUserCacheSizeMethod;
  private static Method getUsedImageCacheSizeMethod;
  private static Method isAutoCacheMethod;
  private static Method isCacheAllImagesMethod;
  private static Method isLockedImageMethod;
  private static Method isNeverExpireMethod;
  private static Method loadPropertiesMethod;
  private static Method lockCachedImageMethod;
  private static Method removeAllImagesMethod;
  private static Method removeImageMethod;
  private static Method savePropertiesMethod;
  private static Method setCRDMemoryUsageMethod;
  private static Method setCacheAllImagesMethod;
  /**
   * The ByName fields hold the overloads that take a String followed by a Vector, and the
   * plain-named field beside each holds the overload that takes only the Vector. Swapping a pair
   * would send the wrong Method with an argument array of the wrong length, because each method
   * builds its array for its own signature.
   */
  private static Method setCachedCatalogsByNameMethod;
  private static Method setCachedCatalogsMethod;
  private static Method setCachedReportsMethod;
  private static Method setCachedReportsWithStylesByNameMethod;
  private static Method setCachedReportsWithStylesMethod;
  private static Method setDisplayImageDetailMethod;
  private static Method setEnableAutoCacheMethod;
  private static Method setEnableCacheCatelogMethod;
  private static Method setEnableCacheImageMethod;
  private static Method setEnableCacheReportMethod;
  private static Method setEngineSortBufferSizeMethod;
  private static Method setExpiredTimeMethod;
  private static Method setMaxCacheCatalogSizeMethod;
  private static Method setMaxCacheImageSizeMethod;
  private static Method setMaxCacheReportSizeMethod;
  private static Method setMaxDiskUsageMethod;
  private static Method setNeverExpireMethod;
  private static Method setSecurityCacheExpireTimeMethod;
  private static Method setSecurityGroupCacheSizeMethod;
  private static Method setSecurityProtectionCacheSizeMethod;
  private static Method setSecurityRoleCacheSizeMethod;
  private static Method setSecurityUserCacheSizeMethod;
  private static Method unloadCatalogsByNameMethod;
  private static Method unloadCatalogsMethod;
  private static Method unloadReportsMethod;
  private static Method unloadReportsWithStylesByNameMethod;
  private static Method unloadReportsWithStylesMethod;
  private static Method unlockCachedImageMethod;

  /**
   * Class objects cached for the static initializer. Each lookup there reads the field and calls
   * loadClass only while the field is still null, so a name such as java.lang.String, which
   * appears many times, is resolved once. They start null and are assigned in place, which is why
   * they are not final.
   */
  static Class remoteRefClass;
  static Class remoteClass;
  static Class methodClass;
  static Class objectArrayClass;
  static Class remoteConfigurationCacheClass;
  static Class stringClass;
  static Class vectorClass;

/**
 * Passes no RemoteRef to the superclass, so ref starts without a value. Every method below calls
 * through ref, so calls on an instance made this way depend on ref having been given a value
 * first.
 */
public JRRemoteConfigurationCache_Stub() { }

/**
 * Binds the stub to the given RemoteRef. Every method uses this one reference for invoke on the
 * reflective path, or for newCall, invoke and done on the older path.
 */
public JRRemoteConfigurationCache_Stub(RemoteRef paramRemoteRef) { super(paramRemoteRef); }

/**
 * Sends three String arguments to the remote appendImage and returns nothing. On both paths the
 * strings travel in the order given, because the receiving side reads them by position.
 */
@Override
public void appendImage(String paramString1, String paramString2, String paramString3)
  throws RemoteException
{
  try
  {
    // Reflective path: the three strings go into one Object array in parameter order. The long is
    // this method's hash, which lets the receiving side select appendImage without the operations
    // table. The returned Object is discarded because the method is void.
    if (useNewInvoke) {
        ref.invoke(this, appendImageMethod, new Object[] { paramString1, paramString2, paramString3 }, -6189158936931317608L);
    } else {
      // Older path: index 0 is appendImage in operations, and interfaceHash identifies the
      // interface to the receiving side.
      RemoteCall localRemoteCall = this.ref.newCall(this, operations, 0, interfaceHash);try
      {
        ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
        // Each String goes through writeObject, which handles null and non-null values alike. The
        // three writes must stay in this order because the receiving side reads them back in the
        // same sequence.
        localObjectOutput.writeObject(paramString1);
        localObjectOutput.writeObject(paramString2);
        localObjectOutput.writeObject(paramString3);
      }
      catch (IOException localIOException1)
      {
        // A failure while writing the arguments becomes a MarshalException. MarshalException is a
        // RemoteException, so the second catch below passes it on unchanged.
        throw new MarshalException("error marshalling arguments", localIOException1);
      }
      // invoke sends the call and blocks until the reply arrives, and done then lets the reference
      // clean up or reuse the connection. A void method has no result, so no input stream is
      // opened between the two.
      this.ref.invoke(localRemoteCall);
      this.ref.done(localRemoteCall);
    }
  }
  catch (RuntimeException localRuntimeException)
  {
    // Unchecked exceptions, including ones the server threw that invoke rethrows on this side,
    // propagate as they are. This catch must stay ahead of catch (Exception), or they would be
    // wrapped.
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException)
  {
    // RemoteException and its subclasses, such as the MarshalException above, are already declared
    // by the method and pass through unchanged.
    throw localRemoteException;
  } catch (Exception localException) {
    // Any other checked exception is one the interface signature cannot declare, so it is wrapped.
    // Callers then see it as a RemoteException with the original as its cause.
    throw new UnexpectedException("undeclared checked exception", localException);
  }
}

/**
 * Sends three Strings and returns a long. The two paths deliver the value differently: boxed as an
 * Object on the reflective path, and as eight raw bytes on the older one.
 */
public long getAnImageSize(String paramString1, String paramString2, String paramString3)
  throws RemoteException
{
  try
  {
    if (useNewInvoke) {
        // Primitive results come back from the reflective invoke boxed, so the Object is cast to
        // Long and unwrapped. For example, a remote size of 5000 arrives as a Long holding 5000,
        // and longValue yields 5000.
        Object result = ref.invoke(this, getAnImageSizeMethod, new Object[] { paramString1, paramString2, paramString3 }, -4038718105525591302L);
        long value = ((Long)result).longValue();

      return value;
    }

    // Index 1 in operations is getAnImageSize, so this call reaches the same remote method as the
    // hash on the reflective path.
    RemoteCall localRemoteCall = this.ref.newCall(this, operations, 1, interfaceHash);
    try
    {
      ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
      // The arguments are written first to third, the same order as the array on the reflective
      // path.
      localObjectOutput.writeObject(paramString1);
      localObjectOutput.writeObject(paramString2);
      localObjectOutput.writeObject(paramString3);
    }
    catch (IOException localIOException1)
    {
      throw new MarshalException("error marshalling arguments", localIOException1);
    }
    // invoke must run before getInputStream, because the return stream only carries the result
    // after the call has executed.
    this.ref.invoke(localRemoteCall);
    long returnValue;
    try
    {
      ObjectInput localObjectInput = localRemoteCall.getInputStream();
      // readLong matches the long return type and takes exactly eight bytes. Reading with any
      // other primitive method would take the wrong number of bytes and misread the value.
      returnValue = localObjectInput.readLong();
    } catch (IOException localIOException5) {
      // An I/O failure while reading the result becomes an UnmarshalException, which the
      // RemoteException catch then rethrows as it is.
      throw new UnmarshalException("error unmarshalling return", localIOException5);
    } finally {
      // done sits in finally, so the call is released whether the read succeeds or throws.
      this.ref.done(localRemoteCall);
    }
    // returnValue is definitely assigned here, because the only other exits from the try above
    // throw.
    return returnValue;
  }
  catch (RuntimeException localRuntimeException)
  {
    // Server-side and local runtime exceptions leave unwrapped. This catch precedes the general
    // one on purpose, since the order of catch clauses decides which handler applies.
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    // Wraps any remaining checked exception so the method keeps the throws clause it declares.
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Takes no arguments and returns an int read from the remote side.
 */
public int getCRDMemoryUsage()
  throws RemoteException
{
  try
  {
	       if (useNewInvoke) {
	           // null stands for the empty argument list on the reflective path, and the boxed
	           // Integer result is unwrapped with intValue.
	           Object result = ref.invoke(this, getCRDMemoryUsageMethod, null, -4436929686108915985L);
	           int value =  ((Integer)result).intValue();
		      return value;
		    }
   
    // Index 2 is getCRDMemoryUsage. No output stream is opened because there is nothing to
    // marshal, so invoke follows newCall directly.
    RemoteCall localRemoteCall = this.ref.newCall(this, operations, 2, interfaceHash);

    this.ref.invoke(localRemoteCall);
    int returnValue;
    try
    {
      ObjectInput localObjectInput = localRemoteCall.getInputStream();
      // readInt consumes exactly four bytes, matching the int return type.
      returnValue = localObjectInput.readInt();
    } catch (IOException localIOException2) {
      throw new UnmarshalException("error unmarshalling return", localIOException2);
    } finally {
      // done in finally releases the call even when readInt fails partway through.
      this.ref.done(localRemoteCall);
    }
    return returnValue;
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    // Wraps any checked exception other than RemoteException into UnexpectedException.
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Returns a Vector. Unlike the primitive getters, the result travels as a serialized object graph,
 * so class resolution can fail while it is read back.
 */
public Vector getCachedCatalogs()
  throws RemoteException
{
  try
  {
       if (useNewInvoke) {
           // The Object from invoke is cast straight to Vector. A null result passes the cast and
           // is returned as null.
           Object result = ref.invoke(this, getCachedCatalogsMethod, null, 4119845879888120580L);
           Vector value =  (Vector)result;
	      return value;
	    }
    // Index 3 is getCachedCatalogs in operations.
    RemoteCall localRemoteCall = this.ref.newCall(this, operations, 3, interfaceHash);

    this.ref.invoke(localRemoteCall);
    Vector returnValue;
    try
    {
      ObjectInput localObjectInput = localRemoteCall.getInputStream();
      // readObject rebuilds the Vector and its elements. The cast happens inside the try, so a
      // ClassCastException still runs finally, calling done, and then leaves through the
      // RuntimeException catch.
      returnValue = (Vector)localObjectInput.readObject();
    } catch (IOException localIOException3) {
      throw new UnmarshalException("error unmarshalling return", localIOException3);
    } catch (ClassNotFoundException localClassNotFoundException) {
      // ClassNotFoundException arises when the class of the Vector or of one of its elements
      // cannot be loaded on this side. It is reported as an UnmarshalException, the same as an I/O
      // failure.
      throw new UnmarshalException("error unmarshalling return", localClassNotFoundException);
    }
    finally
    {
      // Releases the call after any of the read outcomes: a value, an UnmarshalException, or a
      // runtime exception from the cast.
      this.ref.done(localRemoteCall);
    }
    return returnValue;
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Same shape as getCachedCatalogs, with no arguments and one serialized Vector back, but it goes
 * to the remote getCachedImages.
 */
public Vector getCachedImages()
  throws RemoteException
{
  try
  {
       if (useNewInvoke) {
           // The reflective result needs no unboxing, only the cast to Vector.
           Object result = ref.invoke(this, getCachedImagesMethod, null, 7733380403513018023L);
           Vector value =  (Vector)result;
	      return value;
	    }
    
    // Index 4 in operations; there are no arguments, so invoke comes straight after newCall.
    RemoteCall localRemoteCall = this.ref.newCall(this, operations, 4, interfaceHash);

    this.ref.invoke(localRemoteCall);
    Vector returnValue;
    try
    {
      ObjectInput localObjectInput = localRemoteCall.getInputStream();
      // Both IOException and ClassNotFoundException from this readObject are turned into
      // UnmarshalException by the two catches that follow.
      returnValue = (Vector)localObjectInput.readObject();
    } catch (IOException localIOException3) {
      throw new UnmarshalException("error unmarshalling return", localIOException3);
    } catch (ClassNotFoundException localClassNotFoundException) {
      throw new UnmarshalException("error unmarshalling return", localClassNotFoundException);
    }
    finally
    {
      // done runs whichever catch fires, before the exception leaves the method.
      this.ref.done(localRemoteCall);
    }
    return returnValue;
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Returns the remote side's Vector for getCachedReports with no arguments sent.
 */
public Vector getCachedReports()
  throws RemoteException
{
  try
  {
       if (useNewInvoke) {
           // Reflective call with a null argument array; the returned Object is cast to Vector.
           Object result = ref.invoke(this, getCachedReportsMethod, null, -3194363803123984478L);
           Vector value =  (Vector)result;
	      return value;
	    }
    
    // Index 5 is getCachedReports. Using any other index here would run a different remote
    // operation with no argument mismatch to reveal it.
    RemoteCall localRemoteCall = this.ref.newCall(this, operations, 5, interfaceHash);

    this.ref.invoke(localRemoteCall);
    Vector returnValue;
    try
    {
      ObjectInput localObjectInput = localRemoteCall.getInputStream();
      // The returned Vector is deserialized in full on this side, so every element class must be
      // loadable here.
      returnValue = (Vector)localObjectInput.readObject();
    } catch (IOException localIOException3) {
      throw new UnmarshalException("error unmarshalling return", localIOException3);
    } catch (ClassNotFoundException localClassNotFoundException) {
      throw new UnmarshalException("error unmarshalling return", localClassNotFoundException);
    }
    finally
    {
      // The call is released in finally so a failed read does not keep the connection.
      this.ref.done(localRemoteCall);
    }
    return returnValue;
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Returns the remote Vector for getCachedReportsWithStyles. It has no String-taking overload,
 * unlike the matching setter and unload methods.
 */
public Vector getCachedReportsWithStyles()
  throws RemoteException
{
  try
  {
       if (useNewInvoke) {
           // The hash here selects getCachedReportsWithStyles on the reflective path, and the
           // Method field says which interface method it is.
           Object result = ref.invoke(this, getCachedReportsWithStylesMethod, null, -5194380645565263088L);
           Vector value =  (Vector)result;
	      return value;
	    }
    
    // Index 6 in operations.
    RemoteCall localRemoteCall = this.ref.newCall(this, operations, 6, interfaceHash);

    this.ref.invoke(localRemoteCall);
    Vector returnValue;
    try
    {
      ObjectInput localObjectInput = localRemoteCall.getInputStream();
      // readObject, then a cast to Vector. A stream holding a different type fails the cast with a
      // ClassCastException, which propagates unchanged.
      returnValue = (Vector)localObjectInput.readObject();
    } catch (IOException localIOException3) {
      throw new UnmarshalException("error unmarshalling return", localIOException3);
    } catch (ClassNotFoundException localClassNotFoundException) {
      throw new UnmarshalException("error unmarshalling return", localClassNotFoundException);
    }
    finally
    {
      this.ref.done(localRemoteCall);
    }
    return returnValue;
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Returns a boolean from the remote getDisplayImageDetail; no arguments are sent.
 */
public boolean getDisplayImageDetail()
  throws RemoteException
{
  try
  {
       if (useNewInvoke) {
           // The boolean arrives boxed as a Boolean from the reflective invoke and is unwrapped
           // with booleanValue.
           Object result = ref.invoke(this, getDisplayImageDetailMethod, null, -7862697917180703308L);
    	      boolean value =  ((Boolean)result).booleanValue();
	      return value;
	    }
    
    // Index 7 is getDisplayImageDetail.
    RemoteCall localRemoteCall = this.ref.newCall(this, operations, 7, interfaceHash);

    this.ref.invoke(localRemoteCall);
    boolean returnValue;
    try
    {
      ObjectInput localObjectInput = localRemoteCall.getInputStream();
      // readBoolean reads a single byte and returns true for any nonzero byte.
      returnValue = localObjectInput.readBoolean();
    } catch (IOException localIOException3) {
      throw new UnmarshalException("error unmarshalling return", localIOException3);
    } finally {
      // Releases the call after the single-byte read, whether or not it succeeded.
      this.ref.done(localRemoteCall);
    }
    return returnValue;
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Returns a boolean from the remote getEnableCacheCatelog; the name is used exactly as spelled in
 * the interface and in the operations entry.
 */
public boolean getEnableCacheCatelog()
  throws RemoteException
{
  try
  {
       if (useNewInvoke) {
           // The Method field and the hash both identify getEnableCacheCatelog, and the result is
           // unboxed from Boolean.
           Object result = ref.invoke(this, getEnableCacheCatelogMethod, null, -7162095243223244324L);
    	  boolean value =  ((Boolean)result).booleanValue();
	      return value;
	    }
    
    // Index 8 in operations.
    RemoteCall localRemoteCall = this.ref.newCall(this, operations, 8, interfaceHash);

    this.ref.invoke(localRemoteCall);
    boolean returnValue;
    try
    {
      ObjectInput localObjectInput = localRemoteCall.getInputStream();
      // One byte is read back as the boolean result.
      returnValue = localObjectInput.readBoolean();
    } catch (IOException localIOException3) {
      throw new UnmarshalException("error unmarshalling return", localIOException3);
    } finally {
      this.ref.done(localRemoteCall);
    }
    return returnValue;
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Returns a boolean from the remote getEnableCacheImage, with no arguments.
 */
public boolean getEnableCacheImage()
  throws RemoteException
{
  try
  {
       if (useNewInvoke) {
           // Reflective call with null arguments; the Boolean result is unwrapped.
           Object result = ref.invoke(this, getEnableCacheImageMethod, null, 2139154674799438588L);
    	  boolean value =   ((Boolean)result).booleanValue();
	      return value;
	    }
    
    // Index 9 is getEnableCacheImage.
    RemoteCall localRemoteCall = this.ref.newCall(this, operations, 9, interfaceHash);

    this.ref.invoke(localRemoteCall);
    boolean returnValue;
    try
    {
      ObjectInput localObjectInput = localRemoteCall.getInputStream();
      // Reads the boolean result after invoke has completed the call.
      returnValue = localObjectInput.readBoolean();
    } catch (IOException localIOException3) {
      throw new UnmarshalException("error unmarshalling return", localIOException3);
    } finally {
      this.ref.done(localRemoteCall);
    }
    return returnValue;
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Returns a boolean from the remote getEnableCacheReport, with no arguments.
 */
public boolean getEnableCacheReport()
  throws RemoteException
{
  try
  {
       if (useNewInvoke) {
           // Reflective result cast to Boolean and unwrapped.
           Object result = ref.invoke(this, getEnableCacheReportMethod, null, -2289685106551564703L);
    	  boolean value =  ((Boolean)result).booleanValue();
	      return value;
	    }
    
    // Index 10 in operations.
    RemoteCall localRemoteCall = this.ref.newCall(this, operations, 10, interfaceHash);

    this.ref.invoke(localRemoteCall);
    boolean returnValue;
    try
    {
      ObjectInput localObjectInput = localRemoteCall.getInputStream();
      // A read failure here becomes an UnmarshalException in the catch below.
      returnValue = localObjectInput.readBoolean();
    } catch (IOException localIOException3) {
      throw new UnmarshalException("error unmarshalling return", localIOException3);
    } finally {
      this.ref.done(localRemoteCall);
    }
    return returnValue;
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Returns an int from the remote getEngineSortBufferSize, with no arguments.
 */
public int getEngineSortBufferSize()
  throws RemoteException
{
  try
  {
	       if (useNewInvoke) {
	           // The Integer result from the reflective invoke is unwrapped to int.
	           Object result = ref.invoke(this, getEngineSortBufferSizeMethod, null, 4504766450394900690L);
	           int value =  ((Integer)result).intValue();
		      return value;
		    }
    
    // Index 11 is getEngineSortBufferSize.
    RemoteCall localRemoteCall = this.ref.newCall(this, operations, 11, interfaceHash);

    this.ref.invoke(localRemoteCall);
    int returnValue;
    try
    {
      ObjectInput localObjectInput = localRemoteCall.getInputStream();
      // Four bytes are read as the int result.
      returnValue = localObjectInput.readInt();
    } catch (IOException localIOException2) {
      throw new UnmarshalException("error unmarshalling return", localIOException2);
    } finally {
      // The call is released in finally after the read.
      this.ref.done(localRemoteCall);
    }
    return returnValue;
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Returns a long from the remote getExpiredTime, with no arguments.
 */
public long getExpiredTime()
  throws RemoteException
{
  try
  {
       if (useNewInvoke) {
           // A boxed Long comes back on the reflective path and is unwrapped with longValue.
           Object result = ref.invoke(this, getExpiredTimeMethod, null, -7213916679400808152L);
           long value =((Long)result).longValue();
	      return value;
	    }
    
    // Index 12 in operations.
    RemoteCall localRemoteCall = this.ref.newCall(this, operations, 12, interfaceHash);

    this.ref.invoke(localRemoteCall);
    long returnValue;
    try
    {
      ObjectInput localObjectInput = localRemoteCall.getInputStream();
      // readLong takes eight bytes to match the long return type.
      returnValue = localObjectInput.readLong();
    } catch (IOException localIOException2) {
      throw new UnmarshalException("error unmarshalling return", localIOException2);
    } finally {
      this.ref.done(localRemoteCall);
    }
    return returnValue;
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Sends one String and returns a String. This is the only method here whose result is a String
 * rather than a primitive or a Vector.
 */
public String getImageBelongedCatalog(String paramString)
  throws RemoteException
{
  try
  {
    if (useNewInvoke) {
        // A one-element argument array carries the String. The result is cast to String, and a
        // null result is returned as null.
        Object result = ref.invoke(this, getImageBelongedCatalogMethod, new Object[] { paramString }, 4272052826311362366L);
        String value =  (String)result;
        return value;
    }

    // Index 13 is getImageBelongedCatalog.
    RemoteCall localRemoteCall = this.ref.newCall(this, operations, 13, interfaceHash);
    try
    {
      ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
      // The single argument is written as an object, so a null String is sent as a serialized
      // null.
      localObjectOutput.writeObject(paramString);
    }
    catch (IOException localIOException1)
    {
      throw new MarshalException("error marshalling arguments", localIOException1);
    }
    this.ref.invoke(localRemoteCall);
    // The result is kept as Object and cast only at the return, after done has already run in
    // finally.
    Object returnValue;
    try
    {
      ObjectInput localObjectInput = localRemoteCall.getInputStream();
      // readObject rebuilds the returned String from the stream.
      returnValue = localObjectInput.readObject();
    } catch (IOException localIOException5) {
      throw new UnmarshalException("error unmarshalling return", localIOException5);
    } catch (ClassNotFoundException localClassNotFoundException) {
      // A ClassNotFoundException from readObject is reported the same way as an I/O failure.
      throw new UnmarshalException("error unmarshalling return", localClassNotFoundException);
    }
    finally
    {
      this.ref.done(localRemoteCall);
    }
    // If the remote side sent something other than a String, the cast throws ClassCastException
    // here. That exception is outside the finally but still inside the outer try, which rethrows
    // it.
    return (String)returnValue;
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Returns an int from the remote getMaxCacheCatalogSize, with no arguments.
 */
public int getMaxCacheCatalogSize()
  throws RemoteException
{
  try
  {
	       if (useNewInvoke) {
	           // The reflective call returns an Integer, which is unwrapped.
	           Object result = ref.invoke(this, getMaxCacheCatalogSizeMethod, null, -3738481075051831913L);
	           int value =  ((Integer)result).intValue();
		      return value;
		    }
    
    // Index 14 in operations.
    RemoteCall localRemoteCall = this.ref.newCall(this, operations, 14, interfaceHash);

    this.ref.invoke(localRemoteCall);
    int returnValue;
    try
    {
      ObjectInput localObjectInput = localRemoteCall.getInputStream();
      // Reads the four-byte int result.
      returnValue = localObjectInput.readInt();
    } catch (IOException localIOException2) {
      throw new UnmarshalException("error unmarshalling return", localIOException2);
    } finally {
      this.ref.done(localRemoteCall);
    }
    return returnValue;
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Returns an int from the remote getMaxCacheImageSize, with no arguments.
 */
public int getMaxCacheImageSize()
  throws RemoteException
{
  try
  {
	       if (useNewInvoke) {
	           // The Integer result from the reflective path is unwrapped to int.
	           Object result = ref.invoke(this, getMaxCacheImageSizeMethod, null, -5908243814187432397L);
	           int value =  ((Integer)result).intValue();
		      return value;
		    }
    
    // Index 15 is getMaxCacheImageSize.
    RemoteCall localRemoteCall = this.ref.newCall(this, operations, 15, interfaceHash);

    this.ref.invoke(localRemoteCall);
    int returnValue;
    try
    {
      ObjectInput localObjectInput = localRemoteCall.getInputStream();
      // Reads the int only after invoke has run.
      returnValue = localObjectInput.readInt();
    } catch (IOException localIOException2) {
      throw new UnmarshalException("error unmarshalling return", localIOException2);
    } finally {
      this.ref.done(localRemoteCall);
    }
    return returnValue;
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Returns an int from the remote getMaxCacheReportSize, with no arguments.
 */
public int getMaxCacheReportSize()
  throws RemoteException
{
  try
  {
	       if (useNewInvoke) {
	           // Reflective call; the Integer result is unboxed.
	           Object result = ref.invoke(this, getMaxCacheReportSizeMethod, null, -4541708373404010137L);
	           int value =  ((Integer)result).intValue();
		      return value;
		    }
    
    // Index 16 in operations.
    RemoteCall localRemoteCall = this.ref.newCall(this, operations, 16, interfaceHash);

    this.ref.invoke(localRemoteCall);
    int returnValue;
    try
    {
      ObjectInput localObjectInput = localRemoteCall.getInputStream();
      // The read is wrapped so an I/O error becomes an UnmarshalException.
      returnValue = localObjectInput.readInt();
    } catch (IOException localIOException2) {
      throw new UnmarshalException("error unmarshalling return", localIOException2);
    } finally {
      this.ref.done(localRemoteCall);
    }
    return returnValue;
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Returns an int from the remote getMaxDiskUsage, with no arguments.
 */
public int getMaxDiskUsage()
  throws RemoteException
{
  try
  {
	       if (useNewInvoke) {
	           // The reflective invoke with null arguments returns an Integer.
	           Object result = ref.invoke(this, getMaxDiskUsageMethod, null, -1760167034504035890L);
	           int value =  ((Integer)result).intValue();
		      return value;
		    }
    
    // Index 17 is getMaxDiskUsage.
    RemoteCall localRemoteCall = this.ref.newCall(this, operations, 17, interfaceHash);

    this.ref.invoke(localRemoteCall);
    int returnValue;
    try
    {
      ObjectInput localObjectInput = localRemoteCall.getInputStream();
      // Four bytes are read as the int result.
      returnValue = localObjectInput.readInt();
    } catch (IOException localIOException2) {
      throw new UnmarshalException("error unmarshalling return", localIOException2);
    } finally {
      this.ref.done(localRemoteCall);
    }
    return returnValue;
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Returns an int from the remote getSecurityCacheExpireTime, with no arguments.
 */
public int getSecurityCacheExpireTime()
  throws RemoteException
{
  try
  {
	       if (useNewInvoke) {
	           // Unwraps the Integer result from the reflective path.
	           Object result = ref.invoke(this, getSecurityCacheExpireTimeMethod, null, 2587339937545963028L);
	           int value =  ((Integer)result).intValue();
		      return value;
		    }
    
    // Index 18 in operations.
    RemoteCall localRemoteCall = this.ref.newCall(this, operations, 18, interfaceHash);

    this.ref.invoke(localRemoteCall);
    int returnValue;
    try
    {
      ObjectInput localObjectInput = localRemoteCall.getInputStream();
      // Reads the int result before done runs in finally.
      returnValue = localObjectInput.readInt();
    } catch (IOException localIOException2) {
      throw new UnmarshalException("error unmarshalling return", localIOException2);
    } finally {
      this.ref.done(localRemoteCall);
    }
    return returnValue;
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Returns an int from the remote getSecurityGroupCacheSize, with no arguments.
 */
public int getSecurityGroupCacheSize()
  throws RemoteException
{
  try
  {
	       if (useNewInvoke) {
	           // Reflective call; the Integer is unwrapped.
	           Object result = ref.invoke(this, getSecurityGroupCacheSizeMethod, null, 7209805140169874820L);
	           int value =  ((Integer)result).intValue();
		      return value;
		    }
    
    // Index 19 is getSecurityGroupCacheSize.
    RemoteCall localRemoteCall = this.ref.newCall(this, operations, 19, interfaceHash);

    this.ref.invoke(localRemoteCall);
    int returnValue;
    try
    {
      ObjectInput localObjectInput = localRemoteCall.getInputStream();
      // Reads the four-byte int.
      returnValue = localObjectInput.readInt();
    } catch (IOException localIOException2) {
      throw new UnmarshalException("error unmarshalling return", localIOException2);
    } finally {
      this.ref.done(localRemoteCall);
    }
    return returnValue;
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Returns an int from the remote getSecurityProectionCacheSize. The method name, its operations
 * entry at index 20 and its getMethod lookup all use this same spelling, so renaming it means
 * changing all three together.
 */
public int getSecurityProectionCacheSize()
  throws RemoteException
{
  try
  {
	       if (useNewInvoke) {
	           // The Integer result from the reflective path is unwrapped.
	           Object result = ref.invoke(this, getSecurityProectionCacheSizeMethod, null, -7428967536018354852L);
	           int value =  ((Integer)result).intValue();
		      return value;
		    }
    
    // Index 20 in operations.
    RemoteCall localRemoteCall = this.ref.newCall(this, operations, 20, interfaceHash);

    this.ref.invoke(localRemoteCall);
    int returnValue;
    try
    {
      ObjectInput localObjectInput = localRemoteCall.getInputStream();
      // Reads the int result.
      returnValue = localObjectInput.readInt();
    } catch (IOException localIOException2) {
      throw new UnmarshalException("error unmarshalling return", localIOException2);
    } finally {
      this.ref.done(localRemoteCall);
    }
    return returnValue;
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Returns an int from the remote getSecurityRoleCacheSize, with no arguments.
 */
public int getSecurityRoleCacheSize()
  throws RemoteException
{
  try
  {
	       if (useNewInvoke) {
	           // The reflective invoke returns an Integer, which is unwrapped.
	           Object result = ref.invoke(this, getSecurityRoleCacheSizeMethod, null, 8254385384641337717L);
	           int value =  ((Integer)result).intValue();
		      return value;
		    }
    
    // Index 21 is getSecurityRoleCacheSize.
    RemoteCall localRemoteCall = this.ref.newCall(this, operations, 21, interfaceHash);

    this.ref.invoke(localRemoteCall);
    int returnValue;
    try
    {
      ObjectInput localObjectInput = localRemoteCall.getInputStream();
      // Reads four bytes as the int result.
      returnValue = localObjectInput.readInt();
    } catch (IOException localIOException2) {
      throw new UnmarshalException("error unmarshalling return", localIOException2);
    } finally {
      this.ref.done(localRemoteCall);
    }
    return returnValue;
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Returns an int from the remote getSecurityUserCacheSize, with no arguments.
 */
public int getSecurityUserCacheSize()
  throws RemoteException
{
  try
  {
	       if (useNewInvoke) {
	           // Unwraps the Integer result.
	           Object result = ref.invoke(this, getSecurityUserCacheSizeMethod, null, -3607985495660627454L);
	           int value =  ((Integer)result).intValue();
		      return value;
		    }
    
    // Index 22 in operations.
    RemoteCall localRemoteCall = this.ref.newCall(this, operations, 22, interfaceHash);

    this.ref.invoke(localRemoteCall);
    int returnValue;
    try
    {
      ObjectInput localObjectInput = localRemoteCall.getInputStream();
      // Reads the int result before the call is released.
      returnValue = localObjectInput.readInt();
    } catch (IOException localIOException2) {
      throw new UnmarshalException("error unmarshalling return", localIOException2);
    } finally {
      this.ref.done(localRemoteCall);
    }
    return returnValue;
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Returns a long from the remote getUsedImageCacheSize, with no arguments.
 */
public long getUsedImageCacheSize()
  throws RemoteException
{
  try
  {
       if (useNewInvoke) {
           // The boxed Long from the reflective path is unwrapped.
           Object result = ref.invoke(this, getUsedImageCacheSizeMethod, null, -6652770192739953496L);
           long value = ((Long)result).longValue();
	      return value;
	    }
    
    // Index 23 is getUsedImageCacheSize.
    RemoteCall localRemoteCall = this.ref.newCall(this, operations, 23, interfaceHash);

    this.ref.invoke(localRemoteCall);
    long returnValue;
    try
    {
      ObjectInput localObjectInput = localRemoteCall.getInputStream();
      // readLong takes eight bytes, matching the long return type.
      returnValue = localObjectInput.readLong();
    } catch (IOException localIOException2) {
      throw new UnmarshalException("error unmarshalling return", localIOException2);
    } finally {
      this.ref.done(localRemoteCall);
    }
    return returnValue;
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Returns a boolean from the remote isAutoCache, with no arguments.
 */
public boolean isAutoCache()
  throws RemoteException
{
  try
  {
	       if (useNewInvoke) {
	           // Reflective call with null arguments; the Boolean is unwrapped.
	           Object result = ref.invoke(this, isAutoCacheMethod, null, 7958443473477226753L);
	    	  boolean value =  ((Boolean)result).booleanValue();
		      return value;
		    }
    // Index 24 in operations.
    RemoteCall localRemoteCall = this.ref.newCall(this, operations, 24, interfaceHash);

    this.ref.invoke(localRemoteCall);
    boolean returnValue;
    try
    {
      ObjectInput localObjectInput = localRemoteCall.getInputStream();
      // One byte is read, and any nonzero value gives true.
      returnValue = localObjectInput.readBoolean();
    } catch (IOException localIOException2) {
      throw new UnmarshalException("error unmarshalling return", localIOException2);
    } finally {
      this.ref.done(localRemoteCall);
    }
    return returnValue;
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Returns a boolean from the remote isCacheAllImages, with no arguments.
 */
public boolean isCacheAllImages()
  throws RemoteException
{
  try
  {
	       if (useNewInvoke) {
	           // The Boolean result from the reflective path is unwrapped.
	           Object result = ref.invoke(this, isCacheAllImagesMethod, null, 7131077292215863183L);
	    	  boolean value =  ((Boolean)result).booleanValue();
		      return value;
		    }
    
    // Index 25 is isCacheAllImages.
    RemoteCall localRemoteCall = this.ref.newCall(this, operations, 25, interfaceHash);

    this.ref.invoke(localRemoteCall);
    boolean returnValue;
    try
    {
      ObjectInput localObjectInput = localRemoteCall.getInputStream();
      // Reads the single-byte boolean result.
      returnValue = localObjectInput.readBoolean();
    } catch (IOException localIOException2) {
      throw new UnmarshalException("error unmarshalling return", localIOException2);
    } finally {
      this.ref.done(localRemoteCall);
    }
    return returnValue;
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Sends three Strings and returns a boolean. The argument layout matches appendImage,
 * lockCachedImage, removeImage and unlockCachedImage.
 */
public boolean isLockedImage(String paramString1, String paramString2, String paramString3)
  throws RemoteException
{
  try
  {
       if (useNewInvoke) {
           // Three-element argument array in parameter order, with the hash for isLockedImage; the
           // result is unboxed from Boolean.
           Object result = ref.invoke(this, isLockedImageMethod, new Object[] { paramString1, paramString2, paramString3 }, -1325020689089789871L);
    	  boolean value =  ((Boolean)result).booleanValue();
	      return value;
	    }
    
    // Index 26 in operations.
    RemoteCall localRemoteCall = this.ref.newCall(this, operations, 26, interfaceHash);
    try
    {
      ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
      // The three strings are written first to third; the receiving side depends on this order.
      localObjectOutput.writeObject(paramString1);
      localObjectOutput.writeObject(paramString2);
      localObjectOutput.writeObject(paramString3);
    }
    catch (IOException localIOException1)
    {
      // A write failure surfaces as a MarshalException before the call is sent.
      throw new MarshalException("error marshalling arguments", localIOException1);
    }
    this.ref.invoke(localRemoteCall);
    boolean returnValue;
    try
    {
      ObjectInput localObjectInput = localRemoteCall.getInputStream();
      // Reads the boolean result once invoke has completed.
      returnValue = localObjectInput.readBoolean();
    } catch (IOException localIOException5) {
      throw new UnmarshalException("error unmarshalling return", localIOException5);
    } finally {
      // done in finally releases the call after the read attempt.
      this.ref.done(localRemoteCall);
    }
    return returnValue;
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Returns a boolean from the remote isNeverExpire, with no arguments.
 */
public boolean isNeverExpire()
  throws RemoteException
{
  try
  {
	       if (useNewInvoke) {
	           // Unwraps the Boolean result from the reflective path.
	           Object result = ref.invoke(this, isNeverExpireMethod, null, -2484980706682904093L);
	    	  boolean value =  ((Boolean)result).booleanValue();
		      return value;
		    }
    
    // Index 27 is isNeverExpire.
    RemoteCall localRemoteCall = this.ref.newCall(this, operations, 27, interfaceHash);

    this.ref.invoke(localRemoteCall);
    boolean returnValue;
    try
    {
      ObjectInput localObjectInput = localRemoteCall.getInputStream();
      // Reads one byte as the boolean result.
      returnValue = localObjectInput.readBoolean();
    } catch (IOException localIOException2) {
      throw new UnmarshalException("error unmarshalling return", localIOException2);
    } finally {
      this.ref.done(localRemoteCall);
    }
    return returnValue;
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Triggers the remote loadProperties with no arguments and no result.
 */
public void loadProperties()
  throws RemoteException
{
  try
  {
       if (useNewInvoke) {
   	   // The reflective invoke result is discarded because the method is void.
   	   ref.invoke(this, loadPropertiesMethod, null, 7887014759480703456L);
      }else {
    // Index 28 in operations. Nothing is written or read, so the call is just created, invoked and
    // released.
    RemoteCall localRemoteCall = this.ref.newCall(this, operations, 28, interfaceHash);

    this.ref.invoke(localRemoteCall);
    // done follows invoke directly. An exception from invoke skips it, since it is not in a
    // finally here.
    this.ref.done(localRemoteCall);
      }
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Sends three Strings and returns a boolean from the remote lockCachedImage.
 */
public boolean lockCachedImage(String paramString1, String paramString2, String paramString3)
  throws RemoteException
{
  try
  {
       if (useNewInvoke) {
           // The three strings go in parameter order with the lockCachedImage hash; the Boolean
           // result is unwrapped.
           Object result = ref.invoke(this, lockCachedImageMethod, new Object[] { paramString1, paramString2, paramString3 }, -1806088565347082420L);
    	  boolean value =  ((Boolean)result).booleanValue();
	      return value;
	    }
    
    // Index 29 is lockCachedImage.
    RemoteCall localRemoteCall = this.ref.newCall(this, operations, 29, interfaceHash);
    try
    {
      ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
      // The writes must follow the parameter order, matching the reflective argument array above.
      localObjectOutput.writeObject(paramString1);
      localObjectOutput.writeObject(paramString2);
      localObjectOutput.writeObject(paramString3);
    }
    catch (IOException localIOException1)
    {
      throw new MarshalException("error marshalling arguments", localIOException1);
    }
    this.ref.invoke(localRemoteCall);
    boolean returnValue;
    try
    {
      ObjectInput localObjectInput = localRemoteCall.getInputStream();
      // Reads the boolean result after the call has run.
      returnValue = localObjectInput.readBoolean();
    } catch (IOException localIOException5) {
      throw new UnmarshalException("error unmarshalling return", localIOException5);
    } finally {
      // Releases the call whatever the outcome of the read.
      this.ref.done(localRemoteCall);
    }
    return returnValue;
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Triggers the remote removeAllImages with no arguments and no result.
 */
public void removeAllImages()
  throws RemoteException
{
  try
  {
       if (useNewInvoke) {
    	   // Reflective call with null arguments; nothing is returned to the caller.
    	   ref.invoke(this, removeAllImagesMethod, null, 7121454694746691559L);
       }else {
    // Index 30 in operations; there are no arguments to write and no result to read.
    RemoteCall localRemoteCall = this.ref.newCall(this, operations, 30, interfaceHash);

    this.ref.invoke(localRemoteCall);
    // Releases the call after a successful invoke.
    this.ref.done(localRemoteCall);
       }
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Sends three Strings to the remote removeImage and returns nothing.
 */
public void removeImage(String paramString1, String paramString2, String paramString3)
  throws RemoteException
{
  try
  {
    if (useNewInvoke) {
        // Three-element argument array in parameter order, with the removeImage hash.
        ref.invoke(this, removeImageMethod, new Object[] { paramString1, paramString2, paramString3 }, 822352214516637962L);
    } else {
      // Index 31 is removeImage.
      RemoteCall localRemoteCall = this.ref.newCall(this, operations, 31, interfaceHash);try
      {
        ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
        // First of three writeObject calls, in the same order as the parameters.
        localObjectOutput.writeObject(paramString1);
        localObjectOutput.writeObject(paramString2);
        localObjectOutput.writeObject(paramString3);
      }
      catch (IOException localIOException1)
      {
        // A marshalling failure becomes a MarshalException, which is rethrown unchanged below.
        throw new MarshalException("error marshalling arguments", localIOException1);
      }
      this.ref.invoke(localRemoteCall);
      // done releases the call; no result is read for this void method.
      this.ref.done(localRemoteCall);
    }
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Triggers the remote saveProperties with no arguments and no result.
 */
public void saveProperties()
  throws RemoteException
{
  try
  {
       if (useNewInvoke) {
    	   // Reflective call; the result is ignored.
    	   ref.invoke(this, savePropertiesMethod, null, 7433782752724836452L);
       }else {
    // Index 32 in operations.
    RemoteCall localRemoteCall = this.ref.newCall(this, operations, 32, interfaceHash);

    this.ref.invoke(localRemoteCall);
    // done follows invoke; there is nothing to read back.
    this.ref.done(localRemoteCall);
       }
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Sends one int to the remote setCRDMemoryUsage.
 */
public void setCRDMemoryUsage(int paramInt)
  throws RemoteException
{
  try
  {
    if (useNewInvoke) {
        // The reflective path needs Objects, so the int is boxed in an Integer. The Method found
        // with Integer.TYPE tells the receiving side to unwrap it back to int.
        ref.invoke(this, setCRDMemoryUsageMethod, new Object[] { new Integer(paramInt) }, -2925132719830676474L);
    } else {
      // Index 33 is setCRDMemoryUsage.
      RemoteCall localRemoteCall = this.ref.newCall(this, operations, 33, interfaceHash);try
      {
        ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
        // The older path writes the raw int as four bytes with writeInt, not as an object, to
        // match an int parameter.
        localObjectOutput.writeInt(paramInt);
      }
      catch (IOException localIOException1)
      {
        // Failure while writing the int becomes a MarshalException.
        throw new MarshalException("error marshalling arguments", localIOException1);
      }
      this.ref.invoke(localRemoteCall);
      // Releases the call after invoke; there is no result to read.
      this.ref.done(localRemoteCall);
    }
  }
  catch (RuntimeException localRuntimeException) {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1) {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Sends one boolean to the remote setCacheAllImages.
 */
public void setCacheAllImages(boolean paramBoolean)
  throws RemoteException
{
  try
  {
    if (useNewInvoke) {
        // The boolean is boxed as one of the two shared Boolean constants for the reflective
        // argument array.
        ref.invoke(this, setCacheAllImagesMethod, new Object[] { paramBoolean ? Boolean.TRUE : Boolean.FALSE }, 8428508384783358722L);
    } else {
      // Index 34 in operations.
      RemoteCall localRemoteCall = this.ref.newCall(this, operations, 34, interfaceHash);try
      {
        ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
        // writeBoolean sends a single byte, matching a boolean parameter.
        localObjectOutput.writeBoolean(paramBoolean);
      }
      catch (IOException localIOException1)
      {
        throw new MarshalException("error marshalling arguments", localIOException1);
      }
      this.ref.invoke(localRemoteCall);
      // done releases the call; a void setter reads nothing back.
      this.ref.done(localRemoteCall);
    }
  }
  catch (RuntimeException localRuntimeException) {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1) {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Overload taking a String and a Vector and returning a boolean. It uses the ByName Method field
 * and index 35, while the Vector-only overload uses index 36.
 */
public boolean setCachedCatalogs(String paramString, Vector paramVector)
  throws RemoteException
{
  try
  {
       if (useNewInvoke) {
           // Two-element array, String first and Vector second, matching the overload that
           // setCachedCatalogsByNameMethod holds.
           Object result = ref.invoke(this, setCachedCatalogsByNameMethod, new Object[] { paramString, paramVector }, -8937711299462233296L);
    	  boolean value =  ((Boolean)result).booleanValue();
	      return value;
	    }
    
    // Index 35 is setCachedCatalogs(String, Vector); index 36 is the other overload.
    RemoteCall localRemoteCall = this.ref.newCall(this, operations, 35, interfaceHash);
    try
    {
      ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
      // The String is written before the Vector, the same order as the parameters.
      localObjectOutput.writeObject(paramString);
      // writeObject serializes the whole Vector and its elements, so each element must be
      // serializable or an IOException results, which becomes a MarshalException below.
      localObjectOutput.writeObject(paramVector);
    }
    catch (IOException localIOException1)
    {
      throw new MarshalException("error marshalling arguments", localIOException1);
    }
    this.ref.invoke(localRemoteCall);
    boolean returnValue;
    try
    {
      ObjectInput localObjectInput = localRemoteCall.getInputStream();
      // Reads the single-byte boolean result.
      returnValue = localObjectInput.readBoolean();
    } catch (IOException localIOException5) {
      throw new UnmarshalException("error unmarshalling return", localIOException5);
    } finally {
      // Releases the call after the read attempt.
      this.ref.done(localRemoteCall);
    }
    return returnValue;
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Overload taking only a Vector and returning a boolean; it uses setCachedCatalogsMethod and index
 * 36.
 */
public boolean setCachedCatalogs(Vector paramVector)
  throws RemoteException
{
  try
  {
       if (useNewInvoke) {
           // One-element argument array, matching the Vector-only overload.
           Object result = ref.invoke(this, setCachedCatalogsMethod, new Object[] { paramVector }, -5160681783841595565L);
    	  boolean value =  ((Boolean)result).booleanValue();
	      return value;
	    }
    
    // Index 36 in operations.
    RemoteCall localRemoteCall = this.ref.newCall(this, operations, 36, interfaceHash);try
    {
      ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
      // The Vector is serialized with all its elements.
      localObjectOutput.writeObject(paramVector);
    }
    catch (IOException localIOException1)
    {
      throw new MarshalException("error marshalling arguments", localIOException1);
    }
    this.ref.invoke(localRemoteCall);
    boolean returnValue;
    try
    {
      ObjectInput localObjectInput = localRemoteCall.getInputStream();
      // Reads the boolean result once the call has completed.
      returnValue = localObjectInput.readBoolean();
    } catch (IOException localIOException5) {
      throw new UnmarshalException("error unmarshalling return", localIOException5);
    } finally {
      this.ref.done(localRemoteCall);
    }
    return returnValue;
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Sends a Vector to the remote setCachedReports and returns a boolean. There is no String
 * overload, so no ByName field exists for it.
 */
public boolean setCachedReports(Vector paramVector)
  throws RemoteException
{
  try
  {
       if (useNewInvoke) {
           // A single Vector argument goes to the reflective invoke, and the Boolean result is
           // unwrapped.
           Object result = ref.invoke(this, setCachedReportsMethod, new Object[] { paramVector }, 5955567667237923851L);
    	  boolean value =  ((Boolean)result).booleanValue();
	      return value;
	    }
    
    // Index 37 is setCachedReports.
    RemoteCall localRemoteCall = this.ref.newCall(this, operations, 37, interfaceHash);try
    {
      ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
      // Serializes the Vector argument; a failure here becomes a MarshalException.
      localObjectOutput.writeObject(paramVector);
    }
    catch (IOException localIOException1)
    {
      throw new MarshalException("error marshalling arguments", localIOException1);
    }
    this.ref.invoke(localRemoteCall);
    boolean returnValue;
    try
    {
      ObjectInput localObjectInput = localRemoteCall.getInputStream();
      // Reads one byte as the boolean result.
      returnValue = localObjectInput.readBoolean();
    } catch (IOException localIOException5) {
      throw new UnmarshalException("error unmarshalling return", localIOException5);
    } finally {
      this.ref.done(localRemoteCall);
    }
    return returnValue;
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Overload taking a String and a Vector and returning a boolean; it uses the ByName field and
 * index 38.
 */
public boolean setCachedReportsWithStyles(String paramString, Vector paramVector)
  throws RemoteException
{
  try
  {
       if (useNewInvoke) {
           // String then Vector, matching the parameter types given to getMethod for
           // setCachedReportsWithStylesByNameMethod.
           Object result = ref.invoke(this, setCachedReportsWithStylesByNameMethod, new Object[] { paramString, paramVector }, 4067829203323634913L);
    	  boolean value =  ((Boolean)result).booleanValue();
	      return value;
	    }
    
    // Index 38 is setCachedReportsWithStyles(String, Vector).
    RemoteCall localRemoteCall = this.ref.newCall(this, operations, 38, interfaceHash);
    try
    {
      ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
      // The String is written first, then the Vector, in parameter order.
      localObjectOutput.writeObject(paramString);
      localObjectOutput.writeObject(paramVector);
    }
    catch (IOException localIOException1)
    {
      throw new MarshalException("error marshalling arguments", localIOException1);
    }
    this.ref.invoke(localRemoteCall);
    boolean returnValue;
    try
    {
      ObjectInput localObjectInput = localRemoteCall.getInputStream();
      // Reads the boolean result.
      returnValue = localObjectInput.readBoolean();
    } catch (IOException localIOException5) {
      throw new UnmarshalException("error unmarshalling return", localIOException5);
    } finally {
      this.ref.done(localRemoteCall);
    }
    return returnValue;
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Overload taking only a Vector; it uses setCachedReportsWithStylesMethod and index 39.
 */
public boolean setCachedReportsWithStyles(Vector paramVector)
  throws RemoteException
{
  try
  {
       if (useNewInvoke) {
           // One-element argument array for the Vector-only overload.
           Object result = ref.invoke(this, setCachedReportsWithStylesMethod, new Object[] { paramVector }, -8631971974521902394L);
    	  boolean value =  ((Boolean)result).booleanValue();
	      return value;
	    }
    
    // Index 39 in operations.
    RemoteCall localRemoteCall = this.ref.newCall(this, operations, 39, interfaceHash);try
    {
      ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
      // Serializes the Vector and its elements.
      localObjectOutput.writeObject(paramVector);
    }
    catch (IOException localIOException1)
    {
      throw new MarshalException("error marshalling arguments", localIOException1);
    }
    this.ref.invoke(localRemoteCall);
    boolean returnValue;
    try
    {
      ObjectInput localObjectInput = localRemoteCall.getInputStream();
      // Reads the single-byte boolean result.
      returnValue = localObjectInput.readBoolean();
    } catch (IOException localIOException5) {
      throw new UnmarshalException("error unmarshalling return", localIOException5);
    } finally {
      this.ref.done(localRemoteCall);
    }
    return returnValue;
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Sends one boolean to the remote setDisplayImageDetail.
 */
public void setDisplayImageDetail(boolean paramBoolean)
  throws RemoteException
{
  try
  {
    if (useNewInvoke) {
        // The boolean is boxed as Boolean.TRUE or Boolean.FALSE for the reflective argument array.
        ref.invoke(this, setDisplayImageDetailMethod, new Object[] { paramBoolean ? Boolean.TRUE : Boolean.FALSE }, -1771215906289907536L);
    } else {
      // Index 40 is setDisplayImageDetail.
      RemoteCall localRemoteCall = this.ref.newCall(this, operations, 40, interfaceHash);try
      {
        ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
        // writeBoolean sends one byte for the primitive parameter.
        localObjectOutput.writeBoolean(paramBoolean);
      }
      catch (IOException localIOException1)
      {
        throw new MarshalException("error marshalling arguments", localIOException1);
      }
      this.ref.invoke(localRemoteCall);
      this.ref.done(localRemoteCall);
    }
  }
  catch (RuntimeException localRuntimeException) {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1) {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Sends one boolean to the remote setEnableAutoCache; the matching read method in this interface
 * is isAutoCache.
 */
public void setEnableAutoCache(boolean paramBoolean)
  throws RemoteException
{
  try
  {
    if (useNewInvoke) {
        // The boolean is boxed for the reflective call, and the hash identifies
        // setEnableAutoCache.
        ref.invoke(this, setEnableAutoCacheMethod, new Object[] { paramBoolean ? Boolean.TRUE : Boolean.FALSE }, -3034720430557739016L); 
    } else {
      // Index 41 in operations.
      RemoteCall localRemoteCall = this.ref.newCall(this, operations, 41, interfaceHash);try
      {
        ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
        // One byte is written for the boolean argument.
        localObjectOutput.writeBoolean(paramBoolean);
      }
      catch (IOException localIOException1)
      {
        throw new MarshalException("error marshalling arguments", localIOException1);
      }
      this.ref.invoke(localRemoteCall);
      this.ref.done(localRemoteCall);
    }
  }
  catch (RuntimeException localRuntimeException) {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1) {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Sends one boolean to the remote setEnableCacheCatelog, a name kept identical to its operations
 * entry and its getMethod lookup.
 */
public void setEnableCacheCatelog(boolean paramBoolean)
  throws RemoteException
{
  try
  {
    if (useNewInvoke) {
        // Boxed boolean argument with the setEnableCacheCatelog hash.
        ref.invoke(this, setEnableCacheCatelogMethod, new Object[] { paramBoolean ? Boolean.TRUE : Boolean.FALSE }, -7449526675167903665L);
    } else {
      // Index 42 is setEnableCacheCatelog.
      RemoteCall localRemoteCall = this.ref.newCall(this, operations, 42, interfaceHash);try
      {
        ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
        // Writes the boolean as a single byte.
        localObjectOutput.writeBoolean(paramBoolean);
      }
      catch (IOException localIOException1)
      {
        throw new MarshalException("error marshalling arguments", localIOException1);
      }
      this.ref.invoke(localRemoteCall);
      this.ref.done(localRemoteCall);
    }
  }
  catch (RuntimeException localRuntimeException) {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1) {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Sends one boolean to the remote setEnableCacheImage.
 */
public void setEnableCacheImage(boolean paramBoolean)
  throws RemoteException
{
  try
  {
    if (useNewInvoke) {
        // Boxed boolean in a one-element array for the reflective invoke.
        ref.invoke(this, setEnableCacheImageMethod, new Object[] { paramBoolean ? Boolean.TRUE : Boolean.FALSE }, -4148101233856620638L);
    } else {
      // Index 43 in operations.
      RemoteCall localRemoteCall = this.ref.newCall(this, operations, 43, interfaceHash);try
      {
        ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
        // Writes one byte for the boolean.
        localObjectOutput.writeBoolean(paramBoolean);
      }
      catch (IOException localIOException1)
      {
        throw new MarshalException("error marshalling arguments", localIOException1);
      }
      this.ref.invoke(localRemoteCall);
      this.ref.done(localRemoteCall);
    }
  }
  catch (RuntimeException localRuntimeException) {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1) {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Sends one boolean to the remote setEnableCacheReport.
 */
public void setEnableCacheReport(boolean paramBoolean)
  throws RemoteException
{
  try
  {
    if (useNewInvoke) {
        // Boxed boolean with the setEnableCacheReport hash.
        ref.invoke(this, setEnableCacheReportMethod, new Object[] { paramBoolean ? Boolean.TRUE : Boolean.FALSE }, -400701028835996003L);
    } else {
      // Index 44 is setEnableCacheReport.
      RemoteCall localRemoteCall = this.ref.newCall(this, operations, 44, interfaceHash);try
      {
        ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
        // Writes the boolean argument as one byte.
        localObjectOutput.writeBoolean(paramBoolean);
      }
      catch (IOException localIOException1)
      {
        throw new MarshalException("error marshalling arguments", localIOException1);
      }
      this.ref.invoke(localRemoteCall);
      this.ref.done(localRemoteCall);
    }
  }
  catch (RuntimeException localRuntimeException) {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1) {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Sends one int to the remote setEngineSortBufferSize.
 */
public void setEngineSortBufferSize(int paramInt)
  throws RemoteException
{
  try
  {
    if (useNewInvoke) {
        // The int is boxed in an Integer for the reflective argument array.
        ref.invoke(this, setEngineSortBufferSizeMethod, new Object[] { new Integer(paramInt) }, -3034407848934488345L);
    } else {
      // Index 45 in operations.
      RemoteCall localRemoteCall = this.ref.newCall(this, operations, 45, interfaceHash);try
      {
        ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
        // writeInt sends four bytes for the int parameter.
        localObjectOutput.writeInt(paramInt);
      }
      catch (IOException localIOException1)
      {
        throw new MarshalException("error marshalling arguments", localIOException1);
      }
      this.ref.invoke(localRemoteCall);
      this.ref.done(localRemoteCall);
    }
  }
  catch (RuntimeException localRuntimeException) {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1) {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Sends one long to the remote setExpiredTime; it is the only setter here with a long parameter.
 */
public void setExpiredTime(long paramLong)
  throws RemoteException
{
  try
  {
    if (useNewInvoke) {
        // The long is boxed in a Long for the reflective invoke, matching the Method found with
        // Long.TYPE.
        ref.invoke(this, setExpiredTimeMethod, new Object[] { new Long(paramLong) }, 3012895297229204841L);
    } else {
      // Index 46 is setExpiredTime.
      RemoteCall localRemoteCall = this.ref.newCall(this, operations, 46, interfaceHash);try
      {
        ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
        // writeLong sends eight bytes. Using writeInt here would truncate the value and misalign
        // the stream.
        localObjectOutput.writeLong(paramLong);
      }
      catch (IOException localIOException1)
      {
        throw new MarshalException("error marshalling arguments", localIOException1);
      }
      this.ref.invoke(localRemoteCall);
      this.ref.done(localRemoteCall);
    }
  }
  catch (RuntimeException localRuntimeException) {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1) {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Sends one int to the remote setMaxCacheCatalogSize.
 */
public void setMaxCacheCatalogSize(int paramInt)
  throws RemoteException
{
  try
  {
    if (useNewInvoke) {
        // Boxed Integer argument with the setMaxCacheCatalogSize hash.
        ref.invoke(this, setMaxCacheCatalogSizeMethod, new Object[] { new Integer(paramInt) }, -8818189336638513646L);
    } else {
      // Index 47 in operations.
      RemoteCall localRemoteCall = this.ref.newCall(this, operations, 47, interfaceHash);try
      {
        ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
        // Writes four bytes for the int argument.
        localObjectOutput.writeInt(paramInt);
      }
      catch (IOException localIOException1)
      {
        throw new MarshalException("error marshalling arguments", localIOException1);
      }
      this.ref.invoke(localRemoteCall);
      this.ref.done(localRemoteCall);
    }
  }
  catch (RuntimeException localRuntimeException) {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1) {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Sends one int to the remote setMaxCacheImageSize.
 */
public void setMaxCacheImageSize(int paramInt)
  throws RemoteException
{
  try
  {
    if (useNewInvoke) {
        // Boxed Integer in a one-element array.
        ref.invoke(this, setMaxCacheImageSizeMethod, new Object[] { new Integer(paramInt) }, -4967517750345649208L);
    } else {
      // Index 48 is setMaxCacheImageSize.
      RemoteCall localRemoteCall = this.ref.newCall(this, operations, 48, interfaceHash);try
      {
        ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
        // Writes the int argument.
        localObjectOutput.writeInt(paramInt);
      }
      catch (IOException localIOException1)
      {
        throw new MarshalException("error marshalling arguments", localIOException1);
      }
      this.ref.invoke(localRemoteCall);
      this.ref.done(localRemoteCall);
    }
  }
  catch (RuntimeException localRuntimeException) {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1) {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Sends one int to the remote setMaxCacheReportSize.
 */
public void setMaxCacheReportSize(int paramInt)
  throws RemoteException
{
  try
  {
    if (useNewInvoke) {
        // The int is boxed for the reflective path.
        ref.invoke(this, setMaxCacheReportSizeMethod, new Object[] { new Integer(paramInt) }, 7605666664068363299L);
    } else {
      // Index 49 in operations.
      RemoteCall localRemoteCall = this.ref.newCall(this, operations, 49, interfaceHash);try
      {
        ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
        // Writes four bytes for the int.
        localObjectOutput.writeInt(paramInt);
      }
      catch (IOException localIOException1)
      {
        throw new MarshalException("error marshalling arguments", localIOException1);
      }
      this.ref.invoke(localRemoteCall);
      this.ref.done(localRemoteCall);
    }
  }
  catch (RuntimeException localRuntimeException) {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1) {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Sends one int to the remote setMaxDiskUsage.
 */
public void setMaxDiskUsage(int paramInt)
  throws RemoteException
{
  try
  {
    if (useNewInvoke) {
        // Boxed Integer with the setMaxDiskUsage hash.
        ref.invoke(this, setMaxDiskUsageMethod, new Object[] { new Integer(paramInt) }, 2679861497751507849L);
    } else {
      // Index 50 is setMaxDiskUsage.
      RemoteCall localRemoteCall = this.ref.newCall(this, operations, 50, interfaceHash);try
      {
        ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
        // Writes the int argument.
        localObjectOutput.writeInt(paramInt);
      }
      catch (IOException localIOException1)
      {
        throw new MarshalException("error marshalling arguments", localIOException1);
      }
      this.ref.invoke(localRemoteCall);
      this.ref.done(localRemoteCall);
    }
  }
  catch (RuntimeException localRuntimeException) {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1) {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Sends one boolean to the remote setNeverExpire.
 */
public void setNeverExpire(boolean paramBoolean)
  throws RemoteException
{
  try
  {
    if (useNewInvoke) {
        // The boolean is boxed as one of the two Boolean constants.
        ref.invoke(this, setNeverExpireMethod, new Object[] { paramBoolean ? Boolean.TRUE : Boolean.FALSE }, 8161327532439007802L);
    } else {
      // Index 51 in operations.
      RemoteCall localRemoteCall = this.ref.newCall(this, operations, 51, interfaceHash);try
      {
        ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
        // Writes one byte for the boolean.
        localObjectOutput.writeBoolean(paramBoolean);
      }
      catch (IOException localIOException1)
      {
        throw new MarshalException("error marshalling arguments", localIOException1);
      }
      this.ref.invoke(localRemoteCall);
      this.ref.done(localRemoteCall);
    }
  }
  catch (RuntimeException localRuntimeException) {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1) {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Sends one int to the remote setSecurityCacheExpireTime.
 */
public void setSecurityCacheExpireTime(int paramInt)
  throws RemoteException
{
  try
  {
    if (useNewInvoke) {
        // Boxed Integer argument for the reflective invoke.
        ref.invoke(this, setSecurityCacheExpireTimeMethod, new Object[] { new Integer(paramInt) }, -8174426731242522447L);
    } else {
      // Index 52 is setSecurityCacheExpireTime.
      RemoteCall localRemoteCall = this.ref.newCall(this, operations, 52, interfaceHash);try
      {
        ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
        // Writes the int argument as four bytes.
        localObjectOutput.writeInt(paramInt);
      }
      catch (IOException localIOException1)
      {
        throw new MarshalException("error marshalling arguments", localIOException1);
      }
      this.ref.invoke(localRemoteCall);
      this.ref.done(localRemoteCall);
    }
  }
  catch (RuntimeException localRuntimeException) {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1) {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Sends one int to the remote setSecurityGroupCacheSize.
 */
public void setSecurityGroupCacheSize(int paramInt)
  throws RemoteException
{
  try
  {
    if (useNewInvoke) {
        // The int is boxed with the setSecurityGroupCacheSize hash.
        ref.invoke(this, setSecurityGroupCacheSizeMethod, new Object[] { new Integer(paramInt) }, 3343385347608330187L);
    } else {
      // Index 53 in operations.
      RemoteCall localRemoteCall = this.ref.newCall(this, operations, 53, interfaceHash);try
      {
        ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
        // Writes the int argument.
        localObjectOutput.writeInt(paramInt);
      }
      catch (IOException localIOException1)
      {
        throw new MarshalException("error marshalling arguments", localIOException1);
      }
      this.ref.invoke(localRemoteCall);
      this.ref.done(localRemoteCall);
    }
  }
  catch (RuntimeException localRuntimeException) {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1) {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Sends one int to the remote setSecurityProtectionCacheSize. This setter's name is spelled
 * differently from the getter at index 20, and its operations entry and getMethod lookup use this
 * spelling.
 */
public void setSecurityProtectionCacheSize(int paramInt)
  throws RemoteException
{
  try
  {
    if (useNewInvoke) {
        // Boxed Integer argument for the reflective call.
        ref.invoke(this, setSecurityProtectionCacheSizeMethod, new Object[] { new Integer(paramInt) }, -1890962442412295268L);
    } else {
      // Index 54 is setSecurityProtectionCacheSize.
      RemoteCall localRemoteCall = this.ref.newCall(this, operations, 54, interfaceHash);try
      {
        ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
        // Writes four bytes for the int.
        localObjectOutput.writeInt(paramInt);
      }
      catch (IOException localIOException1)
      {
        throw new MarshalException("error marshalling arguments", localIOException1);
      }
      this.ref.invoke(localRemoteCall);
      this.ref.done(localRemoteCall);
    }
  }
  catch (RuntimeException localRuntimeException) {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1) {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Sends one int to the remote setSecurityRoleCacheSize.
 */
public void setSecurityRoleCacheSize(int paramInt)
  throws RemoteException
{
  try
  {
    if (useNewInvoke) {
        // The int is boxed for the reflective path.
        ref.invoke(this, setSecurityRoleCacheSizeMethod, new Object[] { new Integer(paramInt) }, 4325025912252006176L);
    } else {
      // Index 55 in operations.
      RemoteCall localRemoteCall = this.ref.newCall(this, operations, 55, interfaceHash);try
      {
        ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
        // Writes the int argument.
        localObjectOutput.writeInt(paramInt);
      }
      catch (IOException localIOException1)
      {
        throw new MarshalException("error marshalling arguments", localIOException1);
      }
      this.ref.invoke(localRemoteCall);
      this.ref.done(localRemoteCall);
    }
  }
  catch (RuntimeException localRuntimeException) {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1) {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Sends one int to the remote setSecurityUserCacheSize.
 */
public void setSecurityUserCacheSize(int paramInt)
  throws RemoteException
{
  try
  {
    if (useNewInvoke) {
        // Boxed Integer with the setSecurityUserCacheSize hash.
        ref.invoke(this, setSecurityUserCacheSizeMethod, new Object[] { new Integer(paramInt) }, 4802810828117460147L);
    } else {
      // Index 56 is setSecurityUserCacheSize.
      RemoteCall localRemoteCall = this.ref.newCall(this, operations, 56, interfaceHash);try
      {
        ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
        // Writes the int argument as four bytes.
        localObjectOutput.writeInt(paramInt);
      }
      catch (IOException localIOException1)
      {
        throw new MarshalException("error marshalling arguments", localIOException1);
      }
      this.ref.invoke(localRemoteCall);
      this.ref.done(localRemoteCall);
    }
  }
  catch (RuntimeException localRuntimeException) {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1) {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Overload taking a String and a Vector and returning nothing; it uses unloadCatalogsByNameMethod
 * and index 57.
 */
public void unloadCatalogs(String paramString, Vector paramVector)
  throws RemoteException
{
  try
  {
    if (useNewInvoke) {
        // Two-element array, String first, matching the overload that the ByName field holds.
        ref.invoke(this, unloadCatalogsByNameMethod, new Object[] { paramString, paramVector }, 6660628152332613709L);
    } else {
      // Index 57 is unloadCatalogs(String, Vector); index 58 is the Vector-only overload.
      RemoteCall localRemoteCall = this.ref.newCall(this, operations, 57, interfaceHash);try
      {
        ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
        localObjectOutput.writeObject(paramString);
        // The Vector is serialized after the String, so every element must be serializable.
        localObjectOutput.writeObject(paramVector);
      }
      catch (IOException localIOException1)
      {
        throw new MarshalException("error marshalling arguments", localIOException1);
      }
      this.ref.invoke(localRemoteCall);
      // done releases the call; nothing is read back for this void method.
      this.ref.done(localRemoteCall);
    }
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Overload taking only a Vector; it uses unloadCatalogsMethod and index 58.
 */
public void unloadCatalogs(Vector paramVector)
  throws RemoteException
{
  try
  {
    if (useNewInvoke) {
        // One-element argument array for the Vector-only overload.
        ref.invoke(this, unloadCatalogsMethod, new Object[] { paramVector }, -2370956873579327679L);
    } else {
      // Index 58 in operations.
      RemoteCall localRemoteCall = this.ref.newCall(this, operations, 58, interfaceHash);try
      {
        ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
        // Serializes the Vector argument.
        localObjectOutput.writeObject(paramVector);
      }
      catch (IOException localIOException1)
      {
        throw new MarshalException("error marshalling arguments", localIOException1);
      }
      this.ref.invoke(localRemoteCall);
      this.ref.done(localRemoteCall);
    }
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Sends a Vector to the remote unloadReports and returns nothing; there is no String overload for
 * it.
 */
public void unloadReports(Vector paramVector)
  throws RemoteException
{
  try
  {
    if (useNewInvoke) {
        // A single Vector argument goes to the reflective invoke with the unloadReports hash.
        ref.invoke(this, unloadReportsMethod, new Object[] { paramVector }, 1427911582525807851L);
    } else {
      // Index 59 is unloadReports.
      RemoteCall localRemoteCall = this.ref.newCall(this, operations, 59, interfaceHash);try
      {
        ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
        // Serializes the Vector and its elements.
        localObjectOutput.writeObject(paramVector);
      }
      catch (IOException localIOException1)
      {
        throw new MarshalException("error marshalling arguments", localIOException1);
      }
      this.ref.invoke(localRemoteCall);
      this.ref.done(localRemoteCall);
    }
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Overload taking a String and a Vector; it uses unloadReportsWithStylesByNameMethod and index 60.
 */
public void unloadReportsWithStyles(String paramString, Vector paramVector)
  throws RemoteException
{
  try
  {
    if (useNewInvoke) {
        // String then Vector, matching the parameter types used to look up the ByName Method.
        ref.invoke(this, unloadReportsWithStylesByNameMethod, new Object[] { paramString, paramVector }, 5166125863352842635L);
    } else {
      // Index 60 is unloadReportsWithStyles(String, Vector).
      RemoteCall localRemoteCall = this.ref.newCall(this, operations, 60, interfaceHash);try
      {
        ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
        localObjectOutput.writeObject(paramString);
        // Writes the Vector after the String, in parameter order.
        localObjectOutput.writeObject(paramVector);
      }
      catch (IOException localIOException1)
      {
        throw new MarshalException("error marshalling arguments", localIOException1);
      }
      this.ref.invoke(localRemoteCall);
      this.ref.done(localRemoteCall);
    }
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Overload taking only a Vector; it uses unloadReportsWithStylesMethod and index 61.
 */
public void unloadReportsWithStyles(Vector paramVector)
  throws RemoteException
{
  try
  {
    if (useNewInvoke) {
        // One-element argument array for the Vector-only overload.
        ref.invoke(this, unloadReportsWithStylesMethod, new Object[] { paramVector }, 6935215170558894836L);
    } else {
      // Index 61 in operations.
      RemoteCall localRemoteCall = this.ref.newCall(this, operations, 61, interfaceHash);try
      {
        ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
        // Serializes the Vector argument.
        localObjectOutput.writeObject(paramVector);
      }
      catch (IOException localIOException1)
      {
        throw new MarshalException("error marshalling arguments", localIOException1);
      }
      this.ref.invoke(localRemoteCall);
      this.ref.done(localRemoteCall);
    }
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Sends three Strings and returns a boolean from the remote unlockCachedImage; it is the last
 * entry in operations.
 */
public boolean unlockCachedImage(String paramString1, String paramString2, String paramString3)
  throws RemoteException
{
  try
  {
       if (useNewInvoke) {
           // The three strings go in parameter order with the unlockCachedImage hash, and the
           // Boolean result is unwrapped.
           Object result = ref.invoke(this, unlockCachedImageMethod, new Object[] { paramString1, paramString2, paramString3 }, 1351326078335122082L);
    	  boolean value =  ((Boolean)result).booleanValue();
	      return value;
	    }
    
    // Index 62, the final position in operations.
    RemoteCall localRemoteCall = this.ref.newCall(this, operations, 62, interfaceHash);
    try
    {
      ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
      // Writes the three strings first to third.
      localObjectOutput.writeObject(paramString1);
      localObjectOutput.writeObject(paramString2);
      localObjectOutput.writeObject(paramString3);
    }
    catch (IOException localIOException1)
    {
      throw new MarshalException("error marshalling arguments", localIOException1);
    }
    this.ref.invoke(localRemoteCall);
    boolean returnValue;
    try
    {
      ObjectInput localObjectInput = localRemoteCall.getInputStream();
      // Reads the single-byte boolean result.
      returnValue = localObjectInput.readBoolean();
    } catch (IOException localIOException5) {
      throw new UnmarshalException("error unmarshalling return", localIOException5);
    } finally {
      // Releases the call after the read attempt.
      this.ref.done(localRemoteCall);
    }
    return returnValue;
  }
  catch (RuntimeException localRuntimeException)
  {
    throw localRuntimeException;
  }
  catch (RemoteException localRemoteException1)
  {
    throw localRemoteException1;
  } catch (Exception localException1) {
    throw new UnexpectedException("undeclared checked exception", localException1);
  }
}

/**
 * Resolves a class by name through Class.forName, using the loader of this stub class.
 */
static Class loadClass(String className)
{
  try
  {
    return Class.forName(className);
  }
  catch (ClassNotFoundException e)
  {
    // NoClassDefFoundError is an Error, so the static initializer's catch for
    // NoSuchMethodException does not intercept it. The error propagates out of the initializer and
    // the class cannot be initialized.
    throw new NoClassDefFoundError(e.getMessage());
  }
}

/**
 * Runs once, when the class is initialized and before any instance method can execute. Every
 * method can therefore read useNewInvoke and the Method fields without checking them again.
 */
static
{
  try
  {
    // probe for the 1.2 invoke signature; without it the stub falls back to the operations table
    (remoteRefClass != null ? remoteRefClass : (remoteRefClass = loadClass("java.rmi.server.RemoteRef"))).getMethod(
    	      "invoke", 
    	      new Class[] { remoteClass != null ? remoteClass : (remoteClass = loadClass("java.rmi.Remote")), 
    	      methodClass != null ? methodClass : (methodClass = loadClass("java.lang.reflect.Method")), 
    	      objectArrayClass != null ? objectArrayClass : (objectArrayClass = loadClass("[Ljava.lang.Object;")), 
    	      Long.TYPE });
    	    // Reached only when getMethod found the four-argument invoke. The flag is set before
    	    // the interface lookups below, so if any of them throws NoSuchMethodException, the
    	    // catch sets it back to false.
    	    useNewInvoke = true;

    // Each lookup gives the interface method's name and its exact parameter types. For example,
    // appendImage is found with three String classes, and a lookup with any other list would throw
    // NoSuchMethodException.
    appendImageMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("appendImage", new Class[] { stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")) });

    getAnImageSizeMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("getAnImageSize", new Class[] { stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")) });

    // new Class[0] matches the methods that take no arguments.
    getCRDMemoryUsageMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("getCRDMemoryUsage", new Class[0]);

    getCachedCatalogsMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("getCachedCatalogs", new Class[0]);

    getCachedImagesMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("getCachedImages", new Class[0]);

    getCachedReportsMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("getCachedReports", new Class[0]);

    getCachedReportsWithStylesMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("getCachedReportsWithStyles", new Class[0]);

    getDisplayImageDetailMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("getDisplayImageDetail", new Class[0]);

    getEnableCacheCatelogMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("getEnableCacheCatelog", new Class[0]);

    getEnableCacheImageMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("getEnableCacheImage", new Class[0]);

    getEnableCacheReportMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("getEnableCacheReport", new Class[0]);

    getEngineSortBufferSizeMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("getEngineSortBufferSize", new Class[0]);

    getExpiredTimeMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("getExpiredTime", new Class[0]);

    // Single String parameter, matching getImageBelongedCatalog(String).
    getImageBelongedCatalogMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("getImageBelongedCatalog", new Class[] { stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")) });

    getMaxCacheCatalogSizeMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("getMaxCacheCatalogSize", new Class[0]);

    getMaxCacheImageSizeMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("getMaxCacheImageSize", new Class[0]);

    getMaxCacheReportSizeMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("getMaxCacheReportSize", new Class[0]);

    getMaxDiskUsageMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("getMaxDiskUsage", new Class[0]);

    getSecurityCacheExpireTimeMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("getSecurityCacheExpireTime", new Class[0]);

    getSecurityGroupCacheSizeMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("getSecurityGroupCacheSize", new Class[0]);

    // Looked up with the same spelling as the method name and the operations entry at index 20.
    getSecurityProectionCacheSizeMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("getSecurityProectionCacheSize", new Class[0]);

    getSecurityRoleCacheSizeMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("getSecurityRoleCacheSize", new Class[0]);

    getSecurityUserCacheSizeMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("getSecurityUserCacheSize", new Class[0]);

    getUsedImageCacheSizeMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("getUsedImageCacheSize", new Class[0]);

    isAutoCacheMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("isAutoCache", new Class[0]);

    isCacheAllImagesMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("isCacheAllImages", new Class[0]);

    isLockedImageMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("isLockedImage", new Class[] { stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")) });

    isNeverExpireMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("isNeverExpire", new Class[0]);

    loadPropertiesMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("loadProperties", new Class[0]);

    lockCachedImageMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("lockCachedImage", new Class[] { stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")) });

    removeAllImagesMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("removeAllImages", new Class[0]);

    removeImageMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("removeImage", new Class[] { stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")) });

    savePropertiesMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("saveProperties", new Class[0]);

    // Primitive parameters use Integer.TYPE, Boolean.TYPE and Long.TYPE rather than the wrapper
    // classes. With Integer.class, getMethod would not match the int signature.
    setCRDMemoryUsageMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("setCRDMemoryUsage", new Class[] { Integer.TYPE });

    setCacheAllImagesMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("setCacheAllImages", new Class[] { Boolean.TYPE });

    // Two-parameter lookup that selects the String and Vector overload. The next line selects the
    // Vector-only one, and the two results go into different fields.
    setCachedCatalogsByNameMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("setCachedCatalogs", new Class[] { stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), vectorClass != null ? vectorClass : (vectorClass = loadClass("java.util.Vector")) });

    setCachedCatalogsMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("setCachedCatalogs", new Class[] { vectorClass != null ? vectorClass : (vectorClass = loadClass("java.util.Vector")) });

    setCachedReportsMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("setCachedReports", new Class[] { vectorClass != null ? vectorClass : (vectorClass = loadClass("java.util.Vector")) });

    setCachedReportsWithStylesByNameMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("setCachedReportsWithStyles", new Class[] { stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), vectorClass != null ? vectorClass : (vectorClass = loadClass("java.util.Vector")) });

    setCachedReportsWithStylesMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("setCachedReportsWithStyles", new Class[] { vectorClass != null ? vectorClass : (vectorClass = loadClass("java.util.Vector")) });

    setDisplayImageDetailMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("setDisplayImageDetail", new Class[] { Boolean.TYPE });

    setEnableAutoCacheMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("setEnableAutoCache", new Class[] { Boolean.TYPE });

    setEnableCacheCatelogMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("setEnableCacheCatelog", new Class[] { Boolean.TYPE });

    setEnableCacheImageMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("setEnableCacheImage", new Class[] { Boolean.TYPE });

    setEnableCacheReportMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("setEnableCacheReport", new Class[] { Boolean.TYPE });

    setEngineSortBufferSizeMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("setEngineSortBufferSize", new Class[] { Integer.TYPE });

    // Long.TYPE matches the long parameter of setExpiredTime, the only long parameter in the
    // interface.
    setExpiredTimeMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("setExpiredTime", new Class[] { Long.TYPE });

    setMaxCacheCatalogSizeMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("setMaxCacheCatalogSize", new Class[] { Integer.TYPE });

    setMaxCacheImageSizeMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("setMaxCacheImageSize", new Class[] { Integer.TYPE });

    setMaxCacheReportSizeMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("setMaxCacheReportSize", new Class[] { Integer.TYPE });

    setMaxDiskUsageMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("setMaxDiskUsage", new Class[] { Integer.TYPE });

    setNeverExpireMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("setNeverExpire", new Class[] { Boolean.TYPE });

    setSecurityCacheExpireTimeMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("setSecurityCacheExpireTime", new Class[] { Integer.TYPE });

    setSecurityGroupCacheSizeMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("setSecurityGroupCacheSize", new Class[] { Integer.TYPE });

    // Looked up with the spelling that the setter and its operations entry at index 54 use.
    setSecurityProtectionCacheSizeMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("setSecurityProtectionCacheSize", new Class[] { Integer.TYPE });

    setSecurityRoleCacheSizeMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("setSecurityRoleCacheSize", new Class[] { Integer.TYPE });

    setSecurityUserCacheSizeMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("setSecurityUserCacheSize", new Class[] { Integer.TYPE });

    unloadCatalogsByNameMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("unloadCatalogs", new Class[] { stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), vectorClass != null ? vectorClass : (vectorClass = loadClass("java.util.Vector")) });

    unloadCatalogsMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("unloadCatalogs", new Class[] { vectorClass != null ? vectorClass : (vectorClass = loadClass("java.util.Vector")) });

    unloadReportsMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("unloadReports", new Class[] { vectorClass != null ? vectorClass : (vectorClass = loadClass("java.util.Vector")) });

    unloadReportsWithStylesByNameMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("unloadReportsWithStyles", new Class[] { stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), vectorClass != null ? vectorClass : (vectorClass = loadClass("java.util.Vector")) });

    unloadReportsWithStylesMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("unloadReportsWithStyles", new Class[] { vectorClass != null ? vectorClass : (vectorClass = loadClass("java.util.Vector")) });

    // Last lookup. If it completes, every Method field has been assigned and useNewInvoke stays
    // true.
    unlockCachedImageMethod = (remoteConfigurationCacheClass != null ? remoteConfigurationCacheClass : (remoteConfigurationCacheClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationCache"))).getMethod("unlockCachedImage", new Class[] { stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")) });
   
  }
  catch (NoSuchMethodException e)
  {
    // Either the probe or any interface lookup failing ends here. All methods then take the
    // operations path, and any Method fields already assigned go unused, because every read of
    // them is behind the flag.
    useNewInvoke = false;
  }
}
}
