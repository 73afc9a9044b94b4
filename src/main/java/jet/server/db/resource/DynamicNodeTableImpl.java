/*
 * Maps the fifteen-column DYNAMICNODE_5 table, one row per node keyed by NAME, and puts two
 * in-memory structures in front of it: a list of known names and a record cache filled on demand.
 * Construction defines the columns, creates the table when the database lacks it, registers it,
 * processes four older table versions, and then loads every name. Reads first reject names not in
 * the list, then try the cache, then query by NAME. Writes change the database first and only on
 * success patch the cached record, the name list, or both. Each database failure is logged and
 * turned into false, -1, null or a partial result rather than thrown.
 */
package jet.server.db.resource;

import java.sql.SQLException;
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
import jet.server.jrc.resource.nls.NLSUtil;
import jet.server.log.ServiceLogger;

public class DynamicNodeTableImpl extends TableImpl implements Table, DynamicNodeTable
	{
	private static final int TYPE_BIT = 5;

	private static final int TYPE_INTEGER = 1;

	private static final int TYPE_SEDU = 2;

	private static final int TYPE_TINYINT = 3;

	private static final int TYPE_VARCHAR = 4;

	private static final String TABLE_NAME = "DYNAMICNODE_5";

	/**
	 * The order here is the order in which the constructor appends fields, and the rest of the
	 * class addresses columns by that position: fields(6) is ACLID, vls[12] is ENABLENLS and
	 * COLUMN_NAMES[13] is STATUS. Inserting or reordering an entry therefore shifts every
	 * index-based access in this class.
	 */
	private static final String[] COLUMN_NAMES =
		{ "NAME",
			"ROOT",
			"REALPATH",
			"NODETYPE",
			"ENABLEARCHIVEPOLICY",
			"DELETED",
			"ACLID",
			"DESCRIPTION",
			"MAXVERSIONAMOUNT",
			"ENABLELINKEDCAT",
			"LINKEDCAT",
			"USEINHERITED",
			"ENABLENLS",
			"STATUS",
			"LINKEDCATID" };

	private static final int CODE_APPEND = 0;

	private static final int CODE_ARRAYCOPY = 1;

	private static final int CODE_CLEAR = 2;

	private static final int CODE_CLOSE = 3;

	private static final int CODE_CONTAINS = 4;

	private static final int CODE_CREATE_FIELD_VALUE = 5;

	private static final int CODE_CREATE_TABLE = 6;

	private static final int CODE_DELETE = 7;

	private static final int CODE_EQUALS = 8;

	private static final int CODE_GET = 9;

	private static final int CODE_GET_ACL_ID = 10;

	private static final int CODE_GET_ALL_RECORDS = 11;

	private static final int CODE_GET_BOOLEAN = 12;

	private static final int CODE_GET_BYTE = 13;

	private static final int CODE_GET_INT = 14;

	/**
	 * Names of the rows known to exist, filled from the table at construction and kept in step by
	 * addRecord, deleteRecord and deleteAll. Lookups answer a missing name without touching the
	 * database, so a row inserted without going through this object stays invisible to getRecord,
	 * getAclID, getMaxVersionAmount and isNodeExists.
	 */
	private Vector recordNames = null;

	/**
	 * Holds records loaded by getRecord; the update methods patch entries here after a successful
	 * update so that cached copies match the row.
	 */
	private DynamicNodeCache cache = null;

	/**
	 * Any exception from the constructor, including the declared InstantiationException and
	 * SQLException, is logged and swallowed, so callers get null instead of an exception and must
	 * check for it.
	 */
	public static DynamicNodeTableImpl newInstance(final Database db, final UpdateDetailsTable udt) throws InstantiationException, SQLException
		{
		DynamicNodeTableImpl v_tmpDynamicNodeTableImpl = null;

		try
			{
			v_tmpDynamicNodeTableImpl = new DynamicNodeTableImpl(db, udt);
			}
		catch (final Exception ex)
			{
			ServiceLogger.logError(1640001, TABLE_NAME, 1);
			ServiceLogger.logError(ex, 1);
			}

		return v_tmpDynamicNodeTableImpl;
		}

	private DynamicNodeTableImpl(final Database db, final UpdateDetailsTable udt) throws InstantiationException, SQLException
		{
		super(db, TABLE_NAME);

		// The append order must match COLUMN_NAMES, because later code indexes fields, value
		// arrays and column names with the same positions; VARCHAR columns get a size of 256 and
		// the other types 0.
		super.append(new FieldImpl(getName(), COLUMN_NAMES[0], JDBCType.VARCHAR, 256, 1, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[1], JDBCType.VARCHAR, 256, 1, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[2], JDBCType.VARCHAR, 256, 1, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[3], JDBCType.TINYINT, 0, 1, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[4], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[5], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[6], JDBCType.INTEGER, 0, 0, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[7], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[8], JDBCType.INTEGER, 0, 0, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[9], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[10], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[11], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[12], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[13], JDBCType.TINYINT, 0, 0, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[14], JDBCType.INTEGER, 0, 0, 0));

		// The table is created only when the database does not already list it, so an existing
		// DYNAMICNODE_5 keeps its rows.
		if (!db.tables().contains(super.getName()))
			{
			adapter.createTable(this);
			}

		((DatabaseImpl) db).append(this);

		// Older versions are processed oldest first and before the name list is built below, so
		// any rows these calls add to this table are picked up when getAllRecords runs.
		upgradeOldTable(db, udt, "DYNAMICNODE_1");
		upgradeOldTable(db, udt, "DYNAMICNODE_2");
		upgradeOldTable(db, udt, "DYNAMICNODE_3");
		upgradeOldTable(db, udt, "DYNAMICNODE_4");

		// recordNames stays null until here, so nothing earlier in construction may reach
		// addRecord or the other methods that consult it.
		recordNames = new Vector();

		final Vector records = getAllRecords();

		for (int i = 0; i < records.size(); i++)
			{
			recordNames.add(((DynamicNodeRecord) records.get(i)).getName());
			}

		cache = new DynamicNodeCache();
		}

	/**
	 * DYNAMICNODE_3 goes through the superclass merge; every other old table name is copied row by
	 * row by copyOldRecords, which can fill in columns that version lacks.
	 */
	protected void mergeOldTable(final Table table) throws SQLException
		{
		if (table.getNameWithoutSchema().equals("DYNAMICNODE_3"))
			{
			super.mergeOldTable(table);
			}
		else
			{
			copyOldRecords(table);
			}
		}

	/**
	 * Copies the records of an older table, filling in ENABLENLS and STATUS
	 * when the old table has neither column.
	 */
	private void copyOldRecords(final Table table) throws SQLException
		{
		Recordset rs = null;

		try
			{
			rs = table.query(table.fields().toArray(), null, false);

			// The presence of ENABLENLS and STATUS picks the copy strategy; when exactly one of
			// them exists, neither branch below runs and no rows are copied.
			final boolean isHasEnbleNLSField = table.fields().contains(COLUMN_NAMES[12]);

			final boolean isHasStatusField = table.fields().contains(COLUMN_NAMES[13]);

			if (isHasEnbleNLSField && isHasStatusField)
				{
				while (rs.next())
					{
					// With both columns present, old rows are inserted unchanged, which relies on
					// the old column layout matching this table's layout.
					super.insert(rs.fields());
					}
				}
			else if (!isHasEnbleNLSField && !isHasStatusField)
				{
				// Two extra slots at the end receive ENABLENLS and STATUS. For an old table with
				// 12 columns the array has 14 entries, and indices 12 and 13 hold the new values.
				// The two FieldValue objects are created once and reused for every row.
				final FieldValue[] vls = new FieldValue[rs.fields().length + 2];

				vls[vls.length - 2] = super.fields(COLUMN_NAMES[12]).createFieldValue();

				vls[vls.length - 1] = super.fields(COLUMN_NAMES[13]).createFieldValue();

				final int v_ACTIVED = 1;

				while (rs.next())
					{
					try
						{
						// Overwrites the leading slots with the current row on each pass, so the
						// old columns must line up position by position with the first columns of
						// this table.
						System.arraycopy(rs.fields(), 0, vls, 0, vls.length - 2);

						boolean isReportNLS = false;

						// Only rows whose NODETYPE byte is 1 are checked for language support,
						// passing the recordset's column 2 as the report file; all other rows get
						// false.
						if (rs.getByte(COLUMN_NAMES[3]) == 1)
							{
							final String v_reportFile = rs.getString(2);

							isReportNLS = NLSUtil.isReportNationalLanguageSupport(v_reportFile);

							ServiceLogger.logError("upgrade Resource: isEnableNLS=" + isReportNLS + "status=" + v_ACTIVED + ", reportFile=" + v_reportFile);
							}

						// Both trailing values are set on every pass, so nothing from the previous
						// row carries over.
						vls[vls.length - 2].setValue(new Boolean(isReportNLS));

						// Every migrated row gets STATUS 1, whatever its content.
						vls[vls.length - 1].setValue(new Byte((byte) v_ACTIVED));

						super.insert(vls);
						}
					catch (final Exception ex)
						{
						// If building the extended row fails, the row is inserted with only its
						// original values. An SQLException from this fallback insert escapes the
						// inner catch, reaches the outer handler, and ends the copy for all
						// remaining rows.
						ServiceLogger.logError(ex, 3);
						super.insert(rs.fields());
						}
					}
				}
			}
		catch (final SQLException ex)
			{
			// Copy errors are logged but not rethrown, so mergeOldTable returns normally with
			// whatever rows were copied before the failure.
			ServiceLogger.logError(ex);
			}
		finally
			{
			try
				{
				if (rs != null)
					{
					rs.close();
					}

				rs = null;
				}
			catch (final Exception ex1)
				{
				ServiceLogger.logError(ex1);
				}
			}
		}

	public synchronized boolean addRecord(final String name, final String root, final String realPath, final byte nodeType, final boolean enableArchivePolicy, final boolean deleted, final int aclID, final String description, final int maxVersionAmount,
			final boolean isEnableLinkedCatalog, final String linkedCatalog, final boolean isUseInherited, final boolean isEnableNLS, final byte status, final int linkedCatID)
		{
		// values() yields one value per column in field order, so positions 0 to 14 here follow
		// COLUMN_NAMES.
		final FieldValue[] vls = super.fields().values();

		vls[0].setValue(name);
		vls[1].setValue(root);
		vls[2].setValue(realPath);
		vls[3].setValue(new Byte(nodeType));
		vls[4].setValue(new Boolean(enableArchivePolicy));
		vls[5].setValue(new Boolean(deleted));
		vls[6].setValue(new Integer(aclID));
		vls[7].setValue(description);
		vls[8].setValue(new Integer(maxVersionAmount));
		vls[9].setValue(new Boolean(isEnableLinkedCatalog));
		vls[10].setValue(linkedCatalog);
		vls[11].setValue(new Boolean(isUseInherited));
		vls[12].setValue(new Boolean(isEnableNLS));
		vls[13].setValue(new Byte(status));
		vls[14].setValue(new Integer(linkedCatID));

		try
			{
			// The cache is not touched; getRecord loads the new row on first request. The name is
			// added only after the insert succeeds, and only once even if a row with that name was
			// inserted before.
			super.insert(vls);

			if (!recordNames.contains(name))
				{
				recordNames.add(name);
				}
			}
		catch (final SQLException ex)
			{
			ServiceLogger.logError(ex);
			return false;
			}

		return true;
		}

	/**
	 * Returns a DynamicNodeRecord typed as Object, or null for a name not in recordNames, a failed
	 * load, or no matching row. A loaded record stays cached until deleteRecord or deleteAll, and
	 * only this class's update methods refresh it.
	 */
	public Object getRecord(final String name)
		{
		if (!recordNames.contains(name))
			{
			return null;
			}

		Object dynamicNodeRecord = cache.getRecord(name);

		if (dynamicNodeRecord != null)
			{
			return dynamicNodeRecord;
			}

		dynamicNodeRecord = loadRecord(name);

		if (dynamicNodeRecord != null)
			{
			cache.addRecord(dynamicNodeRecord);
			}

		return dynamicNodeRecord;
		}

	private Object loadRecord(final String name)
		{
		Recordset rs = null;

		try
			{
			final ParameterMetaInfo pInfo = new ParameterMetaInfo();

			// The NAME value is bound as a parameter rather than spliced into the WHERE text.
			pInfo.add(super.fields(0).getName(), name, 12);

			final String where = " WHERE " + super.fields(0).getName() + "=?";

			rs = super.query(fields().toArray(), where, pInfo, true);

			// Only the first matching row becomes a record; returning inside the loop still runs
			// the finally block that closes the recordset.
			while (rs.next())
				{
				return new DynamicNodeRecord(rs.getString(COLUMN_NAMES[0]), rs.getString(COLUMN_NAMES[1]), rs.getString(COLUMN_NAMES[2]), rs.getByte(COLUMN_NAMES[3]), rs.getBoolean(COLUMN_NAMES[4]), rs.getBoolean(COLUMN_NAMES[5]), rs.getInt(COLUMN_NAMES[6]),
						rs.getString(COLUMN_NAMES[7]), rs.getInt(COLUMN_NAMES[8]), rs.getBoolean(COLUMN_NAMES[9]), rs.getString(COLUMN_NAMES[10]), rs.getBoolean(COLUMN_NAMES[11]), rs.getBoolean(COLUMN_NAMES[12]), rs.getByte(COLUMN_NAMES[13]),
						rs.getInt(COLUMN_NAMES[14]));
				}
			}
		catch (final SQLException ex)
			{
			ServiceLogger.logError(ex);
			}
		finally
			{
			try
				{
				if (rs != null)
					{
					rs.close();
					}

				rs = null;
				}
			catch (final Exception ex1)
				{
				ServiceLogger.logError(ex1);
				}
			}

		// Reached when no row matches or an SQLException was logged.
		return null;
		}

	/**
	 * Sets only ACLID on rows whose NAME matches. True means the update did not throw, even if no
	 * row matched. The cached record, if any, is patched only after success, so a failed update
	 * leaves cache and table agreeing.
	 */
	public synchronized boolean updateAcl(final String name, final int aclID)
		{
		final FieldValue[] vls = new FieldValue[1];

		vls[0] = super.fields(6).createFieldValue();
		vls[0].setValue(new Integer(aclID));

		final StringBuffer where = new StringBuffer();

		final ParameterMetaInfo pInfo = new ParameterMetaInfo();

		pInfo.add(super.fields(0).getName(), name, 12);

		where.append("WHERE ");
		where.append(super.fields(0).getName());
		where.append("=?");

		try
			{
			super.update(vls, where.toString(), pInfo);
			}
		catch (final SQLException ex)
			{
			ServiceLogger.logError(ex);
			return false;
			}

		final Object dynamicNodeRecord = cache.getRecord(name);

		if (dynamicNodeRecord != null)
			{
			((DynamicNodeRecord) dynamicNodeRecord).setAclID(aclID);
			}

		return true;
		}

	/**
	 * Same pattern as updateAcl, for MAXVERSIONAMOUNT at index 8; the name list is not checked, so
	 * an unknown name still returns true.
	 */
	public synchronized boolean updateMaxVersionAmount(final String name, final int maxVersionAmount)
		{
		final FieldValue[] vls = new FieldValue[1];

		vls[0] = super.fields(8).createFieldValue();
		vls[0].setValue(new Integer(maxVersionAmount));

		final StringBuffer where = new StringBuffer();

		final ParameterMetaInfo pInfo = new ParameterMetaInfo();

		pInfo.add(super.fields(0).getName(), name, 12);

		where.append("WHERE ");
		where.append(super.fields(0).getName());
		where.append("=?");

		try
			{
			super.update(vls, where.toString(), pInfo);
			}
		catch (final SQLException ex)
			{
			ServiceLogger.logError(ex);
			return false;
			}

		final Object dynamicNodeRecord = cache.getRecord(name);

		if (dynamicNodeRecord != null)
			{
			((DynamicNodeRecord) dynamicNodeRecord).setMaxVersionAmount(maxVersionAmount);
			}

		return true;
		}

	/**
	 * Writes DESCRIPTION and the four linked-catalog columns (indices 7, 9, 10, 11 and 14) in one
	 * update. setLinkedCatalogProps takes linkedCatID before isUseInherited, unlike this method's
	 * parameter order.
	 */
	public synchronized boolean updateDescriptionAndLinkedCatProp(final String name, final String description, final boolean isEnableLinkedCatalog, final String linkedCatalog, final boolean isUseInherited, final int linkedCatID)
		{
		final FieldValue[] vls = new FieldValue[5];

		vls[0] = super.fields(7).createFieldValue();
		vls[0].setValue(description);

		vls[1] = super.fields(9).createFieldValue();
		vls[2] = super.fields(10).createFieldValue();
		vls[3] = super.fields(11).createFieldValue();
		vls[4] = super.fields(14).createFieldValue();

		vls[1].setValue(new Boolean(isEnableLinkedCatalog));
		vls[2].setValue(linkedCatalog);
		vls[3].setValue(new Boolean(isUseInherited));
		vls[4].setValue(new Integer(linkedCatID));

		final StringBuffer where = new StringBuffer();

		final ParameterMetaInfo pInfo = new ParameterMetaInfo();

		pInfo.add(super.fields(0).getName(), name, 12);

		where.append("WHERE ");
		where.append(super.fields(0).getName());
		where.append("=?");

		try
			{
			super.update(vls, where.toString(), pInfo);
			}
		catch (final SQLException ex)
			{
			ServiceLogger.logError(ex);
			return false;
			}

		final Object dynamicNodeRecord = cache.getRecord(name);

		if (dynamicNodeRecord != null)
			{
			((DynamicNodeRecord) dynamicNodeRecord).setDescription(description);
			((DynamicNodeRecord) dynamicNodeRecord).setLinkedCatalogProps(isEnableLinkedCatalog, linkedCatalog, linkedCatID, isUseInherited);
			}

		return true;
		}

	/**
	 * Updates DESCRIPTION alone, then the cached description if the record is cached.
	 */
	public synchronized boolean updateDescription(final String name, final String description)
		{
		final FieldValue[] vls = new FieldValue[1];

		vls[0] = super.fields(7).createFieldValue();
		vls[0].setValue(description);

		final StringBuffer where = new StringBuffer();

		final ParameterMetaInfo pInfo = new ParameterMetaInfo();

		pInfo.add(super.fields(0).getName(), name, 12);

		where.append("WHERE ");
		where.append(super.fields(0).getName());
		where.append("=?");

		try
			{
			super.update(vls, where.toString(), pInfo);
			}
		catch (final SQLException ex)
			{
			ServiceLogger.logError(ex);
			return false;
			}

		final Object dynamicNodeRecord = cache.getRecord(name);

		if (dynamicNodeRecord != null)
			{
			((DynamicNodeRecord) dynamicNodeRecord).setDescription(description);
			}

		return true;
		}

	/**
	 * Updates the four linked-catalog columns together and leaves DESCRIPTION untouched.
	 */
	public synchronized boolean updateLinkedCatalogProps(final String name, final boolean isEnableLinkedCatalog, final String linkedCatalog, final boolean isUseInherited, final int linkedCatID)
		{
		final FieldValue[] vls = new FieldValue[4];

		vls[0] = super.fields(9).createFieldValue();
		vls[1] = super.fields(10).createFieldValue();
		vls[2] = super.fields(11).createFieldValue();
		vls[3] = super.fields(14).createFieldValue();

		vls[0].setValue(new Boolean(isEnableLinkedCatalog));
		vls[1].setValue(linkedCatalog);
		vls[2].setValue(new Boolean(isUseInherited));
		vls[3].setValue(new Integer(linkedCatID));

		final StringBuffer where = new StringBuffer();

		final ParameterMetaInfo pInfo = new ParameterMetaInfo();

		pInfo.add(super.fields(0).getName(), name, 12);

		where.append("WHERE ");
		where.append(super.fields(0).getName());
		where.append("=?");

		try
			{
			super.update(vls, where.toString(), pInfo);
			}
		catch (final SQLException ex)
			{
			ServiceLogger.logError(ex);
			return false;
			}

		final Object dynamicNodeRecord = cache.getRecord(name);

		if (dynamicNodeRecord != null)
			{
			((DynamicNodeRecord) dynamicNodeRecord).setLinkedCatalogProps(isEnableLinkedCatalog, linkedCatalog, linkedCatID, isUseInherited);
			}

		return true;
		}

	/**
	 * Writes ENABLENLS at index 12, with the same success and cache rules as the other update
	 * methods.
	 */
	public synchronized boolean updateEnableNLS(final String name, final boolean isEnableNLS)
		{
		final FieldValue[] vls = new FieldValue[1];

		vls[0] = super.fields(12).createFieldValue();
		vls[0].setValue(new Boolean(isEnableNLS));

		final StringBuffer where = new StringBuffer();

		final ParameterMetaInfo pInfo = new ParameterMetaInfo();

		pInfo.add(super.fields(0).getName(), name, 12);

		where.append("WHERE ");
		where.append(super.fields(0).getName());
		where.append("=?");

		try
			{
			super.update(vls, where.toString(), pInfo);
			}
		catch (final SQLException ex)
			{
			ServiceLogger.logError(ex);
			return false;
			}

		final Object dynamicNodeRecord = cache.getRecord(name);

		if (dynamicNodeRecord != null)
			{
			((DynamicNodeRecord) dynamicNodeRecord).setIsEnableNLS(isEnableNLS);
			}

		return true;
		}

	/**
	 * Writes STATUS at index 13 as a Byte, matching its TINYINT column.
	 */
	public synchronized boolean updateStatus(final String name, final byte status)
		{
		final FieldValue[] vls = new FieldValue[1];

		vls[0] = super.fields(13).createFieldValue();
		vls[0].setValue(new Byte(status));

		final StringBuffer where = new StringBuffer();

		final ParameterMetaInfo pInfo = new ParameterMetaInfo();

		pInfo.add(super.fields(0).getName(), name, 12);

		where.append("WHERE ");
		where.append(super.fields(0).getName());
		where.append("=?");

		try
			{
			super.update(vls, where.toString(), pInfo);
			}
		catch (final SQLException ex)
			{
			ServiceLogger.logError(ex);
			return false;
			}

		final Object dynamicNodeRecord = cache.getRecord(name);

		if (dynamicNodeRecord != null)
			{
			((DynamicNodeRecord) dynamicNodeRecord).setStatus(status);
			}

		return true;
		}

	public synchronized boolean deleteRecord(final String name)
		{
		try
			{
			final StringBuffer where = new StringBuffer();

			final ParameterMetaInfo pInfo = new ParameterMetaInfo();

			// String.valueOf turns a null name into the text "null" for the parameter.
			pInfo.add(super.fields(0).getName(), String.valueOf(name), 12);

			where.append(" WHERE ");
			where.append(super.fields(0).getName());
			where.append("=?");

			super.delete(where.toString(), pInfo);
			}
		catch (final SQLException ex)
			{
			ServiceLogger.logError(ex);
			return false;
			}

		// Cache and name list are cleared only after the delete succeeds; on failure both still
		// reflect the row.
		cache.removeRecord(name);

		recordNames.remove(name);

		return true;
		}

	/**
	 * Returns false both on error and when the table was already empty; the cache is emptied
	 * together with recordNames.
	 */
	public synchronized boolean deleteAll()
		{
		try
			{
			// recordNames and the cache are reset only when the delete does not throw; otherwise
			// both keep their contents.
			final int rowCount = super.delete("");

			recordNames.clear();

			cache = new DynamicNodeCache();

			return rowCount > 0;
			}
		catch (final SQLException ex)
			{
			ServiceLogger.logError(ex);
			}

		return false;
		}

	/**
	 * Returns -1 for a name not in recordNames, for no matching row, or for an SQLException, so a
	 * stored ACLID of -1 cannot be told apart from these cases. A cache hit avoids the query, but
	 * a value read from the database is not cached.
	 */
	public int getAclID(final String name)
		{
		if (!recordNames.contains(name))
			{
			return -1;
			}

		Object dynamicNodeRecord = cache.getRecord(name);

		if (dynamicNodeRecord != null)
			{
			return ((DynamicNodeRecord) dynamicNodeRecord).getAclID();
			}

		Recordset rs = null;

		try
			{
			ParameterMetaInfo pInfo = new ParameterMetaInfo();

			pInfo.add(super.fields(0).getName(), name, 12);

			String where = " WHERE " + super.fields(0).getName() + "=?";

			rs = super.query(fields().toArray(), where, pInfo, true);

			while (rs.next())
				{
				return rs.getInt(COLUMN_NAMES[6]);
				}
			}
		catch (SQLException ex)
			{
			ServiceLogger.logError(ex);
			}
		finally
			{
			try
				{
				if (rs != null)
					{
					rs.close();
					}

				rs = null;
				}
			catch (Exception ex1)
				{
				ServiceLogger.logError(ex1);
				}
			}

		return -1;
		}

	/**
	 * Uses the same lookup order as getAclID for MAXVERSIONAMOUNT, returning -1 for an unknown
	 * name, a missing row or a failed query.
	 */
	public int getMaxVersionAmount(final String name)
		{
		if (!recordNames.contains(name))
			{
			return -1;
			}

		Object dynamicNodeRecord = cache.getRecord(name);

		if (dynamicNodeRecord != null)
			{
			return ((DynamicNodeRecord) dynamicNodeRecord).getMaxVersionAmount();
			}

		Recordset rs = null;

		try
			{
			ParameterMetaInfo pInfo = new ParameterMetaInfo();

			pInfo.add(super.fields(0).getName(), name, 12);

			String where = " WHERE " + super.fields(0).getName() + "=?";

			rs = super.query(fields().toArray(), where, pInfo, true);

			while (rs.next())
				{
				return rs.getInt(COLUMN_NAMES[8]);
				}
			}
		catch (SQLException ex)
			{
			ServiceLogger.logError(ex);
			}
		finally
			{
			try
				{
				if (rs != null)
					{
					rs.close();
					}

				rs = null;
				}
			catch (Exception ex1)
				{
				ServiceLogger.logError(ex1);
				}
			}

		return -1;
		}

	/**
	 * Returns true only when the name is in recordNames and a matching row is still present. The
	 * cache is skipped, so a cached record does not count as proof that the row exists.
	 */
	public boolean isNodeExists(final String name)
		{
		if (!recordNames.contains(name))
			{
			return false;
			}

		Recordset rs = null;

		try
			{
			ParameterMetaInfo pInfo = new ParameterMetaInfo();

			pInfo.add(super.fields(0).getName(), name, 12);

			String where = " WHERE " + super.fields(0).getName() + "=?";

			rs = super.query(fields().toArray(), where, pInfo, true);

			while (rs.next())
				{
				return true;
				}
			}
		catch (SQLException ex)
			{
			ServiceLogger.logError(ex);
			}
		finally
			{
			try
				{
				if (rs != null)
					{
					rs.close();
					}

				rs = null;
				}
			catch (Exception ex1)
				{
				ServiceLogger.logError(ex1);
				}
			}

		return false;
		}

	/**
	 * Builds a fresh record for every row without using or filling the cache. After an
	 * SQLException, the rows read before the failure are returned, so an empty Vector can mean
	 * either an empty table or an early error.
	 */
	public Vector getAllRecords()
		{
		Vector records = new Vector();

		Recordset rs = null;

		try
			{
			rs = super.query(fields().toArray(), null, true);

			while (rs.next())
				{
				records.addElement(new DynamicNodeRecord(rs.getString(COLUMN_NAMES[0]), rs.getString(COLUMN_NAMES[1]), rs.getString(COLUMN_NAMES[2]), rs.getByte(COLUMN_NAMES[3]), rs.getBoolean(COLUMN_NAMES[4]), rs.getBoolean(COLUMN_NAMES[5]), rs
						.getInt(COLUMN_NAMES[6]), rs.getString(COLUMN_NAMES[7]), rs.getInt(COLUMN_NAMES[8]), rs.getBoolean(COLUMN_NAMES[9]), rs.getString(COLUMN_NAMES[10]), rs.getBoolean(COLUMN_NAMES[11]), rs.getBoolean(COLUMN_NAMES[12]), rs
						.getByte(COLUMN_NAMES[13]), rs.getInt(COLUMN_NAMES[14])));
				}
			}
		catch (SQLException ex)
			{
			ServiceLogger.logError(ex);
			}
		finally
			{
			try
				{
				if (rs != null)
					{
					rs.close();
					}

				rs = null;
				}
			catch (Exception ex1)
				{
				ServiceLogger.logError(ex1);
				}
			}

		return records;
		}
	}
