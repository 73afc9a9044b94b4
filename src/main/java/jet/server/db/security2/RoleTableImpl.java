/*
 * Keeps role rows (name, built-in flag, description, role type) on top of TableImpl. The
 * constructor declares the four columns, creates the table only when the database lacks it,
 * registers it with the DatabaseImpl, and then has the base class upgrade from ROLES_1 and
 * ROLES_2. Public methods are synchronized and wrap the base insert, delete and query calls with
 * parameterized WHERE clauses. Each logs an SQLException and returns null, false or a partial list
 * instead of throwing. mergeOldTable overrides the base hook so that ROLES_1 rows are copied with
 * a role type of 0.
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

public class RoleTableImpl extends TableImpl implements Table, RoleTable
{
	/**
	 * The version numbers match the table-name suffixes: ROLES_3 is current, and ROLES_1 and
	 * ROLES_2 are the older tables named in the constructor.
	 */
	public static final int VERSION = 3;
	public static final int OLDVERSION = 1;
	public static final int OLDVERSION2 = 2;
	
	private static final String TABLENAME = "ROLES_3";
	
	/**
	 * Column names in the order the constructor appends them. addRecord fills values() and
	 * readRecord reads columns by these same indexes, so a reorder has to change all three places.
	 */
	static final String[] FIELD_NAMES;
	
	static
	{
		FIELD_NAMES = new String[4];
		FIELD_NAMES[0] = "name";
		FIELD_NAMES[1] = "buildin";
		FIELD_NAMES[2] = "description";
		FIELD_NAMES[3] = "role_type";
	}
	
	/**
	 * Any failure in construction is logged with the table name and turned into null, so callers
	 * must check the result before using it.
	 */
	public static RoleTableImpl newInstance(Database database, UpdateDetailsTable details)
	{	
		try
		{
			return new RoleTableImpl(database, details);
		}
		catch (Exception e)
		{
			ServiceLogger.logError(1640001, TABLENAME, 1);
			ServiceLogger.logError(e, 1);
		}
		
		return null;
	}
	
	private RoleTableImpl(Database database, UpdateDetailsTable details) throws InstantiationException, SQLException
	{
		super(database, TABLENAME);
		
		// The columns are declared before createTable runs, so a newly created table gets all four
		// of them.
		super.append(new FieldImpl(getName(), FIELD_NAMES[0], JDBCType.VARCHAR, 32, 9, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[1], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[2], JDBCType.VARCHAR, 256, 16, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[3], JDBCType.INTEGER, 0, 1, 0));

		// Creating the table only when it is missing lets an existing ROLES_3 keep its rows across
		// restarts.
		if (!database.tables().contains(super.getName()))
		{
			adapter.createTable(this);
		}
		
		((DatabaseImpl) database).append(this);
		
		// The table is registered before the upgrades run, and ROLES_1 is handled before ROLES_2.
		super.upgradeOldTable(database, details, "ROLES_1");
		super.upgradeOldTable(database, details, "ROLES_2");
	}	
	
	/**
	 * Builds the RoleRecord, copies its values into a fresh FieldValue array in column order, and
	 * inserts them. Returns the record on success and null if the insert throws.
	 */
	public synchronized RoleRecord addRecord(String name, boolean buildin, String description, int roleType)
	{
		RoleRecord record = new RoleRecord(name, buildin, description, roleType);
		
		final FieldValue[] values = super.fields().values();
		
		values[0].setValue(record.getName());
		// The BIT column receives a boxed Boolean, and role_type receives a boxed Integer.
		values[1].setValue(new Boolean(record.isBuiltin()));
		values[2].setValue(record.getDescription());
		values[3].setValue(new Integer(roleType));
		
		try
		{
			super.insert(values);
		}
		catch (SQLException e)
		{
			ServiceLogger.logError(e);
			
			return null;
		}
		
		return record;
	}
	
	/**
	 * Deletes every row whose name equals roleName. Any count of zero or more returns true, so a
	 * name with no match still gives true, and false comes only from an SQLException. A null
	 * roleName becomes the text "null" through String.valueOf.
	 */
	synchronized public boolean deleteRole(String roleName)
	{
		StringBuffer condition = new StringBuffer();
		
		try
		{
			int i = 0;        
			
      ParameterMetaInfo meta = new ParameterMetaInfo();
			meta.add(super.fields(FIELD_NAMES[i]).getName(), String.valueOf(roleName), Types.VARCHAR);
			condition.append(" WHERE ").append(super.fields(FIELD_NAMES[i++]).getName()).append("=?");
			
			return super.delete(condition.toString(), meta) >= 0;
		}
		catch (SQLException e)
		{
			ServiceLogger.logError(e);
		}	
		
		return false;
	}
	
	/**
	 * Reads every row whose name matches. If several rows match, the last one read wins. Returns
	 * null when nothing matches or on error, and the finally block always closes the recordset.
	 */
	public synchronized RoleRecord getRole(String name)
	{
		StringBuffer condition = new StringBuffer();
		
		Recordset dataset = null;		
		RoleRecord record = null;
		
		try
		{
      ParameterMetaInfo meta = new ParameterMetaInfo();			
      meta.add(super.fields(FIELD_NAMES[0]).getName(), name, Types.VARCHAR);
			condition.append("WHERE ").append(super.fields(FIELD_NAMES[0]).getName()).append("=?");						
      
      dataset = super.query(fields().toArray(), condition.substring(0), meta, true);
      
      while (dataset.next())
      {
        record = readRecord(dataset);
      }
		}
		catch (SQLException e)
		{
			ServiceLogger.logError(e);
		}
        finally
        {
            try
            {
                if (dataset != null)
                {
                    dataset.close();
                }
            }
            catch (Exception e)
            {
                ServiceLogger.logError(e);
            }
        }
	  
		return record;
	}
	
	/**
	 * Reads columns by name rather than by position, so the recordset's column order does not
	 * matter here.
	 */
	private synchronized RoleRecord readRecord(Recordset dataset) throws SQLException
	{
		final RoleRecord record = new RoleRecord();
		
		record.setName(dataset.getString(FIELD_NAMES[0]));
		record.setBuiltin(dataset.getBoolean(FIELD_NAMES[1]));
		record.setDescription(dataset.getString(FIELD_NAMES[2]));
		record.setType(dataset.getInt(FIELD_NAMES[3]));
		return record;
	}
	
	/**
	 * Queries the whole table with no condition. On an SQLException the roles read so far are
	 * still returned, never null.
	 */
	public synchronized Vector getAllRoles()
	{
		Vector list = new Vector();
		Recordset dataset = null; 
		
		try
		{
			dataset = super.query(fields().toArray(), null, true);
      
			while (dataset.next())
			{
			  final RoleRecord role = readRecord(dataset);
				
				if (role != null)
				{
					list.add(role);
				}
			}
		}
		catch (SQLException e)
		{
			ServiceLogger.logError(e);
		}
        finally
        {
            try
            {
                if (dataset != null)
                {
                    dataset.close();
                }
            }
            catch (Exception e)
            {
                ServiceLogger.logError(e);
            }
        }
	  
		return list;
	}
	
	/**
	 * Unlike getAllRoles, this returns null on an SQLException, so callers must handle both null
	 * and an empty vector. Rows with a null name are skipped.
	 */
	public synchronized Vector getAllRolesName()
	{
		Vector names = new Vector();
		
		FieldValue[] values = new FieldValue[1];    
    values[0] = fields(FIELD_NAMES[0]).createFieldValue();    
    
		Recordset dataset = null; 
		
		try
		{
			dataset = super.query(fields().toArray(), null, true);
      
			while(dataset.next())
			{
				final String name = dataset.getString(FIELD_NAMES[0]);
        
				if (name != null)
				{
					names.add(name);
				}
			}
      
			return names;
		}
		catch (SQLException e)
		{
			ServiceLogger.logError(e);
		}    
        finally
        {
            try
            {
                if (dataset != null)
                {
                    dataset.close();
                }
            }
            catch (Exception e)
            {
                ServiceLogger.logError(e);
            }
        }
    
		return null;
	}
	
	/**
	 * ROLES_1 names the flag column "builtin", while this table uses "buildin". Each copied row
	 * gets role type 0 because the old table has no such column.
	 */
	private void upgradeFromRoles1(Table table) throws SQLException    
	{    
		Recordset dataset = table.query(table.fields().toArray(), null, false);    
    
		while(dataset.next())    
		{
			FieldValue[] values = super.fields().values();
			values[0].setValue(dataset.fields("name").getValue());
		    
			values[1].setValue(dataset.fields("builtin").getValue());
			values[2].setValue(dataset.fields("description").getValue());
			values[3].setValue(new Integer(0));
			super.insert(values);
		}		
		dataset.close();		
	}
	
	/**
	 * Compares the name without schema and ignores case, so a table qualified with a schema, or
	 * stored in another case, still counts as ROLES_1.
	 */
	protected void mergeOldTable(Table table) throws SQLException	
	{
		if ((table.getNameWithoutSchema()).equalsIgnoreCase("ROLES_1"))
		{
			upgradeFromRoles1(table);
		}
		else
		{		
			super.mergeOldTable(table);
		}
	}
}
