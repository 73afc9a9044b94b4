/*
 * Stores, per integer key, a list of JRFieldInfo rows in the ALIAS_MAPPING table, which the
 * constructor defines column by column, creates when the database lacks it, and registers with the
 * DatabaseImpl. Each row's string array is packed into the Field_Details BLOB by encodeDetails and
 * unpacked by parseDetails, so the two must stay mirror images. Reads go either through the
 * inherited query machinery or through a caller-supplied Connection. saveFields replaces all rows
 * of a key by deleting them before a batched insert.
 */
package jet.server.db.lc;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.db.adapter.DB;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.jrc.resource.lc.JRFieldInfo;

public class AliasMappingTable extends TableImpl {
	public static final String TABLE_NAME = "ALIAS_MAPPING";
	/**
	 * The order here must match the append order in the constructor, since each *_INDEX constant
	 * both picks a name from this array and is the position passed to fields(...).
	 */
	private static final String[] COLUMN_NAMES = { "Key_ID", "Field_Type", "Field_Signature", "Field_Catlog",
			"Field_Datasource", "Field_Query", "Field_Details" };
	private static final int KEY_ID_INDEX = 0;
	private static final int FIELD_TYPE_INDEX = 1;
	private static final int FIELD_SIGNATURE_INDEX = 2;
	private static final int FIELD_CATALOG_INDEX = 3;
	private static final int FIELD_DATASOURCE_INDEX = 4;
	private static final int FIELD_QUERY_INDEX = 5;
	private static final int FIELD_DETAILS_INDEX = 6;
	
	public AliasMappingTable(Database database) throws InstantiationException, SQLException {
		super(database, TABLE_NAME);
		// Columns are appended before createTable so a newly created table carries all seven; an
		// existing table is kept as it is, since only its name is checked.
		super.append(new FieldImpl(getName(), COLUMN_NAMES[KEY_ID_INDEX], JDBCType.INTEGER, 0, 9, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[FIELD_TYPE_INDEX], JDBCType.INTEGER, 0, 9, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[FIELD_SIGNATURE_INDEX], JDBCType.VARCHAR, 32, 9, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[FIELD_CATALOG_INDEX], JDBCType.VARCHAR, 256, 1, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[FIELD_DATASOURCE_INDEX], JDBCType.VARCHAR, 256, 1, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[FIELD_QUERY_INDEX], JDBCType.VARCHAR, 256, 1, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[FIELD_DETAILS_INDEX], JDBCType.BLOB, 0, 1, 0));
		
		if(!database.tables().contains(super.getName())){
			adapter.createTable(this);
		}
		//register table
		((DatabaseImpl) database).append(this);
	}
		
	// Splits details joined by "//", where "/" inside a value is escaped as "\/"
	private String[] parseDetails(byte[] details) throws SQLException{
		String[] fields = null;
		String signatures = null;
		try {
			signatures = new String(details,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new SQLException(e);
		}
		int pos = -1;
		java.util.List<String> files = new ArrayList<String>();
		boolean finished = false;

		// Each pass cuts the text at the first separator and keeps the rest; once no "//" remains,
		// the remainder becomes the last element, so even an empty BLOB yields one empty string.
		while (!finished) {
			pos = -1;
			int pos1 = signatures.indexOf("///");
			int pos2 = signatures.indexOf("//");
			if (-1 == pos1) {
				pos = pos2;
			} else if (-1 == pos2) {
				pos = pos2;
			} else {
				// A value ending in "/" is stored as "\/" and then meets the separator, giving
				// "\///"; when "///" starts where the first "//" does, the cut moves one character
				// right. Example: in "a\///b" both are at index 2, so pos is 3, giving "a\/" and
				// "b", which unescape to "a/" and "b".
				pos = pos1 == pos2 ? ++pos1 : pos2;
			}

			if (-1 != pos) {
				String filename = signatures.substring(0, pos);
				// Skips the two separator characters; an empty value becomes an empty element,
				// e.g. "//x" yields "" and "x".
				signatures = signatures.substring(pos + 2);
				files.add(filename);
			} else {
				finished = true;
				files.add(signatures);
			}
		}
		fields = new String[files.size()];
		for (int i = 0; i < files.size(); i++) {
			fields[i] = files.get(i);
			fields[i] = fields[i].replace("\\/", "/");
		}
		
		return fields;
	}
	/**
	 * Escapes every "/" as "\/" and joins the values with "//" into UTF-8 bytes, e.g. {"a/b","c"}
	 * becomes "a\/b//c". At least one element is needed, because fields[0] is read
	 * unconditionally.
	 */
	private byte[] encodeDetails(String[] fields) throws SQLException
	{
		String[] fieldStrings = new String[fields.length];
		for (int j = 0; j < fieldStrings.length; j++) {
			fieldStrings[j] = fields[j].replace("/", "\\/");
		}
		StringBuilder builder = new StringBuilder ();
		builder.append(fieldStrings[0]);
		for (int j = 1; j < fieldStrings.length; j++) {
			builder.append("//").append(fieldStrings[j]);
		}
		String tmpString = builder.toString();
		try {
			return tmpString.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new SQLException(e);
		}
	}

	/**
	 * Binds keyID as an INTEGER parameter and turns each matching row into a JRFieldInfo whose
	 * details come from parseDetails. The recordset is closed even if parsing throws, and no match
	 * gives an empty list.
	 */
	public java.util.List queryFieldsByKey(int keyID) throws SQLException {
		 List list = new ArrayList();
		StringBuilder builder = new StringBuilder("where ").append(COLUMN_NAMES[KEY_ID_INDEX]).append("=?");
		ParameterMetaInfo params = new ParameterMetaInfo();
		params.add(COLUMN_NAMES[KEY_ID_INDEX], keyID, java.sql.Types.INTEGER);
		Recordset ds = super.query(
				new Field[]{fields(FIELD_SIGNATURE_INDEX),fields(FIELD_CATALOG_INDEX),fields(FIELD_DATASOURCE_INDEX),fields(FIELD_QUERY_INDEX),fields(FIELD_DETAILS_INDEX)},
					builder.toString(),
					params,
					true);
		try{
			while(ds.next()){
				String signature = ds.getString(1);
				String catalog = ds.getString(2);
				String datasource = ds.getString(3);
				byte[] details = ds.getBytes(4);
				String[] strDetails = parseDetails(details);
				list.add(new JRFieldInfo(signature, catalog, datasource, strDetails));
			}
		}finally{
			ds.close();
		}
		return list;
	}

	/**
	 * Runs the same lookup on the caller's Connection, which is left open, and wraps the ResultSet
	 * in DB.CachedRecordset with the same field list.
	 */
	public java.util.List queryFieldsByKey(Connection conn, int keyID) throws SQLException {
		 List list = new ArrayList();
		StringBuilder sql = new StringBuilder("select ").append(COLUMN_NAMES[FIELD_SIGNATURE_INDEX])
			.append(", ").append(COLUMN_NAMES[FIELD_CATALOG_INDEX])
			.append(", ").append(COLUMN_NAMES[FIELD_DATASOURCE_INDEX])
			.append(", ").append(COLUMN_NAMES[FIELD_QUERY_INDEX])
			.append(", ").append(COLUMN_NAMES[FIELD_DETAILS_INDEX])
			.append(" from ").append(super.getName())
			.append(" where ").append(COLUMN_NAMES[KEY_ID_INDEX]).append("=?");
		PreparedStatement stat = null;
		try{
		
		stat = conn.prepareStatement(sql.toString());
		stat.setInt(1, keyID);
		ResultSet rs = stat.executeQuery();
		Field[] fields = new Field[]{fields(FIELD_SIGNATURE_INDEX),fields(FIELD_CATALOG_INDEX),fields(FIELD_DATASOURCE_INDEX),fields(FIELD_QUERY_INDEX),fields(FIELD_DETAILS_INDEX)};
		Recordset ds = new DB.CachedRecordset(fields, rs);
		while(ds.next()){
			String signature = ds.getString(1);
			String catalog = ds.getString(2);
			String datasource = ds.getString(3);
			byte[] details = ds.getBytes(4);
			String[] strDetails = parseDetails(details);
			list.add(new JRFieldInfo(signature, catalog, datasource, strDetails));
		}
		}catch(Throwable e){
			// any failure yields the fields read so far
			return list;
		}finally{
			// Closing the statement also closes its ResultSet under JDBC rules, both after success
			// and after the early return from the catch.
			if(stat!=null){
				stat.close();
			}
		}
		return list;
	}

	/**
	 * A null list returns 0 and leaves existing rows alone, while an empty list still deletes
	 * them. The delete and the inserts use the caller's Connection, so whether they commit
	 * together depends on that connection's transaction settings.
	 */
	public int saveFields(Connection conn, int keyID, java.util.List fieldInfos) throws SQLException {
		int count = 0;
		if(null == fieldInfos)
			return count;
//		delete previous fields of this key
		StringBuilder delSql = new StringBuilder("delete from ").append(super.getName())
			.append(" WHERE ").append(COLUMN_NAMES[KEY_ID_INDEX]).append("=?");
		StringBuilder insSql = new StringBuilder("insert into ").append(super.getName())
			.append("(").append(COLUMN_NAMES[KEY_ID_INDEX])
			.append(",").append(COLUMN_NAMES[FIELD_TYPE_INDEX])
			.append(",").append(COLUMN_NAMES[FIELD_SIGNATURE_INDEX])
			.append(",").append(COLUMN_NAMES[FIELD_CATALOG_INDEX])
			.append(",").append(COLUMN_NAMES[FIELD_DATASOURCE_INDEX])
			.append(",").append(COLUMN_NAMES[FIELD_QUERY_INDEX])
			.append(",").append(COLUMN_NAMES[FIELD_DETAILS_INDEX])
			.append(")values(")
			.append("?,?,?,?,?,?,?").append(")");
		PreparedStatement stat = null;
		
		try{
			stat = conn.prepareStatement(delSql.toString());
			stat.setInt(1, keyID);
			stat.execute();
		}finally{
			if(stat!=null){
				stat.close();
			}
		}
		//save fields one by one
		try{
			stat = conn.prepareStatement(insSql.toString());
			for (java.util.Iterator iter = fieldInfos.iterator(); iter.hasNext();) {
				JRFieldInfo info = (JRFieldInfo) iter.next();
				stat.setInt(1, keyID);
				stat.setInt(2, info.getType());
				stat.setString(3, info.getSignature());
				stat.setString(4, info.getCatalog());
				stat.setString(5, info.getDataSource());
				stat.setString(6, info.getQuery());
                stat.setBytes(7, encodeDetails(info.getFieldDetails()));
                stat.addBatch();
			}
			// The total is the plain sum of the driver's per-row counts, e.g. three inserted rows
			// reporting 1 each give 3.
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

	/**
	 * Returns what PreparedStatement.execute reports, which under JDBC is true only when the first
	 * result is a ResultSet, so the value does not show how many rows were removed.
	 */
	public boolean deleteFieldsByKey(Connection conn, int keyID) throws SQLException {
		StringBuilder sql = new StringBuilder("delete from ").append(super.getName())
			.append(" where ").append(COLUMN_NAMES[KEY_ID_INDEX]).append("=?");
		java.sql.PreparedStatement stat = null;
		try{
			stat = conn.prepareStatement(sql.toString());
			stat.setInt(1, keyID);
			boolean ret = stat.execute();
			return ret;
		}finally{
			if(stat!=null)
				stat.close();
		}
	}

	public int deleteFieldsByKey(int keyID) throws SQLException {
		StringBuilder builder = new StringBuilder("where ").append(COLUMN_NAMES[KEY_ID_INDEX]).append("=?");
		ParameterMetaInfo params = new ParameterMetaInfo();
		params.add(COLUMN_NAMES[KEY_ID_INDEX], keyID, java.sql.Types.INTEGER);
		return super.delete(builder.toString(), params);
	}

	public int deleteFields() throws SQLException {
		// "1=1" matches every row, so this empties the table.
		StringBuilder builder = new StringBuilder("where ").append("1=1");
		return super.delete(builder.toString());
	}

}
