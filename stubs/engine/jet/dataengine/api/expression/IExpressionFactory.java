package jet.dataengine.api.expression;

import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.ITopNExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;

/**
 * Stand-in for the report engine's expression builder (not the engine); see Expression.
 */
public interface IExpressionFactory
{
	public IVariableExpression createReference(String name) throws ConditionException;

	public IVariableExpression createReference(String name, boolean measure) throws ConditionException;

	public IConstant createConstant(String value) throws ConditionException;

	public IConstant createConstant(String value, boolean specialField) throws ConditionException;

	public IFormula createFormula(String name) throws ConditionException;

	public IParameter createParameter(String name, boolean b) throws ConditionException;

	public IVariableList createVariableList(String name) throws ConditionException;

	public IBinaryConditionExpression createBinaryConditionExp(IBinaryConditionOperator op, IVariableExpression left, IVariableExpression right) throws ConditionException;

	public ISingleConditionExpression createSingleConditionExp(IOperator op, IVariableExpression exp) throws ConditionException;

	public ITripleConditionExpression createTripleConditionExp(ITripleConditionOperator op, IVariableExpression exp1, IVariableExpression exp2, IVariableExpression exp3) throws ConditionException;

	public IBinaryLogicExpression createBinaryLogicExp(IBinaryLogicOperator op, IExpression exp1, IExpression exp2) throws ConditionException;

	public ISingleLogicExpression createSingleLogicExp(IOperator op, IBooleanExpression exp) throws ConditionException;

	public IMultiLogicExpression createMultiLogicExp(IMultiLogicOperator op, IExpression[] exps) throws ConditionException;

	public ISortExpression createSortExp(ISortOperator op) throws ConditionException;

	public ITopNExpression createTopNExp(IOperator op) throws ConditionException;
}
