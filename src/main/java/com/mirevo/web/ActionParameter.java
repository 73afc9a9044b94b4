package com.mirevo.web;

import java.io.Serializable;
import java.util.Properties;

/**
 * The named parameters of one action.
 */
public interface ActionParameter extends Serializable {
	public String getActionName();

	/**
	 * In ActionParameterImpl, an absent name gives null.
	 */
	public Object getParameter(String name);

	/**
	 * The parameters themselves (not a copy): what is put into them travels with the action.
	 */
	public Properties getAllParameters();
}
