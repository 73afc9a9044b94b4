package jet.dataengine.api.expression;

import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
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
 * Stand-in for the report engine's expression, operator and operator details factories (not the
 * engine); it builds Expression, Operator and OperatorInformation nodes.
 */
public class ExpressionFactory implements IExpressionFactory, IOperatorFactory, IOperatorInforFactory
{
	private static Expression node(int type, IOperator op, IExpression[] operands) throws ConditionException
	{
		for (int i = 0; i < operands.length; i++)
		{
			if (operands[i] == null)
				throw new ConditionException("Missing operand " + (i + 1));
		}
		return new Expression(type, op, operands);
	}

	public IVariableExpression createReference(String name) throws ConditionException
	{
		return new Expression(Expression.REFERENCE, name, false);
	}

	public IVariableExpression createReference(String name, boolean measure) throws ConditionException
	{
		return new Expression(Expression.REFERENCE, name, false);
	}

	public IConstant createConstant(String value) throws ConditionException
	{
		return new Expression(Expression.CONSTANT, value, false);
	}

	public IConstant createConstant(String value, boolean specialField) throws ConditionException
	{
		return new Expression(Expression.CONSTANT, value, specialField);
	}

	public IFormula createFormula(String name) throws ConditionException
	{
		return new Expression(Expression.FORMULA, name, false);
	}

	public IParameter createParameter(String name, boolean b) throws ConditionException
	{
		return new Expression(Expression.PARAMETER, name, false);
	}

	public IVariableList createVariableList(String name) throws ConditionException
	{
		return new Expression(Expression.LIST, name, false);
	}

	public IBinaryConditionExpression createBinaryConditionExp(IBinaryConditionOperator op, IVariableExpression left, IVariableExpression right) throws ConditionException
	{
		return node(Expression.BINARY_CONDITION, op, new IExpression[]{left, right});
	}

	public ISingleConditionExpression createSingleConditionExp(IOperator op, IVariableExpression exp) throws ConditionException
	{
		return node(Expression.SINGLE_CONDITION, op, new IExpression[]{exp});
	}

	public ITripleConditionExpression createTripleConditionExp(ITripleConditionOperator op, IVariableExpression exp1, IVariableExpression exp2, IVariableExpression exp3) throws ConditionException
	{
		return node(Expression.TRIPLE_CONDITION, op, new IExpression[]{exp1, exp2, exp3});
	}

	public IBinaryLogicExpression createBinaryLogicExp(IBinaryLogicOperator op, IExpression exp1, IExpression exp2) throws ConditionException
	{
		return node(Expression.BINARY_LOGIC, op, new IExpression[]{exp1, exp2});
	}

	public ISingleLogicExpression createSingleLogicExp(IOperator op, IBooleanExpression exp) throws ConditionException
	{
		return node(Expression.SINGLE_LOGIC, op, new IExpression[]{exp});
	}

	public IMultiLogicExpression createMultiLogicExp(IMultiLogicOperator op, IExpression[] exps) throws ConditionException
	{
		return node(Expression.MULTI_LOGIC, op, exps);
	}

	public ISortExpression createSortExp(ISortOperator op) throws ConditionException
	{
		return new Expression(Expression.SORT, op, null);
	}

	public ITopNExpression createTopNExp(IOperator op) throws ConditionException
	{
		return new Expression(Expression.TOP_N, op, null);
	}

	public IBinaryConditionOperator createBinaryConditionOp(int type) throws ConditionException
	{
		return new Operator(type, null);
	}

	public IOperator createSingleConsitionOp(int type) throws ConditionException
	{
		return new Operator(type, null);
	}

	public ITripleConditionOperator createTripleConditionOp(int type) throws ConditionException
	{
		return new Operator(type, null);
	}

	public IBinaryLogicOperator createBinaryLogicOp(int type) throws ConditionException
	{
		return new Operator(type, null);
	}

	public IMultiLogicOperator createMultiLogicOp(int type) throws ConditionException
	{
		return new Operator(type, null);
	}

	public IOperator createNotOp() throws ConditionException
	{
		return new Operator(Operator.NOT, null);
	}

	public ISortOperator createSortOp(ISortInformationCollector info) throws ConditionException
	{
		return new Operator(0, info);
	}

	public IOperator createTopNOp(IOperatorInformation info) throws ConditionException
	{
		return new Operator(0, info);
	}

	public ISortInformation createSortInfo() throws ConditionException
	{
		return new OperatorInformation(OperatorInformation.SORT);
	}

	public ISortInformationCollector createSortInfoCollector() throws ConditionException
	{
		return new OperatorInformation(OperatorInformation.SORT_LIST);
	}

	public IOperatorInformation createTopNInfo(int type, double n) throws ConditionException
	{
		return new OperatorInformation(type, n);
	}
}
