/*
 * Represents one table: a field list, unique constraints and a DBAdapter that runs its SQL. When
 * the static _DDLTables map is non-null, constructors only register the new table in that map and
 * skip any database binding. Otherwise the Database constructor copies schema and tablespace
 * properties, reuses the adapter of an existing table with the same name or creates one, and
 * attaches the database's ID generator. Queries, writes and aggregates all go through that adapter
 * with this table as the only table. upgradeOldTable copies rows out of a superseded table,
 * records the copy, then drops the old table.
 */
package jet.server.db.core;

import java.io.File;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.Fields;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.api.db.Unique;
import jet.server.api.db.Uniques;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.adapter.DBAdapter;
import jet.server.db.adapter.DBFactory;
import jet.server.db.event.RecordEventListener;
import jet.server.log.ServiceLogger;

public class TableImpl extends AbstractDBObject implements Table {
	private Database database;
	protected FieldsImpl fields;
	protected UniquesImpl unqs = new UniquesImpl();
	protected DBAdapter adapter;
	protected List listeners;


    /**
     * Set to a new empty set only by registerTable, so it stays null when no _DDLTables map
     * exists.
     */
    public Set _parentTables;
	/**
	 * When non-null, each constructed table is entered here under its name and the Database
	 * constructor skips binding.
	 */
	public static Map _DDLTables;
	
	private static boolean hasDDLTables() {
		return _DDLTables != null;
	}

	/**
	 * The key is getName(), which includes a quoted schema prefix only if a schema property is
	 * already set. A duplicate whose previous entry has fields prints a stack trace but still
	 * replaces it; each registration also prints the name padded to 28 characters and the class
	 * name.
	 */
	private static void registerTable(TableImpl table) {
		if (!hasDDLTables()) {
			return;
		}
		table._parentTables = new HashSet();
		TableImpl old = (TableImpl) _DDLTables.put(table.getName(), table);
		if (old != null && !old.fields().isEmpty())
			new Exception(table.getName()).printStackTrace();
		System.out.println(String.format("    %-28s: %s", table.getName(), table.getClass().getName()));
	}
	
	public TableImpl(String tableName) {
		super(getUCName(tableName));
		fields = new FieldsImpl();
		registerTable(this);
	}

	public TableImpl(String tableName, Field[] fields) {
		super(getUCName(tableName));
		this.fields = new FieldsImpl(fields);
		registerTable(this);
	}

	public TableImpl(Database database, String tableName)
			throws InstantiationException {
		// Registration happens inside this() before the early return, so in DDL mode database and
		// adapter stay unset.
		this(tableName);
		if (hasDDLTables())
			return;

		this.database = database;
		String tspace = database.getProperty("tablespace");
		if (tspace != null)
			this.setProperty("tablespace", tspace);
		String schema = database.getProperty("schema");
		if (schema != null)
			setProperty("schema", schema);
		// Lookup uses the raw tableName as passed, not the normalized name.
		TableImpl oldObj = (TableImpl) database.tables(tableName);
		// 首先判断该对象是否已经存在，如果存在，那么使用原有的DBAdapter,否则生成新的
		if (oldObj!=null)
			adapter = oldObj.getDBAdapter();
		if (adapter == null) {
			// Assumes the Database is a DatabaseImpl; another implementation fails the cast.
			adapter = DBFactory.create(((DatabaseImpl) database).getConnector());
		}
		// Runs for reused and new adapters alike, so a shared adapter takes this database's ID
		// generator.
		adapter.setIDGenerator(((DatabaseImpl) database).getIDGenerator());
	}
	
	public Database getDatabase() {
		return database;
	}

	public String getNameWithoutSchema() {
		return super.getName();
	}
	
	/**
	 * With schema S and table T the result is "S".T: the schema is quoted, the table name is not.
	 * An empty schema leaves the bare name.
	 */
	public String getName() {
		String schema;
		String name = super.getName();
		if ((schema = this.getProperty("schema")) != null && schema.length() > 0)
			name = "\"" + schema + "\"." + name;
		return name;
	}

	public final Fields fields() {
		return fields;
	}

	public final Field fields(int idx) {
		return (Field) fields.get(idx);
	}

	public final Field fields(String fieldName) {
		return (Field) fields.get(fieldName);
	}

	public final void append(Field fld) {
		fields.append(fld);
	}

	public final void remove(Field fld) {
		fields.remove(fld.getName());
	}

	/**
	 * Only drops the reference to the adapter; the adapter itself, which another table may share,
	 * is not closed here.
	 */
	public void close() {
		fields.clear();
		adapter = null;
	}

	/**
	 * Default query type 1 and result set type 1004 are passed on to the adapter unchanged.
	 */
	public final Recordset query(Field[] selects, String where, boolean distinct)
			throws SQLException {
		return query(selects, where, distinct, 1);
	}

	public final Recordset query(Field[] selects, String where,
			boolean distinct, int queryType) throws SQLException {
		return query(selects, where, distinct, queryType, 1004);
	}

	public final Recordset query(Field[] selects, String where,
			boolean distinct, int queryType, int rsType) throws SQLException {
		Table[] ts = new Table[1];
		ts[0] = this;
		return adapter.select(selects, ts, where, distinct, queryType, rsType);
	}

	public final Recordset query(Field[] selects, String where,
			ParameterMetaInfo mi, boolean distinct) throws SQLException {
		return query(selects, where, mi, distinct, 1);
	}

	public final Recordset query(Field[] selects, String where,
			ParameterMetaInfo mi, boolean distinct, int queryType)
			throws SQLException {
		return query(selects, where, mi, distinct, queryType, 1004);
	}

	public final Recordset query(Field[] selects, String where,
			ParameterMetaInfo mi, boolean distinct, int queryType, int rsType)
			throws SQLException {
		Table[] ts = new Table[1];
		ts[0] = this;
		return adapter.select(selects, ts, where, mi,
				distinct, queryType, rsType);
	}

	/**
	 * Works on a clone so the table's own field keeps its type; the clone is forced to INTEGER
	 * with calculating code 1. With no row the result is Integer.MIN_VALUE.
	 */
	public final int queryCountValue(String fieldName, String where,
			boolean distinct) throws SQLException {
		Field[] flds = new Field[1];
		flds[0] = fields(fieldName).createClone();
		((FieldImpl) flds[0]).setType(JDBCType.INTEGER);
		((FieldImpl) flds[0]).setCalculating(1);
		Recordset rs = query(flds, where, distinct);
		int rn = Integer.MIN_VALUE;
		if (rs.next()) {
			rn = rs.getInt(0);
		}
		rs.close();
		rs = null;
		return rn;
	}

	public final int queryCountValue(String fieldName, String where,
			ParameterMetaInfo mi, boolean distinct) throws SQLException {
		Field[] flds = new Field[1];
		flds[0] = fields(fieldName).createClone();
		((FieldImpl) flds[0]).setType(JDBCType.INTEGER);
		((FieldImpl) flds[0]).setCalculating(1);
		Recordset rs = query(flds, where, mi, distinct);
		int rn = Integer.MIN_VALUE;
		if (rs.next()) {
			rn = rs.getInt(0);
		}
		rs.close();
		rs = null;
		return rn;
	}

	/**
	 * Calculating code 2. With no row the type's minimumValue is returned, but a row holding null
	 * returns null.
	 */
	public final Number querySumValue(String fieldName, String where,
			boolean distinct) throws SQLException {
		Field[] flds = new Field[1];
		flds[0] = fields(fieldName).createClone();
		((FieldImpl) flds[0]).setCalculating(2);
		Recordset rs = query(flds, where, distinct);
		Number sum = null;
		if (rs.next())
			sum = (Number) rs.getValue(0);
		else
			sum = minimumValue(flds[0].getJDBCType());
		rs.close();
		rs = null;
		return sum;
	}

	public final Number querySumValue(String fieldName, String where,
			ParameterMetaInfo mi, boolean distinct) throws SQLException {
		Field[] flds = new Field[1];
		flds[0] = fields(fieldName).createClone();
		((FieldImpl) flds[0]).setCalculating(2);
		Recordset rs = query(flds, where, mi, distinct);
		Number sum = null;
		if (rs.next())
			sum = (Number) rs.getValue(0);
		else
			sum = minimumValue(flds[0].getJDBCType());
		rs.close();
		rs = null;
		return sum;
	}

	/**
	 * Calculating code 3; null and no-row cases behave as in querySumValue.
	 */
	public final Number queryAvgValue(String fieldName, String where,
			boolean distinct) throws SQLException {
		Field[] flds = new Field[1];
		flds[0] = fields(fieldName).createClone();
		((FieldImpl) flds[0]).setCalculating(3);
		Recordset rs = query(flds, where, distinct);
		Number avg = null;
		if (rs.next())
			avg = (Number) rs.getValue(0);
		else
			avg = minimumValue(flds[0].getJDBCType());
		rs.close();
		rs = null;
		return avg;
	}

	public final Number queryAvgValue(String fieldName, String where,
			ParameterMetaInfo mi, boolean distinct) throws SQLException {
		Field[] flds = new Field[1];
		flds[0] = fields(fieldName).createClone();
		((FieldImpl) flds[0]).setCalculating(3);
		Recordset rs = query(flds, where, mi, distinct);
		Number avg = null;
		if (rs.next())
			avg = (Number) rs.getValue(0);
		else
			avg = minimumValue(flds[0].getJDBCType());
		rs.close();
		rs = null;
		return avg;
	}

	/**
	 * Calculating code 4. Unlike sum and average, a null result is also replaced by minimumValue,
	 * so an empty match on an INTEGER column yields Integer.MIN_VALUE.
	 */
	public final Number queryMaxValue(String fieldName, String where,
			boolean distinct) throws SQLException {
		Field[] flds = new Field[1];
		flds[0] = fields(fieldName).createClone();
		((FieldImpl) flds[0]).setCalculating(4);
		Recordset rs = query(flds, where, distinct);
		Number max = null;
		if (rs.next()) {
			max = (Number) rs.getValue(0);
			if (max == null)
				max = minimumValue(flds[0].getJDBCType());
		} else
			max = minimumValue(flds[0].getJDBCType());
		rs.close();
		rs = null;
		return max;
	}

	public final Number queryMaxValue(String fieldName, String where,
			ParameterMetaInfo mi, boolean distinct) throws SQLException {
		Field[] flds = new Field[1];
		flds[0] = fields(fieldName).createClone();
		((FieldImpl) flds[0]).setCalculating(4);
		Recordset rs = query(flds, where, mi, distinct);
		Number max = null;
		if (rs.next()) {
			max = (Number) rs.getValue(0);
			if (max == null)
				max = minimumValue(flds[0].getJDBCType());
		} else
			max = minimumValue(flds[0].getJDBCType());
		rs.close();
		rs = null;
		return max;
	}

	/**
	 * Calculating code 5; null and no-row handling match queryMaxValue.
	 */
	public final Number queryMinValue(String fieldName, String where,
			boolean distinct) throws SQLException {
		Field[] flds = new Field[1];
		flds[0] = fields(fieldName).createClone();
		((FieldImpl) flds[0]).setCalculating(5);
		Recordset rs = query(flds, where, distinct);
		Number min = null;
		if (rs.next()) {
			min = (Number) rs.getValue(0);
			if (min == null)
				min = minimumValue(flds[0].getJDBCType());
		} else
			min = minimumValue(flds[0].getJDBCType());
		rs.close();
		rs = null;
		return min;
	}

	public final Number queryMinValue(String fieldName, String where,
			ParameterMetaInfo mi, boolean distinct) throws SQLException {
		Field[] flds = new Field[1];
		flds[0] = fields(fieldName).createClone();
		((FieldImpl) flds[0]).setCalculating(5);
		Recordset rs = query(flds, where, mi, distinct);
		Number min = null;
		if (rs.next()) {
			min = (Number) rs.getValue(0);
			if (min == null)
				min = minimumValue(flds[0].getJDBCType());
		} else
			min = minimumValue(flds[0].getJDBCType());
		rs.close();
		rs = null;
		return min;
	}

	public int insert(List vs) throws SQLException {
		return adapter.insert(this, vs);
	}
	
	public int insert2(List vs) throws SQLException {
		return adapter.insert2(this, vs);
	}

	public final int insert(FieldValue[] vs) throws SQLException {
		return adapter.insert(this, vs);
	}

	public final int update(FieldValue[] vs, String where) throws SQLException {
		return adapter.update(this, vs, where);
	}

	public final int update(FieldValue[] vs, String where, ParameterMetaInfo mi)
			throws SQLException {
		return adapter.update(this, vs, where, mi);
	}

	public final int delete(String where) throws SQLException {
		return adapter.delete(this, where);
	}

	public final int delete(String where, ParameterMetaInfo mi)
			throws SQLException {
		return adapter.delete(this, where, mi);
	}

	public boolean hasExternalData() {
		return false;
	}

	public String getExternalDataPath(FieldValue fvs[]) {
		return null;
	}

	/**
	 * Maps the field's JDBC type to a fixed sentinel: for example INTEGER gives Integer.MIN_VALUE
	 * and SMALLINT -32768. DECIMAL, REAL and DOUBLE share Double.MIN_VALUE, and any type not
	 * listed, such as VARCHAR, gives null.
	 */
	private Number minimumValue(JDBCType type) {
		Number rv = null;
		switch (type.dataType()) {
		case Types.TINYINT:
			rv = new Byte((byte) -128);
			break;
		case Types.BIGINT:
			rv = new Long(Long.MIN_VALUE);
			break;
		case Types.DECIMAL:
		case Types.REAL:
		case Types.DOUBLE:
			rv = new Double(Double.MIN_VALUE);
			break;
		case Types.INTEGER:
			rv = new Integer(Integer.MIN_VALUE);
			break;
		case Types.SMALLINT:
			rv = new Short((short) -32768);
			break;
		case Types.FLOAT:
			rv = new Float(Float.MIN_VALUE);
			break;
		}
		return rv;
	}

	public DBAdapter getDBAdapter() {
		return adapter;
	}

	public final Uniques uniques() {
		return unqs;
	}

	public final Unique uniques(int idx) {
		return (Unique) unqs.get(idx);
	}

	public final Unique uniques(String fieldName) {
		return (Unique) unqs.get(fieldName);
	}

	public final void append(Unique unq) {
		unqs.append(unq);
	}

	public final void remove(Unique unq) {
		unqs.remove(unq.getName());
	}

	/**
	 * Only one separator kind is converted: on a platform using backslash, "a/b" becomes "a\b". On
	 * one using slash, "a\b" becomes "a/b". Null or blank names are returned unchanged.
	 */
	protected String rulesFilePath(String fn) {
		String path = fn;
		if (fn != null && fn.trim().length() > 0) {
			if (fn.indexOf('/') != -1 && File.separatorChar != '/')
				path = replacePathSeparator(fn, '/', File.separatorChar);
			else if (fn.indexOf('\\') != -1 && File.separatorChar != '\\')
				path = replacePathSeparator(fn, '\\', File.separatorChar);
		}
		return path;
	}

	protected String replacePathSeparator(String fn, char from, char to) {
		char[] cs = fn.toCharArray();
		for (int i = 0; i < cs.length; i++)
			if (cs[i] == from)
				cs[i] = to;
		return new String(cs);
	}

	/**
	 * The list is created on first use; the same listener added twice is stored twice.
	 */
	public void addListener(RecordEventListener listener) {
		if (listeners == null)
			listeners = new ArrayList();
		listeners.add(listener);
	}

	/**
	 * Returns at once if the database has no table with the old name.
	 */
	protected final void upgradeOldTable(Database db,
			UpdateDetailsTable utabs, String oldTableName) throws SQLException {
		if (!db.tables().contains(oldTableName))
			return;

		boolean isUpdated = utabs.isUpdating(oldTableName);

		Table oldTab = db.tables(oldTableName);
		// The updating flag is set only after the copy and delete succeed, so an exception before
		// that leaves it unset and the next call copies the rows again.
		if (!isUpdated) {
			mergeOldTable(oldTab);
			oldTab.delete("");
			utabs.setUpdateDetails(oldTableName, true);
		}
		((DatabaseImpl) db).remove(oldTab);
		try {
			// A failed drop is logged under code 3640001 with the old table's name, and is not
			// rethrown.
			adapter.dropTable(oldTab);
		} catch (SQLException e) {
			ServiceLogger.logError(3640001,oldTableName,3);
			ServiceLogger.logError(e,3);
		}
	}

	/**
	 * Selects every column of the old table with no where clause and inserts each row into this
	 * table through this table's adapter. A query or insert error is logged and rethrown; an error
	 * while closing the recordset is only logged.
	 */
	protected void mergeOldTable(Table oldTable) throws SQLException {
		Recordset rc = null;
		try {
			rc = oldTable.query(oldTable.fields().toArray(), null, false);
			while (rc.next()) {
				insert(rc.fields());
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			throw e;
		} finally {
			try {
				if (rc != null)
					rc.close();
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
	}
}
