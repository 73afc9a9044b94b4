package jet.dataengine.api.expression;

import java.util.Vector;

import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.ITopNExpression;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;

/**
 * Stand-in for the report engine's expressions (not the engine): one plain node class stands for
 * every kind, told apart by its type code (bit 0x8000 operands, 0x1000 row conditions, 0x2000 set
 * expressions), with an operator, operands and, for operands, a name or value.
 */
public class Expression implements IBinaryConditionExpression, ISingleConditionExpression, ITripleConditionExpression,
	IBinaryLogicExpression, ISingleLogicExpression, IMultiLogicExpression, ISortExpression, ITopNExpression,
	IConstant, IFormula, IParameter, IVariableList
{
	public static final int REFERENCE = 32769;
	public static final int CONSTANT = 32770;
	public static final int FORMULA = 32772;
	public static final int PARAMETER = 32776;
	public static final int LIST = 32784;
	public static final int BINARY_LOGIC = 1314817;
	public static final int BINARY_CONDITION = 1314818;
	public static final int SINGLE_LOGIC = 1183745;
	public static final int SINGLE_CONDITION = 1183746;
	public static final int TRIPLE_CONDITION = 1576962;
	public static final int MULTI_LOGIC = 3149825;
	public static final int SORT = 139265;
	public static final int TOP_N = 139266;

	private int type;
	private IOperator operator = null;
	private IExpression[] operands = new IExpression[0];
	private Vector list = new Vector();
	private String name = null;
	private boolean special = false;

	public Expression(int type, IOperator operator, IExpression[] operands)
	{
		this.type = type;
		this.operator = operator;
		if (operands != null)
			this.operands = operands;
	}

	public Expression(int type, String name, boolean special)
	{
		this.type = type;
		this.name = name;
		this.special = special;
	}

	public int expressionType()
	{
		return type;
	}

	public IOperator getOperator()
	{
		return operator;
	}

	private IExpression operand(int i)
	{
		return i < operands.length ? operands[i] : null;
	}

	public IExpression getExpression()
	{
		return operand(0);
	}

	public void setExpression(IExpression exp)
	{
		operands = new IExpression[]{exp};
	}

	public IExpression getExpression1()
	{
		return operand(0);
	}

	public IExpression getExpression2()
	{
		return operand(1);
	}

	public IExpression getExpression3()
	{
		return operand(2);
	}

	public IExpression[] getExpressions()
	{
		return operands;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return name;
	}

	public boolean isSpecialField()
	{
		return special;
	}

	public void addConstant(IConstant c)
	{
		list.addElement(c);
	}

	public void addParameter(IParameter p)
	{
		list.addElement(p);
	}

	public IVariableExpression getVariableExp(int i)
	{
		return (IVariableExpression)list.elementAt(i);
	}

	public int size()
	{
		return list.size();
	}

	public String toString()
	{
		if (name != null)
			return name;
		StringBuffer sb = new StringBuffer("(").append(operator == null ? "" : String.valueOf(operator.operatorType()));
		for (int i = 0; i < operands.length; i++)
			sb.append(" ").append(operands[i]);
		for (int i = 0; i < list.size(); i++)
			sb.append(" ").append(list.elementAt(i));
		return sb.append(")").toString();
	}
}
