/*
 * Turns table definitions and field-value records into SQL and runs it over JDBC, using
 * connections taken from `connector`. Query results come back as recordsets. The update, insert
 * and execute paths commit when auto-commit is off and close their connection before returning.
 * Queries either hand the open connection to a linked recordset, which closes it later, or copy
 * every row into a cached recordset and close at once. Bound-variable calls carry values in a
 * ParameterMetaInfo, which setStatementParameters maps to typed JDBC setters by type code.
 * Subclasses supply valueToString for literal SQL, and setConnector must be called before any
 * method that touches the database.
 */
package jet.server.db.adapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.Connector;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.IDGenerator;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.log.ServiceLogger;

public abstract class DB implements DBAdapter {

	/**
	 * Source of every connection used here; it is null until setConnector runs, and each database
	 * method dereferences it.
	 */
	protected Connector connector;
	/**
	 * Stays null until setIDGenerator is called; while it is null, getID and setID throw
	 * SQLException instead of generating anything.
	 */
	protected IDGenerator idGen = null;

	public DB() {
	}

	/**
	 * Booleans become the numeric literals 1 and 0, so a boolean lands in the SQL text as a number
	 * rather than a keyword.
	 */
	public String formatValue(boolean value) {
		return value ? "1" : "0";
	}

	/**
	 * Takes the user name reported by the connection metadata as the schema. If that call fails
	 * (the error is logged) or reports null, the given default is returned instead.
	 */
	public String getDefaultSchema(String defaultSchema, Connection con) {
		String schema = null;
		try {
			schema = con.getMetaData().getUserName();
		} catch (SQLException ex) {
			ServiceLogger.logError(ex, 2);
		}
		return schema != null ? schema : defaultSchema;
	}

	/**
	 * 指示当前数据驱动是否支持绑定变量SQL语句.
	 */
	public boolean isBindVariables() {
		// Returning true tells callers the bound-variable paths (insert2 and the ParameterMetaInfo
		// overloads) can be used; a subclass can override it.
		return true;
	}

	/**
	 * 将字符串转换为SQL字符串常量.
	 *
	 * @param value 需要转换的字符串
	 * @return SQL字符串常量
	 */
	public String formatValue(String value) {
		// Null becomes the unquoted keyword NULL. Text that is empty or only spaces becomes ''
		// because the emptiness test uses the trimmed copy. Other text keeps its surrounding
		// spaces, because the loop below works on the original value.
		if (value == null)
			return "NULL";
		String tvalue = value.trim();
		if (tvalue.length() == 0)
			return "''";
		StringBuffer strBuf = new StringBuffer();
		int pos0 = 0, pos1 = -1;
		strBuf.delete(0, strBuf.length());
		strBuf.append("'");
		// Each pass finds the next quote from pos0, copies the text before it, writes the quote
		// twice and resumes after it. For example, it's gives pos1=2, appends it and two quotes,
		// sets pos0=3, then finds no more quotes and appends s plus the closing quote, giving
		// 'it''s'.
		for (;;) {
			pos1 = value.indexOf("'", pos0);
			if (pos1 == -1)
				break;
			pos1 = pos1 == 0 ? 0 : pos1;
			strBuf.append(value.substring(pos0, pos1)).append("''");
			pos0 = pos1 + 1;
		}
		strBuf.append(value.substring(pos0)).append("'");
		return strBuf.substring(0);
	}

	/**
	 * 将DATE型日期转换为字符串.
	 *
	 * @param dt 需要转换的日期
	 * @return DATE型日期字符串
	 */
	public String formatValue(Date dt) {
		// Wraps the quoted text of the date in the JDBC escape {d '...'}. The driver translates it
		// because the statements built here enable escape processing.
		return "{d " + formatValue(dt.toString()) + "}";
	}

	/**
	 * 将TIME型日期转换为字符串.
	 *
	 * @param dt 需要转换的日期
	 * @return TIME型日期字符串
	 */
	public String formatValue(Time dt) {
		// Same escape scheme as the date form, using the JDBC {t '...'} time escape.
		return "{t " + formatValue(dt.toString()) + "}";
	}

	/**
	 * 将TIMESTAMP型日期转换为字符串.
	 *
	 * @param dt 需要转换的日期
	 * @return TIMESTAMP型日期字符串
	 */
	public String formatValue(java.sql.Timestamp dt) {
		// Same escape scheme, using the {ts '...'} timestamp escape around Timestamp.toString().
		return "{ts " + formatValue(dt.toString()) + "}";
	}

	/**
	 * 设置数据适配器的连接器
	 *
	 * @param connector 需要设置的连接器
	 */
	public final void setConnector(Connector connector) {
		this.connector = connector;
	}

	/**
	 * 设置自增ID生成器
	 *
	 */
	public final void setIDGenerator(IDGenerator idGen) {
		this.idGen = idGen;
	}

	/**
	 * 新增数据库记录.
	 *
	 * @param table 表定义
	 * @param records 记录数据
	 * @return 返回插入成功的记录数
	 * @throws SQLException
	 */
	public int insert(Table table, List records) throws SQLException {
		// Builds one literal INSERT per record and runs them all on a single shared statement. A
		// record that fails is logged with its SQL and skipped, so the returned count covers only
		// the rows that succeeded, and the single commit after the loop keeps those rows.
		Connection con = connector.getConnection();
		Statement stmt = con.createStatement();
		stmt.setEscapeProcessing(true);
		StringBuffer buffer = new StringBuffer();
		int updateCount = 0;
		String sql;
		// Each element of records is cast to FieldValue[], one entry per column slot.
		for (Iterator i = records.iterator(); i.hasNext(); ) {
			FieldValue[] record = (FieldValue[]) i.next();
			// 生成INSERT语句
			buffer.delete(0, buffer.length());
			buffer.append("INSERT INTO ").append(table.getName()).append(
					" (");
			// A null slot means the column is left out of the INSERT. A comma precedes every
			// column written after the first. For example, [a, b, null] yields "a,b".
			final int COUNT = record.length;
			int start = buffer.length();
			for (int j = 0; j < COUNT; j++) {
				if (record[j] == null)
					continue;
				if (buffer.length() > start)
					buffer.append(",");
				buffer.append(record[j].getName());
			}
			buffer.append(") VALUES (");
			// Resetting start makes the comma test count only the VALUES part, not the column list
			// written before it.
			start = buffer.length();
			for (int j = 0; j < COUNT; j++) {
				if (record[j] == null)
					continue;
				if (buffer.length() > start)
					buffer.append(",");
				// The subclass appends the formatted literal to buffer. The column and value loops
				// skip the same null slots, so names and values stay aligned.
				valueToString(buffer, table, record[j]);
			}
			buffer.append(")");
			sql = buffer.toString();
			// 执行INSERT语句
			try {
				updateCount += stmt.executeUpdate(sql);
			} catch (Throwable ex) {
				// After a failed row, the warnings are cleared and the loop moves on to the next
				// record instead of aborting the batch.
				stmt.clearWarnings();
				con.clearWarnings();
				ServiceLogger.logError(ex);
				ServiceLogger.logError(sql);
			}
		}
		stmt.close();
		// 如果数据库连接支持事务，确认事务。
		if (!con.getAutoCommit())
			con.commit();
		con.close();
		return updateCount;
	}

	/**
	 * 新增数据库记录, 使用绑定变量.
	 *
	 * @param table 表定义
	 * @param records 记录数据
	 * @return 返回插入成功的记录数
	 * @throws SQLException
	 */
	public int insert2(Table table, List records) throws SQLException {
		// Binds values instead of formatting literals. Each non-null slot adds its column name, a
		// ? placeholder, and a parameter entry to ParameterMetaInfo in the same order, so
		// parameter i matches the i-th placeholder. For example, the record [a=1, null, c='x']
		// gives INSERT INTO t (a, c) VALUES (?, ?) with two parameters.
		Connection con = connector.getConnection();
		StringBuffer tmp = new StringBuffer();
		StringBuffer tmpCols = new StringBuffer();
		StringBuffer tmpValues = new StringBuffer();
		int updateCount = 0;
		for (Iterator i = records.iterator(); i.hasNext(); ) {
			// A fresh ParameterMetaInfo per record keeps the parameters of one row from carrying
			// into the next.
			ParameterMetaInfo parMetaInfo = new ParameterMetaInfo();
			FieldValue[] record = (FieldValue[]) i.next();
			final int COUNT = record.length;
			tmpCols.delete(0, tmpCols.length());
			tmpValues.delete(0, tmpValues.length());
			for (int j = 0; j < COUNT; j++) {
				if (record[j] == null)
					continue;
				Object value = record[j].getValue();
				String fldName = record[j].getName();
				int dataType = record[j].getJDBCType().dataType();
				if (tmpCols.length() > 0) {
					tmpCols.append(", ");
					tmpValues.append(", ");
				}
				tmpCols.append(fldName);
				tmpValues.append("?");
				parMetaInfo.add(fldName, value, dataType);
			}
			// 生成INSERT语句
			tmp.delete(0, tmp.length());
			tmp.append("INSERT INTO ").append(table.getName()).append(" (");
			tmp.append(tmpCols);
			tmp.append(") VALUES (");
			tmp.append(tmpValues);
			tmp.append(")");
			String sql = tmp.toString();
			// 执行INSERT语句
			try {
				// executeUpdate takes its own connection from the connector and commits and closes
				// it for each record. The connection held in con is only used for clearing
				// warnings and the final commit and close below.
				updateCount += executeUpdate(sql, parMetaInfo);
			} catch (Throwable ex) {
				con.clearWarnings();
				ServiceLogger.logError(ex);
				ServiceLogger.logError(sql);
			}
		}
		// 如果数据库连接支持事务，确认事务。
		if (!con.getAutoCommit())
			con.commit();
		con.close();
		return updateCount;
	}

	/**
	 * 将值转换为字符串类型.
	 *
	 * @param buf 字符串数据,存放转换结果
	 * @param table 供字段类型转换使用
	 * @param value 原始字段值
	 */
	protected abstract String valueToString(StringBuffer buf, Table table,
			FieldValue value);

	/**
	 * 生成查询语句结构类. 从数据库中读取数据集的结构。
	 *
	 * @param fields 字段定义
	 * @param tables 数据据表定义
	 * @param sql 查询语句
	 * @param scrollable 结果是否可以滚动
	 * @return 查询结果
	 * @throws SQLException
	 */
	public final Recordset select(Field[] fields, Table[] tables,
			final String sql, final boolean scrollable)
			throws SQLException {
		// Delegates to the six-argument select, passing recordset type 1 (handled by executeQuery
		// as a linked recordset) and a scroll-insensitive cursor.
		return select(fields, tables, sql, scrollable,
				1,
				ResultSet.TYPE_SCROLL_INSENSITIVE);
	}

	/**
	 * 从数据库中读取数据集的结构。
	 *
	 * @param fields 字段定义
	 * @param tables 数据据表定义
	 * @param sql 查询语句
	 * @param scrollable 结果是否可以滚动
	 * @return 查询结果
	 * @throws SQLException
	 */
	public final Recordset select(Field[] fields, Table[] tables,
			final String sql, final ParameterMetaInfo parMetaInfo,
			final boolean scrollable)
			throws SQLException {
		// Delegates with recordset type 1, the linked kind in executeQuery.
		return select(fields, tables, sql, parMetaInfo, scrollable,
				1);
	}

	public final Recordset select(Field[] fields, Table[] tables,
			final String sql, final ParameterMetaInfo parMetaInfo,
			final boolean scrollable, final int type)
			throws SQLException {
		// Fills in ResultSet.TYPE_SCROLL_INSENSITIVE as the cursor kind. LinkedRecordset.first
		// relies on a scrollable cursor because it calls beforeFirst.
		return select(fields, tables, sql, parMetaInfo, scrollable, type,
				ResultSet.TYPE_SCROLL_INSENSITIVE);
	}

	/**
	 * 执行SQL语句, 返回记录集对象
	 *
	 * @param fields 字段定义
	 * @param type 记录集类型(见 {@link jet.server.api.db.Recordset } )
	 * @param sql 查询语句
	 * @param concurrency 结果集滚动类型
	 * @return 查询结果
	 * @throws SQLException
	 * @see jet.server.api.db.Recordset
	 */
	public final Recordset executeQuery(Field[] fields, String sql,
			final int type, final int concurrency)
			throws SQLException {
		// With type 1, the connection, statement and result set stay open and become owned by a
		// LinkedRecordset, which frees them in close. With type 2, every row is copied into a
		// CachedRecordset, and then the result set and statement are closed, the transaction is
		// committed and the connection is closed, so the caller holds no database resources. Any
		// other type throws. Any failure is logged with the SQL and rethrown as an SQLException
		// that carries only the message.
		Recordset r = null;
		Connection con = null;
		Statement stmt = null;
		long t = System.currentTimeMillis();
		boolean abort = false;
		try {
			try {
				con = connector.getConnection();
				// The value passed as concurrency is used as the result-set type, for example
				// ResultSet.TYPE_SCROLL_INSENSITIVE from the select overloads, with concurrency
				// fixed at read-only.
				stmt = con.createStatement(concurrency,
						ResultSet.CONCUR_READ_ONLY);
				stmt.setEscapeProcessing(true);
				ResultSet rs = stmt.executeQuery(sql);
				switch (type) {
					case 1: // 连接型记录集
						r = new LinkedRecordset(fields, con, stmt, rs);
						break;
					case 2: // 缓存型记录集
						r = new CachedRecordset(fields, rs);
						rs.close();
						rs = null;
						// 关闭查询语句
						try {
							stmt.close();
							stmt = null;
						} catch (Exception ex) {
							ServiceLogger.logError(ex, 3);
						}
						// 关闭连接
						try {
							if (!con.getAutoCommit())
								con.commit();
							con.close();
							con = null;
						} catch (Exception ex) {
							ServiceLogger.logError(ex, 3);
						}
						break;
					default:
						throw new SQLException("Not support recordset type:"
								+ type);
				} // end of switch
			} catch (Throwable ex) {
				abort = true;
				ServiceLogger.logError(ex);
				ServiceLogger.logError(sql);
				throw new SQLException(ex.getMessage());
			}
		} finally {
			// abort is set only in the catch block, so this cleanup runs only after a failure. On
			// success a type 1 recordset still needs its connection, statement and result set
			// open.
			if (abort) { // 执行过程出错关闭连接
				try {
					r.close();
					r = null;
				} catch (Exception ex) {
					ServiceLogger.logError(ex, 3);
				}
				try {
					stmt.close();
					stmt = null;
				} catch (Exception ex) {
					ServiceLogger.logError(ex, 3);
				}
				try {
					con.close();
					con = null;
				} catch (Exception ex) {
					ServiceLogger.logError(ex, 3);
				}
			}
		}
		// Reached only on success, so timings are printed only for queries that returned a
		// recordset.
		long t2 = System.currentTimeMillis();
		ServiceLogger.print(sql + " ( " + (t2 - t) + " ms )");
		return r; // 执行顺利时返回结果
	}

	/**
	 * 执行SQL语句, 返回记录集对象
	 *
	 * @param fields 字段定义
	 * @param type 记录集类型(见 {@link jet.server.api.db.Recordset } )
	 * @param sql 查询语句
	 * @param concurrency 结果集滚动类型
	 * @return 查询结果
	 * @throws SQLException
	 * @see jet.server.api.db.Recordset
	 */

	public final Recordset executeQuery(Field[] fields, String sql,
			ParameterMetaInfo parMetaInfo, final int type,
			final int concurrency)
			throws SQLException {
		// Prepared-statement twin of the query method above. The ParameterMetaInfo values are
		// bound before execution, and the parameters are included in the timing log line.
		Recordset r = null;
		Connection con = null;
		PreparedStatement stmt = null;
		long t = System.currentTimeMillis();
		boolean abort = false;
		try {
			try {
				con = connector.getConnection();
				stmt = con.prepareStatement(sql, concurrency,
						ResultSet.CONCUR_READ_ONLY);
				// Parameters must be bound before executeQuery. A value that cannot be converted
				// to its declared type fails here and goes through the catch block below like any
				// other failure.
				setStatementParameters(stmt, parMetaInfo);
				stmt.setEscapeProcessing(true);

				ResultSet rs = stmt.executeQuery();

				switch (type) {
					case 1: // 连接型记录集
						r = new LinkedRecordset(fields, con, stmt, rs);
						break;
					case 2: // 缓存型记录集
						r = new CachedRecordset(fields, rs);
						rs.close();
						rs = null;
						// 关闭查询语句
						try {
							stmt.close();
							stmt = null;
						} catch (Exception ex) {
							ServiceLogger.logError(ex, 3);
						}
						// 关闭连接
						try {
							if (!con.getAutoCommit())
								con.commit();
							con.close();
							con = null;
						} catch (Exception ex) {
							ServiceLogger.logError(ex, 3);
						}
						break;
					default:
						throw new SQLException("Not support recordset type:"
								+ type);
				} // end of switch
			} catch (Throwable ex) {
				abort = true;
				ServiceLogger.logError(ex);
				ServiceLogger.logError(sql);
				throw new SQLException(ex.getMessage());
			}
		} finally {
			if (abort) { // 执行过程出错关闭连接
				try {
					r.close();
					r = null;
				} catch (Exception ex) {
					ServiceLogger.logError(ex, 3);
				}
				try {
					stmt.close();
					stmt = null;
				} catch (Exception ex) {
					ServiceLogger.logError(ex, 3);
				}
				try {
					con.close();
					con = null;
				} catch (Exception ex) {
					ServiceLogger.logError(ex, 3);
				}
			}
		}
		long t2 = System.currentTimeMillis();
		ServiceLogger.print(sql + " paras=" + parMetaInfo + " ( "
				+ (t2 - t) + " ms )");
		return r; // 执行顺利时返回结果
	}

	/**
	 * Runs the query and reads column 1 of the first row as a Timestamp, or returns null when
	 * there are no rows. The result set, statement and connection are closed in the finally block
	 * on both paths.
	 */
	protected Timestamp queryDBTimestamp(String sql) throws SQLException {
		ResultSet rs = null;
		Connection con = null;
		Statement stmt = null;
		try {
			con = connector.getConnection();
			stmt = con.createStatement();
			rs = stmt.executeQuery(sql);
			if (!rs.next())
				return null;
			Calendar cal = Calendar
					.getInstance(TimeZone.getTimeZone("GMT-0"));
			java.sql.Timestamp ts = rs.getTimestamp(1, cal);
			return ts;
		} catch (Throwable ex) {
			ServiceLogger.logError(ex);
			ServiceLogger.logError(sql);
			throw new SQLException(ex.getMessage());
		} finally {
			try {
				rs.close();
				rs = null;
			} catch (Exception ex) {
				ServiceLogger.logError(ex, 3);
			}
			try {
				stmt.close();
				stmt = null;
			} catch (Exception ex) {
				ServiceLogger.logError(ex, 3);
			}
			try {
				con.close();
				con = null;
			} catch (Exception ex) {
				ServiceLogger.logError(ex, 3);
			}
		}
	}

	/**
	 * 执行SQL语句, 通常用于执行增修改删除等返回执行行的语句
	 *
	 * @param sql 需要执行的SQL语句
	 * @return 本次执行更新的行数
	 * @throws SQLException
	 */
	public final int executeUpdate(String sql) throws SQLException {
		// Runs one literal statement on a fresh connection and returns the driver's update count.
		// The commit sits in the finally block, so it runs whether the update succeeded or not,
		// before the connection is closed.
		int r = 0;
		Connection con = null;
		Statement stmt = null;
		long t = System.currentTimeMillis();
		try {
			con = connector.getConnection();
			stmt = con.createStatement();
			stmt.setEscapeProcessing(true);
			r = stmt.executeUpdate(sql);
		} catch (Throwable ex) {
			ServiceLogger.logError(ex);
			ServiceLogger.logError(sql);
			throw new SQLException(ex.getMessage());
		} finally {
			try {
				stmt.close();
				stmt = null;
			} catch (Exception ex) {
				ServiceLogger.logError(ex, 3);
			}
			try {
				// 如果数据库连接支持事务，确认事务。
				if (!con.getAutoCommit())
					con.commit();
				con.close();
				con = null;
			} catch (Exception ex) {
				ServiceLogger.logError(ex, 3);
			}
		}
		long t2 = System.currentTimeMillis();
		ServiceLogger.print(sql + " ( " + (t2 - t) + " ms )");
		return r;
	}

	/**
	 * Parameters are 1-based, and a null or empty ParameterMetaInfo binds nothing. OUT-mode
	 * entries are passed raw to setObject. A null value of any type other than the text, BIT and
	 * BOOLEAN types goes to setNullParam, so a subclass override applies. The rest are converted
	 * by JDBC type code below.
	 */
	private void setStatementParameters(PreparedStatement stmt,
			ParameterMetaInfo parMetaInfo) throws SQLException {
		if (parMetaInfo == null)
			return;
		int parCount = parMetaInfo.getParameterCount();
		if (parCount == 0)
			return;
		for (int i = 1; i <= parCount; i++) {
			final int mode = parMetaInfo.getParameterMode(i);
			final int jdbcDataType = parMetaInfo.getJDBCType(i);
			Object value = parMetaInfo.getValue(i);
			if (mode == ParameterMetaData.parameterModeOut) {
				stmt.setObject(i, value);
			} else if (value == null && jdbcDataType != Types.LONGVARCHAR && jdbcDataType != Types.CHAR
					&& jdbcDataType != Types.VARCHAR && jdbcDataType != Types.BIT
					&& jdbcDataType != Types.BOOLEAN) {
				// A null value of any other type is bound as SQL NULL.
				setNullParam(stmt, i, jdbcDataType);
			} else {
				switch (jdbcDataType) {
					case Types.LONGVARCHAR:
					case Types.CHAR:
					case Types.VARCHAR:
						// Null or blank text is bound as a single space, and other text is bound
						// unchanged. For example, "" binds as " " and " ab " binds as " ab ".
						stmt
								.setString(
										i,
										(value == null) ? " "
												: (value.toString().trim()
												.length() == 0 ? " "
												: value.toString()));
						break;
					// The numeric cases parse value.toString(). Non-numeric text throws, and that
					// surfaces as an SQLException from the caller.
					case Types.INTEGER:
						stmt.setInt(i, Integer.parseInt(value.toString()));
						break;
					// NUMERIC and DECIMAL parse the text as a BigDecimal; for example, "12" binds
					// as 12 and "1.5" binds as 1.5.
					case Types.NUMERIC:
						stmt
								.setBigDecimal(i,
										new BigDecimal(value.toString()));
						break;
					case Types.DECIMAL:
						stmt
								.setBigDecimal(i,
										new BigDecimal(value.toString()));
						break;
					// The value must be a Boolean instance; a null value binds as false.
					case Types.BIT:
						stmt.setBoolean(i,
								(value == null) ? false : ((Boolean) value)
										.booleanValue());
						break;
					case Types.TINYINT:
					case Types.SMALLINT:
						stmt.setShort(i, Short.parseShort(value.toString()));
						break;
					// Parses the text the way the Boolean(String) constructor does: "true" in any
					// letter case binds true, any other text binds false, and null binds false.
					case Types.BOOLEAN:
						stmt.setBoolean(i,
								(value == null) ? false : new Boolean(value
										.toString()).booleanValue());
						break;
					case Types.BIGINT:
						stmt.setLong(i, Long.parseLong(value.toString()));
						break;
					case Types.FLOAT:
						stmt.setFloat(i, Float.parseFloat(value.toString()));
						break;
					case Types.REAL:
						stmt.setDouble(i, Float.parseFloat(value.toString()));
						break;
					case Types.DOUBLE:
						stmt.setDouble(i, Double.parseDouble(value.toString()));
						break;
					// DATE, TIME and TIMESTAMP values must already be the matching java.sql type.
					// Any other object throws ClassCastException, which the calling execute
					// methods log and rethrow as SQLException.
					case Types.DATE:
						stmt.setDate(i, (java.sql.Date) value);
						break;
					case Types.TIME:
						stmt.setTime(i, (java.sql.Time) value);
						break;
					case Types.TIMESTAMP:
						stmt.setTimestamp(i, (java.sql.Timestamp) value);
						break;
					// A byte[] is bound directly. An InputStream is streamed with its length taken
					// from available(). Any other object is bound as NULL straight through
					// setNull, without going through setNullParam.
					case Types.BINARY:
					case Types.VARBINARY:
					case Types.LONGVARBINARY:
						if (value instanceof byte[]) {
							stmt.setBytes(i, (byte[]) value);
						} else if (value instanceof InputStream) {
							InputStream is = (InputStream) value;
							try {
								stmt.setBinaryStream(i, is, is.available());
							} catch (IOException ex) {
								throw new SQLException(ex.getMessage());
							}
						} else
							stmt.setNull(i, jdbcDataType);
						break;
					// Like the binary case, but it also accepts a java.sql.Blob and routes the
					// remaining objects through setNullParam.
					case Types.BLOB:
						if (value instanceof byte[]) {
							stmt.setBytes(i, (byte[]) value);
						} else if (value instanceof InputStream) {
							InputStream is = (InputStream) value;
							try {
								stmt.setBinaryStream(i, is, is.available());
							} catch (IOException ex) {
								throw new SQLException(ex.getMessage());
							}
						} else if (value instanceof Blob) {
							stmt.setBlob(i, (Blob) value);
						} else
							setNullParam(stmt, i, jdbcDataType);
						break;
					// Accepts a String, an InputStream bound as an ASCII stream, a Reader given
					// Integer.MAX_VALUE as its length, or a java.sql.Clob. Anything else becomes
					// NULL through setNullParam.
					case Types.CLOB:
						if (value instanceof String) {
							stmt.setString(i, (String) value);
						} else if (value instanceof InputStream) {
							InputStream is = (InputStream) value;
							try {
								stmt.setAsciiStream(i, is, is.available());
							} catch (IOException ex) {
								throw new SQLException(ex.getMessage());
							}

						} else if (value instanceof Reader) {
							stmt.setCharacterStream(i, (Reader) value,
									Integer.MAX_VALUE);
						} else if (value instanceof Clob) {
							stmt.setClob(i, (Clob) value);
						} else
							setNullParam(stmt, i, jdbcDataType);
						break;
					// Other type codes are left to the driver's setObject mapping, and a null
					// value becomes a typed NULL.
					default:
						if (value == null)
							setNullParam(stmt, i, jdbcDataType);
						else {
							stmt.setObject(i, value);
						}
						break;
				}
			}
		}
	}

	/**
	 * Binds a NULL of the given JDBC type. It is public and not final, so a subclass can change
	 * how NULLs are bound on every path in setStatementParameters that calls it.
	 */
	public void setNullParam(PreparedStatement stmt, int i, int jdbcDataType)
			throws SQLException {
		stmt.setNull(i, jdbcDataType);
	}

	/**
	 * 执行SQL语句, 通常用于执行增修改删除等返回执行行的语句
	 *
	 * @param strSQL 需要执行的SQL语句
	 * @return 本次执行更新的行数
	 * @throws SQLException
	 */
	public final int executeUpdate(String strSQL,
			ParameterMetaInfo parMetaInfo) throws SQLException {
		// Prepared-statement version of executeUpdate. It binds the parameters, runs the update,
		// and then, as in the literal version, commits in the finally block when auto-commit is
		// off and closes the connection.
		int r = 0;
		Connection con = null;
		PreparedStatement stmt = null;
		long t = System.currentTimeMillis();
		try {
			con = connector.getConnection();
			stmt = con.prepareStatement(strSQL);
			setStatementParameters(stmt, parMetaInfo);
			stmt.setEscapeProcessing(true);
			r = stmt.executeUpdate();
		} catch (Throwable ex) {
			ServiceLogger.logError(ex);
			ServiceLogger.logError(strSQL + " paras=" + parMetaInfo);
			throw new SQLException(ex.getMessage());
		} finally {
			try {
				stmt.close();
				stmt = null;
			} catch (Exception ex) {
				ServiceLogger.logError(ex, 3);
			}
			try {
				// 如果数据库连接支持事务，确认事务。
				if (!con.getAutoCommit())
					con.commit();
				con.close();
				con = null;
			} catch (Exception ex) {
				ServiceLogger.logError(ex, 3);
			}
		}
		long t2 = System.currentTimeMillis();
		ServiceLogger.print(strSQL + " paras=" + parMetaInfo + " ( "
				+ (t2 - t) + " ms )");
		return r;
	}

	/**
	 * 执行单条SQL语句, 执行结果不作要求.
	 *
	 * @param sql 需要执行的SQL语句
	 * @return 第一个结果是否为结果集
	 * @throws SQLException
	 */
	public final boolean execute(String sql) throws SQLException {
		// Returns true when the first result is a result set. Failures of SQL text beginning with
		// CREATE are not logged here, only rethrown, which lets createTable probe quietly. The
		// test is case-sensitive, so lowercase create is logged. An SQLException is rethrown
		// unchanged and any other failure is wrapped with its cause.
		Connection con = null;
		Statement stmt = null;
		long t = System.currentTimeMillis();
		boolean executed;
		try {
			con = connector.getConnection();
			stmt = con.createStatement();
			stmt.setEscapeProcessing(true);
			executed = stmt.execute(sql);
		} catch (Throwable ex) {
			if (!sql.startsWith("CREATE")) {
				ServiceLogger.logError(ex);
				ServiceLogger.logError(sql);
			}
			if (ex instanceof SQLException)
				throw (SQLException) ex;
			else
				throw new SQLException(ex);
		} finally {
			try {
				stmt.close();
				stmt = null;
			} catch (Exception ex) {
				ServiceLogger.logError(ex, 3);
			}
			try {
				// 如果数据库连接支持事务，确认事务。
				if (!con.getAutoCommit())
					con.commit();
				con.close();
				con = null;
			} catch (Exception ex) {
				ServiceLogger.logError(ex, 3);
			}
		}
		long t2 = System.currentTimeMillis();
		ServiceLogger.print(sql + " ( " + (t2 - t) + " ms )");
		// After a CREATE statement succeeds, the method pauses 500 ms before returning.
		if (sql.startsWith("CREATE")) { // CREATE 语句执行后稍作等待
			try {
				Thread.sleep(500);
			} catch (InterruptedException ex1) {
				ServiceLogger.logError(ex1, 3);
			}
		}

		return executed;
	}

	/**
	 * 创建数据库表.
	 *
	 * @param table 表定义
	 * @return 表创建成功或已存在时返回true
	 * @throws SQLException
	 */
	public final boolean createTable(Table table) throws SQLException {
		// Runs the DDL from getDdlSQL. If that fails, it probes with SELECT * FROM name WHERE 0=1,
		// which returns no rows but fails when the table does not exist. A successful probe means
		// the table is taken as already present, and after a one-second pause true is returned. A
		// failed probe logs and rethrows the original DDL error, so the method returns true or
		// throws.
		String ddlSQL = getDdlSQL(table);
		try {
			execute(ddlSQL);
		} catch (SQLException e) {
			try {
				// 创建失败时检查表是否已存在
				String checkTableSQL = "SELECT * FROM " + table.getName()
						+ " WHERE 0=1";
				execute(checkTableSQL);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ex1) {
					ServiceLogger.logError(ex1, 3);
				}
			} catch (SQLException e1) {
				ServiceLogger.logError(e);
				ServiceLogger.logError(ddlSQL);
				throw e;
			}
		}
		return true;
	}

	/**
	 * 获得当前系统实际ID
	 *
	 * @param table 表定义
	 * @param field 自增字段
	 * @return 自增ID
	 * @throws SQLException
	 */
	public final int getID(Table table, Field field) throws SQLException {
		// Delegates ID generation to idGen once it has been set through setIDGenerator.
		if (idGen == null)
			throw new SQLException("ID generator is null.");
		return idGen.getID(table, field);
	}

	public final void setID(Table table, Field field, int id)
			throws SQLException {
		if (idGen == null)
			throw new SQLException("ID generator is null.");
		idGen.setID(table, field, id);
	}

	/**
	 * 获得当前时间戳
	 *
	 * @return 当前时间戳
	 */
	public Timestamp getCurrentTimestamp() throws SQLException {
		// setNanos replaces the whole fractional second. The result keeps the whole seconds of
		// currentTimeMillis and takes its fraction from System.nanoTime() modulo 1,000,000. For
		// example, a nanoTime ending in 4567890 gives 567890 nanos, a fraction of 0.000567890 s.
		java.sql.Timestamp ts = new java.sql.Timestamp(System
				.currentTimeMillis());
		ts.setNanos((int) (System.nanoTime() % 1000000L));
		return ts;
	}

	/**
	 * Groups the foreign-key field names by their foreign table, then emits FOREIGN KEY (cols)
	 * REFERENCES table(cols) per table with the same column names on both sides. For example,
	 * fields a and b pointing at T give " FOREIGN KEY (a,b) REFERENCES T(a,b)". Clauses for
	 * several tables are appended back to back in HashMap order, and no foreign-key fields give
	 * "".
	 */
	protected String getForeignKeyString(Field[] fields) {
		HashMap foreignKey = new HashMap();
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			if (field.isForeignKey()) {
				String foreignTable = field.getForeignTableName();
				ArrayList array = (ArrayList) foreignKey.get(foreignTable);
				if (array == null) {
					array = new ArrayList();
					array.add(field.getName());
					foreignKey.put(foreignTable, array);
				} else {
					array.add(field.getName());
				}
			}
		}
		StringBuffer sbSql = new StringBuffer();
		if (foreignKey.size() > 0) {
			for (Iterator it = foreignKey.keySet().iterator(); it.hasNext(); ) {
				StringBuffer tmpBuff = new StringBuffer();
				String table = (String) it.next();
				ArrayList array = (ArrayList) foreignKey.get(table);
				if (table == null || table.length() == 0 || array == null
						|| array.size() <= 0)
					continue;

				// j tracks the position in the list so that a comma goes between names but not
				// after the last one.
				int j = 0;
				for (Iterator it1 = array.iterator(); it1.hasNext(); ) {
					String colName = (String) it1.next();
					tmpBuff.append(colName);
					if (j < array.size() - 1) {
						tmpBuff.append(",");
					}
					j++;
				}
				sbSql.append(" FOREIGN KEY (").append(tmpBuff).append(")");
				sbSql.append(" REFERENCES ").append(table).append("(").append(
						tmpBuff).append(")");
			}
		}
		return sbSql.toString();
	}

	@SuppressWarnings("serial")
	public static final class CachedRecordset extends RecordsetImpl implements
			Recordset {

		// 缓存全部记录数据列表
		private List records;

		private Iterator iterator;

		/**
		 * 构造器. 根据ResultSet实例创建Recordset.
		 *
		 * @param fields Field[]
		 * @param rs ResultSet
		 * @throws Throwable
		 */
		public CachedRecordset(final Field[] fields, final ResultSet rs)
				throws Throwable {
			// The superclass clones the fields and builds the name index. Every row is then copied
			// into records through newRecord, and first() positions the iterator so next() returns
			// the first row. The result set is left open here; executeQuery closes it afterwards.
			super(fields, rs.getMetaData());
			records = new LinkedList();
			while (rs.next())
				records.add(newRecord(rs));
			first();
		}

		/**
		 * 获得Recordset类型
		 *
		 * @return 类型
		 */
		public int getSetType() {
			return 2;
		}

		/**
		 * 获得Recordset行数
		 *
		 * @return 行数
		 */
		public int rows() {
			return records.size();
		}

		/**
		 * 设置游标回首行
		 */
		public boolean first() {
			iterator = records.iterator();
			return true;
		}

		/**
		 * 游标前移
		 */
		public boolean next() {
			// values is pointed at the cached array of the row, so fields() and the typed getters
			// read that row's own FieldValue objects.
			if (iterator.hasNext()) {
				values = (FieldValue[]) iterator.next();
				return true;
			}
			return false;
		}

		/**
		 * 删除游标所在记录
		 */
		public void delete() {
			// Removes the row last returned by next from the cache. Under Iterator.remove rules,
			// calling it before next or twice in a row throws IllegalStateException.
			iterator.remove();
		}

		/**
		 * 释放资源
		 */
		public void close() {
			// Empties the cache and drops the iterator, so first() must run again before next(),
			// and it then finds no rows.
			records.clear();
			iterator = null;
		}

		/**
		 * 释放资源
		 */
		protected void finalize() throws Throwable {
			close();
			super.finalize();
		}

	}

	/**
	 * Wraps a live cursor and owns the connection, statement and result set that executeQuery
	 * handed over; they stay open until close or finalize. Each row is copied into the one shared
	 * values array, so reading a new row overwrites the previous row's values.
	 */
	@SuppressWarnings("serial")
	private final class LinkedRecordset extends RecordsetImpl implements
			Recordset {

		// 数据库连接对象
		private Connection connection;

		// Statement对象
		private Statement statement;

		// 结果集游标
		private ResultSet resultSet;

		/**
		 * 构造器. 根据数据库连接对象,Statement对象和结果集的游标创建Recordset.
		 *
		 * @param con 数据库连接对象
		 * @param stmt Statement对象
		 * @param rs 结果集的游标
		 * @param fields 字段定义
		 * @throws Throwable
		 */
		LinkedRecordset(final Field[] fields, final Connection con,
				final Statement stmt, final ResultSet rs) throws Throwable {
			super(fields, rs.getMetaData());
			connection = con;
			statement = stmt;
			resultSet = rs;
		}

		/**
		 * 获得Recordset类型
		 *
		 * @return 类型
		 */
		public int getSetType() {
			return 1;
		}

		/**
		 * 获得Recordset行数
		 *
		 * @return 行数
		 */
		public int rows() {
			return 0;
		}

		/**
		 * 设置游标回首行
		 */
		public boolean first() {
			try {
				// beforeFirst only works on a scrollable result set. On a forward-only cursor it
				// throws, and the error is logged and reported as false.
				resultSet.beforeFirst();
				return true;
			} catch (SQLException ex) {
				ServiceLogger.logError(ex);
				return false;
			}
		}

		/**
		 * 游标前移
		 */
		public boolean next() {
			try {
				if (!resultSet.next())
					return false;
				// Each column is read by position. A Blob becomes a byte[], a Clob becomes a
				// String, and an InputStream is read into a byte[] sized by available(). The
				// converted value is stored in the reused FieldValue.
				final int COUNT = columns();
				for (int i = 0; i < COUNT; i++) {
					Object value = resultSet.getObject(i + 1);
					if (value instanceof Blob) {
						Blob blob = (Blob) value;
						value = blob.getBytes(1, (int) blob.length());
					} else if (value instanceof Clob) {
						Clob clob = (Clob) value;
						value = clob.getSubString(1, (int) clob.length());
					} else if (value instanceof InputStream) {
						try {
							InputStream is = (InputStream) value;
							byte[] buff = new byte[is.available()];
							is.read(buff);
							value = buff;
						} catch (IOException ex1) {
							throw new SQLException(ex1);
						}
					}
					values[i].setValue(value);
				}
				return true;
			} catch (SQLException ex) {
				// A database error while reading is logged and reported as the end of data, not
				// thrown.
				ServiceLogger.logError(ex);
				return false;
			}
		}

		/**
		 * 删除游标所在记录
		 */
		public void delete() {
		}

		/**
		 * 释放资源
		 */
		public void close() {
			// After a successful close the connection is set to null, so calling close a second
			// time, including from finalize, does nothing.
			if (connection == null)
				return;
			// 关闭游标
			try {
				resultSet.close();
				resultSet = null;
			} catch (Exception ex) {
				ServiceLogger.logError(ex, 3);
			}
			// 关闭查询语句
			try {
				statement.close();
				statement = null;
			} catch (Exception ex) {
				ServiceLogger.logError(ex, 3);
			}
			// 关闭连接
			try {
				connection.close();
				connection = null;
			} catch (Exception ex) {
				ServiceLogger.logError(ex, 3);
			}
		}

		/**
		 * 释放资源
		 *
		 * @throws Throwable
		 */
		protected void finalize() throws Throwable {
			close();
			super.finalize();
		}

	}

	/**
	 * Shared base of both recordset kinds. It keeps the cloned field definitions, the FieldValue
	 * array for the current row and an upper-case name index.
	 */
	@SuppressWarnings("serial")
	private static abstract class RecordsetImpl implements Recordset {

		// 字段元数据列表
		protected Field[] fields;

		// 当前记录字段值列表
		protected FieldValue[] values;

		// 字段名与索引对应关系
		private HashMap fieldIndexes = new HashMap();

		// 构造器. 根据字段定义和数据库表的元数据创建Recordset并初始化.
		RecordsetImpl(final Field[] fields, final ResultSetMetaData rsmd)
				throws Throwable {
			// Clones each given Field as a FieldImpl, names it after result column i+1, or after
			// its 1-based position when that name is blank, and sizes it from the column display
			// size. So fields must line up with the selected columns; for example, a blank third
			// column name becomes "3".
			int count = fields.length;
			this.fields = new Field[count];
			values = new FieldValue[count];
			String name;
			for (int i = 0; i < count; i++) {
				FieldImpl field = (FieldImpl) fields[i].createClone();
				this.fields[i] = field;
				values[i] = field.createFieldValue();
				name = rsmd.getColumnName(i + 1);
				field.setFieldName(name != null && name.trim().length() != 0 ? name
						: String.valueOf(i + 1));
				field.setSize(rsmd.getColumnDisplaySize(i + 1));
				// The index is keyed by the upper-cased name, matching findField, which
				// upper-cases the name it is asked for.
				fieldIndexes.put(field.getName().toUpperCase(), new Integer(i));
			}
		}

		/**
		 * 获得当前记录字段成员数组. 顺序与数据库字段的定义相同.
		 *
		 * @return 当前记录字段成员数
		 */
		public final FieldValue[] fields() {
			return values;
		}

		/**
		 * 获得当前记录字段成员. 顺序与数据库字段的定义相同.
		 *
		 * @param index 字段位置（第一个字段的位置为0）.
		 * @return 当前记录字段成员
		 * @throws IndexOutOfBoundsException
		 */
		public final FieldValue fields(final int index) {
			return fields()[index];
		}

		/**
		 * 获得当前记录字段成员. 顺序与数据库字段的定义相同.
		 *
		 * @param name 字段名（忽略大小写）.
		 * @return 当前记录字段成员
		 */
		public final FieldValue fields(final String name) {
			// The name is looked up through findField, so it is case-insensitive, and a name that
			// is not in the result throws NullPointerException when the missing index is unboxed.
			return fields(findField(name));
		}

		/**
		 * 获得当前记录字段值. 顺序与数据库字段的定义相同.
		 *
		 * @param index 字段位置（第一个字段的位置为0）.
		 * @return 当前记录字段值
		 */
		public final Object getValue(final int index) {
			FieldValue field = fields(index);
			return field != null ? field.getValue() : null;
		}

		/**
		 * 获得当前记录字段值. 顺序与数据库字段的定义相同.
		 *
		 * @param name 字段名（忽略大小写）
		 * @return 当前记录字段值
		 */
		public final Object getValue(final String name) {
			FieldValue field = fields(name);
			return field != null ? field.getValue() : null;
		}

		/**
		 * 获得字段个数.
		 *
		 * @return 字段个数
		 */
		public final int columns() {
			return this.fields.length;
		}

		/**
		 * 获得当前记录字段日期值. 顺序与数据库字段的定义相同.
		 *
		 * @param index 字段位置（第一个字段的位置为0）.
		 * @return 当前记录字段日期值
		 */
		public final Date getDate(final int index) throws SQLException {
			// Each typed getter reads the current row's FieldValue by index, and each name-based
			// twin resolves the index through findField first.
			return fields(index).getDate();
		}

		/**
		 * 获得当前记录字段日期值. 顺序与数据库字段的定义相同.
		 *
		 * @param name 字段名（忽略大小写）
		 * @return 当前记录字段日期值
		 */
		public final Date getDate(final String name) throws SQLException {
			return getDate(findField(name));
		}

		/**
		 * 获得当前记录字段时间值. 顺序与数据库字段的定义相同.
		 *
		 * @param index 字段位置（第一个字段的位置为0）.
		 * @return 当前记录字段时间值
		 */
		public final Time getTime(final int index) throws SQLException {
			return fields(index).getTime();
		}

		/**
		 * 获得当前记录字段时间值. 顺序与数据库字段的定义相同.
		 *
		 * @param name 字段名（忽略大小写）
		 * @return 当前记录字段时间值
		 */
		public final Time getTime(final String name) throws SQLException {
			return getTime(findField(name));
		}

		/**
		 * 获得当前记录字段时间戳值. 顺序与数据库字段的定义相同.
		 *
		 * @param index 字段位置（第一个字段的位置为0）.
		 * @return 当前记录字段时间戳值
		 */
		public final Timestamp getTimestamp(final int index)
				throws SQLException {
			return fields(index).getTimestamp();
		}

		/**
		 * 获得当前记录字段时间戳值. 顺序与数据库字段的定义相同.
		 *
		 * @param name 字段名（忽略大小写）
		 * @return 当前记录字段时间戳值
		 */
		public final Timestamp getTimestamp(final String name)
				throws SQLException {
			return getTimestamp(findField(name));
		}

		/**
		 * 获得当前记录字段逻辑值. 顺序与数据库字段的定义相同.
		 *
		 * @param index 字段位置（第一个字段的位置为0）.
		 * @return 当前记录字段逻辑值
		 */
		public final boolean getBoolean(final int index) throws SQLException {
			return fields(index).getBoolean();
		}

		/**
		 * 获得当前记录字段逻辑值. 顺序与数据库字段的定义相同.
		 *
		 * @param name 字段名（忽略大小写）
		 * @return 当前记录字段逻辑值
		 */
		public final boolean getBoolean(final String name) throws SQLException {
			return getBoolean(findField(name));
		}

		/**
		 * 获得当前记录字段字节值. 顺序与数据库字段的定义相同.
		 *
		 * @param index 字段位置（第一个字段的位置为0）.
		 * @return 当前记录字段字节值
		 */
		public final byte getByte(final int index) throws SQLException {
			return fields(index).getByte();
		}

		/**
		 * 获得当前记录字段字节值. 顺序与数据库字段的定义相同.
		 *
		 * @param name 字段名（忽略大小写）
		 * @return 当前记录字段字节值
		 */
		public final byte getByte(final String name) throws SQLException {
			return getByte(findField(name));
		}

		/**
		 * 获得当前记录字段整型短量值. 顺序与数据库字段的定义相同.
		 *
		 * @param index 字段位置（第一个字段的位置为0）.
		 * @return 当前记录字段整型短量值
		 */
		public final short getShort(final int index) throws SQLException {
			return fields(index).getShort();
		}

		/**
		 * 获得当前记录字段整型短量值. 顺序与数据库字段的定义相同.
		 *
		 * @param name 字段名（忽略大小写）
		 * @return 当前记录字段整型短量值
		 */
		public final short getShort(final String name) throws SQLException {
			return getShort(findField(name));
		}

		/**
		 * 获得当前记录字段整型值. 顺序与数据库字段的定义相同.
		 *
		 * @param index 字段位置（第一个字段的位置为0）.
		 * @return 当前记录字段整型值
		 */
		public final int getInt(final int index) throws SQLException {
			return fields(index).getInt();
		}

		/**
		 * 获得当前记录字段整型值. 顺序与数据库字段的定义相同.
		 *
		 * @param name 字段名（忽略大小写）
		 * @return 当前记录字段整型值
		 */
		public final int getInt(final String name) throws SQLException {
			return getInt(findField(name));
		}

		/**
		 * 获得当前记录字段长整型值. 顺序与数据库字段的定义相同.
		 *
		 * @param index 字段位置（第一个字段的位置为0）.
		 * @return 当前记录字段长整型值
		 */
		public final long getLong(final int index) throws SQLException {
			return fields(index).getLong();
		}

		/**
		 * 获得当前记录字段长整型值. 顺序与数据库字段的定义相同.
		 *
		 * @param name 字段名（忽略大小写）
		 * @return 当前记录字段长整型值
		 */
		public final long getLong(final String name) throws SQLException {
			return getLong(findField(name));
		}

		/**
		 * 获得当前记录字段浮点型值. 顺序与数据库字段的定义相同.
		 *
		 * @param index 字段位置（第一个字段的位置为0）.
		 * @return 当前记录字段浮点型值
		 */
		public final float getFloat(final int index) throws SQLException {
			return fields(index).getFloat();
		}

		/**
		 * 获得当前记录字段浮点型值. 顺序与数据库字段的定义相同.
		 *
		 * @param name 字段名（忽略大小写）
		 * @return 当前记录字段浮点型值
		 */
		public final float getFloat(final String name) throws SQLException {
			return getFloat(findField(name));
		}

		/**
		 * 获得当前记录字段双精度值. 顺序与数据库字段的定义相同.
		 *
		 * @param index 字段位置（第一个字段的位置为0）.
		 * @return 当前记录字段双精度值
		 */
		public final double getDouble(final int index) throws SQLException {
			return fields(index).getDouble();
		}

		/**
		 * 获得当前记录字段双精度值. 顺序与数据库字段的定义相同.
		 *
		 * @param name 字段名（忽略大小写）
		 * @return 当前记录字段双精度值
		 */
		public final double getDouble(final String name) throws SQLException {
			return getDouble(findField(name));
		}

		/**
		 * 获得当前记录字段字符串值. 顺序与数据库字段的定义相同.
		 *
		 * @param index 字段位置（第一个字段的位置为0）.
		 * @return 当前记录字段字符串值
		 */
		public final String getString(final int index) throws SQLException {
			return fields(index).getString();
		}

		/**
		 * 获得当前记录字段字符串值. 顺序与数据库字段的定义相同.
		 *
		 * @param name 字段名（忽略大小写）
		 * @return 当前记录字段字符串值
		 */
		public final String getString(final String name) throws SQLException {
			return getString(findField(name));
		}

		/**
		 * 获得当前记录字段字节数组值. 顺序与数据库字段的定义相同.
		 *
		 * @param index 字段位置（第一个字段的位置为0）.
		 * @return 当前记录字段字节数组值
		 */
		public final byte[] getBytes(final int index) throws SQLException {
			return fields(index).getBytes();
		}

		/**
		 * 获得当前记录字段字节数组值. 顺序与数据库字段的定义相同.
		 *
		 * @param name 字段名（忽略大小写）
		 * @return 当前记录字段字节数组值
		 */
		public final byte[] getBytes(final String name) throws SQLException {
			return getBytes(findField(name));
		}

		/**
		 * 根据字段名返回字段在数据集中位置
		 *
		 * @param name 字段名（忽略大小写）
		 * @return 字段在数据集中位置
		 */
		protected int findField(String name) {
			// The stored keys are upper-cased in the constructor, so ID, id and Id all map to the
			// same index.
			return ((Integer) fieldIndexes.get(name.toUpperCase()))
					.intValue();
		}

		/**
		 * 创建记录
		 *
		 * @param rs 查询结果集
		 * @return 记录
		 * @throws SQLException
		 */
		protected FieldValue[] newRecord(final ResultSet rs) throws SQLException {
			// Builds fresh FieldValue objects for each row, so cached rows do not share values.
			// Large-object columns are converted the same way as in LinkedRecordset.next.
			FieldValue[] record = new FieldValue[fields.length];
			final int COUNT = record.length;
			Object value;
			for (int i = 0; i < COUNT; i++) {
				record[i] = fields[i].createFieldValue();
				value = rs.getObject(i + 1);
				if (value instanceof Blob) {
					Blob blob = (Blob) value;
					value = blob.getBytes(1, (int) blob.length());
				} else if (value instanceof Clob) {
					Clob clob = (Clob) value;
					value = clob.getSubString(1, (int) clob.length());
				} else if (value instanceof InputStream) {
					try {
						InputStream is = (InputStream) value;
						byte[] buff = new byte[is.available()];
						is.read(buff);
						value = buff;
					} catch (IOException ex) {
						throw new SQLException(ex);
					}
				}
				record[i].setValue(value);
			}
			return record;
		}

		/**
		 * Reused by every toString call on this recordset, and cleared at the start of each call.
		 */
		private StringBuffer textBuffer = new StringBuffer();

		/**
		 * Renders the current row as name='value' pairs joined by ", ", for example ID='1',
		 * NAME='x'.
		 */
		public String toString() {
			textBuffer.delete(0, textBuffer.length());
			final int COUNT = columns();
			for (int i = 0; i < COUNT; i++) {
				textBuffer.append(values[i].getName())
						.append("=").append("'")
						.append(values[i].getValue()).append("'");
				if (i < COUNT - 1)
					textBuffer.append(", ");
			}
			return textBuffer.toString();
		}

		/**
		 * 释放资源
		 *
		 * @throws Throwable
		 */
		protected void finalize() throws Throwable {
			// Drops the index and arrays when the collector finalizes the recordset, after a
			// subclass's finalize has released its own resources.
			fieldIndexes.clear();
			fieldIndexes = null;
			fields = null;
			values = null;
			super.finalize();
		}

	} // @@ end class RecordsetImpl

}
