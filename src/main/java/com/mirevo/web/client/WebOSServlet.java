package com.mirevo.web.client;

import com.mirevo.web.ActionFactory;
import com.mirevo.web.Result;
import com.mirevo.web.WRException;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The front servlet of the web client (web.xml maps it to /webos/do/*). A request names its
 * module, action and parameters ("$", see ActionEnvImpl), and a process by "/<pid>.vt" at the
 * end of its path; the user logs in at the server's session manager (ClientContext.checkLogin,
 * which answers the Basic challenge when he is not), the module's ActionFactory makes the action
 * and runs it, and its result, or the error, is written back.
 */
public class WebOSServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	private ClientContext context;

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		context = ClientContext.newInstance(config.getServletContext());
	}

	protected void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		ActionEnvImpl env = new ActionEnvImpl(context, req, res);
		// Errors raised before the user is known are written in the server's default locale.
		Locale locale = Locale.getDefault();
		try {
			// False means checkLogin has already answered, with the Basic challenge, so nothing
			// more is written.
			if (!context.checkLogin(req, res))
				return;
			// the environment was made before the log-in made the user session
			if (env.getUserInfo() == null)
				env = new ActionEnvImpl(context, req, res);
			// The user may still be missing here, and then the default locale stays.
			if (env.getUserInfo() != null)
				locale = env.getUserInfo().getLocale();
			ActionFactory factory = context.getActionFactory(env.getModuleName());
			if (factory == null)
				throw new WRException(196611, "No module " + env.getModuleName());
			factory.createAction(env).doAction();
			// an action told not to write its result ("makeout" false) leaves it in the environment
			Result result = env.getResult();
			// Null when the action wrote its result itself, so it is never written twice.
			if (result != null)
				Message.writeResultMessage(req, res, result, locale);
		} catch (WRException e) {
			Message.writeErrorMessage(req, res, e, locale);
		} finally {
			// Runs on every path: the early return, a written error, and any other exception
			// passing out.
			env.destroy();
		}
	}
}
