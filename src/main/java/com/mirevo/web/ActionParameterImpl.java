/*
 * Holds an action's name and its parameters in one Properties map. setParameter and
 * getAllParameters both work on that same map, so a value put through either is seen by
 * getParameter.
 */
package com.mirevo.web;

import java.util.Properties;

public class ActionParameterImpl implements ActionParameter {
	private static final long serialVersionUID = 7841390316478432610L;

	private String actionName;
	private Properties params = new Properties();

	public ActionParameterImpl(String actionName) {
		this.actionName = actionName;
	}

	public String getActionName() {
		return actionName;
	}

	public Object getParameter(String name) {
		return params.get(name);
	}

	public void setParameter(String name, Object value) {
		params.put(name, value);
	}

	public Properties getAllParameters() {
		return params;
	}
}
