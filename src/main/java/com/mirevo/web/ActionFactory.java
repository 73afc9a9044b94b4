package com.mirevo.web;

/**
 * Creates the actions of one module (factory.properties names the factory of each module).
 */
public interface ActionFactory {
	/**
	 * The action the environment names, initialised with it.
	 *
	 * @throws WRException when the module has no such action
	 */
	public Action createAction(ActionEnv env) throws WRException;
}
