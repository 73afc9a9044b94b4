package jet.universe;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * Stand-in for the report engine's JDBC driver facts (not the engine), read from the driver's
 * metadata.
 */
public class JetUJdbcSupportInfo
{
	private String extraNameChar = "";
	private String extraKeywords = "";
	private String quoteChar = "";

	public void fetchJDBCSupportInfo(Connection con) throws SQLException
	{
		DatabaseMetaData md = con.getMetaData();
		extraNameChar = md.getExtraNameCharacters();
		extraKeywords = md.getSQLKeywords();
		quoteChar = md.getIdentifierQuoteString();
	}

	public String getExtraNameChar()
	{
		return extraNameChar;
	}

	public String getExtraKeywords()
	{
		return extraKeywords;
	}

	public String getQuoteChar()
	{
		return quoteChar;
	}
}
