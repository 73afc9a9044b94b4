package jet.dataengine.api;

import jet.reportLogic.objectInfo.bursting.BurstingSchema;

/**
 * Stand-in for the report engine's group of bursting schemas run by one executor (not the
 * engine).
 */
public class BurstingSchemaQueue
{
	private BurstingSchema[] schemas;

	public BurstingSchemaQueue(BurstingSchema[] schemas)
	{
		this.schemas = schemas;
	}

	public BurstingSchema[] getBurstingSchemaQueue()
	{
		return schemas;
	}
}
