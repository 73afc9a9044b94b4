package toolkit.db.gui;

import java.sql.Types;

/**
 * The SQL types of the value types of report parameters.
 */
public final class MappingSQLType {

	private MappingSQLType() {
	}

	/**
	 * The java.sql.Types type of a parameter type name (String, Integer, Number, Currency, Date,
	 * Time, DateTime, Boolean); VARCHAR for any other.
	 */
	public static int mergeParamTypeToSQLType(String paramType) {
		// Names match ignoring case; null or unknown names give VARCHAR.
		if ("Integer".equalsIgnoreCase(paramType))
			return Types.INTEGER;
		if ("Number".equalsIgnoreCase(paramType))
			return Types.DOUBLE;
		// Currency maps to the exact DECIMAL, Number to the floating DOUBLE.
		if ("Currency".equalsIgnoreCase(paramType))
			return Types.DECIMAL;
		if ("Date".equalsIgnoreCase(paramType))
			return Types.DATE;
		if ("Time".equalsIgnoreCase(paramType))
			return Types.TIME;
		if ("DateTime".equalsIgnoreCase(paramType))
			return Types.TIMESTAMP;
		if ("Boolean".equalsIgnoreCase(paramType))
			return Types.BIT;
		return Types.VARCHAR;
	}
}
