package jet.dataengine.api.expression;

import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;

/**
 * Stand-in for the report engine's operator details builder (not the engine).
 */
public interface IOperatorInforFactory
{
	public ISortInformation createSortInfo() throws ConditionException;

	public ISortInformationCollector createSortInfoCollector() throws ConditionException;

	public IOperatorInformation createTopNInfo(int type, double n) throws ConditionException;
}
