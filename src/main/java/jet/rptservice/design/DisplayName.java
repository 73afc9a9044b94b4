package jet.rptservice.design;

import jet.universe.businesslogic.BLNode;

/**
 * A column of a report component as a viewer shows it: its mapping name and display name, the
 * business view node it comes from (if any) with that node's names, its SQL type (and that of
 * the value it is computed from), its kind and its conditional format.
 */
public class DisplayName
{
	/** a column computed by a formula added in the viewer */
	public static final int NAME_TYPE_DYNAMIC_FORMULA = 1;
	/** a column of a measure added in the viewer */
	public static final int NAME_TYPE_DYNAMIC_MEASURE = 2;

	/**
	 * The name used to find the column among the names of fetched data, matched ignoring case.
	 */
	private String mappingName;
	private String displayName;
	private BLNode node;
	private String blColumnName;
	private String blDisplayName;
	/**
	 * sqlType is the column's own type and baseSqlType that of the value it is computed from. Both
	 * are java.sql.Types codes.
	 */
	private int sqlType;
	private int baseSqlType;
	private int nameType;
	private String cfStr;

	/** nameType: 0 for a column of the data set, or one of the NAME_TYPE constants. */
	public DisplayName(String mappingName, String displayName, BLNode node, String blColumnName, String blDisplayName,
		int sqlType, int baseSqlType, int nameType, String cfStr)
	{
		this.mappingName = mappingName;
		this.displayName = displayName;
		this.node = node;
		this.blColumnName = blColumnName;
		this.blDisplayName = blDisplayName;
		this.sqlType = sqlType;
		this.baseSqlType = baseSqlType;
		this.nameType = nameType;
		this.cfStr = cfStr;
	}

	public String getMappingName()
	{
		return mappingName;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public BLNode getNode()
	{
		return node;
	}

	public boolean isFromBl()
	{
		// Decided only by the node; the bl names are not looked at.
		return node != null;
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

	public int getBaseSqlType()
	{
		return baseSqlType;
	}

	public int getNameType()
	{
		return nameType;
	}

	/** The conditional format of the column, or null. */
	public String getCFStr()
	{
		return cfStr;
	}
}
