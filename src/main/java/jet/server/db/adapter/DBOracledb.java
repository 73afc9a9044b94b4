/*
 * Builds Oracle SQL text for creating and dropping tables and for insert, update, delete and
 * select, then passes each statement to the inherited DB execute methods. The parameterised
 * variants collect values into a ParameterMetaInfo in the same order as the "?" placeholders in
 * the text. The other variants write values straight into the SQL through valueToString and
 * formatValue. An identity field with no value gets an id from getID before its statement is
 * built. SEDU adds the optional criterion, and add produces the column, key and constraint list
 * used by CREATE TABLE.
 */
package jet.server.db.adapter;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.ParameterMetaInfo;

/**
 * Oracle adapter layered on DB; it declares no fields of its own, so idGen and the execute helpers
 * it uses come from the superclass.
 */
public final class DBOracledb extends DB implements DBAdapter {
	/**
	 * Delegates unchanged to the superclass lookup.
	 */
	public String getDefaultSchema(String tblSchema, Connection connection) {
		return super.getDefaultSchema(tblSchema, connection);
	}

	/**
	 * Produces "CREATE TABLE name(columns)" plus an optional TABLESPACE clause; e.g. an INTEGER
	 * primary key ID and a VARCHAR NAME of size 20 give "CREATE TABLE T(ID  NUMBER(10),NAME
	 * VARCHAR(20), PRIMARY KEY(ID))" when no foreign key text is returned.
	 */
	public String getDdlSQL(Table table) {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append("CREATE TABLE ").append(table.getName());
		String formula = add(table.fields().toArray());
		// charAt needs a non-empty formula, so the table must yield at least one column or
		// constraint, otherwise charAt(-1) throws StringIndexOutOfBoundsException.
		if (formula.charAt(formula.length() - 1) == ',') {
			formula = formula.substring(0, formula.length() - 1);
		}
		sqlBuffer.append("(").append(formula).append(")");
		// The tablespace is read from the table's properties; without that property the table goes
		// to the default tablespace.
		String tblSpace = table.getProperty("tablespace");
		if (tblSpace != null) {
			sqlBuffer.append(" TABLESPACE " + tblSpace);
		}
		return sqlBuffer.toString();
	}

	/**
	 * Identity bookkeeping for the table is removed first, but only when an id generator is
	 * configured; the boolean is whatever execute reports.
	 */
	public boolean dropTable(Table table) throws SQLException {
		if (idGen != null) {
			idGen.deleteIdentity(table, null);
		}
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append("DROP TABLE ").append(table.getName());
		return super.execute(sqlBuffer.substring(0));
	}

	/**
	 * The criterion is appended verbatim, so it must be a full clause such as "WHERE ID=5"; a null
	 * or empty criterion produces a DELETE with no WHERE clause.
	 */
	public int delete(Table table, String criterion) throws SQLException {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append("DELETE FROM ").append(table.getName()).append(SEDU(criterion));
		return super.executeUpdate(sqlBuffer.substring(0));
	}

	/**
	 * Same text as the unparameterised delete, but any "?" in the criterion is bound from
	 * pMetaInfo.
	 */
	public int delete(Table table, String criterion, ParameterMetaInfo pMetaInfo) throws SQLException {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append("DELETE FROM ").append(table.getName()).append(SEDU(criterion));
		return super.executeUpdate(sqlBuffer.substring(0), pMetaInfo);
	}

	/**
	 * Every value is bound as a parameter rather than written into the SQL; e.g. ID (identity,
	 * null) and NAME "a" give "INSERT INTO T(ID, NAME) VALUES(?, ?)".
	 */
	public int insert(Table table, FieldValue[] fieldValues) throws SQLException {
		StringBuffer sqlBuffer = new StringBuffer();
		ParameterMetaInfo pMetaInfo = new ParameterMetaInfo();
		StringBuffer fieldsBuf = new StringBuffer();
		StringBuffer valuesBuf = new StringBuffer();
		Object value;
		String pName;
		int pType;
		int fieldsCount = fieldValues.length;
		for (int index = 0; index < fieldsCount; index++) {
			value = fieldValues[index].getValue();
			pName = fieldValues[index].getName();
			pType = fieldValues[index].getJDBCType().dataType();
			fieldsBuf.append(pName);
			valuesBuf.append("?");
			
			// Only an identity field whose value is null gets a generated id; a supplied value is
			// bound as given. The id is bound as a String with the field's own JDBC type.
			if (fieldValues[index].isIdentity() && null == value) {
				int id = 0;
				try {
					id = getID(table, table.fields(pName));
				} catch (SQLException sqlEx) {
					throw sqlEx;
				}
				value = String.valueOf(id);
			}
			// Parameters must be added in the same order as the columns so each "?" lines up with
			// its value.
			pMetaInfo.add(pName, value, pType);

			// Separators go only between entries; an empty array yields "INSERT INTO T()
			// VALUES()".
			if (index < fieldsCount - 1) {
				fieldsBuf.append(", ");
				valuesBuf.append(", ");
			}
		}
		sqlBuffer.append("INSERT INTO ").append(table.getName()).append("(");
		sqlBuffer.append(fieldsBuf);
		sqlBuffer.append(") VALUES(");
		sqlBuffer.append(valuesBuf);
		sqlBuffer.append(")");
		return super.executeUpdate(sqlBuffer.toString(), pMetaInfo);
	}

	/**
	 * Writes each value into the SET list as literal SQL; valueToString appends to sqlBuffer
	 * itself, so its return value is not needed here.
	 */
	public int update(Table table, FieldValue[] fieldValues, String criterion) throws SQLException {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append("UPDATE ").append(table.getName()).append(" SET ");
		FieldValue fieldValue;
		int fieldsCount = fieldValues.length;
		for (int index = 0; index < fieldsCount; index++) {
			fieldValue = fieldValues[index];
			sqlBuffer.append(fieldValue.getName()).append("=");
			valueToString(sqlBuffer, table, fieldValue);
			if (index < fieldsCount - 1) {
				sqlBuffer.append(",");
			}
		}
		sqlBuffer.append(" ").append(SEDU(criterion));
		return super.executeUpdate(sqlBuffer.substring(0));
	}

	/**
	 * SET values become placeholders bound before the caller's criterion parameters; e.g. "SET
	 * A=?, B=? WHERE ID=?" binds A and B from fieldValues, then ID from pMetaInfo.
	 */
	public int update(Table table, FieldValue[] fieldValues, String criterion, ParameterMetaInfo pMetaInfo) throws SQLException {
		StringBuffer sqlBuffer = new StringBuffer();
		ParameterMetaInfo pMetaInfoTemporary = new ParameterMetaInfo();

		sqlBuffer.append("UPDATE ").append(table.getName()).append(" SET ");
		FieldValue fieldValue;
		int fieldsCount = fieldValues.length;
		for (int index = 0; index < fieldsCount; index++) {
			fieldValue = fieldValues[index];
			sqlBuffer.append(fieldValue.getName()).append("=?");
			pMetaInfoTemporary.add(fieldValue.getName(), fieldValue.getValue(), fieldValue.getJDBCType().dataType());
			if (index < fieldsCount - 1) {
				sqlBuffer.append(", ");
			}
		}
		sqlBuffer.append(" ").append(SEDU(criterion));
		// The caller's parameters are appended after the SET values because the criterion's
		// placeholders come after the SET list in the text.
		pMetaInfoTemporary.add(pMetaInfo);
		return super.executeUpdate(sqlBuffer.substring(0), pMetaInfoTemporary);
	}

	/**
	 * getCalculating selects the column expression: 0 gives the plain name, and 1 to 5 wrap it in
	 * COUNT, SUM, AVG, MAX or MIN; any other code writes no expression but still gets its alias
	 * and comma.
	 */
	public Recordset select(
		Field[] flds,
		Table[] tbls,
		String criterion,
		boolean distinct,
		int startRecord,
		int maxRecords)
		throws SQLException {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append("SELECT ").append(distinct ? "DISTINCT " : "");
		Field field;
		int flds_len = flds.length;
		for (int index = 0; index < flds_len; index++) {
			field = flds[index];
			switch (field.getCalculating()) {
				case 0 :
					sqlBuffer.append(field.getFullyQualifiedName());
					break;
				case 1 :
					sqlBuffer.append("COUNT(").append(field.getFullyQualifiedName()).append(")");
					break;
				case 2 :
					sqlBuffer.append("SUM(").append(field.getFullyQualifiedName()).append(")");
					break;
				case 3 :
					sqlBuffer.append("AVG(").append(field.getFullyQualifiedName()).append(")");
					break;
				case 4 :
					sqlBuffer.append("MAX(").append(field.getFullyQualifiedName()).append(")");
					break;
				case 5 :
					sqlBuffer.append("MIN(").append(field.getFullyQualifiedName()).append(")");
					break;
			}
			
			// An alias is added only when the display name differs from the field name, e.g.
			// MAX(T.PRICE) AS TOP.
			if (! field.getDispName().equals(field.getName())) {
				sqlBuffer.append(" AS ").append(field.getDispName());
			}
			
			if (index < flds_len - 1) {
				sqlBuffer.append(",");
			}
		}
		sqlBuffer.append(" FROM ");
		int tbls_len = tbls.length;
		// Tables are joined by comma, so any join condition has to be in the criterion.
		for (int index = 0; index < tbls_len; index++) {
			sqlBuffer.append(tbls[index].getName());
			if (index < tbls_len - 1) {
				sqlBuffer.append(",");
			}
		}
		sqlBuffer.append(SEDU(criterion));
		// startRecord and maxRecords are passed on to executeQuery, which applies any paging; the
		// SQL itself carries no row limit.
		return super.executeQuery(flds, sqlBuffer.substring(0), startRecord, maxRecords);
	}

	/**
	 * Builds the same SELECT text as the overload above, then binds pMetaInfo to placeholders in
	 * the criterion.
	 */
	public Recordset select(
		Field[] flds,
		Table[] tbls,
		String criterion,
		ParameterMetaInfo pMetaInfo,
		boolean distinct,
		int startRecord,
		int maxRecords)
		throws SQLException {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append("SELECT ").append(distinct ? "DISTINCT " : "");
		Field field;
		int fieldsCount = flds.length;
		for (int index = 0; index < fieldsCount; index++) {
			field = flds[index];
			switch (field.getCalculating()) {
				case 0 :
					sqlBuffer.append(field.getFullyQualifiedName());
					break;
				case 1 :
					sqlBuffer.append("COUNT(").append(field.getFullyQualifiedName()).append(")");
					break;
				case 2 :
					sqlBuffer.append("SUM(").append(field.getFullyQualifiedName()).append(")");
					break;
				case 3 :
					sqlBuffer.append("AVG(").append(field.getFullyQualifiedName()).append(")");
					break;
				case 4 :
					sqlBuffer.append("MAX(").append(field.getFullyQualifiedName()).append(")");
					break;
				case 5 :
					sqlBuffer.append("MIN(").append(field.getFullyQualifiedName()).append(")");
					break;
			}
			
			if (! field.getDispName().equals(field.getName())) {
				sqlBuffer.append(" AS ").append(field.getDispName());
			}
			if (index < fieldsCount - 1) {
				sqlBuffer.append(",");
			}
		}
		sqlBuffer.append(" FROM ");
		int tblsCount = tbls.length;
		for (int index = 0; index < tblsCount; index++) {
			sqlBuffer.append(tbls[index].getName());
			if (index < tblsCount - 1) {
				sqlBuffer.append(",");
			}
		}
		sqlBuffer.append(SEDU(criterion));
		return super.executeQuery(flds, sqlBuffer.substring(0), pMetaInfo, startRecord, maxRecords);
	}
	/**
	 * Format this field according to the requirements of this database type.
	 * @return java.lang.String
	 * @param value java.lang.String
	 */
	public String formatValue(String value) {
		// null becomes unquoted NULL, and a blank or whitespace-only string becomes a single-space
		// literal rather than its original content.
		if (value == null)
			return "NULL";
		if (value.trim().length() == 0)
			return "' '";
		StringBuffer strBuffer = new StringBuffer();
		int startIndex = 0, fIndex = -1;
		strBuffer.delete(0, strBuffer.length());
		strBuffer.append("'");
		// Each single quote is doubled; e.g. "O'Neil" finds the quote at 1, appends "O" and "''",
		// resumes at 2, then appends "Neil'", giving "'O''Neil'".
		while ((fIndex = value.indexOf("'", startIndex)) != -1) {
			strBuffer.append(value.substring(startIndex, fIndex == 0 ? 0 : fIndex)).append("''");
			startIndex = fIndex + 1;
		}
		strBuffer.append(value.substring(startIndex)).append("'");
		return strBuffer.substring(0);
	}

	/**
	 * Appends the literal for one value to sqlBuffer and returns only the appended part, taken
	 * from the buffer length recorded on entry.
	 */
	protected String valueToString(StringBuffer sqlBuffer, Table table, FieldValue fieldValue) {
		int startIndex = sqlBuffer.length();
		JDBCType jdbcType = fieldValue.getJDBCType();
		Object value = fieldValue.getValue();
		
		// An identity field with a null value gets an id from getID; the SQLException is wrapped
		// in a RuntimeException because this method declares none. A non-null identity value is
		// appended raw.
		if (fieldValue.isIdentity()) {
			if (null == value) {
				int id = 0;
				try{
					id = getID(table, table.fields(fieldValue.getName()));
				}catch(SQLException sqlEx) {
					throw new RuntimeException(sqlEx);
				}
				sqlBuffer.append(id);
			} else {
				sqlBuffer.append(value);
			}
		} else {
			switch (jdbcType.dataType()) {
				case Types.BIT :
				case Types.BOOLEAN :
					// Booleans use the inherited formatValue(boolean); a null Boolean becomes
					// NULL.
					sqlBuffer.append(value == null ? "NULL" : formatValue(((Boolean) value).booleanValue()));
					break;
				case Types.TINYINT :
				case Types.SMALLINT :
				case Types.INTEGER :
				case Types.BIGINT :
				case Types.DOUBLE :
				case Types.DECIMAL :
				case Types.FLOAT :
				case Types.REAL :
				case Types.NUMERIC :
					// A null numeric value is written as 0, not NULL.
					sqlBuffer.append(value == null ? "0" : value);
					break;
				case Types.CHAR :
				case Types.VARCHAR :
				case Types.LONGVARCHAR :
					// Strings go through formatValue, so null becomes NULL and quotes are doubled.
					sqlBuffer.append(formatValue((String) value));
					break;
				case Types.DATE :
					sqlBuffer.append(formatValue((java.sql.Date) value));
					break;
				case Types.TIME :
					sqlBuffer.append(formatValue((java.sql.Time) value));
					break;
				case Types.TIMESTAMP :
					sqlBuffer.append(formatValue((java.sql.Timestamp) value));
					break;
				default :
					// Any other type is written as the value's toString wrapped in single quotes.
					sqlBuffer.append("'").append(value).append("'");;
			}
		} 
		return sqlBuffer.substring(startIndex);
	}
	
	// Prefixes a non-empty criterion with a space so it can be appended to the statement.
	private String SEDU(String criterion){
		// null gives an empty string as well.
		return (criterion != null && criterion.length() > 0 ? " " + criterion : "");
	}

	/**
	 * Emits each column as name, Oracle type and optional NOT NULL, each followed by a comma, then
	 * the PRIMARY KEY, UNIQUE and foreign key clauses.
	 */
	private String add(Field[] fields) {
		StringBuffer sqlBuffer = new StringBuffer();
		Vector vecPK = new Vector();
		Vector vecUK = new Vector();
		String formula = "";
		String pFormula = "";
		String uFormula = "";
		Field field;
		JDBCType jdbcType;

		for (int i = 0; i < fields.length; i++) {
			field = fields[i];
			sqlBuffer.append(field.getName());
			jdbcType = field.getJDBCType();

			switch (jdbcType.dataType()) {
				case Types.BIT :
				case Types.BOOLEAN :
					sqlBuffer.append(" NUMBER(1)");
					break;
				case Types.BINARY :
				case Types.VARBINARY :
				case Types.LONGVARBINARY :
				case Types.BLOB :
					sqlBuffer.append(" BLOB");
					break;
				case Types.TINYINT :
					sqlBuffer.append(" NUMBER(3)");
					break;
				case Types.SMALLINT :
					sqlBuffer.append("  NUMBER(5)");
					break;
				case Types.INTEGER :
					sqlBuffer.append("  NUMBER(10)");
					break;
				case Types.BIGINT :
					sqlBuffer.append("  NUMBER(19)");
					break;
				case Types.FLOAT :
				case Types.DOUBLE :
				case Types.REAL :
					sqlBuffer.append(" FLOAT");
					break;
				case Types.DECIMAL :
				case Types.NUMERIC :
					sqlBuffer.append(" NUMBER");
					break;
				case Types.CHAR :
				case Types.VARCHAR :
				case Types.LONGVARCHAR :
					// Character lengths are clamped to 1..4000; size 0 gives VARCHAR(1) and 5000
					// gives VARCHAR(4000).
					int flen = field.getSize();
					if (flen < 1) {
						flen = 1;
					}
					if (flen > 4000) {
						flen = 4000;
					}
					sqlBuffer.append(" VARCHAR(").append(flen).append(")");
					break;
				case Types.CLOB :
					sqlBuffer.append(" CLOB");
					break;
				case Types.DATE :
				case Types.TIME :
				case Types.TIMESTAMP :
					sqlBuffer.append(" DATE");
					break;
				// These types get no type text, only the column name and any NOT NULL.
				case Types.ARRAY :
				case Types.DISTINCT :
				case Types.JAVA_OBJECT :
				case Types.OTHER :
				case Types.REF :
				case Types.STRUCT :
				case Types.NULL :
				case Types.DATALINK :
					break;
				default :
					// Unlisted types fall back to the JDBC type's own name.
					sqlBuffer.append(" ").append(jdbcType.typeName());
					break;
			}
			if (field.isNotNull())
				sqlBuffer.append(" NOT NULL");

			if (field.isPrimaryKey()) {
				vecPK.add(field.getName());
			}
			sqlBuffer.append(",");
			if (field.isUnique()) {
				vecUK.add(field.getName());
			}
		}
		// When the unique columns equal the primary key columns in the same order, no UNIQUE
		// clause is written.
		if ((vecUK.size() != 0) && vecUK.equals(vecPK)) {
			vecUK = new Vector();
		}
		if (vecPK.size() != 0) {
			for (int i = 0; i < vecPK.size(); i++) {
				pFormula += (((String) vecPK.elementAt(i)) + ",");
			}
		}
		
		if (vecUK.size() != 0) {
			for (int i = 0; i < vecUK.size(); i++) {
				uFormula += (((String) vecUK.elementAt(i)) + ",");
			}
		}
		// Drop the trailing comma from each list so the clauses read PRIMARY KEY(A,B) rather than
		// PRIMARY KEY(A,B,).
		pFormula = pFormula.trim();
		uFormula = uFormula.trim();
		if (pFormula.endsWith(",")) {
			pFormula = pFormula.substring(0, pFormula.length() - 1);
		}
		if (uFormula.endsWith(",")) {
			uFormula = uFormula.substring(0, uFormula.length() - 1);
		}
		if(pFormula.trim().length() != 0) {
			sqlBuffer.append(" PRIMARY KEY(").append(pFormula).append("),");
		}
		if (uFormula.length() != 0) {
			sqlBuffer.append(" UNIQUE(").append(uFormula).append("),");
		}
		// Foreign key text comes from the inherited getForeignKeyString and is appended after the
		// key clauses.
		sqlBuffer.append(getForeignKeyString(fields));
		formula = sqlBuffer.toString();
		// Removes the trailing comma left by the last column or clause.
		if (formula.endsWith(",")) {
			formula = formula.substring(0, formula.length() - 1);
		}
		return formula;
	}

	/**
	 * Reads the database clock with SysDate from dual; if that query yields null, the superclass
	 * timestamp is used instead.
	 */
	public Timestamp getCurrentTimestamp() throws SQLException {
		Timestamp now = null;
		now = super.queryDBTimestamp("select SysDate from dual");
		if(now == null){
			now = super.getCurrentTimestamp();
		}
		return now;
	}
}
