package jet.server.jrc.param;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import jet.formula.ParamDesc;

/**
 * The parameter descriptions (ParamDesc) of reports, kept in the order the reports ask them.
 */
public class ParamDescsUtil
{
	private List params;

	public ParamDescsUtil(List params)
	{
		// The list is copied, so changes here never reach the caller's list. A null list gives an
		// empty one.
		this.params = params == null ? new ArrayList() : new ArrayList(params);
	}

	public int size()
	{
		return params.size();
	}

	public List getParams()
	{
		return params;
	}

	/** Takes changed descriptions in place of those of the same name. */
	public void setParams(List changed)
	{
		for (int i = 0; changed != null && i < changed.size(); i++) {
			ParamDesc c = (ParamDesc)changed.get(i);
			boolean found = false;
			for (int j = 0; j < params.size(); j++) {
				// Names are matched exactly here, but ignoring case in getSortedParams. Only the
				// first match is replaced, and new names go at the end.
				if (((ParamDesc)params.get(j)).getName().equals(c.getName())) {
					params.set(j, c);
					found = true;
					break;
				}
			}
			if (!found)
				params.add(c);
		}
	}

	/** A list of the descriptions, apart from the one kept here. */
	public Vector getClonedParams()
	{
		// The list is new, but the descriptions in it are the same objects.
		return new Vector(params);
	}

	/**
	 * The descriptions in the order of the names given; those not named follow in their own order.
	 */
	public Vector getSortedParams(List sortNames)
	{
		Vector sorted = new Vector();
		List rest = new ArrayList(params);
		for (int i = 0; sortNames != null && i < sortNames.size(); i++) {
			String name = String.valueOf(sortNames.get(i));
			for (int j = 0; j < rest.size(); j++) {
				// For A, B, C sorted by "c", "a", "x", this gives C, A, B. Unknown names are
				// skipped, and a repeated name finds nothing the second time.
				if (((ParamDesc)rest.get(j)).getName().equalsIgnoreCase(name)) {
					sorted.addElement(rest.remove(j));
					break;
				}
			}
		}
		sorted.addAll(rest);
		return sorted;
	}

	/** The parameters whose values depend on that of the parameter given. */
	public static List getReferedBy(ParamDesc desc)
	{
		if (desc == null || desc.getReferedBy() == null)
			return Collections.EMPTY_LIST;
		return new ArrayList(desc.getReferedBy());
	}
}
