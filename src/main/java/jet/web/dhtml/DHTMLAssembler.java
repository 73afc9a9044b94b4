package jet.web.dhtml;

import java.util.List;
import java.util.Vector;

/**
 * Assembles what the DHTML pages send into what the report objects take.
 */
public class DHTMLAssembler
{
	/**
	 * The values of a chart type as the page sent them (escaped texts), unescaped.
	 */
	public static List ConvertChartValues(Vector values)
	{
		Vector out = new Vector(values.size());
		for (int i = 0; i < values.size(); i++)
		{
			Object v = values.elementAt(i);
			// Only strings are unescaped; any other element goes into the output as it is, so the
			// output keeps the input's size and order.
			out.addElement(v instanceof String ? DHTMLUtil.unescape((String) v) : v);
		}
		return out;
	}

	/**
	 * A browse action of the page on a crosstab's browse tree: the path of the node it was taken
	 * on, {branch indexes, group indexes}.
	 */
	public static class BrowseActionInfo
	{
		private int[][] path;

		public BrowseActionInfo(int[][] path)
		{
			this.path = path;
		}

		/**
		 * The path of the node, {branch indexes, group indexes}.
		 */
		public int[][] getPath()
		{
			return path;
		}
	}
}
