package jet.rptservice.pub;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;

/**
 * The record security a data set's query runs under: for each column the policy restricts, the
 * values the user may see. Category 0 means no record security; with a restricted column that
 * allows no value, the user may see no record at all.
 */
public class JRecordSecurityContainer
{
	/**
	 * Operator codes for the operator factory. IN builds each column's condition and AND joins the
	 * conditions.
	 */
	private static final int AND = -2125463550;
	private static final int IN = 556793857;

	private Hashtable allowed;

	/** No record security. */
	public JRecordSecurityContainer()
	{
		this(null);
	}

	/** The values (String[]) the user may see, by column name; null or empty for no security. */
	public JRecordSecurityContainer(Hashtable allowed)
	{
		// A null table becomes an empty one, so the methods below never see null. A given table is
		// kept, not copied, so later changes to it show here.
		this.allowed = allowed == null ? new Hashtable() : allowed;
	}

	public int getCategory()
	{
		// Any entry counts as restricted, even one whose allowed list is empty.
		return allowed.isEmpty() ? 0 : 1;
	}

	public boolean isNoRecordForSecurity()
	{
		// One restricted column with an empty allowed list hides every record, whatever the other
		// columns allow. Every value must be a String[].
		for (Enumeration e = allowed.elements(); e.hasMoreElements();)
		{
			if (((String[])e.nextElement()).length == 0)
				return true;
		}
		return false;
	}

	/** The policy as a where clause for the ACL; the policy is applied as a record condition, so none. */
	public String getWhereStringForAcl()
	{
		return null;
	}

	/**
	 * The condition a record of the catalog query must meet: each restricted column the query has
	 * is one of its allowed values. Null when the query has no restricted column.
	 */
	public IBooleanExpression getIExpressionForRecord(JetUUniverse universe, String dataSourceName, String queryName)
		throws ConditionException
	{
		JetUQueriable q = universe.getQueriableByResourceName(dataSourceName, queryName);
		IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
		IOperatorFactory of = ExpressionFactoryCreator.getIOperatorFactory();
		IBooleanExpression result = null;
		// Hashtable order is unspecified, so the order of the joined conditions may differ between
		// runs.
		for (Enumeration e = allowed.keys(); e.hasMoreElements();)
		{
			String column = (String)e.nextElement();
			// An unknown query, or a column the query lacks, is skipped without failing. If
			// nothing remains, the result is null.
			if (q == null || q.getColumn(column) == null)
				continue;
			String[] values = (String[])allowed.get(column);
			IVariableList list = ef.createVariableList(column);
			for (int i = 0; i < values.length; i++)
				list.addConstant(ef.createConstant(values[i]));
			IBooleanExpression cond = (IBooleanExpression)ef.createBinaryConditionExp(of.createBinaryConditionOp(IN), ef.createReference(column), list);
			// With columns A and B, the result is (A IN A's values) AND (B IN B's values). Further
			// columns nest from the left.
			result = result == null ? cond : (IBooleanExpression)ef.createBinaryLogicExp(of.createBinaryLogicOp(AND), result, cond);
		}
		return result;
	}
}
