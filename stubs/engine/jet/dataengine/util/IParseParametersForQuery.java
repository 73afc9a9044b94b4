package jet.dataengine.util;

/**
 * Stand-in for the report engine's query parameter finder (not the engine): which parameters a
 * catalog query uses ("@name" in its SQL text; a file query uses none).
 */
public interface IParseParametersForQuery
{
	public boolean isSQLQuery();

	public boolean isProcedureQuery();

	public boolean isUDSQuery();

	public String[] getParameterNamesInQuery();

	public String[] getParameterNamesInSqlQueryByWherePortionString(String where, String[] names);

	public String[] getParameterNamesInProcedureQuery();

	public String[] getParameterNamesInUDSQuery();
}
