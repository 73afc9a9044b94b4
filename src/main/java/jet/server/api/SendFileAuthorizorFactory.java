package jet.server.api;

import jet.server.log.ServiceLogger;

/**
 * Gives the authorizor a site puts before the files the server sends: an instance of the class
 * the jrs.sendFileAuthorizor system property names, made on the first call. With no class named,
 * or one that can not be made, there is none and the server's own check applies.
 */
public class SendFileAuthorizorFactory
{
	private static SendFileAuthorizor instance = null;

	private static boolean loaded = false;

	/**
	 * Synchronized, so the property is read and the class made at most once across threads.
	 */
	public static synchronized SendFileAuthorizor getInstance()
	{
		if (!loaded) {
			// Set before the attempt, so a missing or failed class is not retried: every later
			// call returns null.
			loaded = true;
			String className = System.getProperty("jrs.sendFileAuthorizor");
			if (className != null && className.trim().length() > 0) {
				try {
					// The class must implement SendFileAuthorizor and have a public no-argument
					// constructor. Any Throwable here is logged and leaves instance null.
					instance = (SendFileAuthorizor) Class.forName(className.trim()).newInstance();
				} catch (Throwable t) {
					ServiceLogger.logError(t);
				}
			}
		}
		return instance;
	}
}
