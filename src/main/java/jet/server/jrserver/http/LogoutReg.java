/*
 * Records when a logout registration was created and whether a later request completed it.
 */
package jet.server.jrserver.http;

class LogoutReg 
{
	private long createdTime = System.currentTimeMillis();
	private boolean completed = false;

	long getCreatedTime()
	{ return createdTime; }

	boolean isCompleted()
	{ return completed; }

	void markCompleted()
	{ completed = true; }
}
