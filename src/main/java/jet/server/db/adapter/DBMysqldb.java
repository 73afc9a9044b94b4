/*
 * Builds SQL text for creating and dropping tables and for inserting, updating, deleting and
 * selecting rows, then runs it through the execute helpers inherited from DB. insert and the
 * update and delete overloads that take a ParameterMetaInfo write ? placeholders and collect the
 * values in order. The three-argument update instead writes literal values through valueToString,
 * which relies on formatValue and numericLiteral. Identity columns whose value is null get a
 * number from getID while the statement is built. getDdlSQL passes column, key and constraint text
 * to add, which also appends whatever getForeignKeyString returns.
 */
package jet.server.db.adapter;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Vector;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.ParameterMetaInfo;

/**
 * Final adapter that keeps no fields of its own; the idGen, getID and execute helpers it uses are
 * inherited from DB.
 */
public final class DBMysqldb extends DB implements DBAdapter
{
    /**
     * 返回DDL字符串即建表的SQL语义
     *
     * @param table Table
     * @return String
     */
    public String getDdlSQL(Table table)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE ").append(table.getName());

        // add returns one column definition per field plus the key clauses, with its own trailing
        // comma already removed, so the check below is a second guard: "id INTEGER," would become
        // "id INTEGER". charAt fails on an empty string, so the table needs at least one field.
        String addFields = add(table.fields().toArray());

        if (addFields.charAt(addFields.length() - 1) == ',')
        {
            addFields = addFields.substring(0, addFields.length() - 1);
        }

        // The table name is followed directly by "(", so if getForeignKeyString adds nothing the
        // result is "CREATE TABLE t(id INTEGER NOT NULL, PRIMARY KEY(id))".
        sb.append("(").append(addFields).append(")");

        return sb.toString();
    }

    /**
     * 删除表
     *
     * @param table Table
     * @return boolean
     * @throws SQLException
     */
    public boolean dropTable(Table table) throws SQLException
    {
        // The table's identity entry is removed before the DROP is sent, and this step is skipped
        // when idGen is null; if the removal throws, the DROP is never run.
        if (idGen != null)
            idGen.deleteIdentity(table, null);

        StringBuffer sb = new StringBuffer();
        sb.append("DROP TABLE ").append(table.getName());

        // substring(0) returns the whole buffer as a String, and the boolean comes straight from
        // the inherited execute.
        return super.execute(sb.substring(0));
    }

    /**
     * 根据给出的SQL语句及条件删除记录
     *
     * @param table Table
     * @param wherePhase String 断言串
     * @return int
     * @throws SQLException
     */
    public int delete(Table table, String wherePhase) throws SQLException
    {
        StringBuffer sSQL = new StringBuffer();
        // whereClause only adds a leading space and adds no keyword, so wherePhase must start with
        // WHERE itself; a null or empty wherePhase deletes every row.
        sSQL.append("DELETE FROM ").append(table.getName()).
                append(whereClause(wherePhase));

        return super.executeUpdate(sSQL.substring(0));
    }

    /**
     * Writes the same SQL as the two-argument form, but info supplies the values for any ?
     * placeholders written in wherePhase.
     */
    public int delete(Table table, String wherePhase, ParameterMetaInfo info) throws SQLException
    {
        StringBuffer sSQL = new StringBuffer();
        sSQL.append("DELETE FROM ").append(table.getName()).
                append(whereClause(wherePhase));

        return super.executeUpdate(sSQL.substring(0), info);
    }

    /**
     * 根据给出的表+值数组的方式插入记录
     *
     * @param table Table
     * @param values FieldValue[] 按表来确定值
     * @return int 影响记录数
     * @throws SQLException
     */
    public int insert(Table table, FieldValue[] values) throws SQLException
    {
        StringBuffer sSQL = new StringBuffer();

        // Values are added to info in the same order as the ? marks are written, one per column.
        ParameterMetaInfo info = new ParameterMetaInfo();
        StringBuffer fields = new StringBuffer();
        StringBuffer instead = new StringBuffer();

        int length = values.length;
        for (int i = 0; i < length; i++)
        {
            Object value = values[i].getValue();
            String fieldName = values[i].getName();
            int type = values[i].getJDBCType().dataType();

            fields.append(fieldName);
            instead.append("?");

            // A null identity value is replaced with a generated id before binding. If generation
            // throws, the SQLException is rethrown and nothing is inserted.
            if (values[i].isIdentity() && value == null)
            {
                int id = 0;
                try
                {
                    id = getID(table, table.fields(fieldName));
                }
                catch (SQLException ex)
                {
                    throw ex;
                }

                // The generated id is bound as its String form, so id 42 becomes "42", together
                // with the column's declared JDBC type.
                value = String.valueOf(id);
            }

            info.add(fieldName, value, type);

            // Separators go only between items, so for two values the text is "a, b" and "?, ?".
            if (i < (length - 1))
            {
                fields.append(", ");
                instead.append(", ");
            }
        }

        sSQL.append("INSERT INTO ").append(table.getName()).append(" (");
        // Gives, for example, "INSERT INTO t (a, b) VALUES (?, ?)". An empty values array gives
        // "INSERT INTO t () VALUES ()".
        sSQL.append(fields).append(") VALUES (").append(instead).append(")");

        return super.executeUpdate(sSQL.toString(), info);

    }

    /**
     * 根据给出的表+值数组的方式更新记录
     *
     * @param table Table
     * @param values FieldValue[] 按表来确定值
     * @param wherePhase String 断言串
     * @return int 更新记录数
     * @throws SQLException
     */
    public int update(Table table,
                      FieldValue[] values,
                      String wherePhase) throws SQLException
    {
        StringBuffer sb = new StringBuffer();
        // Values are written inline as literals, so the text is a finished statement, for example
        // "UPDATE t SET a=1,b='x' WHERE id=3".
        sb.append("UPDATE ").append(table.getName()).append(" SET ");

        int length = values.length;
        for (int i = 0; i < length; i++)
        {
            FieldValue tempFieldValue = values[i];
            sb.append(tempFieldValue.getName()).append("=");
            // valueToString appends the literal straight into sb, so its return value is not
            // needed here; a null identity value draws a new id at this point.
            valueToString(sb, table, tempFieldValue);
            if (i < (length - 1))
            {
                sb.append(",");
            }
        }

        // As in delete, wherePhase must carry its own WHERE keyword, and null or empty updates
        // every row.
        sb.append(" ").append(whereClause(wherePhase));
        return super.executeUpdate(sb.substring(0));
    }

    public int update(Table table,
                      FieldValue[] values,
                      String wherePhase,
                      ParameterMetaInfo info) throws SQLException
    {
        StringBuffer sSQL = new StringBuffer();
        // pInfo receives the SET values first, in column order, because the SET placeholders come
        // before any placeholders in wherePhase.
        ParameterMetaInfo pInfo = new ParameterMetaInfo();

        sSQL.append("UPDATE ").append(table.getName()).append(" SET ");

        int length = values.length;
        for (int i = 0; i < length; i++)
        {
            FieldValue tempFieldValue = values[i];
            sSQL.append(tempFieldValue.getName()).append("=?");

            pInfo.add(tempFieldValue.getName(),
                      tempFieldValue.getValue(),
                      tempFieldValue.getJDBCType().dataType());

            if (i < (length - 1))
            {
                sSQL.append(", ");
            }
        }

        sSQL.append(" ").append(whereClause(wherePhase));

        // The caller's info entries are added after the SET entries, matching where their ? marks
        // sit in the text.
        pInfo.add(info);

        return super.executeUpdate(sSQL.substring(0), pInfo);
    }

    /**
     * 根据给出的SQL语句，获得记录数组
     *
     * @param fields Field[]
     * @param table Table[]
     * @param wherePhase String 分析串
     * @param distinct boolean
     * @param start int 起始点
     * @param maxRecords int 最大记录数
     * @return Recordset
     * @throws SQLException
     */
    public Recordset select(Field[] fields,
                                    Table[] table,
                                    String wherePhase,
                                    boolean distinct,
                                    int start, int maxRecords) throws SQLException
    {
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT ").append(distinct ? "DISTINCT " : "");

        int length = fields.length;
        for (int i = 0; i < length; i++)
        {
            Field fieldTemp = fields[i];
            // getCalculating picks the column expression: 0 for the plain column, 1 for COUNT, 2
            // for SUM, 3 for AVG, 4 for MAX and 5 for MIN.
            switch (fieldTemp.getCalculating())
            {
                case 0:
                    sb.append(fieldTemp.getFullyQualifiedName());
                    break;
                case 1:
                    sb.append("COUNT(").append(fieldTemp.getFullyQualifiedName()).append(")");
                    break;
                case 2:
                    sb.append("SUM(").append(fieldTemp.getFullyQualifiedName()).append(")");
                    break;
                case 3:
                    sb.append("AVG(").append(fieldTemp.getFullyQualifiedName()).append(")");
                    break;
                case 4:
                    sb.append("MAX(").append(fieldTemp.getFullyQualifiedName()).append(")");
                    break;
                case 5:
                    sb.append("MIN(").append(fieldTemp.getFullyQualifiedName()).append(")");
                    break;
                // Any other code writes no expression, leaving at most an alias for that slot.
                default:
                    break;
            }

            // An alias is written only when the display name differs from the name; name amt with
            // display name total and code 2 gives "SUM(...) AS total".
            if (!fieldTemp.getDispName().equals(fieldTemp.getName()))
            {
                sb.append(" AS ").append(fieldTemp.getDispName());
            }

            if (i < (length - 1)) //若不为最后一个，则加逗号分隔
            {
                sb.append(",");
            }
        }

        sb.append(" FROM ");
        length = table.length;
        for (int j = 0; j < length; j++)
        {
            // Tables are listed comma-separated with no join syntax, so any join condition has to
            // be written in wherePhase.
            sb.append(table[j].getName());
            if (j < (length - 1))
            {
                sb.append(",");
            }
        }

        sb.append(whereClause(wherePhase));

        // start and maxRecords are passed to executeQuery unchanged, together with fields, which
        // describe the result columns.
        return super.executeQuery(fields, sb.substring(0), start, maxRecords);
    }

    /**
     * Builds the same text as the select above; info carries the values for ? placeholders in
     * wherePhase.
     */
    public Recordset select(Field[] fields,
                            Table[] table,
                            String wherePhase,
                            ParameterMetaInfo info,
                            boolean distinct,
                            int start, int maxRecords) throws SQLException
    {
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT ").append(distinct ? "DISTINCT " : "");

        int length = fields.length;
        for (int i = 0; i < length; i++)
        {
            Field fieldTemp = fields[i];
            switch (fieldTemp.getCalculating())
            {
                case 0:
                    sb.append(fieldTemp.getFullyQualifiedName());
                    break;
                case 1:
                    sb.append("COUNT(").append(fieldTemp.getFullyQualifiedName()).append(")");
                    break;
                case 2:
                    sb.append("SUM(").append(fieldTemp.getFullyQualifiedName()).append(")");
                    break;
                case 3:
                    sb.append("AVG(").append(fieldTemp.getFullyQualifiedName()).append(")");
                    break;
                case 4:
                    sb.append("MAX(").append(fieldTemp.getFullyQualifiedName()).append(")");
                    break;
                case 5:
                    sb.append("MIN(").append(fieldTemp.getFullyQualifiedName()).append(")");
                    break;
                default:
                    break;
            }

            if (!fieldTemp.getDispName().equals(fieldTemp.getName()))
            {
                sb.append(" AS ").append(fieldTemp.getDispName());
            }

            if (i < (length - 1)) //若不为最后一个，则加逗号分隔
            {
                sb.append(",");
            }
        }

        sb.append(" FROM ");
        length = table.length;
        for (int j = 0; j < length; j++)
        {
            sb.append(table[j].getName());
            if (j < (length - 1))
            {
                sb.append(",");
            }
        }

        sb.append(whereClause(wherePhase));

        return super.executeQuery(fields,
                                  sb.substring(0),
                                  info,
                                  start,
                                  maxRecords);
    }

    /**
     * 返回给定值，通过格式化处理，防止非法字符的影响
     *
     * @param value String
     * @return String
     */
    @Override
    public String formatValue(String value)
    {
        // null becomes the unquoted keyword NULL. A blank or whitespace-only string becomes '', so
        // "   " is stored as an empty string.
        if (value == null)
            return "NULL";
        if (value.trim().length() == 0)
            return "''";

        StringBuffer result = new StringBuffer();

        result.delete(0, result.length());
        result.append("'");

        // 单引号双写，反斜杠转义
        for (int pos = 0; pos < value.length(); pos++)
        {
            // Each character is copied except quote and backslash, so it's C:\x is written as
            // 'it''s C:\\x'.
            char c = value.charAt(pos);
            if (c == '\'')
                result.append("''");
            else if (c == '\\')
                result.append("\\\\");
            else
                result.append(c);
        }

        result.append("'");

        return result.substring(0);
    }

    /**
     * 把值转换成字符串
     *
     * @param result StringBuffer
     * @param table Table
     * @param value FieldValue
     * @return String
     */
    @Override
    protected String valueToString(StringBuffer result,
                                           Table table,
                                           FieldValue value)
    {
        // start marks where this value's text begins, so the return value is only the newly
        // appended part while result keeps the whole statement.
        int start = result.length();

        JDBCType type = value.getJDBCType();
        Object tempObject = value.getValue();

        boolean identity = value.isIdentity();
        if (identity)
        {
            // A null identity value gets a generated id inline. If getID fails, an unchecked
            // exception is thrown.
            if (tempObject == null)
            {
                int id = 0;
                try
                {
                    id = getID(table, table.fields(value.getName()));
                }
                catch (SQLException e)
                {
                    throw new RuntimeException(e);
                }

                result.append(id);
            }
            else
            {
                // A supplied identity value is written unquoted as a number. A non-numeric string
                // makes numericLiteral throw NumberFormatException.
                result.append(numericLiteral(tempObject));

            }
        }
        else
        {
            switch (type.dataType())
            {
                case java.sql.Types.BOOLEAN:
                    // BOOLEAN and BIT expect a Boolean. A null value throws NullPointerException
                    // on unboxing, and any other type throws ClassCastException.
                    result.append(formatValue(((Boolean)tempObject).booleanValue()));
                    break;
                case java.sql.Types.BIT:
                    result.append(formatValue(((Boolean)tempObject).booleanValue()));
                    break;
                case java.sql.Types.TINYINT:
                case java.sql.Types.SMALLINT:
                case java.sql.Types.INTEGER:
                case java.sql.Types.BIGINT:
                case java.sql.Types.FLOAT:
                case java.sql.Types.REAL:
                case java.sql.Types.DOUBLE:
                case java.sql.Types.NUMERIC:
                case java.sql.Types.DECIMAL:
                    // A null numeric value is written as 0, not NULL.
                    result.append(tempObject == null ? "0" : numericLiteral(tempObject));
                    break;
                case java.sql.Types.CHAR:
                case java.sql.Types.VARCHAR:
                case java.sql.Types.LONGVARCHAR:
                    // Goes through formatValue(String) above, so null gives NULL and text is
                    // quoted and escaped.
                    result.append(formatValue((String)tempObject));
                    break;
                case java.sql.Types.DATE:
                    result.append(formatValue((Date)tempObject));
                    break;
                case java.sql.Types.TIME:
                    result.append(formatValue((Time)tempObject));
                    break;
                case java.sql.Types.TIMESTAMP:
                    result.append(formatValue((Timestamp)tempObject));
                    break;
                default:
                    // Other types go through String.valueOf, so a null value becomes the quoted
                    // text 'null', not NULL.
                    result.append(formatValue(String.valueOf(tempObject)));
            }
        }

        return result.substring(start);
    }

    /**
     * Number values use their own toString; anything else is trimmed and parsed by BigDecimal, so
     * " 12.50 " gives 12.50 and "1E+3" stays 1E+3.
     */
    private String numericLiteral(Object value)
    {
        if (value instanceof Number)
            return value.toString();
        return new java.math.BigDecimal(value.toString().trim()).toString();
    }

    private String whereClause(String where)
    {
        // Returns "" for null or empty input, or the input with one leading space, so " WHERE x=1"
        // follows the preceding text.
        return (where == null || where.length() <= 0) ? ""
                : (" " + where);
    }

    /**
     * Builds the body of CREATE TABLE: a "name TYPE [NOT NULL]," entry for each field, then the
     * PRIMARY KEY, UNIQUE and foreign key text, and returns it without the final comma.
     */
    private String add(Field[] fields)
    {
        StringBuffer result = new StringBuffer();

        Vector primaryKeys = new Vector();
        Vector uniques = new Vector();
        String primaryKey = "";
        String unique = "";

        int length = fields.length;
        for (int i = 0; i < length; i++)
        {
            Field field = fields[i];
            result.append(field.getName());

            JDBCType type = field.getJDBCType();
            // The mapping is not one-to-one: BOOLEAN is written as BIT, BIT as TINYINT, and CHAR
            // as VARCHAR(size).
            switch (type.dataType())
            {
                case java.sql.Types.BOOLEAN:
                    result.append(" BIT");
                    break;
                case java.sql.Types.BIT:
                    result.append(" TINYINT");
                    break;
                case java.sql.Types.TINYINT:
                    result.append(" TINYINT");
                    break;
                case java.sql.Types.SMALLINT:
                    result.append(" SMALLINT");
                    break;
                case java.sql.Types.INTEGER:
                    result.append(" INTEGER");
                    break;
                case java.sql.Types.BIGINT:
                    result.append(" BIGINT");
                    break;
                case java.sql.Types.FLOAT:
                    result.append(" FLOAT");
                    break;
                case java.sql.Types.REAL:
                    result.append(" REAL");
                    break;
                case java.sql.Types.DOUBLE:
                    result.append(" DOUBLE");
                    break;
                case java.sql.Types.NUMERIC:
                    result.append(" NUMERIC");
                    break;
                case java.sql.Types.DECIMAL:
                    result.append(" DECIMAL");
                    break;
                case java.sql.Types.CHAR:
                    result.append(" VARCHAR").append("(").
                            append(field.getSize()).append(")");
                    break;
                case java.sql.Types.VARCHAR:
                case java.sql.Types.LONGVARCHAR:
                    result.append(" VARCHAR").append("(").
                            append(field.getSize()).append(")");
                    break;
                case java.sql.Types.CLOB:
                    result.append(" TEXT");
                    break;
                case java.sql.Types.NULL:
                case java.sql.Types.DATALINK:
                case java.sql.Types.OTHER:
                case java.sql.Types.JAVA_OBJECT:
                case java.sql.Types.DISTINCT:
                case java.sql.Types.STRUCT:
                case java.sql.Types.ARRAY:
                case java.sql.Types.REF:
                    // For these types no type name is written, only the column name and any NOT
                    // NULL.
                    break;
                case java.sql.Types.BINARY:
                case java.sql.Types.VARBINARY:
                case java.sql.Types.LONGVARBINARY:
                    result.append(" VARBINARY").append("(").
                            append(field.getSize()).append(")");
                    break;
                case java.sql.Types.BLOB:
                    result.append(" BLOB");
                    break;
                case java.sql.Types.DATE:
                    result.append(" DATE");
                    break;
                case java.sql.Types.TIME:
                    result.append(" TIME");
                    break;
                case java.sql.Types.TIMESTAMP:
                    result.append(" TIMESTAMP");
                    break;
                default:
                    // Types not listed above use the name JDBCType reports.
                    result.append(" ").append(type.typeName());
            }

            if (field.isNotNull())
            {
                result.append(" NOT NULL");
            }

            if (field.isPrimaryKey())
            {
                primaryKeys.add(field.getName());
            }

            // Every column gets a trailing comma, including the last, so the key clauses can
            // follow; the final comma is removed at the end.
            result.append(",");

            if (field.isUnique())
            {
                uniques.add(field.getName());
            }

        }

        if (uniques.size() != 0)
        {
            // Vector.equals compares elements in order, so uniques [id] with keys [id] give only
            // PRIMARY KEY(id). Uniques [b,a] with keys [a,b] still give both clauses.
            if (uniques.equals(primaryKeys))
            {
                uniques = new Vector();
            }
        }

        if (primaryKeys.size() != 0)
        {
            for (int i = 0; i < primaryKeys.size(); i++)
            {
                // Names are joined with commas: [a,b] builds "a,b,", and the trailing comma is cut
                // below to give "a,b".
                primaryKey += (String)primaryKeys.elementAt(i) + ",";
            }
        }

        if (uniques.size() != 0)
        {
            for (int i = 0; i < uniques.size(); i++)
            {
                unique += (String)uniques.elementAt(i) + ",";
            }
        }

        primaryKey = primaryKey.trim();
        unique = unique.trim();

        if (primaryKey.endsWith(","))
        {
            primaryKey = primaryKey.substring(0, primaryKey.length() - 1);
        }

        if (unique.endsWith(","))
        {
            unique = unique.substring(0, unique.length() - 1);
        }

        if (primaryKey.trim().length() != 0)
        {
            // The PRIMARY KEY clause ends with a comma so a following UNIQUE clause can be added.
            result.append(" PRIMARY KEY(").append(primaryKey).append("),");
        }

        if (unique.length() != 0)
        {
            result.append(" UNIQUE(").append(unique).append("),");
        }
        // Foreign key text comes after the key clauses, and any trailing comma it leaves is
        // removed by the check below.
        result.append(getForeignKeyString(fields));

        String reString = result.toString();

        if (reString.endsWith(","))
        {
            reString = reString.substring(0, reString.length() - 1);
        }

        return reString;

    }

    /**
     * 得到当前时间
     *
     * @return Timestamp
     * @throws SQLException
     */
    public Timestamp getCurrentTimestamp() throws SQLException
    {
        // Asks the database server for its clock; if queryDBTimestamp returns null, it falls back
        // to the inherited getCurrentTimestamp.
        Timestamp timeStamp = super.queryDBTimestamp(
                "select CURRENT_TIMESTAMP");

        if (timeStamp == null)
        {
            timeStamp = super.getCurrentTimestamp();
        }
        return timeStamp;
    }

}
