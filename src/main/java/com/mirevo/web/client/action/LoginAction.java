/*
 * Logs the user in through the service, stores the new process ID on the environment, and returns
 * that ID as the "pid" entry of the result. The result is written or stored according to makeout.
 */
package com.mirevo.web.client.action;

import com.mirevo.web.Action;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.client.ActionEnvImpl;
import com.mirevo.web.util.ID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class LoginAction extends AbstractAction implements Action
{
  @Override
  public int _doAction(HttpServletRequest req, HttpServletResponse res)
  {
    ID pid = this.webos.login(this.env.getUserInfo());
    ((ActionEnvImpl) this.env).setPID(pid);

    ActionResultImpl result = new ActionResultImpl();
    KVMapDef obj = new KVMapDef();
    obj.put("pid", pid.toString());
    result.setResultObject(obj);

    if (this.makeout)
      writeResultMessage(res, result, this.locale);
    else
      ((ActionEnvImpl) this.env).setResult(result);

    // Always returns 0; a failed login throws to doAction, which logs and rethrows.
    return 0;
  }
}
