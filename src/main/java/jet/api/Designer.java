package jet.api;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import chart.ChartPropertyValues;

import jet.controls.JetObject;
import jet.jetc.ReadFailureException;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDataSource;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableSummaryColumn;
import jet.report.tabular.JetRptTabular;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.exception.UniverseFileException;

/**
 * The report designer: it builds and edits the report sets of a catalog's folder on the catalog it
 * opens. Each object of an open report set is known by a handle (its qualified name); a handle's
 * kind is one of the constants below. Sizes and positions are given in inches and kept on the
 * objects in units. A report set is the stand-in's report set file (see JetRptReportSet): it is
 * made when created and written when it is closed, with each report's title, data source and
 * query, its table's detail columns, summed columns, groups and sorting. Errors are kept as a
 * message (getError) and written to the log, when one is set.
 */
public class Designer
{
	public static final int REPORT_SET = 1;
	public static final int REPORT = 2;
	public static final int PAGE = 3;
	public static final int PAGE_HEADER = 4;
	public static final int PAGE_FOOTER = 5;
	public static final int DATASET = 6;
	public static final int GROUP_HEADER = 7;
	public static final int GROUP_FOOTER = 8;
	public static final int DETAIL = 9;
	public static final int LABEL = 10;
	public static final int DBFIELD = 11;
	public static final int TABLE = 12;
	public static final int GROUP = 13;
	public static final int BANDED = 14;
	public static final int CHART = 15;
	public static final int CROSSTAB = 16;
	public static final int TABULAR = 17;
	public static final int TABULAR_ROW = 18;
	public static final int TABLE_COLUMN = 19;
	/** a group header or footer */
	public static final int HEADER_FOOTER = 25;
	public static final int IMAGE = 57;
	public static final int BODY = 66;
	public static final int OTHER = 0;

	/** Stand-in report set files end in this. */
	static final String REPORT_SET_SUFFIX = ".cls";

	protected CatalogAPI catapi = null;
	/** handle to object */
	protected Hashtable handles = new Hashtable();
	/** handle to Integer kind */
	Hashtable kinds = new Hashtable();
	/** handle to the handles under it, in order */
	Hashtable children = new Hashtable();
	/** handle to the handle it is under */
	Hashtable parents = new Hashtable();
	protected String uid = null;
	protected String key = null;
	protected String specialUid = null;
	protected String reportName = null;
	protected JetRptReportSet openReportSet = null;
	/** the definition (stand-in report set file keys) of the open report set */
	Properties definition = null;
	String basePath = null;
	DesignerUserInfo userInfo = null;
	DesignerFactory factory = null;
	String userID = null;
	String callerID = null;
	private String error = null;
	private PrintWriter log = null;
	/**
	 * This counter is shared by every prefix and never reused, so generated names are "Table1",
	 * then "Group2", and so on.
	 */
	private int lastID = 0;

	protected Designer()
	{
	}

	/** Opens the catalog of that name (name or name.cat) in the folder. */
	public Designer(String path, String catalogName) throws ReadFailureException, UniverseFileException
	{
		this(path, catalogName, null);
	}

	public Designer(String path, String catalogName, DesignerUserInfo info) throws ReadFailureException, UniverseFileException
	{
		basePath = path;
		userInfo = info;
		if (info != null)
		{
			uid = info.uid;
			key = info.key;
		}
		catapi = new CatalogAPI(path, catalogName);
		reportName = catalogName;
	}

	/* ---- users, messages and log ---- */

	public void setUserID(String userID)
	{
		this.userID = userID;
	}

	public void setCallerID(String callerID)
	{
		this.callerID = callerID;
	}

	public void setFactory(DesignerFactory factory)
	{
		this.factory = factory;
	}

	/**
	 * Checks the designer's user with the factory that made it: a special user passes, a user and
	 * key must be the factory's. False, with the error kept, for any other.
	 */
	protected boolean checkUser()
	{
		// A special user, or a designer with no factory, always passes.
		if (specialUid != null || factory == null || factory.isValidUser(uid, key))
			return true;
		setError("checkUser(): " + uid + " is not a valid user.");
		return false;
	}

	public CatalogAPI getCatalogAPI()
	{
		return catapi;
	}

	public String getError()
	{
		return error;
	}

	protected void clearMsg()
	{
		error = null;
	}

	protected void setError(String message)
	{
		error = message;
		if (log != null)
		{
			log.println(message);
			log.flush();
		}
	}

	/** Keeps the failure as the error message and writes it to the log. */
	protected void handleException(Exception e)
	{
		setError(e.toString());
		if (log != null)
			e.printStackTrace(log);
	}

	/** Writes the messages to the stream in the encoding from now on. */
	public void setLog(OutputStream out, String encoding) throws IOException
	{
		// The old writer is closed first, and that closes its stream too.
		closeLog();
		log = new PrintWriter(new OutputStreamWriter(out, encoding));
	}

	public void closeLog()
	{
		if (log != null)
			log.close();
		log = null;
	}

	/* ---- handles ---- */

	private String register(JetObject o, int kind, String parent)
	{
		String handle = o.getQualifyName();
		handles.put(handle, o);
		kinds.put(handle, new Integer(kind));
		// The handle is the qualified name, so registering the same name again replaces the
		// object. It is never listed twice under its parent.
		if (parent != null)
		{
			parents.put(handle, parent);
			Vector v = (Vector)children.get(parent);
			if (v == null)
				children.put(parent, v = new Vector());
			if (!v.contains(handle))
				v.addElement(handle);
		}
		return handle;
	}

	/** Registers an object made by the engine and what is under it. */
	private void registerTree(JetRptObject o, String parent)
	{
		// Only a section named "Body" counts as a body. Fields and tables get their kinds, and
		// everything else is OTHER.
		int kind = o instanceof JetRptSectionObject && "Body".equals(o.getInstName()) ? BODY
			: o instanceof JetRptDBField ? DBFIELD : o instanceof JetRptNewTable ? TABLE : OTHER;
		String handle = register(o, kind, parent);
		Vector v = o.getChildren();
		for (int i = 0; i < v.size(); i++)
			registerTree((JetRptObject)v.elementAt(i), handle);
	}

	private void unregister(String handle)
	{
		// Children go first, then the handle leaves its parent's list, so no child list points at
		// a dropped handle.
		Vector v = (Vector)children.remove(handle);
		for (int i = 0; v != null && i < v.size(); i++)
			unregister((String)v.elementAt(i));
		handles.remove(handle);
		kinds.remove(handle);
		String parent = (String)parents.remove(handle);
		Vector siblings = parent == null ? null : (Vector)children.get(parent);
		if (siblings != null)
			siblings.removeElement(handle);
	}

	private int kindOf(String handle)
	{
		Integer k = handle == null ? null : (Integer)kinds.get(handle);
		return k == null ? OTHER : k.intValue();
	}

	private static boolean matches(int kind, int type)
	{
		// HEADER_FOOTER matches both group headers and group footers.
		return kind == type || (type == HEADER_FOOTER && (kind == GROUP_HEADER || kind == GROUP_FOOTER));
	}

	public JetObject getObj(String handle)
	{
		return handle == null ? null : (JetObject)handles.get(handle);
	}

	/** The handles of the objects directly under the handle's object, in order. */
	public String[] getHandles(String handle)
	{
		Vector v = (Vector)children.get(handle);
		return v == null ? new String[0] : (String[])v.toArray(new String[v.size()]);
	}

	/**
	 * The handles of the objects of the kind under the handle's object, down to depth levels below
	 * its children (-1 for all), in order.
	 */
	public String[] getHandles(String handle, int type, int depth)
	{
		Vector found = new Vector();
		collect(handle, type, depth, found);
		return (String[])found.toArray(new String[found.size()]);
	}

	private void collect(String handle, int type, int depth, Vector found)
	{
		String[] hs = getHandles(handle);
		for (int i = 0; i < hs.length; i++)
		{
			if (matches(kindOf(hs[i]), type))
				found.addElement(hs[i]);
			// Depth 0 looks at children only and depth 1 adds grandchildren. A negative depth
			// stays -1 and walks the whole tree.
			if (depth != 0)
				collect(hs[i], type, depth < 0 ? -1 : depth - 1, found);
		}
	}

	private String newName(String prefix)
	{
		String name;
		do
		{
			// The counter rises until no registered object has that instance name. If "Label3"
			// exists, the next call yields "Label4".
			name = prefix + (++lastID);
		}
		while (findName(name));
		return name;
	}

	private boolean findName(String name)
	{
		for (Enumeration e = handles.elements(); e.hasMoreElements();)
		{
			if (name.equals(((JetObject)e.nextElement()).getInstName()))
				return true;
		}
		return false;
	}

	private String add(String parent, JetRptObject o, int kind)
	{
		JetObject p = getObj(parent);
		if (!(p instanceof JetRptObject))
		{
			setError("The handle " + parent + " is no report object.");
			return null;
		}
		((JetRptObject)p).add(o);
		return register(o, kind, parent);
	}

	private String add(String parent, String prefix, int kind)
	{
		return add(parent, new JetRptSectionObject(newName(prefix)), kind);
	}

	/* ---- properties ---- */

	/** Sizes and positions are given in inches and kept in units. */
	private static boolean isSize(String name)
	{
		return name.equals("Width") || name.equals("Height") || name.equals("X") || name.equals("Y")
			|| name.endsWith("Margin") || name.equals("IndentX") || name.equals("BorderWidth");
	}

	private boolean setValue(String handle, String name, Object value)
	{
		clearMsg();
		JetObject o = getObj(handle);
		if (o == null)
		{
			setError("set(): no object " + handle);
			return false;
		}
		// A report's display name is also set through its setter, as well as through the property.
		if (o instanceof JetRptReport && name.equals("DisplayName"))
			((JetRptReport)o).setDisplayName(String.valueOf(value));
		// Sizes reach here as Integer units (see set(double)), so this cast holds only for "Width"
		// given in inches.
		if (o instanceof JetRptTabular && name.equals("Width"))
			((JetRptTabular)o).width.set(((Integer)value).intValue());
		o.set(name, value);
		return true;
	}

	public boolean set(String handle, String name, String value)
	{
		return setValue(handle, name, value);
	}

	public boolean set(String handle, String name, boolean value)
	{
		// On a tabular this sets the dataInherit field as well as the property.
		if (name.equals("dataInherit") && getObj(handle) instanceof JetRptTabular)
			((JetRptTabular)getObj(handle)).dataInherit.set(value);
		return setValue(handle, name, Boolean.valueOf(value));
	}

	public boolean set(String handle, String name, int value)
	{
		return set(handle, name, (double)value);
	}

	public boolean set(String handle, String name, float value)
	{
		return set(handle, name, (double)value);
	}

	public boolean set(String handle, String name, double value)
	{
		// Sizes and positions are converted from inches to Integer units. Every other number is
		// kept as a Double.
		if (isSize(name))
			return setValue(handle, name, new Integer(Unit.convertInchToUnit((float)value)));
		return setValue(handle, name, new Double(value));
	}

	/** A colour is kept as "#rrggbb". */
	public boolean set(String handle, String name, Color value)
	{
		// OR-ing 0x1000000 forces seven hex digits, and dropping the first pads to six. RGB
		// (0,16,255) gives 0x10010ff, so the result is "#0010ff".
		return setValue(handle, name, "#" + Integer.toHexString(value.getRGB() & 0xffffff | 0x1000000).substring(1));
	}

	/* ---- report sets and reports ---- */

	private File reportSetFile(String name)
	{
		return new File(basePath, name.endsWith(REPORT_SET_SUFFIX) ? name : name + REPORT_SET_SUFFIX);
	}

	/** Whether the folder holds a report set of that name. */
	public boolean isReportExist(String name)
	{
		return reportSetFile(name).exists();
	}

	/**
	 * Makes a new, empty report set of that name in the folder, bound to the catalog, and opens
	 * it; its handle, or null (with the error kept) when one of that name exists or can not be
	 * written.
	 */
	public String createReportSet(String name)
	{
		clearMsg();
		if (isReportExist(name))
		{
			setError("createReportSet(): the report set " + name + " exists.");
			return null;
		}
		Properties def = new Properties();
		def.setProperty("reports", "");
		// Only the catalog's file name is kept, not its folder.
		if (catapi != null && catapi.getUniverse() != null && catapi.getUniverse().getFullFileName() != null)
			def.setProperty("catalog", new File(catapi.getUniverse().getFullFileName()).getName());
		try
		{
			// The file is written first and then read back, so the opened set is the one on disk.
			write(reportSetFile(name), def);
			return open(JetRptReportSet.read(reportSetFile(name).getPath()), def);
		}
		catch (Exception e)
		{
			handleException(e);
			return null;
		}
	}

	/** Opens the report set (read from its file) to be designed; its handle. */
	public String setObject(JetRptReportSet reportSet)
	{
		clearMsg();
		return open(reportSet, JetRptReportSet.readProperties(reportSet.getFile().getPath()));
	}

	private String open(JetRptReportSet reportSet, Properties def)
	{
		// Opening a set first writes and closes the set that is open.
		if (openReportSet != null)
			closeReportSet();
		if (catapi != null && catapi.getUniverse() != null)
			reportSet.setUniverse(catapi.getUniverse());
		openReportSet = reportSet;
		definition = def;
		String handle = register(reportSet, REPORT_SET, null);
		for (int i = 0; i < reportSet.getReports().size(); i++)
			registerReport((JetRptReport)reportSet.getReports().elementAt(i), handle);
		return handle;
	}

	private String registerReport(JetRptReport report, String setHandle)
	{
		String handle = register(report, REPORT, setHandle);
		register(report.getDataSet(), DATASET, handle);
		Vector v = report.getChildren();
		for (int i = 0; i < v.size(); i++)
			registerTree((JetRptObject)v.elementAt(i), handle);
		return handle;
	}

	/** Adds a report of that name to the report set; its handle, or null when it has one of that name. */
	public String addReport(String reportSetHandle, String name)
	{
		clearMsg();
		if (!(getObj(reportSetHandle) instanceof JetRptReportSet) || getObj(reportSetHandle) != openReportSet)
		{
			setError("addReport(): " + reportSetHandle + " is not the open report set.");
			return null;
		}
		if (openReportSet.getReport(name) != null)
		{
			setError("addReport(): the report set has a report " + name);
			return null;
		}
		String reports = definition.getProperty("reports", "").trim();
		// The value is a comma list. Starting from "a", adding "b" gives "a,b".
		definition.setProperty("reports", reports.length() == 0 ? name : reports + "," + name);
		JetRptReport report = new JetRptReport(name, definition);
		report.setParent(openReportSet);
		openReportSet.getReports().addElement(report);
		return registerReport(report, reportSetHandle);
	}

	/**
	 * Makes the report anew from the definition (after its data source changed), keeping the
	 * objects the designer added to it.
	 */
	private void rebuild(JetRptReport old)
	{
		String handle = old.getQualifyName();
		JetRptReport report = new JetRptReport(old.getInstName(), definition);
		report.setParent(openReportSet);
		report.setDisplayName(old.getDisplayName());
		Vector set = openReportSet.getReports();
		set.setElementAt(report, set.indexOf(old));
		Vector added = new Vector();
		// Kinds, bodies and pages are taken before unregister, which drops them.
		Hashtable kept = new Hashtable(kinds);
		String[] bodies = getHandles(handle, BODY, -1);
		JetRptObject[] oldBodies = new JetRptObject[bodies.length];
		for (int i = 0; i < bodies.length; i++)
			oldBodies[i] = (JetRptObject)getObj(bodies[i]);
		Vector v = old.getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			JetRptObject o = (JetRptObject)v.elementAt(i);
			if (kindOf(o.getQualifyName()) == PAGE)
				added.addElement(o);
		}
		// The new report gets the old qualified name, so its handles line up with the old ones.
		unregister(handle);
		String setHandle = openReportSet.getQualifyName();
		registerReport(report, setHandle);
		for (int i = 0; i < added.size(); i++)
		{
			JetRptObject page = (JetRptObject)added.elementAt(i);
			report.add(page);
			registerKept(page, handle, kept);
		}
		for (int i = 0; i < bodies.length; i++)
		{
			// Skipped when the new report has no body under that handle, or when the body object
			// is the same one.
			JetObject body = getObj(bodies[i]);
			if (!(body instanceof JetRptObject) || body == oldBodies[i])
				continue;
			// Walks a copy of the old body's list.
			Vector inBody = new Vector(oldBodies[i].getChildren());
			for (int j = 0; j < inBody.size(); j++)
			{
				JetRptObject o = (JetRptObject)inBody.elementAt(j);
				// Objects the rebuilt body already holds under the same name are not added a
				// second time.
				if (!handles.containsKey(o.getQualifyName()))
				{
					((JetRptObject)body).add(o);
					registerKept(o, bodies[i], kept);
				}
			}
		}
	}

	/** Registers a kept object and what is under it with the kinds they had. */
	private void registerKept(JetRptObject o, String parent, Hashtable kept)
	{
		Integer k = (Integer)kept.get(o.getQualifyName());
		String h = register(o, k == null ? OTHER : k.intValue(), parent);
		Vector v = o.getChildren();
		for (int i = 0; i < v.size(); i++)
			registerKept((JetRptObject)v.elementAt(i), h, kept);
	}

	/**
	 * Binds the report set's reports that read no data yet to the query of the business view
	 * blName of the data source (parentName is the data source's catalog name); the handle of the
	 * first such report's data set, or null (with the error kept). A stand-in report's data set is
	 * named after its query and is of one kind, so the name and type asked for are not kept.
	 */
	public String addDataset(String reportSetHandle, String dataSource, String parentName, String name, String blName, int type)
	{
		clearMsg();
		if (getObj(reportSetHandle) != openReportSet || openReportSet == null)
		{
			setError("addDataset(): " + reportSetHandle + " is not the open report set.");
			return null;
		}
		String query = null;
		String view = catapi.getHandle(parentName, blName, CatalogAPI.BUSINESS_VIEW);
		if (view != null && catapi.getObj(view) instanceof BusinessLogic)
			query = ((BusinessLogic)catapi.getObj(view)).getQuery().getInstName();
		if (query == null)
		{
			setError("addDataset(): no business view " + blName + " in " + parentName);
			return null;
		}
		String result = null;
		// Walks a copy of the report list, because rebuild swaps in new report objects.
		Vector reports = new Vector(openReportSet.getReports());
		for (int i = 0; i < reports.size(); i++)
		{
			JetRptReport r = (JetRptReport)reports.elementAt(i);
			// Reports that already have a query are left as they are.
			if (definition.getProperty(r.getInstName() + ".query") != null)
				continue;
			definition.setProperty(r.getInstName() + ".datasource", dataSource);
			definition.setProperty(r.getInstName() + ".query", query);
			rebuild(r);
			// Looked up again by name, because rebuild has replaced r.
			if (result == null)
				result = openReportSet.getReport(r.getInstName()).getDataSet().getQualifyName();
		}
		if (result == null)
			setError("addDataset(): every report of the set reads a data set.");
		return result;
	}

	/** Binds the data component to the data set (the stand-in report's one data set). */
	public boolean bindDataSet(String handle, String dataSetHandle)
	{
		clearMsg();
		if (getObj(handle) == null || kindOf(dataSetHandle) != DATASET)
		{
			setError("bindDataSet(): can not bind " + handle + " to " + dataSetHandle);
			return false;
		}
		getObj(handle).set("DataSet", getObj(dataSetHandle).getInstName());
		return true;
	}

	/**
	 * The business view filter of a new report's data set: the stand-in report's filter is
	 * "column=parameter" pairs, which a viewer's filter does not give, so it is refused.
	 */
	public boolean setDatasetBLFilter(String dataSetHandle, BLFilterInformation filter) throws DesignerErrorException
	{
		throw new DesignerErrorException("setDatasetBLFilter(): the data set " + dataSetHandle + " takes no business view filter.");
	}

	/** Adds a page (8.5 by 11 inches, half-inch margins) with its header and footer to the report. */
	public String insertPage(String reportHandle)
	{
		clearMsg();
		if (kindOf(reportHandle) != REPORT)
		{
			setError("insertPage(): " + reportHandle + " is no report.");
			return null;
		}
		String page = add(reportHandle, "Page", PAGE);
		set(page, "Width", 8.5);
		set(page, "Height", 11.0);
		set(page, "LeftMargin", 0.5);
		set(page, "RightMargin", 0.5);
		set(page, "TopMargin", 0.5);
		set(page, "BottomMargin", 0.5);
		// 8.5 inches less two half-inch margins gives 7.5.
		String header = add(page, "PageHeader", PAGE_HEADER);
		set(header, "Width", 7.5);
		String footer = add(page, "PageFooter", PAGE_FOOTER);
		set(footer, "Width", 7.5);
		return page;
	}

	/** Makes sure the body starts and ends the page. */
	public boolean insertPageStartEnd(String pageHandle, String bodyHandle, int start, int end)
	{
		clearMsg();
		JetObject body = getObj(bodyHandle);
		if (kindOf(pageHandle) != PAGE || !(body instanceof JetRptSectionObject))
		{
			setError("insertPageStartEnd(): " + bodyHandle + " is no body of a page.");
			return false;
		}
		Vector v = ((JetRptSectionObject)body).getChildren();
		boolean hasStart = false, hasEnd = false;
		for (int i = 0; i < v.size(); i++)
		{
			hasStart |= v.elementAt(i) instanceof JetRptPageStart;
			hasEnd |= v.elementAt(i) instanceof JetRptPageEnd;
		}
		if (!hasStart)
			add(bodyHandle, new JetRptPageStart(newName("PageStart")), OTHER);
		if (!hasEnd)
			add(bodyHandle, new JetRptPageEnd(newName("PageEnd")), OTHER);
		return true;
	}

	/**
	 * Adds a field to the container: a label (type 10), a field of the business view node or
	 * column (11) or an image of it (57).
	 */
	public String insertField(String parent, String name, String field, int type, int subType) throws DesignerErrorException
	{
		clearMsg();
		JetRptObject o;
		if (type == LABEL)
			o = new JetRptObject(name != null ? name : newName("Label"));
		else if (type == DBFIELD || type == IMAGE)
		{
			if (field == null)
				throw new DesignerErrorException("insertField(): no field to show.");
			// A null name is made from the field. "Order Date" becomes "Order_Date" plus the next
			// counter value.
			o = new JetRptDBField(name != null ? name : newName(field.replace(' ', '_')), field, false);
		}
		else
			throw new DesignerErrorException("insertField(): unknown field type " + type);
		return add(parent, o, type);
	}

	/* ---- tables ---- */

	/** The inches the table of the template takes across: its group columns and detail columns. */
	public double getTableWidth(String bodyHandle, TableTemplateInfo template)
	{
		double width = 0;
		Vector v = template.getChildren();
		for (int i = 0; v != null && i < v.size(); i++)
			width += width(v.elementAt(i));
		return width;
	}

	private double width(Object item)
	{
		double width = 0;
		if (item instanceof TableGroupInfo)
		{
			TableGroupInfo g = (TableGroupInfo)item;
			width += g.getGroupFieldInfo().getWidth();
			Vector v = g.getChildren();
			for (int i = 0; i < v.size(); i++)
				width += width(v.elementAt(i));
		}
		else if (item instanceof TableDetailInfo)
		{
			Vector v = ((TableDetailInfo)item).getDisplayInfos();
			for (int i = 0; i < v.size(); i++)
				width += ((DisplayFieldInfo)v.elementAt(i)).getWidth();
		}
		return width;
	}

	/**
	 * Adds a table made from the template to the body: a group column for each group (outer
	 * first, with its sort order and sorting), a detail column for each detail field and a summary
	 * column for each field of a group footer or of the table footer.
	 */
	public String insertTable(String bodyHandle, TableTemplateInfo template, boolean heightFixed) throws DesignerErrorException
	{
		clearMsg();
		if (kindOf(bodyHandle) != BODY)
			throw new DesignerErrorException("insertTable(): " + bodyHandle + " is no report body.");
		JetRptNewTable table = new JetRptNewTable(newName("Table"));
		String handle = add(bodyHandle, table, TABLE);
		if (template.getDataSet() != null)
			table.set("DataSet", template.getDataSet());
		// The width is set only when heightFixed is false and the template gives a positive width.
		if (!heightFixed && template.getWidth() > 0)
			set(handle, "Width", template.getWidth());
		Vector v = template.getChildren();
		for (int i = 0; v != null && i < v.size(); i++)
			addColumns(table, handle, v.elementAt(i), 0);
		if (template.getFooterInfo() != null)
			addSummaries(table, handle, template.getFooterInfo());
		if (table.getColumnCount() == 0)
			throw new DesignerErrorException("insertTable(): the template has no field.");
		return handle;
	}

	private void addColumn(JetRptNewTable table, String tableHandle, jet.report.table.JetRptTableColumn column)
	{
		table.addColumn(column);
		register(column, TABLE_COLUMN, tableHandle);
	}

	private void addColumns(JetRptNewTable table, String handle, Object item, int level)
	{
		if (item instanceof TableGroupInfo)
		{
			TableGroupInfo g = (TableGroupInfo)item;
			// The outermost group is level 1, and each nested group is one deeper.
			JetRptTableGroupColumn c = new JetRptTableGroupColumn(newName("Group"), g.getBLName(), level + 1);
			c.set("SortType", new Integer(g.getSortType()));
			Vector sorts = new Vector();
			for (int i = 0; i < g.getSortInfos().size(); i++)
			{
				SortInfo s = (SortInfo)g.getSortInfos().elementAt(i);
				// Each sort is kept as "field asc" or "field desc".
				sorts.addElement(s.getSortBy() + (s.getSortOrder() == SortInfo.DESCENDING ? " desc" : " asc"));
			}
			c.set("SortBy", sorts);
			addColumn(table, handle, c);
			Vector v = g.getChildren();
			for (int i = 0; i < v.size(); i++)
				addColumns(table, handle, v.elementAt(i), level + 1);
			// A group's footer summaries follow its inner columns.
			for (int i = 0; i < g.getFooterInfos().size(); i++)
				addSummaries(table, handle, (TableHeaderFooterInfo)g.getFooterInfos().elementAt(i));
		}
		else if (item instanceof TableDetailInfo)
		{
			Vector v = ((TableDetailInfo)item).getDisplayInfos();
			for (int i = 0; i < v.size(); i++)
				addColumn(table, handle, new JetRptTableDetailColumn(newName("Detail"), ((DisplayFieldInfo)v.elementAt(i)).getBLName()));
		}
	}

	private void addSummaries(JetRptNewTable table, String handle, TableHeaderFooterInfo footer)
	{
		Vector v = footer.getDisplayInfos();
		for (int i = 0; i < v.size(); i++)
		{
			String field = ((DisplayFieldInfo)v.elementAt(i)).getBLName();
			boolean known = false;
			for (int c = 0; c < table.getColumnCount(); c++)
				known |= table.getTableColumn(c) instanceof JetRptTableSummaryColumn && field.equals(table.getTableColumn(c).getBindDataName());
			if (!known)
				addColumn(table, handle, new JetRptTableSummaryColumn(newName("Summary"), field));
		}
	}

	/* ---- other components ---- */

	/**
	 * Adds a banded object to the body: a header, a page header (a label panel, a group panel and
	 * a field panel), a footer and a detail panel; the header, page header and footer only when
	 * asked.
	 */
	public String insertBandedObject(String bodyHandle, boolean header, boolean pageHeader, boolean footer) throws DesignerErrorException
	{
		clearMsg();
		if (kindOf(bodyHandle) != BODY)
			throw new DesignerErrorException("insertBandedObject(): " + bodyHandle + " is no report body.");
		String banded = add(bodyHandle, new JetRptDataContainer(newName("Banded")), BANDED);
		if (header)
			add(banded, "BandedHeader", GROUP_HEADER);
		if (pageHeader)
		{
			String ph = add(banded, "BandedPageHeader", OTHER);
			add(ph, "LabelPanel", OTHER);
			add(ph, "GroupPanel", OTHER);
			add(ph, "FieldPanel", OTHER);
		}
		if (footer)
			add(banded, "BandedFooter", GROUP_FOOTER);
		// The detail panel is always added, and always last.
		add(banded, "BandedDetail", DETAIL);
		return banded;
	}

	/** Adds a group of the field to the banded object or group: a group panel with its header, footer and detail. */
	public String insertSectionGroup(String parentHandle, GroupInfo info) throws DesignerErrorException
	{
		clearMsg();
		int kind = kindOf(parentHandle);
		if (kind != BANDED && kind != GROUP)
			throw new DesignerErrorException("insertSectionGroup(): " + parentHandle + " is no banded object or group.");
		String group = add(parentHandle, "Group", GROUP);
		getObj(group).set("GroupBy", info.getBLName());
		getObj(group).set("GroupOrder", new Integer(info.getGroupOrder()));
		add(group, "GroupHeader", GROUP_HEADER);
		add(group, "GroupFooter", GROUP_FOOTER);
		add(group, "GroupDetail", DETAIL);
		return group;
	}

	/** Adds a chart (see ChartHandler) of the chart information's category and series to the body. */
	public String insertChart(String bodyHandle, ChartInfo info) throws DesignerErrorException
	{
		clearMsg();
		if (kindOf(bodyHandle) != BODY)
			throw new DesignerErrorException("insertChart(): " + bodyHandle + " is no report body.");
		JetRptChartPlatform chart = new ChartHandler().create(new JetRptDataSource(newName("DataSource")), null, false, 0, -1,
			info.getSeries(), info.getCategory(), new String[]{info.getCategory()}, info.getChartLegendInfo(),
			info.getChartLabelInfo(), info.getCategoryGroupInfo() != null);
		chart.setInstName(newName("Chart"));
		String handle = add(bodyHandle, chart, CHART);
		registerChildren(chart, handle);
		return handle;
	}

	private void registerChildren(JetRptObject o, String handle)
	{
		Vector v = o.getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			JetRptObject c = (JetRptObject)v.elementAt(i);
			// Nameless chart parts are named first, so each one gets its own handle.
			if (c.getInstName() == null)
				c.setInstName(newName("ChartPart"));
			registerChildren(c, register(c, OTHER, handle));
		}
	}

	/** Adds a crosstab to the body: a field for each column, row and aggregate field. */
	public String insertCrossTab(String bodyHandle, CrossTabInfo info) throws DesignerErrorException
	{
		clearMsg();
		if (kindOf(bodyHandle) != BODY)
			throw new DesignerErrorException("insertCrossTab(): " + bodyHandle + " is no report body.");
		String handle = add(bodyHandle, new JetRptDataContainer(newName("CrossTab")), CROSSTAB);
		Vector[] fields = new Vector[]{info.getColumnFields(), info.getRowFields(), info.getAggFields()};
		for (int f = 0; f < fields.length; f++)
		{
			for (int i = 0; fields[f] != null && i < fields[f].size(); i++)
			{
				Object o = fields[f].elementAt(i);
				String bl = o instanceof CTAggFieldInfo ? ((CTAggFieldInfo)o).getBlName() : ((CTRowColFieldInfo)o).getBlName();
				// Only the aggregate fields (f == 2) are marked as such. A null vector adds
				// nothing.
				add(handle, new JetRptDBField(newName("CTField"), bl, f == 2), DBFIELD);
			}
		}
		return handle;
	}

	/** Adds a tabular of rows by columns cells to the body; its rows are under it. */
	public String insertTabular(String bodyHandle, String name, int rows, int columns) throws DesignerErrorException
	{
		clearMsg();
		if (kindOf(bodyHandle) != BODY || rows <= 0 || columns <= 0)
			throw new DesignerErrorException("insertTabular(): can not add a " + rows + " by " + columns + " tabular to " + bodyHandle);
		JetRptTabular tabular = new JetRptTabular();
		// The asked name is used when it is free. Otherwise it serves as a prefix, so "T" becomes
		// "T5".
		tabular.setInstName(findName(name) ? newName(name) : name);
		String handle = add(bodyHandle, tabular, TABULAR);
		for (int r = 0; r < rows; r++)
		{
			String row = add(handle, "Row", TABULAR_ROW);
			for (int c = 0; c < columns; c++)
				add(row, "Cell", OTHER);
		}
		return handle;
	}

	public boolean changeTabularWidth(String handle, double width) throws DesignerErrorException
	{
		if (!(getObj(handle) instanceof JetRptTabular) || width <= 0)
			throw new DesignerErrorException("changeTabularWidth(): can not make " + handle + " " + width + " wide.");
		return set(handle, "Width", width);
	}

	public boolean changeTabularHeight(String handle, double height) throws DesignerErrorException
	{
		if (!(getObj(handle) instanceof JetRptTabular) || height <= 0)
			throw new DesignerErrorException("changeTabularHeight(): can not make " + handle + " " + height + " high.");
		return set(handle, "Height", height);
	}

	/** The chart types (ChartPropertyValues numbers) a designer chart type stands for, or null. */
	public static ArrayList mapChartType(int chartType)
	{
		if (ChartPropertyValues.mapTypeFromIntToStr(chartType) == null)
			return null;
		ArrayList list = new ArrayList();
		list.add(new Integer(chartType));
		return list;
	}

	/* ---- formats and styles ---- */

	/** Gives the object and the fields under it the default format: a 10 point Arial font. */
	public boolean setDefaultFormat(String handle)
	{
		clearMsg();
		if (getObj(handle) == null)
		{
			setError("setDefaultFormat(): no object " + handle);
			return false;
		}
		Vector all = new Vector();
		all.addElement(handle);
		// The list grows as it is walked, which visits the whole subtree, parents first.
		for (int i = 0; i < all.size(); i++)
			all.addAll(java.util.Arrays.asList(getHandles((String)all.elementAt(i))));
		for (int i = 0; i < all.size(); i++)
		{
			JetObject o = getObj((String)all.elementAt(i));
			// Only properties not set yet are given the default.
			if (o.nameToProperty("FontFace") == null)
				o.set("FontFace", "Arial");
			if (o.nameToProperty("FontSize") == null)
				o.set("FontSize", new Double(10));
		}
		return true;
	}

	/**
	 * Gives the objects of the report the properties of the style file (property=value lines);
	 * with clear false, properties set already are kept.
	 */
	public boolean setStyle(String reportHandle, String[] objects, String styleFile, boolean clear)
	{
		clearMsg();
		Properties style = new Properties();
		try
		{
			java.io.InputStream in = new java.io.FileInputStream(styleFile);
			try
			{
				style.load(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			setError("setStyle(): can not read the style " + styleFile + ": " + e.getMessage());
			return false;
		}
		for (int i = 0; i < objects.length; i++)
		{
			JetObject o = getObj(objects[i]);
			// The object must lie strictly below the report. The report itself fails the check.
			if (o == null || !isBelow(objects[i], reportHandle))
			{
				// Objects earlier in the array keep the style already given to them.
				setError("setStyle(): " + objects[i] + " is no object of " + reportHandle);
				return false;
			}
			for (Enumeration e = style.keys(); e.hasMoreElements();)
			{
				String name = (String)e.nextElement();
				// With clear true every style property overwrites. Otherwise only unset properties
				// are filled.
				if (clear || o.nameToProperty(name) == null)
					o.set(name, style.getProperty(name));
			}
		}
		return true;
	}

	private boolean isBelow(String handle, String ancestor)
	{
		// Walks up the parents. The handle itself is not counted as its own ancestor.
		for (String p = (String)parents.get(handle); p != null; p = (String)parents.get(p))
		{
			if (p.equals(ancestor))
				return true;
		}
		return false;
	}

	/* ---- closing ---- */

	/** Closes the report panel of the handle. */
	protected boolean close(String handle)
	{
		clearMsg();
		if (!(getObj(handle) instanceof JetRptReportPanel))
		{
			setError("close(): " + handle + " is no open report.");
			return false;
		}
		unregister(handle);
		return true;
	}

	private static void write(File file, Properties def) throws IOException
	{
		OutputStream out = new FileOutputStream(file);
		try
		{
			def.store(out, "report set of the report designer");
		}
		finally
		{
			out.close();
		}
	}

	private static String join(Vector v)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < v.size(); i++)
			sb.append(i == 0 ? "" : ",").append(v.elementAt(i));
		return sb.toString();
	}

	/**
	 * Writes the definition of each report: its display name, its title (the text of the first
	 * label of its body), and the columns of its first table: detail columns, summed columns,
	 * groups (outer first) and sorting (each group's order, then its sort fields).
	 */
	private void describe(JetRptReport report)
	{
		String name = report.getInstName();
		definition.setProperty(name + ".displayName", report.getDisplayName());
		String body = null;
		String[] hs = getHandles(report.getQualifyName(), BODY, -1);
		if (hs.length > 0)
			body = hs[0];
		// The title comes from the first label directly in the first body (depth 0). The table is
		// searched at any depth.
		String[] labels = body == null ? new String[0] : getHandles(body, LABEL, 0);
		if (labels.length > 0 && getObj(labels[0]).nameToProperty("Text") != null)
			definition.setProperty(name + ".title", getObj(labels[0]).nameToProperty("Text").toString());
		String[] tables = body == null ? new String[0] : getHandles(body, TABLE, -1);
		if (tables.length == 0)
			return;
		JetRptNewTable table = (JetRptNewTable)getObj(tables[0]);
		Vector detail = new Vector(), sums = new Vector(), groups = new Vector(), sort = new Vector();
		for (int i = 0; i < table.getColumnCount(); i++)
		{
			jet.report.table.JetRptTableColumn c = table.getTableColumn(i);
			if (c instanceof JetRptTableGroupColumn)
			{
				groups.addElement(c.getBindDataName());
				Object type = c.nameToProperty("SortType") == null ? null : c.nameToProperty("SortType").getObject();
				// The group's own order goes first, then its sort fields. A group "Region" sorted
				// descending with SortBy ["Sales asc"] gives "Region desc,Sales asc".
				if (type instanceof Integer && ((Integer)type).intValue() != TableGroupInfo.NOTSORTED)
					sort.addElement(c.getBindDataName() + (((Integer)type).intValue() == TableGroupInfo.DESCENDING ? " desc" : " asc"));
				Object by = c.nameToProperty("SortBy") == null ? null : c.nameToProperty("SortBy").getObject();
				if (by instanceof Vector)
					sort.addAll((Vector)by);
			}
			else if (c instanceof JetRptTableSummaryColumn)
				sums.addElement(c.getBindDataName());
			else
				detail.addElement(c.getBindDataName());
		}
		definition.setProperty(name + ".columns", join(detail));
		definition.setProperty(name + ".sum", join(sums));
		definition.setProperty(name + ".groups", join(groups));
		definition.setProperty(name + ".sort", join(sort));
	}

	/**
	 * Writes the open report set to its file and closes it; false (with the error kept) when it
	 * can not be written.
	 */
	public boolean closeReportSet()
	{
		clearMsg();
		if (openReportSet == null)
			return true;
		try
		{
			Vector reports = openReportSet.getReports();
			for (int i = 0; i < reports.size(); i++)
				describe((JetRptReport)reports.elementAt(i));
			// Written before unregistering. If the write fails, the set stays open and its handles
			// are kept.
			write(openReportSet.getFile(), definition);
		}
		catch (IOException e)
		{
			handleException(e);
			return false;
		}
		unregister(openReportSet.getQualifyName());
		openReportSet = null;
		definition = null;
		return true;
	}
}
