package jet.reportset;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.jetc.ReadFailureException;
import jet.universe.JetUUniverse;

/**
 * Stand-in for the report engine's report set (not the engine). A report set file of the stand-in
 * (.cls) is a plain properties file:
 * <pre>
 * reports=SalesByRegion                 (the sheets; each see JetRptReport)
 * SalesByRegion.title=Sales of {pRegion}
 * SalesByRegion.datasource=Sales
 * SalesByRegion.query=Orders
 * SalesByRegion.columns=Product,Quantity,Amount
 * SalesByRegion.filter=Region=pRegion
 * SalesByRegion.sum=Quantity,Amount
 * catalog=SampleCatalog.cat             (optional: the catalog beside it that the set is bound to)
 * nls=false / live=false
 * </pre>
 */
public class JetRptReportSet extends JetObject implements JetContainable
{
	private File file;
	private Properties def;
	private Vector reports = new Vector();
	private JetUUniverse universe = null;

	private JetRptReportSet(File file, Properties def)
	{
		super(file.getName());
		this.file = file;
		this.def = def;
		String[] names = JetRptReport.list(def.getProperty("reports", "").trim());
		for (int i = 0; i < names.length; i++)
		{
			JetRptReport r = new JetRptReport(names[i], def);
			r.setParent(this);
			reports.addElement(r);
		}
	}

	public static JetRptReportSet read(String fileName) throws ReadFailureException
	{
		Properties p = new Properties();
		try
		{
			InputStream in = new FileInputStream(fileName);
			try
			{
				p.load(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			throw new ReadFailureException("Can not read report " + fileName + ": " + e.getMessage());
		}
		if (p.getProperty("reports") == null)
			throw new ReadFailureException("Not a report set: " + fileName);
		try
		{
			return new JetRptReportSet(new File(fileName), p);
		}
		catch (RuntimeException e)
		{
			throw new ReadFailureException("Bad report set " + fileName + ": " + e);
		}
	}

	/** The keys of a report set file; none when it can not be read. */
	public static Properties readProperties(String fileName)
	{
		Properties p = new Properties();
		try
		{
			InputStream in = new FileInputStream(fileName);
			try
			{
				p.load(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			// an unreadable file has no keys
		}
		return p;
	}

	public File getFile()
	{
		return file;
	}

	public Vector getReports()
	{
		return reports;
	}

	public List getChildren()
	{
		return reports;
	}

	public JetRptReport getReport(String name)
	{
		for (int i = 0; i < reports.size(); i++)
		{
			JetRptReport r = (JetRptReport)reports.elementAt(i);
			if (r.getInstName().equals(name))
				return r;
		}
		return null;
	}

	/** The report itself: stand-in reports have one view. */
	public JetRptReport getReportView(String report, String view)
	{
		return getReport(report);
	}

	public DataSet[] getAllDataSet()
	{
		DataSet[] sets = new DataSet[reports.size()];
		for (int i = 0; i < sets.length; i++)
			sets[i] = ((JetRptReport)reports.elementAt(i)).getDataSet();
		return sets;
	}

	public DataSet getDataSet(String name)
	{
		DataSet[] sets = getAllDataSet();
		for (int i = 0; i < sets.length; i++)
		{
			if (sets[i].getInstName().equals(name))
				return sets[i];
		}
		return null;
	}

	/**
	 * The catalog set with setUniverse, else the one the file names beside it ("catalog" key),
	 * else null.
	 */
	public JetUUniverse getBindUniverse()
	{
		if (universe == null && def.getProperty("catalog") != null)
		{
			try
			{
				universe = JetUUniverse.LoadUniverse(file.getParent(), def.getProperty("catalog").trim());
			}
			catch (Exception e)
			{
				return null;
			}
		}
		return universe;
	}

	public void setUniverse(JetUUniverse universe)
	{
		this.universe = universe;
	}

	/** The stand-in report set holds no open resource, so nothing to release; loaded sets are shared. */
	public void free()
	{
	}
}
