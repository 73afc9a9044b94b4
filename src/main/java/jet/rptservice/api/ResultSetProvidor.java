package jet.rptservice.api;

import java.sql.ResultSet;

/**
 * Hands a report the rows of a data source as a result set, with the binding of the result's
 * columns to the catalog's mapping names ({mapping name, column name} pairs).
 */
public interface ResultSetProvidor
{
	/**
	 * Holds the rows whose columns getBindInfo's pairs name.
	 */
	public ResultSet getResultSet();

	public String[][] getBindInfo();
}
