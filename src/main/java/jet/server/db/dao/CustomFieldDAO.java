package jet.server.db.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.api.db.JDBCType;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.model.CustomFieldModel;
import jet.server.log.ServiceLogger;

/**
 * 自由字段实体的数据库持久层工具对象。
 * 
 */
public class CustomFieldDAO extends AbstractDAO {
	/** 数据表。 */
	public static final String TABLE_NAME = "CUSTOM_FIELD_1";
	
	private static final String ID_COLUMN					= "ID"; //int			
	private static final String VERSION_COLUMN				= "SVERSION"; //int			
	private static final String ENABLED_COLUMN				= "ENABLED"; //int
	private static final String NAME_COLUMN					= "NAME"; //String
	private static final String DESCRIPTION_COLUMN			= "DESCRIPTION";//String
	
	private static CustomFieldDAO instance	= null;
	
	/**
	 * Placeholder order is ID, SVERSION, ENABLED, NAME, DESCRIPTION; insert binds by these fixed
	 * indexes 1 to 5.
	 */
	private static final String INSERT_SQL = "INSERT INTO {0} (" +
			ID_COLUMN + "," +
			VERSION_COLUMN + "," +
			ENABLED_COLUMN + "," +
			NAME_COLUMN + "," +
			DESCRIPTION_COLUMN + ") values (?,?,?,?,?)";
			
	
	/**
	 * Binding order is ENABLED, NAME, DESCRIPTION, then ID and SVERSION for the WHERE; update uses
	 * fixed indexes 1 to 5.
	 */
	private static final String UPDATE_SQL = "UPDATE {0} SET " +
			ENABLED_COLUMN + "=?," +
			NAME_COLUMN + "=?," +
			DESCRIPTION_COLUMN + "=?" +
			" WHERE " +
			ID_COLUMN+"=? AND " +
			VERSION_COLUMN+"=?";
	
	/**
	 * Deletes only when both ID and SVERSION match, so a model with an older SVERSION deletes
	 * nothing.
	 */
	private static final String DELETE_SQL = "DELETE FROM {0} WHERE ID = ? AND SVERSION = ?";
	
	private static final String SELECT_ALL_SQL = "SELECT * FROM {0}";
	
	/**
	 * The name is matched exactly; if several rows have the same name, callers get only the
	 * first row.
	 */
	private static final String SELECT_BY_NAME_SQL =
		"SELECT * FROM {0} WHERE NAME = ?";
	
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
	private CustomFieldDAO(Database dbAdapter, UpdateDetailsTable updateDetails)
			throws InstantiationException, SQLException {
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
		super.init( dbAdapter, TABLE_NAME );
		
		table.append(new FieldImpl( tableName, ID_COLUMN, JDBCType.INTEGER, 0, 7, 0)); // int ID;
		table.append(new FieldImpl( tableName, VERSION_COLUMN, JDBCType.INTEGER, 0, 0, 0)); // int SVERSION;	
		table.append(new FieldImpl( tableName, ENABLED_COLUMN, JDBCType.INTEGER, 0, 0, 0)); // int ENABLED;
		// NAME passes 7 in the same position as ID, unlike the other fields.
		table.append(new FieldImpl( tableName, NAME_COLUMN, JDBCType.VARCHAR, 255, 7, 0)); // String NAME;
		table.append(new FieldImpl( tableName, DESCRIPTION_COLUMN, JDBCType.VARCHAR, 256, 0, 0)); // String DESCRIPTION;
		
		//开始建表
		if( !dbAdapter.tables().contains( tableName ) ) {
			// An existing table is reused as it is, so changed column sizes here do not alter a
			// table that already exists.
			adapter.createTable( table );
		}
		((DatabaseImpl)dbAdapter).append( table );
	}
	
	/**
	 * Builds the single instance on first call. If construction fails, the error is logged and
	 * null is returned, and the next call tries again. The null check is not synchronized.
	 */
	public static CustomFieldDAO newInstance(Database dbAdapter, UpdateDetailsTable updateDetails) {
		if (instance == null) {
			try {
				instance = new CustomFieldDAO(dbAdapter, updateDetails);
			} catch (Exception e) {
				ServiceLogger.logError(1640001, TABLE_NAME, 1);
				ServiceLogger.logError(e, 1);
			}
		}
		return instance;
	}
	
	public static CustomFieldDAO getInstance(){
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
	public int insert(Connection connection, CustomFieldModel model)
			throws SQLException {
		PreparedStatement pStmt = null;
		try {
			pStmt = connection.prepareStatement( rtp(INSERT_SQL) );
			// The ID comes from the adapter and any ID on the model is ignored.
			pStmt.setInt( 1, adapter.getID( table, table.fields(0) ) );
			pStmt.setInt( 2, model.getDataVersion() );
			pStmt.setInt( 3, model.getIntEnabled() );
			pStmt.setString( 4, model.getName() );
			pStmt.setString( 5, model.getDescription() );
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
	 *            customFieldModel
	 * @return a number of records have been deleted
	 * @throws SQLException
	 *             sql exception
	 */
	public int delete(Connection connection, CustomFieldModel model)
			throws SQLException {
		PreparedStatement pStmt = null;
		try {
			pStmt = connection.prepareStatement( rtp(DELETE_SQL) );
			pStmt.setInt( 1, model.getId() );
			pStmt.setInt( 2, model.getDataVersion() );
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
	 * @param fieldName
	 *            fileds name
	 * @return a number of records have been deleted
	 * @throws SQLException
	 *             sql exception
	 */
	public int deleteByName( Connection connection, String fieldName ) throws SQLException {
		// Only the first exact match is deleted. The result is 0 when nothing matches or when the
		// SVERSION check removes nothing.
		CustomFieldModel model = getFieldByName( connection, fieldName );
		if( model == null )
			return 0;
		return delete( connection, model );
	}

	/**
	 * Deletes records from the database。
	 * 
	 * @param connection
	 *            JDBC connection
	 * @param fieldNames
	 *            List fileds name
	 * @return a number of records have been deleted
	 * @throws SQLException
	 *             sql exception
	 */
	public int deleteByNames( Connection connection, List fieldNames) throws SQLException {
		// Counts names that were found, not rows deleted, so a found record whose delete removes
		// nothing is still counted.
		int ndf = 0;
		// Names are handled from the last to the first. A name matching nothing is skipped.
		for( int i=fieldNames.size()-1; i>=0; i-- ) {
			String fieldName = (String)fieldNames.get( i );
			CustomFieldModel model = getFieldByName( connection, fieldName );
			if( model != null ) {
				delete( connection, model );
				ndf++;				
			}		
		}
		return ndf;
	}


	/**
	 * Updates a data record。The usage of the record is specified by the
	 * entity's identifier attribute.
	 * 
	 * @param connection
	 *            JDBC connection
	 * @param model
	 * @return a number of records have been updated
	 * @throws SQLException
	 *             sql exception
	 */
	public int update(Connection connection, CustomFieldModel model)
			throws SQLException {
		PreparedStatement pStmt = null;
		try {
			pStmt = connection.prepareStatement( rtp(UPDATE_SQL) );
			pStmt.setInt( 1, model.getIntEnabled() );
			pStmt.setString( 2, model.getName() );
			pStmt.setString( 3, model.getDescription() );
			pStmt.setInt( 4, model.getId() );
			pStmt.setInt( 5, model.getDataVersion() );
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
	 * @param oldName
	 *            field's old name
	 * @param newField
	 *            field's new infomation
	 * @return a number of records have been updated
	 * @throws SQLException
	 *             sql exception
	 */
	public int updateByName( Connection connection, String oldName, CustomFieldModel newField ) throws SQLException {
		// The target is the first exact match for oldName. Its stored ID and SVERSION are kept, so
		// the update applies to that row.
		CustomFieldModel target = getFieldByName( connection, oldName );
		if( target == null )
			return 0;
		// Only name, enabled flag and description are taken from newField; its ID and SVERSION are
		// ignored.
		target.setName( newField.getName() );
		target.setEnabled( newField.isEnabled() );
		target.setDescription( newField.getDescription() );
		return update( connection, target );		
	}

	public Vector listAll(Connection connection) throws SQLException {
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		try {
			pStmt = connection.prepareStatement(rtp(SELECT_ALL_SQL));
			rs = pStmt.executeQuery();
			
			Vector ret = new Vector();
			while (rs.next()) {
				CustomFieldModel model = new CustomFieldModel();
				model.setId(rs.getInt(ID_COLUMN));
				model.setDataVersion(rs.getInt(VERSION_COLUMN));
				model.setEnabled(rs.getInt(ENABLED_COLUMN));
				model.setName(rs.getString(NAME_COLUMN));
				model.setDescription(rs.getString(DESCRIPTION_COLUMN));
				ret.add( model );
			}
			return ret;
		} finally {
			closeResultSet( rs );
			closeStatement( pStmt );
		}
	}
	
	
	public Vector getFieldNames( Connection connection ) throws SQLException {
		Vector vFields = listAll( connection );
		Vector vNames = new Vector();
		// listAll always returns a Vector, so this check never skips the loop; an empty table
		// gives an empty result.
		if( vFields != null )
			for( int i=0; i<vFields.size(); i++ ) {
				CustomFieldModel field = (CustomFieldModel)vFields.get( i );
				vNames.add( field.getName() );
			}
		return vNames;
	}
	
	public Vector getEnabledFieldNames( Connection connection ) throws SQLException {
		Vector vFields = listAll( connection );
		Vector vNames = new Vector();
		if( vFields != null )
			for( int i=0; i<vFields.size(); i++ ) {
				CustomFieldModel field = (CustomFieldModel)vFields.get( i );
				if( field.isEnabled() ) {
					vNames.add( field.getName() );
				}
			}
		return vNames;
	}
	
	/**
	 * True when at least one name matches exactly.
	 */
	public boolean existed( Connection connection, String fieldName ) throws SQLException {
		CustomFieldModel field = getFieldByName( connection, fieldName );
		if( field == null )
			return false;
		return true;
	}
	
	public CustomFieldModel getFieldByName( Connection connection, String fieldName ) throws SQLException {
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		try {
			pStmt = connection.prepareStatement( rtp(SELECT_BY_NAME_SQL) );
			pStmt.setString( 1, fieldName );
			rs = pStmt.executeQuery();
			// Returns null on no match; when several rows match only the first is read, in
			// whatever order the database returns them.
			if( !rs.next() ) return null;
			CustomFieldModel model = new CustomFieldModel();
			model.setId(rs.getInt(ID_COLUMN));
			model.setDataVersion(rs.getInt(VERSION_COLUMN));
			model.setEnabled(rs.getInt(ENABLED_COLUMN));
			model.setName(rs.getString(NAME_COLUMN));
			model.setDescription(rs.getString(DESCRIPTION_COLUMN));
			return model;
		} finally {
			closeResultSet( rs );
			closeStatement( pStmt );
		}
	}
	
	public CustomFieldModel getFieldById( Connection connection, int fieldId ) throws SQLException {
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		try {
			pStmt = connection.prepareStatement( rtp(SELECT_BY_ID_SQL) );
			pStmt.setInt( 1, fieldId );
			rs = pStmt.executeQuery();
			// Returns null when no row has this ID.
			if( !rs.next() ) return null;
			CustomFieldModel model = new CustomFieldModel();
			model.setId(rs.getInt(ID_COLUMN));
			model.setDataVersion(rs.getInt(VERSION_COLUMN));
			model.setEnabled(rs.getInt(ENABLED_COLUMN));
			model.setName(rs.getString(NAME_COLUMN));
			model.setDescription(rs.getString(DESCRIPTION_COLUMN));
			return model;
		} finally {
			closeResultSet( rs );
			closeStatement( pStmt );
		}
	}
}
