/*
 * Builds SQL text for a bridge connection that uses no placeholder binding: isBindVariables
 * reports false, every statement carries literal values from valueToString, and the overloads that
 * take a ParameterMetaInfo ignore it and call the literal forms. getDdlSQL writes each column with
 * its JDBC type name and inline constraints, registers identity columns with idGen, and gathers
 * single-column unique flags into a table-level unique named UNQ_UNFORMED. It then writes one
 * CONSTRAINT ... UNIQUE clause for each unique the table holds. Identity columns with no value get
 * a number from getID while the statement is built.
 */
package jet.server.db.adapter;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.api.db.Unique;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.db.core.UniqueImpl;
import jet.server.log.ServiceLogger;

public final class DBOdbc extends DB implements DBAdapter
{
    /**
     * 返回DDL字符串即建表的SQL语义
     * @param table Table
     * @return String
     */
    public String getDdlSQL(Table table)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE ").append(table.getName()).append("(");

        Field[] fields = table.fields().toArray();
        int length = fields.length;

        for (int i = 0; i < length; i++)
        {
            Field field = fields[i];

            sb.append(field.getName());

            JDBCType type = field.getJDBCType();
            // The column type is the name JDBCType reports, and a size is added only for
            // variable-size types.
            sb.append(" ").append(type.typeName());

            if (type.isVariationalSize())
            {
                if (type.dataType() == java.sql.Types.VARCHAR)
                {
                    int fieldlength = field.getSize();
                    // VARCHAR sizes are capped at 255, so size 300 gives VARCHAR(255); other
                    // variable-size types keep getSize unchanged.
                    fieldlength = fieldlength > 255 ? 255 : fieldlength;

                    sb.append("(").append(fieldlength).append(")");
                }
                else
                {
                    sb.append("(").append(field.getSize()).append(")");
                }
            }

            if (field.isNotNull())
            {
                sb.append(" NOT NULL");
            }

            if (field.isPrimaryKey())
            {
                sb.append(" PRIMARY KEY");
            }

            // Building the DDL also registers the identity with idGen. A failure is only logged,
            // so the CREATE TABLE text is still returned.
            if (field.isIdentity())
            {
                try
                {
                    idGen.createIdentity(table, field);
                }
                catch (SQLException e)
                {
                    ServiceLogger.logError(e);
                }
            }

            if (i < (length - 1))
            {
                sb.append(",");
            }

            // Unique fields are collected into one table-level unique named UNQ_UNFORMED, created
            // on first use and added to the table. The cast requires the table to be a TableImpl.
            if (field.isUnique())
            {
                Unique tempUnique = table.uniques("UNQ_UNFORMED");
                if (tempUnique == null)
                {
                    tempUnique = new UniqueImpl(table, "UNQ_UNFORMED");
                    ( (TableImpl)table).append(tempUnique);
                }

                tempUnique.append(field);
            }

        }

        // Covers every unique on the table, including the one filled just above. For unique fields
        // a and b the text ends with ", CONSTRAINT UNQ_UNFORMED UNIQUE(a,b))".
        Unique[] uniques = table.uniques().toArray();
        int ulength = uniques.length;

        for (int i = 0; i < ulength; i++)
        {
            int field_temp_len = uniques[i].fields().size();

            for (int j = 0; j < field_temp_len; j++)
            {
                if (j == 0)
                {
                    sb.append(",");
                    sb.append(" CONSTRAINT ").append(uniques[i].getName()); //顺带添加上索引名称
                    sb.append(" UNIQUE(");
                }

                sb.append(uniques[i].fields(j).getName());

                if (j < (field_temp_len - 1))
                {
                    sb.append(",");
                }
            }

            sb.append(")");
        }

        sb.append(")");

        return sb.toString();
    }

    /**
     * ODBCBridge不能够使用占位符绑定变量的解析方式
     * @return boolean
     */
    public boolean isBindVariables()
    {
        // Reports that statements from this adapter carry literal values instead of ?
        // placeholders.
        return false;
    }

    /**
     * 删除表
     * @param table Table
     * @return boolean
     * @throws SQLException
     */
    public boolean dropTable(Table table) throws SQLException
    {
        // The identity entry is removed before the DROP; if that throws, the table is not dropped.
        idGen.deleteIdentity(table, null);

        StringBuffer sb = new StringBuffer();
        sb.append("DROP TABLE ").append(table.getName());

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
        sSQL.append("DELETE FROM ").append(table.getName()).
                append(whereClause(wherePhase));

        return super.executeUpdate(sSQL.substring(0));
    }

    /**
     * info is ignored, so wherePhase must hold literal values rather than ? placeholders.
     */
    public int delete(Table table,
                      String wherePhase,
                      ParameterMetaInfo info) throws SQLException
    {
        // ODBCBridge内部不能使用占位符绑定的方式
        // 使用普通的实现方式
        return delete(table, wherePhase);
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
        // Column names and literal values are written in the same order, for example "INSERT INTO
        // t (a,b) VALUES (1,'x')".
        StringBuffer sSQL = new StringBuffer();

        sSQL.append("INSERT INTO ").append(table.getName()).append(" (");

        int length = values.length;
        for (int i = 0; i < length; i++)
        {
            sSQL.append(values[i].getName());
            if (i < (length - 1))
            {
                sSQL.append(",");
            }
        }

        sSQL.append(") VALUES (");
        for (int i = 0; i < length; i++)
        {
            FieldValue tempFieldValue = values[i];
            valueToString(sSQL, table, tempFieldValue);
            if (i < (length - 1))
            {
                sSQL.append(",");
            }
        }
        sSQL.append(")");

        return super.executeUpdate(sSQL.substring(0));
    }

    /**
     * 根据给出的表+值数组的方式更新记录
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
        // The SET list is written without parentheses, for example "UPDATE t SET a=1,b='x' WHERE
        // ...".
        sb.append("UPDATE ").append(table.getName()).append(" SET ");

        int length = values.length;
        for (int i = 0; i < length; i++)
        {
            FieldValue tempFieldValue = values[i];
            sb.append(tempFieldValue.getName()).append("=");
            valueToString(sb, table, tempFieldValue);
            if (i < (length - 1))
            {
                sb.append(",");
            }
        }

        // Here whereClause supplies the only space before wherePhase, which must begin with WHERE;
        // null or empty updates every row.
        sb.append(whereClause(wherePhase));

        return super.executeUpdate(sb.substring(0));
    }

    public int update(Table table,
                      FieldValue[] values,
                      String wherePhase,
                      ParameterMetaInfo info) throws SQLException
    {
        // info is dropped, so any ? placeholders in wherePhase are not filled.
        return update(table, values, wherePhase);
    }

    /**
     * 根据给出的SQL语句，获得记录数组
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
                                    int start,
                                    int maxRecords) throws
            SQLException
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

        return super.executeQuery(fields, sb.substring(0), start, maxRecords);
    }

    public Recordset select(Field[] fields,
                            Table[] table,
                            String wherePhase,
                            ParameterMetaInfo info,
                            boolean distinct,
                            int start,
                            int maxRecords) throws
            SQLException
    {
        // Delegates to the literal select and ignores info, so wherePhase must already hold its
        // values.
        return select(fields, table, wherePhase, distinct, start, maxRecords);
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
        // start marks where this value's text begins, so only the appended literal is returned
        // while result keeps the whole statement.
        int start = result.length();

        JDBCType type = value.getJDBCType();
        Object tempObject = value.getValue();
        boolean identity = value.isIdentity();
        if (identity)
        {
            if (tempObject == null)
            {
                int id = 0;
                try
                {
                    id = getID(table, table.fields(value.getName()));
                }
                catch (SQLException e)
                {
                    // getID failures are wrapped in IllegalStateException, so insert and update
                    // surface them as unchecked exceptions.
                    throw new IllegalStateException(e);
                }
                result.append(id);
            }
            else
            {
                // A supplied identity value is written unquoted; a non-numeric string makes
                // numericLiteral throw NumberFormatException.
                result.append(numericLiteral(tempObject));
            }
        }
        else
        {
            switch (type.dataType())
            {
                case java.sql.Types.BOOLEAN:
                    result.append(formatValue( ( (Boolean)tempObject).booleanValue()));
                    break;
                case java.sql.Types.BIT:
                    result.append(formatValue( ( (Boolean)tempObject).booleanValue()));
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
                    String tempStr = (String)tempObject;

                    // 超过255个字符时截断
                    if ( (tempStr != null) && (tempStr.length() > 255))
                    {

                        // Keeps the first 254 characters, so a 300-character string is cut to 254
                        // before quoting and escaping.
                        result.append(formatValue(tempStr.substring(0, 254)));
                    }
                    else
                    {
                        result.append(formatValue(tempStr));
                    }
                    break;
                case java.sql.Types.DATE:
                    result.append(formatValue( (Date)tempObject));
                    break;
                case java.sql.Types.TIME:
                    result.append(formatValue( (Time)tempObject));
                    break;
                case java.sql.Types.TIMESTAMP:
                    result.append(formatValue( (Timestamp)tempObject));
                    break;
                default:
                    // Other types use String.valueOf, so a null value reaches formatValue as the
                    // text "null".
                    result.append(formatValue(String.valueOf(tempObject)));
            }
        }

        return result.substring(start);
    }

    private String numericLiteral(Object value)
    {
        // Number values use their own toString; anything else is trimmed and parsed by BigDecimal,
        // so " 7 " gives 7.
        if (value instanceof Number)
            return value.toString();
        return new java.math.BigDecimal(value.toString().trim()).toString();
    }

    private String whereClause(String where)
    {
        // Returns "" for null or empty input, or the input with one leading space.
        return (where == null || where.length() <= 0) ? ""
                : (" " + where);
    }
}
