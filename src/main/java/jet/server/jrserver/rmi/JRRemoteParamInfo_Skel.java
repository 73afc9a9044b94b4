/*
 * Serves incoming remote calls for a JRRemoteParamInfo object through the java.rmi.server Skeleton
 * contract. dispatch works out which of 44 operations a call names, reads that operation's
 * arguments from the call, invokes the matching method on the target and writes any result back.
 * It identifies the operation either by a per-method hash, when opnum is negative, or by an
 * operation number that is accepted only alongside one fixed interface hash. The operations table,
 * the hash chain and the switch share one numbering, so index 0 means check(String) in all three.
 * Failures while reading arguments become UnmarshalException and failures while writing results
 * become MarshalException, while exceptions thrown by the target method leave dispatch unchanged.
 */
package jet.server.jrserver.rmi;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.Locale;
import java.util.Vector;

/**
 * Has no instance fields, so one skeleton can serve calls for any target; the target object
 * arrives as a parameter of each dispatch call.
 */
public final class JRRemoteParamInfo_Skel
  implements Skeleton
{
  /**
   * The position of each entry is its operation number and must match both the hash chain and the
   * case labels in dispatch. Example: entry 41 is setValue(String) and entry 42 is
   * setValue(String[]). Entries run in order of method name and then parameter list. Inserting or
   * reordering an entry shifts every later number, so callers that send operation numbers would
   * reach the wrong method.
   */
  private static final Operation[] operations = { new Operation("void check(java.lang.String)"), new Operation("java.lang.String detectInvalidValues(java.lang.String[])[]"), new Operation("java.lang.String getBooleanLiteral()[][]"), new Operation("java.lang.String getBoundSQL()"), new Operation("java.lang.String getDefaultDateFormat()"), new Operation("long getDefaultDateValue()"), new Operation("java.lang.String getDefaultValue()"), new Operation("java.util.Vector getDisplayValues()"), new Operation("java.util.Vector getDisplayValues(java.util.Locale)"), new Operation("java.lang.String getDynamicDisplayValue(long)"), new Operation("java.lang.String getDynamicDisplayValue(long, java.util.Locale)"), new Operation("java.util.Locale getLocale()"), new Operation("java.lang.String getMaxLimit()"), new Operation("java.lang.String getMaxLimit(java.util.Locale)"), new Operation("java.lang.String getMinLimit()"), new Operation("java.lang.String getMinLimit(java.util.Locale)"), new Operation("java.lang.String getName()"), new Operation("java.lang.String getNextLevel()"), new Operation("java.lang.String getPreviousLevel()"), new Operation("java.lang.String getPrompt()"), new Operation("java.util.Vector getReferedBy()"), new Operation("java.lang.String getType()"), new Operation("java.lang.String getUserFormat()"), new Operation("java.util.Vector getValueOptions()"), new Operation("java.util.Vector getValueOptions(java.util.Locale)"), new Operation("int getWhenOutOfRange()"), new Operation("boolean isAllowAll()"), new Operation("boolean isAllowTypeIn()"), new Operation("boolean isCascading()"), new Operation("boolean isColumn()"), new Operation("boolean isDistinct()"), new Operation("boolean isDynamicDateParameter()"), new Operation("boolean isHideParameterWhenSingleValueReturn()"), new Operation("boolean isMultiple()"), new Operation("boolean isParameters()"), new Operation("boolean isReferOther()"), new Operation("boolean isReferedBy()"), new Operation("boolean isRequired()"), new Operation("boolean isSetAsParameter()"), new Operation("void setEncoding(java.lang.String)"), new Operation("void setLocale(java.util.Locale)"), new Operation("void setValue(java.lang.String)"), new Operation("void setValue(java.lang.String[])"), new Operation("java.lang.String validateValue(java.lang.String)") };
  /**
   * Holds the same value that dispatch requires in hash whenever a call names its method by
   * operation number.
   */
  private static final long interfaceHash = -4626917184381868270L;

  /**
   * remote is the object whose method runs, call carries the argument and result streams, and
   * opnum together with hash selects the method. A normal return means the result has been
   * written. An exception from the target method propagates unchanged, and no result stream is
   * opened in that case.
   */
  public void dispatch(Remote remote, RemoteCall call, int opnum, long hash)
    throws Exception
  {
    // After the hash branch this lies in 0 to 43. After the opnum branch it can be any int, and
    // only the switch default rejects values outside that range.
    int index;
    // A negative operation number means the method is identified by its hash
    if (opnum < 0) {
      // Each literal maps to one table position. For example, a call carrying 4445164649962847891L
      // resolves to index 0, which case 0 serves as check(String).
      if (hash == 4445164649962847891L) {
        index = 0;
      } else if (hash == 4692988419099633272L) {
        index = 1;
      } else if (hash == 7423544988824282440L) {
        index = 2;
      } else if (hash == 4728426477044485177L) {
        index = 3;
      } else if (hash == 6124287303058911093L) {
        index = 4;
      } else if (hash == 4113471932309333530L) {
        index = 5;
      } else if (hash == 8577645909869485767L) {
        index = 6;
      } else if (hash == -6337501679765485117L) {
        // Indexes 7 and 8 are the two getDisplayValues overloads. Only the hash tells them apart,
        // so the overload is chosen here and not by the type of the argument that follows.
        index = 7;
      } else if (hash == -3150776023076339032L) {
        index = 8;
      } else if (hash == 8488169366325783249L) {
        index = 9;
      } else if (hash == 3901068468147711186L) {
        index = 10;
      } else if (hash == 4773309611129888469L) {
        index = 11;
      } else if (hash == -407393860096514588L) {
        // Indexes 12 and 13 are the getMaxLimit overloads without and with a Locale. Indexes 14
        // and 15 follow the same pattern for getMinLimit.
        index = 12;
      } else if (hash == 3367803969395626920L) {
        index = 13;
      } else if (hash == -6012797861769422280L) {
        index = 14;
      } else if (hash == 5429243514702959194L) {
        index = 15;
      } else if (hash == 6317137956467216454L) {
        index = 16;
      } else if (hash == 1520819898005789167L) {
        index = 17;
      } else if (hash == 8946842280190268692L) {
        index = 18;
      } else if (hash == -4606133073006054790L) {
        index = 19;
      } else if (hash == -7799657073364599411L) {
        // Index 20 is getReferedBy, which returns a Vector. Index 36 is isReferedBy, which returns
        // a boolean, so the two similar names reach different cases.
        index = 20;
      } else if (hash == 6339767745089472097L) {
        index = 21;
      } else if (hash == -8963935129765034381L) {
        index = 22;
      } else if (hash == 7083387938044055421L) {
        index = 23;
      } else if (hash == 453792545499810281L) {
        index = 24;
      } else if (hash == -5811003163745235290L) {
        index = 25;
      } else if (hash == -2562348595361435848L) {
        index = 26;
      } else if (hash == -5996776448360442057L) {
        index = 27;
      } else if (hash == -2538006988363861441L) {
        index = 28;
      } else if (hash == -6344001259616333435L) {
        index = 29;
      } else if (hash == 3962235143663249836L) {
        index = 30;
      } else if (hash == 5065577751421814867L) {
        index = 31;
      } else if (hash == 2756454356750745335L) {
        index = 32;
      } else if (hash == -3919562515512365300L) {
        index = 33;
      } else if (hash == 7980648891867746652L) {
        index = 34;
      } else if (hash == 2497309152124013362L) {
        index = 35;
      } else if (hash == -2534909107476649401L) {
        index = 36;
      } else if (hash == 3418489892933920470L) {
        index = 37;
      } else if (hash == 3299185319781331000L) {
        index = 38;
      } else if (hash == -2130948838843344059L) {
        index = 39;
      } else if (hash == 563794985142013496L) {
        index = 40;
      } else if (hash == -1056591123218128263L) {
        // Indexes 41 and 42 are the two setValue overloads, told apart only by their hashes.
        index = 41;
      } else if (hash == -8176643793843623134L) {
        index = 42;
      } else {
        // A hash that matches none of the literals is rejected here, before any argument is read
        // or the target is touched.
        if (hash != 6438347792300779962L) {
          throw new UnmarshalException("invalid method hash");
        }
        index = 43;
      }
    } else {
      // With an operation number, the call must carry the interface hash. A caller built against a
      // different method list is refused with SkeletonMismatchException instead of running
      // whatever method sits at that number.
      if (hash != -4626917184381868270L) {
        throw new SkeletonMismatchException("interface hash mismatch");
      }
      // The number is used as it stands. For example, opnum 44 passes the hash check here but then
      // reaches the default case and fails with "invalid method number".
      index = opnum;
    }
    // The cast runs before any argument is read. A target that is not a JRRemoteParamInfo raises
    // ClassCastException, which is not wrapped.
    JRRemoteParamInfo info = (JRRemoteParamInfo)remote;
    switch (index)
    {
    // Shows the pattern for a single-argument call that returns void: read the argument, release
    // the input stream, invoke the method, then open the result stream.
    case 0:
    {
      String value;
      try
      {
        // Only stream and class-loading failures are converted below. If the object read is not a
        // String, the cast raises ClassCastException, which passes out uncaught after the finally
        // block runs. A null argument reaches check as null.
        value = (String)call.getInputStream().readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        // Runs whether reading succeeds or fails, and always before the target method runs. The
        // input stream is therefore released even when an UnmarshalException is thrown.
        call.releaseInputStream();
      }
      // If check throws, control leaves dispatch here and no result stream is opened.
      info.check(value);
      try
      {
        // The argument true marks a normal return. Nothing is written because check returns void,
        // but the result stream must still be opened so the caller receives a success reply.
        call.getResultStream(true);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 1:
    {
      String[] values;
      try
      {
        // The whole array arrives as a single object. A null or empty array is passed to
        // detectInvalidValues as it stands.
        values = (String[])call.getInputStream().readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        call.releaseInputStream();
      }
      String[] invalidValues = info.detectInvalidValues(values);
      try
      {
        // The returned array is written as one object, and a null result is written as null.
        call.getResultStream(true).writeObject(invalidValues);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 2:
    {
      // Calls without arguments still release the input stream before invoking the target. The
      // same holds for every no-argument case below.
      call.releaseInputStream();
      String[][] booleanLiteral = info.getBooleanLiteral();
      try
      {
        // The two-dimensional array is written as one object, so the caller reads it back with a
        // single readObject.
        call.getResultStream(true).writeObject(booleanLiteral);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 3:
    {
      call.releaseInputStream();
      String boundSQL = info.getBoundSQL();
      try
      {
        call.getResultStream(true).writeObject(boundSQL);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 4:
    {
      call.releaseInputStream();
      String defaultDateFormat = info.getDefaultDateFormat();
      try
      {
        call.getResultStream(true).writeObject(defaultDateFormat);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 5:
    {
      call.releaseInputStream();
      // Primitive results skip object serialization.
      long defaultDateValue = info.getDefaultDateValue();
      try
      {
        // writeLong pairs with a readLong on the caller's side. Writing it as an object instead
        // would break that read.
        call.getResultStream(true).writeLong(defaultDateValue);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 6:
    {
      call.releaseInputStream();
      String defaultValue = info.getDefaultValue();
      try
      {
        call.getResultStream(true).writeObject(defaultValue);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 7:
    {
      call.releaseInputStream();
      // The Vector is serialized together with its elements, so each element must itself be
      // serializable for the write to succeed; otherwise the IOException becomes a
      // MarshalException.
      Vector displayValues = info.getDisplayValues();
      try
      {
        call.getResultStream(true).writeObject(displayValues);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 8:
    {
      Locale locale;
      try
      {
        // Same pattern as case 0, but the single argument is a Locale and the result is a Vector.
        locale = (Locale)call.getInputStream().readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        call.releaseInputStream();
      }
      Vector displayValues = info.getDisplayValues(locale);
      try
      {
        call.getResultStream(true).writeObject(displayValues);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 9:
    {
      long value;
      try
      {
        // The argument is a primitive long read with readLong. No class loading happens, so only
        // IOException needs converting.
        value = call.getInputStream().readLong();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        call.releaseInputStream();
      }
      String dynamicDisplayValue = info.getDynamicDisplayValue(value);
      try
      {
        call.getResultStream(true).writeObject(dynamicDisplayValue);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 10:
    {
      long value;
      Locale locale;
      try
      {
        // Both arguments come from one stream and must be read in the order the caller wrote them:
        // the long first, then the Locale. Swapping the reads would misinterpret the bytes.
        ObjectInput in = call.getInputStream();
        value = in.readLong();
        locale = (Locale)in.readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        call.releaseInputStream();
      }
      String dynamicDisplayValue = info.getDynamicDisplayValue(value, locale);
      try
      {
        call.getResultStream(true).writeObject(dynamicDisplayValue);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 11:
    {
      call.releaseInputStream();
      // The Locale returned by the target is serialized back to the caller as an object.
      Locale locale = info.getLocale();
      try
      {
        call.getResultStream(true).writeObject(locale);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 12:
    {
      call.releaseInputStream();
      String maxLimit = info.getMaxLimit();
      try
      {
        call.getResultStream(true).writeObject(maxLimit);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 13:
    {
      Locale locale;
      try
      {
        // This Locale overload differs from case 12 only in reading an argument before invoking
        // the target.
        locale = (Locale)call.getInputStream().readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        call.releaseInputStream();
      }
      String maxLimit = info.getMaxLimit(locale);
      try
      {
        call.getResultStream(true).writeObject(maxLimit);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 14:
    {
      call.releaseInputStream();
      String minLimit = info.getMinLimit();
      try
      {
        call.getResultStream(true).writeObject(minLimit);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 15:
    {
      Locale locale;
      try
      {
        locale = (Locale)call.getInputStream().readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        call.releaseInputStream();
      }
      String minLimit = info.getMinLimit(locale);
      try
      {
        call.getResultStream(true).writeObject(minLimit);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 16:
    {
      call.releaseInputStream();
      String name = info.getName();
      try
      {
        call.getResultStream(true).writeObject(name);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 17:
    {
      call.releaseInputStream();
      String nextLevel = info.getNextLevel();
      try
      {
        call.getResultStream(true).writeObject(nextLevel);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 18:
    {
      call.releaseInputStream();
      String previousLevel = info.getPreviousLevel();
      try
      {
        call.getResultStream(true).writeObject(previousLevel);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 19:
    {
      call.releaseInputStream();
      String prompt = info.getPrompt();
      try
      {
        call.getResultStream(true).writeObject(prompt);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 20:
    {
      call.releaseInputStream();
      // The Vector from getReferedBy goes back as an object. Case 36 answers isReferedBy with a
      // primitive boolean instead.
      Vector referedBy = info.getReferedBy();
      try
      {
        call.getResultStream(true).writeObject(referedBy);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 21:
    {
      call.releaseInputStream();
      String type = info.getType();
      try
      {
        call.getResultStream(true).writeObject(type);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 22:
    {
      call.releaseInputStream();
      String userFormat = info.getUserFormat();
      try
      {
        call.getResultStream(true).writeObject(userFormat);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 23:
    {
      call.releaseInputStream();
      Vector valueOptions = info.getValueOptions();
      try
      {
        call.getResultStream(true).writeObject(valueOptions);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 24:
    {
      Locale locale;
      try
      {
        // This Locale overload of getValueOptions mirrors case 23, except that it reads one
        // argument first.
        locale = (Locale)call.getInputStream().readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        call.releaseInputStream();
      }
      Vector valueOptions = info.getValueOptions(locale);
      try
      {
        call.getResultStream(true).writeObject(valueOptions);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 25:
    {
      call.releaseInputStream();
      int whenOutOfRange = info.getWhenOutOfRange();
      try
      {
        // writeInt pairs with a readInt on the caller's side for this int result.
        call.getResultStream(true).writeInt(whenOutOfRange);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 26:
    {
      call.releaseInputStream();
      boolean allowAll = info.isAllowAll();
      try
      {
        // Cases 26 through 38 all follow this shape: release the input, call a no-argument boolean
        // method and write the result with writeBoolean.
        call.getResultStream(true).writeBoolean(allowAll);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 27:
    {
      call.releaseInputStream();
      boolean allowTypeIn = info.isAllowTypeIn();
      try
      {
        call.getResultStream(true).writeBoolean(allowTypeIn);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 28:
    {
      call.releaseInputStream();
      boolean cascading = info.isCascading();
      try
      {
        call.getResultStream(true).writeBoolean(cascading);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 29:
    {
      call.releaseInputStream();
      boolean column = info.isColumn();
      try
      {
        call.getResultStream(true).writeBoolean(column);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 30:
    {
      call.releaseInputStream();
      boolean distinct = info.isDistinct();
      try
      {
        call.getResultStream(true).writeBoolean(distinct);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 31:
    {
      call.releaseInputStream();
      boolean dynamicDateParameter = info.isDynamicDateParameter();
      try
      {
        call.getResultStream(true).writeBoolean(dynamicDateParameter);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 32:
    {
      call.releaseInputStream();
      // The local variable takes the method's full name. The same release, invoke and writeBoolean
      // sequence applies.
      boolean hideParameterWhenSingleValueReturn = info.isHideParameterWhenSingleValueReturn();
      try
      {
        call.getResultStream(true).writeBoolean(hideParameterWhenSingleValueReturn);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 33:
    {
      call.releaseInputStream();
      boolean multiple = info.isMultiple();
      try
      {
        call.getResultStream(true).writeBoolean(multiple);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 34:
    {
      call.releaseInputStream();
      boolean parameters = info.isParameters();
      try
      {
        call.getResultStream(true).writeBoolean(parameters);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 35:
    {
      call.releaseInputStream();
      boolean referOther = info.isReferOther();
      try
      {
        call.getResultStream(true).writeBoolean(referOther);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 36:
    {
      call.releaseInputStream();
      boolean referedBy = info.isReferedBy();
      try
      {
        call.getResultStream(true).writeBoolean(referedBy);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 37:
    {
      call.releaseInputStream();
      boolean required = info.isRequired();
      try
      {
        call.getResultStream(true).writeBoolean(required);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 38:
    {
      call.releaseInputStream();
      boolean setAsParameter = info.isSetAsParameter();
      try
      {
        call.getResultStream(true).writeBoolean(setAsParameter);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 39:
    {
      String encoding;
      try
      {
        // Setter cases 39 through 42 read one argument, apply it to the target and reply with an
        // empty normal return.
        encoding = (String)call.getInputStream().readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        call.releaseInputStream();
      }
      // Any change this makes to the target is kept before the reply is sent. If writing the reply
      // then fails, the change stays applied even though the caller sees a MarshalException.
      info.setEncoding(encoding);
      try
      {
        call.getResultStream(true);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 40:
    {
      Locale locale;
      try
      {
        locale = (Locale)call.getInputStream().readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        call.releaseInputStream();
      }
      // A null Locale read from the stream is passed on to setLocale unchanged.
      info.setLocale(locale);
      try
      {
        call.getResultStream(true);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 41:
    {
      String value;
      try
      {
        value = (String)call.getInputStream().readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        call.releaseInputStream();
      }
      // This case serves the single-String overload, index 41. The array overload is handled
      // separately in case 42.
      info.setValue(value);
      try
      {
        call.getResultStream(true);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 42:
    {
      String[] values;
      try
      {
        // The argument is read as one String[] object, matching the array overload chosen at index
        // 42.
        values = (String[])call.getInputStream().readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        call.releaseInputStream();
      }
      info.setValue(values);
      try
      {
        // The result stream is opened with nothing written, just as for the other void operations.
        call.getResultStream(true);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 43:
    {
      String value;
      try
      {
        value = (String)call.getInputStream().readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        call.releaseInputStream();
      }
      // validateValue returns a String, which is written back as the call's result. A null return
      // is sent as null.
      String result = info.validateValue(value);
      try
      {
        call.getResultStream(true).writeObject(result);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    default:
      // This is reached only through the opnum branch with a number outside 0 to 43, because the
      // hash branch always yields a number in that range.
      throw new UnmarshalException("invalid method number");
    }
  }

  public Operation[] getOperations()
  {
    // Returns a copy of the array, so callers cannot reorder or replace the shared static table.
    // The Operation objects themselves are still shared between the copy and the original.
    return (Operation[])operations.clone();
  }
}
