package jet.server.jrc.param;

import jet.server.api.RptServerException;

/**
 * Asked before a parameter file is deleted: a user of the file vetoes.
 */
public interface DeleteDecisionVoter
{
	/**
	 * @param s the name of the parameter file
	 * @return -1 to veto the deletion, 1 to allow it
	 */
	public int voteDelete(Object s);

	/**
	 * @param force whether the deletion is asked for all the same
	 */
	public int voteDelete(Object s, boolean force) throws RptServerException;
}
