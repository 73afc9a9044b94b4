package jet.datastream;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbChar;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;

/**
 * Stand-in for the report engine's link to the result of one report (not the engine). It holds the
 * result a run computed (title, columns, rows and totals of the summed columns), cuts it into
 * pages and makes the objects of each page from the report's design. A result can be saved to a
 * result file (.rst) and read back; the stand-in's result file is UTF-8 text: the report name, the
 * title, the rows per page, then lines "C" (columns), "R" (a row), "S" (summed columns) and
 * "T" (their totals), values separated by tabs.
 */
public class Communicator
{
	public static final int UNITS_PER_INCH = 4800;
	private static final int COLUMN_WIDTH = UNITS_PER_INCH * 5 / 4;
	private static final int LINE_HEIGHT = UNITS_PER_INCH / 4;

	private String reportName;
	private String title;
	private String[] columns;
	private Vector rows;
	private String[] sumColumns;
	private String[] sums;
	private int rowsPerPage;
	private JetRptObject body;
	private Hashtable colors = new Hashtable();
	private boolean finished = false;
	private boolean stopped = false;

	/**
	 * A result; body is the design body of the report (its title, labels and fields) or null to
	 * make a plain one.
	 */
	public Communicator(String reportName, String title, String[] columns, Vector rows, String[] sumColumns, String[] sums, int rowsPerPage, JetRptObject body)
	{
		this.reportName = reportName;
		this.title = title;
		this.columns = columns;
		this.rows = rows;
		this.sumColumns = sumColumns;
		this.sums = sums;
		this.rowsPerPage = rowsPerPage <= 0 ? 20 : rowsPerPage;
		this.body = body != null ? body : plainBody(columns, sumColumns);
	}

	private static JetRptObject plainBody(String[] columns, String[] sumColumns)
	{
		JetRptObject body = new JetRptSectionObject("Body");
		body.add(new JetRptObject("Title"));
		for (int i = 0; i < columns.length; i++)
		{
			body.add(new JetRptObject(columns[i] + "_Label"));
			body.add(new JetRptDBField(columns[i], columns[i], false));
		}
		for (int i = 0; i < sumColumns.length; i++)
			body.add(new JetRptDBField("Sum_" + sumColumns[i], sumColumns[i], true));
		return body;
	}

	public String getReportName()
	{
		return reportName;
	}

	public String getTitle()
	{
		return title;
	}

	public String[] getColumns()
	{
		return columns;
	}

	/** The rows of the result, each a String[] of the columns' values. */
	public Vector getRows()
	{
		return rows;
	}

	public String[] getSumColumns()
	{
		return sumColumns;
	}

	public String[] getSums()
	{
		return sums;
	}

	/** The colors of the values of rows (of a conditional format): row to a color a column (or null). */
	public void setColors(Hashtable colors)
	{
		this.colors = colors;
	}

	/** The colors of the values of the row (null for a column of none), or null. */
	public String[] getColors(String[] row)
	{
		return (String[])colors.get(row);
	}

	/** Marks the run that fills this result as ended (normally or stopped). */
	public void setFinished(boolean stopped)
	{
		this.finished = true;
		this.stopped = stopped;
	}

	public boolean isEngineFinished()
	{
		return finished;
	}

	public int getPageNum()
	{
		return Math.max(1, (rows.size() + rowsPerPage - 1) / rowsPerPage);
	}

	public int getPhysicalTotalPageNum()
	{
		return getPageNum();
	}

	/** The rows of a page (numbered from 1). */
	public Vector getPageRows(int pageNum)
	{
		Vector v = new Vector();
		for (int r = (pageNum - 1) * rowsPerPage; r >= 0 && r < rows.size() && r < pageNum * rowsPerPage; r++)
			v.addElement(rows.elementAt(r));
		return v;
	}

	/** Pixels an inch of the pages. */
	public int getResolution()
	{
		return 96;
	}

	public DataStream getDataStream(int index) throws JRStopEngineException
	{
		if (stopped)
			throw new JRStopEngineException("The report run was stopped");
		return new DataStream(this);
	}

	private JRObjectTemplate template(String instName)
	{
		JetRptObject t = body.nameToObject(instName);
		return t != null ? t : new JetRptObject(instName);
	}

	/**
	 * The objects of a page: a body holding the title, a label for each column, a field for each
	 * value of the page's rows and, on the last page, the totals. A page past the end gives the
	 * last page.
	 */
	public DSPage getPage(int pageNum) throws JRStopEngineException
	{
		if (stopped)
			throw new JRStopEngineException("The report run was stopped");
		int last = getPageNum();
		if (pageNum < 1 || pageNum > last)
			pageNum = last;
		DSPage page = new DSPage(pageNum);
		int width = COLUMN_WIDTH * Math.max(1, columns.length);
		Vector pageRows = getPageRows(pageNum);
		int lines = pageRows.size() + 3;
		DSBody b = new DSBody(body, 0, 0, 0, width, LINE_HEIGHT * lines);
		page.add(b);
		int y = 0;
		b.add(new DSAreaLabel(template("Title"), title, 0, y, width, LINE_HEIGHT));
		y += LINE_HEIGHT;
		for (int c = 0; c < columns.length; c++)
			b.add(new DSAreaLabel(template(columns[c] + "_Label"), columns[c], c * COLUMN_WIDTH, y, COLUMN_WIDTH, LINE_HEIGHT));
		for (int r = 0; r < pageRows.size(); r++)
		{
			y += LINE_HEIGHT;
			String[] row = (String[])pageRows.elementAt(r);
			for (int c = 0; c < columns.length; c++)
				b.add(new DSDBField(template(columns[c]), new DbChar(row[c]), row[c], c * COLUMN_WIDTH, y, COLUMN_WIDTH, LINE_HEIGHT));
		}
		if (pageNum == last)
		{
			y += LINE_HEIGHT;
			for (int s = 0; s < sumColumns.length; s++)
			{
				int c = 0;
				while (c < columns.length && !columns[c].equals(sumColumns[s]))
					c++;
				b.add(new DSDBField(template("Sum_" + sumColumns[s]), new DbChar(sums[s]), sums[s], c * COLUMN_WIDTH, y, COLUMN_WIDTH, LINE_HEIGHT));
			}
		}
		return page;
	}

	/** Writes the result file. */
	public void save(String fileName) throws IOException
	{
		BufferedWriter w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8"));
		try
		{
			w.write(line(new String[]{reportName}));
			w.write(line(new String[]{title}));
			w.write(line(new String[]{String.valueOf(rowsPerPage)}));
			w.write("C\t" + line(columns));
			for (int r = 0; r < rows.size(); r++)
				w.write("R\t" + line((String[])rows.elementAt(r)));
			w.write("S\t" + line(sumColumns));
			w.write("T\t" + line(sums));
		}
		finally
		{
			w.close();
		}
	}

	/** Reads a result file written by save. */
	public static Communicator load(String fileName) throws IOException
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"));
		try
		{
			String name = fields(in.readLine())[0];
			String title = fields(in.readLine())[0];
			int perPage = Integer.parseInt(fields(in.readLine())[0]);
			String[] columns = new String[0];
			String[] sumColumns = new String[0];
			String[] sums = new String[0];
			Vector rows = new Vector();
			String l;
			while ((l = in.readLine()) != null)
			{
				char kind = l.charAt(0);
				String[] f = l.length() == 2 && kind != 'R' ? new String[0] : fields(l.substring(2));
				if (kind == 'C')
					columns = f;
				else if (kind == 'R')
					rows.addElement(f);
				else if (kind == 'S')
					sumColumns = f;
				else if (kind == 'T')
					sums = f;
			}
			Communicator c = new Communicator(name, title, columns, rows, sumColumns, sums, perPage, null);
			c.setFinished(false);
			return c;
		}
		finally
		{
			in.close();
		}
	}

	private static String line(String[] values)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.length; i++)
		{
			if (i > 0)
				sb.append('\t');
			sb.append(values[i].replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r"));
		}
		return sb.append('\n').toString();
	}

	private static String[] fields(String line)
	{
		String[] f = line.split("\t", -1);
		for (int i = 0; i < f.length; i++)
		{
			StringBuffer sb = new StringBuffer();
			for (int k = 0; k < f[i].length(); k++)
			{
				char ch = f[i].charAt(k);
				if (ch == '\\' && k + 1 < f[i].length())
				{
					char n = f[i].charAt(++k);
					sb.append(n == 't' ? '\t' : n == 'n' ? '\n' : n == 'r' ? '\r' : n);
				}
				else
					sb.append(ch);
			}
			f[i] = sb.toString();
		}
		return f;
	}
}
