/*
 * Stores user-to-role assignments as (user_name, role_name) pairs. The constructor creates and
 * registers the table, then migrates USERPROFILES_1 and USERPROFILES_2 itself. For each old table
 * present it copies rows unless the details table already marks it, empties it, marks it, drops it
 * and removes it from the database's table list. The synchronized lookup, count and delete methods
 * build parameterized WHERE clauses on one or both columns. getAllRecords reads every row into two
 * maps, one from users to roles and one from roles to users.
 */
package jet.server.db.security2;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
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

public class UserProfileTableImpl extends TableImpl implements Table, UserProfileTable
{
	/**
	 * The old versions correspond to USERPROFILES_1 and USERPROFILES_2, which the constructor
	 * derives from TABLENAME.
	 */
	public final static int OLDVERSION = 1;
	public final static int OLDVERSION2 = 2;
	public final static int VERSION = 3;
	
	public final static String TABLENAME = "USERPROFILES_3";
	
	/**
	 * Index 0 is the user column and index 1 the role column. addRecord, the upgrade methods and
	 * the lookups all rely on this order.
	 */
	static final String[] FIELD_NAMES;
	
	static
	{
		FIELD_NAMES = new String[2];
		FIELD_NAMES[0] = "user_name";
		FIELD_NAMES[1] = "role_name";		
	}
	
	/**
	 * Logs the failure with the table name and returns null, so callers must check for null.
	 */
	public static UserProfileTableImpl newInstance(Database database, UpdateDetailsTable details)
	{
		try
		{
			return new UserProfileTableImpl(database, details);
		}
		catch (Exception e)
		{
			ServiceLogger.logError(1640001, TABLENAME, 1);
			ServiceLogger.logError(e, 1 );
		}
		
		return null;
	}
	
	private UserProfileTableImpl(Database database, UpdateDetailsTable details) throws InstantiationException, SQLException
	{
		super(database, TABLENAME);
		
		super.append(new FieldImpl(getName(), FIELD_NAMES[0], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(getName(), FIELD_NAMES[1], JDBCType.VARCHAR, 32, 0, 0));
		
		// Only a missing table is created, so existing assignments survive a restart.
		if (!database.tables().contains(super.getName()))
		{
			adapter.createTable(this);
		}
		
		((DatabaseImpl) database).append(this);
		
		// replace swaps every "3" in the name, and TABLENAME holds just one, so "USERPROFILES_3"
		// becomes "USERPROFILES_1".
		final String tableName1 = TABLENAME.replace("3", "1");
		
		if (database.tables().contains(tableName1))
		{
			final Table oldTable = database.tables(tableName1);
			
			// Copying is skipped when the details table already marks this name, so a restart
			// after a partial migration does not insert its rows a second time. The drop below
			// still runs in both cases.
			if (!details.isUpdating(tableName1))
			{
				upgradeFromUserprofiles1(oldTable);
				// An empty condition passed to delete removes the old table's rows before the
				// table is marked and dropped.
				oldTable.delete("");
				details.setUpdateDetails(tableName1, true);
			}
			
			// A failed drop is only logged. The table is still removed from the database's
			// in-memory list, so startup carries on.
			try
			{
				adapter.dropTable(oldTable);
			}
			catch (SQLException e)
			{
				ServiceLogger.logError(3640001, tableName1, 3);
				ServiceLogger.logError(e, 3);
			}
			
			((DatabaseImpl)database).remove(oldTable);
		}

		// The same sequence for version 2: copy unless marked, empty, mark, drop, then unregister.
		final String tableName2 = TABLENAME.replace("3", "2");
		
		if (database.tables().contains(tableName2))
		{
			final Table oldTable = database.tables(tableName2);
			
			if (!details.isUpdating(tableName2))
			{
				upgradeFromUserprofiles2(oldTable);
				oldTable.delete("");
				details.setUpdateDetails(tableName2, true);
			}
			
			try
			{
				adapter.dropTable(oldTable);
			}
			catch (SQLException e)
			{
				ServiceLogger.logError(3640001, tableName2, 3);
				ServiceLogger.logError(e, 3);
			}
			
			((DatabaseImpl)database).remove(oldTable);
		}
	}
	
	/**
	 * Inserts a single assignment and returns it, or returns null if the insert throws.
	 */
	public synchronized UserProfileRecord addRecord(String userName, String roleName)
	{
	    UserProfileRecord record = new UserProfileRecord(userName, roleName);
	    
		final FieldValue[] values = super.fields().values();		
		values[0].setValue(record.getUserName());
		values[1].setValue(record.getRoleName());
		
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
	 * Removes every role assignment of the user. It returns true even when no rows matched, and
	 * false only on an SQLException.
	 */
	public synchronized boolean deleteRecord(String userName)
	{
		StringBuffer condition = new StringBuffer();
		
		try
		{
			int i = 0;
			
			ParameterMetaInfo meta = new ParameterMetaInfo();
			meta.add(super.fields(FIELD_NAMES[i]).getName(), String.valueOf(userName), Types.VARCHAR);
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
	 * Selects only the role column for the user. The vector is created after the query succeeds,
	 * so a failed query returns null, while an error during iteration returns the names read so
	 * far.
	 */
	public synchronized Vector getParentRolesName(String userName)
	{
		StringBuffer condition = new StringBuffer();
		
    final Field[] fields = {fields(FIELD_NAMES[1])};
		Vector names = null;
		
		Recordset dataset = null;
		
		try
		{
            ParameterMetaInfo meta = new ParameterMetaInfo();    		
            meta.add(super.fields(FIELD_NAMES[0]).getName(), userName, Types.VARCHAR);
			condition.append("WHERE ").append(super.fields(FIELD_NAMES[0]).getName()).append("=?");
      
			dataset = super.query(fields, condition.substring(0), meta, false);
			names = new Vector();
      
			while (dataset.next())
			{
				names.add(dataset.getString(FIELD_NAMES[1]));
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
    
		return names;
	}
	
	/**
	 * Returns one UserProfileRecord for each user holding the role. It is null if the query itself
	 * fails, as in getParentRolesName.
	 */
	public synchronized Vector getSubUsers(String roleName)
	{
		StringBuffer condition = new StringBuffer();
		
		Vector records = null;
		
		Recordset dataset = null;
		
	    try
	    {
            ParameterMetaInfo meta = new ParameterMetaInfo();    		
            meta.add(super.fields(FIELD_NAMES[1]).getName(), roleName, Types.VARCHAR);
			condition.append("WHERE ").append(super.fields(FIELD_NAMES[1]).getName()).append("=?");
      
			dataset = super.query(fields().toArray(), condition.substring(0), meta, false);
      
			records = new Vector();
      
			while (dataset.next())
			{
				records.add(new UserProfileRecord(dataset.getString(FIELD_NAMES[0]), dataset.getString(FIELD_NAMES[1])));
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
    
		return records;
	}
	
	/**
	 * Counts the rows for this user through the base count query. The count stays 0 when an
	 * SQLException occurs.
	 */
	public synchronized int getParentRolesCount(String userName)
	{
		StringBuffer sb = new StringBuffer();
		
		int count = 0;
		
		try
		{
			int i = 0;
			
			ParameterMetaInfo meta = new ParameterMetaInfo();    		
			meta.add(super.fields(FIELD_NAMES[i]).getName(), String.valueOf(userName), Types.VARCHAR);
			sb.append(" WHERE ").append(super.fields(FIELD_NAMES[i++]).getName()).append("=?");
			
			count = super.queryCountValue(fields(FIELD_NAMES[0]).getName(), sb.toString(), meta, false);
	    }
	    catch (SQLException e)
	    {
	      ServiceLogger.logError(e);
	    }
	    
		return count;
	}
	
	/**
	 * The parameters are added user first, then role, matching the order of the two placeholders
	 * joined by AND.
	 */
	public synchronized boolean deleteRecord(String userName, String roleName)
	{
		StringBuffer sb = new StringBuffer();
		
		try
		{
			int i = 0;
			
			ParameterMetaInfo meta = new ParameterMetaInfo();    		
			meta.add(super.fields(FIELD_NAMES[i]).getName(), String.valueOf(userName), Types.VARCHAR);
			sb.append(" WHERE ").append(super.fields(FIELD_NAMES[i++]).getName()).append("=?");
			meta.add(super.fields(FIELD_NAMES[i]).getName(), String.valueOf(roleName), Types.VARCHAR);
			sb.append(" AND ").append(super.fields(FIELD_NAMES[i++]).getName()).append("=?");
			
			return super.delete(sb.toString(), meta) >= 0; 
		}
		catch (SQLException e)
		{
			ServiceLogger.logError(e);
		}
	    
		return false;
	}
	
	/**
	 * Counts the users assigned to the role, and returns 0 on error.
	 */
	public synchronized int getSubUsersCount(String roleName)
	{
		StringBuffer sb = new StringBuffer();
		
		int count = 0;
		
		try
		{
			ParameterMetaInfo meta = new ParameterMetaInfo();    		
			meta.add(super.fields(FIELD_NAMES[1]).getName(), String.valueOf(roleName), Types.VARCHAR);
			sb.append(" WHERE ").append(super.fields(FIELD_NAMES[1]).getName()).append("=?");
			
			count = super.queryCountValue(fields(FIELD_NAMES[1]).getName(), sb.toString(), meta, false);
		}
		catch (SQLException e)
		{
			ServiceLogger.logError(e);
		}
    
		return count;
	}
	
	/**
	 * Removes the role from every user holding it. True means the delete ran, not that any rows
	 * matched.
	 */
	public synchronized boolean deleteRecordByRoleName(String roleName)
	{
		StringBuffer sb = new StringBuffer();
		
		try
		{
			int i = 0;
			
			ParameterMetaInfo meta = new ParameterMetaInfo();    		
			meta.add(super.fields(FIELD_NAMES[1]).getName(), String.valueOf(roleName), Types.VARCHAR);
			sb.append(" WHERE ").append(super.fields(FIELD_NAMES[1]).getName()).append("=?");
			
			return super.delete(sb.toString(), meta) >= 0; 		
		}
		catch (SQLException e)
		{
			ServiceLogger.logError(e);
		}
    
		return false;
	}
  
	/**
	 * The parameters follow placeholder order, user then role. Only the first matching row is
	 * returned, and the result is null when nothing matches or on error.
	 */
	public synchronized UserProfileRecord getRecord(String userName, String roleName)
	{
		StringBuffer sb = new StringBuffer();
		
		Recordset dataset = null;    
	    
		try
		{
			int i =0;
			
			ParameterMetaInfo meta = new ParameterMetaInfo();    		
			meta.add(super.fields(FIELD_NAMES[i]).getName(), userName, Types.VARCHAR);
			meta.add(super.fields(FIELD_NAMES[++i]).getName(), roleName, Types.VARCHAR);
			
			sb.append("WHERE ");
			sb.append(super.fields(FIELD_NAMES[0]).getName()).append("=?").append(" AND ");
			sb.append(super.fields(FIELD_NAMES[1]).getName()).append("=?");
      
			dataset = super.query(fields().toArray(), sb.toString(), meta, true);
			
			if (dataset.next())
			{
				return new UserProfileRecord(dataset.getString(FIELD_NAMES[0]), dataset.getString(FIELD_NAMES[1]));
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
		return null;
	}
	
	/**
	 * Builds both indexes in one pass. For example, the rows (u1,r1), (u1,r2) and (u2,r2) give [0]
	 * u1→[r1,r2], u2→[r2] and [1] r1→[u1], r2→[u1,u2]. On an SQLException the method returns null,
	 * never a half-filled pair.
	 */
	@SuppressWarnings("unchecked")
  public synchronized Hashtable[] getAllRecords()
	{
	  // [0]: user name -> role names, [1]: role name -> user names
	  final Hashtable[] records = new Hashtable[2];
		records[0] = new Hashtable(); 
		records[1] = new Hashtable();
		Recordset dataset = null;    
		String userName;
		String roleName;
		
		try
		{
			dataset = super.query(fields().toArray(), null, false);
      
			while (dataset.next())
			{
				userName = dataset.getString(FIELD_NAMES[0]);
				roleName = dataset.getString(FIELD_NAMES[1]);
		    	
				// A missing entry means this is the first row seen for that key, so a new list is
				// created and stored.
				Vector vector = (Vector) records[0].get(userName);
				Vector vector1 = (Vector) records[1].get(roleName);
				
		    	if (vector != null)
		    	{
		    		vector.add(roleName);
		    	}
		    	else
		    	{
		    		vector = new Vector();
		    		vector.add(roleName); 
		    		records[0].put(userName, vector);
		    	}
				
		    	if (vector1 != null)
		    	{
		    		vector1.add(userName);
		    	}
		    	else
		    	{
		    		vector1 = new Vector();
		    		vector1.add(userName); 
		    		records[1].put(roleName, vector1);
		    	}
			}
		}
		catch (SQLException e)
		{
			ServiceLogger.logError(e);
			
			return null;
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
	    
		return records;
	}
	
	/**
	 * USERPROFILES_1 uses camelCase column names (userName, roleName). After copying them, the
	 * method adds the admin/everyone pair only if getRecord does not find it, so the pair is never
	 * inserted twice.
	 */
	private void upgradeFromUserprofiles1(Table table) throws SQLException    
	{    
		Recordset dataset = table.query(table.fields().toArray(), null, false);    
		while(dataset.next())    
		{    
			FieldValue[] values = super.fields().values();    
			values[0].setValue(dataset.fields("userName").getValue());    
			values[1].setValue(dataset.fields("roleName").getValue());    
			super.insert(values);    
		}    

		final UserProfileRecord rec = getRecord("admin", "everyone");
		if (rec == null)
		{
			addRecord("admin", "everyone");
		}
		
		dataset.close();    
	}
		
	/**
	 * Version 2 already uses the current column names. It gets the same admin/everyone check as
	 * version 1.
	 */
	private void upgradeFromUserprofiles2(Table table) throws SQLException    
	{    
		Recordset dataset = table.query(table.fields().toArray(), null, false);    
		while(dataset.next())    
		{    
			FieldValue[] values = super.fields().values();    
			values[0].setValue(dataset.fields("user_name").getValue());    
			values[1].setValue(dataset.fields("role_name").getValue());    
			super.insert(values);    
		}    

		final UserProfileRecord rec = getRecord("admin", "everyone");
		if (rec == null)
		{
			addRecord("admin", "everyone");
		}
		
		dataset.close();    
	}
}
