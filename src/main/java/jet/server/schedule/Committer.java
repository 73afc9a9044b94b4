package jet.server.schedule;

/**
 * Writes out what it has gathered when a CommitRunner asks it to.
 */
public interface Committer
{
	public void commit() throws Exception;
}
