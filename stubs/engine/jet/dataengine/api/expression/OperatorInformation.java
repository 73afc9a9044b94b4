package jet.dataengine.api.expression;

import java.util.Vector;

import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.variable.IVariableExpression;

/**
 * Stand-in for the report engine's operator details (not the engine): one sort key, a list of
 * sort keys, or a top N rule.
 */
public class OperatorInformation implements ISortInformation, ISortInformationCollector
{
	public static final int SORT = 1;
	public static final int SORT_LIST = 2;
	public static final int TOP_N = 3;

	private int kind;
	private IVariableExpression reference = null;
	private int sortType = 1;
	private Vector infos = new Vector();
	private int topNType;
	private double topN;

	public OperatorInformation(int kind)
	{
		this.kind = kind;
	}

	public OperatorInformation(int topNType, double topN)
	{
		this.kind = TOP_N;
		this.topNType = topNType;
		this.topN = topN;
	}

	public int informationType()
	{
		return kind;
	}

	public IVariableExpression getReference()
	{
		return reference;
	}

	public void setReference(IVariableExpression reference)
	{
		this.reference = reference;
	}

	public int getSortType()
	{
		return sortType;
	}

	public void setSortType(int sortType)
	{
		this.sortType = sortType;
	}

	public void addSortInformation(ISortInformation info)
	{
		infos.addElement(info);
	}

	public ISortInformation getSortInformation(int i)
	{
		return (ISortInformation)infos.elementAt(i);
	}

	public int size()
	{
		return infos.size();
	}
}
