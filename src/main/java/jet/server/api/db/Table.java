package jet.server.api.db;

import java.sql.SQLException;
import java.util.List;

import jet.server.db.core.ParameterMetaInfo;

/**
 * 此接口用于操作表中的数据,也用于操作表的基本结构信息.
 * <P>
 * <code>Table</code> 提供了对记录的访问，它将返回一个 <code>Recordset</code> 对象。
 * </p>
 *
 * @see Database
 * @see Recordset
 * @see Field
 */

public interface Table extends DBObject {
    /**
     * Table name without any schema prefix.
     */
    public String getNameWithoutSchema();

    /**
     * 获取父数据库
     *
     * @return 父数据库
     */
    public Database getDatabase();

    /**
     * 获取该表拥有的所有字段
     *
     * @return 所有该表拥有的字段
     */
    public Fields fields();

    /**
     * 获取一指定字段定义
     *
     * @param index
     *            字段索引
     * @return 字段定义
     */
    public Field fields(int index);

    /**
     * 获取一指定字段定义
     *
     * @param field
     *            字段名称
     * @return 字段定义
     */
    public Field fields(String field);

    /**
     * 为表获取一个或多个记录.
     *
     * @param query
     *            查询字段
     * @param condition
     *            查询条件
     * @param readOnly
     *            此查询是否是只读的
     * @return 包含有记录集合中数据的 Recordset
     */
    public Recordset query(Field[] query, String condition, boolean readOnly)
            throws SQLException;

    /**
     * Same as query(Field[], String, boolean), with parameter metadata supplied for the condition.
     */
    public Recordset query(Field[] query, String condition, ParameterMetaInfo info, boolean readOnly)
            throws SQLException;

    /**
     * 为表获取一个或多个记录.
     *
     * @param query
     *            查询字段
     * @param condition
     *            查询条件
     * @param readOnly
     *            此查询是否是只读的
     * @param startIndex
     *            查询有效数据起始索引
     * @return 包含有记录集合中数据的 Recordset
     */
    public Recordset query(Field[] query, String condition, boolean readOnly,
                           int startIndex)
            throws SQLException;

    /**
     * 为表获取一个或多个记录.
     *
     * @param query
     *            查询字段
     * @param condition
     *            查询条件
     * @param readOnly
     *            此查询是否是只读的
     * @param startIndex
     *            查询有效数据起始索引
     * @param offset
     *            特定数据偏移量
     * @return 包含有记录集合中数据的 Recordset
     */
    public Recordset query(Field[] query, String condition, boolean readOnly,
                           int startIndex, int offset)
            throws SQLException;

    /**
     * Paged query with parameter metadata; startIndex is the first row taken.
     */
    public Recordset query(Field[] query, String condition, ParameterMetaInfo info, boolean readOnly,
                           int startIndex)
            throws SQLException;

    /**
     * Paged query with parameter metadata; startIndex is the first row taken and offset is the
     * specific data offset.
     */
    public Recordset query(Field[] query, String condition, ParameterMetaInfo info, boolean readOnly,
                           int startIndex, int offset)
            throws SQLException;

    /**
     * 为表获取一个或多个记录的个数，表达式:count(expression)。
     *
     * @param expression
     *            字段,或者*
     * @param condition
     *            查询条件
     * @param readOnly
     *            此查询是否是只读的
     * @return 返回记录的数目
     */
    public int queryCountValue(String expression, String condition,
                               boolean readOnly)
            throws SQLException;

    /**
     * count(expression) with parameter metadata for the condition; expression may be a field or *.
     */
    public int queryCountValue(String expression, String condition,
                               ParameterMetaInfo info, boolean readOnly)
            throws SQLException;

    /**
     * 为表获取一个或多个记录的总和，表达式:sum(expression)。
     *
     * @param expression
     *            字段
     * @param condition
     *            查询条件
     * @param readOnly
     *            此查询是否是只读的
     * @return 总和
     */
    public Number querySumValue(String expression, String condition,
                                boolean readOnly)
            throws SQLException;

    /**
     * sum(expression) with parameter metadata for the condition.
     */
    public Number querySumValue(String expression, String condition,
                                ParameterMetaInfo info, boolean readOnly)
            throws SQLException;

    /**
     * 为表获取一个或多个记录的平均数，表达式:avg(expression)。
     *
     * @param expression
     *            字段
     * @param condition
     *            查询条件
     * @param readOnly
     *            此查询是否是只读的
     * @return 平均数
     */
    public Number queryAvgValue(String expression, String condition,
                                boolean readOnly)
            throws SQLException;

    /**
     * avg(expression) with parameter metadata for the condition.
     */
    public Number queryAvgValue(String expression, String condition,
                                ParameterMetaInfo info, boolean readOnly)
            throws SQLException;

    /**
     * 为表获取一个或多个记录的最大值，表达式:max(expression)。
     *
     * @param expression
     *            字段
     * @param condition
     *            查询条件
     * @param readOnly
     *            此查询是否是只读的
     * @return 最大值
     */
    public Number queryMaxValue(String expression, String condition,
                                boolean readOnly)
            throws SQLException;

    /**
     * max(expression) with parameter metadata for the condition.
     */
    public Number queryMaxValue(String expression, String condition,
                                ParameterMetaInfo info, boolean readOnly)
            throws SQLException;

    /**
     * 为表获取一个或多个记录的最小值，表达式:min(expression)。
     *
     * @param expression
     *            字段
     * @param condition
     *            查询条件
     * @param readOnly
     *            此查询是否是只读的
     * @return 最小值
     */
    public Number queryMinValue(String expression, String condition,
                                boolean readOnly)
            throws SQLException;

    /**
     * min(expression) with parameter metadata for the condition.
     */
    public Number queryMinValue(String expression, String condition,
                                ParameterMetaInfo info, boolean readOnly)
            throws SQLException;

    /**
     * 为表插入一条或多条记录.
     *
     * @param record
     *            一或多条记录
     * @return 返回数据库中所受之影响的行数
     */
    public int insert(List record) throws SQLException;

    /**
     * Inserts one record given as field values and returns the affected row count.
     */
    public int insert(FieldValue[] record) throws SQLException;

    /**
     * 为表插入一条或多条记录.
     *
     * @param records
     *            一或多条记录
     * @return 返回数据库中所受之影响的行数
     */
    public int insert2(List records) throws SQLException;

    /**
     * 修改记录信息
     *
     * @param record
     *            修改后的记录
     * @param condition
     *            修改条件
     * @return 返回数据库中所受之影响的行数
     */
    public int update(FieldValue[] record, String condition)
            throws SQLException;

    /**
     * Update whose condition takes its parameters from info; returns affected rows.
     */
    public int update(FieldValue[] record, String condition,
                      ParameterMetaInfo info) throws SQLException;

    /**
     * 删除符合条件的记录
     *
     * @param condition
     *            删除条件
     * @return 返回数据库中所受之影响的行数
     */
    public int delete(String condition) throws SQLException;

    /**
     * Delete whose condition takes its parameters from info; returns affected rows.
     */
    public int delete(String condition, ParameterMetaInfo info) throws SQLException;

    /**
     * 表中是否有外部大数据
     *
     * @return true: 含有；false: 不含有
     */
    public boolean hasExternalData();

    /**
     * 取得外部大数据的相对路径
     *
     * @param values
     *            被操作的字段.
     * @return 相对路径
     */
    public String getExternalDataPath(FieldValue[] values);

    /**
     * 获取当前所有唯一键集合
     *
     * @return 与当前表相关的所有唯一键集合
     */
    public Uniques uniques();

    /**
     * 获取当前唯一键.
     *
     * @param i
     *            集合中的索引
     * @return 与当前表相关的指定索引所对应的唯一键.
     */
    public Unique uniques(int i);

    /**
     * 获取指定名称的唯一键.
     *
     * @param name
     *            键名
     * @return 与当前表相关的指定名称所对应的唯一键.
     */
    public Unique uniques(String name);

    /**
     * A property of the table from the database configuration (e.g. "tablespace", "schema"), or null.
     */
    public String getProperty(String key);

}
