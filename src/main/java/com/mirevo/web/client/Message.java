/*
 * Turns a Result, an exception or a bare result object, plus a locale, into a JSON envelope and
 * writes it to an HTTP response. The constructors reduce every input to a Result. toJSONObject
 * reads its error code, a localized message, the process and module fields of an ActionResult, and
 * any result object. The static write helpers build a Message, serialize it and pass the text to
 * writeResponse. writeResponse compresses the body with gzip when the client allows it, and
 * reports failure as a returned code instead of throwing.
 */
package com.mirevo.web.client;

import com.mirevo.web.ActionResult;
import com.mirevo.web.Result;
import com.mirevo.web.ResultImpl;
import com.mirevo.web.ResultObject;
import com.mirevo.web.WRException;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.OutputStream;
import java.io.Serializable;
import java.io.StringWriter;
import java.net.SocketException;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class Message implements Serializable
{
  /**
   * May be null; it is passed as is to the NLS provider lookup.
   */
  private Locale locale;
  /**
   * Never null, because the main constructor rejects null.
   */
  private Result result;

  private static final long serialVersionUID = 864120631035918444L;

  public Message(Result result, Locale locale)
  {
    if (result == null)
      throw new IllegalArgumentException("The result can not be null.");

    this.locale = locale;
    this.result = result;
  }

  public Message(ActionResult result, Locale locale)
  {
    this((Result) result, locale);
  }

  public Message(WRException e, Locale locale)
  {
    this(new ResultImpl(e), locale);
  }

  /**
   * With a null obj the result stays an empty ResultImpl, so the JSON has no clazz or obj keys.
   */
  public Message(ResultObject obj, Locale locale)
  {
    // The cast below is valid only because this delegation has just stored a new ResultImpl.
    this(new ResultImpl(), locale);
    if (obj != null)
      ((ResultImpl) this.result).setResultObject(obj);
  }

  @Override
  public String toString()
  {
    try
    {
      return toJSONObject().toString();
    }
    catch (JSONException e)
    {
      // Fixed fallback text, so toString returns a string even when building the JSON fails.
      return "{\"err\":\"C0030001\", \"msg\":\"Message format exception.\"}";
    }
  }

  public JSONObject toJSONObject() throws JSONException
  {
    JSONObject json = new JSONObject();

    int errorCode = result.getErrorCode();
    WRException exception = result.getException();

    String msg = null;
    if (exception != null)
    {
      // Localized text comes first; the exception's own message is used when no translation is
      // found.
      msg = getNLSMessage(errorCode, exception.getErrorParams(), this.locale);
      if (msg == null)
        msg = exception.getMessage();
    }

    String pid = null;
    String module = null;
    ID channelID = null;
    ID tid = null;
    ResultObject resobj = result.getResultObject();

    // Only an ActionResult carries pid, module, channel and terminal; for other Results these stay
    // null and their keys are left out.
    if (result instanceof ActionResult)
    {
      ActionResult ar = (ActionResult) result;
      pid = ar.getPID();
      module = ar.getModuleName();
      channelID = ar.getChannelID();
      tid = ar.getTerminalID();
    }

    // err is always written, as the string form of the int code.
    json.put("err", WRException.intToErrString(errorCode));
    json.put("msg", msg);

    if (exception != null)
    {
      StringWriter cause = new StringWriter();
      json.put("cause", cause.toString());
    }

    if (pid != null)
    {
      json.put("pid", pid);
    }

    if (module != null)
    {
      json.put("module", module);
    }

    if (channelID != null)
    {
      json.put("channel", channelID.toString());
    }

    if (tid != null)
    {
      json.put("terminal", tid.toString());
    }

    if (resobj != null)
    {
      json.put("clazz", resobj.getObjectClass());
      json.put("obj", resobj.toJSONObject());
    }

    return json;
  }

  /**
   * Builds the key "MSG_" plus the error string. If the context has no provider for the locale,
   * the key itself is returned. A provider value starting with "??" counts as missing and gives
   * null, which makes toJSONObject use the exception message instead.
   */
  public static String getNLSMessage(int errorCode, String[] params, Locale locale)
  {
    ClientContext ctx = ClientContext.getInstance();
    NLSProvider nlsPvd = ctx.getNLSProvider(locale);
    String errorStr = "MSG_" + WRException.intToErrString(errorCode);
    String message = null;
    if (nlsPvd != null)
      message = nlsPvd.getNLSValue(errorStr, params);
    else
      message = errorStr;

    if (message != null && !message.startsWith("??"))
      return message;

    return null;
  }

  /**
   * Each write helper wraps its input in a Message and returns writeResponse's code, which is 0 on
   * success.
   */
  public static int writeErrorMessage(HttpServletRequest req, HttpServletResponse res, WRException e, Locale locale)
  {
    return writeMessage(req, res, new Message(e, locale));
  }

  public static int writeResultMessage(HttpServletRequest req, HttpServletResponse res, Result result, Locale locale)
  {
    return writeMessage(req, res, new Message(result, locale));
  }

  public static int writeResultMessage(HttpServletRequest req, HttpServletResponse res, ActionResult result, Locale locale)
  {
    return writeMessage(req, res, new Message(result, locale));
  }

  public static int writeMessage(HttpServletRequest req, HttpServletResponse res, Message msg)
  {
    return writeMessage(req, res, msg.toString());
  }

  public static int writeMessage(HttpServletRequest req, HttpServletResponse res, String msg)
  {
    // The charset matches the UTF-8 bytes that writeResponse writes.
    res.setContentType("text/html; charset=utf-8");
    return writeResponse(req, res, msg);
  }

  /**
   * Any exception while writing is caught and logged, and its code is returned, so callers must
   * check the return value rather than expect a throw.
   */
  public static int writeResponse(HttpServletRequest req, HttpServletResponse res, String message)
  {
    int errorCode = 0;
    
    // Lets pages from any origin read the response.
    res.setHeader("Access-Control-Allow-Origin", "*");
    
    String acceptEncoding = req.getHeader("Accept-Encoding");

    // gzip is used when the client accepts it and has not disabled it
    String disableGzip = req.getHeader("disableGzip");
    // gzip needs "gzip" in Accept-Encoding and a disableGzip header that is absent or "false" in
    // any case; for example, disableGzip: true sends plain bytes.
    boolean useGzip = acceptEncoding != null && acceptEncoding.indexOf("gzip") != -1 & (disableGzip == null || disableGzip.equalsIgnoreCase("false"));

    OutputStream os = null;
    try
    {
      if (useGzip)
      {
        // The header is set before the body stream is opened and written.
        res.setHeader("Content-Encoding", "gzip");
        GZIPOutputStream gzimpl = new GZIPOutputStream(res.getOutputStream());
        os = gzimpl;
      }
      else
      {
        os = res.getOutputStream();
      }

      byte bufferByte[] = message.getBytes("UTF-8");
      os.write(bufferByte, 0, bufferByte.length);
    }
    catch (Exception e)
    {
      // A SocketException, whether thrown directly or as the immediate cause, gets its own code;
      // all other failures share a second code.
      if ((e instanceof SocketException) || (e.getCause() instanceof SocketException))
        errorCode = 131073;
      else
        errorCode = 16711681;
      Logger.logE(new WRException(errorCode, e));
    }
    finally
    {
      try
      {
        // Closing finishes the gzip trailer and the response stream; close errors are ignored, so
        // the returned code reflects only the write.
        os.close();
      }
      catch (Exception e)
      {
      }
    }
    return errorCode;
  }
}
