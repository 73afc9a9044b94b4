/*
 * Turns table and field descriptions into SQL text and runs it through the execute, query and id
 * methods inherited from DB. insert and update bind values as ? markers collected in a
 * ParameterMetaInfo, in the same order as the markers. valueToString instead writes literal values
 * into a caller's buffer. Both paths fill identity fields that have no value with an id from
 * getID. getDdlSQL gets its column list, key constraints and foreign keys from add.
 */
package jet.server.db.adapter;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.ParameterMetaInfo;

public class DBInterbasedb extends DB implements DBAdapter{

	/**
	 * Appends one SQL literal for fv to sb and returns only the text this call added. It does this
	 * by noting the buffer length on entry.
	 */
	protected String valueToString(StringBuffer sb, Table t, FieldValue fv)
	{
		int sbInt = sb.length();

		JDBCType type = fv.getJDBCType();
		Object value = fv.getValue();
		
		if(fv.isIdentity())
		{
			// An identity field with no value gets the next id from getID; if that throws, an
			// unchecked exception is thrown and the statement does not go out.
			if(value == null)
			{
				int id = 0;
				try {
					id = getID(t, t.fields(fv.getName()));
				} catch (SQLException e)
				{
					throw new RuntimeException(e);
				}
				sb.append(id);
			}
			else
				sb.append(value);
		}
		else
		{	
			// Non-identity values are written by JDBC type: text, date, time, timestamp and
			// boolean go through the matching formatValue overload.
			switch(type.dataType())
			{
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				sb.append(formatValue((String)value));
				break;
			case Types.DATE:				
				sb.append(formatValue((java.sql.Date)value));
				break;
			case Types.TIME:				
				sb.append(formatValue((java.sql.Time)value));
				break;
			case Types.TIMESTAMP:				
				sb.append(formatValue((java.sql.Timestamp)value));
				break;
			case Types.INTEGER:
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.REAL	:
			case Types.FLOAT:
			case Types.DOUBLE:
			case Types.NUMERIC:
			case Types.DECIMAL:
			case Types.BIGINT:
				// A null numeric value is written as the literal 0, not NULL.
				sb.append((value == null) ? "0" : value);
				break;
			case Types.BIT:
			case Types.BOOLEAN:
				// The value is unboxed, so a null BIT or BOOLEAN value throws NullPointerException
				// here.
				sb.append(formatValue(((Boolean)value).booleanValue()));
				break;
			// Any other type is wrapped in single quotes around the value's toString, without
			// formatValue.
			default:
				sb.append("'");
				sb.append(value);
				sb.append("'");
			}
		}
		// For example, if sb held 5 characters on entry and "42" was appended, this returns "42"
		// while sb keeps all 7.
		return sb.substring(sbInt);
	}

	/**
	 * Only builds the CREATE TABLE text, as name(columns); it does not execute it.
	 */
	public String getDdlSQL(Table t)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE ").append(t.getName());
		
		String fields = add((Field[]) t.fields().toArray());
		// If add returns an empty string, charAt(-1) throws StringIndexOutOfBoundsException.
		if(fields.charAt(fields.length()-1) == ',')
			fields = fields.substring(0,fields.length()-1);
		sb.append("(").append(fields).append(")");
		
		return sb.toString();
	}
	
	/**
	 * When an id generator is set, its identity data for t is deleted (null second argument)
	 * before DROP TABLE is run. The result is whatever execute reports.
	 */
	public boolean dropTable(Table t) throws SQLException 
	{
		if(idGen != null)
			idGen.deleteIdentity(t, null);
		StringBuffer sb = new StringBuffer();
		sb.append("DROP TABLE ").append(t.getName());
		
		return super.execute(sb.substring(0));
	}

	/**
	 * Placeholder i is bound to fv[i] because par.add runs in the same loop order. For example,
	 * fields a and b give "INSERT INTO T (a, b) VALUES (?, ?)".
	 */
	public int insert(Table t, FieldValue[] fv) throws SQLException
	{
		StringBuffer sb = new StringBuffer();
		ParameterMetaInfo par = new ParameterMetaInfo();

		StringBuffer fields = new StringBuffer();
		StringBuffer values = new StringBuffer();

		int max = fv.length;
		for(int i=0; i<max; ++i)
		{
			Object value = fv[i].getValue();
			String field = fv[i].getName();
			int type = fv[i].getJDBCType().dataType();
			
			fields.append(field);
			values.append("?");
		
			// A missing identity value is replaced by the generated id as a String; a failure to
			// generate it is passed to the caller.
			if(fv[i].isIdentity() && value == null)
			{
				int id = 0;
				try {
					id = getID(t, t.fields(field));
				} catch (SQLException e)
	            {
					throw e;
	            }
	            value = String.valueOf(id);
			}
			
			// The type bound is the field's own JDBC type, even when the value was replaced by a
			// generated id String.
			par.add(field, value, type);

			// Separators go only between items, so there is no trailing comma. An empty fv gives
			// "() VALUES ()".
			if(i < max-1)
			{
				fields.append(", ");
				values.append(", ");
			}
		}
		sb.append("INSERT INTO ").append(t.getName()).append(" (");
		sb.append(fields);
		sb.append(") VALUES (");
		sb.append(values);
		sb.append(")");
		return super.executeUpdate(sb.toString(), par);
	}
	
	/**
	 * Identity fields without a value get a generated id. Null numeric non-identity values are
	 * bound as "0", and other nulls are bound unchanged.
	 */
	public int update(Table t, FieldValue[] fv, String where) throws SQLException
	{
		StringBuffer sb = new StringBuffer();
		ParameterMetaInfo par = new ParameterMetaInfo();
		sb.append("UPDATE ").append(t.getName()).append(" SET ");

		
		int max = fv.length;
		for(int i=0; i<max; ++i)
		{
			FieldValue field = fv[i];
			Object value = field.getValue();
			int type = field.getJDBCType().dataType();
			sb.append(field.getName()).append("=?");

			if(field.isIdentity())
			{
				if(value == null)
				{
					int id = 0;
					try {
						id = getID(t, t.fields(field.getName()));
					} catch (SQLException e)
					{
						throw e;
					}
					value = String.valueOf(id);
				}
			}
			else if(value == null && isNumericType(type))
			{
				value = "0";
			}

			par.add(field.getName(), value, type);
			if(i < max-1) sb.append(",");
		}
		// SEDU adds its own leading space, so a where of "WHERE id=1" gives "SET x=?,y=?  WHERE
		// id=1". A null or empty where leaves no condition, so every row is updated.
		sb.append(" ").append(SEDU(where));
		
		return super.executeUpdate(sb.substring(0), par);
	}

	/**
	 * Lists the same numeric types as valueToString's numeric case; the two lists must change
	 * together.
	 */
	private static boolean isNumericType(int type)
	{
		switch(type)
		{
		case Types.INTEGER:
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.BIGINT:
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * SET values are bound first and par's parameters after them, so ? markers in where are
	 * numbered after the SET markers. Unlike the other update, this one does no identity
	 * generation or null-to-zero handling.
	 */
	public int update(Table t, FieldValue[] fv, String where, ParameterMetaInfo par) throws SQLException
	{
		StringBuffer sb = new StringBuffer();
		ParameterMetaInfo parAll = new ParameterMetaInfo();
		
		sb.append("UPDATE ").append(t.getName()).append(" SET ");

		
		int max = fv.length;
		for(int i=0; i<max; ++i)
		{
			FieldValue field = fv[i];
			sb.append(field.getName()).append("=?");
			parAll.add(field.getName(), field.getValue(), field.getJDBCType().dataType());
			
			if(i < max-1) sb.append(", ");
		}
		sb.append(" ").append(SEDU(where));
		
		parAll.add(par);
		return super.executeUpdate(sb.substring(0), parAll);
	}
	
	/**
	 * Returns "" for null or empty input, otherwise the text with one leading space. This lets it
	 * be appended straight after a table name.
	 */
	private String SEDU(String s)
	{
		return (s == null || s.length() <= 0) ? "" : " " + s; 
	}

	/**
	 * With a null or empty where, every row of the table is deleted.
	 */
	public int delete(Table t, String where) throws SQLException
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append("DELETE FROM ").append(t.getName()).append(SEDU(where));
		
		return super.executeUpdate(sb.substring(0));
	}

	/**
	 * par supplies the values for any ? markers inside where.
	 */
	public int delete(Table t, String where, ParameterMetaInfo par) throws SQLException
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append("DELETE FROM ").append(t.getName()).append(SEDU(where));
		
		return super.executeUpdate(sb.substring(0), par);
	}

	/**
	 * Columns come from getCalculating codes 0 to 5; any other code appends no column text but
	 * still adds the alias and comma. Tables are listed comma-separated, so join conditions must
	 * be in where. start and limit go to executeQuery, not into the SQL.
	 */
	public Recordset select(Field[] fields, Table[] tables, String where, boolean distinct,int start, int limit) throws SQLException
	{
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT ").append(distinct ? "DISTINCT " : "");
		
		int max = fields.length;
		for(int i=0; i<max; ++i)
		{
			Field field = fields[i];
			
			// calculating: 0 plain, 1 count, 2 sum, 3 avg, 4 max, 5 min
			switch(field.getCalculating())
			{
			case 0:
				sb.append(field.getFullyQualifiedName());
				break;
			case 1:
				sb.append("COUNT(").append(field.getFullyQualifiedName()).append(")");
				break;
			case 2:
				sb.append("SUM(").append(field.getFullyQualifiedName()).append(")");
				break;
			case 3:
				sb.append("AVG(").append(field.getFullyQualifiedName()).append(")");
				break;
			case 4:
				sb.append("MAX(").append(field.getFullyQualifiedName()).append(")");
				break;
			case 5:
				sb.append("MIN(").append(field.getFullyQualifiedName()).append(")");
				break;
			}
			if(!field.getDispName().equals(field.getName())) sb.append(" AS ").append(field.getDispName());
			if(i < max-1) sb.append(",");
		}
		sb.append(" FROM ");
		max = tables.length;
		for(int i=0; i<max; ++i)
		{
			sb.append(tables[i].getName());
			if(i < max - 1) sb.append(",");
		}
		
		sb.append(SEDU(where));

		return super.executeQuery(fields, sb.substring(0), start, limit);
	}
	
	/**
	 * Builds the same text as the other select; the only difference is that par binds the ?
	 * markers in where. Keep both copies in step.
	 */
	public Recordset select(Field[] fields, Table[] tables, String where, ParameterMetaInfo par, boolean distinct,int start, int limit) throws SQLException
	{
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT ").append(distinct ? "DISTINCT " : "");
		
		int max = fields.length;
		for(int i=0; i<max; ++i)
		{
			Field field = fields[i];
			
			// calculating: 0 plain, 1 count, 2 sum, 3 avg, 4 max, 5 min
			switch(field.getCalculating())
			{
			case 0:
				sb.append(field.getFullyQualifiedName());
				break;
			case 1:
				sb.append("COUNT(").append(field.getFullyQualifiedName()).append(")");
				break;
			case 2:
				sb.append("SUM(").append(field.getFullyQualifiedName()).append(")");
				break;
			case 3:
				sb.append("AVG(").append(field.getFullyQualifiedName()).append(")");
				break;
			case 4:
				sb.append("MAX(").append(field.getFullyQualifiedName()).append(")");
				break;
			case 5:
				sb.append("MIN(").append(field.getFullyQualifiedName()).append(")");
				break;
			}
			if(!field.getDispName().equals(field.getName())) sb.append(" AS ").append(field.getDispName());
			if(i < max-1) sb.append(",");
		}
		sb.append(" FROM ");
		max = tables.length;
		for(int i=0; i<max; ++i)
		{
			sb.append(tables[i].getName());
			if(i < max - 1) sb.append(",");
		}
		
		sb.append(SEDU(where));

		return super.executeQuery(fields, sb.substring(0), par, start, limit);
	}
	
	/**
	 * Builds the column definitions, each ending in a comma, then the constraint clauses. The
	 * single trailing comma is removed at the end.
	 */
	private String add(Field[] fl)
	{
		StringBuffer sb = new StringBuffer();
		Vector pk = new Vector();
		Vector uf = new Vector();

		String PK = "";
		String PK_F = "";
		String UF = "";

		for(int i=0;i<fl.length;i++)
		{
			Field f = fl[i];
			sb.append(f.getName());
			JDBCType type = f.getJDBCType();
			
			switch(type.dataType())
			{
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				// Text sizes below 1 become 1, so size 0 gives VARCHAR(1).
				int fsize = f.getSize() < 1 ? 1 : f.getSize();
				sb.append(" VARCHAR(").append(fsize).append(")");
				break;
			case Types.INTEGER:			
				sb.append(" INTEGER");
				break;
			case Types.TINYINT:
			case Types.SMALLINT:
				sb.append(" SMALLINT");
				break;
			case Types.BIT:
			case Types.BOOLEAN:
				sb.append(" BOOLEAN");
				break;
			case Types.NUMERIC:
				sb.append(" NUMERIC(").append(f.getSize()).append(")");
				break;
			case Types.BIGINT:			
				sb.append("  NUMERIC(18)");
				break;			
			case Types.DATE:
				sb.append(" DATE");
				break;
			case Types.DECIMAL:
				sb.append(" DECIMAL");
				break;
			case Types.DOUBLE:
				sb.append(" DOUBLE PRECISION");
				break;
			case Types.FLOAT:
			case Types.REAL:
				sb.append(" FLOAT");
				break;
			case Types.TIME:
				sb.append(" TIME");
				break;
			case Types.TIMESTAMP:
				sb.append(" TIMESTAMP");
				break;
			case Types.CLOB:
				sb.append(" VARCHAR(32767)");
				break;

			case Types.LONGVARBINARY:
			case Types.VARBINARY:
			case Types.BINARY:
			case Types.BLOB:
				sb.append(" BLOB");
				break;

			// These types get no type name, so the column is written as its name alone, plus NOT
			// NULL if set.
			case Types.ARRAY:
			case Types.JAVA_OBJECT:
			case Types.DATALINK:
			case Types.DISTINCT:
			case Types.NULL:
			case Types.REF:
			case Types.STRUCT:
			case Types.OTHER:
				break;
				
			// Any other type uses the JDBCType's own type name.
			default:
				sb.append(" ").append(type.typeName());
			}
			if(f.isNotNull())
				sb.append(" NOT NULL");
			
			if(f.isPrimaryKey())
				pk.add(f.getName());
			sb.append(",");
				
			if(f.isUnique())
				uf.add(f.getName());
		}
		
		// Vector.equals compares in order, so pk [id] and uf [id] drop the UNIQUE clause, while
		// [a,b] against [b,a] keeps it.
		if(uf.size() != 0 && uf.equals(pk))
			uf = new Vector();

		// All key fields are joined into one constraint, so pk [a,b] gives PRIMARY KEY(a,b).
		// Unique fields likewise form one combined UNIQUE(...), not one per column.
		if(pk.size() != 0)
			for(int i=0; i<pk.size(); i++)
				PK_F += (String)pk.elementAt(i) + ",";
		if(uf.size() != 0)
			for(int i=0; i<uf.size(); i++)
				UF += (String)uf.elementAt(i) + ",";
		
		PK_F = PK_F.trim();
		UF = UF.trim();
		if(PK_F.endsWith(","))PK_F = PK_F.substring(0,PK_F.length()-1);
		if(UF.endsWith(","))UF = UF.substring(0,UF.length()-1);

		if(PK_F.trim().length() != 0)
			sb.append(" PRIMARY KEY(").append(PK_F).append("),");
		if(UF.length() != 0)		
			sb.append(" UNIQUE(").append(UF).append("),");
		// Foreign-key clauses come from getForeignKeyString and are expected to end in a comma,
		// which is trimmed below.
		sb.append(getForeignKeyString(fl));
		
		PK = sb.toString();
		if(PK.endsWith(","))PK = PK.substring(0,PK.length()-1);
	  return PK;
	}
	
	/**
	 * Reads the server's CURRENT_TIMESTAMP from the one-row rdb$database table. If that yields
	 * null, it falls back to the superclass's timestamp.
	 */
	public Timestamp getCurrentTimestamp() throws SQLException
	{
		Timestamp retVal = super.queryDBTimestamp("select CURRENT_TIMESTAMP from rdb$database");
		return retVal == null ? super.getCurrentTimestamp() : retVal;
	}
}
