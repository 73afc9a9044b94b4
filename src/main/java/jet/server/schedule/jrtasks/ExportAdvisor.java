package jet.server.schedule.jrtasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * Plans the outputs of a task's report sheets: the items to make, in an order that makes the
 * outputs of normal precision before those of high precision, so the engine changes its precision
 * as seldom as it can.
 */
public class ExportAdvisor
{
	private Vector items = new Vector();
	private ExportContext context = null;
	private ExportContext mailContext = null;

	/** Adds an output and returns its item. */
	public ExportItem addExportItem(int publishType, int format)
	{
		// The order is the item's position when it was added; the sort uses it to break ties.
		ExportItem item = new ExportItem(publishType, format, items.size());
		items.addElement(item);
		return item;
	}

	public void initContext(ExportContext context)
	{
		this.context = context;
	}

	/** With the context of the mails of a publish task, which are made after the other outputs. */
	public void initContext(ExportContext context, ExportContext mailContext)
	{
		this.context = context;
		this.mailContext = mailContext;
	}

	/**
	 * The items in the order to make them. For a sheet whose result differs by precision, the
	 * items of normal precision come first; otherwise they keep the order they were added in.
	 */
	public List getSortedExportItems(ExportContext context)
	{
		// The list is always a new copy, so callers may reorder or change it.
		List sorted = new ArrayList(items);
		if (context != null && context.isPrecisionSensitive()) {
			Collections.sort(sorted, new Comparator() {
				public int compare(Object a, Object b)
				{
					ExportItem x = (ExportItem)a;
					ExportItem y = (ExportItem)b;
					// Only precision 2 (high) sorts last, while 0 (any) and 1 (normal) group
					// together first. For example, items added as high, any, normal come out as
					// any, normal, high.
					int px = x.getPrecision() == 2 ? 1 : 0;
					int py = y.getPrecision() == 2 ? 1 : 0;
					if (px != py)
						return px - py;
					return x.getOrder() - y.getOrder();
				}
			});
		}
		return sorted;
	}
}
