/*
 * Persists saved parameter lists in an eight-column table of id, name, user, realm, report, report
 * version, sheets and creation time. newInstance makes one shared instance and getInstatnce reads
 * it back; the constructor declares the columns, creates the table when missing and registers it
 * with the DatabaseImpl. Each public instance method is synchronized and builds a WHERE clause for
 * TableImpl: strings and the version are bound through ParameterMetaInfo, while deleteRecord and
 * update append the integer id directly. SQL errors are logged and never thrown, so callers get
 * -1, false, or whatever results were read before the failure.
 */
package jet.server.db.paramlist;

import java.sql.SQLException;
import java.sql.Types;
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

public class SavedParamListTableImpl extends TableImpl
    implements Table, SavedParamListTable {

    public static final int VERSION = 1;

    /**
     * JET Default Table
     * SAVED_PARAMLIST_TABLE_1
     */
    public static final String TABLE_NAME = "SAVED_PARAMLIST_TABLE_" + VERSION;

    //field name
    private static final String[] COLUMN_NAMES = new String[] {
            "id",          // #0
            "name",        // #1
            "username",    // #2
            "realm",       // #3
            "report",      // #4
            "rptversion",  // #5
            "sheets",      // #6
            "creattime"    // #7
    };

    private Database database = null;
    private UpdateDetailsTable updateDetailsTable = null;
    /**
     * Shared instance set by newInstance; it stays null until a construction succeeds.
     */
    private static SavedParamListTableImpl instance = null;

    /**
     * init singleton instance
     * @param database enable database
     * @return singleton instance
     */
    public static SavedParamListTableImpl
        newInstance(final Database database, final UpdateDetailsTable updateDetailsTable) {
        // Only the first successful call builds the table; later calls return that instance and
        // ignore their arguments. If construction throws, the error is logged, instance stays
        // null, null is returned, and the next call tries again.
        if (instance == null) {
            try {
                 instance = new SavedParamListTableImpl(database, updateDetailsTable);
            } catch (Exception e) {
                ServiceLogger.logError(
                        1640001,
                        SavedParamListTableImpl.TABLE_NAME,
                        1);
                ServiceLogger.logError(e, 1);
            }
        }

        return instance;
    }

    /**
     * @return singleton instance
     */
    public static SavedParamListTableImpl getInstatnce() {
        // Returns null until newInstance has succeeded once; objects built directly with the
        // public constructor are not stored here.
        return instance;
    }

    /**
     * constructor
     * @param database
     * @throws InstantiationException
     * @throws SQLException
     */
    public SavedParamListTableImpl(final Database database, final UpdateDetailsTable updateDetailsTable)
        throws InstantiationException, SQLException {

        super(database, SavedParamListTableImpl.TABLE_NAME);

        // The database reference is kept for the registration at the end of the constructor, whose
        // cast fails with ClassCastException for any Database that is not a DatabaseImpl.
        this.database = database;
        this.updateDetailsTable = updateDetailsTable;
        // Columns are appended in COLUMN_NAMES order; the numeric positions 0 to 7 used with
        // fields(), values(), getAllFields and createRecord all follow this order.
        super.append(
                new FieldImpl(
                            super.getName(),
                            COLUMN_NAMES[0],
                            JDBCType.INTEGER,
                            0,
                            7,
                            0));
        super.append(
                new FieldImpl(
                            super.getName(),
                            COLUMN_NAMES[1],
                            JDBCType.VARCHAR,
                            256,
                            1,
                            0));
        super.append(
                new FieldImpl(
                        super.getName(),
                        COLUMN_NAMES[2],
                        JDBCType.VARCHAR,
                        256,
                        1,
                        0));
        super.append(
                new FieldImpl(
                        super.getName(),
                        COLUMN_NAMES[3],
                        JDBCType.VARCHAR,
                        256,
                        1,
                        0));
        super.append(
                new FieldImpl(
                        super.getName(),
                        COLUMN_NAMES[4],
                        JDBCType.VARCHAR,
                        256,
                        1,
                        0));
        super.append(
                new FieldImpl(
                        super.getName(),
                        COLUMN_NAMES[5],
                        JDBCType.INTEGER,
                        0,
                        1,
                        0));
        super.append(
                new FieldImpl(
                        super.getName(),
                        COLUMN_NAMES[6],
                        JDBCType.VARCHAR,
                        256,
                        1,
                        0));
        super.append(
                new FieldImpl(
                        super.getName(),
                        COLUMN_NAMES[7],
                        JDBCType.BIGINT,
                        0,
                        1,
                        0));

        //create table if not exist
        if (!database.tables().contains(super.getName())) {
            // The table is created only when the database does not list it; an existing table is
            // used as it stands.
            adapter.createTable(this);
        }

        ((DatabaseImpl) this.database).append(this);
    }

    public synchronized int addRecord(String recName, String uname, String realm, String report, int reportVer, String sheets, long createTime) {

        SavedParamListRecord record = null;

        try {
            // The new id comes from adapter.getID for the id field before anything is written; the
            // record object then supplies every value, so its getters decide what is stored.
            record = new SavedParamListRecord(adapter.getID(this, fields(0)), recName, uname, realm, report, reportVer, sheets, createTime);
            // Values are filled by position, 0 for id through 7 for creattime, with the ints and
            // the long boxed to match the INTEGER and BIGINT columns.
            FieldValue[] values = super.fields().values();
            values[0].setValue(new Integer(record.getId()));
            values[1].setValue(record.getName());
            values[2].setValue(record.getUser());
            values[3].setValue(record.getRealm());
            values[4].setValue(record.getReport());
            values[5].setValue(new Integer(record.getReportVer()));
            values[6].setValue(record.getSheet());
            values[7].setValue(new Long(record.getCreateTime()));
            super.insert(values);
        } catch (SQLException e) {
            ServiceLogger.logError(e);
            // Any SQLException, from getID or from the insert, yields -1 instead of an id.
            return -1;
        }

        return record.getId();
    }

    public synchronized boolean deleteRecord(int id) {
        StringBuffer sqlBuf = new StringBuffer();
        // The id is appended as a literal, which for an int holds only digits and perhaps a
        // leading minus sign; e.g. id 42 gives a clause ending in =42.
        sqlBuf.append("WHERE ").append(super.fields(0).getName())
                .append("=").append(id);

        try {
            // True only when delete reports at least one removed row; no match and an SQLException
            // both give false.
            return (super.delete(sqlBuf.toString())>0);
        } catch (SQLException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public synchronized int[] getRecordIDs(String user, String realm, String reportPath) {
        Field[] fields = new Field[1];
        fields[0] = super.fields(0);

        Vector results = new Vector();

        StringBuffer query = new StringBuffer();
        // Conditions use fully qualified column names, while the parameters below use plain names;
        // parameters are added in the order of the placeholders: user, realm, report.
        query.append("WHERE ").append(super.fields(2).getFullyQualifiedName())
                .append("=?")
                .append(" AND ").append(super.fields(3).getFullyQualifiedName())
                .append("=?")
                .append(" AND ").append(super.fields(4).getFullyQualifiedName())
                .append("=?");
        ParameterMetaInfo params = new ParameterMetaInfo();
        params.add(super.fields(2).getName(), user, Types.VARCHAR);
        params.add(super.fields(3).getName(), realm, Types.VARCHAR);
        params.add(super.fields(4).getName(), reportPath, Types.VARCHAR);
        Recordset rs = null;
        try {
            // Each row adds its id; if next() or getInt throws, the ids read so far are still
            // returned, since the exception is only logged.
            rs = super.query(fields, query.toString(), params, true);
            while (rs.next()) {
                results.add(new Integer(rs.getInt(0)));
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        } finally {
            // Closing has its own catch, so a close failure is logged and does not discard the ids
            // already read.
            try {
                if (rs != null) {
                    rs.close();
                }

                rs = null;
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }

        // The Vector of boxed ids is copied into a primitive array; no rows gives an empty array,
        // never null.
        int[] ids = new int[results.size()];
        for (int i = 0; i < results.size(); i++) {
            ids[i] = ((Integer)results.get(i)).intValue();
        }
        return ids;
    }

    public synchronized int[] getRecordIDs(String user, String realm) {
        Field[] fields = new Field[1];
        fields[0] = super.fields(0);

        Vector results = new Vector();

        StringBuffer query = new StringBuffer();
        // Same as the three-argument form but without the report condition, so ids from every
        // report of this user and realm are returned.
        query.append("WHERE ").append(super.fields(2).getFullyQualifiedName())
                .append("=?")
                .append(" AND ").append(super.fields(3).getFullyQualifiedName())
                .append("=?");
        ParameterMetaInfo params = new ParameterMetaInfo();
        params.add(super.fields(2).getName(), user, Types.VARCHAR);
        params.add(super.fields(3).getName(), realm, Types.VARCHAR);
        Recordset rs = null;
        try {
            rs = super.query(fields, query.toString(), params, true);
            while (rs.next()) {
                results.add(new Integer(rs.getInt(0)));
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }

                rs = null;
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }

        int[] ids = new int[results.size()];
        for (int i = 0; i < results.size(); i++) {
            ids[i] = ((Integer)results.get(i)).intValue();
        }
        return ids;
    }

    public synchronized Vector getReports(String user, String realm) {
        Field[] fields = new Field[1];
        // Selects only the report column, returning one string per row the query yields for this
        // user and realm; the Vector is empty, not null, when nothing matches or the query fails.
        fields[0] = super.fields(4);

        Vector results = new Vector();

        StringBuffer query = new StringBuffer();
        query.append("WHERE ").append(super.fields(2).getFullyQualifiedName())
                .append("=?")
                .append(" AND ").append(super.fields(3).getFullyQualifiedName())
                .append("=?");
        ParameterMetaInfo params = new ParameterMetaInfo();
        params.add(super.fields(2).getName(), user, Types.VARCHAR);
        params.add(super.fields(3).getName(), realm, Types.VARCHAR);
        Recordset rs = null;
        try {
            rs = super.query(fields, query.toString(), params, true);
            while (rs.next()) {
                results.addElement(rs.getString(0));
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }

                rs = null;
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }

        return results;
    }

    public synchronized Vector getUsers(String realm) {
        Field[] fields = new Field[1];
        fields[0] = super.fields(2);

        Vector results = new Vector();

        StringBuffer query = new StringBuffer();
        // Filters on realm alone and returns the username column of each row read.
        query.append("WHERE ").append(super.fields(3).getFullyQualifiedName())
                .append("=?");
        ParameterMetaInfo params = new ParameterMetaInfo();
        params.add(super.fields(3).getName(), realm, Types.VARCHAR);
        Recordset rs = null;
        try {
            rs = super.query(fields, query.toString(), params, true);
            while (rs.next()) {
                results.addElement(rs.getString(0));
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }

                rs = null;
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }

        return results;
    }

    public synchronized Vector getRecords(String user, String realm, String report) {

        Vector results = new Vector();

        StringBuffer query = new StringBuffer();
        query.append("WHERE ").append(super.fields(2).getFullyQualifiedName())
                .append("=?")
                .append(" AND ").append(super.fields(3).getFullyQualifiedName())
                .append("=?")
                .append(" AND ").append(super.fields(4).getFullyQualifiedName())
                .append("=?");
        ParameterMetaInfo params = new ParameterMetaInfo();
        params.add(super.fields(2).getName(), user, Types.VARCHAR);
        params.add(super.fields(3).getName(), realm, Types.VARCHAR);
        params.add(super.fields(4).getName(), report, Types.VARCHAR);
        Recordset rs = null;
        try {
            // getAllFields selects all eight columns in table order, so createRecord can read them
            // by the indexes 0 to 7.
            rs = super.query(getAllFields(), query.toString(), params, true);
            while (rs.next()) {
                results.addElement(createRecord(rs));
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }

                rs = null;
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }

        return results;
    }

    public synchronized Vector getRecords(String user, String realm, String report,
            int reportVer, String sheet) {

        Vector results = new Vector();

        StringBuffer query = new StringBuffer();
        // Narrows the user, realm and report match further by report version and sheets; the
        // version is boxed and bound as INTEGER, the rest as VARCHAR, in placeholder order.
        query.append("WHERE ").append(super.fields(2).getFullyQualifiedName())
                .append("=?")
                .append(" AND ").append(super.fields(3).getFullyQualifiedName())
                .append("=?")
                .append(" AND ").append(super.fields(4).getFullyQualifiedName())
                .append("=?")
                .append(" AND ").append(super.fields(5).getFullyQualifiedName())
                .append("=?")
                .append(" AND ").append(super.fields(6).getFullyQualifiedName())
                .append("=?");
        ParameterMetaInfo params = new ParameterMetaInfo();
        params.add(super.fields(2).getName(), user, Types.VARCHAR);
        params.add(super.fields(3).getName(), realm, Types.VARCHAR);
        params.add(super.fields(4).getName(), report, Types.VARCHAR);
        params.add(super.fields(5).getName(), Integer.valueOf(reportVer), Types.INTEGER);
        params.add(super.fields(6).getName(), sheet, Types.VARCHAR);
        Recordset rs = null;
        try {
            rs = super.query(getAllFields(), query.toString(), params, true);
            while (rs.next()) {
                results.addElement(createRecord(rs));
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }

                rs = null;
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }

        return results;
    }

    public synchronized int getRecordID(String user, String realm, String report, String name) {
        Field[] fields = new Field[1];
        fields[0] = super.fields(0);

        int result = -1;

        StringBuffer query = new StringBuffer();
        // Matches user, realm, report and name; the name condition comes last in both the clause
        // and the parameter list.
        query.append("WHERE ").append(super.fields(2).getFullyQualifiedName())
                .append("=?")
                .append(" AND ").append(super.fields(3).getFullyQualifiedName())
                .append("=?")
                .append(" AND ").append(super.fields(4).getFullyQualifiedName())
                .append("=?")
                .append(" AND ").append(super.fields(1).getFullyQualifiedName())
                .append("=?");
        ParameterMetaInfo params = new ParameterMetaInfo();
        params.add(super.fields(2).getName(), user, Types.VARCHAR);
        params.add(super.fields(3).getName(), realm, Types.VARCHAR);
        params.add(super.fields(4).getName(), report, Types.VARCHAR);
        params.add(super.fields(1).getName(), name, Types.VARCHAR);
        Recordset rs = null;
        try {
            rs = super.query(fields, query.toString(), params, true);
            // Only the first row's id is taken; -1 is returned both when nothing matches and when
            // the query fails.
            if (rs.next()) {
                result = rs.getInt(0);
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }

                rs = null;
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }

        return result;
    }

    public synchronized boolean update(int id, int version, String sheetName, long createTime) {
        // Only version, sheets and creattime are changed; each value is created from its own
        // field, so the array holds just these three columns.
        FieldValue[] values = new FieldValue[3];
        values[0] = fields(5).createFieldValue();
        values[0].setValue(new Integer(version));
        values[1] = fields(6).createFieldValue();
        values[1].setValue(sheetName);
        values[2] = fields(7).createFieldValue();
        values[2].setValue(new Long(createTime));

        StringBuffer sqlBuf = new StringBuffer();
        // The id is appended as a literal, as in deleteRecord.
        sqlBuf.append("WHERE ").append(super.fields(0).getName()).append("=").append(id);

        try {
            super.update(values, sqlBuf.toString());
            // True means the update ran without an SQLException; the row count is not examined, so
            // an id with no row still gives true.
            return true;
        } catch (SQLException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * The order here must match the column indexes read by createRecord.
     */
    private Field[] getAllFields() {
        Field[] fields = new Field[8];

        fields[0] = super.fields(0); //id
        fields[1] = super.fields(1); //name
        fields[2] = super.fields(2); //uname
        fields[3] = super.fields(3); //realm
        fields[4] = super.fields(4); //report
        fields[5] = super.fields(5); //rptver
        fields[6] = super.fields(6); //sheets
        fields[7] = super.fields(7); //creattime

        return fields;
    }

    /**
     * Reads a row selected with getAllFields, mapping index i to COLUMN_NAMES[i]; getInt and
     * getLong are used for the INTEGER and BIGINT columns.
     */
    private SavedParamListRecord createRecord(Recordset rs) throws SQLException {

        SavedParamListRecord record = new SavedParamListRecord();

        record.setId(rs.getInt(0));
        record.setName(rs.getString(1));
        record.setUser(rs.getString(2));
        record.setRealm(rs.getString(3));
        record.setReport(rs.getString(4));
        record.setReportVer(rs.getInt(5));
        record.setSheet(rs.getString(6));
        record.setCreateTime(rs.getLong(7));

        return record;
    }

}
