/*
 * Builds Informix SQL for creating, dropping, deleting from, inserting into, updating and
 * selecting from tables, using table, field and value objects, and runs each statement through the
 * inherited execute, executeUpdate and executeQuery methods. Inserts and updates write a "?"
 * placeholder per column and collect the values in a ParameterMetaInfo in the same order. Identity
 * columns with no value get an id from getID first. Table creation maps each JDBC type to an
 * Informix column type in add, then appends primary key, unique and foreign key clauses. Where
 * clauses pass through SEDU, which adds a leading space or yields nothing.
 */
package jet.server.db.adapter;

import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.ParameterMetaInfo;

/**
 * Informix adapter over DB; it declares no fields of its own, so any state it uses, such as idGen,
 * is reached through the superclass.
 */
public final class DBInformixdb extends DB implements DBAdapter 
{
   /**
    * Returns null whatever the user and connection, so callers get no default schema from this
    * adapter.
    */
   public String getDefaultSchema(String user, Connection con)
   {
	  return null;
   }
	   
   public String getDdlSQL(Table tableObj)
   {
      StringBuffer sql = new StringBuffer();
      sql.append("CREATE TABLE ").append(tableObj.getName());
      // add returns the column definitions followed by any key clauses and already strips its own
      // final comma, so the check below is a second guard.
      String fldSQL = add((Field[])tableObj.fields().toArray());
      // Delete the last ','
      if (fldSQL.charAt(fldSQL.length()-1) == ',')
         fldSQL = fldSQL.substring(0, fldSQL.length() - 1);
      // For a table T with fields a INTEGER and b VARCHAR of size 10 this gives "CREATE TABLE T(a
      // INTEGER,b VARCHAR(10))".
      sql.append("(").append(fldSQL).append(")");
      return sql.toString();
   }

   
   public boolean dropTable(Table tableObject) throws SQLException
   {
	  // Identity bookkeeping for the table is removed before the DROP is sent, so it is gone even
	  // if the drop itself then fails.
	  if (this.idGen != null) {
		  idGen.deleteIdentity(tableObject, null);
	  }
      StringBuffer sql = new StringBuffer();
      sql.append("DROP TABLE ").append(tableObject.getName());
      // substring(0) yields the whole buffer as a String, the same text toString would give.
      return super.execute(sql.substring(0));
   }

   /**
    * The where text is appended verbatim after one space, so it must carry its own WHERE keyword;
    * a null or empty clause deletes every row.
    */
   public int delete(Table tableObj, String whereClause) throws SQLException
   {
      StringBuffer sql = new StringBuffer();
      sql.append("DELETE FROM ").append(tableObj.getName()).append(SEDU(whereClause));
      return super.executeUpdate(sql.substring(0));
   }

   /**
    * Same statement as the other delete, but values for "?" marks in whereString come from the
    * caller's parameters.
    */
   public int delete(Table tableObj, String whereString, ParameterMetaInfo parameters) throws SQLException
   {
      StringBuffer sql = new StringBuffer();
      sql.append("DELETE FROM ").append(tableObj.getName()).append(SEDU(whereString));
      return super.executeUpdate(sql.substring(0), parameters);
   }
   
   /**
    * Builds "INSERT INTO T (id, name) VALUES (?, ?)" for two values, binding each value by name
    * and data type in array order.
    */
   public int insert(Table tableObj, FieldValue o[]) throws SQLException
   {
      StringBuffer sql = new StringBuffer();
      ParameterMetaInfo parameters = new ParameterMetaInfo();
      StringBuffer fields = new StringBuffer();
      StringBuffer values = new StringBuffer();
      Object value = null;
      String name = null;
      int dataType = 0;
      boolean isIdentity = false;
      int len = o.length;
      for (int i = 0; i < len; i++) {
         value = o[i].getValue();
         name = o[i].getName();
         dataType = o[i].getJDBCType().dataType();
         fields.append(name);
         values.append("?");
		 isIdentity = o[i].isIdentity();
		 // An identity column with no value takes the next id from the generator. If getID fails,
		 // the insert is aborted with its exception.
		 if (isIdentity && value == null) {
		    // Get identity from table
			int id = 0;
			try {
				id = getID(tableObj, tableObj.fields(name));
			}
			catch (SQLException se) {
				throw se;
			}
			// The generated id is bound as a String under the column's own data type, leaving
			// conversion to executeUpdate.
			value = String.valueOf(id);
		 }
         parameters.add(name, value, dataType);
         // Separators go only between items, so neither list ends in a comma.
         if (i < len-1) {
            fields.append(", ");
            values.append(", ");
         }
      }
      sql.append("INSERT INTO ").append(tableObj.getName()).append(" (");
      sql.append(fields).append(") VALUES (").append(values).append(")");
      return super.executeUpdate(sql.toString(), parameters);
   }

   /**
    * Binds each new value to a "?" in the SET list. Identity columns with null draw a new id, and
    * numeric non-identity columns with null are bound as "0".
    */
   public int update(Table tableObj, FieldValue[] newValues, String whereString) throws SQLException
   {
      StringBuffer sql = new StringBuffer();
      ParameterMetaInfo paramInfo = new ParameterMetaInfo();
      sql.append("UPDATE ").append(tableObj.getName()).append(" SET ");
      int len = newValues.length;
      FieldValue newValue;
      for (int i = 0; i < len; i++) {
         newValue = newValues[i];
         sql.append(newValue.getName()).append("=?");
         Object value = newValue.getValue();
         int dataType = newValue.getJDBCType().dataType();
         if (newValue.isIdentity()) {
            // An identity column with an explicit value is updated with that value; only a null
            // value draws a new id, and a failed lookup aborts the update.
            if (value == null) {
               int id = 0;
               try {
                  id = getID(tableObj, tableObj.fields(newValue.getName()));
               }
               catch (SQLException ex) {
                  throw ex;
               }
               value = String.valueOf(id);
            }
         }
         else if (value == null && isNumericType(dataType)) {
            value = "0";
         }
         paramInfo.add(newValue.getName(), value, dataType);
         if (i < len-1) 
            sql.append(",");
      }
      // paramInfo holds only SET values, so whereString here must contain no "?" marks.
      sql.append(" ").append(SEDU(whereString));
      return super.executeUpdate(sql.substring(0), paramInfo);
   }

   /**
    * Unlike the other update, values are bound as given with no identity or zero defaulting. The
    * caller's parameters are appended after the SET values because the where clause's "?" marks
    * follow the SET marks in the text.
    */
   public int update(Table tableObj, FieldValue[] newValues, String whereString, ParameterMetaInfo parameters) throws SQLException
   {
      StringBuffer sql = new StringBuffer();
      ParameterMetaInfo paramInfo = new ParameterMetaInfo();
      FieldValue newValue;
      sql.append("UPDATE ").append(tableObj.getName()).append(" SET ");
      int len = newValues.length;
      for (int i = 0; i < len; i++) {
         newValue = newValues[i];
         sql.append(newValue.getName()).append("=?");
         paramInfo.add(newValue.getName(), newValue.getValue(), newValue.getJDBCType().dataType());
         if (i < len-1) {
            sql.append(", ");
         }
      }
      sql.append(" ").append(SEDU(whereString));
      paramInfo.add(parameters);
      return super.executeUpdate(sql.substring(0), paramInfo);
   }

   public Recordset select(Field[] fields, Table[] tables, String whereStr, boolean distinct, int offset, int limit) throws SQLException
   {
      Field field;
      StringBuffer sql = new StringBuffer();
      sql.append("SELECT ").append((distinct?"DISTINCT ":""));
      int len = fields.length;
      for (int i = 0; i < len; i++) {
         field = fields[i];
		 // 0 plain column, 1 COUNT, 2 SUM, 3 AVG, 4 MAX, 5 MIN
		 switch (field.getCalculating()) {
		    case 0:
				sql.append(field.getFullyQualifiedName());
				break;
		    case 1:
				sql.append("COUNT(").append(field.getFullyQualifiedName()).append(")");
				break;
		    case 2:
				sql.append("SUM(").append(field.getFullyQualifiedName()).append(")");
				break;
			case 3:
				sql.append("AVG(").append(field.getFullyQualifiedName()).append(")");
				break;
			case 4:
				sql.append("MAX(").append(field.getFullyQualifiedName()).append(")");
				break;
			case 5:
				sql.append("MIN(").append(field.getFullyQualifiedName()).append(")");
				break;
			default:
			    break;
		 }
         // An alias is written only when the display name differs from the plain name; the
         // comparison uses getName, not the qualified name.
         if (!field.getDispName().equals(field.getName())) {
            sql.append(" AS ").append(field.getDispName());
         }
         if (i < len-1) {
            sql.append(",");
         }
      }
      sql.append(" FROM ");
      Table table;
      len = tables.length;
      // Tables are listed with commas, forming a cross join that only the where clause narrows.
      for (int i = 0; i < len; i++) {
         table = tables[i];
         sql.append(table.getName());
         if (i < len-1) {
            sql.append(",");
         }
      }
      sql.append(SEDU(whereStr));
	  // The statement carries no row limit of its own; offset and limit are passed to executeQuery
	  // beside it.
	  return super.executeQuery(fields, sql.substring(0), offset, limit);
   }
   
   /**
    * Same SQL as the other select; parameters supply values for "?" marks in whereStr.
    */
   public Recordset select(Field[] fields, Table[] tables, String whereStr, ParameterMetaInfo parameters, boolean distinct, int offset, int limit) throws SQLException
   {
      Field field;
      StringBuffer sql = new StringBuffer();
      sql.append("SELECT ").append((distinct?"DISTINCT ":""));
      int len = fields.length;
      for (int i = 0; i < len; i++) {
         field = fields[i];
		 // 0 plain column, 1 COUNT, 2 SUM, 3 AVG, 4 MAX, 5 MIN
		 switch (field.getCalculating()) {
		    case 0:
				sql.append(field.getFullyQualifiedName());
				break;
		    case 1:
				sql.append("COUNT(").append(field.getFullyQualifiedName()).append(")");
				break;
		    case 2:
				sql.append("SUM(").append(field.getFullyQualifiedName()).append(")");
				break;
			case 3:
				sql.append("AVG(").append(field.getFullyQualifiedName()).append(")");
				break;
			case 4:
				sql.append("MAX(").append(field.getFullyQualifiedName()).append(")");
				break;
			case 5:
				sql.append("MIN(").append(field.getFullyQualifiedName()).append(")");
				break;
			default:
			    break;
		 }
         if (!field.getDispName().equals(field.getName())) {
            sql.append(" AS ").append(field.getDispName());
         }
         if (i < len-1) {
            sql.append(",");
         }
      }
      sql.append(" FROM ");
      Table table;
      len = tables.length;
      for (int i = 0; i < len; i++) {
         table = tables[i];
         sql.append(table.getName());
         if (i < len-1) {
            sql.append(",");
         }
      }
      sql.append(SEDU(whereStr));
	  return super.executeQuery(fields, sql.substring(0), parameters, offset, limit);
   }
   
   /**
    * Date.toString gives yyyy-mm-dd, which then goes through the String overload.
    */
   public String formatValue(Date d) {
      return formatValue(d.toString());
   }
   
   public String formatValue(Time t) {
      return formatValue(t.toString());
   }

   /**
    * Timestamp.toString gives yyyy-mm-dd hh:mm:ss with fractional seconds, again passed to the
    * String overload.
    */
   public String formatValue(Timestamp t) {
      return formatValue(t.toString());
   }
   
   /**
    * Appends the SQL literal text for one value to out and returns only what was appended, by
    * recording the buffer length first. If out holds "a," and an INTEGER 5 is added, the result is
    * "5".
    */
   protected String valueToString(StringBuffer out, Table tableObj, FieldValue fldValue)
   {
      int start = out.length();
      JDBCType type = fldValue.getJDBCType();
      Object value = fldValue.getValue();
	  boolean isIdentity = fldValue.isIdentity();
	  if (isIdentity) {
		  if (value == null) {
			 int id = 0;
			 try {
				 id = getID(tableObj, tableObj.fields(fldValue.getName()));
			 }
			 catch (SQLException ex) {
				 // The SQLException is wrapped because this method declares no checked exceptions.
				 throw new RuntimeException(ex);
			 }
			 out.append(id);
		  } else {
		     // An explicit identity value is appended as is, without formatting.
		     out.append(value);
		  }
	  }
	  else {
		  switch (type.dataType()) {
			case Types.CHAR:
			case Types.VARCHAR: 
			case Types.LONGVARCHAR: 
				out.append(formatValue((String)value));
				break;
			case Types.TINYINT: 
			case Types.SMALLINT: 
			case Types.INTEGER: 
			case Types.BIGINT: 
			case Types.REAL: 
			case Types.DOUBLE: 
			case Types.FLOAT: 
			case Types.DECIMAL: 
			case Types.NUMERIC: 
				// A null numeric value is written as 0, matching the defaulting in the first
				// update.
				out.append((value == null) ? "0" : value);
				break;
			case Types.BIT:
			case Types.BOOLEAN:
				// The cast and unboxing assume a non-null Boolean.
				out.append(formatValue(((Boolean)value).booleanValue()));
				break;
			case Types.TIMESTAMP:
				out.append(formatValue((Timestamp)value));
				break;
			case Types.TIME:
				out.append(formatValue((Time)value));
				break;
			case Types.DATE:
				out.append(formatValue((Date)value));
				break;
			default: 
				// String.valueOf turns a null value into the text "null" before formatting.
				out.append(formatValue(String.valueOf(value)));
				break;
		  }
	  }
      return out.substring(start);
   }

   /**
    * For "WHERE x=1" this returns " WHERE x=1"; for null or "" it returns "", so the SQL gains no
    * stray space.
    */
   private String SEDU(String where) { 
      return where != null && where.length() > 0 ? " " + where : "";
   }

   /**
    * The same set of types the numeric case in valueToString treats as numbers.
    */
   private static boolean isNumericType(int dataType) {
      switch (dataType) {
         case Types.TINYINT:
         case Types.SMALLINT:
         case Types.INTEGER:
         case Types.BIGINT:
         case Types.REAL:
         case Types.DOUBLE:
         case Types.FLOAT:
         case Types.DECIMAL:
         case Types.NUMERIC:
            return true;
         default:
            return false;
      }
   }

   /**
    * Writes "name TYPE [NOT NULL]," for each field, then PRIMARY KEY, UNIQUE and foreign key
    * clauses, and strips the final comma.
    */
   private String add(Field[] flds) {
      StringBuffer sql = new StringBuffer();
      Field fld;
      String name;
	  String primary = "";
	  String unique = "";
      Vector prim = new Vector();
      Vector uniq = new Vector();
      int len = flds.length;
      for (int i = 0; i < len; i++) {
         fld = flds[i];
         name = fld.getName();
         sql.append(name);
         JDBCType type = fld.getJDBCType();
         int dataType = type.dataType();
         switch (dataType) {
            // These types, and the unsupported ones and REF below, leave the column name with no
            // type after it.
            case Types.NULL:
            case Types.DATALINK:
            case Types.OTHER:
               break;
            case Types.BIT:
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.BOOLEAN:
               sql.append(" SMALLINT");
               break;
			case Types.ARRAY:
			case Types.DISTINCT:
			case Types.STRUCT:
			case Types.JAVA_OBJECT:
			   { /* Not supported */ }
                break;
			case Types.REF: 
			   break;
            case Types.INTEGER: 
               sql.append(" INTEGER");
               break;
			case Types.BIGINT:
			   sql.append(" INT8");
			   break;
			case Types.DECIMAL:
			case Types.NUMERIC:
			case Types.DOUBLE:
               // DECIMAL, NUMERIC and DOUBLE all become DECIMAL(32), ignoring any size or scale on
               // the field.
               sql.append(" DECIMAL(32)");
               break;
			case Types.FLOAT:
			case Types.REAL:
			   sql.append(" FLOAT");
			   break;
			case Types.CLOB: 
               sql.append(" TEXT");
               break;
			case Types.BLOB:
               sql.append(" BYTE");
			   break;
			case Types.BINARY:
			case Types.VARBINARY:
			   sql.append(" BYTE");
			   break;
			case Types.LONGVARBINARY:
			   sql.append(" BYTE");
               break;
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
               // Size is raised to at least 1; below 254 it is VARCHAR, otherwise LVARCHAR, so 0
               // gives VARCHAR(1) and 300 gives LVARCHAR(300).
               int size = fld.getSize();
               if (size < 1) size = 1; 
               if (size < 254)
                  sql.append(" VARCHAR").append("(").append(size).append(")");
               else
                  sql.append(" LVARCHAR").append("(").append(size).append(")");
               break;
            case Types.DATE:
               sql.append(" DATE");
               break;
            case Types.TIME:
               sql.append(" DATETIME HOUR TO SECOND");
               break;
            case Types.TIMESTAMP:
			   sql.append(" DATETIME YEAR TO FRACTION");
               break;
            default:
               // Other types fall back to the type name reported by the JDBCType.
               sql.append(" ").append(type.typeName());
               break;
         }
         if (fld.isNotNull())
            sql.append(" NOT NULL");
         if (fld.isPrimaryKey()) {
            prim.add(fld.getName());
         }
         // Every column ends in a comma, including the last; the final comma is removed after all
         // clauses are added.
         sql.append(",");
         if (fld.isUnique()) {
            uniq.add(fld.getName());
         }
      }
      // When the unique list equals the primary list, with the same names in the same order, the
      // UNIQUE clause is dropped, so a key column flagged both ways yields only PRIMARY KEY.
      if (uniq.size() != 0) {
         if (uniq.equals(prim))
            uniq = new Vector();
      }
        
      if (prim.size() != 0) {
		for (int i = 0; i < prim.size(); i++)
			primary += (String)prim.elementAt(i) + ",";
      }
        
      if (uniq.size() != 0) {
		for (int i = 0; i < uniq.size(); i++)
			unique += (String)uniq.elementAt(i) + ",";
      }
        
      // With primary key fields id and code, primary becomes "id,code" and adds " PRIMARY
      // KEY(id,code),".
      primary = primary.trim();
      unique = unique.trim();
	  if (primary.endsWith(",")) primary = primary.substring(0, primary.length()-1);
	  if (unique.endsWith(",")) unique = unique.substring(0, unique.length()-1);
	  if (primary.trim().length() != 0)
		sql.append(" PRIMARY KEY(").append(primary).append("),");
	  if (unique.length() != 0)
		sql.append(" UNIQUE(").append(unique).append("),");
	  
	  // Get foreign key string if any
      sql.append(getForeignKeyString(flds));
      
	  // Whichever clause came last, its trailing comma is removed here.
	  String schemaSql = sql.toString();
	  if (schemaSql.endsWith(",")) schemaSql = schemaSql.substring(0, schemaSql.length() - 1);
      return schemaSql;
   }
   
   public Timestamp getCurrentTimestamp() throws SQLException {
	   // Reads the server's CURRENT value through SYSTABLES, with DISTINCT collapsing it to one
	   // row; a null result falls back to the base class timestamp.
	   Timestamp current = super.queryDBTimestamp("select DISTINCT CURRENT from SYSTABLES");
	   return (current == null) ? super.getCurrentTimestamp() : current;
   }
}
