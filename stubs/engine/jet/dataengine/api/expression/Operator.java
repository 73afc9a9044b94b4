package jet.dataengine.api.expression;

import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;

/**
 * Stand-in for the report engine's operators (not the engine): the type code it is made with
 * and, for sort and top N, its details.
 */
public class Operator implements IBinaryConditionOperator, IBinaryLogicOperator, IMultiLogicOperator,
	ITripleConditionOperator, ISortOperator
{
	public static final int NOT = -2125463544;

	private int type;
	private IOperatorInformation info;

	public Operator(int type, IOperatorInformation info)
	{
		this.type = type;
		this.info = info;
	}

	public int operatorType()
	{
		return type;
	}

	public IOperatorInformation getOperatorInformation()
	{
		return info;
	}
}
