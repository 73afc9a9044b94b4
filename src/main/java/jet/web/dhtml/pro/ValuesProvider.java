package jet.web.dhtml.pro;

import java.util.List;
import java.util.Map;

/**
 * Gives a values dialog the values of a column.
 */
public interface ValuesProvider
{
	/**
	 * The tree of the resources the values may come from, or null for a plain list.
	 */
	public Map getValidResourceTree();

	/**
	 * Adds at most size values (FilterValue) from index start on to the list; answers 0x100000000
	 * (done) or'ed with the index to go on from (0 for none).
	 */
	public long getValues(List values, int start, int size);
}
