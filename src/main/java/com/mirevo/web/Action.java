package com.mirevo.web;

/**
 * One action of the web client, created for one request by the ActionFactory of its module:
 * init with the request's environment, then doAction, which runs beforeAction, the action and
 * afterAction and returns the error code (0 for success).
 */
public interface Action {
	public void init(ActionEnv env);

	/**
	 * Runs inside doAction, before the action itself.
	 */
	public void beforeAction();

	public int doAction();

	/**
	 * Gets the error code of the action, 0 for success.
	 */
	public void afterAction(int errorCode);

	/**
	 * Whether the action needs a logged-in user.
	 */
	public boolean isRestricted();
}
