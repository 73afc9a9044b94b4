/*
 * Backs NodeTable with a twelve-column relational table, defined field by field in the
 * constructor, created if absent, registered with the database and run through the upgrade step
 * for older table names. Writes build FieldValue arrays and a parameterised WHERE clause from
 * column positions that match NodeRecord's column constants, then pass both to the TableImpl
 * insert, update, delete and query helpers. New IDs come from the adapter's ID generator, seeded
 * in the constructor from the largest stored ID. Every write method is synchronized on the
 * instance and turns an SQLException into a logged false.
 */
package jet.server.db.resource;

import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

public class NodeTableImpl extends TableImpl implements Table, NodeTable {

    private static final int BIT = 1;
    private static final int INTEGER = 2;
    private static final int SEDU = 3;
    private static final int TINYINT = 4;
    private static final int BIGINT = 5;

  	public static final String TABLE_NAME = "NODES_5";
	/**
	 * Column names in position order; index n here, NodeRecord's column constant with value n and
	 * fieldValues[n] in addRecord all refer to the same column.
	 */
	protected static final String[] colNames = new String[] {"id", "name", "creatorName", "createTime", "parentID", "nodeType", "aclID", "description", "enablelinkedcat",
								"linkedcat", "useinherited", "linkedcatid"};

	/**
	 * Goes through the private constructor, so every instance has had table creation, upgrade and
	 * ID seeding done.
	 */
	public static NodeTableImpl newInstance(Database dbase, UpdateDetailsTable updateTable) throws InstantiationException, SQLException {
		NodeTableImpl table = new NodeTableImpl(dbase, updateTable);
		return table;
	}

	private NodeTableImpl(Database dbase, UpdateDetailsTable updateTable) throws InstantiationException, SQLException {
		super(dbase, TABLE_NAME);
		// Appended in colNames order; reordering these calls breaks the positional indexes used by
		// every read and write below.
		super.append(new FieldImpl(super.getName(), colNames[0], JDBCType.INTEGER, 0, 3, 0)); 
		super.append(new FieldImpl(super.getName(), colNames[1], JDBCType.VARCHAR, 256, 1, 0));
		super.append(new FieldImpl(super.getName(), colNames[2], JDBCType.VARCHAR, 256, 1, 0));
		super.append(new FieldImpl(super.getName(), colNames[3], JDBCType.BIGINT, 0, 1, 0));
		super.append(new FieldImpl(super.getName(), colNames[4], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(super.getName(), colNames[5], JDBCType.TINYINT, 0, 1, 0));
		super.append(new FieldImpl(super.getName(), colNames[6], JDBCType.INTEGER, 0, 0, 0));
		super.append(new FieldImpl(super.getName(), colNames[7], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(super.getName(), colNames[8], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(super.getName(), colNames[9], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(super.getName(), colNames[10], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(super.getName(), colNames[11], JDBCType.INTEGER, 0, 0, 0));
		// Creates the physical table only when the database does not list it yet, so existing rows
		// are kept across restarts.
		if (!dbase.tables().contains(super.getName())) {
			adapter.createTable(this);
		}
		((DatabaseImpl)dbase).append(this);
		// Runs the upgrade step for each older table name in ascending order, all before the
		// maximum ID is read below.
		super.upgradeOldTable(dbase, updateTable,"NODES_1");
		super.upgradeOldTable(dbase, updateTable,"NODES_2");
		super.upgradeOldTable(dbase, updateTable,"NODES_3");
		super.upgradeOldTable(dbase, updateTable,"NODES_4");
		// Seeds the ID generator from the largest stored id. An Integer.MIN_VALUE result is
		// replaced by -1, so a stored maximum of 41 seeds 41 and a MIN_VALUE result seeds -1;
		// setID receives the value from before the post-increment.
		int nextID = super.queryMaxValue(colNames[0], null, false).intValue() ;
		if(nextID == Integer.MIN_VALUE) {
			nextID = -1;
		}
		adapter.setID(this, super.fields(colNames[0]), nextID++);
	}

	/**
	 * Draws the next id for the id column from the adapter; synchronized so that concurrent
	 * inserts on this instance take IDs one at a time.
	 */
	protected synchronized int nextRecordID() throws SQLException {
		return adapter.getID(this, super.fields(colNames[0]));
	}

	@Override
	public synchronized boolean deleteRecord(int id) {
		try {
			final StringBuffer sql = new StringBuffer();
			ParameterMetaInfo parameters = new ParameterMetaInfo();
			parameters.add(super.fields(NodeRecord.ID_COL).getName(), String.valueOf(id), 4);
			sql.append(" WHERE ").append(super.fields(NodeRecord.ID_COL).getName()).append("=?");
			super.delete(sql.toString(), parameters);
			return true;
		} catch (SQLException exception) {
			ServiceLogger.logError(exception);
		}
		return false;
	}

	@Override
	public synchronized boolean deleteRecordByParent(int parentID) {
		try {
			final StringBuffer sql = new StringBuffer();
			ParameterMetaInfo parameters = new ParameterMetaInfo();
			parameters.add(super.fields(NodeRecord.PARENT_ID_COL).getName(), String.valueOf(parentID), 4);
			sql.append(" WHERE ").append(super.fields(NodeRecord.PARENT_ID_COL).getName()).append("=?");
			super.delete(sql.toString(), parameters);
			return true;
		} catch (SQLException exception) {
			ServiceLogger.logError(exception);
		}
		return false;
	}

	@Override
	public synchronized boolean deleteRecordAndChildren(int recordID) {
		try {
			final StringBuffer sql = new StringBuffer();
			ParameterMetaInfo parameters = new ParameterMetaInfo();
			parameters.add(super.fields(NodeRecord.ID_COL).getName(), String.valueOf(recordID), 4);
			parameters.add(super.fields(NodeRecord.PARENT_ID_COL).getName(), String.valueOf(recordID), 4);
			sql.append(" WHERE ").append(super.fields(NodeRecord.ID_COL).getName()).append("=?").append(" OR ").append(super.fields(NodeRecord.PARENT_ID_COL).getName()).append("=?");
			super.delete(sql.toString(), parameters);
			return true;
		} catch (SQLException exception) {
			ServiceLogger.logError(exception);
		}
		return false;
	}

	@Override
	public synchronized boolean deleteAll() {
		try {
			return super.delete("") > 0;
		} catch (SQLException exception) {
			ServiceLogger.logError(exception);
		}
		return false;
	}

	@Override
	public synchronized boolean addRecord(String name, String creatorName,
			Date createTime, int parentID, byte nodeType, int aclID,
			String description, boolean isEnableLinkedCatalog, String linkedCatalog, boolean isUseInherited, int linkedCatalogID){
        FieldValue[] fieldValues = super.fields().values();
        try {
            fieldValues[0].setValue(new Integer(this.nextRecordID()));
        } catch (final SQLException exception) {
			ServiceLogger.logError(exception);
			return false;
		}
        fieldValues[1].setValue(name);
        fieldValues[2].setValue(creatorName);
        // Stored as epoch milliseconds in the BIGINT column, e.g. a Date whose getTime() is 1000
        // is written as 1000.
        fieldValues[3].setValue(new Long(createTime.getTime()));
        fieldValues[4].setValue(new Integer(parentID));
        fieldValues[5].setValue(new Byte(nodeType));
        fieldValues[6].setValue(new Integer(aclID));
        fieldValues[7].setValue(description);
		fieldValues[8].setValue(new Boolean(isEnableLinkedCatalog));
		fieldValues[9].setValue(linkedCatalog);
		fieldValues[10].setValue(new Boolean(isUseInherited));
		fieldValues[11].setValue(new Integer(linkedCatalogID));
		try {
			super.insert(fieldValues);
			return true;
		} catch (SQLException exception) {
			ServiceLogger.logError(exception);
		}
		return false;
	}

	@Override
	public synchronized boolean updateName(int recordID, String newName) {
		FieldValue[] values = new FieldValue[1];
		values[0] = super.fields(NodeRecord.NAME_COL).createFieldValue();
		values[0].setValue(newName);
		final StringBuffer sql = new StringBuffer();
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		parameters.add(super.fields(NodeRecord.ID_COL).getName(), String.valueOf(recordID), 4);
		sql.append("WHERE ").append(super.fields(NodeRecord.ID_COL).getName()).append("=?");
		try {
			super.update(values, sql.toString(), parameters);
			return true;
		} catch (SQLException exception) {
			ServiceLogger.logError(exception);
		}
		return false;
	}

	@Override
	public synchronized boolean updateAcl(int recordID, int aclID) {
		FieldValue[] values = new FieldValue[1];
		values[0] = super.fields(NodeRecord.ACL_ID_COL).createFieldValue();
		values[0].setValue(new Integer(aclID));
		final StringBuffer sql = new StringBuffer();
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		parameters.add(super.fields(NodeRecord.ID_COL).getName(), String.valueOf(recordID), 4);
		sql.append("WHERE ").append(super.fields(NodeRecord.ID_COL).getName()).append("=?");
		try {
			super.update(values, sql.toString(), parameters);
			return true;
		} catch (SQLException exception) {
			ServiceLogger.logError(exception);
		}
		return false;
	}


	@Override
	public synchronized boolean addRecord(NodeRecord record) {
		FieldValue[] values = super.fields().values();
		values[0].setValue(new Integer(record.getID()));
		values[1].setValue(record.getName());
		values[2].setValue(record.getCreatorName());
		values[3].setValue(new Long(record.getCreateTime().getTime()));
		values[4].setValue(new Integer(record.getParentID()));
		values[5].setValue(new Byte(record.getNodeType()));
		values[6].setValue(new Integer(record.getAclID()));
		values[7].setValue(record.getDescription());
		values[8].setValue(new Boolean(record.isEnableLinkedCatalog));
		values[9].setValue(record.getLinkedCatalog());
		values[10].setValue(new Boolean(record.isUseInherited()));
		values[11].setValue(new Integer(record.getLinkedCatalogID()));
		try {
			super.insert(values);
			return true;
		} catch (SQLException exception) {
			ServiceLogger.logError(exception);
		}
		return false;
	}

	@Override
	public synchronized boolean updateDescription(int recordID, String description) {
		FieldValue[] values = new FieldValue[1];
		values[0] = super.fields(NodeRecord.DESCRIPTION_COL).createFieldValue();
		values[0].setValue(description);
		final StringBuffer sql = new StringBuffer();
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		parameters.add(super.fields(NodeRecord.ID_COL).getName(), String.valueOf(recordID), 4);
		sql.append("WHERE ").append(super.fields(NodeRecord.ID_COL).getName()).append("=?");
		try {
			super.update(values, sql.toString(), parameters);
			return true;
		} catch (SQLException exception) {
			ServiceLogger.logError(exception);
		}
		return false;
	}
	
	@Override
	public synchronized boolean updateForReplace(int recordID, String name, String creatorName,
			Date createTime, int aclID) {
		FieldValue[] values = new FieldValue[4];
		values[0] = super.fields(NodeRecord.NAME_COL).createFieldValue();
		values[1] = super.fields(NodeRecord.CREATOR_NAME_COL).createFieldValue();
		values[2] = super.fields(NodeRecord.CREATE_TIME_COL).createFieldValue();
		values[3] = super.fields(NodeRecord.ACL_ID_COL).createFieldValue();
		values[0].setValue(name);
		values[1].setValue(creatorName);
		values[2].setValue(new Long(createTime.getTime()));
		values[3].setValue(new Integer(aclID));
		final StringBuffer sql = new StringBuffer();
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		parameters.add(super.fields(NodeRecord.ID_COL).getName(), String.valueOf(recordID), 4);
		sql.append("WHERE ").append(super.fields(NodeRecord.ID_COL).getName()).append("=?");
		try {
			super.update(values, sql.toString(), parameters);
			return true;
		} catch (SQLException exception) {
			ServiceLogger.logError(exception);
		}
		return false;
	}

	@Override
	public synchronized boolean updateNameAndDesc(int recordID, String name,
			String description) {
		FieldValue[] values = new FieldValue[2];
		values[0] = super.fields(NodeRecord.NAME_COL).createFieldValue();
		values[1] = super.fields(NodeRecord.DESCRIPTION_COL).createFieldValue();
		values[0].setValue(name);
		values[1].setValue(description);
		final StringBuffer sql = new StringBuffer();
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		parameters.add(super.fields(NodeRecord.ID_COL).getName(), String.valueOf(recordID), 4);
		sql.append("WHERE ").append(super.fields(NodeRecord.ID_COL).getName()).append("=?");
		try {
			super.update(values, sql.toString(), parameters);
			return true;
		} catch (SQLException exception) {
			ServiceLogger.logError(exception);
		}
		return false;
	}

	@Override
	public synchronized boolean updateLinkedCatalogProps(int recordID, boolean isEnableLinkedCatalog,
			String linkedCatalog, boolean isUseInherited, int linkedCatalogID){
		FieldValue[] values = new FieldValue[4];
		values[0] = super.fields(NodeRecord.ENABLE_LINKED_CATALOG_COL).createFieldValue();
		values[1] = super.fields(NodeRecord.LINKED_CATALOG_COL).createFieldValue();
		values[2] = super.fields(NodeRecord.USE_INHERITED_COL).createFieldValue();
		values[3] = super.fields(NodeRecord.LINKED_CATALOG_ID_COL).createFieldValue();
		values[0].setValue(new Boolean(isEnableLinkedCatalog));
		values[1].setValue(linkedCatalog);
		values[2].setValue(new Boolean(isUseInherited));
		values[3].setValue(new Integer(linkedCatalogID));
		final StringBuffer sql = new StringBuffer();
		ParameterMetaInfo parameters = new ParameterMetaInfo();
		parameters.add(super.fields(NodeRecord.ID_COL).getName(), String.valueOf(recordID), 4);
		sql.append("WHERE ").append(super.fields(NodeRecord.ID_COL).getName()).append("=?");
		try {
			super.update(values, sql.toString(), parameters);
			return true;
		} catch (SQLException exception) {
			ServiceLogger.logError(exception);
		}
		return false;
	}

	@Override
	public Hashtable getAllNodeIDWithAclID() {
		Field[] fields = new Field[2];
		fields[0] = super.fields(colNames[6]);
		fields[1] = super.fields(colNames[0]);
		Hashtable aclids = new Hashtable ();
		Recordset rs = null;
		try {
			rs = super.query(fields, null, true);
			while (rs.next()) {
				int aclid = rs.getInt(colNames[6]);
				int resourceid = rs.getInt(colNames[0]);
				if (aclid != -1) {
					aclids.put(new Integer(aclid), new Integer(resourceid));
				}
			}
		} catch (final SQLException exception) {
			aclids = null;
			ServiceLogger.logError(exception);
		} finally {
			try {
				// Closes the result set whether or not reading failed; a failure to close is only
				// logged.
				if (rs != null) rs.close();
			} catch (final Exception exception_1) {
				ServiceLogger.logError(exception_1);
			}
		}
		return aclids;
	}

	@Override
	public Vector getAllNodeIDsByLinkCatalogID(int linkedCatalogID) throws SQLException{
		Vector resourceids = new Vector ();
		Field[] fields = new Field[1];
		fields[0] = super.fields(colNames[0]);
		Recordset rs = null;
		StringBuffer strSql = new StringBuffer();
		ParameterMetaInfo params = null;
		try{
			params = new ParameterMetaInfo();
			params.add(super.fields(NodeRecord.LINKED_CATALOG_ID_COL).getName(), Integer.valueOf(linkedCatalogID), 4);
			strSql.append("WHERE ").append(super.fields(NodeRecord.ENABLE_LINKED_CATALOG_COL).getName()).append("=").append(adapter.formatValue(true));
			strSql.append(" AND ").append(super.fields(NodeRecord.LINKED_CATALOG_ID_COL).getName()).append("=?");
			strSql.append(" AND ").append(super.fields(NodeRecord.USE_INHERITED_COL).getName()).append("=").append(adapter.formatValue(false));
			rs = super.query(fields, strSql.toString(), params, true);
			while (rs.next()){
				int resourceid = rs.getInt(colNames[0]);
				resourceids.add(new Integer(resourceid));
			}
		} catch (final SQLException exception) {
			resourceids = null;
			ServiceLogger.logError(exception);
		} finally {
			try {
				if (rs != null) rs.close();
			} catch (final Exception exception_1) {
				ServiceLogger.logError(exception_1);
			}
		}
		return resourceids;
	}
}
