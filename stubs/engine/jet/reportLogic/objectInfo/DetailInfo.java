package jet.reportLogic.objectInfo;

import java.util.Vector;

/**
 * Stand-in for the report engine's detail part of a table's structure (not the engine): the
 * fields of the detail columns.
 */
public class DetailInfo
{
	private Vector fields;

	public DetailInfo(Vector fields)
	{
		this.fields = fields;
	}
}
