/*
 * Builds and runs SQL for a DB2 database: CREATE/DROP TABLE, INSERT, UPDATE, DELETE and SELECT,
 * with execution left to the inherited execute, executeUpdate and executeQuery methods. The
 * parameterized variants put a "?" in the SQL for each value and record the values in a
 * ParameterMetaInfo in the same order. The plain update writes values into the SQL as literals
 * through valueToString. An identity field with a null value takes its id from getID before the
 * statement runs. The current timestamp is read from sysibm.sysdummy1, and the inherited timestamp
 * is used when that query returns null.
 */
package jet.server.db.adapter;

import java.sql.Connection;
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

public final class DBDB2db extends DB implements DBAdapter
{
public String getDefaultSchema(String schema, Connection con)
{
String defaultSchema = super.getDefaultSchema(schema, con);
		
// Upper-cases the inherited default, so "app" becomes "APP".
return defaultSchema.toUpperCase();
}
	
public String getDdlSQL(Table table)
{
StringBuffer sql = new StringBuffer();
sql.append("CREATE TABLE ").append(table.getName());

String fp = add(table.fields().toArray());
// Guards against a trailing comma left by add, so the column list closes cleanly, e.g. "ID INTEGER
// NOT NULL, PRIMARY KEY(ID)".
if(fp.charAt(fp.length() - 1) == ',') fp = fp.substring(0, fp.length() - 1);
sql.append("(").append(fp).append(")");
    
String spaceName = table.getProperty("tablespace");
// The optional "tablespace" table property adds a placement clause, e.g. "CREATE TABLE T(...) IN
// TS1".
if(spaceName != null) sql.append(" IN " + spaceName);

return sql.toString();
}

public boolean dropTable(Table table) throws SQLException
{
// The table's identity record in idGen is removed before the drop statement runs.
if(idGen != null) idGen.deleteIdentity(table, null);
    
StringBuffer sql = new StringBuffer();
	
sql.append("DROP TABLE ").append(table.getName());
return super.execute(sql.substring(0));
}
    
public int delete(Table table, String condition) throws SQLException
{
StringBuffer sql = new StringBuffer(); 
sql.append("DELETE FROM ").append(table.getName());
// The condition is raw SQL that supplies its own keyword: "WHERE ID=3" gives "DELETE FROM T WHERE
// ID=3", and a null or empty condition deletes every row.
sql.append(SEDU(condition));

return super.executeUpdate(sql.substring(0));
}

public int delete(Table table, String condition, ParameterMetaInfo paramsInfo) throws SQLException 
{
StringBuffer sql = new StringBuffer(); 
sql.append("DELETE FROM ").append(table.getName());
sql.append(SEDU(condition));

// paramsInfo binds the placeholders inside the condition.
return super.executeUpdate(sql.substring(0), paramsInfo);
}

public int insert(Table table, FieldValue[] values) throws SQLException
{
StringBuffer sql = new StringBuffer();
ParameterMetaInfo paramsInfo = new ParameterMetaInfo();
StringBuffer fields = new StringBuffer();
StringBuffer param = new StringBuffer();

// Each value adds one column name, one "?" and one paramsInfo entry in the same order. With two
// values A and B the SQL is "INSERT INTO T (A, B) VALUES (?, ?)".
int len = values.length;
for (int i = 0; i < len; i++) 
{
Object value = values[i].getValue();
String fld = values[i].getName();
int type = values[i].getJDBCType().dataType();
    	
fields.append(fld);
param.append("?");
    	
// An identity field with no value takes its next id from getID. If that fails, the exception is
// passed on and the insert does not run. The id is bound as a String.
if(values[i].isIdentity() && value == null)
{
int startID = 0;

try 
{
startID = getID(table, table.fields(fld));
} 
catch (SQLException e) 
{
throw e;
}

value = String.valueOf(startID);
}

// The declared JDBC type is recorded even when the value is a generated id held as a String.
paramsInfo.add(fld, value, type); 
if(i < len - 1) 
{
fields.append(", ");
param.append(", ");
}
}

sql.append("INSERT INTO ").append(table.getName()).append(" (");
sql.append(fields);
sql.append(") VALUES (");
sql.append(param);
sql.append(")");

return super.executeUpdate(sql.toString(), paramsInfo);
}

public int update(Table table, FieldValue[] values, String condition) throws SQLException
{
StringBuffer sql = new StringBuffer();
sql.append("UPDATE ").append(table.getName()).append(" SET ");

int len = values.length;
for(int k = 0; k < len; k++)
{
FieldValue fvPack = values[k];	
sql.append(fvPack.getName()).append("=");		
// The value is written into the SQL as a literal, so no binding is needed for this update.
valueToString(sql, table, fvPack);
if(k < len - 1) sql.append(",");
}

sql.append(" ").append(SEDU(condition));

return super.executeUpdate(sql.substring(0));
}

public int update(Table table, FieldValue[] values, String condition, ParameterMetaInfo params) throws SQLException 
{
StringBuffer sql = new StringBuffer();
ParameterMetaInfo updatePi = new ParameterMetaInfo();

sql.append("UPDATE ").append(table.getName()).append(" SET ");

int len = values.length;
for(int k = 0; k < len; k++)
{
FieldValue fvPack = values[k];	
    		
sql.append(fvPack.getName()).append("=").append("?");
// The SET placeholders come before any placeholders in the condition, so their values are added
// first.
updatePi.add(fvPack.getName(), fvPack.getValue(), fvPack.getJDBCType().dataType());
if(k < len - 1) sql.append(", ");
}
    	
sql.append(" ").append(SEDU(condition));
// The caller's condition parameters are appended after the SET values to keep the binding order
// matching the SQL.
updatePi.add(params);
    	
return super.executeUpdate(sql.substring(0), updatePi);
}

public Recordset select(Field[] fields, Table[] tables, String condition, boolean distinct, int offset, int limit) throws SQLException
{
StringBuffer sql = new StringBuffer();

sql.append("SELECT ").append(distinct ? "DISTINCT ": ""); 
    
for(int i = 0, len = fields.length; i < len; i ++) 
{
Field dbfield = fields[i];
// Calculation codes 0 to 5 map to the plain column, COUNT, SUM, AVG, MAX and MIN. Any other code
// writes no column text, but the alias and the comma are still appended.
switch(dbfield.getCalculating()) 
{
case 0:
sql.append(dbfield.getFullyQualifiedName());
break;
case 1:
sql.append("COUNT(").append(dbfield.getFullyQualifiedName()).append(")");
break;
case 2:
sql.append("SUM(").append(dbfield.getFullyQualifiedName()).append(")");
break;
case 3:
sql.append("AVG(").append(dbfield.getFullyQualifiedName()).append(")");
break;
case 4:
sql.append("MAX(").append(dbfield.getFullyQualifiedName()).append(")");
break;
case 5:
sql.append("MIN(").append(dbfield.getFullyQualifiedName()).append(")");
break;
default:
break;
}
    	
String dispName = dbfield.getDispName();
// An alias is written only when the display name differs from the field name, e.g. SUM over AMOUNT
// shown as TOTAL gives "SUM(<qualified name>) AS TOTAL".
if(!dispName.equals(dbfield.getName())) sql.append(" AS ").append(dispName);
    	
if(i < len - 1) sql.append(",");
}

sql.append(" FROM ");
int tlen = tables.length;
for(int j = 0; j < tlen; j++) 
{
// Tables are listed comma-separated, so any join predicate must come from the condition.
sql.append(tables[j].getName());
if(j < tlen - 1) sql.append(",");
}

sql.append(SEDU(condition));
// Offset and limit are not written into the SQL; they are passed to executeQuery.
return super.executeQuery(fields, sql.substring(0), offset, limit);
}

public Recordset select(Field[] fields, Table[] tables, String condition, ParameterMetaInfo paramsInfo, boolean distinct, int offset, int limit) throws SQLException
{
StringBuffer sql = new StringBuffer();

sql.append("SELECT ").append(distinct ? "DISTINCT ": ""); 
    
for(int i = 0, len = fields.length; i < len; i ++) 
{
Field dbfield = fields[i];
switch(dbfield.getCalculating()) 
{
case 0:
sql.append(dbfield.getFullyQualifiedName());
break;
case 1:
sql.append("COUNT(").append(dbfield.getFullyQualifiedName()).append(")");
break;
case 2:
sql.append("SUM(").append(dbfield.getFullyQualifiedName()).append(")");
break;
case 3:
sql.append("AVG(").append(dbfield.getFullyQualifiedName()).append(")");
break;
case 4:
sql.append("MAX(").append(dbfield.getFullyQualifiedName()).append(")");
break;
case 5:
sql.append("MIN(").append(dbfield.getFullyQualifiedName()).append(")");
break;
default:
break;
}
    	
String dispName = dbfield.getDispName();
if(!dispName.equals(dbfield.getName())) sql.append(" AS ").append(dispName);
    	
if(i < len - 1) sql.append(",");
}

sql.append(" FROM ");

int tlen = tables.length;
for(int j = 0; j < tlen; j++) 
{
sql.append(tables[j].getName());
if(j < tlen - 1) sql.append(",");
}

sql.append(SEDU(condition));
// The SQL is built the same way as in the plain select; paramsInfo binds the placeholders in the
// condition.
return super.executeQuery(fields, sql.substring(0), paramsInfo, offset, limit);		
}
    
protected String valueToString(StringBuffer sb, Table table, FieldValue value)
{
// Records where the buffer ends, so the method returns only the text it appended while sb keeps
// the whole statement.
int from = sb.length(); 
    	
JDBCType vt = value.getJDBCType();
Object v = value.getValue();
	        
if(value.isIdentity())
{
// A null identity value is replaced by the id from getID; if getID throws, an unchecked exception is thrown.
if(v == null)
{
int startID = 0;
try 
{
startID = getID(table, table.fields(value.getName()));
} 
catch (SQLException e) 
{
throw new RuntimeException(e);
}
// The generated id is written unquoted. A non-null identity value is appended unquoted as well.
sb.append(startID);
}	
	        	
else sb.append(v);
}
else
{
switch(vt.dataType())
{
case Types.CHAR:
case Types.VARCHAR:
case Types.LONGVARCHAR:
	        	
// Character types go through the inherited formatValue for their literal form.
sb.append(formatValue((String)v));
break;
	        
case Types.TIME:
	        	
sb.append(formatValue((java.sql.Time)v));
break;
	        
case Types.TIMESTAMP:
	        	
sb.append(formatValue((java.sql.Timestamp)v));
break;
	        
case Types.DATE:
	        	
sb.append(formatValue((java.sql.Date)v));
break;
	        
case Types.BIGINT:
case Types.INTEGER:
case Types.SMALLINT:
case Types.TINYINT:
case Types.FLOAT:
case Types.REAL:
case Types.DOUBLE:
case Types.DECIMAL:
case Types.NUMERIC:
	        	
// A null numeric value is written as 0.
sb.append(v == null? "0" : v);
break;

case Types.BOOLEAN:
case Types.BIT:
	        	
sb.append(formatValue(((Boolean)v).booleanValue()));
break;
	            
default:    		        	
// Any other type is written as its string form in single quotes.
sb.append("'").append(v).append("'");
    		    		
break;
}
}
        
return sb.substring(from);
}
    
private String SEDU(String where)
{
// A null or empty condition yields ""; otherwise one leading space separates it from the preceding
// SQL.
return where == null || where.length() <= 0? "" : " " + where;
}
    
private String add(Field[] fps)
{
StringBuffer buff = new StringBuffer();
Field fp = null;
Vector primaries = new Vector();
Vector uniques = new Vector();

String pp = "";
String pss = "";
String upss = "";    
    
int len = fps.length;
for(int i = 0; i < len; i++)
{
fp = fps[i];

String fieldName = fp.getName();
buff.append(fieldName);

JDBCType type = fp.getJDBCType();
// BOOLEAN, BIT and TINYINT all map to SMALLINT. The types from NULL through STRUCT get no type
// name, and any type not listed uses its own typeName.
switch (type.dataType()) 
{
case Types.BINARY: 				
buff.append(" CHAR FOR BIT DATA");
break;
case Types.CLOB:
buff.append(" CLOB");
break;
case Types.DATE:
buff.append(" DATE");
break;
case Types.TIME:
buff.append(" TIME");
break;
case Types.TIMESTAMP:
buff.append(" TIMESTAMP");
break;
case Types.VARCHAR:
case Types.LONGVARCHAR:
buff.append(" VARCHAR(").append((int)fp.getSize()).append(")");
break;
case Types.BIGINT:
buff.append(" BIGINT");
break;
case Types.CHAR:
// A CHAR size below 1 becomes 1, so size 0 gives "CHAR(1)".
pp = fp.getSize() < 1 ? "1" : String.valueOf(fp.getSize());
buff.append(" CHAR").append("(").append(pp).append(")");
break;
case Types.DECIMAL:
case Types.NUMERIC:
buff.append(" DECIMAL");
break;
case Types.DOUBLE:
buff.append(" DOUBLE");
break;
case Types.INTEGER:
buff.append(" INTEGER");
break;
case Types.FLOAT:
case Types.REAL:
buff.append(" REAL");
break;
case Types.SMALLINT:
buff.append(" SMALLINT");
break;
case Types.TINYINT:
buff.append(" SMALLINT");
break;
case Types.BLOB:
case Types.VARBINARY:
case Types.LONGVARBINARY:
buff.append(" BLOB");
break;
case Types.BOOLEAN:
case Types.BIT:
buff.append(" SMALLINT");
break;
case Types.NULL:
case Types.ARRAY:
case Types.DATALINK:
case Types.DISTINCT:
case Types.JAVA_OBJECT:
case Types.OTHER:
case Types.REF:
case Types.STRUCT:
break;
default:
buff.append(" ").append(type.typeName());
break;
}
if(fp.isNotNull()) buff.append(" NOT NULL");
if(fp.isPrimaryKey()) primaries.add(fieldName);
// Every column ends with a comma; the trailing comma is removed at the end.
buff.append(",");
if(fp.isUnique()) uniques.add(fieldName);
}

// Vector.equals compares in order, so the unique list is dropped only when it matches the primary
// key list exactly, because PRIMARY KEY already covers those columns.
if(uniques.size() != 0 && uniques.equals(primaries)) uniques = new Vector();
if(primaries.size() != 0) for(int i = 0; i < primaries.size(); i++) pss += ((String)primaries.elementAt(i)) + ",";
if(uniques.size() != 0) for(int i = 0; i < uniques.size(); i++) upss += ((String)uniques.elementAt(i)) + ",";

// pp and pss are reused here: pp now holds the primary key list and pss the unique list.
pp = pss.trim();
pss = upss.trim();

// Primaries ID and CODE build "ID,CODE,", which becomes "ID,CODE" and then " PRIMARY
// KEY(ID,CODE),".
if(pp.endsWith(",")) pp = pp.substring(0, pp.length() - 1);
if(pss.endsWith(",")) pss = pss.substring(0, pss.length() - 1);

if(pp.trim().length() != 0) buff.append(" PRIMARY KEY(").append(pp).append("),");
if(pss.length() != 0) buff.append(" UNIQUE(").append(pss).append("),");
    
// Foreign key text goes after the key constraints; the final comma check trims what remains.
buff.append(getForeignKeyString(fps));
    
String ret = buff.toString();
if(ret.endsWith(",")) ret = ret.substring(0, ret.length() - 1);    
    
return ret;
}

public Timestamp getCurrentTimestamp() throws SQLException
{
// Reads the timestamp from the database server through its one-row dummy table.
Timestamp current = super.queryDBTimestamp("select CURRENT_TIMESTAMP from sysibm.sysdummy1");

return current == null ? super.getCurrentTimestamp() : current;
}
}
