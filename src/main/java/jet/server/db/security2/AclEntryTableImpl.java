/*
 * Keeps the version 3 ACL entry table, one row per grant or denial of permissions to a principal
 * on an ACL, on top of the shared TableImpl layer. Construction builds the six-column schema,
 * creates the table if absent, registers it with the database, copies rows out of the two earlier
 * table versions and drops them, then seeds the entry id counter from the highest stored id. After
 * that, addRecord takes ids from that counter, while the query, update and delete methods each
 * build a WHERE clause with ? placeholders whose values are bound through a ParameterMetaInfo in
 * the same order. Every public instance method is synchronized on the table object, so calls on
 * one instance run one at a time.
 */
package jet.server.db.security2;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import jet.server.api.db.Database;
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

/**
 * Column order is fixed by the append calls in the constructor, and addRecord, the migrations and
 * the positional fields(n) lookups all depend on that order, so a new column must go at the end or
 * every positional index must change with it.
 */
public class AclEntryTableImpl extends TableImpl implements Table, AclEntryTable {
    
    /**
     * OLDVERSION and OLDVERSION2 match the ACLENTRYS_1 and ACLENTRIES_2 tables that the
     * constructor migrates, and VERSION matches the suffix of TABLE_NAME.
     */
    public static final int OLDVERSION = 1;
    public static final int OLDVERSION2 = 2;
    public static final int VERSION = 3;
    private static final String TABLE_NAME = "ACLENTRIES_3";
    
    /**
     * Index in this array equals the field position appended in the constructor, for example index
     * 3 is principal_name in both.
     */
    static String[] columnNames = new String[6];
    
    static {
        columnNames[0] = "entry_id";
        columnNames[1] = "acl_id";
        columnNames[2] = "principal_type";
        columnNames[3] = "principal_name";
        columnNames[4] = "is_positive";
        columnNames[5] = "permissions";
    }
    
    /**
     * Any exception during construction, including an SQL error rethrown by a migration, is logged
     * and turns into a null return, so callers must check the result before use.
     */
    public static AclEntryTableImpl newInstance(Database database, UpdateDetailsTable uds) {
        AclEntryTableImpl aclEntryTableImpl = null;
        try {
            aclEntryTableImpl = new AclEntryTableImpl(database, uds);
        } catch (Exception e) {
            ServiceLogger.logError(1640001, TABLE_NAME, 1);
            ServiceLogger.logError(e, 1);
        }
        
        return aclEntryTableImpl;
    }
    
    private AclEntryTableImpl(Database database, UpdateDetailsTable uds) throws SQLException, InstantiationException {
        super(database, TABLE_NAME);
        super.append(new FieldImpl(this.getName(), columnNames[0], JDBCType.INTEGER, 0, 11, 0));
        super.append(new FieldImpl(this.getName(), columnNames[1], JDBCType.INTEGER, 0, 1, 0));
        super.append(new FieldImpl(this.getName(), columnNames[2], JDBCType.TINYINT, 0, 1, 0));
        super.append(new FieldImpl(this.getName(), columnNames[3], JDBCType.VARCHAR, 256, 1, 0));
        super.append(new FieldImpl(this.getName(), columnNames[4], JDBCType.BIT, 0, 1, 0));
        super.append(new FieldImpl(this.getName(), columnNames[5], JDBCType.INTEGER, 0, 1, 0));
        
        // The table is created only when missing, so a restart reuses existing rows, and it must
        // exist before the migrations below insert into it.
        if (!database.tables().contains(super.getName())) {
            adapter.createTable(this);
        }
        ((DatabaseImpl) database).append(this);
        
        // Version 1 is migrated before version 2, and both copy into this same table while keeping
        // their own entry ids.
        String oldVersionTableName = "ACLENTRYS_1";                // old version
        if (database.tables().contains(oldVersionTableName)) {
            Table oatable = database.tables(oldVersionTableName);
            // When the update details already report this old table, the copy and clear are
            // skipped and only the drop below runs, which keeps a restart from copying the same
            // rows twice.
            if (!uds.isUpdating(oldVersionTableName)) {
                //perform data transfer
                migrateOldVersion1(oatable);
                oatable.delete("");
                // The flag is set only after the copy and the clear both succeed; a migration
                // error leaves the method before this line, the flag stays unset and the old table
                // is neither cleared nor dropped.
                uds.setUpdateDetails(oldVersionTableName, true);
            }
            // A failed drop is only logged, and the old table is still removed from the in-memory
            // table list, so a later start that finds it again goes straight to the drop.
            try {
                adapter.dropTable(oatable);
            } catch (SQLException e) {
                ServiceLogger.logError(3640001, oldVersionTableName, 3);
                ServiceLogger.logError(e, 3);
            }
            ((DatabaseImpl) database).remove(oatable);
        }
        
        String oldVersionTableName2 = "ACLENTRIES_2";        // old version
        // Same steps as for version 1; rows copied here must not reuse an entry_id already copied
        // from version 1, or the insert fails and construction aborts.
        if (database.tables().contains(oldVersionTableName2)) {
            Table oatable = database.tables(oldVersionTableName2);
            if (!uds.isUpdating(oldVersionTableName2)) {
                //perform data transfer
                migrateOldVersion2(oatable);
                oatable.delete("");
                uds.setUpdateDetails(oldVersionTableName2, true);
            }
            try {
                adapter.dropTable(oatable);
            } catch (SQLException e) {
                ServiceLogger.logError(3640001, oldVersionTableName2, 3);
                ServiceLogger.logError(e, 3);
            }
            ((DatabaseImpl) database).remove(oatable);
        }
        
        //get the ids ready (start from -1 on an empty table)
        int id = super.queryMaxValue(columnNames[0], null, false).intValue();
        // Integer.MIN_VALUE marks a table with no rows to take a maximum of; for example an empty
        // table seeds -1, while a table whose largest entry_id is 41 seeds 41.
        if (id == Integer.MIN_VALUE) {
            id = -1;
        }
        
        // Seeding runs after both migrations so the maximum covers migrated ids; the
        // post-increment changes only the local variable, so the adapter receives the maximum
        // itself.
        adapter.setID(this, fields(columnNames[0]), id++);
    }
    
    /**
     * Inserts one entry with a fresh id from the adapter and returns a record built from the
     * arguments, not re-read from the table; any SQL error is logged and yields null.
     */
    public synchronized AclEntryRecord addRecord(int aclId, byte principalType, String principalName, boolean isPositive,
                                                 int permissions) {
        try {
            int entryId = adapter.getID(this, fields(columnNames[0]));
            
            AclEntryRecord aer = new AclEntryRecord(entryId, aclId, principalType, principalName, isPositive, permissions);
            // The values array is filled by position, so these six assignments must follow the
            // column order appended in the constructor.
            FieldValue values[] = super.fields().values();
            int num = 0;
            values[num++].setValue(new Integer(entryId));
            values[num++].setValue(new Integer(aclId));
            values[num++].setValue(new Byte(principalType));
            values[num++].setValue(principalName);
            values[num++].setValue(new Boolean(isPositive));
            // Permissions are boxed as a Long though the column is declared INTEGER; toRecord
            // reads the column through Number, so either boxed type comes back as an int.
            values[num++].setValue(new Long(permissions));
            
            super.insert(values);
            return aer;
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        return null;
    }
    
    /**
     * Removes every entry of one ACL whatever its principal or sign; the result is true whenever
     * the delete finishes, including when no row matched, and false only after a logged SQL error.
     */
    public synchronized boolean deleteRecord(int aclId) {
        StringBuffer sb = new StringBuffer();
        try {
            //delete any record with this acl id
            int num = 0;
            ParameterMetaInfo param = new ParameterMetaInfo();
            // The last argument is a java.sql.Types code, 4 being INTEGER; the string form of the
            // id is bound to the single ? appended next.
            param.add(super.fields(1).getName(), String.valueOf(aclId), 4);
            sb.append(" WHERE ").append(super.fields(1).getName()).append("=?");
            
            return (super.delete(sb.toString(), param) >= 0);
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        return false;
    }
    
    /**
     * Narrows the delete to one principal of one type in one ACL, removing both its positive and
     * negative entries.
     */
    public synchronized boolean deleteRecord(int aclId, String principalName, byte type) {
        StringBuffer sb = new StringBuffer();
        try {
            //delete any record of this principal in this acl
            int idx = 0;
            ParameterMetaInfo param = new ParameterMetaInfo();
            param.add(this.fields(1).getName(), String.valueOf(aclId), 4);
            sb.append(" WHERE ").append(this.fields(1).getName()).append("=?");
            // String.valueOf turns a null name into the text "null", so a null argument matches
            // only rows whose name is that text; 12 is Types.VARCHAR and -6 is Types.TINYINT.
            param.add(this.fields(3).getName(), String.valueOf(principalName), 12);
            sb.append(" AND ").append(this.fields(3).getName()).append("=?");
            param.add(this.fields(2).getName(), String.valueOf(type), -6);
            sb.append(" AND ").append(this.fields(2).getName()).append("=?");
            
            return (super.delete(sb.toString(), param) >= 0);
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        return false;
    }
    
    //delete all entrys matching criteria
    public synchronized boolean deleteRecord(int aclId, String principalName, byte type, boolean positive) {
        // Like the three-argument overload but also filters on the sign, so one principal's grant
        // row can be removed while its deny row stays.
        StringBuffer sb = new StringBuffer();
        try {
            int idx = 0;
            ParameterMetaInfo param = new ParameterMetaInfo();
            param.add(this.fields(1).getName(), String.valueOf(aclId), 4);
            sb.append(" WHERE ").append(this.fields(1).getName()).append("=?");
            param.add(this.fields(3).getName(), String.valueOf(principalName), 12);
            sb.append(" AND ").append(this.fields(3).getName()).append("=?");
            param.add(this.fields(2).getName(), String.valueOf(type), -6);
            sb.append(" AND ").append(this.fields(2).getName()).append("=?");
            // The sign is written into the SQL as a literal formatted by the adapter rather than
            // bound, so the parameter list holds three values for the three placeholders.
            sb.append(" AND ").append(this.fields(4).getName()).append("=").append(adapter.formatValue(positive));
            
            return (super.delete(sb.toString(), param) >= 0);
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        return false;
    }
    
    /**
     * Looks up one entry by its id and returns null both when no row matches and after a logged
     * SQL error.
     */
    public synchronized AclEntryRecord getAclEntryRecordByEntryID(int entryId) {
        StringBuffer sb = new StringBuffer();
        Recordset rs = null;
        AclEntryRecord aer = null;
        try {
            //query for exact entry
            ParameterMetaInfo param = new ParameterMetaInfo();
            param.add(super.fields(columnNames[0]).getName(), String.valueOf(entryId), 4);
            sb.append("WHERE ").append(super.fields(columnNames[0]).getName()).append("=?");
            
            // All six columns are selected because toRecord reads each of them by name.
            rs = super.query(this.fields().toArray(), sb.toString(), param, false);
            
            if (rs.next()) {
                aer = toRecord(rs);
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        } finally {
            // The recordset is closed on every path, and a failure while closing is only logged so
            // it cannot replace the result.
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }
        
        return aer;
    }
    
    /**
     * Maps the current row into a fresh record by column name, so it does not depend on the select
     * order; it adds no checks of its own and passes SQL errors up.
     */
    private synchronized AclEntryRecord toRecord(Recordset rs) throws SQLException {
        AclEntryRecord aer = new AclEntryRecord();
        aer.setEntryID(rs.getInt(columnNames[0]));
        aer.setAclID(rs.getInt(columnNames[1]));
        aer.setPrincipalType(rs.getByte(columnNames[2]));
        aer.setPrincipalName(rs.getString(columnNames[3]));
        aer.setPositive(rs.getBoolean(columnNames[4]));
        // Reading the raw value through Number avoids depending on which boxed numeric class the
        // driver returns for this column.
        aer.setPermissions(((Number) rs.fields(columnNames[5]).getValue()).intValue());
        return aer;
    }
    
    
    /**
     * Returns every entry of one ACL, an empty Vector when none exist, or null after an SQL error,
     * so callers can tell an empty ACL from a failed query.
     */
    public synchronized Vector getAclEntryRecords(int aclId) {
        StringBuffer sb = new StringBuffer();
        Recordset rs = null;
        Vector c = new Vector();
        try {
            ParameterMetaInfo param = new ParameterMetaInfo();
            param.add(super.fields(columnNames[1]).getName(), String.valueOf(aclId), 4);
            sb.append("WHERE ").append(super.fields(columnNames[1]).getName()).append("=?");
            
            rs = super.query(this.fields().toArray(), sb.toString(), param, false);
            
            while (rs.next()) {
                AclEntryRecord aer = toRecord(rs);
                if (aer != null) {
                    c.add(aer);
                }
            }
        } catch (SQLException e) {
            c = null;
            ServiceLogger.logError(e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }
        
        return c;
    }
    
    
    /**
     * Finds one principal's entry of the given sign in an ACL; if several rows match, the loop
     * leaves the last one read, and none or an SQL error gives null.
     */
    public synchronized AclEntryRecord getAclEntryRecord(int aclId, String principalName, byte principalType,
                                                         boolean posAccess) {
        StringBuffer sb = new StringBuffer();
        Recordset rs = null;
        AclEntryRecord aer = null;
        try {
            ParameterMetaInfo param = new ParameterMetaInfo();
            param.add(super.fields(columnNames[1]).getName(), String.valueOf(aclId), 4);
            param.add(super.fields(columnNames[3]).getName(), principalName, 12);
            param.add(super.fields(columnNames[2]).getName(), Byte.toString(principalType), -6);
            sb.append("WHERE ").append(super.fields(columnNames[1]).getName()).append("=? AND ")
                    .append(super.fields(columnNames[3]).getName()).append("=? AND ")
                    .append(super.fields(columnNames[2]).getName()).append("=? AND ")
                    .append(super.fields(columnNames[4]).getName()).append("=").append(adapter.formatValue(posAccess));
            
            rs = super.query(this.fields().toArray(), sb.toString(), param, false);
            
            while (rs.next()) {
                aer = toRecord(rs);
            }
        } catch (SQLException e) {
            aer = null;
            ServiceLogger.logError(e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }
        
        return aer;
    }
    
    /**
     * This filters on ACL, principal and type, and requires is_positive to be true, so only
     * positive entries change. It returns true only if at
     * least one row changed.
     */
    public synchronized boolean updatePosPermissions(int aclId, String principalName, byte principalType,
                                                     int posPermissions) {
        // Only the permissions column is given a value, so the update changes that column and
        // leaves the other five as stored.
        FieldValue[] values = new FieldValue[1];
        values[0] = fields(columnNames[5]).createFieldValue();
        values[0].setValue(new Integer(posPermissions));
        
        StringBuffer where = new StringBuffer();
        ParameterMetaInfo param = new ParameterMetaInfo();
        param.add(super.fields(columnNames[1]).getName(), String.valueOf(aclId), 4);
        param.add(super.fields(columnNames[3]).getName(), principalName, 12);
        param.add(super.fields(columnNames[2]).getName(), Byte.toString(principalType), -6);
        // Here the sign is bound as a fourth parameter of type Types.BIT, whereas
        // updateNegPermissions writes its sign as a formatted literal.
        param.add(super.fields(columnNames[4]).getName(), Boolean.TRUE, Types.BIT);
        where.append("WHERE ").append(super.fields(columnNames[1]).getName()).append("=? AND ")
                .append(super.fields(columnNames[3]).getName()).append("=? AND ")
                .append(super.fields(columnNames[2]).getName()).append("=? AND ")
                .append(super.fields(columnNames[4]).getName()).append("=?");
        
        try {
            // Unlike the deletes, which succeed on zero rows, updates report false when nothing
            // matched, for example when the principal has no positive entry yet.
            return (super.update(values, where.toString(), param) > 0);
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        
        return false;
    }
    
    /**
     * Like updatePosPermissions, this also filters on is_positive, requiring it to be false, so
     * only negative entries change.
     */
    public synchronized boolean updateNegPermissions(int aclId, String principalName, byte principalType,
                                                     int negPermissions) {
        // Mirrors updatePosPermissions; three parameters are bound because the false sign is
        // inlined into the SQL below.
        FieldValue[] values = new FieldValue[1];
        values[0] = this.fields(columnNames[5]).createFieldValue();
        values[0].setValue(new Integer(negPermissions));
        
        StringBuffer where = new StringBuffer();
        ParameterMetaInfo param = new ParameterMetaInfo();
        param.add(super.fields(columnNames[1]).getName(), String.valueOf(aclId), 4);
        param.add(super.fields(columnNames[3]).getName(), principalName, 12);
        param.add(super.fields(columnNames[2]).getName(), Byte.toString(principalType), -6);
        where.append("WHERE ").append(super.fields(columnNames[1]).getName()).append("=? AND ")
                .append(super.fields(columnNames[3]).getName()).append("=? AND ")
                .append(super.fields(columnNames[2]).getName()).append("=? AND ")
                .append(super.fields(columnNames[4]).getName()).append("=").append(adapter.formatValue(false));
        
        try {
            // A false result can mean either no negative entry for this principal or a logged SQL
            // error.
            return (super.update(values, where.toString(), param) > 0);
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        
        return false;
    }
    
    //delete all entrys matching criteria
    public synchronized boolean deleteRecord(String principalName, byte type) {
        // With no ACL filter, this removes every entry of the principal across all ACLs.
        StringBuffer sb = new StringBuffer();
        try {
            int idx = 0;
            ParameterMetaInfo param = new ParameterMetaInfo();
            param.add(super.fields(columnNames[3]).getName(), String.valueOf(principalName), 12);
            param.add(super.fields(columnNames[2]).getName(), String.valueOf(type), -6);
            sb.append(" WHERE ").append(super.fields(columnNames[3]).getName()).append("=?");
            sb.append(" AND ").append(super.fields(columnNames[2]).getName()).append("=?");
            
            return (super.delete(sb.toString(), param) >= 0);
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        return false;
    }
    
    /**
     * Collects a principal's entries across all ACLs, with the same empty-versus-null contract as
     * the ACL-based overload.
     */
    public synchronized Vector getAclEntryRecords(String principalName, byte principalType) {
        StringBuffer sb = new StringBuffer();
        Recordset rs = null;
        Vector c = new Vector();
        try {
            ParameterMetaInfo param = new ParameterMetaInfo();
            param.add(super.fields(columnNames[3]).getName(), principalName, 12);
            param.add(super.fields(columnNames[2]).getName(), Byte.toString(principalType), -6);
            sb.append("WHERE ").append(super.fields(columnNames[3]).getName()).append("=? AND ")
                    .append(super.fields(columnNames[2]).getName()).append("=?");
            
            rs = super.query(this.fields().toArray(), sb.toString(), param, false);
            
            while (rs.next()) {
                AclEntryRecord aer = toRecord(rs);
                if (aer != null) {
                    c.add(aer);
                }
            }
        } catch (SQLException e) {
            c = null;
            ServiceLogger.logError(e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }
        
        return c;
    }
    
    /**
     * Addresses the row by entry id alone, so it changes permissions of a positive or a negative
     * entry alike, and it is false when no entry has that id.
     */
    public synchronized boolean updatePermissions(int entryId, int permissions) {
        FieldValue[] values = new FieldValue[1];
        values[0] = this.fields(columnNames[5]).createFieldValue();
        values[0].setValue(new Integer(permissions));
        
        StringBuffer where = new StringBuffer();
        ParameterMetaInfo param = new ParameterMetaInfo();
        param.add(super.fields(columnNames[0]).getName(), String.valueOf(entryId), 4);
        where.append("WHERE ").append(super.fields(columnNames[0]).getName()).append("=?");
        
        try {
            return (super.update(values, where.toString(), param) > 0);
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        
        return false;
    }
    
    /**
     * Copies every version 1 row into this table. The first SQL error stops the copy and is
     * logged and rethrown, so the caller keeps the old table.
     */
    private void migrateOldVersion1(Table oatable) throws SQLException {
        // Rows are copied one insert at a time, so a failure part-way leaves earlier rows already
        // inserted into the new table.
        Recordset rs = null;
        try {
            rs = oatable.query(oatable.fields().toArray(), null, false);
            while (rs.next()) {
                // The value array is taken again for each row and then filled completely, so each
                // insert carries only the current row's data.
                FieldValue value[] = super.fields().values();
                value[0].setValue(rs.fields("entryID").getValue());
                value[1].setValue(rs.fields("aclID").getValue());
                value[2].setValue(rs.fields("principalType").getValue());
                value[3].setValue(rs.fields("principalName").getValue());
                // Version 1 rows carry no sign column, so each becomes a positive entry and only
                // its posPermissions value is carried over.
                value[4].setValue(new Boolean(true));
                value[5].setValue(rs.fields("posPermissions").getValue());
                super.insert(value);
            }
            
        } catch (SQLException e) {
            ServiceLogger.logError(e);
            throw e;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                // Closing is kept in the finally block so the old table's recordset is released
                // whether the copy ends normally or by the rethrown error.
                rs = null;
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }
    }
    
    /**
     * Copies version 2 rows, whose column names match version 3, one by one into this table. As
     * for version 1, the first SQL error, for example an entry_id already taken by a row copied
     * from version 1, stops the copy and is logged and rethrown, so the caller keeps the old table.
     */
    private void migrateOldVersion2(Table oatable) throws SQLException {
        // The same read-all-then-insert loop as the version 1 copy, with the same partial-copy
        // behaviour on failure.
        Recordset rs = null;
        try {
            rs = oatable.query(oatable.fields().toArray(), null, false);
            while (rs.next()) {
                FieldValue value[] = super.fields().values();
                value[0].setValue(rs.fields("entry_id").getValue());
                value[1].setValue(rs.fields("acl_id").getValue());
                value[2].setValue(rs.fields("principal_type").getValue());
                value[3].setValue(rs.fields("principal_name").getValue());
                // The sign is copied as stored, so negative entries from version 2 stay negative
                // in version 3.
                value[4].setValue(rs.fields("is_positive").getValue());
                value[5].setValue(rs.fields("permissions").getValue());
                super.insert(value);
            }
            
        } catch (SQLException e) {
            ServiceLogger.logError(e);
            throw e;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                // Errors while closing are logged and swallowed, so the SQL error rethrown above,
                // if any, is the one the constructor sees.
                rs = null;
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }
    }
    
}
