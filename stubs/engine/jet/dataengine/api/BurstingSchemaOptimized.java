package jet.dataengine.api;

import java.util.Arrays;
import java.util.Vector;

import jet.reportLogic.objectInfo.bursting.BurstingSchema;

/**
 * Stand-in for the report engine's bursting planner (not the engine): schemas that burst the same
 * data sets go into one queue, so those data sets are fetched once.
 */
public class BurstingSchemaOptimized
{
	public static BurstingSchemaQueue[] optimize(BurstingSchema[] schemas)
	{
		Vector groups = new Vector();
		for (int i = 0; schemas != null && i < schemas.length; i++)
		{
			Vector group = null;
			for (int g = 0; g < groups.size() && group == null; g++)
			{
				BurstingSchema first = (BurstingSchema)((Vector)groups.elementAt(g)).elementAt(0);
				if (Arrays.equals(first.getBurstingDataSetNames(), schemas[i].getBurstingDataSetNames()))
					group = (Vector)groups.elementAt(g);
			}
			if (group == null)
			{
				group = new Vector();
				groups.addElement(group);
			}
			group.addElement(schemas[i]);
		}
		BurstingSchemaQueue[] queues = new BurstingSchemaQueue[groups.size()];
		for (int g = 0; g < queues.length; g++)
		{
			Vector group = (Vector)groups.elementAt(g);
			queues[g] = new BurstingSchemaQueue((BurstingSchema[])group.toArray(new BurstingSchema[group.size()]));
		}
		return queues;
	}
}
