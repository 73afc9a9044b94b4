/*
 * Base action that the framework runs in a fixed order: init, then doAction. init pulls the
 * context, request, response, locale and process from the ActionEnv. doAction runs beforeAction,
 * checkActionEnv and _doAction, then afterAction when nothing is thrown. Subclasses override
 * _doAction. The makeout parameter decides whether the result is written to the response or stored
 * on the environment.
 */
package com.mirevo.web.client.action;

import com.mirevo.web.Action;
import com.mirevo.web.ActionEnv;
import com.mirevo.web.ActionResult;
import com.mirevo.web.Result;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.WebOSService;
import com.mirevo.web.client.ActionEnvImpl;
import com.mirevo.web.client.ClientContext;
import com.mirevo.web.client.Logger;
import com.mirevo.web.client.Message;
import com.mirevo.web.util.ID;
import com.mirevo.web.vfs.Process;
import com.mirevo.web.vfs.VFile;
import com.mirevo.web.vfs.VFileSystem;

import java.util.Locale;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AbstractAction implements Action
{
  protected ActionEnv env;
  protected ClientContext ctx;
  protected Locale locale;
  protected HttpServletRequest req;
  protected HttpServletResponse res;
  /**
   * Defaults to writing the response; a "makeout" action parameter can switch it off.
   */
  protected boolean makeout = true;
  protected WebOSService webos;
  protected VFileSystem VFS;
  protected Process proc;
  /**
   * Set in beforeAction and read in afterAction to log the action's cost in milliseconds.
   */
  private long startTime = 0L;

  @Override
  public void init(ActionEnv actionEnv)
  {
    this.env = actionEnv;
    this.ctx = ((ClientContext) actionEnv.getAttribute("ClientContext"));

    UserInfo userInfo = actionEnv.getUserInfo();
    // Without user info, the JVM default locale is used.
    this.locale = (userInfo != null ? userInfo.getLocale() : Locale.getDefault());

    this.req = ((HttpServletRequest) actionEnv.getAttribute("HttpServletRequest"));
    this.res = ((HttpServletResponse) actionEnv.getAttribute("HttpServletResponse"));
    this.VFS = this.ctx.getVFS();
    ID pid = actionEnv.getPID();
    if (pid != null)
    {
      // Marks the process as accessed. The cast assumes the proc entry for this pid is a Process.
      this.proc = ((Process) this.VFS.getProc().getFile(pid.toString()));
      this.proc.access();
    }
    Properties props = this.env.getActionParameter().getAllParameters();
    // Adds the session id to the action parameters, so later steps and trace logs see it.
    props.setProperty("http_session", this.req.getSession().getId());

    if (props.containsKey("makeout"))
      this.makeout = ((Boolean) props.remove("makeout")).booleanValue();
  }

  @Override
  public void beforeAction()
  {
    this.startTime = System.currentTimeMillis();
    if (Logger.traceEnabled)
    {
      StringBuilder info = new StringBuilder("B-0-");
      info.append(this.env.getActionName());
      info.append(" session=").append(this.req.getSession().getId());

      info.append(" pid=").append(this.env.getPID());
      info.append(" module=").append(this.env.getModuleName());
      info.append(" action=").append(this.env.getActionName());
      info.append("\n  params=").append(this.env.getActionParameter().getAllParameters());
      Logger.logT(info.toString());
    }
  }

  @Override
  public int doAction()
  {
    beforeAction();
    int errorCode = 0;
    try
    {
      // webos must be fetched before _doAction, which uses it.
      checkActionEnv();
      errorCode = _doAction(this.req, this.res);
    }
    catch (WRException e)
    {
      Logger.logE(e);
      throw e;
    }
    catch (Throwable th)
    {
      // Any other throwable is wrapped in a WRException with the generic error code.
      WRException e = new WRException(16711681, th);
      Logger.logE(e);
      throw e;
    }
    afterAction(errorCode);
    return errorCode;
  }

  @Override
  public boolean isRestricted()
  {
    return true;
  }

  @Override
  public void afterAction(int errorCode)
  {
    ID pid = this.env.getPID();
    if (Logger.traceEnabled)
    {
      long endTime = System.currentTimeMillis();
      StringBuilder info = new StringBuilder("A-");
      // The error code appears in hex in the trace line, for example 0 gives "A-0-".
      info.append(Integer.toHexString(errorCode)).append("-").append(this.env.getActionName());
      info.append(" session=").append(this.req.getSession().getId());

      info.append(" pid=").append(pid);
      info.append(" module=").append(this.env.getModuleName());
      info.append(" action=").append(this.env.getActionName());
      info.append(" cost=").append(endTime - this.startTime);
      info.append("\n  params=").append(this.env.getActionParameter().getAllParameters());
      Logger.logT(info.toString());
    }
    if (pid != null)
    {
      String pidStr = pid.toString();

      // temporary processes are discarded once the action is done
      if (pidStr.startsWith("temp-"))
      {
        VFile out = this.VFS.getProc().delete(pidStr);
        if (out != null)
          out.destroy();
      }
    }
  }

  protected void checkActionEnv()
  {
    this.webos = this.ctx.getWebOSService(this.req);
  }

  /**
   * Calls the service with the env's pid, module and parameters, then writes or stores the result
   * and returns its error code. Failures here are logged and written as an error message, even
   * when makeout is false, and their code is returned instead of thrown.
   */
  protected int _doAction(HttpServletRequest req, HttpServletResponse res)
  {
    ActionResult result = null;
    try
    {
      result = this.webos.doAction(this.env.getPID(), this.env.getModuleName(), this.env.getActionParameter());

      if (this.makeout)
        writeResultMessage(res, result, this.locale);
      else
        ((ActionEnvImpl) this.env).setResult(result);

      return result.getErrorCode();
    }
    catch (WRException e)
    {
      Logger.logE(e);
      writeErrorMessage(res, e, this.locale);
      return e.getErrorCode();
    }
    catch (Throwable th)
    {
      WRException e = new WRException(16711681, th);
      Logger.logE(e);
      writeErrorMessage(res, e, this.locale);
      return e.getErrorCode();
    }
  }

  /**
   * These helpers pass this.req so the writer can read the request's gzip headers.
   */
  protected final int writeErrorMessage(HttpServletResponse res, WRException e, Locale locale)
  {
    return Message.writeErrorMessage(this.req, res, e, locale);
  }

  protected final int writeResultMessage(HttpServletResponse res, Result result, Locale locale)
  {
    return Message.writeResultMessage(this.req, res, result, locale);
  }

  protected final int writeResultMessage(HttpServletResponse res, ActionResult result, Locale locale)
  {
    return Message.writeResultMessage(this.req, res, result, locale);
  }
}
