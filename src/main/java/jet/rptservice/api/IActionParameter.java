package jet.rptservice.api;

import java.util.Hashtable;

/**
 * An action a viewer asks the report service to take on a report: its operation code and its
 * parameters.
 */
public interface IActionParameter
{
	/**
	 * One of the viewer's operation codes. 0 is a combined action whose sub actions are in the
	 * parameters.
	 */
	public int getOp();

	/**
	 * Keyed by names such as "rpt_set_id" and "rpt_name".
	 */
	public Hashtable getParams();
}
