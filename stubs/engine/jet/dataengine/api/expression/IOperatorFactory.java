package jet.dataengine.api.expression;

import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;

/**
 * Stand-in for the report engine's operator builder (not the engine): each operator keeps the
 * type code it is made with.
 */
public interface IOperatorFactory
{
	public IBinaryConditionOperator createBinaryConditionOp(int type) throws ConditionException;

	public IOperator createSingleConsitionOp(int type) throws ConditionException;

	public ITripleConditionOperator createTripleConditionOp(int type) throws ConditionException;

	public IBinaryLogicOperator createBinaryLogicOp(int type) throws ConditionException;

	public IMultiLogicOperator createMultiLogicOp(int type) throws ConditionException;

	public IOperator createNotOp() throws ConditionException;

	public ISortOperator createSortOp(ISortInformationCollector info) throws ConditionException;

	public IOperator createTopNOp(IOperatorInformation info) throws ConditionException;
}
