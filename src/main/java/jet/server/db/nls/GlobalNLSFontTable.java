/*
 * Maps, per locale, an original font face and size to a target face, size and relative flag in a
 * versioned table. The package-private constructor defines that table, creates it if absent and
 * registers it both as a table and as a system table. Lookups go through the inherited query,
 * while saveNLS replaces a locale's rows through executeInLock, deleting before a batched insert.
 * Rows are keyed by loc.toString(), so "en_US" and "en" are separate sets.
 */
package jet.server.db.nls;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.nls.FontNLSEntry;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.db.core.trans.ExecuteCallback;
import jet.server.db.core.trans.LockException;
import jet.server.util.ServerUtil;

public class GlobalNLSFontTable extends TableImpl {
	public static final int VERSION = 1;
	/**
	 * The name carries VERSION, giving "GLOBAL_NLS_FONT_1". Raising VERSION makes the constructor
	 * create and use a new table, and rows in the old one are no longer read here.
	 */
	public static final String TABLE_NAME = "GLOBAL_NLS_FONT_"+VERSION;
	private static final String[] COLUMN_NAMES = { "LOC", "ORG_FACE", "ORG_SIZE", "TAR_FACE", "TAR_SIZE", "IS_RELATIVE" };
	private static final int LOCALE_INDEX = 0;
	private static final int ORG_FACE_INDEX = 1;
	private static final int ORG_SIZE_INDEX = 2;
	private static final int TAR_FACE_INDEX = 3;
	private static final int TAR_SIZE_INDEX = 4;
	private static final int IS_RELATIVE_INDEX = 5;
	
	/**
	 * Column order must match COLUMN_NAMES and the *_INDEX constants, since fields(i) looks
	 * columns up by position.
	 */
	GlobalNLSFontTable(Database database) throws InstantiationException, SQLException {
		super(database, TABLE_NAME);
		super.append(new FieldImpl(getName(), COLUMN_NAMES[LOCALE_INDEX], JDBCType.VARCHAR, 10, 9, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[ORG_FACE_INDEX], JDBCType.VARCHAR, 20, 9, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[ORG_SIZE_INDEX], JDBCType.INTEGER, 0, 9, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[TAR_FACE_INDEX], JDBCType.VARCHAR, 20, 1, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[TAR_SIZE_INDEX], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[IS_RELATIVE_INDEX], JDBCType.BIT, 0, 1, 0));
		
		if(!database.tables().contains(super.getName())){
			adapter.createTable(this);
		}
		//register table
		((DatabaseImpl) database).append(this);
		((DatabaseImpl) database).appendSystemTable(this);
	}
		
	public List queryNLSLocales() throws SQLException {
		java.util.List list = new ArrayList();
		// An empty where clause selects LOC from every row, so a locale appears once per stored
		// font row, not once overall. Strings for which ServerUtil.getLocale returns null are
		// dropped.
		StringBuilder builder = new StringBuilder("");
		
		Recordset ds = super.query(
				new Field[]{fields(LOCALE_INDEX)},
					builder.toString(),
					true);
		try{
			while(ds.next()){
				// Columns are read from index 0, in the order of the Field array passed to query.
				String loc = ds.getString(0);
				Locale l = ServerUtil.getLocale(loc);
				if(null != l){
					list.add(l);
				}
			}
		}finally{
			ds.close();
		}
		return list;
	}

	public java.util.List queryNLS(Locale loc) throws SQLException {
		java.util.List list = new ArrayList();
		StringBuilder builder = new StringBuilder("where ").append(fields(LOCALE_INDEX).getName()).append("=?");
		ParameterMetaInfo params = new ParameterMetaInfo();
		params.add(fields(LOCALE_INDEX).getName(), loc.toString(), java.sql.Types.VARCHAR);
		Recordset ds = super.query(
				new Field[]{fields(ORG_FACE_INDEX),fields(ORG_SIZE_INDEX),fields(TAR_FACE_INDEX),fields(TAR_SIZE_INDEX),fields(IS_RELATIVE_INDEX)},
					builder.toString(),
					params,
					true);
		try{
			while(ds.next()){
				String orgFont = ds.getString(0);
				int orgSize = ds.getInt(1);
				String tarFont = ds.getString(2);
				int tarSize = ds.getInt(3);
				boolean isRelative = ds.getBoolean(4);
				list.add(new FontNLSEntry(orgFont,orgSize,tarFont,tarSize,isRelative));
			}
		}finally{
			ds.close();
		}
		return list;
	}

	/**
	 * Matches on locale, original face and original size, then copies the target face, size and
	 * relative flag into entry. When no row matches, it returns false and leaves entry unchanged;
	 * if several match, only the first is used.
	 */
	public boolean queryNLS(Locale loc,FontNLSEntry entry) throws SQLException {
		StringBuilder builder = new StringBuilder("where ").append(COLUMN_NAMES[LOCALE_INDEX]).append("=?")
			.append(" and ").append(COLUMN_NAMES[ORG_FACE_INDEX]).append("=?")
			.append(" and ").append(COLUMN_NAMES[ORG_SIZE_INDEX]).append("=?");
		ParameterMetaInfo params = new ParameterMetaInfo();
		params.add(fields(LOCALE_INDEX).getName(), loc.toString(), java.sql.Types.VARCHAR);
		params.add(fields(ORG_FACE_INDEX).getName(), entry.getOrginalFace(), java.sql.Types.VARCHAR);
		params.add(fields(ORG_SIZE_INDEX).getName(), entry.getOrginalSize(), java.sql.Types.INTEGER);
		Recordset ds = super.query(
				new Field[]{fields(TAR_FACE_INDEX),fields(TAR_SIZE_INDEX),fields(IS_RELATIVE_INDEX)},
					builder.toString(),
					params,
					true);
		try{
			if(!ds.next()){
				return false;
			}
			String targetFont = ds.getString(0);
			int targetSize = ds.getInt(1);
			boolean isRelative = ds.getBoolean(2);
			entry.setTargetFace(targetFont);
			entry.setTargetSize(targetSize);
			entry.setRelative(isRelative);
		}finally{
			ds.close();
		}
		return true;
	}

	public int saveNLS(final Locale loc, final java.util.List entries) throws SQLException {
//		delete previous entries of this locale
		final StringBuilder delSql = new StringBuilder("delete from ").append(super.getName())
			.append(" WHERE ").append(COLUMN_NAMES[LOCALE_INDEX]).append("=?");
		final StringBuilder insSql = new StringBuilder("insert into ").append(super.getName())
			.append("(").append(COLUMN_NAMES[LOCALE_INDEX])
			.append(",").append(COLUMN_NAMES[ORG_FACE_INDEX])
			.append(",").append(COLUMN_NAMES[ORG_SIZE_INDEX])
			.append(",").append(COLUMN_NAMES[TAR_FACE_INDEX])
			.append(",").append(COLUMN_NAMES[TAR_SIZE_INDEX])
			.append(",").append(COLUMN_NAMES[IS_RELATIVE_INDEX])
			.append(")values(")
			.append("?,?,?,?,?,?").append(")");
		try{
		// The delete and the inserts run in one callback handed to executeInLock under the key
		// TABLE_NAME. A LockException is rethrown as an SQLException that carries only its
		// message.
		int count = (Integer) ((DatabaseImpl)getDatabase()).getTransExecutor().executeInLock(TABLE_NAME, new ExecuteCallback(){

			public Object execute(Connection conn) throws SQLException {
				int count = 0;
				PreparedStatement stat = null;
				try{
					stat = conn.prepareStatement(delSql.toString());
					stat.setString(1, loc.toString());
					stat.execute();
				}finally{
					if(stat!=null){
						stat.close();
					}
				}
				// An empty list still clears the locale's rows and returns 0 without preparing an
				// insert.
				if(entries.size() == 0){
					return count;
				}
				//save fields one by one
				try{
					stat = conn.prepareStatement(insSql.toString());
					for (java.util.Iterator iter = entries.iterator(); iter.hasNext();) {
						FontNLSEntry entry = (FontNLSEntry) iter.next();
						stat.setString(1, loc.toString());
						stat.setString(2, entry.getOrginalFace());
						stat.setInt(3, entry.getOrginalSize());
						stat.setString(4, entry.getTargetFace());
						stat.setInt(5, entry.getTargetSize());
						stat.setBoolean(6, entry.isRelative());
						stat.addBatch();
					}
					// Returns the sum of the driver-reported counts, e.g. two entries inserted at
					// 1 each give 2.
					int[] affects = stat.executeBatch();
					for (int j : affects) {
						count += j;
					}
				}finally{
					if(stat!=null){
						stat.close();
					}
				}
				return count;
			}
		});
		return count;
		}catch(LockException e){
			throw new SQLException("lock error: " + e.getMessage());
		}
	}
	/**
	 * Removes every row of the locale through the inherited delete and returns its int result;
	 * unlike saveNLS, it does not go through executeInLock.
	 */
	public int deleteNLS(Locale loc) throws SQLException {
		StringBuilder builder = new StringBuilder("where ").append(fields(LOCALE_INDEX).getName()).append("=?");
		ParameterMetaInfo params = new ParameterMetaInfo();
		params.add(fields(LOCALE_INDEX).getName(), loc.toString(), java.sql.Types.VARCHAR);
		return super.delete(builder.toString(), params);
	}
}
