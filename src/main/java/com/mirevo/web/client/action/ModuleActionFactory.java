package com.mirevo.web.client.action;

import com.mirevo.web.Action;
import com.mirevo.web.ActionEnv;
import com.mirevo.web.ActionFactory;
import com.mirevo.web.WRException;

/**
 * The action factory of the web client's modules (factory.properties names it for each one): the
 * log-in, upload and download actions have their own classes, and every other action of the
 * module is an AbstractAction that the WebOS service runs.
 */
public final class ModuleActionFactory implements ActionFactory {
	/** The request names no action. */
	static final int ERR_NO_ACTION = 196611;
	/** A restricted action with no logged-in user. */
	static final int ERR_NO_USER = 262147;

	public Action createAction(ActionEnv env) throws WRException {
		String name = env.getActionName();
		if (name == null || name.length() == 0)
			throw new WRException(ERR_NO_ACTION, "No action in module " + env.getModuleName());

		Action action;
		// Names are matched exactly, case included; every other name, known or not, becomes an
		// AbstractAction.
		if ("LoginAction".equals(name))
			action = new LoginAction();
		else if ("UpLoadFileAction".equals(name))
			action = new UpLoadFileAction();
		else if ("DnLoadFileAction".equals(name))
			action = new DnLoadFileAction();
		else
			action = new AbstractAction();

		// The check comes before init, so an action refused here is never initialised.
		if (action.isRestricted() && env.getUserInfo() == null)
			throw new WRException(ERR_NO_USER, "Not logged in: " + name);

		action.init(env);
		return action;
	}
}
