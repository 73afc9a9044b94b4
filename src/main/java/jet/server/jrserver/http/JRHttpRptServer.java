/*
 * Adapts the base report server to HTTP use. init installs a JRHttpUserSessionManager built on a
 * JRAuthenticator, and the setter records it both locally and in the superclass. shutdown logs out
 * every session, calls quit on that manager, then shuts down the base server.
 */
package jet.server.jrserver.http;

import java.util.Enumeration;
import java.util.Properties;

import jet.server.api.UserSession;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUserSessionManager;
import jet.server.jrserver.JRAuthenticator;
import jet.server.jrserver.JRRptServer;

/**
 *
 * JRHttpRptServer is for web environment and using HTTP protocol
 *
 */
public class JRHttpRptServer extends JRRptServer implements HttpRptServer
{
	private HttpUserSessionManager userSessionManager = null;

	public synchronized void init(Properties props){
		super.init(props);
		setHttpUserSessionManager( new JRHttpUserSessionManager(new JRAuthenticator()) );
	}

	public HttpUserSessionManager getHttpUserSessionManager()
	{
		// Reads the manager back from the superclass, so any manager set there directly must
		// implement HttpUserSessionManager for this cast to succeed.
		return (HttpUserSessionManager)super.getUserSessionManager();
	}

	public void setHttpUserSessionManager(HttpUserSessionManager hUserSessionManager) {
		this.userSessionManager = hUserSessionManager;
		super.setUserSessionManager(hUserSessionManager);
	}

	public void shutdown()
	{
		if( userSessionManager != null )
		{
			// The later quit call casts the manager, so it must be a JRHttpUserSessionManager, as
			// init installs.
			Enumeration subUserSessions = userSessionManager.getAllUserSessions();
			while( subUserSessions.hasMoreElements() )
			{
				UserSession us = (UserSession)subUserSessions.nextElement();
				userSessionManager.logout( us );
			}
			((JRHttpUserSessionManager)userSessionManager).quit();
		}

		super.shutdown();

		userSessionManager = null;
	}
}
