package jet.server.schedule.bursting;

import jet.dataengine.api.DataBlock;

/**
 * What the sub tasks of a bursting run ask the task that started them: the bursting schemas to
 * run and the data blocks shared by all the groups of a schema.
 */
public interface SubTaskThreadListener
{
	public String[] getSelectedSchemas();

	public DataBlock[] getSharedData(String schemaName) throws Exception;
}
