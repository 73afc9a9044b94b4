package jet.dataengine.api.expression.info;

import jet.dataengine.api.expression.IOperatorInformation;

/**
 * Stand-in for the report engine's list of sort keys (not the engine); see Expression.
 */
public interface ISortInformationCollector extends IOperatorInformation
{
	public void addSortInformation(ISortInformation info);

	public ISortInformation getSortInformation(int i);

	public int size();
}
