/*
 * Command-line tool that copies data from an older report home into a v6 report home, building on
 * MigrationToV6. main takes one or two report homes and runs the inherited resource and security
 * steps. It then migrates result versions and version limits for each server name, and finally
 * runs the completed-table, protection and alias steps before closing and exiting. The three
 * reader methods each open one HSQLDB system table under reportHome for a given server, copy its
 * rows into a Vector or Hashtable, commit, close the table and return the copy. They print a
 * RemoteException rather than throw it.
 */
package jet.server.tools;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.util.APIUtil;
import jet.server.db.CompletedTable;
import jet.server.db.CompletedTaskRecordImpl;
import jet.server.db.JRTaskSuccessInfo;
import jet.server.db.ResultVersionRecordImpl;
import jet.server.db.VersionLimitRecordImpl;
import jet.server.db.VersionLimitTable;
import jet.server.db.VersionLimitTableImpl;
import jet.server.db.VersionTable;
import jet.server.db.VersionTableImpl;
import jet.server.tools.migration.CompletedTableImpl2;

public class MigrationV52toV6 extends MigrationToV6
{
	public MigrationV52toV6(String orgreporthome, String v6reporthome)
			throws Exception 
	{
		super(orgreporthome, v6reporthome);
	}
	
	/**
	 * @param args the v6 report home, optionally followed by the original report home
	 */
	public static void main(String[] args)
		throws Exception
	{
		// No arguments, or a lone "?", only prints usage and returns without migrating anything.
		if (args.length == 0 || args[0].equals("?"))
		{
			System.out.println("Usage: java jet.server.tools.MigrationV52toV6 v6Reporthome [orgReportHome}");
			System.out.println("newReporthome        report home of JREntServer v6, which orginal data will be migrated to.");
			System.out.println("orgReporthome        report home of orginal JREntServer");
			System.out.println("                     if this parameter is not inputed, use value of \"newReportHome\" as its value ");
		}
		else
		{
			String v5reporthome;
			String v6reporthome;
			
			// With one argument, both homes are that path; with two, args[0] is the v6 home and
			// args[1] the original home, so the order is the reverse of the constructor's.
			if (args.length == 1)
			{
				v5reporthome = args[0];
				v6reporthome = args[0];
			}
			else
			{
				v5reporthome = args[1];
				v6reporthome = args[0];
			}
			
			MigrationV52toV6 migration = new MigrationV52toV6(v5reporthome, v6reporthome);
			migration.migrateResource();
			migration.migrateSecurity(true);
			// Version records are read and written one server at a time, so each server's result
			// versions and limits are migrated before moving to the next name in serverNames.
			for (int i = 0; i < migration.serverNames.size(); i++)
			{
				String serverName = (String)migration.serverNames.elementAt(i);

				Vector resVerVector=migration.getResultVersionRecordVector(serverName);
				migration.migrateResultVersions(serverName, resVerVector);
				Hashtable verAmountHt = migration.getVersionAmountRecord(serverName);
				migration.migrateVersionLimit(serverName, verAmountHt);
			}
		
				// These steps run once, after the per-server loop; migrateCompletedTable walks
				// serverNames itself.
				migration.migrateCompletedTable();
				migration.migrateProtections();
				migration.migrateAlias();
			
			migration.close();
			// Exits the JVM with status 0 once close returns.
			System.exit(0);
		}
	}
	
	public void migrateCompletedTable()
	{
		// flag turns false on the first failed insert and stays false, but the loops keep going,
		// so later records are still copied and only the final message reports the failure.
		boolean flag = true;
		// With a null or empty serverNames nothing is copied and the success message is still
		// printed.
		if (this.serverNames != null && this.serverNames.size() != 0)
		{
			for (int i = 0; i < this.serverNames.size(); i++)
			{
				String serverName1 = (String)this.serverNames.elementAt(i);

				// Destination is the v6 completed table for this server, taken from the data
				// service manager; the source rows come from the HSQLDB table read below.
				CompletedTable ctTab = this.dataServiceManager.getDataService(serverName1).getCompletedTable();
				
				Vector ctVector = new Vector();
				ctVector = this.getCompletedTableRecordVector(serverName1);

				for(int j = 0; j < ctVector.size(); j++)
				{
					CompletedTaskRecordImpl ctr = (CompletedTaskRecordImpl)ctVector.elementAt(j);
					JRTaskSuccessInfo success = (JRTaskSuccessInfo)ctr.getSuccessInfo();
					// The success-info array is passed on as the report-format argument of
					// addRecord.
					long[] sucInfo = success.getSuccessInfo().getSuccInfo();
					try
					{
						// The version id is held as a string in the source record and is turned
						// into an int here, with -1 passed to APIUtil.parseInt as its second
						// argument.
						ctTab.addRecord(ctr.getTaskID(), ctr.getCatalogFile(), ctr.getReportFile(), 
								ctr.getParamFile(), ctr.getResults(), 
								ctr.getCompletedTime(), ctr.getSubmitter(), ctr.isSuccessful(), 
								sucInfo, ctr.getErrorMessage(),
								ctr.getTaskClass(), APIUtil.parseInt(ctr.getVersionID(), -1), 
								ctr.getCompletedRecordID(), ctr.getLaunchType(),
								ctr.getEngineStatus(), "");
					}
					catch(java.rmi.RemoteException e)
					{
						flag = false;
						System.out.println("migrate completed table error: " + e);
					}
				}
			}
		}
		if (flag)
			System.out.println("migrate completed table successfully!");
		else
			System.out.println("migrate completed table failed!");
	}

	
	/**
	 * CompletedTableImpl2.newInstance keeps one shared instance, so the close below is what lets
	 * the next call open the table for a different serverName instead of reusing this one. If the
	 * query fails the result is an empty Vector; if only the commit fails, the rows already read
	 * are still returned.
	 */
	public Vector getCompletedTableRecordVector(String serverName)
	{
		Vector ctrv = new Vector();
		CompletedTable ctt = null;
		try
		{
			// If the completed table is missing for this server, the constructor creates it, so
			// the query then returns no rows.
			ctt = CompletedTableImpl2.newInstance("jdbc:hsqldb:" + this.reportHome + "systable", "sa", "", serverName);
			ctrv = ctt.getAllCompletedTaskRecordsVector();
			ctt.commit();
		}
		catch(java.rmi.RemoteException e)
		{
			System.out.println("get completed table records' vector error: " + e);
		}
		if (ctt != null)
			((CompletedTableImpl2)ctt).close();
		
		return ctrv;
	}
	
	
	/**
	 * Same read, commit and close sequence as for the completed table, for the result-version
	 * table of one server; a failed read yields an empty Vector.
	 */
	public Vector getResultVersionRecordVector(String serverName)
	{
		Vector rvhv = new Vector();
		VersionTable vth = null;
		try
		{
			vth = VersionTableImpl.newInstance("jdbc:hsqldb:" + this.reportHome + "systable", "sa", "", serverName);
            rvhv = vth.getAllRecords();
            vth.commit();
		}
		catch (java.rmi.RemoteException e)
		{
			System.out.println("get result version record vector error:" + e);
		}
		
		if (vth != null)
			((VersionTableImpl)vth).close();
		
		return rvhv;
	}
	
	/**
	 * Builds a map from full report path to the maximum version amount for one server. Rows whose
	 * report path repeats overwrite earlier entries, so the last one read wins.
	 */
	public Hashtable getVersionAmountRecord(String serverName)
	{
		Hashtable vahv = new Hashtable();
		VersionLimitTable vlth = null;
		try
		{
			vlth = VersionLimitTableImpl.newInstance("jdbc:hsqldb:" + this.reportHome + "systable", "sa", "", serverName);
			Vector vecs = new Vector();
			vecs = vlth.getAllRecords();
			for(int i = 0; i < vecs.size(); i++)
			{
				VersionLimitRecordImpl vlri = (VersionLimitRecordImpl)vecs.elementAt(i);
				String catalog = vlri.getCatalogFile();
				String report = vlri.getReportFile();
				// a report without a path lies in the catalog's directory
				if (report.indexOf("/") < 0)
				{
					// Example: catalog "/a/b/x.cat" with report "r.cls" gives "/a/b/r.cls"; a
					// catalog with no "/" gives lastIndexOf -1, a prefix of length 0, and the
					// report unchanged.
					String catpath = (String)catalog.substring(0, catalog.lastIndexOf("/") + 1);
					report = (String)(catpath + report);
				}
				int amout = vlri.getMaxAmount();
				vahv.put(report, new Integer(amout));
			}
			vlth.commit();
		}
		catch(java.rmi.RemoteException e)
		{
			System.out.println("get version amount record error: " + e);
		}
		if (vlth != null)
			((VersionLimitTableImpl)vlth).close();
		
		return vahv;
	}
	//test only
	public void testGetCompletedTableRecordVector()
	{
		if (this.serverNames != null && this.serverNames.size() != 0)
		{
			for(int i = 0; i < this.serverNames.size(); i++)
			{
				String serverName1 = (String)this.serverNames.elementAt(i);
				Vector ctVector = this.getCompletedTableRecordVector(serverName1);
				if(ctVector == null || ctVector.size() == 0)
					System.out.println("the completed table have no record!");
				else
				{
					CompletedTaskRecordImpl ctr = (CompletedTaskRecordImpl)ctVector.elementAt(0);
					String taskID = ctr.getTaskID();
					System.out.println("taskId=" + taskID);
				}
			}
		}
	}
	
	//test only
	public void testGetResultVersionRecordVector()
	{
		if (this.serverNames != null && this.serverNames.size() != 0)
		{
			for(int i = 0; i < this.serverNames.size(); i++)
			{
				String serverName1 = (String)this.serverNames.elementAt(i);
				Vector rvVector = this.getResultVersionRecordVector(serverName1);
				if(rvVector == null || rvVector.size() == 0)
					System.out.println("the result version table have no record!");
				else
				{
					ResultVersionRecordImpl rvr = (ResultVersionRecordImpl)rvVector.elementAt(0);
					String result = rvr.getResultFile();
					System.out.println("result=" + result);
				}
			}
		}	}
}
