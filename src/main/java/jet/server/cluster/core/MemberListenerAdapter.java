/*
 * Gives each of the five MemberListener callbacks an empty body, so a subclass overrides only the
 * membership events it needs and inherits no-ops for the rest.
 */
package jet.server.cluster.core;

import jet.server.api.cluster.ClusterException;
import jet.server.jrc.JRMember;

/**
 * Empty MemberListener to extend.
 */
public abstract class MemberListenerAdapter implements MemberListener
{
	public void viewAccepted(JRView view)
	{
	}

	public void connected(JRMember member) throws ClusterException
	{
	}

	public void suspect(JRMember member)
	{
	}

	public void beforeShutdown()
	{
	}

	public void afterShutdown()
	{
	}
}
