/*
 * Provides shared plumbing for table-specific data access classes. Static builders produce INSERT
 * and UPDATE templates that hold the table name as the {0} placeholder. init binds a subclass to a
 * database and a TableImpl, and rtp fills the placeholder before a statement is prepared.
 * Subclasses must call init before getConnection, rtp(String) or getTableName, because these read
 * the fields that init sets.
 */
package jet.server.db.dao;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;

import jet.server.api.db.Database;
import jet.server.db.adapter.DBAdapter;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.TableImpl;

public abstract class AbstractDAO {
    
	/**
	 * Emits one column and one ? per name and trims each trailing comma; for {"A","B"} it yields
	 * INSERT INTO {0} (A,B) values (?,?). An empty array makes substring(0, -1) throw
	 * StringIndexOutOfBoundsException.
	 */
	public static String buildInsertSql(String[] fieldNames) {
		StringBuffer sql = new StringBuffer();
		sql.append("INSERT INTO ");
		sql.append(TABLE_SUBST);
		sql.append(" (");
		StringBuffer fields = new StringBuffer();
		for (String fieldName : fieldNames) {
			fields.append(fieldName + ",");
		}
		sql.append(fields.substring(0, fields.length() - 1));
		sql.append(") values (");
		StringBuffer values = new StringBuffer();
		for (int i = fieldNames.length - 1; i >= 0; i--) {
			values.append("?,");
		}
		sql.append(values.substring(0, values.length() - 1));
		sql.append(")");		
		return sql.toString();
	}
	
	/**
	 * The SET columns come first and the two key columns last, so callers bind fieldNames.length
	 * values, then id, then endv; for ("ID","SVERSION",{"A"}) it yields UPDATE {0} SET A=? WHERE
	 * ID=? AND SVERSION=?.
	 */
	public static String buildUpdateSql(String id, String endv, String[] fieldNames) {
		StringBuffer sql = new StringBuffer();
		sql.append("UPDATE ");
		sql.append(TABLE_SUBST);
		sql.append(" SET ");
		StringBuffer fields = new StringBuffer();
		for (String fieldName : fieldNames) {
			fields.append(fieldName + "=?,");
		}
		sql.append(fields.substring(0, fields.length() - 1));
		sql.append(" WHERE " + id + "=? AND " + endv + "=?");
		return sql.toString();
	}
	
	/**
	 * This is the MessageFormat argument slot that rtp replaces; templates must avoid single
	 * quotes, which MessageFormat treats as quoting.
	 */
	protected static final String TABLE_SUBST = "{0}";
	
	protected DatabaseImpl database;
	
	protected DBAdapter adapter;
	
	protected TableImpl table;
	
	protected String tableName;
	
	/**
	 * The cast requires a DatabaseImpl, and tableName is read back from the TableImpl rather than
	 * kept from the argument.
	 */
	protected void init(Database database, String tableName) throws InstantiationException, SQLException {
	    this.database = (DatabaseImpl) database;
	    this.table = new TableImpl(this.database, tableName);
	    this.adapter = this.table.getDBAdapter();
	    this.tableName = this.table.getName();
	}

	public Connection getConnection() throws SQLException {
		return this.database.getConnector().getConnection();
	}
	
	/**
	 * Substitutes tableName for every {0} in sql, so one template can serve both legacy and
	 * current tables.
	 */
	public String rtp(String sql, String tableName) {
		return MessageFormat.format(sql, new Object[] { tableName });
	}
	
	public String rtp(String sql) {
		return rtp(sql, getTableName());
	}

	public String getTableName() {
		return tableName;
	}
	
	/**
	 * Close failures are swallowed so that a finally block can close the statement without hiding
	 * the exception already in flight.
	 */
	protected void closeStatement(Statement statement) {
		if(null!=statement) {
			try {
				statement.close();
			} catch (SQLException localSQLException) {
			}
		}
	}
	
	protected void closeResultSet(ResultSet resultSet) {
		if(null!=resultSet) {
			try {
				resultSet.close();
			} catch (SQLException localSQLException) {
			}
		}
	}
	
}
