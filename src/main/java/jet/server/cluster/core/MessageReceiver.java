package jet.server.cluster.core;

import java.io.Serializable;

/**
 * Receives the messages and requests that arrive over a transport.
 */
public interface MessageReceiver
{
	public boolean hasStarted();

	public void handleMessage(JRMessage message);

	/**
	 * The answer goes back to the requesting member, hence Serializable.
	 */
	public Serializable handleRequest(JRMessage request);
}
