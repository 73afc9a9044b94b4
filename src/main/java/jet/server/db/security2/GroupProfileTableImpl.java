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
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

/**
 * JET GroupProfile Database Utility Class.</p>
 *
 * Class implementation of Group Profiles table.
 *
 */

public class GroupProfileTableImpl extends TableImpl implements Table, GroupProfileTable
{
	public static final int VERSION = 1;
	/**
	 * The version number is part of the physical table name, so raising VERSION points the class
	 * at a new table rather than altering the existing one.
	 */
	public static final String TABLENAME="GROUPPROFILES_" + VERSION;
	/**
	 * Column order here fixes the field order appended in the constructor, which insert relies on
	 * through the positional FieldValue array.
	 */
	static final String COLUMNS[] = new String[2];

	// Initialize it all
	static
	{
		// Group Profile Information
		COLUMNS[0] = "group_name"; 
		COLUMNS[1] = "sub_group_name";
	}
	
	/**
	 *
	 * Returns Group Profile Table instance.
	 * @param db Database
	 */
	public static GroupProfileTableImpl newInstance(Database db)
	{
		// Any failure while building the table, including a failed create, is logged and turned
		// into a null return, so callers must check for null.
		try
		{
			GroupProfileTableImpl instance = new GroupProfileTableImpl(db);
			return instance;
		}
		catch (Exception e)
		{
			ServiceLogger.logError(1640001, TABLENAME, 1);
			ServiceLogger.logError(e, 1);
			return null;
		}
		// end try
	}
	// end newInstance method

	//** Ctor for class
	private GroupProfileTableImpl(Database db) throws SQLException, InstantiationException
	{
		super(db, TABLENAME);
		super.append(new FieldImpl(getName(), COLUMNS[0], JDBCType.VARCHAR, 32, 0, 0));
		super.append(new FieldImpl(getName(), COLUMNS[1], JDBCType.VARCHAR, 32, 0, 0));
		// The table is created only when the database does not list it yet; an existing table is
		// reused as is, without checking its columns.
		if (!db.tables().contains(super.getName()))
			adapter.createTable(this);

		((DatabaseImpl)db).append(this);
	}
	
///
/// 
/// 	interface methods
/// 
///
	//**	add a subgroup into the specified group
	public synchronized GroupProfileRecord addRecord( String groupName, String subGroupName )
	{
		GroupProfileRecord gpRecord = new GroupProfileRecord(groupName, subGroupName);
		// Values are set by position, so index 0 must stay group_name and index 1 sub_group_name,
		// matching the append order in the constructor.
		FieldValue fldVals[] = super.fields().values();
		fldVals[0].setValue(gpRecord.getGroupName());
		fldVals[1].setValue(gpRecord.getSubGroupName());
		
		try
		{
			// Nothing here checks for an existing identical pair before inserting; whether a
			// duplicate is refused depends on the table's own constraints.
			super.insert(fldVals);
		}
		catch (SQLException e)
		{
			ServiceLogger.logError(e);
			// A failed insert is reported only by the null return; the exception is logged and
			// swallowed.
			gpRecord = null;
		}
		return gpRecord;
	}

	//** Deletes records for specified subgroup
	// Delete from table a where a.sub_group_name=subGroupName
	public synchronized boolean deleteRecordBySubGroupName( String subGroupName )
	{
		/// assemble and run the Delete Statement
		StringBuffer buf = new StringBuffer();		
		
		try
		{
			int paramIndex = 0;
			ParameterMetaInfo pmi = new ParameterMetaInfo();
			// String.valueOf turns a null argument into the text "null", so a null name matches
			// rows holding that literal text instead of matching nothing.
			pmi.add(super.fields(COLUMNS[1]).getName(), String.valueOf(subGroupName), Types.VARCHAR);
			buf.append(" WHERE ").append(super.fields(COLUMNS[1]).getName()).append("=?");
			int result = super.delete(buf.toString(), pmi);

			// Any non-negative count, zero included, counts as success, so deleting a name with no
			// rows still returns true.
			if (result >= 0)
			{
				return true;
			}
			// endif;

			return false;
		}
		catch (SQLException sqle)
		{
			ServiceLogger.logError(sqle);
		}
		return false;	
	}
	
	//** Deletes records for specified group
	// Delete from object where object.groupname=groupName
	public synchronized boolean deleteRecordByGroupName( String groupName )
	{
		/// assemble and run the Delete Statement
		StringBuffer buf = new StringBuffer();		
		
		try
		{
			int paramIndex = 0;
			ParameterMetaInfo pmi = new ParameterMetaInfo();
			// As with the subgroup delete, a null group name becomes the string "null" before
			// binding.
			pmi.add(super.fields(COLUMNS[0]).getName(), String.valueOf(groupName), Types.VARCHAR);
			buf.append(" WHERE ").append(super.fields(COLUMNS[0]).getName()).append("=?");
			int result = super.delete(buf.toString(), pmi);

			if (result >= 0)
			{
				return true;
			}
			// endif;

			return false;
		}
		catch (SQLException sqle)
		{
			ServiceLogger.logError(sqle);
		}
		return false;	
	}

	//** Deletes specified subgroup from specified group
	//Delete from a where a.groupname=groupName and a.sub_group_name=subGroupName
	public synchronized boolean deleteRecord( String groupName, String subGroupName )
	{
		/// assemble and run the Delete Statement
		StringBuffer buf = new StringBuffer();		
		
		try
		{
			int paramIndex = 0;
			ParameterMetaInfo pmi = new ParameterMetaInfo();
			// Parameters are added in the same order as the placeholders they fill, group first
			// and then subgroup.
			pmi.add(super.fields(COLUMNS[0]).getName(), String.valueOf(groupName), Types.VARCHAR);
			buf.append(" WHERE ").append(super.fields(COLUMNS[0]).getName()).append("=?");
			pmi.add(super.fields(COLUMNS[1]).getName(), String.valueOf(subGroupName), Types.VARCHAR);
			buf.append(" AND ").append(super.fields(COLUMNS[1]).getName()).append("=?");
			int result = super.delete(buf.toString(), pmi);

			if (result >= 0)
			{
				return true;
			}
			// endif;

			return false;
		}
		catch (SQLException sqle)
		{
			ServiceLogger.logError(sqle);
		}
		return false;	
	}

	//** gets parent group name list by subgroup name
	public synchronized Vector getParentGroupsName(String subGroupName)	
	{
		StringBuffer buf = new StringBuffer();
		Field resultColumn[] = new Field[1];
		resultColumn[0] = fields(COLUMNS[0]);
		// The result stays null when the query throws, but becomes an empty Vector when it simply
		// finds no rows.
		Vector ret = null;
		Recordset rs = null;
		
		try
		{
			ParameterMetaInfo pmi = new ParameterMetaInfo();
			// Unlike the delete methods, the name is bound as given, so a null here is passed
			// through without being turned into text.
			pmi.add(super.fields(COLUMNS[1]).getName(), subGroupName, Types.VARCHAR);
			buf.append("WHERE ").append(super.fields(COLUMNS[1]).getName()).append("=?");
			rs = super.query(resultColumn, buf.toString(), pmi, false);

			ret = new Vector();

			// Rows can repeat a group name if the table holds duplicate pairs; no deduplication is
			// done.
			while ( rs.next() )
			{

				String groupName = rs.getString(COLUMNS[0]);

				// Add Group name to collection
				ret.add(groupName);
			}
			// endwhile
		}
		catch (SQLException sqle)
		{
			ServiceLogger.logError(sqle);
		}
		finally
		{
			// The recordset is closed on every path; a failure while closing is only logged, so it
			// never replaces the return value.
			try
			{
				if ( rs != null )
				{
					rs.close();
				}
				// endif
			
			}
			catch ( Exception ex2 )
			{
				ServiceLogger.logError(ex2);
			}
			// end finally block
		}
		// end try-catch
		return ret;
	}

	//** reads a group profile record from the recordset
	private synchronized GroupProfileRecord readRecord(Recordset rs) throws SQLException
	{
		GroupProfileRecord record = new GroupProfileRecord( );
		// Initialize Group Profile structure
		record.setGroupName(rs.getString(COLUMNS[0]));
		record.setSubGroupName(rs.getString(COLUMNS[1]));
		return record;
	}
	//** gets subgroup name list by group name
	public synchronized Vector getSubGroups(String Groups)	
	{
		StringBuffer buf = new StringBuffer();
		Field resultColumn[] = new Field[1];
		resultColumn[0] = fields(COLUMNS[1]);
		Vector ret = null;
		Recordset rs = null;
		
		try
		{
			ParameterMetaInfo pmi = new ParameterMetaInfo();
			pmi.add(super.fields(COLUMNS[0]).getName(), Groups, Types.VARCHAR);
			buf.append("WHERE ").append(super.fields(COLUMNS[0]).getName()).append("=?");
			rs = super.query(resultColumn, buf.toString(), pmi, false);

			ret = new Vector();

			while ( rs.next() )
			{
				String groupName = rs.getString(COLUMNS[1]);
				// Add Subgroup name to collection
				ret.add(groupName);
			}
			// endwhile
		}
		catch (SQLException sqle)
		{
			ServiceLogger.logError(sqle);
		}
		finally
		{
			try
			{
				if ( rs != null )
				{
					rs.close();
				}
				// endif
			
			}
			catch ( Exception ex2 )
			{
				ServiceLogger.logError(ex2);
			}
			// end finally block
		}
		// end try-catch
		return ret;
	}
	
	//Used to get parent groups count of specified sub group
	public synchronized int getParentGroupsCount(String subGroupName)
	{
		int result = 0;
		StringBuffer buf = new StringBuffer();
		
		try
		{
			ParameterMetaInfo pmi = new ParameterMetaInfo();
			pmi.add(super.fields(COLUMNS[1]).getName(), String.valueOf(subGroupName), Types.VARCHAR);
			buf.append(" WHERE ").append(super.fields(COLUMNS[1]).getName()).append("=?");
			// A query failure leaves the result at 0, so it cannot be told apart from a subgroup
			// with no parents.
			result = super.queryCountValue(COLUMNS[0], buf.toString(), pmi, false);
		}
		catch (SQLException sqle)
		{
			ServiceLogger.logError(sqle);
		}
		return result;
	}		
	
	//Used to get sub groups count of specified group
	public synchronized int getSubGroupsCount(String groupName)
	{
		int result = 0;
		StringBuffer buf = new StringBuffer();
		
		try
		{
			ParameterMetaInfo pmi = new ParameterMetaInfo();
			pmi.add(super.fields(COLUMNS[0]).getName(), String.valueOf(groupName), Types.VARCHAR);
			buf.append(" WHERE ").append(super.fields(COLUMNS[0]).getName()).append("=?");
			result = super.queryCountValue(COLUMNS[1], buf.toString(), pmi, false);
		}
		catch (SQLException sqle)
		{
			ServiceLogger.logError(sqle);
		}
		return result;
	}		
	
	//** Gets the record for specified group and subgroup
	public synchronized GroupProfileRecord getRecord( String groupName, String subGroupName )
	{
		StringBuffer buf = new StringBuffer();
		GroupProfileRecord infoRec = null;
		Recordset rs = null;

		try
		{
			ParameterMetaInfo pmi = new ParameterMetaInfo();
			pmi.add(super.fields(COLUMNS[0]).getName(), groupName, Types.VARCHAR);
			pmi.add(super.fields(COLUMNS[1]).getName(), subGroupName, Types.VARCHAR);
			buf.append("WHERE ").append(super.fields(COLUMNS[0]).getName()).append("=? AND ").append(super.fields(COLUMNS[1]).getName()).append("=?");
			rs = super.query(fields().toArray(), buf.toString(), pmi, true);

			// The loop keeps the last matching row, so with duplicates the result is the final one
			// read; with no rows it stays null.
			while ( rs.next() )
			{
				infoRec = readRecord(rs);
			}
			// endwhile
		}
		catch (SQLException sqle)
		{
			infoRec = null;
			ServiceLogger.logError(sqle);
		}
		finally
		{
			try
			{
				if (rs != null)
				{
					rs.close();
				}
				// endif
			}
			catch (Exception ex2)
			{
				ServiceLogger.logError(ex2);
			}
			// end finally block
		}
		// end try-catch

		return infoRec;
	}
	
	//** gets all records: [0] maps group to its subgroups, [1] maps subgroup to its parent groups
	public synchronized Hashtable[] getAllRecords()
	{
		Hashtable[] ret = new Hashtable[2]; 
		ret[0] = new Hashtable();
		ret[1] = new Hashtable();
		
		Recordset rs = null;

		try
		{
			// No WHERE clause is given, so every row is read once and indexed both ways.
			rs = super.query(fields().toArray(), null, false);

			while(rs.next())
			{
				String groupName = rs.getString(COLUMNS[0]);
				String subGroupName = rs.getString(COLUMNS[1]);

				// Each row adds the subgroup under its group and the group under its subgroup. For
				// example, rows (A,B) and (A,C) give [0] A->[B,C] and [1] B->[A], C->[A].
				Vector sub = (Vector) ret[0].get(groupName);
				Vector parent = (Vector) ret[1].get(subGroupName);
				if(sub != null)
				{
					sub.add(subGroupName);
				}
				else
				{
					sub = new Vector();
					sub.add(subGroupName);
					ret[0].put(groupName, sub);
				}

				if(parent != null)
				{
					parent.add(groupName);
				}
				else
				{
					parent = new Vector();
					parent.add(groupName);
					ret[1].put(subGroupName, parent);
				}
			}
		}
		catch (SQLException sqle)
		{
			// On a query error the whole array is discarded, so callers see null instead of a
			// partly filled map.
			ret = null;
			ServiceLogger.logError(sqle);
		}
		finally
		{
			try
			{
				if (rs != null)
				{
					rs.close();
				}
				// endif
			}
			catch (Exception ex2)
			{
				ServiceLogger.logError(ex2);
			}
			// end finally block
		}
		// end try-catch

		return ret;
	}
}
