/*
 * Builds HSQLDB SQL text for creating, dropping, inserting, updating, deleting and selecting, and
 * hands each statement to the executors inherited from DB (execute, executeUpdate, executeQuery).
 * Insert and update write a "?" per value and add the values to a ParameterMetaInfo in the same
 * order, so the order of placeholders and the order of added parameters must stay in step. An
 * identity column with no value gets a number from getID before it is bound or written.
 * valueToString writes a value as literal SQL text instead. getDdlSQL gets its column list, key
 * clauses and foreign keys from the private append helper.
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

/**
 * Adapter for HSQLDB: it builds statements as strings, and the inherited DB methods run them, bind
 * parameters and generate ids.
 */
public final class DBHsqldb extends DB implements DBAdapter {
	/**
	 * Returns null for any schema and connection passed in.
	 */
	@Override
	public String getDefaultSchema(String schema, Connection connect) {
		return null;
	}

	/**
	 * Always reports false, whatever the connection or table.
	 */
	@Override
	public boolean isBindVariables(){
		return false;
	}
	
    /**
     * Builds "DROP TABLE <name> IF EXISTS", so a table that does not exist is not an error in the
     * statement text.
     */
    @Override
    public boolean dropTable(Table table) throws SQLException {
   
    	// The stored identity for the table is removed before the drop runs, so it is gone even if
    	// the DROP statement then fails; idGen may be null, and then this step is skipped.
    	if (idGen != null) idGen.deleteIdentity(table,null);
        StringBuffer b = new StringBuffer();
        b.append("DROP TABLE ")
            .append(table.getName())
            .append(" IF EXISTS");
        return super.execute(b.substring(0));
    }

    /**
     * Produces "CREATE CACHED TABLE <name>(<columns and constraints>)". For an INTEGER primary key
     * "id" that is not null and a VARCHAR(20) "name", the text is "CREATE CACHED TABLE T(id
     * INTEGER NOT NULL,name VARCHAR(20), PRIMARY KEY(id))", if getForeignKeyString adds nothing.
     */
    @Override
    public String getDdlSQL(Table table) {
        StringBuffer b = new StringBuffer();
        b.append("CREATE CACHED TABLE ").append(table.getName());
        String sql = append(table.fields().toArray());
        // Drops one trailing comma, so the closing parenthesis never follows a comma.
        if (sql.charAt(sql.length() - 1) == ',') {
            sql = sql.substring(0, sql.length() - 1);
        }
        b.append("(").append(sql).append(")");
        return b.toString();
    }

    /**
     * SEDU only adds a leading space, so the condition must carry its own keyword: "WHERE id=3"
     * gives "DELETE FROM T WHERE id=3". A null or empty condition deletes every row.
     */
    @Override
    public int delete(Table table, String condition) throws SQLException {
        StringBuffer b = new StringBuffer();
        b.append("DELETE FROM ")
            .append(table.getName())
            .append(SEDU(condition));
        return super.executeUpdate(b.substring(0));
    }
    
    /**
     * Same text as the other delete, but any "?" in the condition is bound from parameterMetainfo
     * by the inherited executeUpdate.
     */
    @Override
    public int delete(Table table, String condition, ParameterMetaInfo parameterMetainfo) throws SQLException {
        StringBuffer b = new StringBuffer();
        b.append("DELETE FROM ")
        .append(table.getName())
        .append(SEDU(condition));
        return super.executeUpdate(b.substring(0), parameterMetainfo);
    }

    /**
     * Builds the column list and the placeholder list in parallel. For values a and b this gives
     * "INSERT INTO T (a, b) VALUES (?, ?)", and the values are bound in that order.
     */
    @Override
    public int insert(Table table, FieldValue[] values) throws SQLException {
        StringBuffer b = new StringBuffer();
        ParameterMetaInfo parameterMetainfo = new ParameterMetaInfo();
        StringBuffer key = new StringBuffer();
        StringBuffer value = new StringBuffer();
        String fname;
        Object fvalue;
        int type;
        int size = values.length;
        for (int i = 0; i < size; i++) {
            fvalue = values[i].getValue();
            fname = values[i].getName();
            type = values[i].getJDBCType().dataType();
            key.append(fname);
            value.append("?");

            // An identity column with no value takes the next id from getID. If that lookup
            // throws, the exception is passed on and the insert does not run. The id is bound as
            // a String, not as an int.
            if (values[i].isIdentity()==true && fvalue==null) {
            	int id = 0;
                try {
					id = getID(table,table.fields(fname));
				} catch (SQLException e) {
					throw e;
				}
				fvalue = String.valueOf(id);
            }
            // Parameters are added in loop order, so the i-th value binds the i-th "?"; the type
            // comes from the value's JDBCType, not from the table.
            parameterMetainfo.add(fname, fvalue, type);

            // The separator goes only between entries, so the last column has none after it.
            if (i < size - 1) {
                key.append(", ");
                value.append(", ");
            }
        }
        b.append("INSERT INTO ").append(table.getName()).append(" (");
        b.append(key);
        b.append(") VALUES (");
        b.append(value);
        b.append(")");
        return super.executeUpdate(b.toString(), parameterMetainfo);
    }

    /**
     * Produces "UPDATE T SET a=?,b=? <condition>". Only the SET values are bound, so in this
     * overload the condition must hold its values as literal text.
     */
    @Override
    public int update(Table table, FieldValue[] values, String condition)
        throws SQLException {

        StringBuffer b = new StringBuffer();
        ParameterMetaInfo parameterMetainfo = new ParameterMetaInfo();
        b.append("UPDATE ").append(table.getName()).append(" SET ");

        int size = values.length;

        FieldValue value;
        for (int i = 0; i < size; i++) {
            value = values[i];

            b.append(value.getName()).append("=?");

            Object fvalue = value.getValue();
            // Same identity handling as insert: a failed getID lookup aborts the update.
            if (value.isIdentity()==true && fvalue==null) {
            	int id = 0;
                try {
					id = getID(table,table.fields(value.getName()));
				} catch (SQLException e) {
					throw e;
				}
				fvalue = String.valueOf(id);
            }
            parameterMetainfo.add(value.getName(), fvalue, value.getJDBCType().dataType());
            
            
            if (i < size - 1)
                b.append(",");
        }
        // The explicit space and the one SEDU adds give two spaces before the condition; SQL
        // ignores the extra one.
        b.append(" ").append(SEDU(condition));
        return super.executeUpdate(b.substring(0), parameterMetainfo);
    }
    
    

    /**
     * Unlike the three-argument update, this one does no identity lookup, so a null identity value
     * is bound as null.
     */
    @Override
    public int update(Table table, FieldValue[] values, String condition, ParameterMetaInfo param2)
        throws SQLException {

        StringBuffer b = new StringBuffer();
        ParameterMetaInfo parameterMetainfo = new ParameterMetaInfo();
        b.append("UPDATE ").append(table.getName()).append(" SET ");

        int size = values.length;

        FieldValue value;
        for (int i = 0; i < size; i++) {
            value = values[i];
            b.append(value.getName()).append("=?");
            parameterMetainfo.add(value.getName(), value.getValue(), value.getJDBCType().dataType());
            if (i < size - 1)
                b.append(", ");
        }
        b.append(" ").append(SEDU(condition));
        // param2 is added after the SET values because the condition's "?" marks come after the
        // SET marks in the text. Adding it first would bind condition values to SET columns.
        parameterMetainfo.add(param2);
        return super.executeUpdate(b.substring(0), parameterMetainfo);
    }


    /**
     * Builds "SELECT [DISTINCT] <columns> FROM <tables><filterOrderBy>". Several tables are only
     * comma-separated, so any join condition must be in filterOrderBy, which also needs its own
     * WHERE or ORDER BY keywords. startIndex and endIndex are not written into the SQL; they are
     * passed unchanged to executeQuery.
     */
    @Override
    public Recordset select(
        Field[] fields,
        Table[] tables,
        String filterOrderBy,
        boolean distinct, int startIndex, int endIndex)
        throws SQLException {

        StringBuffer b = new StringBuffer();
        b.append("SELECT ").append(distinct ? "DISTINCT " : "");
        int size = fields.length;
        Field f;
        for (int i = 0; i < size; i++) {
            f = fields[i];
            // Codes 0 to 5 select the plain column, COUNT, SUM, AVG, MAX or MIN. Any other code
            // writes no expression for that field.
            switch (f.getCalculating()) {
                case 0 :
                    b.append(f.getFullyQualifiedName());
                    break;
                case 1 :
                    b.append("COUNT(").append(f.getFullyQualifiedName()).append(
                        ")");
                    break;
                case 2 :
                    b.append("SUM(").append(f.getFullyQualifiedName()).append(
                        ")");
                    break;
                case 3 :
                    b.append("AVG(").append(f.getFullyQualifiedName()).append(
                        ")");
                    break;
                case 4 :
                    b.append("MAX(").append(f.getFullyQualifiedName()).append(
                        ")");
                    break;
                case 5 :
                    b.append("MIN(").append(f.getFullyQualifiedName()).append(
                        ")");
                    break;
            }
            // An alias is written only when the display name differs from the name. A field
            // "price" with code 2 and display name "total" becomes "SUM(<qualified name>) AS
            // total".
            if (!f.getDispName().equals(f.getName())) {
                b.append(" AS ").append(f.getDispName());
            }
            if (i < size - 1) {
                b.append(",");
            }
        }
        b.append(" FROM ");

        size = tables.length;
        for (int i = 0; i < size; i++) {
            b.append(tables[i].getName());

            if (i < size - 1) {
                b.append(",");
            }
        }
        b.append(SEDU(filterOrderBy));

        return super.executeQuery(fields, b.substring(0), startIndex, endIndex);
    }
    
    /**
     * Same SQL text as the other select. Placeholders written in filterOrderBy are bound from
     * parameterMetainfo by executeQuery.
     */
    @Override
    public Recordset select(
            Field[] fields,
            Table[] tables,
            String filterOrderBy,
            ParameterMetaInfo parameterMetainfo,
            boolean distinct,
            int startIndex,
            int endIndex)
            throws SQLException {

            StringBuffer b = new StringBuffer();
            b.append("SELECT ").append(distinct ? "DISTINCT " : "");
            int size = fields.length;
            Field f;
            for (int i = 0; i < size; i++) {
                f = fields[i];
                switch (f.getCalculating()) {
                    case 0 :
                        b.append(f.getFullyQualifiedName());
                        break;
                    case 1 :
                        b.append("COUNT(").append(f.getFullyQualifiedName()).append(
                        ")");
                        break;
                    case 2 :
                        b.append("SUM(").append(f.getFullyQualifiedName()).append(
                        ")");
                        break;
                    case 3 :
                        b.append("AVG(").append(f.getFullyQualifiedName()).append(
                        ")");
                        break;
                    case 4 :
                        b.append("MAX(").append(f.getFullyQualifiedName()).append(
                        ")");
                        break;
                    case 5 :
                        b.append("MIN(").append(f.getFullyQualifiedName()).append(
                        ")");
                        break;
                }
                if (!f.getDispName().equals(f.getName())) {
                    b.append(" AS ").append(f.getDispName());
                }
                if (i < size - 1) {
                    b.append(",");
                }
            }
            b.append(" FROM ");

            size = tables.length;
            for (int i = 0; i < size; i++) {
                b.append(tables[i].getName());

                if (i < size - 1) {
                    b.append(",");
                }
            }
            b.append(SEDU(filterOrderBy));

            return super.executeQuery(fields, b.substring(0), parameterMetainfo, startIndex, endIndex);
        }
    
    

    /**
     * java.sql.Date.toString gives the yyyy-mm-dd form. That text then goes through the String
     * overload of formatValue for quoting.
     */
    @Override
    public String formatValue(Date value) {
        return formatValue(value.toString());
    }

    /**
     * Time.toString gives hh:mm:ss, which is then formatted like any string.
     */
    @Override
    public String formatValue(Time value) {
        return formatValue(value.toString());
    }

    /**
     * Timestamp.toString gives yyyy-mm-dd hh:mm:ss.fffffffff, which is then formatted like any
     * string.
     */
    @Override
    public String formatValue(Timestamp value) {
        return formatValue(value.toString());
    }

    /**
     * Booleans are written as the bare SQL literals true and false, without quotes.
     */
    @Override
    public String formatValue(boolean value) {
        return value ? "true" : "false";
    }

    /**
     * Appends the literal for one value to buffer and returns only what this call added: start
     * marks the old length. With buffer "a=" and an INTEGER 5 the buffer becomes "a=5" and "5" is
     * returned.
     */
    @Override
    protected String valueToString(StringBuffer buffer, Table table, FieldValue v) {
        int start = buffer.length();

        JDBCType type = v.getJDBCType();

        Object value = v.getValue();

        // Identity columns are written unquoted. A missing value is replaced by a generated id; if
        // generation fails, an unchecked exception is thrown.
        if (v.isIdentity()==true) {
        	if (value==null) {
        		int id = 0;
			try {
				id = getID(table,table.fields(v.getName()));
			} catch (SQLException e) {
				// valueToString declares no checked exception, so an SQLException from getID is
				// wrapped in an unchecked RuntimeException.
				throw new RuntimeException(e);
			}
			buffer.append(id);
        	} else buffer.append(value);
        } else switch (type.dataType()) {
            // Each byte becomes two hex digits inside quotes: bytes 0x0A and 0xFF give '0AFF'. A
            // null array gives ''.
            case Types.BINARY :
            case Types.VARBINARY :
            case Types.LONGVARBINARY :
                // binary values are written as a quoted hex string
                buffer.append("'");
                if (value != null) {
                    byte[] bs = (byte[]) value;
                    for (int j = 0; j < bs.length; j++) {
                        buffer.append(add(bs[j]));
                    }
                }
                buffer.append("'");
                break;
            case Types.DATE :
                buffer.append(formatValue((Date) value));
                break;
            case Types.TIME :
                buffer.append(formatValue((Time) value));
                break;
            case Types.TIMESTAMP :
                buffer.append(formatValue((Timestamp) value));
                break;
            case Types.CHAR :
            case Types.VARCHAR :
            case Types.LONGVARCHAR:
                buffer.append(formatValue((String) value));
                break;
            case Types.TINYINT :
            case Types.SMALLINT :
            case Types.INTEGER :
            case Types.BIGINT :
            case Types.DECIMAL :
            case Types.NUMERIC :
            case Types.FLOAT :
            case Types.REAL :
            case Types.DOUBLE :
                // A null number is written as 0, not as NULL.
                buffer.append(value == null ? "0" : value);
                break;
            case Types.BIT :
            case Types.BOOLEAN :
                buffer.append(formatValue(((Boolean) value).booleanValue()));
                break;
            default :
                buffer.append("'").append(value).append("'");
                break;
        }

        return buffer.substring(start);
    }

    /**
     * Returns the text with one leading space, or "" for null or empty text. Callers can then
     * append it straight after a table name: "WHERE x=1" gives " WHERE x=1".
     */
    private String SEDU(String sql) {
        return (sql != null && sql.length() > 0) ? (" " + sql) : "";
    }

    private String add(byte b) {
        // The & 0xff mask turns a signed byte into 0 to 255, so -1 becomes 255 and then "FF"
        // instead of a negative hex string.
        String s = Integer.toHexString(b & 0xff).toUpperCase();
        // Pads a single digit: 10 gives "A", which becomes "0A", so every byte is two characters
        // wide.
        if (s.length() < 2) {
            return "0" + s;
        } else
            return s;
    }

    /**
     * Writes "<name> <type>[ NOT NULL]," for each field. It then adds the PRIMARY KEY and UNIQUE
     * clauses and the foreign key text, and returns the whole without a final comma.
     */
    private String append(Field[] fields) {
        StringBuffer sql = new StringBuffer();
        Vector primaryKeys = new Vector();
        Vector uniqueKeys = new Vector();
        String result = "";
        String primaryKeyStr = "";
        String uniqueKeyStr = "";

        for (int i = 0; i < fields.length; i++) {
            Field field = (Field) (fields[i]);
            sql.append(field.getName());
            JDBCType type = field.getJDBCType();
            // Most JDBC types map to an HSQLDB type of the same name. BLOB and CLOB become
            // LONGVARBINARY and LONGVARCHAR, and only BINARY, CHAR, VARBINARY and VARCHAR carry a
            // size.
            switch (type.dataType()) {
                case Types.BIGINT :
                    sql.append(" BIGINT");
                    break;
                case Types.BINARY :
                    sql.append(" BINARY(").append(field.getSize()).append(")");
                    break;
                case Types.BIT :
                    sql.append(" BIT");
                    break;
                case Types.BOOLEAN :
                    sql.append(" BOOLEAN");
                    break;
                case Types.CHAR :
                    sql.append(" CHAR(").append(field.getSize()).append(")");
                    break;
                case Types.DATE :
                    sql.append(" DATE");
                    break;
                case Types.TIME :
                    sql.append(" TIME");
                    break;
                case Types.TIMESTAMP :
                    sql.append(" TIMESTAMP");
                    break;
                case Types.DECIMAL :
                    sql.append(" DECIMAL");
                    break;
                case Types.DOUBLE :
                    sql.append(" DOUBLE");
                    break;
                case Types.FLOAT :
                    sql.append(" FLOAT");
                    break;
                case Types.INTEGER :
                    sql.append(" INTEGER");
                    break;
                case Types.LONGVARBINARY :
                    sql.append(" LONGVARBINARY");
                    break;
                case Types.SMALLINT :
                    sql.append(" SMALLINT");
                    break;
                case Types.TINYINT :
                    sql.append(" TINYINT");
                    break;
                case Types.VARBINARY :
                    sql.append(" VARBINARY(").append(field.getSize()).append(
                        ")");
                    break;
                case Types.VARCHAR :
                    sql.append(" VARCHAR(").append(field.getSize()).append(")");
                    break;
                case Types.LONGVARCHAR :
                    sql.append(" LONGVARCHAR");
                    break;
                case Types.REAL :
                    sql.append(" REAL");
                    break;
                case Types.NUMERIC :
                    sql.append(" NUMERIC");
                    break;
                case Types.BLOB :
                    sql.append(" LONGVARBINARY");
                    break;
                case Types.CLOB :
                    sql.append(" LONGVARCHAR");
                    break;
                case Types.NULL :
                case Types.DATALINK :
                case Types.OTHER :
                case Types.JAVA_OBJECT :
                case Types.DISTINCT :
                case Types.STRUCT :
                case Types.ARRAY :
                case Types.REF :
                    // no column type is written for these
                    break;
                default :
                    // Types not listed above fall back to the type name held by the field's
                    // JDBCType.
                    sql.append(" ").append(type.typeName());
            }
            if (field.isNotNull()) {
                sql.append(" NOT NULL");
            }
            if (field.isPrimaryKey())
                primaryKeys.add(field.getName());

            sql.append(",");

            if (field.isUnique())
                uniqueKeys.add(field.getName());
        }
        // Vector.equals compares the names and their order. When the unique columns are exactly
        // the primary key columns, for example [id] and [id], no UNIQUE clause is written besides
        // PRIMARY KEY(id).
        if (uniqueKeys.size() != 0 && uniqueKeys.equals(primaryKeys))
            uniqueKeys = new Vector();
        if (primaryKeys.size() != 0) {
            for (int i = 0; i < primaryKeys.size(); i++) {
                primaryKeyStr += (String) primaryKeys.elementAt(i) + ",";
            }
        }
        if (uniqueKeys.size() != 0) {
            for (int i = 0; i < uniqueKeys.size(); i++) {
                uniqueKeyStr += (String) uniqueKeys.elementAt(i) + ",";
            }
        }
        primaryKeyStr = primaryKeyStr.trim();
        uniqueKeyStr = uniqueKeyStr.trim();

        // Key names were joined as "a,b,", so one trailing comma is removed to give "a,b".
        if (primaryKeyStr.endsWith(","))
            primaryKeyStr =
                primaryKeyStr.substring(0, primaryKeyStr.length() - 1);
        if (uniqueKeyStr.endsWith(","))
            uniqueKeyStr = uniqueKeyStr.substring(0, uniqueKeyStr.length() - 1);
        if (primaryKeyStr.trim().length() != 0) {
            sql.append(" PRIMARY KEY(").append(primaryKeyStr).append("),");
        }
        if (uniqueKeyStr.length() != 0)
            sql.append(" UNIQUE(").append(uniqueKeyStr).append("),");
        
        // FOREIGN KEY
        sql.append(getForeignKeyString(fields));
        result = sql.toString();
        // Removes a dangling comma left after the last column or after the PRIMARY KEY or UNIQUE clause.
        if (result.endsWith(","))
            result = result.substring(0, result.length() - 1);
        return result;
    }
    
    @Override
    public Timestamp getCurrentTimestamp() throws SQLException {
	  	// Asks the database for its clock with "call CURRENT_TIMESTAMP". If that yields null, the
	  	// superclass's getCurrentTimestamp supplies the value instead.
	  	Timestamp ts = super.queryDBTimestamp("call CURRENT_TIMESTAMP" );
	  	if (ts == null) ts = super.getCurrentTimestamp();
	  	 return ts;
  	}
    
}
