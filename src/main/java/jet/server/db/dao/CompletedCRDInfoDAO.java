/*
 * Stores records of completed runs (catalog, data source, query, credentials, timing and success
 * flag) in COMPLETED_CRD_INFO_2 through one lazily created shared instance. Construction runs
 * init, which describes the columns, creates the table when absent, registers it, then moves rows
 * over from COMPLETED_CRD_INFO_1 if that table still exists. The UpdateDetailsTable flag marks the
 * old table as already copied, so a later start only drops it. Every query method uses a
 * connection supplied by the caller and closes only its own statement and result set; delete and
 * update match both ID and SVERSION.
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
import jet.server.db.model.CompletedCRDInfoModel;
import jet.server.log.ServiceLogger;

/**
 * CompletedCRDInfo 实体的数据库持久层工具对象。
 * 
 */
public class CompletedCRDInfoDAO extends AbstractDAO {
	/** 数据表 1。 */
	public static final String TABLE_NAME_1 = "COMPLETED_CRD_INFO_1";
	/** 数据表 2。 */
	public static final String TABLE_NAME 	= "COMPLETED_CRD_INFO_2";
	
	/**
	 * Column names are shared by the table description in init, the SQL strings and the ResultSet
	 * reads, so renaming one here changes all three together.
	 */
	private static final String ID_COLUMN						= "ID";
	private static final String VERSION_COLUMN					= "SVERSION";
	private static final String CATALOG_ID_COLUMN				= "CATALOGID";
	private static final String CATALOG_PATH_COLUMN				= "CATALOGPATH";
	private static final String DATA_SOURCE_COLUMN				= "DATASOURCE";
	private static final String QUERY_TYPE_COLUMN				= "QUERYTYPE";
	private static final String QUERY_NAME_COLUMN				= "QUERYNAME";
	private static final String LAST_MODIFIED_COLUMN			= "LASTMODIFIED";
	private static final String USER_NAME_COLUMN				= "USERNAME";
	private static final String PWD_COLUMN						= "PWD";
	private static final String PARAM_FILE_COLUMN				= "PARAMFILE";
	private static final String LAZY_COLUMN						= "LAZY";
	private static final String CATALOG_VERSION_COLUMN			= "CATALOGVERSION";
	private static final String CATALOG_LAST_MODIFIED_COLUMN	= "CATALOGLASTMODIFIED";
	private static final String START_TIME_COLUMN				= "STARTTIME";
	private static final String COMPLETED_TIME_COLUMN			= "COMPLETEDTIME";
	private static final String SUCC_COLUMN						= "SUCC";
	
	/**
	 * Stays null until a construction succeeds; getInstance returns this value unchanged.
	 */
	private static CompletedCRDInfoDAO instance	= null;
	
	/**
	 * Holds a full insert statement built from this array, not a field list; insert binds its 17
	 * values in exactly this column order.
	 */
	private static final String fields = buildInsertSql(new String[] { 
			ID_COLUMN, VERSION_COLUMN, CATALOG_ID_COLUMN, CATALOG_PATH_COLUMN, DATA_SOURCE_COLUMN, QUERY_TYPE_COLUMN, QUERY_NAME_COLUMN, LAST_MODIFIED_COLUMN,
			USER_NAME_COLUMN, PWD_COLUMN, PARAM_FILE_COLUMN, LAZY_COLUMN, CATALOG_VERSION_COLUMN, CATALOG_LAST_MODIFIED_COLUMN, START_TIME_COLUMN, COMPLETED_TIME_COLUMN,
			SUCC_COLUMN
	});
	
	/**
	 * ID and SVERSION are left out of the SET list, so update never changes a row's ID or its
	 * stored version.
	 */
	private static final String UPDATE_SQL = buildUpdateSql(ID_COLUMN, VERSION_COLUMN, 
			new String[] { CATALOG_ID_COLUMN, CATALOG_PATH_COLUMN, DATA_SOURCE_COLUMN, QUERY_TYPE_COLUMN, QUERY_NAME_COLUMN, LAST_MODIFIED_COLUMN,
					USER_NAME_COLUMN, PWD_COLUMN, PARAM_FILE_COLUMN, LAZY_COLUMN, CATALOG_VERSION_COLUMN, CATALOG_LAST_MODIFIED_COLUMN, START_TIME_COLUMN, COMPLETED_TIME_COLUMN,
					SUCC_COLUMN
			});
	
	/**
	 * Matching SVERSION as well as ID means a model read before another change deletes nothing and
	 * the call returns 0.
	 */
	private static final String DELETE_SQL = "DELETE FROM {0} WHERE ID = ? AND SVERSION = ?";
	
	/**
	 * All four conditions are equality tests, so a null argument matches no row under SQL NULL
	 * comparison rules.
	 */
	private static final String SELECT_BY_CATALOG_ID_SQL =
		"SELECT * FROM {0} WHERE CATALOGID = ? and DATASOURCE = ? and QUERYTYPE = ? and QUERYNAME = ?";
	
	private static final String SELECT_BY_CATALOG_PATH_SQL =
		"SELECT * FROM {0} WHERE CATALOGPATH = ? and DATASOURCE = ? and QUERYTYPE = ? and QUERYNAME = ?";
	
	private static final String SELECT_ALL_SQL = "SELECT * FROM {0}";
	
	private static final String SELECT_BY_ID_SQL =
		"SELECT * FROM {0} WHERE ID = ?";
	
	/**
	 * Constructor。
	 * 
	 * @param dbAdapter
	 *            Database adapter 。
	 * @param updateDetails
	 *            Table update details 。
	 * @exception InstantiationException
	 *                不能将类实例化。
	 */
	private CompletedCRDInfoDAO(Database dbAdapter, UpdateDetailsTable updateDetails)
			throws InstantiationException, SQLException {
		// Any exception from init, including a failed migration, escapes the constructor, and
		// newInstance catches it.
		init( dbAdapter, updateDetails );
	}
	
	/**
	 * 初始化。
	 * 
	 * @param dbAdapter
	 *            Database adapter 。
	 * @param updateDetails
	 *            Table update details 。
	 * 
	 * @exception InstantiationException
	 *                不能将类实例化。
	 * @throws SQLException 
	 */
	protected void init(Database dbAdapter, UpdateDetailsTable updateDetails) throws InstantiationException, SQLException {
		// tableName is filled from TABLE_NAME here, so the live table is COMPLETED_CRD_INFO_2, and
		// every appended field below uses it.
		super.init( dbAdapter, TABLE_NAME );
		
		// The order of the appends matters: insert asks the adapter for a new ID using
		// table.fields(0), so the ID column must remain the first field.
		table.append(new FieldImpl( tableName, ID_COLUMN, JDBCType.INTEGER, 0, 7, 0)); // int ID;
		table.append(new FieldImpl( tableName, VERSION_COLUMN, JDBCType.INTEGER, 0, 0, 0)); // int SVERSION; 
		table.append(new FieldImpl( tableName, CATALOG_ID_COLUMN, JDBCType.INTEGER, 0, 0, 0));
		table.append(new FieldImpl( tableName, CATALOG_PATH_COLUMN, JDBCType.VARCHAR, 255, 0, 0));
		table.append(new FieldImpl( tableName, DATA_SOURCE_COLUMN, JDBCType.VARCHAR, 255, 0, 0));
		table.append(new FieldImpl( tableName, QUERY_TYPE_COLUMN, JDBCType.INTEGER, 0, 0, 0));
		table.append(new FieldImpl( tableName, QUERY_NAME_COLUMN, JDBCType.VARCHAR, 255, 0, 0));
		table.append(new FieldImpl( tableName, LAST_MODIFIED_COLUMN, JDBCType.BIGINT, 0, 0, 0));
		table.append(new FieldImpl( tableName, USER_NAME_COLUMN, JDBCType.VARCHAR, 255, 0, 0));
		table.append(new FieldImpl( tableName, PWD_COLUMN, JDBCType.VARCHAR, 255, 0, 0));
		table.append(new FieldImpl( tableName, PARAM_FILE_COLUMN, JDBCType.VARCHAR, 255, 0, 0));
		table.append(new FieldImpl( tableName, LAZY_COLUMN, JDBCType.INTEGER, 0, 0, 0));
		table.append(new FieldImpl( tableName, CATALOG_VERSION_COLUMN, JDBCType.INTEGER, 0, 0, 0));
		table.append(new FieldImpl( tableName, CATALOG_LAST_MODIFIED_COLUMN, JDBCType.BIGINT, 0, 0, 0));
		table.append(new FieldImpl( tableName, START_TIME_COLUMN, JDBCType.BIGINT, 0, 0, 0));
		table.append(new FieldImpl( tableName, COMPLETED_TIME_COLUMN, JDBCType.BIGINT, 0, 0, 0));
		table.append(new FieldImpl( tableName, SUCC_COLUMN, JDBCType.INTEGER, 0, 0, 0));
		
		//开始建表
		if( !dbAdapter.tables().contains( tableName ) ) {
			// An existing table is used as found; the field list above is not applied to it.
			adapter.createTable( table );
		}
		((DatabaseImpl)dbAdapter).append( table );
		
		//检查更新
		upgradeOldTable(dbAdapter, updateDetails, TABLE_NAME_1);
	}
	
	private void upgradeOldTable(Database dbAdapter, UpdateDetailsTable updateDetails, String tableName) throws SQLException {
		
		// The flag is read before the old table is touched, so a run whose copy already committed
		// skips straight to dropping.
		boolean isUpdating = updateDetails.isUpdating( tableName );
		if( dbAdapter.tables().contains(tableName) ) {
			Table oldTable = dbAdapter.tables( tableName );
			if( !isUpdating ) {
				// copyRecords rolls back and throws on failure, so the old rows are deleted and the
				// flag is set only after the copy has committed.
				copyRecords( oldTable );
				// Called with an empty string; the old rows are cleared before the flag is set, so
				// a second copy has nothing to duplicate.
				oldTable.delete( "" );
				updateDetails.setUpdateDetails( tableName, true );
			}
			((DatabaseImpl)dbAdapter).remove( oldTable );
			// A failed drop is only logged and does not stop init; on the next start the flag is
			// already true, so no copy is made and only the drop is tried again.
			try {
				adapter.dropTable( oldTable );
			} catch( SQLException e ) {
				ServiceLogger.logError( 3640001, tableName, 3 );
				ServiceLogger.logError( e, 3 );		
			}
		}			
	}
	
	/**
	 * Copies every row of the older table within one transaction, so either all rows commit or
	 * none do. Failures are logged and then thrown to the caller.
	 */
	private void copyRecords( Table oldTable ) throws SQLException {
		// retrieve list from old database
		List itemList;

		Connection connection = null;
		try {
			connection = getConnection();
			connection.setAutoCommit( false );
			// The old rows are read on the same connection as the inserts, so the read and the
			// inserts run in one transaction.
			itemList = listAllOld1( connection );
			// insert all records to new database
			Iterator it = itemList.iterator();
			while( it.hasNext() ) {
				CompletedCRDInfoModel model = (CompletedCRDInfoModel) it.next();
				// insert draws a fresh ID for each row, so migrated rows do not keep their old
				// IDs; SVERSION and the other values are copied.
				insert( connection, model );
			}
			
			connection.commit();
		} catch( Exception e ) {
			try {
				connection.rollback();
			} catch( SQLException e1 ) {
				ServiceLogger.logError( e1, 2 );
			}
			ServiceLogger.logError( "upgrade crd info table exception.", 2 );
			// Only the string form of the original exception is carried in the new SQLException's
			// message.
			throw new SQLException( "upgrade crd info table exception: " + e );
		} finally {
			if( connection != null ) {
				try {
					connection.close( );
				} catch( SQLException e ) {
					ServiceLogger.logError( e, 2 );
				}
			}
		}
	}
	
	/**
	 * Creates the instance on the first call only; later calls return it and ignore their
	 * arguments. On failure the error is logged, null is returned, and because instance stays null
	 * the next call tries construction again.
	 */
	public static CompletedCRDInfoDAO newInstance(Database dbAdapter, UpdateDetailsTable updateDetails){
		if(instance == null){
			try {
				instance = new CompletedCRDInfoDAO(dbAdapter, updateDetails);				
			} catch(Exception e){
				ServiceLogger.logError(1640001, TABLE_NAME, 1);
				ServiceLogger.logError(e, 1);
			}			
		}
		return instance;
	}
	
	/**
	 * Returns null until newInstance has succeeded.
	 */
	public static CompletedCRDInfoDAO getInstance(){
		return instance;
	}
	
	/**
	 * 插入一条数据记录。
	 * 
	 * @param connection
	 *            JDBC connection
	 * @param model
	 * @return a number of records have been inserted
	 * @throws SQLException
	 *             sql exception
	 */
	public int insert(Connection connection, CompletedCRDInfoModel model)
			throws SQLException {
		PreparedStatement pStmt = null;
		try {
			pStmt = connection.prepareStatement( rtp(fields) );
			int colIndex = 1;
			// The model's own ID is ignored; the adapter supplies the new ID from the first table
			// field.
			pStmt.setInt( colIndex++, adapter.getID(table, table.fields(0)) );
			pStmt.setInt( colIndex++, model.getDataVersion() );
			pStmt.setInt( colIndex++, model.getCatalogId() );
			pStmt.setString( colIndex++, model.getCatalogPath() );
			pStmt.setString( colIndex++, model.getDataSource() );
			pStmt.setInt( colIndex++, model.getQueryType() );
			pStmt.setString( colIndex++, model.getQueryName() );
			pStmt.setLong(colIndex++, model.getLastModified());
			pStmt.setString( colIndex++, model.getUserName() );
			pStmt.setString( colIndex++, model.getPassword() );
			pStmt.setString( colIndex++, model.getParamFile() );
			pStmt.setInt( colIndex++, model.getLazy() );
			pStmt.setInt( colIndex++, model.getCatalogVersion() );
			pStmt.setLong( colIndex++, model.getCatalogLastModified() );
			pStmt.setLong( colIndex++, model.getStartTime() );
			pStmt.setLong( colIndex++, model.getCompletedTime() );
			pStmt.setInt( colIndex++, model.getSuccess() );
			// The count comes from the driver, normally 1 for this single-row insert.
			return pStmt.executeUpdate();
		} finally {
			closeStatement( pStmt );
		}
	}

	/**
	 * Deletes a record from the database。
	 * 
	 * @param connection
	 *            JDBC connection
	 * @param model
	 *            completedCRDInfoModel
	 * @return a number of records have been deleted
	 * @throws SQLException
	 *             sql exception
	 */
	public int delete(Connection connection, CompletedCRDInfoModel model)
			throws SQLException {
		PreparedStatement pStmt = null;
		try {
			pStmt = connection.prepareStatement( rtp(DELETE_SQL) );
			int colIndex = 1;
			// ID and SVERSION together act as the version check; a stale model or a missing row
			// gives 0.
			pStmt.setInt( colIndex++, model.getId() );
			pStmt.setInt( colIndex++, model.getDataVersion() );
			return pStmt.executeUpdate();
		} finally {
			closeStatement( pStmt );
		}
	}

	/**
	 * Updates a data record。The usage of the record is specified by the
	 * entity's identifier attribute.
	 * 
	 * @param connection
	 *            JDBC connection
	 * @param model
	 *            completedCRDInfoModel
	 * @return a number of records have been updated
	 * @throws SQLException
	 *             sql exception
	 */
	public int update(Connection connection, CompletedCRDInfoModel model)
			throws SQLException {
		PreparedStatement pStmt = null;
		try {
			// Binding assumes UPDATE_SQL lists the SET columns first, in array order, and ends
			// with the ID and SVERSION conditions, matching the last two values bound below.
			pStmt = connection.prepareStatement( rtp(UPDATE_SQL) );
			int colIndex = 1;
			pStmt.setInt( colIndex++, model.getCatalogId() );
			pStmt.setString( colIndex++, model.getCatalogPath() );
			pStmt.setString( colIndex++, model.getDataSource() );
			pStmt.setInt( colIndex++, model.getQueryType() );
			pStmt.setString( colIndex++, model.getQueryName() );
			pStmt.setLong( colIndex++, model.getLastModified() );
			pStmt.setString( colIndex++, model.getUserName() );
			pStmt.setString( colIndex++, model.getPassword() );
			pStmt.setString( colIndex++, model.getParamFile() );
			pStmt.setInt( colIndex++, model.getLazy() );
			pStmt.setInt( colIndex++, model.getCatalogVersion() );
			pStmt.setLong( colIndex++, model.getCatalogLastModified() );
			pStmt.setLong( colIndex++, model.getStartTime() );
			pStmt.setLong( colIndex++, model.getCompletedTime() );
			pStmt.setInt( colIndex++, model.getSuccess() );
			pStmt.setInt( colIndex++, model.getId() );
			pStmt.setInt( colIndex++, model.getDataVersion() );
			// A result of 0 means no row had both this ID and this SVERSION, because the row is
			// gone or its version has changed.
			return pStmt.executeUpdate();
		} finally {
			closeStatement( pStmt );
		}
	}

	/**
	 * Returns every row of the live table, including catalog path, as a new Vector that is empty
	 * when the table has no rows.
	 */
	public List listAll(Connection connection) throws SQLException {
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		try {
			pStmt = connection.prepareStatement(rtp(SELECT_ALL_SQL));
			rs = pStmt.executeQuery();
			
			List models = new Vector();
			while (rs.next()) {
				models.add(readModel(rs));
			}
			return models;
		} finally {
			closeResultSet( rs );
			closeStatement( pStmt );
		}
	}
	
	public List listAllOld1(Connection connection) throws SQLException {
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		try {
			// Reads the old table by passing TABLE_NAME_1 to rtp instead of the live table name;
			// only copyRecords calls this during migration.
			pStmt = connection.prepareStatement(rtp(SELECT_ALL_SQL, TABLE_NAME_1));
			rs = pStmt.executeQuery();
			
			List models = new Vector();
			while (rs.next()) {
				// readBaseModel is used here so CATALOGPATH is never read from the old table;
				// migrated models keep whatever catalog path a new model holds.
				models.add(readBaseModel(rs));
			}
			return models;
		} finally {
			closeResultSet( rs );
			closeStatement( pStmt );
		}
	}
	
	/**
	 * Returns null when no row has this ID; if several rows do, only the first one the database
	 * returns is read.
	 */
	public CompletedCRDInfoModel get(Connection connection, int id)
			throws SQLException {
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		try {
			pStmt = connection.prepareStatement( rtp(SELECT_BY_ID_SQL) );
			pStmt.setInt( 1, id );
			rs = pStmt.executeQuery();
			if( !rs.next() ) return null;
			return readModel(rs);
		} finally {
			closeResultSet( rs );
			closeStatement( pStmt );
		}
	}
	
	/**
	 * Finds runs by catalog ID; the result is a new Vector, empty when nothing matches.
	 */
	public List list( Connection connection, int catalogId, String dataSource, int queryType, String queryName ) throws SQLException  {
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		try {
			pStmt = connection.prepareStatement( rtp(SELECT_BY_CATALOG_ID_SQL) );
			int colIndex = 1;
			pStmt.setInt( colIndex++, catalogId );
			pStmt.setString( colIndex++, dataSource );
			pStmt.setInt( colIndex++, queryType );
			pStmt.setString( colIndex++, queryName );
			rs = pStmt.executeQuery();
			
			List ret = new Vector();
			
			while( rs.next() ) {
				CompletedCRDInfoModel model = readModel(rs);
				ret.add( model );
			}			
			return ret;
		} finally {
			closeResultSet( rs );
			closeStatement( pStmt );
		}
	}
	
	/**
	 * Same as the catalog ID lookup but matches the CATALOGPATH column; rows whose path is NULL
	 * never match.
	 */
	public List list( Connection connection, String catalogPath, String dataSource, int queryType, String queryName ) throws SQLException  {
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		try {
			pStmt = connection.prepareStatement( rtp(SELECT_BY_CATALOG_PATH_SQL) );
			int colIndex = 1;
			pStmt.setString( colIndex++, catalogPath );
			pStmt.setString( colIndex++, dataSource );
			pStmt.setInt( colIndex++, queryType );
			pStmt.setString( colIndex++, queryName );
			rs = pStmt.executeQuery();
			
			List ret = new Vector();
			
			while( rs.next() ) {
				CompletedCRDInfoModel model = readModel(rs);
				ret.add( model );
			}			
			return ret;
		} finally {
			closeResultSet( rs );
			closeStatement( pStmt );
		}
	}
	
	/**
	 * Reads columns by name, so column order in the table does not matter; every column except
	 * CATALOGPATH is read, which lets it also serve rows from the old table.
	 */
	private CompletedCRDInfoModel readBaseModel(ResultSet rs) throws SQLException {
		CompletedCRDInfoModel model = new CompletedCRDInfoModel();
		model.setId(rs.getInt(ID_COLUMN));
		model.setDataVersion(rs.getInt(VERSION_COLUMN));
		model.setCatalogId(rs.getInt(CATALOG_ID_COLUMN));
		model.setDataSource(rs.getString(DATA_SOURCE_COLUMN));
		model.setQueryType(rs.getInt(QUERY_TYPE_COLUMN));
		model.setQueryName(rs.getString(QUERY_NAME_COLUMN));
		model.setLastModified(rs.getLong(LAST_MODIFIED_COLUMN));
		model.setUserName(rs.getString(USER_NAME_COLUMN));
		model.setPassword(rs.getString(PWD_COLUMN));
		model.setParamFile(rs.getString(PARAM_FILE_COLUMN));
		model.setLazy(rs.getInt(LAZY_COLUMN));
		model.setCatalogVersion(rs.getInt(CATALOG_VERSION_COLUMN));
		model.setCatalogLastModified(rs.getLong(CATALOG_LAST_MODIFIED_COLUMN));
		model.setStartTime(rs.getLong(START_TIME_COLUMN));
		model.setCompletedTime(rs.getLong(COMPLETED_TIME_COLUMN));
		model.setSuccess(rs.getInt(SUCC_COLUMN));
		
		return model;
	}
	
	/**
	 * Adds the catalog path on top of readBaseModel; all reads of the live table use this, so
	 * results from the live table carry the path.
	 */
	private CompletedCRDInfoModel readModel(ResultSet rs) throws SQLException {
		CompletedCRDInfoModel model = readBaseModel(rs);
		model.setCatalogPath(rs.getString(CATALOG_PATH_COLUMN));		
		return model;
	}
}
