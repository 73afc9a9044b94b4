package jet.dataengine.api;

import java.util.Vector;

import jet.reportLogic.objectInfo.bursting.BurstingSchema;

/**
 * Stand-in for the report engine's bursting data engine (not the engine): it splits the rows of
 * the bursting data sets by the schema's key column and pairs each key with its recipients.
 */
public class JDataEngine
{
	/**
	 * One data block set for each key value, in the order the values first appear in the first
	 * block. The recipient rows have the key column and the columns Type, Value and, if wanted,
	 * ServerResourceName.
	 */
	public Vector burst(BurstingSchema schema, DataBlock[] data, DataBlock recipients, DataBlockSetIDGenerator ids) throws DSException
	{
		String key = schema.getKeyColumn();
		Vector keys = new Vector();
		Vector rows0 = data[0].getRows();
		int k0 = column(rows0, key);
		for (int r = 1; r < rows0.size(); r++)
		{
			String v = ((String[])rows0.elementAt(r))[k0];
			if (!keys.contains(v))
				keys.addElement(v);
		}
		Vector sets = new Vector();
		for (int i = 0; i < keys.size(); i++)
		{
			String value = (String)keys.elementAt(i);
			DataBlock[] blocks = new DataBlock[data.length];
			for (int b = 0; b < data.length; b++)
			{
				Vector all = data[b].getRows();
				int k = column(all, key);
				Vector part = new Vector();
				part.addElement(all.elementAt(0));
				for (int r = 1; r < all.size(); r++)
				{
					if (((String[])all.elementAt(r))[k].equals(value))
						part.addElement(all.elementAt(r));
				}
				blocks[b] = new DataBlock(part, data[b].getDataSetName());
			}
			sets.addElement(new DataBlockSet(ids.nextID(), schema.getName(), value, blocks, recipientsOf(recipients, key, value)));
		}
		return sets;
	}

	private static Recipient[] recipientsOf(DataBlock recipients, String key, String value) throws DSException
	{
		Vector result = new Vector();
		if (recipients != null)
		{
			Vector rows = recipients.getRows();
			int k = column(rows, key);
			int t = column(rows, "Type");
			int v = column(rows, "Value");
			int s = optColumn(rows, "ServerResourceName");
			for (int r = 1; r < rows.size(); r++)
			{
				String[] row = (String[])rows.elementAt(r);
				if (row[k].equals(value))
					result.addElement(new Recipient(Recipient.parseType(row[t]), row[v], s < 0 ? null : row[s]));
			}
		}
		return (Recipient[])result.toArray(new Recipient[result.size()]);
	}

	private static int optColumn(Vector rows, String name)
	{
		String[] names = (String[])rows.elementAt(0);
		for (int i = 0; i < names.length; i++)
		{
			if (names[i].equalsIgnoreCase(name))
				return i;
		}
		return -1;
	}

	private static int column(Vector rows, String name) throws DSException
	{
		int i = optColumn(rows, name);
		if (i < 0)
			throw new DSException("No column " + name);
		return i;
	}
}
