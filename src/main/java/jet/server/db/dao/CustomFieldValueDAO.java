/*
 * Keeps custom field values per node in one table with columns ID, SVERSION, NODEID, NODEREALPATH,
 * FIELDID and STRINGVALUE, using a Connection the caller supplies. newInstance builds one shared
 * instance. Its init describes the table, creates the table if the database lacks it and registers
 * it with the database; getInstance hands that instance out. save is the deciding entry point: it
 * looks up the stored value for the same node and field and picks insert, update, delete or
 * nothing. Each reader turns rows into models and attaches the field definition from
 * CustomFieldDAO, so that DAO must be set up first. Statements and result sets are closed here,
 * but the connection is left open.
 */
package jet.server.db.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.api.db.JDBCType;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.model.CustomFieldValueModel;
import jet.server.log.ServiceLogger;

public class CustomFieldValueDAO extends AbstractDAO {

	public static final String TABLE_NAME 				= "CUSTOM_FIELD_VALUE_1";
	private static final String ID_COLUMN		= "ID";
	private static final String VERSION_COLUMN		= "SVERSION";	
	private static final String NODE_ID_COLUMN 		= "NODEID";
	private static final String NODE_REAL_PATH_COLUMN = "NODEREALPATH";
	private static final String FIELD_ID_COLUMN 	= "FIELDID";
	private static final String STRING_VALUE_COLUMN	= "STRINGVALUE";
	
	/**
	 * Set only by newInstance; it stays null if construction failed, so getInstance then returns
	 * null.
	 */
	private static CustomFieldValueDAO	sharedInstance;
	
 	private final static String INSERT_SQL = 
 		"INSERT INTO {0} (ID,SVERSION,NODEID,NODEREALPATH,FIELDID,STRINGVALUE) values (?,?,?,?,?,?)";

 	private final static String UPDATE_SQL = 
 		"UPDATE {0} SET NODEID=?,NODEREALPATH=?,FIELDID=?,STRINGVALUE=? WHERE ID=? AND SVERSION=?";

 	private final static String DELETE_SQL = 
 		"DELETE FROM {0} WHERE ID = ? AND SVERSION = ?";
 	
 	private final static String DELETE_BY_NODE_ID_SQL = 
 		"DELETE FROM {0} WHERE NODEID = ? ";
 	
 	private final static String DELETE_BY_NODE_REAL_PATH_SQL = 
 		"DELETE FROM {0} WHERE NODEREALPATH = ? ";
 	
 	private final static String SELECT_ALL_SQL =
 		"SELECT * FROM {0}";
 	
 	private final static String SELECT_BY_NODE_ID_SQL = 
 		"SELECT * FROM {0} WHERE NODEID = ? ";
 	
 	private final static String SELECT_BY_NODE_REAL_PATH_SQL = 
 		"SELECT * FROM {0} WHERE NODEREALPATH = ? ";
 	
 	private final static String SELECT_FIELD_BY_NODE_ID_SQL = 
 		"SELECT * FROM {0} WHERE NODEID = ? and FIELDID = ?";
 		
 	private final static String SELECT_FIELD_BY_NODE_REAL_PATH_SQL = 
 		"SELECT * FROM {0} WHERE NODEREALPATH = ? and FIELDID = ?";
 	
	/**
	 * Private, so the class is built only through newInstance.
	 */
	private CustomFieldValueDAO(Database database, UpdateDetailsTable updateDetailsTable)
	throws InstantiationException, SQLException {
		super();		
		init(database, updateDetailsTable);
	}
	
	/**
	 * Runs once from the constructor. The order of the appended fields matters because insert
	 * takes the ID column as table.fields(0).
	 */
	protected void init(Database database, UpdateDetailsTable updateDetailsTable)
	throws InstantiationException, SQLException {
		
		// Called first; table, tableName and adapter used below are inherited rather than set in
		// this class.
		super.init(database, TABLE_NAME);

		// 7: field flags of the id column
		table.append(new FieldImpl(tableName,ID_COLUMN, JDBCType.INTEGER,0,7,0));
		table.append(new FieldImpl(tableName,VERSION_COLUMN, JDBCType.INTEGER, 0, 0, 0));
		table.append(new FieldImpl(tableName,NODE_ID_COLUMN, JDBCType.INTEGER,0,0,0));
		// Both text columns, the real path and the string value, are declared with length 256.
		table.append(new FieldImpl(tableName,NODE_REAL_PATH_COLUMN, JDBCType.VARCHAR,256,0,0));
		table.append(new FieldImpl(tableName,FIELD_ID_COLUMN,JDBCType.INTEGER,0,0,0));
		table.append(new FieldImpl(tableName,STRING_VALUE_COLUMN,JDBCType.VARCHAR,256,0,0));							
			
		// The table is created only when the database does not list it; an existing table is not
		// compared with these definitions.
		if (!database.tables().contains(tableName)){
			adapter.createTable(this.table);
		}
			
		((DatabaseImpl)database).append(this.table);
	}

	/**
	 * Later calls return the existing instance and ignore their arguments. If construction throws,
	 * the error is logged with the table name and null is returned, and the next call tries again
	 * because sharedInstance is still null.
	 */
	public static CustomFieldValueDAO newInstance(Database database, UpdateDetailsTable updateDetailsTable){
		if (sharedInstance == null) {
			try {				
				sharedInstance = new CustomFieldValueDAO(database, updateDetailsTable);				
			}catch (Exception e) {
				ServiceLogger.logError(1640001, TABLE_NAME, 1);
				ServiceLogger.logError(e, 1);		
			}
		}
		return sharedInstance;
	}
	
	/**
	 * Creates nothing; returns null until newInstance has succeeded.
	 */
	public static CustomFieldValueDAO getInstance() {
 		return sharedInstance;
 	} 
	
 	/**
 	 * Returns the row count of the statement it runs, or 0 when nothing was written or a row was
 	 * deleted. Example: with no stored row, a value of "  " writes nothing and returns 0; with a
 	 * stored row holding "a", a new value "b" updates that row, while "  " deletes it.
 	 */
 	public int save(Connection con, CustomFieldValueModel model) throws SQLException {
 		CustomFieldValueModel savedFieldValue=null;
 		int nodeId = model.getNodeId();
 		int fieldId = model.getFieldId();
 		// A model that already has an id skips the lookup and the blank check and is updated as it
 		// is.
 		if (model.getId() != 0) {
 			return update(con,model);
 		}
 		Object newValue= model.getValue();
 		Object oldValue= null;
 		// A node id of -1 makes the lookup go by real path instead of node id.
 		if (nodeId == -1) {
 			savedFieldValue= getFieldValue(con, model.getNodeRealPath(), fieldId);
 		}else {
	 		savedFieldValue= getFieldValue(con, nodeId, fieldId);
 		}
 		if (savedFieldValue == null) {
 			//if no old field value exists then we have to create a new one
 			if (newValue==null || newValue.toString().trim().length()<=0) {
 				return 0;
 			}
 			return insert(con,model);
 		}else {
 			//if a field value exists then we have to modify that field value
 			//and if the field value is empty then we have to delete corresponding db record.  
        	if (newValue!=null && newValue.toString().trim().length()>0) {
        		oldValue= savedFieldValue.getValue();
        		//update only required when there is change with old value 
	        	if (newValue.equals(oldValue)) {
	        		return 0;
	        	}
        		// The stored model is written back, so the update carries the stored row's id and
        		// data version, which the UPDATE must match.
        		savedFieldValue.setValue(newValue);
        		return update(con, savedFieldValue);	            	
        	}else {
    			// A blank value removes the stored row; 0 is returned whatever delete reports.
    			delete(con, savedFieldValue);
    			return 0;
        	}
 		}
 		
 	}
 	
	public int insert(Connection con, CustomFieldValueModel model) throws SQLException {
		PreparedStatement ps = null;
		try {
			String sql = rtp(INSERT_SQL);
			ps = con.prepareStatement(sql);
			int indx = 1;
			// The id comes from the adapter for the first field, the ID column. The remaining
			// binds follow the column order in INSERT_SQL.
			ps.setInt(indx++,adapter.getID(table, table.fields(0)));
			ps.setInt(indx++,model.getDataVersion());
			ps.setInt(indx++,model.getNodeId());
			ps.setString(indx++, model.getNodeRealPath());
			ps.setInt(indx++,model.getFieldId());
			ps.setString(indx++,model.getStringValue());					
			return ps.executeUpdate();
		} finally {
			closeStatement(ps);
		}
	}
	
	/**
	 * Matches on both id and data version, so a model whose version differs from the stored row
	 * deletes nothing and returns 0.
	 */
	public int delete(Connection con, CustomFieldValueModel model) throws SQLException {
		PreparedStatement ps = null;
		
		try {				
			String sql = rtp(DELETE_SQL);
        	ps = con.prepareStatement(sql);
        	int indx=1;
        	ps.setInt(indx++, model.getId());        	
        	ps.setInt(indx++, model.getDataVersion());
        	return ps.executeUpdate();

        } finally {
			closeStatement(ps);
		}
		
	}

	/**
	 * Removes every value of the node regardless of field or version, and returns how many rows
	 * went.
	 */
	public int deleteByNodeId(Connection con, int nodeId) throws SQLException {
		PreparedStatement ps = null;
		
		try {				
			String sql = rtp(DELETE_BY_NODE_ID_SQL);
        	ps = con.prepareStatement(sql);
        	int indx=1;
        	ps.setInt(indx++, nodeId);        	
        	return ps.executeUpdate();

        } finally {
			closeStatement(ps);
		}
		
	}
	
	/**
	 * Same as deleteByNodeId but keyed on the real path string.
	 */
	public int deleteByNodeRealPath(Connection con, String nodeRealPath) throws SQLException {
		PreparedStatement ps = null;
		
		try {				
			String sql = rtp(DELETE_BY_NODE_REAL_PATH_SQL);
        	ps = con.prepareStatement(sql);
        	int indx=1;
        	ps.setString(indx++, nodeRealPath);        	
        	return ps.executeUpdate();
        } finally {
			closeStatement(ps);
		}
		
	}
	
	/**
	 * SVERSION is only used in the WHERE clause and is not changed, so the row keeps its version.
	 * A version mismatch makes the update affect 0 rows.
	 */
	public int update(Connection con, CustomFieldValueModel model) throws SQLException {
		PreparedStatement ps = null;
		try {
			String sql = rtp(UPDATE_SQL);
			ps = con.prepareStatement(sql);
			int indx = 1;
			// Bind order follows UPDATE_SQL: the four SET values first, then ID and SVERSION for
			// the match.
			ps.setInt(indx++,model.getNodeId());
			ps.setString(indx++, model.getNodeRealPath());
			ps.setInt(indx++,model.getFieldId());
			ps.setString(indx++,model.getStringValue());			
			ps.setInt(indx++,model.getId());
			ps.setInt(indx++, model.getDataVersion());
			return ps.executeUpdate();
		} finally {
			closeStatement(ps);
		}
	}
	
	/**
	 * Returns a Vector of CustomFieldValueModel for every row, empty if the table has no rows.
	 */
	public Vector listAll(Connection con) throws SQLException {		
		PreparedStatement ps	= null;	
		ResultSet rs			= null;		
		CustomFieldDAO customFieldDAO= CustomFieldDAO.getInstance();
		try {
			String temp = rtp(SELECT_ALL_SQL);
			ps = con.prepareStatement(temp);
			rs = ps.executeQuery();		
			Vector result = new Vector();
			while (rs.next()) {
				CustomFieldValueModel model = new CustomFieldValueModel();
				model.setId(rs.getInt(ID_COLUMN));
				model.setDataVersion(rs.getInt(VERSION_COLUMN));
				model.setNodeId(rs.getInt(NODE_ID_COLUMN));
				model.setNodeRealPath(rs.getString(NODE_REAL_PATH_COLUMN));
				model.setFieldId(rs.getInt(FIELD_ID_COLUMN));
				model.setStringValue(rs.getString(STRING_VALUE_COLUMN));												
				// Runs one more query per row through CustomFieldDAO on the same connection, so
				// each value costs an extra lookup.
				model.setField(customFieldDAO.getFieldById(con, model.getFieldId()));
				result.add(model);					
			}	
			return result;
		} finally {
			closeResultSet(rs);
			closeStatement(ps);
		}
	}
	
	/**
	 * Values of one node by numeric id, mapped the same way as listAll; returns an empty Vector
	 * when the node has none.
	 */
	public Vector getFieldValues(Connection con, int nodeId) throws SQLException {		
		PreparedStatement ps	= null;	
		ResultSet rs			= null;		
		CustomFieldDAO customFieldDAO= CustomFieldDAO.getInstance();
		try {
			String temp = rtp(SELECT_BY_NODE_ID_SQL);
			ps = con.prepareStatement(temp);
			int indx=1;
			ps.setInt(indx++, nodeId);
			rs = ps.executeQuery();		
			Vector result = new Vector();
			while (rs.next()) {
				CustomFieldValueModel model = new CustomFieldValueModel();
				model.setId(rs.getInt(ID_COLUMN));
				model.setDataVersion(rs.getInt(VERSION_COLUMN));
				model.setNodeId(rs.getInt(NODE_ID_COLUMN));
				model.setNodeRealPath(rs.getString(NODE_REAL_PATH_COLUMN));
				model.setFieldId(rs.getInt(FIELD_ID_COLUMN));
				model.setStringValue(rs.getString(STRING_VALUE_COLUMN));												
				model.setField(customFieldDAO.getFieldById(con, model.getFieldId()));
				result.add(model);					
			}	
			return result;
		} finally {
			closeResultSet(rs);
			closeStatement(ps);
		}
	}
	
	/**
	 * Same as the node id variant but filtered on the real path.
	 */
	public Vector getFieldValues(Connection con, String nodeRealPath) throws SQLException {		
		PreparedStatement ps	= null;	
		ResultSet rs			= null;		
		CustomFieldDAO customFieldDAO= CustomFieldDAO.getInstance();
		try {
			String temp = rtp(SELECT_BY_NODE_REAL_PATH_SQL);
			ps = con.prepareStatement(temp);
			int indx=1;
			ps.setString(indx++, nodeRealPath);
			rs = ps.executeQuery();		
			Vector result = new Vector();
			while (rs.next()) {
				CustomFieldValueModel model = new CustomFieldValueModel();
				model.setId(rs.getInt(ID_COLUMN));
				model.setDataVersion(rs.getInt(VERSION_COLUMN));
				model.setNodeId(rs.getInt(NODE_ID_COLUMN));
				model.setNodeRealPath(rs.getString(NODE_REAL_PATH_COLUMN));
				model.setFieldId(rs.getInt(FIELD_ID_COLUMN));
				model.setStringValue(rs.getString(STRING_VALUE_COLUMN));												
				model.setField(customFieldDAO.getFieldById(con, model.getFieldId()));
				result.add(model);					
			}	
			return result;
		} finally {
			closeResultSet(rs);
			closeStatement(ps);
		}
	}
	
	/**
	 * Lookup used by save when a node id is given; returns null when no row matches.
	 */
	public CustomFieldValueModel getFieldValue(Connection con, int nodeId, int fieldId) throws SQLException{
		PreparedStatement ps	= null;	
		ResultSet rs			= null;		
		CustomFieldDAO customFieldDAO= CustomFieldDAO.getInstance();
		try {
			String temp = rtp(SELECT_FIELD_BY_NODE_ID_SQL);
			ps = con.prepareStatement(temp);
			int indx=1;
			ps.setInt(indx++, nodeId);
			ps.setInt(indx++, fieldId);
			rs = ps.executeQuery();		
			// Only the first row is read. With no ORDER BY, the database decides which row that is
			// if several share the node and field.
			if (rs.next()) {
				CustomFieldValueModel model = new CustomFieldValueModel();
				model.setId(rs.getInt(ID_COLUMN));
				model.setDataVersion(rs.getInt(VERSION_COLUMN));
				model.setNodeId(rs.getInt(NODE_ID_COLUMN));
				model.setNodeRealPath(rs.getString(NODE_REAL_PATH_COLUMN));
				model.setFieldId(rs.getInt(FIELD_ID_COLUMN));
				model.setStringValue(rs.getString(STRING_VALUE_COLUMN));												
				model.setField(customFieldDAO.getFieldById(con, model.getFieldId()));
				return model;								
			}else {
				return null;			
			}
		} finally {
			closeResultSet(rs);
			closeStatement(ps);
		}
	}
	
	/**
	 * Real path form of the lookup, used by save when the node id is -1; returns null when no row
	 * matches.
	 */
	public CustomFieldValueModel getFieldValue(Connection con, String nodeRealPath, int fieldId) throws SQLException{
		PreparedStatement ps	= null;	
		ResultSet rs			= null;		
		CustomFieldDAO customFieldDAO= CustomFieldDAO.getInstance();
		try {
			String temp = rtp(SELECT_FIELD_BY_NODE_REAL_PATH_SQL);
			ps = con.prepareStatement(temp);
			int indx=1;
			ps.setString(indx++, nodeRealPath);
			ps.setInt(indx++, fieldId);
			rs = ps.executeQuery();		
			if (rs.next()) {
				CustomFieldValueModel model = new CustomFieldValueModel();
				model.setId(rs.getInt(ID_COLUMN));
				model.setDataVersion(rs.getInt(VERSION_COLUMN));
				model.setNodeId(rs.getInt(NODE_ID_COLUMN));
				model.setNodeRealPath(rs.getString(NODE_REAL_PATH_COLUMN));
				model.setFieldId(rs.getInt(FIELD_ID_COLUMN));
				model.setStringValue(rs.getString(STRING_VALUE_COLUMN));												
				model.setField(customFieldDAO.getFieldById(con, model.getFieldId()));
				return model;								
			}else {
				return null;			
			}
		} finally {
			closeResultSet(rs);
			closeStatement(ps);
		}
	}
	
}
