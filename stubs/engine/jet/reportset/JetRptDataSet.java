package jet.reportset;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.tuple.IBooleanExpression;

/**
 * Stand-in for the report engine's data set with its filter (not the engine). The stand-in
 * report's filter "column=parameter, ..." becomes an AND of equality conditions; there is no
 * pre-condition.
 */
public class JetRptDataSet extends DataSet
{
	private String[][] filter;

	public JetRptDataSet(String name, String dataSourceName, String queryName, String[][] filter)
	{
		super(name, dataSourceName, queryName);
		this.filter = filter;
	}

	/** The pairs {column, parameter} of the filter. */
	public String[][] getFilter()
	{
		return filter;
	}

	/** The filter as an expression, or null when there is none. */
	public IExpression getIExpression(boolean withParameters) throws ConditionException
	{
		IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
		IOperatorFactory of = ExpressionFactoryCreator.getIOperatorFactory();
		IExpression result = null;
		for (int i = 0; i < filter.length; i++)
		{
			IExpression cond = ef.createBinaryConditionExp(of.createBinaryConditionOp(556793872),
				ef.createReference(filter[i][0]), ef.createParameter(filter[i][1], false));
			result = result == null ? cond : ef.createBinaryLogicExp(of.createBinaryLogicOp(-2125463550), result, cond);
		}
		return result;
	}

	public IBooleanExpression getPreIExpression(boolean withParameters) throws ConditionException
	{
		return null;
	}
}
