/*
 * Builds and runs SQL text for one database dialect, writing every value into the statement as a
 * literal instead of binding it. getDdlSQL relies on add to render column definitions with the
 * dialect's type names and key constraints. insert, update, delete and select assemble statements
 * and hand them to the inherited execute, executeUpdate and executeQuery. valueToString renders
 * each FieldValue by its JDBC type, using the date formatValue overloads, and SEDU attaches the
 * caller's where text. Each insert, update and delete pauses the calling thread for 500 ms after
 * the statement runs, then returns its row count.
 */
package jet.server.db.adapter;

import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.log.ServiceLogger;

public final class DBAccessdb extends DB implements DBAdapter {

	public DBAccessdb() {
		super();
	}

	/**
	 * Wraps the column list from add in CREATE TABLE and strips one trailing comma. Example: an
	 * INTEGER primary key id and a VARCHAR(300) name give "id LONG,name TEXT(255), PRIMARY
	 * KEY(id)," from add, so the result is "CREATE TABLE t (id LONG,name TEXT(255), PRIMARY
	 * KEY(id))". The table needs at least one field: with none, add returns an empty string and
	 * charAt(-1) throws StringIndexOutOfBoundsException.
	 */
	public String getDdlSQL(Table table) {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE ").append(table.getName());
		String s = add(table.fields().toArray());
		if (s.charAt(s.length() - 1) == ',') {
			s = s.substring(0, s.length() - 1);
		}
		sb.append(" (").append(s).append(")");

		return sb.toString();
	}

	public boolean dropTable(Table table) throws SQLException {
		// The table's identity record is removed through idGen before the table is dropped, and
		// only when an identity generator is present.
		if (idGen != null) {
			idGen.deleteIdentity(table, null);
		}

		StringBuffer sb = new StringBuffer();
		sb.append("DROP TABLE ").append(table.getName());
		return super.execute(sb.substring(0));
	}

	public int delete(Table table, String where) throws SQLException {
		StringBuffer sb = new StringBuffer();
		// SEDU adds nothing but a leading space, so the where text must carry its own WHERE
		// keyword; a null or empty where deletes every row.
		sb.append("DELETE FROM ").append(table.getName()).append(SEDU(where));
		int re = super.executeUpdate(sb.substring(0));
		// The sleep delays the return by half a second; an interrupt is only logged, and the
		// update count is still returned.
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			ServiceLogger.logError(e, 3);
		}
		return re;
	}

	public int delete(Table table, String where, ParameterMetaInfo parameter)
			throws SQLException {
		// The parameter info is not used; the where text runs exactly as given.
		return delete(table, where);
	}

	public int insert(Table table, FieldValue[] values) throws SQLException {
		StringBuffer sb = new StringBuffer();

		sb.append("INSERT INTO ").append(table.getName()).append(" (");
		int length = values.length;
		// Column names and values are written in array order, so the i-th name pairs with the i-th
		// literal.
		for (int i = 0; i < length; i++) {
			sb.append(values[i].getName());
			if (i < length - 1)
				sb.append(",");
		}
		sb.append(") VALUES (");
		for (int i = 0; i < length; i++) {
			valueToString(sb, table, values[i]);
			if (i < length - 1) {
				sb.append(",");
			}
		}
		sb.append(")");
		int re = super.executeUpdate(sb.substring(0));

		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			ServiceLogger.logError(e, 3);
		}

		return re;
	}

	public int update(Table table, FieldValue[] values, String where)
			throws SQLException {
		StringBuffer sb = new StringBuffer();

		sb.append("UPDATE ").append(table.getName()).append(" SET ");
		int length = values.length;
		String name;
		FieldValue fv;
		for (int i = 0; i < length; i++) {
			fv = values[i];
			name = fv.getName();
			sb.append(name).append("=");
			valueToString(sb, table, fv);
			if (i < length - 1)
				sb.append(",");
		}
		// As with delete, a null or empty where updates every row of the table.
		sb.append(" ").append(SEDU(where));
		int re = super.executeUpdate(sb.substring(0));

		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			ServiceLogger.logError(e, 3);
		}

		return re;

	}

	public int update(Table table, FieldValue[] values, String where,
			ParameterMetaInfo parameter) throws SQLException {
		return update(table, values, where);
	}

	public Recordset select(Field[] fields, Table[] tables, String where,
			boolean distinct, int offset, int limit) throws SQLException {
		StringBuffer sb = new StringBuffer();

		sb.append("SELECT ").append(distinct ? "DISTINCT " : "");
		int fslength = fields.length;
		Field f;
		for (int i = 0; i < fslength; i++) {
			f = fields[i];
			// calculating: 0 none, 1 count, 2 sum, 3 avg, 4 max, 5 min
			switch (f.getCalculating()) {
			case 0:
				sb.append(f.getFullyQualifiedName());
				break;
			case 1:
				sb.append("COUNT(").append(f.getFullyQualifiedName()).append(
						")");
				break;
			case 2:
				sb.append("SUM(").append(f.getFullyQualifiedName()).append(")");
				break;
			case 3:
				sb.append("AVG(").append(f.getFullyQualifiedName()).append(")");
				break;
			case 4:
				sb.append("MAX(").append(f.getFullyQualifiedName()).append(")");
				break;
			case 5:
				sb.append("MIN(").append(f.getFullyQualifiedName()).append(")");
				break;
			}
			// An alias is added only when the display name differs from the name; a calculating
			// code outside 0 to 5 writes no expression, though the alias and comma still follow.
			if (!f.getDispName().equals(f.getName())) {
				sb.append(" AS ").append(f.getDispName());
			}

			if (i < fslength - 1) {
				sb.append(",");
			}
		}

		sb.append(" FROM ");
		int tslength = tables.length;
		// Tables are listed comma-separated, so without a join condition in the where text the
		// result is their cross product.
		for (int i = 0; i < tslength; i++) {
			sb.append(tables[i].getName());
			if (i < tslength - 1) {
				sb.append(",");
			}
		}

		sb.append(SEDU(where));

		// No paging clause is written into the SQL; offset and limit go to executeQuery together
		// with the field list.
		return super.executeQuery(fields, sb.substring(0), offset, limit);
	}

	public Recordset select(Field[] fields, Table[] tables, String where,
			ParameterMetaInfo parameter, boolean distinct, int offset, int limit)
			throws SQLException {
		return select(fields, tables, where, distinct, offset, limit);
	}

	public String formatValue(Date value) {
		// Each date or time value becomes CDate(...) around its locale-formatted text after
		// passing through formatValue(String).
		return "CDate(" + formatValue(value.toLocaleString()) + ")";
	}

	public String formatValue(Time value) {
		return "CDate(" + formatValue(value.toLocaleString()) + ")";
	}

	public String formatValue(Timestamp value) {
		return "CDate(" + formatValue(value.toLocaleString()) + ")";
	}

	/**
	 * Appends one value's literal to sb and returns only that appended part, found from the buffer
	 * length saved at the start.
	 */
	protected String valueToString(StringBuffer sb, Table table, FieldValue fv) {
		int start = sb.length();
		JDBCType tmpType = fv.getJDBCType();
		Object obj = fv.getValue();
		if (fv.isIdentity()) {
			// An identity field with no value gets one from getID for the field of that name; a
			// SQLException there is rethrown unchecked, so callers of insert or update see a
			// RuntimeException.
			if (obj == null)
				try {
					obj = getID(table, table.fields(fv.getName()));
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			sb.append(obj);
		} else {
			switch (tmpType.dataType()) {
			case Types.BIT:
			case Types.BOOLEAN:
				sb.append((obj == null) ? "NULL" : formatValue(((Boolean) obj).booleanValue()));
				break;
			case Types.CHAR:
			case Types.LONGVARCHAR:
			case Types.VARCHAR:
				sb.append(formatValue((String) obj));
				break;
			case Types.INTEGER:
			case Types.BIGINT:
			case Types.DECIMAL:
			case Types.NUMERIC:
			case Types.SMALLINT:
			case Types.REAL:
			case Types.DOUBLE:
			case Types.FLOAT:
			case Types.TINYINT:
				// A null number is written as 0, not NULL; e.g. an INTEGER holding 42 gives "42",
				// and a null one gives "0".
				sb.append((obj == null) ? "0" : obj);
				break;
			case Types.DATE:
				sb.append((obj == null) ? "NULL" : formatValue((Date) obj));
				break;
			case Types.TIME:
				sb.append((obj == null) ? "NULL" : formatValue((Time) obj));
				break;
			case Types.TIMESTAMP:
				sb.append((obj == null) ? "NULL" : formatValue((Timestamp) obj));
				break;
			default:
				// Other types are written as their toString between single quotes, so a null value
				// becomes 'null'.
				sb.append("'").append(obj).append("'");
				break;
			}
		}
		return sb.substring(start);
	}

	private String SEDU(String where) {
		// Returns "" for null or empty input, otherwise the text after one space, e.g. "WHERE
		// id=3" becomes " WHERE id=3".
		return (where == null || where.length() <= 0) ? "" : " " + where;
	}

	/**
	 * Renders each field as name, type and optional NOT NULL followed by a comma, then appends
	 * PRIMARY KEY and UNIQUE clauses built from the flagged column names.
	 */
	private String add(Field[] fields) {
		StringBuffer sb = new StringBuffer();
		Field tmpField;
		Vector primaryKeyfs = new Vector();
		Vector uniquefs = new Vector();

		String primaryKeys = "";
		String uniques = "";
		int fslength = fields.length;
		for (int i = 0; i < fslength; i++) {

			tmpField = fields[i];
			sb.append(tmpField.getName());
			// Types not listed here get no type name at all; BIT and BOOLEAN become INTEGER,
			// BIGINT becomes DOUBLE, and TIME and TIMESTAMP both become DATE.
			switch (tmpField.getJDBCType().dataType()) {
			case Types.BIT:
			case Types.BOOLEAN:
				sb.append(" INTEGER");
				break;
			case Types.SMALLINT:
				sb.append(" SHORT");
				break;
			case Types.TINYINT:
				sb.append(" BYTE");
				break;
			case Types.BIGINT:
			case Types.REAL:
			case Types.FLOAT:
			case Types.DOUBLE:
				sb.append(" DOUBLE");
				break;
			case Types.LONGVARCHAR:
				sb.append(" MEMO");
				break;
			case Types.CHAR:
				sb.append(" TEXT");
				break;
			case Types.DECIMAL:
			case Types.NUMERIC:
				sb.append(" DECIMAL");
				break;
			case Types.INTEGER:
				sb.append(" LONG");
				break;
			case Types.VARCHAR:
				int size = tmpField.getSize();
				// VARCHAR sizes are capped at 255, so a size of 1000 yields TEXT(255).
				if (size > 255) {
					size = 255;
				}
				sb.append(" TEXT(").append(size).append(")");
				break;
			case Types.DATE:
				sb.append(" DATE");
				break;
			case Types.TIME:
			case Types.TIMESTAMP:
				sb.append(" DATE");
				break;
			}
			if (tmpField.isNotNull())
				sb.append(" NOT NULL");

			if (tmpField.isPrimaryKey()) {
				primaryKeyfs.add(tmpField.getName());
			}

			sb.append(",");

			if (tmpField.isUnique()) {
				uniquefs.add(tmpField.getName());
			}
		}

		// When the unique columns equal the primary key columns in the same order, the UNIQUE
		// clause is dropped, because the key already makes them unique.
		if (uniquefs.size() != 0 && uniquefs.equals(primaryKeyfs)) {
			uniquefs = new Vector();
		}

		int fslen = primaryKeyfs.size();
		if (fslen != 0) {
			for (int i = 0; i < fslen; i++) {
				primaryKeys += ((String) primaryKeyfs.elementAt(i)) + ",";
			}
		}

		fslen = uniquefs.size();
		if (fslen != 0) {
			for (int i = 0; i < fslen; i++) {
				uniques += ((String) uniquefs.elementAt(i)) + ",";

			}
		}

		primaryKeys = primaryKeys.trim();
		uniques = uniques.trim();
		if (primaryKeys.endsWith(",")) {
			primaryKeys = primaryKeys
					.substring(0, primaryKeys.length() - 1);
		}

		if (uniques.endsWith(",")) {
			uniques = uniques.substring(0, uniques
					.length() - 1);
		}

		if (primaryKeys.trim().length() != 0) {
			// The PRIMARY KEY clause keeps a trailing comma and the UNIQUE clause does not, so
			// getDdlSQL's trim removes that comma only when no UNIQUE clause follows.
			sb.append(" PRIMARY KEY(").append(primaryKeys).append("),");
		}

		if (uniques.length() != 0) {
			sb.append(" UNIQUE(").append(uniques).append(")");
		}

		return sb.toString();
	}

	public String getDefaultSchema(String user, Connection con) {
		// No default schema is reported; user and con are not used.
		return null;
	}

	/**
	 * @see jet.server.db.adapter.DBAdapter#isBindVariables()
	 */
	public boolean isBindVariables() {
		// Returning false matches the ParameterMetaInfo overloads above, which ignore the
		// parameter info and inline every value.
		return false;
	}

}
