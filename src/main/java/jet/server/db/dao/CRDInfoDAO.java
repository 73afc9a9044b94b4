/*
 * Manages rows of the CRD_INFO_3 table and folds two legacy tables into it. The private
 * constructor runs init, which declares the columns, creates the table if the database lacks it
 * and registers it. init then migrates CRD_INFO_1 and CRD_INFO_2 by reading their rows,
 * re-inserting them with new ids and dropping the old tables. newInstance builds one shared
 * instance that getInstance returns afterwards. The public insert, update, delete and lookup
 * methods take a caller-owned Connection, fill {0} with the table name, bind parameters in
 * template order and map rows through a chain of readers that each add fields.
 */
package jet.server.db.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Table;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.model.CRDInfoModel;
import jet.server.log.ServiceLogger;

/**
 * Replace CRD_INFO_1 and CRD_INFO_2 tables with the CRD_INFO_3 table.
 *
 */
public class CRDInfoDAO extends AbstractDAO {
	
	/**
	 * These are the legacy tables that migrateLegacyTable copies into TABLE_NAME; rows of the
	 * first are read without a catalog path, rows of the second with one.
	 */
	public static final String TABLE_NAME_1 = "CRD_INFO_1";
	
	public static final String TABLE_NAME_2 = "CRD_INFO_2";
	
	public static final String TABLE_NAME = "CRD_INFO_3";

	private static final String COLUMN_ID = "ID";

	private static final String COLUMN_SVERSION = "SVERSION";
	
	private static final String COLUMN_CATALOGID = "CATALOGID";
	
	private static final String COLUMN_CATALOGPATH = "CATALOGPATH";

	private static final String COLUMN_DATASOURCE = "DATASOURCE";

	private static final String COLUMN_QUERYTYPE = "QUERYTYPE";

	private static final String COLUMN_QUERYNAME = "QUERYNAME";

	private static final String COLUMN_LASTMODIFIED = "LASTMODIFIED";
	
	private static final String COLUMN_USERNAME = "USERNAME";
	
	private static final String COLUMN_PWD = "PWD";

	private static final String COLUMN_PARAMFILE = "PARAMFILE";
	
	private static final String COLUMN_LAZY = "LAZY";
	
	private static final String COLUMN_RESULTVERSION = "RESULTVERSION";
	
	private static final String COLUMN_CATALOGVERSION = "CATALOGVERSION";
	
	private static final String COLUMN_CATALOGLASTMODIFIED = "CATALOGLASTMODIFIED";
	
	private static final String COLUMN_TASKID = "TASKID";
	
	private static final String COLUMN_CONFIGFILE = "CONFIGFILE";
	
	private static final String COLUMN_LOGINUSER = "LOGINUSER";
	
	/**
	 * newInstance sets this on the first successful construction; it stays null while construction
	 * keeps throwing.
	 */
	private static CRDInfoDAO INSTANCE;

	/**
	 * Lists eighteen columns and placeholders in the order insert binds them; ID must stay first
	 * to match the id bound at index 1.
	 */
	private static final String INSERT_SQL =
		buildInsertSql(
			new String [] {
				COLUMN_ID,
				COLUMN_SVERSION,
				COLUMN_CATALOGID,
				COLUMN_CATALOGPATH,
				COLUMN_DATASOURCE,
				COLUMN_QUERYTYPE,
				COLUMN_QUERYNAME,
				COLUMN_LASTMODIFIED,
				COLUMN_USERNAME,
				COLUMN_PWD,
				COLUMN_PARAMFILE,
				COLUMN_LAZY,
				COLUMN_RESULTVERSION,
				COLUMN_CATALOGVERSION,
				COLUMN_CATALOGLASTMODIFIED,
				COLUMN_TASKID,
				COLUMN_CONFIGFILE,
				COLUMN_LOGINUSER
			});
	
	/**
	 * Binds sixteen SET columns first, then ID and SVERSION in the WHERE clause. SVERSION is only
	 * matched, never changed, so a model carrying another version updates no row.
	 */
	private static final String UPDATE_SQL =
		buildUpdateSql(
			COLUMN_ID,
			COLUMN_SVERSION,
			new String [] {
				COLUMN_CATALOGID,
				COLUMN_CATALOGPATH,
				COLUMN_DATASOURCE,
				COLUMN_QUERYTYPE,
				COLUMN_QUERYNAME,
				COLUMN_LASTMODIFIED,
				COLUMN_USERNAME,
				COLUMN_PWD,
				COLUMN_PARAMFILE,
				COLUMN_LAZY,
				COLUMN_RESULTVERSION,
				COLUMN_CATALOGVERSION,
				COLUMN_CATALOGLASTMODIFIED,
				COLUMN_TASKID,
				COLUMN_CONFIGFILE,
				COLUMN_LOGINUSER
			});
	
	/**
	 * Removes a row only when both its id and its version match.
	 */
	private static final String DELETE_SQL =
		"DELETE FROM "
			+ TABLE_SUBST
			+ " WHERE " + COLUMN_ID + " = ? AND " + COLUMN_SVERSION + " = ?";
	
	private static final String SELECT_ALL_SQL =
		"SELECT * FROM " + TABLE_SUBST;
	
	private static final String SELECT_BY_ID_SQL =
		"SELECT * FROM " + TABLE_SUBST
			+ " WHERE " + COLUMN_ID + " = ?";
	
	private static final String SELECT_BY_CATALOG_ID_SQL =
		"SELECT * FROM " + TABLE_SUBST
			+ " WHERE " + COLUMN_CATALOGID + " = ?";
	
	private static final String SELECT_BY_CATALOG_PATH_SQL =
		"SELECT * FROM " + TABLE_SUBST
			+ " WHERE " + COLUMN_CATALOGPATH + " = ?";
	
	private static final String SELECT_BY_CATALOG_ID_DATASOURCE_SQL =
		"SELECT * FROM " + TABLE_SUBST
			+ " WHERE " + COLUMN_CATALOGID + " = ? and "
						+ COLUMN_DATASOURCE + " = ? and "
						+ COLUMN_QUERYTYPE + " = ? and "
						+ COLUMN_QUERYNAME + " = ?";
	
	private static final String SELECT_BY_CATALOG_PATH_DATASOURCE_SQL =
		"SELECT * FROM " + TABLE_SUBST
			+ " WHERE " + COLUMN_CATALOGPATH + " = ? and "
						+ COLUMN_DATASOURCE + " = ? and "
						+ COLUMN_QUERYTYPE + " = ? and "
						+ COLUMN_QUERYNAME + " = ?";
	
	/**
	 * Matches with LIKE, so % and _ in the bound value act as wildcards.
	 */
	private static final String SELECT_BY_PARAMFILE_SQL =
			"SELECT * FROM " + TABLE_SUBST
				+ " WHERE " + COLUMN_PARAMFILE + " like ?";
	
	private CRDInfoDAO(Database database, UpdateDetailsTable updateTable)
		throws InstantiationException, SQLException {
		init(database, updateTable);
	}
	
	/**
	 * Field order matters: insert asks the adapter for a new id from fields(0), which must be ID.
	 * Migration runs only after the table exists and is registered, because copying inserts rows
	 * into it.
	 */
	protected void init(Database database, UpdateDetailsTable updateTable)
		throws InstantiationException, SQLException {
		super.init(database, TABLE_NAME);
		table.append(new FieldImpl(tableName, COLUMN_ID, JDBCType.INTEGER, 0, 7, 0));
		table.append(new FieldImpl(tableName, COLUMN_SVERSION, JDBCType.INTEGER, 0, 0, 0));
		table.append(new FieldImpl(tableName, COLUMN_CATALOGID, JDBCType.INTEGER, 0, 0, 0));
		table.append(new FieldImpl(tableName, COLUMN_CATALOGPATH, JDBCType.VARCHAR, 255, 0, 0));
		table.append(new FieldImpl(tableName, COLUMN_DATASOURCE, JDBCType.VARCHAR, 255, 0, 0));
		table.append(new FieldImpl(tableName, COLUMN_QUERYTYPE, JDBCType.INTEGER, 0, 0, 0));
		table.append(new FieldImpl(tableName, COLUMN_QUERYNAME, JDBCType.VARCHAR, 255, 0, 0));
		table.append(new FieldImpl(tableName, COLUMN_LASTMODIFIED, JDBCType.BIGINT, 0, 0, 0));
		table.append(new FieldImpl(tableName, COLUMN_USERNAME, JDBCType.VARCHAR, 255, 0, 0));
		table.append(new FieldImpl(tableName, COLUMN_PWD, JDBCType.VARCHAR, 255, 0, 0));
		table.append(new FieldImpl(tableName, COLUMN_PARAMFILE, JDBCType.VARCHAR, 255, 0, 0));
		table.append(new FieldImpl(tableName, COLUMN_LAZY, JDBCType.INTEGER, 0, 0, 0));
		table.append(new FieldImpl(tableName, COLUMN_RESULTVERSION, JDBCType.INTEGER, 0, 0, 0));
		table.append(new FieldImpl(tableName, COLUMN_CATALOGVERSION, JDBCType.INTEGER, 0, 0, 0));
		table.append(new FieldImpl(tableName, COLUMN_CATALOGLASTMODIFIED, JDBCType.BIGINT, 0, 0, 0));
		table.append(new FieldImpl(tableName, COLUMN_TASKID, JDBCType.VARCHAR, 255, 0, 0));
		table.append(new FieldImpl(tableName, COLUMN_CONFIGFILE, JDBCType.VARCHAR, 255, 0, 0));
		table.append(new FieldImpl(tableName, COLUMN_LOGINUSER, JDBCType.VARCHAR, 255, 0, 0));
		
		// Creates the table only when the database's table list lacks the name; an existing table
		// is reused with whatever columns it already has.
		if (!database.tables().contains(tableName)) {
			adapter.createTable(table);
		}
		
		((DatabaseImpl) database).append(table);
		
		// Any exception from either migration propagates out of the constructor, and newInstance
		// logs it and returns null.
		migrateLegacyTable(database, updateTable, TABLE_NAME_1, 1);
		migrateLegacyTable(database, updateTable, TABLE_NAME_2, 2);
	}
	
	/**
	 * Migrate the data on legacy table to current table, and then drop the legacy table.
	 */
	private void migrateLegacyTable(Database database, UpdateDetailsTable updateTable, String tableName, 
			int version) throws SQLException {
		// The flag marks a legacy table whose rows were already copied. On a later start the copy
		// is skipped and only the leftover table is dropped.
		boolean isupdating = updateTable.isUpdating(tableName);
		if (database.tables().contains(tableName))	{
			Table tmpTable = database.tables(tableName);
			if (!isupdating) {
				// copyLegacyRows logs and rethrows its failures, so legacy rows are kept when the
				// copy is rolled back.
				copyLegacyRows(tmpTable, version);
				// The flag is set only after the copy has committed, so a failed copy leaves it
				// false and the next start copies again.
				tmpTable.delete(""); //$NON-NLS-1$
				updateTable.setUpdateDetails(tableName, true);
			}
			
			((DatabaseImpl) database).remove(tmpTable);
			try {
				adapter.dropTable(tmpTable);
			} catch (SQLException e) {
				ServiceLogger.logError(3640001, tableName, 3);
				ServiceLogger.logError(e, 3);
			}
		}
	}
		
	/**
	 * All inserts share one connection with auto-commit off, so the rows commit together or roll
	 * back together. A version other than 1 or 2 leaves results null and commits nothing.
	 * Exceptions that are not SQLException are wrapped in a SQLException that carries their text.
	 */
	private void copyLegacyRows(Table tmpTable, int version) throws SQLException {
		Connection con = null;
		List results = null;
		try {
			con = getConnection();
			con.setAutoCommit(false);
			results = null;
			if (version == 1) {
				results = selectLegacyRows1(con);
				
			} else if (version == 2) {
				results = selectLegacyRows2(con);
			}
				
			if (results != null) {
				for (Iterator iter = results.iterator(); iter.hasNext();)
					insert(con, (CRDInfoModel)iter.next());
			}
			con.commit();
		} catch (Exception e) {
			try { con.rollback(); } catch (SQLException e1) { ServiceLogger.logError(e1, 2); }
			ServiceLogger.logError("upgrade crd info table exception.", 2); //$NON-NLS-1$
			throw e instanceof SQLException ? (SQLException) e : new SQLException(e.toString());
		} finally	{
			try {
				if(con != null) con.close();
			} catch (SQLException e) {
				ServiceLogger.logError(e, 2);
			}
		}
		
	}
	
	/**
	 * Only the first successful call uses its arguments; later calls return the existing instance.
	 * On failure the error is logged, null is returned and the next call tries again.
	 */
	public static CRDInfoDAO newInstance(Database database, UpdateDetailsTable updateTable) {
		if (INSTANCE == null) {
			try {
				INSTANCE = new CRDInfoDAO(database, updateTable);
			} catch (Exception e) {
				ServiceLogger.logError(1640001, TABLE_NAME, 1);
				ServiceLogger.logError(e, 1);
			}
		}
		return INSTANCE;
	}
	
	/**
	 * Returns null until newInstance has succeeded.
	 */
	public static CRDInfoDAO getInstance() {
		return INSTANCE;
	}

	/**
	 * Overwrites the model's id with a fresh one from the adapter before binding, so the caller's
	 * id is ignored and the model afterwards holds the stored id. Migrated legacy rows get new ids
	 * this way. Returns the executeUpdate count.
	 */
	public int insert(Connection connection, CRDInfoModel model) throws SQLException {
		PreparedStatement statement = null;
		try {
			statement = connection.prepareStatement(rtp(INSERT_SQL));
			int i = 1;
			model.setId(adapter.getID(table, table.fields(0)));
			statement.setInt(i ++, model.getId());			
			statement.setInt(i ++, model.getDataVersion());	
			statement.setInt(i ++, model.getCatalogId());
			statement.setString(i ++, model.getCatalogPath());
			statement.setString(i ++, model.getDataSource());
			statement.setInt(i ++, model.getQueryType());
			statement.setString(i ++, model.getQueryName());
			statement.setLong(i ++, model.getLastModified());
			statement.setString(i ++, model.getUserName());
			statement.setString(i ++, model.getPassword());
			statement.setString(i ++, model.getParamFile());
			statement.setInt(i ++, model.getLazy());
			statement.setInt(i ++, model.getResultVersion());
			statement.setInt(i ++, model.getCatalogVersion());
			statement.setLong(i ++, model.getCatalogLastModified());
			statement.setString(i ++, model.getTaskId());
			statement.setString(i ++, model.getConfigFile());
			statement.setString(i ++, model.getLoginUser());
			return statement.executeUpdate();
		} finally {
			closeStatement(statement);
		}
	}

	/**
	 * A null model returns 0 without touching the database; otherwise the method returns the
	 * number of rows deleted, which is 0 when no row has both that id and that version.
	 */
	public int delete(Connection connection, CRDInfoModel model) throws SQLException {
		int ret = 0;
		if (model == null)
			return ret;
		PreparedStatement statement = null;

		try {
			statement = connection.prepareStatement(rtp(DELETE_SQL));
			int i = 1;
			statement.setInt(i ++, model.getId());
			statement.setInt(i ++, model.getDataVersion());
			ret = statement.executeUpdate();
		} finally {
			closeStatement(statement);
		}
		
		return ret;
	}
	
	
	/**
	 * Bindings follow UPDATE_SQL, sixteen values and then id and version; the method returns 0
	 * when no row matches both.
	 */
	public int update(Connection connection, CRDInfoModel model) throws SQLException {
		PreparedStatement statement = null;

		try {
			statement = connection.prepareStatement(rtp(UPDATE_SQL));
			int i = 1;
			statement.setInt(i ++, model.getCatalogId());
			statement.setString(i ++, model.getCatalogPath());
			statement.setString(i ++, model.getDataSource());
			statement.setInt(i ++, model.getQueryType());
			statement.setString(i ++, model.getQueryName());
			statement.setLong(i ++, model.getLastModified());
			statement.setString(i ++, model.getUserName());
			statement.setString(i ++, model.getPassword());
			statement.setString(i ++, model.getParamFile());
			statement.setInt(i ++, model.getLazy());
			statement.setInt(i ++, model.getResultVersion());
			statement.setInt(i ++, model.getCatalogVersion());
			statement.setLong(i ++, model.getCatalogLastModified());
			statement.setString(i ++, model.getTaskId());
			statement.setString(i ++, model.getConfigFile());
			statement.setString(i ++, model.getLoginUser());
			
			statement.setInt(i ++, model.getId());
			statement.setInt(i ++, model.getDataVersion());
			return statement.executeUpdate();
		} finally {
			closeStatement(statement);
		}
	}
	
	/**
	 * Collects every row into a new Vector, which is empty when the table has no rows.
	 */
	public List listAll(Connection connection) throws SQLException {
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			statement = connection.prepareStatement(rtp(SELECT_ALL_SQL));
			resultSet = statement.executeQuery();
			Vector list = new Vector();

			while (resultSet.next()) {
				list.add(readFullModel(resultSet));
			}
			return list;
		} finally {
			closeResultSet(resultSet);
			closeStatement(statement);
		}		
	}	
	
	/**
	 * Reads the first legacy table with readBaseModel, so catalog path and login user are not set
	 * on these models.
	 */
	private List selectLegacyRows1(Connection connection) throws SQLException {
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			statement = connection.prepareStatement(rtp(SELECT_ALL_SQL, TABLE_NAME_1));
			resultSet = statement.executeQuery();
			Vector list = new Vector();

			while (resultSet.next()) {
				list.add(readBaseModel(resultSet));
			}

			return list;
		} finally {
			closeResultSet(resultSet);
			closeStatement(statement);
		}		
	}
	
	/**
	 * Rows of the second legacy table get their catalog path but no login user.
	 */
	private List selectLegacyRows2(Connection connection) throws SQLException {
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			statement = connection.prepareStatement(rtp(SELECT_ALL_SQL, TABLE_NAME_2));
			resultSet = statement.executeQuery();
			Vector list = new Vector();

			while (resultSet.next()) {
				list.add(readModelWithCatalogPath(resultSet));
			}

			return list;
		} finally {
			closeResultSet(resultSet);
			closeStatement(statement);
		}		
	}

	/**
	 * Returns null when no row has this id.
	 */
	public CRDInfoModel get(Connection connection, int id) throws SQLException {
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			statement = connection.prepareStatement(rtp(SELECT_BY_ID_SQL));
			statement.setInt(1, id);
			resultSet = statement.executeQuery();

			if (!resultSet.next()) {
				return null;
			}

			return readFullModel(resultSet);
		} finally {
			closeResultSet(resultSet);
			closeStatement(statement);
		}		
	}

	public List getByCatalog(Connection connection, int catalogId) throws SQLException {
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			statement = connection.prepareStatement(rtp(SELECT_BY_CATALOG_ID_SQL));
			statement.setInt(1, catalogId);
			resultSet = statement.executeQuery();
			Vector list = new Vector();

			while (resultSet.next()) {
				list.add(readFullModel(resultSet));
			}

			return list;
		} finally {
			closeResultSet(resultSet);
			closeStatement(statement);
		}		
	}

	public List getByCatalog(Connection connection, String catalogPath) throws SQLException {
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			statement = connection.prepareStatement(rtp(SELECT_BY_CATALOG_PATH_SQL));
			statement.setString(1, catalogPath);
			resultSet = statement.executeQuery();
			Vector list = new Vector();

			while (resultSet.next()) {
				list.add(readFullModel(resultSet));
			}

			return list;
		} finally {
			closeResultSet(resultSet);
			closeStatement(statement);
		}		
	}

	/**
	 * Returns true when get(Connection, CRDInfoModel) finds a row, either by id or by the
	 * path-based key.
	 */
	public boolean existed(Connection connection, CRDInfoModel model) throws SQLException {
		return get(connection, model) != null;
	}

	/**
	 * A positive id selects by id. Zero or a negative id falls back to catalog path, data source,
	 * query type and query name; the model's catalog id plays no part here.
	 */
	public CRDInfoModel get(Connection connection, CRDInfoModel model) throws SQLException {
		int id = model.getId();
		if (id > 0) {
			return get(connection, id);
		} else {
			return get(connection, model.getCatalogPath(), model.getDataSource(), 
					model.getQueryType(), model.getQueryName());
		}
	}

	/**
	 * Returns only the first matching row when several share the four values, or null when none
	 * match.
	 */
	public CRDInfoModel get(Connection connection, int catalogId, String dataSource, 
			int queryType, String queryName) throws SQLException {
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			statement = connection.prepareStatement(rtp(SELECT_BY_CATALOG_ID_DATASOURCE_SQL));
			int i = 1;
			statement.setInt(i ++, catalogId);
			statement.setString(i ++, dataSource);
			statement.setInt(i ++, queryType);
			statement.setString(i ++, queryName);
			resultSet = statement.executeQuery();
			if (!resultSet.next()) {
				return null;
			}
			return readFullModel(resultSet);
		} finally {
			closeResultSet(resultSet);
			closeStatement(statement);
		}		
	}

	public CRDInfoModel get(Connection connection, String catalogPath, String dataSource, 
			int queryType, String queryName) throws SQLException {
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			statement = connection.prepareStatement(rtp(SELECT_BY_CATALOG_PATH_DATASOURCE_SQL));
			int i = 1;
			statement.setString(i ++, catalogPath);
			statement.setString(i ++, dataSource);
			statement.setInt(i ++, queryType);
			statement.setString(i ++, queryName);
			resultSet = statement.executeQuery();
			if (!resultSet.next()) {
				return null;
			}
			return readFullModel(resultSet);
		} finally {
			closeResultSet(resultSet);
			closeStatement(statement);
		}		
	}

	/**
	 * Only the first row returned by the LIKE match is mapped; with no ORDER BY, the database
	 * decides which row comes first when a pattern matches several.
	 */
	public CRDInfoModel get(Connection connection, String paramFile) throws SQLException {
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			statement = connection.prepareStatement(rtp(SELECT_BY_PARAMFILE_SQL));
			int i = 1;
			statement.setString(i ++, paramFile);
			resultSet = statement.executeQuery();
			if (!resultSet.next()) {
				return null;
			}
			return readFullModel(resultSet);
		} finally {
			closeResultSet(resultSet);
			closeStatement(statement);
		}		
	}
	
	/**
	 * Reads every column except CATALOGPATH and LOGINUSER, which the two wider readers add; this
	 * base set is what CRD_INFO_1 rows are read with.
	 */
	private CRDInfoModel readBaseModel(ResultSet resultSet) throws SQLException {
		CRDInfoModel model = new CRDInfoModel();
		
		model.setId(resultSet.getInt(COLUMN_ID));	
		model.setDataVersion(resultSet.getInt(COLUMN_SVERSION));
		model.setCatalogId(resultSet.getInt(COLUMN_CATALOGID));
		model.setDataSource(resultSet.getString(COLUMN_DATASOURCE));
		model.setQueryType(resultSet.getInt(COLUMN_QUERYTYPE));
		model.setQueryName(resultSet.getString(COLUMN_QUERYNAME));
		model.setLastModified(resultSet.getLong(COLUMN_LASTMODIFIED));
		model.setUserName(resultSet.getString(COLUMN_USERNAME));
		model.setPassword(resultSet.getString(COLUMN_PWD));
		model.setParamFile(resultSet.getString(COLUMN_PARAMFILE));
		model.setLazy(resultSet.getInt(COLUMN_LAZY));
		model.setResultVersion(resultSet.getInt(COLUMN_RESULTVERSION));
		model.setCatalogVersion(resultSet.getInt(COLUMN_CATALOGVERSION));
		model.setCatalogLastModified(resultSet.getLong(COLUMN_CATALOGLASTMODIFIED));
		model.setTaskId(resultSet.getString(COLUMN_TASKID));
		model.setConfigFile(resultSet.getString(COLUMN_CONFIGFILE));
		
		return model;
	}
	
	private CRDInfoModel readModelWithCatalogPath(ResultSet resultSet) throws SQLException {
		CRDInfoModel model = readBaseModel(resultSet);
		model.setCatalogPath(resultSet.getString(COLUMN_CATALOGPATH));
		return model;
	}

	/**
	 * Every CRD_INFO_3 read goes through here: base columns first, then catalog path, then login
	 * user.
	 */
	private CRDInfoModel readFullModel(ResultSet resultSet) throws SQLException {
		CRDInfoModel model = readModelWithCatalogPath(resultSet);
		model.setLoginUser(resultSet.getString(COLUMN_LOGINUSER));
		return model;
	}
}
