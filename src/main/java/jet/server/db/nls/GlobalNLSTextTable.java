/*
 * Keeps localized text in one table whose rows hold a locale string, an integer type code, a key
 * and a value. The constructor declares the four columns, creates the table when the database does
 * not list it, and passes it to both append and appendSystemTable of the DatabaseImpl. Reads go
 * through TableImpl.query, with placeholders bound by ParameterMetaInfo. saveNLS instead runs its
 * own delete and batch insert on a connection handed over by the transaction executor, while
 * holding a lock named after the table. Type codes are converted to and from entry types by
 * GlobalNLSRecord, and locales are always stored and matched as Locale.toString().
 */
package jet.server.db.nls;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.nls.TextNLSEntry;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.db.core.trans.ExecuteCallback;
import jet.server.db.core.trans.LockException;
import jet.server.jrc.resource.nls.GlobalNLSRecord;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;

public class GlobalNLSTextTable extends TableImpl {

    /**
     * Part of TABLE_NAME, so changing it makes the constructor look for, and if absent create, a
     * table under a different name; rows in the previous table are then not read by this class.
     */
    public static final int VERSION = 1;

    /**
     * JET Default Table
     * GLOBAL_NLS_TEXT_1
     */
    public static final String TABLE_NAME = "GLOBAL_NLS_TEXT_" + VERSION;

    /**
     * Column names in table order; entries are reached through the index constants below and put
     * straight into the SQL strings built by the query and save methods.
     */
    private static final String[] COLUMN_NAMES = new String[] {
            "LOC",
            "NLS_TYPE",
            "KEY_TEXT",
            "VALUE_TEXT"
    };

    /**
     * Positions shared by COLUMN_NAMES and fields(): the constructor appends the fields in this
     * same order, and the methods pass these constants to both.
     */
    private static final int LOC_INDEX = 0;
    private static final int NLS_TYPE_INDEX = 1;
    private static final int KEY_TEXT_INDEX = 2;
    private static final int VALUE_TEXT_INDEX = 3;

    /**
     * constructor
     * @param database target database
     * @throws InstantiationException
     * @throws SQLException
     */
    GlobalNLSTextTable(final Database database)
            throws InstantiationException, SQLException {

        super(database, TABLE_NAME);

        // Fields are appended in LOC, NLS_TYPE, KEY_TEXT, VALUE_TEXT order, matching the index
        // constants.
        super.append(
                new FieldImpl(
                            getName(),
                            COLUMN_NAMES[LOC_INDEX],
                            JDBCType.VARCHAR,
                            10,
                            9,
                            0));

        super.append(
                new FieldImpl(
                            getName(),
                            COLUMN_NAMES[NLS_TYPE_INDEX],
                            JDBCType.INTEGER,
                            0,
                            9,
                            0));

        super.append(
                new FieldImpl(
                            getName(),
                            COLUMN_NAMES[KEY_TEXT_INDEX],
                            JDBCType.VARCHAR,
                            255,
                            9,
                            0));

        super.append(
                new FieldImpl(
                            getName(),
                            COLUMN_NAMES[VALUE_TEXT_INDEX],
                            JDBCType.VARCHAR,
                            512,
                            1,
                            0));

        // The table is created only when the database does not list it; an existing table is used
        // as it stands, and the constructor does not compare its columns with the fields declared
        // above.
        if (!database.tables().contains(super.getName())) {
            adapter.createTable(this);
        }

        ((DatabaseImpl) database).append(this);
        ((DatabaseImpl) database).appendSystemTable(this);
    }

    /**
     * query NLS Locales
     * @return collection(java.util.Locale)
     * @throws SQLException
     */
    public List queryNLSLocales() throws SQLException {

        final List list = new ArrayList();

        final Recordset recordset =super.query(
                new Field[] {super.fields(LOC_INDEX)},
                "",
                true);

        try {
            Locale locale;
            while (recordset.next()) {
                // Index 0 is the LOC column, the only field selected; a value that
                // ServerUtil.getLocale turns into null is skipped, so the list can hold fewer
                // entries than rows read.
                locale = ServerUtil.getLocale(recordset.getString(0));
                if (locale != null) {
                    list.add(locale);
                }
            }

        } finally {
            // Closed in finally so the recordset is released even when next() or the locale
            // parsing throws.
            recordset.close();
        }

        return list;
    }

    /**
     * query NLS Strings
     * @param locale target locale
     * @return collection(TextNLSEntry)
     * @throws SQLException
     */
    public List queryNLS(final Locale locale) throws SQLException {

        final List list = new ArrayList();

        // Filters on LOC with a placeholder; the bound value is locale.toString(), the same form
        // saveNLS writes, so Locale.JAPAN matches rows stored as "ja_JP".
        final StringBuilder builder =
            new StringBuilder("where ")
                .append(COLUMN_NAMES[LOC_INDEX])
                .append("=?");

        // A null locale fails with NullPointerException at locale.toString() below, before any
        // query runs.
        final ParameterMetaInfo parameterInfo = new ParameterMetaInfo();
        parameterInfo.add(
                fields(LOC_INDEX).getName(),
                locale.toString(),
                Types.VARCHAR);

        final Recordset recordset = super.query(
                new Field[] {
                    fields(NLS_TYPE_INDEX),
                    fields(KEY_TEXT_INDEX),
                    fields(VALUE_TEXT_INDEX)
                },
                builder.toString(),
                parameterInfo,
                true);

        try {
            int type;
            String key;
            String value;
            // Fully qualified because this package declares its own NLSType enum, which the simple
            // name would resolve to.
            jet.server.api.nls.NLSType nlsType;
            while (recordset.next()) {
                // Recordset columns are numbered from 0 in the order of the Field array above:
                // type, key, value.
                type = recordset.getInt(0);
                key = recordset.getString(1);
                value = recordset.getString(2);

                nlsType = GlobalNLSRecord.getTypeByIntValue(type);

                // Codes that GlobalNLSRecord cannot map are logged at debug level and dropped, so
                // the result may omit rows that exist in the table.
                if (nlsType == null) {
                    ServiceLogger.logDebug("Invalid GlobalNLS text type: " + type);
                    continue;
                }

                list.add(new TextNLSEntry(nlsType, key, value));
            }

        } finally {
            recordset.close();
        }

        return list;
    }

    /**
     * query NLS String
     * @param locale target locale
     * @param entry NLS key
     * @return if find record, return true
     * @throws SQLException
     */
    public boolean queryNLS(final Locale locale, final TextNLSEntry entry)
        throws SQLException {

        // Matches one locale, type code and key; the three parameters below are added in the same
        // order as these placeholders.
        final StringBuilder builder =
                new StringBuilder("where ")
                    .append(COLUMN_NAMES[LOC_INDEX])
                    .append("=?")
                    .append(" and ")
                    .append(COLUMN_NAMES[NLS_TYPE_INDEX])
                    .append("=?")
                    .append(" and ")
                    .append(COLUMN_NAMES[KEY_TEXT_INDEX])
                    .append("=?");

        final ParameterMetaInfo parameterInfo = new ParameterMetaInfo();
        parameterInfo.add(
                fields(LOC_INDEX).getName(),
                locale.toString(),
                Types.VARCHAR);
        // The entry's type is converted to the stored integer code, boxed, and bound as INTEGER.
        parameterInfo.add(
                fields(NLS_TYPE_INDEX).getName(),
                Integer.valueOf(GlobalNLSRecord.getTypeIntValue(entry.getType())),
                Types.INTEGER);
        parameterInfo.add(
                fields(KEY_TEXT_INDEX).getName(),
                entry.getKeyText(),
                Types.VARCHAR);

        final Recordset recordset = super.query(
                new Field[] {
                    fields(VALUE_TEXT_INDEX)
                },
                builder.toString(),
                parameterInfo,
                true);

        try {
            // When nothing matches, the entry is left untouched and false is returned; otherwise
            // only the first row's value is copied into it, even if several rows match.
            if (!recordset.next()) {
                return false;
            }

            entry.setValueText(recordset.getString(0));
            return true;

        } finally {
            recordset.close();
        }
    }

    /**
     * save NLS Strings
     * @param locale target locale
     * @param list collection of nls-key, value TextNLSEntrys
     * @return number of update records
     * @throws SQLException
     */
    public int saveNLS(final Locale locale, final List list) throws SQLException {

        // Both statements are built up front and held in final variables so the anonymous callback
        // can use them; the insert names its columns, so placeholders 1 to 4 are LOC, NLS_TYPE,
        // KEY_TEXT and VALUE_TEXT.
        final StringBuilder delSql =
            new StringBuilder("delete from ")
                .append(super.getName())
                .append(" WHERE ")
                .append(COLUMN_NAMES[LOC_INDEX])
                .append("=?");

        final StringBuilder insSql =
                new StringBuilder("insert into ")
                    .append(super.getName())
                    .append("(")
                    .append(COLUMN_NAMES[LOC_INDEX])
                    .append(",")
                    .append(COLUMN_NAMES[NLS_TYPE_INDEX])
                    .append(",")
                    .append(COLUMN_NAMES[KEY_TEXT_INDEX])
                    .append(",")
                    .append(COLUMN_NAMES[VALUE_TEXT_INDEX])
                    .append(")values(")
                    .append("?,?,?,?")
                    .append(")");
        try {
            // executeInLock is keyed on TABLE_NAME and supplies the Connection; the callback's int
            // is autoboxed to Object and cast back to Integer here.
            return (Integer) ((DatabaseImpl) super.getDatabase()).getTransExecutor().executeInLock(TABLE_NAME, new ExecuteCallback() {
                public Object execute(Connection conn) throws SQLException {
                    int cnt = 0;
                    PreparedStatement ps = null;
                    try {
                        // Every existing row for the locale is removed first, so the saved list
                        // replaces the locale's previous contents rather than merging with them.
                        ps = conn.prepareStatement(delSql.toString());
                        ps.setString(1, locale.toString());
                        ps.execute();

                    } finally {
                        if (ps != null) {
                            ps.close();
                        }
                    }

                    // With an empty list only the delete runs and 0 is returned; deleted rows are
                    // never counted in cnt.
                    if (list.size() == 0) {
                        return cnt;
                    }
                    try {
                        ps = conn.prepareStatement(insSql.toString());

                        TextNLSEntry entry;
                        // Each entry becomes one batched insert; locale.toString() is bound again
                        // for every row, and the type goes through
                        // GlobalNLSRecord.getTypeIntValue.
                        for (Iterator it = list.iterator(); it.hasNext();) {
                            entry = (TextNLSEntry) it.next();
                            ps.setString(1, locale.toString());
                            ps.setInt(2, GlobalNLSRecord.getTypeIntValue(entry.getType()));
                            ps.setString(3, entry.getKeyText());
                            ps.setString(4, entry.getValueText());
                            ps.addBatch();
                        }

                        // cnt is the sum of the driver's per-statement update counts, e.g. three
                        // entries each inserting one row give 3.
                        int[] result = ps.executeBatch();
                        for (int i=0; i<result.length; i++) {
                            cnt += result[i];
                        }
                    } finally {
                        if (ps != null) {
                            ps.close();
                        }
                    }
                    return cnt;
                }
            });
        } catch (LockException e) {
            // A lock failure reaches callers as an SQLException carrying the lock error's message.
            throw new SQLException("lock error: " + e.getMessage());
        }
    }

    /**
     * delete NLS strings of target locale
     * @param locale target locale
     * @return number of delete records
     * @throws SQLException
     */
    public int deleteNLS(final Locale locale) throws SQLException {

        // Removes the rows whose LOC equals locale.toString() and returns the count reported by
        // TableImpl.delete.
        final StringBuilder builder =
            new StringBuilder("where ")
                .append(fields(LOC_INDEX).getName())
                .append("=?");

        final ParameterMetaInfo pramMeta = new ParameterMetaInfo();
        pramMeta.add(
                fields(LOC_INDEX).getName(),
                locale.toString(),
                Types.VARCHAR);

        return super.delete(builder.toString(), pramMeta);
    }
}
