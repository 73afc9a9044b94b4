package jet.rptservice.design;

import jet.universe.businesslogic.BLNode;

/**
 * A business view node a report's data set offers: the node, its column and display names, the
 * SQL type of its values and whether it is computed by a formula.
 */
public class ResourceNameInfo
{
	/**
	 * The node itself. The column and display names are held apart from it, exactly as given.
	 */
	private BLNode node;
	private String blColumnName;
	private String blDisplayName;
	/**
	 * A java.sql.Types code.
	 */
	private int sqlType;
	/**
	 * True when the node's values are computed by a formula.
	 */
	private boolean basedOnFormula;

	public ResourceNameInfo(BLNode node, String blColumnName, String blDisplayName, int sqlType, boolean basedOnFormula)
	{
		this.node = node;
		this.blColumnName = blColumnName;
		this.blDisplayName = blDisplayName;
		this.sqlType = sqlType;
		this.basedOnFormula = basedOnFormula;
	}

	public BLNode getNode()
	{
		return node;
	}

	public String getBlColumnName()
	{
		return blColumnName;
	}

	public String getBlDisplayName()
	{
		return blDisplayName;
	}

	public int getSqlType()
	{
		return sqlType;
	}

	public boolean isBasedOnFormula()
	{
		return basedOnFormula;
	}
}
