/*
 * Builds a report through the Designer API from a hashtable of request parameters, either as a new
 * report set or as a new sheet in a given one, and fills its body with one component: a banded
 * section, crosstab, table, chart or tabular. createReport is the entry point; it keeps an
 * optional filter scene, runs buildReport and then destroys the scene. buildReport creates the
 * report set, report, page and dataset, sizes the page header and footer to the content width,
 * writes a title label and dispatches on the "comp" parameter. Handles and widths are kept in
 * instance fields that the section and table helpers read, so those helpers depend on buildReport
 * having run first. Failures come back as null or false with errMsg and ex set, apart from the
 * "table_exceed_pagesize" result string.
 */
package jet.web.dhtml;

import com.mirevo.web.util.json.JSONException;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.api.APITools;
import jet.api.BLFilterInformation;
import jet.api.BLNodeInformation;
import jet.api.CTAggFieldInfo;
import jet.api.CTRowColFieldInfo;
import jet.api.CatalogAPI;
import jet.api.ChartInfo;
import jet.api.CrossTabInfo;
import jet.api.Designer;
import jet.api.DesignerErrorException;
import jet.api.DisplayFieldInfo;
import jet.api.GroupInfo;
import jet.api.SortInfo;
import jet.api.TableDetailInfo;
import jet.api.TableGroupInfo;
import jet.api.TableHeaderFooterInfo;
import jet.api.TableTemplateInfo;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.tabular.JetRptTabular;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUResourceContainer;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.bcfilter.BCFilterScene;

public class CreateReport {

	/**
	 * Message of the last failure, in most paths the Designer's error text prefixed with
	 * "DesignerAPI error:"; callers read it after a null or false result.
	 */
	public String errMsg = null;
	/**
	 * Throwable for the last failure; buildReport rebuilds it from errMsg when a component helper
	 * fails and errMsg is set.
	 */
	public Throwable ex = null;
	/**
	 * Sheet name actually used; buildReport makes it unique within a supplied report set and
	 * writes it back into params as "rptInstName".
	 */
	public String rptSheetName = null;
	public String rptSetName = null;
	/**
	 * Business view handle taken from the "bv" parameter; insertField and findBLNodeHandle resolve
	 * node names against it.
	 */
	private String blViewHandle = null;
	private Designer designerApi = null;
	private String dataSourceName = null;
	/**
	 * Fallback width and height in inches, used when the catalog yields a value below 0.0000001
	 * for a node.
	 */
	private static double defaultChildWidth = Unit.convertUnitToInch(6000);
	private static double defaultHeight = Unit.convertUnitToInch(1037);
	/**
	 * Both stay -1 until buildReport reads the page; contentWidth is page width minus left and
	 * right margins, in inches, and every band and title is sized to it.
	 */
	private double pageWidth = -1;
	private double contentWidth = -1;
	/**
	 * Static, yet assigned by each constructor call, so all instances share the last value set.
	 */
	private static double headerFontSize = -1;
	/**
	 * The title label is this tall and each component is placed at this Y, so the component starts
	 * directly below the title.
	 */
	private static double yOffset = 0.35;
	/**
	 * Height in inches given to group, child, detail header and tabular row bands; bandHeight is
	 * used for group headers and footers.
	 */
	private static double fieldHeight = 0.18;
	private static double bandHeight = 0.18;
	/**
	 * Set only by createReport when the scene is a BCFilterScene; its filter reaches the dataset
	 * only when its business view equals blViewHandle.
	 */
	BCFilterScene bcFilterScene = null;
	/**
	 * When true, insertTable leaves the template width unset and passes true to
	 * Designer.insertTable.
	 */
	private boolean heightFixed = false;

	/**
	 * Handles of the objects created by the last buildReport; they stay null if that build stopped
	 * before creating them, and the getters below return them.
	 */
	private String reportSetHandle=null;
	private String reportHandle = null;
	private String bodyHandle = null;
	private String datasetHandle = null;
	private TableTemplateInfo tableTemplate = null;

	/**
	 * Layout options set through the package setters; they must be set before createReport to
	 * affect insertGroup, buildTableTemplate and layoutMeasures.
	 */
	private boolean indentGroups = false;
	private boolean summaryVertical = false;
	private float indentInterval = 0;

	/**
	 * Sets default sheet and set names and the title font size, 24 pixels converted to inches.
	 */
	CreateReport() {
		rptSheetName = "report1";
		rptSetName = "ReportSet";
		headerFontSize = Unit.convertPixelToInch(24);
	}

	/**
	 * Creates or registers the report set, adds the sheet, reads page geometry, adds a dataset
	 * when "query" is given, writes the title label and then calls the helper chosen by "comp";
	 * returns the report set handle, null on failure, or "table_exceed_pagesize".
	 */
	private String buildReport(Hashtable params,
			Designer designerAPI, JetRptReportSet theReportSet)
			throws DesignerErrorException, JSONException {
		CatalogAPI catalog = designerAPI.getCatalogAPI();
		designerApi = designerAPI;
		rptSetName = (String) params.get("rptSetName");
		if (rptSetName == null)
			rptSetName = "ReportSet";
		// A missing "rptInstName" gives "report", and a missing or blank display name falls back
		// to the sheet name.
		String strSheetName = (String) params.get("rptInstName");
		if (strSheetName == null)
			strSheetName = "report";
		String strRptName = (String) params.get("rptName");
		if(strRptName!=null)strRptName = (String)DHTMLUtil.unescape(strRptName);
		if (strRptName == null || strRptName.trim().equals(""))
			strRptName = strSheetName;

		if (theReportSet != null) {
			int index = 1;
			rptSheetName = strSheetName;
			// Appends 2, 3, ... until the name is free: with "report" and "report2" already in the
			// set the loop tries "report2" and settles on "report3".
			while (theReportSet.getReport(rptSheetName) != null) {
				rptSheetName = (strSheetName + (++index));
			}
		}
		// Writes the unique name back so the caller sees which sheet was added.
		params.put("rptInstName", rptSheetName);

		String strDS = (String) params.get("ds");
		strDS = (String) DHTMLUtil.unescape(strDS);
		dataSourceName = strDS;
		String strBL = (String) params.get("query");
		String strBView = (String) params.get("bv");
		strBView = (String) DHTMLUtil.unescape(strBView);
		
		// The "query" value is a catalog handle, replaced here by the business logic name that
		// addDataset needs; without it no dataset is created and datasetHandle stays null.
		if (strBL != null) {
			BusinessLogic businesslogic = (BusinessLogic) catalog.getObj(strBL);
			strBL = businesslogic.getName();
		}
		
		blViewHandle = strBView;
		
		if (theReportSet != null) {
			reportSetHandle = designerAPI.setObject(theReportSet);
		} else {
			// The suffix is appended to the already suffixed name: "ReportSet" taken gives
			// "ReportSet1", and if that is taken too, "ReportSet12".
			int index = 1;
			while (designerAPI.isReportExist(rptSetName))
				rptSetName = rptSetName+(index++);
			reportSetHandle = designerAPI.createReportSet(rptSetName);
		}
		// Each Designer step returns null on failure; the error text is captured before returning
		// so later calls cannot overwrite it.
		if (reportSetHandle == null) {
			errMsg = "DesignerAPI error:" + designerAPI.getError();
			ex = new Exception(errMsg);
			return null;
		}

		reportHandle = designerAPI.addReport(reportSetHandle,
				rptSheetName);
		if (reportHandle == null) {
			errMsg = "DesignerAPI error:" + designerAPI.getError();
			ex = new Exception(errMsg);
			return null;
		}
		designerAPI.set(reportHandle, "DisplayName", strRptName);
		String pageHandle = designerAPI.insertPage(reportHandle);
		if (pageHandle == null) {
			errMsg = "DesignerAPI error:" + designerAPI.getError();
			ex = new Exception(errMsg);
			return null;
		}
		// Width and margins are read as unit strings, parsed as integers and converted to inches;
		// for example, a width of 8.5 and margins of 0.75 each give a contentWidth of 7.0.
		JetObject jetobject = designerAPI.getObj(pageHandle);
		JetProperty width = jetobject.nameToProperty("Width");
		JetProperty leftmagin = jetobject.nameToProperty("LeftMargin");
		JetProperty rigth = jetobject.nameToProperty("RightMargin");
		double left = Unit.convertUnitToInch(Integer.parseInt(((JetNumber) leftmagin).toUnitString()));
		double riht =  Unit.convertUnitToInch(Integer.parseInt(((JetNumber) rigth).toUnitString()));
		pageWidth = Unit.convertUnitToInch(Integer.parseInt(((JetNumber) width).toUnitString()));
		contentWidth = pageWidth - left - riht;
		// The page header is the page's first child handle and the footer its second; each Width
		// edit flag is switched to 2 around the set call and then restored to its previous value.
		String header = designerAPI.getHandles(pageHandle)[0];
		JetObject object = designerAPI.getObj(header);
		JetProperty width1 = object.nameToProperty("Width");
		int editFlag1=width1.getEditFlag();
		width1.setEditFlag(2);
		designerAPI.set(header, "Width", contentWidth);
		width1.setEditFlag(editFlag1);
		String footer = designerAPI.getHandles(pageHandle)[1];
		JetObject object2 = designerAPI.getObj(footer);
		JetProperty width2=object2.nameToProperty("Width");
		int editFlag2=width2.getEditFlag();
		width2.setEditFlag(2);
		designerAPI.set(footer, "Width", contentWidth);
		width2.setEditFlag(editFlag2);
		
		if (strBL != null) {
			String dsName = "dataset1";
			JetRptReportSet reportSet = (JetRptReportSet) designerAPI
					.getObj(reportSetHandle);
			// Picks the first free name of the form "dataset1", "dataset2", ... in the report set.
			int index = 1;
			while (reportSet.getDataSet(dsName) != null) {
				dsName = "dataset" + (++index);
			}
			// k stays 1 unless the business view is among the handles getBLViewHandles returns for
			// this data source with 25, in which case 4 is passed to addDataset.
			int k = 1;
			// The business view's parent container name is passed to addDataset together with the
			// data source and business logic name.
			String parentkey = catalog.getParent(strBView);
			JetUResourceContainer pView = (JetUResourceContainer) catalog.getObj(parentkey);
			String parentName = pView.name.get();
			String[] sdrvBV = catalog.getBLViewHandles(strDS, 25);
			for (int i = 0; i < sdrvBV.length; i++) {
				if (sdrvBV[i].equalsIgnoreCase(strBView)) {
					k = 4;
					break;
				}
			}
			datasetHandle = designerAPI.addDataset(reportSetHandle, strDS, parentName,
					dsName, strBL, k);
			if (datasetHandle == null) {
				errMsg = "DesignerAPI error:" + designerAPI.getError();
				ex = new Exception(errMsg);
				return null;
			}
			// An error while setting the filter is only printed, whereas an exception while
			// reading the scene aborts the build with ex set and a null result.
			if (bcFilterScene != null){
				try {
					if (bcFilterScene.getBCFilterInfo() instanceof BLFilterInformation) {
						BLFilterInformation blFilterInfo = (BLFilterInformation) bcFilterScene.getBCFilterInfo();
						if (blFilterInfo != null) {
							if (bcFilterScene.getBV().equals(blViewHandle)) {
								try {
									designerAPI.setDatasetBLFilter(datasetHandle, blFilterInfo);
								} catch (Throwable e) {
									e.printStackTrace();
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					ex = e;
					return null;
				}
			}
		}
		// The body is the first handle of type 66 under the report; it becomes the target for the
		// title and the component.
		bodyHandle = designerAPI.getHandles(reportHandle,
				66, -1)[0];
		designerAPI.insertPageStartEnd(pageHandle, bodyHandle, 0, 0);
		String title = (String) params.get("rptTitle");
		if (title != null)
			title = (String) DHTMLUtil.unescape(title);
		// The title label spans the content width, is yOffset tall and sits at 0,0; a missing
		// "rptTitle" still sets the Text to null.
		String strField = insertField(designerAPI, bodyHandle,
				null, 10);
		designerAPI.set(strField, "position", "absolute");
		designerAPI.set(strField, "Width", contentWidth);
		designerAPI.set(strField, "Height", yOffset);
		designerAPI.set(strField, "X", 0);
		designerAPI.set(strField, "Y", 0);
		designerAPI.set(strField, "FontSize", headerFontSize);
		designerAPI.set(strField, "HorizontalAlignment", "Left");
		designerAPI.set(strField, "Text", title);
		boolean isSuccess = true;
		// "comp" must be present, since a missing value throws NullPointerException here; an
		// unrecognised value leaves isSuccess true and returns a report holding only the title.
		String comp = (String) params.get("comp");
		if (comp.equals("section"))
			isSuccess = createSection(params, reportHandle, bodyHandle,
					designerAPI, datasetHandle);
		else if (comp.equals("crosstab"))
			isSuccess = createCrossTab(params, reportHandle, bodyHandle, designerAPI,
					datasetHandle);
		else if (comp.equals("table")) {
			// The template is measured before insertion; if it is wider than contentWidth the
			// string result is returned with the report set already created and errMsg unset.
			buildTableTemplate(datasetHandle, params);
			if (designerAPI.getTableWidth(bodyHandle, this.tableTemplate) > contentWidth)
				return "table_exceed_pagesize";
			isSuccess = insertTable(bodyHandle, reportHandle, tableTemplate, params);
		} else if (comp.equals("chart")) {
			isSuccess = createChart(params, reportHandle, bodyHandle, designerAPI,
					datasetHandle);
		} else if (comp.equals("tabular")) {
			isSuccess = createTabular(params, reportHandle, bodyHandle,
					designerAPI, datasetHandle);
		}
		// A helper failure rebuilds ex from errMsg when errMsg is set, replacing any exception the
		// helper stored.
		if (!isSuccess) {
			if (errMsg!=null)
				ex = new Exception(errMsg);
			return null;
		}
		return reportSetHandle;
	}

	/**
	 * Inserts a banded object bound to the dataset, sizes its parts to contentWidth and places it
	 * below the title; returns banded, group and table handles, or null with errMsg and ex set.
	 * createSection uses the group as parent for detail labels and the table as the report footer.
	 */
	String[] createBandedObject(Hashtable params, String bodyHandle) {
		String strBanded;
		try {
			strBanded = designerApi.insertBandedObject(bodyHandle, true,
					true, true);
		} catch (DesignerErrorException e) {
			errMsg = "DesignerAPI error:" + designerApi.getError();
			ex = e;
			return null;
		}
		if (strBanded == null) {
			errMsg = "DesignerAPI error:" + designerApi.getError();
			ex = new Exception(errMsg);
			return null;
		}

		designerApi.bindDataSet(strBanded, datasetHandle);
		String[] handles = designerApi.getHandles(strBanded);
		for (int i = 0; i < handles.length; i++) {
			designerApi.set(handles[i], "Width", contentWidth);
		}
		// The group is the first child of the second banded part and the child is its third; both
		// get their Width edit flag switched to 2 for the set and restored afterwards.
		String strGroup = designerApi.getHandles(handles[1])[0];
		String strTable = handles[2];

		JetObject object0 = designerApi.getObj(strGroup);
		JetProperty width0 = object0.nameToProperty("Width");
		int editFlag0 = width0.getEditFlag();
		width0.setEditFlag(2);
		designerApi.set(strGroup, "Width", contentWidth);
		designerApi.set(strGroup, "Height", fieldHeight);
		width0.setEditFlag(editFlag0);
		
		String strChild = designerApi.getHandles(handles[1])[2];
		JetObject object = designerApi.getObj(strChild);
		JetProperty width = object.nameToProperty("Width");
		int editFlag=width.getEditFlag();
		width.setEditFlag(2);
		designerApi.set(strChild, "Width", contentWidth);
		designerApi.set(strChild, "Height", fieldHeight);
		width.setEditFlag(editFlag);
		designerApi.set(strBanded, "Width", contentWidth);
		designerApi.set(strBanded, "Y", yOffset);
		designerApi.set(strBanded, "dataInherit", false);
		// Style inheritance is on only when "isInheritStyle" is exactly "true".
		String isInheritStyle = (String) params.get("isInheritStyle");
		boolean inheritStyle = true;
		if (!"true".equals(isInheritStyle))
			inheritStyle = false;
		designerApi.set(strBanded, "styleInherit", inheritStyle);
		String[] result = new String[] { strBanded, strGroup, strTable };
		return result;
	}

	/**
	 * Adds a group to tables[count] and returns the X offset for the next group, or null on
	 * failure. The width comes from the catalog or the default, and indentGroups replaces the step
	 * by indentInterval. The new group handle is appended to tables, so later entries refer to it
	 * by its index.
	 */
	Float insertGroup(String blName, int count, Vector tables, float xoffset,
			int groupOrder) {
		float[] imenisi = getDimension(blName);
		// getDimension returns a fresh array, so overwriting its entries here affects no other
		// caller.
		imenisi[0] = imenisi[0] < 0.0000001 ? (float) defaultChildWidth : imenisi[0];
		float privousgroupWidth = imenisi[0];
		if (this.indentGroups)
			imenisi[0] = indentInterval;
		String newTable = (String) tables.get(count);
		GroupInfo groupinfo = new GroupInfo("", groupOrder);
		groupinfo.setBLName(blName);
		String tablegroupinfo = null;
		try {
			tablegroupinfo = designerApi.insertSectionGroup(newTable,
					groupinfo);
		} catch (DesignerErrorException e) {
			errMsg = "DesignerAPI error:" + designerApi.getError();
			ex = e;
			return null;
		}
		if (tablegroupinfo == null) {
			errMsg = "DesignerAPI error:" + designerApi.getError();
			return null;
		}
		// Handle [0] of the group's type 25 children receives the X offset, while the type 7 and
		// type 8 handles get the band height.
		String headerandfooter[] = designerApi.getHandles(tablegroupinfo,
				25, 2);
		designerApi.set(tablegroupinfo, "Width", contentWidth);
		String[] strstrGroupHeader = designerApi.getHandles(tablegroupinfo,
				7, 0);
		String[] strstrGroupFooter = designerApi.getHandles(tablegroupinfo,
				8, 0);
		designerApi.set(strstrGroupHeader[0], "Height", bandHeight);
		designerApi.set(strstrGroupFooter[0], "Height", bandHeight);

		// keep the group inside the content width
		BigDecimal bdWidth1 = new BigDecimal(Double.toString(contentWidth));
		// Both widths go through their decimal strings so that float and double values compare as
		// written; with contentWidth 7.0, xoffset 5.5 and width 2.0 the sum 7.5 is greater, so
		// xoffset becomes 5.0.
		BigDecimal bdWidth2 = new BigDecimal(Float.toString(xoffset
				+ privousgroupWidth));
		if (bdWidth2.compareTo(bdWidth1) == 1) {
			BigDecimal bdWidth3 = bdWidth1.subtract(new BigDecimal(Float
					.toString(privousgroupWidth)));
			xoffset = bdWidth3.floatValue();
		}

		designerApi.set(headerandfooter[0], "X", xoffset);
		designerApi.set(tablegroupinfo, "IndentX", xoffset);
		
		// Continuing the example, the next offset is 5.0 + 2.0 = 7.0, or 5.0 + indentInterval when
		// indentGroups is set.
		float newOffset = xoffset + (float) imenisi[0];
		tables.add(tablegroupinfo);
		return new Float(newOffset);
	}

	/**
	 * Appends the first type 9 handle under tables[count] as a detail header and records start X 0
	 * under key count; returns count, which createSection keeps as lastchild.
	 */
	int addDetailHeader(Vector tables, int count, Hashtable dataset) {
		String table = (String) tables.get(count);
		String[] detailHeader = designerApi.getHandles(table,
				9, -1);
		designerApi.set(detailHeader[0], "Width", contentWidth);
		designerApi.set(detailHeader[0], "Height", fieldHeight);
		// The header lands at the end of tables, so with tables holding the banded object and one
		// group, a DR entry with count 1 puts the header at index 2, where D and M entries with
		// count 2 find it.
		tables.add(detailHeader[0]);
		Double xx = new Double(0);
		dataset.put(String.valueOf(count), xx);
		return count;
	}

	/**
	 * Places a label in newTable and a data field in the detail header tables[lastchild], both at
	 * the running X kept under key lastchild - 1, then advances that X by the field width; returns
	 * false on failure.
	 */
	boolean addDetailField(int lastchild, Vector tables, String blName,
			Hashtable dataset, String comp, String newTable,
			Hashtable chartgrid) {
		String detailHeader = (String) tables.get(lastchild);
		float[] imenisi = getDimension(blName);
		imenisi[0] = imenisi[0] < 0.0000001 ? (float) defaultChildWidth : imenisi[0];
		imenisi[1] = imenisi[1] < 0.0000001 ? (float) defaultHeight : imenisi[1];
		// The running X must exist for lastchild - 1, which holds when the entry's count is one
		// above the DR entry's count.
		java.lang.Double childXobj = (Double) dataset.get(String
				.valueOf(lastchild - 1));
		double childX = childXobj;
		double childY = 0;
		String strTable = null;
		try {
			strTable = insertField(designerApi, newTable,
					null, 10);
		} catch (DesignerErrorException e) {
			errMsg = "DesignerAPI error:" + designerApi.getError();
			ex = e;
			return false;
		}
		if (strTable == null) {
			errMsg = "DesignerAPI error:" + designerApi.getError();
			return false;
		}
		applyAlignment(strTable, blName);
		designerApi.set(strTable, "Width", imenisi[0]);
		designerApi.set(strTable, "Height", imenisi[1]);
		designerApi.set(strTable, "X", childX);
		designerApi.set(strTable, "Y", childY);
		designerApi.set(strTable, "position", "absolute");
		designerApi.set(strTable, "Text", comp);
		try {
			strTable = insertField(designerApi, detailHeader,
					blName, 11);
			// Records the label text against its X position; after fields 1.5 and 2.0 wide the
			// stored X values are 0 and 1.5, and the running X is 3.5.
			chartgrid.put(comp, new Double(childX));
		} catch (DesignerErrorException e) {
			errMsg = "DesignerAPI error:" + designerApi.getError();
			ex = e;
			return false;
		}
		if (strTable == null) {
			errMsg = "DesignerAPI error:" + designerApi.getError();
			return false;
		}
		designerApi.set(strTable, "Width", imenisi[0]);
		designerApi.set(strTable, "Height", imenisi[1]);
		designerApi.set(strTable, "X", childX);
		designerApi.set(strTable, "Y", childY);
		designerApi.set(strTable, "position", "absolute");
		dataset.put(String.valueOf(lastchild - 1), new Double(childX
				+ imenisi[0]));
		return true;
	}

	/**
	 * Buckets a summary entry under the tables index count as {blName, label, type};
	 * layoutGroupFooters later places each bucket into that table's footer.
	 */
	void collectDisplayInfo(String type, int count, String blName, String fieldName, Hashtable show) {
		Vector displays = (Vector) show.get(String.valueOf(count));
		if (displays == null) {
			displays = new Vector();
			show.put("" + count, displays);
		}
		displays.add(new String[] { blName, fieldName, type });
	}

	// places each field (with its label) on its own row
	double layoutVertically(Vector show, String strTable, double childX,
			double childY) throws DesignerErrorException {
		// The label comes first and the value to its right on the same row; the next row starts at
		// X 0 and one field height lower, so heights 0.2 and 0.3 starting at Y 0 return 0.5.
		for (int i = 0; i < show.size(); i++) {
			String[] disPlayInfo = (String[]) show.get(i);
			String blName = disPlayInfo[0];
			String fieldName = disPlayInfo[1];
			String type = disPlayInfo[2];

			float[] dimension = getDimension(blName);
			dimension[0] = dimension[0] < 0.0000001 ? (float) defaultChildWidth : dimension[0];
			dimension[1] = dimension[1] < 0.0000001 ? (float) defaultHeight : dimension[1];

			// A null or empty label puts the value at the current X with no label before it.
			if (fieldName != null && !fieldName.equals("")) {
				String strFTable = insertField(designerApi, strTable,
						null, 10);

				applyAlignment(strFTable, blName);
				designerApi.set(strFTable, "Width", dimension[0]);
				designerApi.set(strFTable, "Height", dimension[1]);
				designerApi.set(strFTable, "X", childX);
				designerApi.set(strFTable, "Y", childY);
				designerApi.set(strFTable, "position", "absolute");
				designerApi.set(strFTable, "Text", fieldName);
				childX += dimension[0];
			}
			String strDetail = insertField(designerApi, strTable,
					blName, 11);

			designerApi.set(strDetail, "Width", dimension[0]);
			designerApi.set(strDetail, "Height", dimension[1]);
			designerApi.set(strDetail, "X", childX);
			designerApi.set(strDetail, "Y", childY);
			designerApi.set(strDetail, "position", "absolute");
			childY += dimension[1];
			childX = 0;
		}
		return childY;
	}

	double maxHeight(double height1, double height2) {
		return height1 > height2 ? height1 : height2;

	}

	// places all fields (with their labels) side by side on one row
	private double layoutHorizontally(Vector show, String strTable,
			double childX, double childY) throws DesignerErrorException {
		// Puts every entry on one row, label then value, and returns childY plus the tallest field
		// height; widths 1.0 and 1.5 with labels put the values at X 1.0 and 3.5.
		double height = 0;
		for (int i = 0; i < show.size(); i++) {
			String[] disPlayInfo = (String[]) show.get(i);
			String blName = disPlayInfo[0];
			String fieldName = disPlayInfo[1];
			String type = disPlayInfo[2];

			float[] dimension = getDimension(blName);
			dimension[0] = dimension[0] < 0.0000001 ? (float) defaultChildWidth : dimension[0];
			dimension[1] = dimension[1] < 0.0000001 ? (float) defaultHeight : dimension[1];
			
			height = maxHeight(height, dimension[1]);
			// Each field must resolve to a measure function in the catalog; if it does not, a
			// DesignerErrorException stops the whole footer layout.
			String strAgFunction = findBLNodeHandle(blName);
			if (APITools.getMeasureFunction(designerApi.getCatalogAPI(), dataSourceName, strAgFunction) == null) {
				errMsg = "DesignerAPI error:" + designerApi.getError();
				throw new DesignerErrorException(errMsg+"");
			}
			
			String strDetail=  null;
			if (fieldName != null && !fieldName.equals("")) {
				String strFTable = insertField(designerApi, strTable,
						null, 10);

				applyAlignment(strFTable, blName);
				designerApi.set(strFTable, "Width", dimension[0]);
				designerApi.set(strFTable, "Height", dimension[1]);
				designerApi.set(strFTable, "X", childX);
				designerApi.set(strFTable, "Y", childY);
				designerApi.set(strFTable, "position", "absolute");
				designerApi.set(strFTable, "Text", fieldName);
				childX += dimension[0];
			} else {
				fieldName = "";
			}
			
			strDetail = insertField(designerApi, strTable,
					blName, 11);

			designerApi.set(strDetail, "Width", dimension[0]);
			designerApi.set(strDetail, "Height", dimension[1]);
			designerApi.set(strDetail, "X", childX);
			designerApi.set(strDetail, "Y", childY);
			designerApi.set(strDetail, "position", "absolute");
			childX += dimension[0];
		}
		childY += height;
		return childY;
	}
	
	/**
	 * Keeps every entry whose type is not "M" and stacks them with layoutVertically, returning the
	 * Y below the last one.
	 */
	double layoutDimensions(Vector show, String strTable, double childX, double childY)
			throws DesignerErrorException {
		Vector vec = new Vector();
		String[] disPlayInfo;
		for (int i = 0; i < show.size(); i++) {
			disPlayInfo = (String[]) show.get(i);
			String blName = disPlayInfo[0];
			String fieldName = disPlayInfo[1];
			String type = disPlayInfo[2];
			if (type.equals("D") || !type.equals("M"))
				vec.add(disPlayInfo);
		}
		return layoutVertically(vec, strTable, childX, childY);
	}

	/**
	 * Keeps every entry whose type is not "D" and lays them out vertically or horizontally
	 * depending on summaryVertical, returning the resulting Y.
	 */
	double layoutMeasures(Vector show, String strTable, double childX, double childY)
			throws DesignerErrorException {
		Vector vec = new Vector();
		String[] disPlayInfo;
		for (int i = 0; i < show.size(); i++) {
			disPlayInfo = (String[]) show.get(i);
			String blName = disPlayInfo[0];
			String fieldName = disPlayInfo[1];
			String type = disPlayInfo[2];
			if (type.equals("D"))
				continue;
			vec.add(disPlayInfo);
		}

		double height = 0;
		if(summaryVertical){
			height = layoutVertically(vec, strTable, childX, childY);
		} else {
			height = layoutHorizontally(vec, strTable, childX, childY);
		}
		
		return height;
	}

	/**
	 * Each key of show is a tables index; the footer is the first type 8 handle of that table, and
	 * its height becomes the Y after dimensions and then measures are placed. Keys are handled
	 * independently, so the Hashtable's iteration order does not affect the result.
	 */
	void layoutGroupFooters(Vector tables, Hashtable show) throws DesignerErrorException {
		Enumeration enumer = show.keys();
		while (enumer.hasMoreElements()) {
			String key = (String) enumer.nextElement();
			Vector strgroupfirst = (Vector) show.get(key);
			String strgroupfirst1 = (String) tables.get(Integer.parseInt(key));
			String[] strTable = designerApi.getHandles(strgroupfirst1,
					8, 0);
			double detailX = 0;
			double detailY = 0;
			double childX = detailX;
			double childY = detailY;
			// non-measure fields go first, the remaining fields below them
			double height = layoutMeasures(strgroupfirst, strTable[0],
					childX, layoutDimensions(strgroupfirst, strTable[0],
							childX, childY));
			// The footer height equals the bottom of the last placed field, so an empty bucket
			// leaves it at 0.
			designerApi.set(strTable[0], "Height", height);
		}
	}

	/**
	 * Places only the non-"D" entries of the report footer list; when none remain the height falls
	 * back to 1037 units converted to inches.
	 */
	void layoutReportFooter(Vector tables, String footer) throws DesignerErrorException {
		double detailX = 0;
		double detailY = 0;
		double childX = detailX;
		double childY = detailY;
		double height = layoutMeasures(tables, footer, childX, childY);
		if (height == 0)
			designerApi.set(footer, "Height", Unit.convertUnitToInch(1037));
		else
			designerApi.set(footer, "Height", height);
	}

	/**
	 * Builds a banded section from "fs" entries F0..F(fs-1), each {blName, type, count, optional
	 * value}. "G" adds a nested group, "DR" adds the detail header, "D" and "M" with count above
	 * lastchild become detail columns, and the others are collected as group footer summaries.
	 * Entries are processed in order, so a group must come before the entries whose count refers
	 * to its tables index.
	 */
	boolean createSection(Hashtable params, String strNewReport, String bodyHandle,
			Designer designerAPI, String datasetHandle) {
		Hashtable chartgrid = new Hashtable();
		Vector tables = new Vector();
		String[] finalResult = createBandedObject(params, bodyHandle);
		if (finalResult == null)
			return false;
		String strBanded = finalResult[0];
		String strGroup = finalResult[1];
		String strTable = finalResult[2];
		tables.add(strBanded);
		Hashtable dataset = new Hashtable();
		Hashtable show = new Hashtable();
		int lastchild = -1;
		float xoffset = 0;

		int fs = Integer.parseInt((String) params.get("fs"));
		for (int p = 0; p < fs; p++) {
			String[] fc_temp = (String[]) params.get("F" + p); // 每个字段的信息(数组)
			String dataSetName = fc_temp[0];
			String type = fc_temp[1];
			int count = Integer.parseInt(fc_temp[2]);
			String comp = null; // 具体一个字段的名称
			int groupOrder = 0;
			if (fc_temp.length > 3) {
				if (type.equals("G")) { // 是分组字段，则fc_temp[3]为该分组字段对应的groupOrder
					groupOrder = Integer.parseInt(fc_temp[3]);
				} else { // 是非分组字段，则fc_temp[3]为该字段的名称
					comp = fc_temp[3];
					comp = (String) DHTMLUtil.unescape(comp);
				}
			}
			// A "D" or "M" entry with no DR seen yet, or with count at or below lastchild, is
			// treated as a summary for the group at tables[count].
			if (type.equals("G")) {
				Float result = insertGroup(dataSetName, count, tables, xoffset,
						groupOrder);
				if (result == null)
					return false;
				xoffset = result.floatValue();
			} else if (type.equals("DR"))
				lastchild = addDetailHeader(tables, count, dataset);
			else if ((type.equals("D") || type.equals("M"))
					&& (lastchild != -1 && count > lastchild)) {
				if (!addDetailField(count, tables, dataSetName, dataset, comp,
						strGroup, chartgrid))
					return false;
			} else if ((type.equals("D") || type.equals("M"))
					&& (lastchild != -1 && count <= lastchild || lastchild == -1))
				collectDisplayInfo(type, count, dataSetName, comp,
						show);
		}
		// Group footers are laid out after all entries are processed, then the "fts" entries
		// FT0..FT(fts-1) form the report footer.
		try {
			layoutGroupFooters(tables, show);
			int fts = Integer.parseInt((String) params.get("fts"));
			// Entries are rebuilt as {blName, label, type}, the order collectDisplayInfo uses and
			// the layout methods expect.
			Vector<String[]> visiblefooter = new Vector<String[]>();
			for (int i = 0; i < fts; i++) {
				String[] fc_temp = (String[]) params.get("FT" + i);
				String dsname = fc_temp[0];
				String type = fc_temp[1];
				int notneed = Integer.parseInt(fc_temp[2]);
				String comp = fc_temp[3];
				comp = (String) DHTMLUtil.unescape(comp);
				visiblefooter.add(new String[] { dsname, comp, type });
			}
			layoutReportFooter(visiblefooter, strTable);
		} catch (DesignerErrorException e) {
			// fillInStackTrace resets the exception's stack trace to this point before it is
			// stored.
			ex = e.fillInStackTrace();
			errMsg = designerAPI.getError();
			return false;
		}
		// "cstyle" is resolved to a style file path; when that yields null no style is applied,
		// while a failed setStyle fails the section.
		String strCellStyle = (String) params.get("cstyle");
		strCellStyle = DHTMLUtil.getStyleFilePath(strCellStyle);
		if (strCellStyle != null) {
			if (!designerAPI.setStyle(strNewReport, new String[] { strBanded },
					strCellStyle, false)) {
				errMsg = designerAPI.getError();
				return false;
			}
		}
		designerAPI.setDefaultFormat(strBanded);
		return true;
	}

	// 10 inserts a label field, 11 a field bound to the business view node blName
	private String insertField(Designer designer, String strTable,
			String blName, int depth) throws DesignerErrorException {
		// Other depth values leave the result null; callers that check the result treat null as
		// failure.
		String str = null;
		BLNodeInformation blnodeInfo = null;
		switch (depth) {
		case 10:
			str = designer.insertField(strTable, null, null, 0x0a, 0);
			break;
		case 11:
			// The node is looked up by name in the current data source and business view, and
			// inserted by its catalog name.
			String BLNodeHandle = APITools.getBLNodeHandle(designer.getCatalogAPI(), dataSourceName, blViewHandle, blName);
			blnodeInfo = designer.getCatalogAPI().getBLNodeInformation(
					BLNodeHandle);
			// SQL types -4 and 2004 are inserted with 57 and 3, every other type with 11 and 0.
			switch (blnodeInfo.getSqlType()) {

			case -4:
			case 2004:
				str = designer.insertField(strTable, null, blnodeInfo.getName(),
						57, 3);
				break;
			default:
				str = designer.insertField(strTable, null, blnodeInfo.getName(),
						11, 0);
				break;
			}
			break;
		}
		return str;
	}

	/**
	 * Turns the "fs" entries into a TableTemplateInfo stored in tableTemplate. Groups nest in the
	 * order given, the DR entry sets expandLevel, and D or M entries with count at or below it
	 * become summaries of group count - 1 while the others become detail columns with a header
	 * label. For example, G region, G city, DR 2, D name 3 and M sales 1 put name in the detail
	 * under city and sales in region's footer.
	 */
	void buildTableTemplate(String datasetHandle, Hashtable params) {
		int tableType = 2; 

		// An absent or unrecognised "tableType" keeps type 2.
		if (params.containsKey("tableType")) {
			String fs = (String) params.get("tableType");
			if (fs.equals("table_group_above"))
				tableType = 0;
			else if (fs.equals("table_group_left"))
				tableType = 1;
			else if (fs.equals("table_group_left_above"))
				tableType = 2;
			else if (fs.equals("table_summary"))
				tableType = 3;
		}

		TableGroupInfo outergroup1 = null;
		TableGroupInfo group = null;
		TableGroupInfo group1 = null;
		TableDetailInfo detail = null;
		Vector detailvec = null;
		Vector groups = new Vector();
		Vector headerfields = new Vector();
		Vector footerfields = new Vector();
		String dataSetName = null;
		String type = null;
		int count = 0;
		String comp = null;
		int groupOrder = 0;

		int expandLevel = 0;
		String expandPos = null;

		int fs = Integer.parseInt((String) params.get("fs"));
		for (int p = 0; p < fs; p++) {
			String[] fc_temp = (String[]) params.get("F" + p);
			dataSetName = fc_temp[0];
			type = fc_temp[1]; 
			count = Integer.parseInt(fc_temp[2]);
			comp = null;
			groupOrder = 0;
			// For "G" entries the group order is at index 3 and the display label at 4; for other
			// types the label is at index 3, and an absent label falls back to blName.
			if (fc_temp.length > 3) {
				if (type.equals("G"))
				 {
					groupOrder = Integer.parseInt(fc_temp[3]);
					comp = fc_temp[4];
					comp = (String) DHTMLUtil.unescape(comp);
				} else {
					comp = fc_temp[3];
					comp = (String) DHTMLUtil.unescape(comp);
				}
			}
			if (comp == null) {
				comp = dataSetName;
			}
			if (type.equals("G")) {
				group = new TableGroupInfo(dataSetName, null, groupOrder, -1);
				group.getGroupFieldInfo().setDisplayName(comp);
				// Only table type 1 turns off Repeat for the group field.
				switch(tableType){
					case 1:
						group.getGroupFieldInfo().setPropertyValue("Repeat", false);
						break;
				}	
				TableHeaderFooterInfo header = new TableHeaderFooterInfo(
						new Vector());
				TableHeaderFooterInfo footer = new TableHeaderFooterInfo(
						new Vector());
				if(params.get("VERTICAL_TO_DETAIL")!=null && params.get("VERTICAL_TO_DETAIL").equals("true"))
					header.setVerticalToDetail(true);
				else
					header.setVerticalToDetail(false);
				header.setHeight(Unit.convertUnitToInch(1037));
				footer.setHeight(Unit.convertUnitToInch(1037));
					
				group.addHeaderInfo(header);
				group.addFooterInfo(footer);
				if (this.indentGroups) {
					group.setIndentGroup(true);
					group.setIndentInterval(this.indentInterval);
				}
					
				// The first group becomes the template root and each later group is added as a
				// child of the previous one, forming a single chain.
				if (outergroup1 == null)
					outergroup1 = group;
				if (group1 != null) {
					group1.addChild(group);
				}
				group1 = group;
				groups.add(group);
			} else if (type.equals("DR")) {
				detailvec = new Vector();
				expandLevel = count;
			} else if (type.equals("D") || type.equals("M")) {
				DisplayFieldInfo displayinfo = new DisplayFieldInfo(
						dataSetName, null, comp, null);
				displayinfo.setWidth(2);
				// Summary placement needs groups.get(count - 1), so count is a 1-based group
				// level; a detail entry with count above expandLevel needs a DR entry before it,
				// because detailvec is created there.
				if (count <= expandLevel) {
					// summary field placed in the group at level count
					if(tableType == 1){
						expandPos = fc_temp[4];
						String columnIndex = fc_temp[5];
						displayinfo.setShowSummaryColumnIn(2);
						displayinfo.setDetailColumnIndex(Integer.parseInt(columnIndex));
						if(expandPos.equals("Header")){
							TableGroupInfo tmpItem = (TableGroupInfo)groups.get(count - 1);	
							TableHeaderFooterInfo header  = tmpItem.getHeaderInfo(0);
							header.addDisplayInfo(displayinfo);
						} else if(expandPos.equals("Footer")){
							TableGroupInfo tmpItem = (TableGroupInfo)groups.get(count - 1);		
							TableHeaderFooterInfo footer  = tmpItem.getFooterInfo(0);
							footer.addDisplayInfo(displayinfo);
						}
					} else {
						// Types 0 pass 1 and types 2 and 3 pass 0 to setShowSummaryColumnIn; type
						// 1 instead uses the Header or Footer position and column index at indices
						// 4 and 5.
						if(tableType == 3)
							displayinfo.setShowSummaryColumnIn(0);
						else if(tableType == 0)
							displayinfo.setShowSummaryColumnIn(1);
						else if(tableType == 2)
							displayinfo.setShowSummaryColumnIn(0);
						
						TableGroupInfo tmpItem = (TableGroupInfo)groups.get(count - 1);
						TableHeaderFooterInfo footer  = tmpItem.getFooterInfo(0);
						footer.addDisplayInfo(displayinfo);
					}
				} else {
					DisplayFieldInfo headerinfo = new DisplayFieldInfo(
							dataSetName, null, comp, null);
					headerinfo.setFieldType(9);
					headerfields.add(headerinfo);
					detailvec.add(displayinfo);
				}
			}
		}
		
		TableHeaderFooterInfo detailheader = new TableHeaderFooterInfo(headerfields);
		TableHeaderFooterInfo detailfooter = new TableHeaderFooterInfo(footerfields);
		
		// Each FT entry must have six elements, because the position and column index at indices 4
		// and 5 are read for every table type.
		if (params.containsKey("fts")) {
			int fts = Integer.parseInt((String) params.get("fts"));
			for (int i = 0; i < fts; i++) {
				String[] fc_temp = (String[]) params.get("FT" + i);
				String dsname = fc_temp[0];
				String type1 = fc_temp[1];
				int notneed = Integer.parseInt(fc_temp[2]);
				String comp1 = fc_temp[3];
				comp1 = (String) DHTMLUtil.unescape(comp1);
				expandPos  = fc_temp[4];
				String columnIndex  = fc_temp[5];
							
				DisplayFieldInfo displayinfo = new DisplayFieldInfo(
						dsname, null, comp1, null);
				
					// For type 1 an entry whose position is neither "Header" nor "Footer" is
					// dropped.
					if(tableType == 1){
						if(expandPos.equals("Header")){
							detailheader.addDisplayInfo(displayinfo);
							displayinfo.setShowSummaryColumnIn(2);
							displayinfo.setDetailColumnIndex(Integer.parseInt(columnIndex));
						}else if(expandPos.equals("Footer")){
							detailfooter.addDisplayInfo(displayinfo);
							displayinfo.setShowSummaryColumnIn(2);
							displayinfo.setDetailColumnIndex(Integer.parseInt(columnIndex));
						}
						
					} else {
						if(tableType == 3)
							displayinfo.setShowSummaryColumnIn(0);
						else if(tableType == 0)
							displayinfo.setShowSummaryColumnIn(1);
						else if(tableType == 2)
							displayinfo.setShowSummaryColumnIn(0);
						detailfooter.addDisplayInfo(displayinfo);
					}
				}
		}
		detailheader.setHeight(Unit.convertUnitToInch(1037));
		detailfooter.setHeight(Unit.convertUnitToInch(1037));
		// The detail is attached under the innermost group, or becomes the root when there are no
		// groups.
		if (detailvec != null) {
			detail = new TableDetailInfo(detailvec, false, false, false);
			if (group1 != null)
				group1.addChild(detail);
		}

		Vector v = new Vector();
		if (outergroup1 != null)
			v.add(outergroup1);
		else if (detail != null)
			v.add(detail);

		// The template root list holds the outermost group, or the detail, or nothing when neither
		// exists.
		tableTemplate = new TableTemplateInfo(datasetHandle, detailheader,
				detailfooter, v, false);

		String isInheritStyle = (String) params.get("isInheritStyle");
		String isReplaceCurrent = (String) params.get("isReplaceCurrent");
		tableTemplate.setStyleInherit("true".equals(isInheritStyle)); 
		tableTemplate.setClearCurStyle("true".equals(isReplaceCurrent));
		tableTemplate.setAlignSummaryVertically(this.summaryVertical);

		tableTemplate.setTableType(tableType);
	}

	/**
	 * Inserts tableTemplate into the body, applies default format, turns data inheritance off,
	 * places it below the title and applies the "cstyle" style; returns false with errMsg or ex
	 * set on failure.
	 */
	boolean insertTable(String bodyHandle, String strNewReport,
			TableTemplateInfo tableTemplate, Hashtable params) {
		try {

			// When heightFixed is false the template is given contentWidth before insertion.
			if (!this.heightFixed) {
				tableTemplate.setWidth(contentWidth);
			}
			String strTable = designerApi.insertTable(bodyHandle,
					tableTemplate, this.heightFixed);
			if (strTable == null) {
				errMsg = "DesignerAPI error:" + designerApi.getError();
				return false;
			}

			designerApi.setDefaultFormat(strTable);
			designerApi.set(strTable, "dataInherit", false);
			designerApi.set(strTable, "Y", yOffset);

			String strCellStyle = (String) params.get("cstyle");
			strCellStyle = DHTMLUtil.getStyleFilePath(strCellStyle);
			if (strCellStyle != null) {
				if (!designerApi.setStyle(strNewReport,
						new String[] { strTable }, strCellStyle, false)) {
					errMsg = designerApi.getError();
					return false;
				}
			}
			return true;
		} catch (DesignerErrorException e) {
			ex = e.fillInStackTrace();
			return false;
		}
	}

	/**
	 * Builds a crosstab from "cs" column entries C<i>, "rs" row entries R<i> and "as" aggregate
	 * entries A<i>, each holding {blName, display name, ...}; the crosstab does not inherit the
	 * dataset, is placed below the title and receives the optional style.
	 */
	boolean createCrossTab(Hashtable params, String reportHandle, String bodyHandle,
			Designer designer, String dataSet) {
		String xblName = null;
		String yblName = null;
		String aggBlName = null;
		String xDisplayName = null;
		String yDisplayName = null;
		String aggDisplayName = null;
		int position = 0;

		Vector xField = new Vector();
		Vector yField = new Vector();
		Vector aggField = new Vector();

		String[] fc_temp;

		int cs = Integer.parseInt((String) params.get("cs"));
		for (int i = 0; i < cs; i++) {
			fc_temp = (String[]) params.get("C" + i);
			xblName = fc_temp[0];
			xDisplayName = fc_temp[1];
			xDisplayName = (String) DHTMLUtil.unescape(xDisplayName);

			position = Integer.parseInt(fc_temp[2]);

			// Position 1 maps to 0, position 2 to 1, and any other value to 3.
			int pos = 3;
			if (position == 1)
				pos = 0;
			else if (position == 2)
				pos = 1;
			CTRowColFieldInfo ctXField = new CTRowColFieldInfo(xDisplayName,
					"", pos, xDisplayName);
			ctXField.setBlName(xblName);
			xField.add(ctXField);
		}

		int rs = Integer.parseInt((String) params.get("rs"));
		for (int i = 0; i < rs; i++) {
			fc_temp = (String[]) params.get("R" + i);
			yblName = fc_temp[0];
			yDisplayName = fc_temp[1];
			yDisplayName = (String) DHTMLUtil.unescape(yDisplayName);

			position = Integer.parseInt(fc_temp[2]);
			int pos = 3;
			if (position == 1)
				pos = 0;
			else if (position == 2)
				pos = 1;
			CTRowColFieldInfo ctYField = new CTRowColFieldInfo(yDisplayName,
					"", pos, yDisplayName);
			ctYField.setBlName(yblName);
			yField.add(ctYField);
		}

		int as = Integer.parseInt((String) params.get("as"));
		for (int i = 0; i < as; i++) {
			fc_temp = (String[]) params.get("A" + i);
			aggBlName = fc_temp[0];
			aggDisplayName = fc_temp[1];
			aggDisplayName = (String) DHTMLUtil.unescape(aggDisplayName);

			// Each aggregate receives its list position i as its index.
			CTAggFieldInfo aggFieldInfo = new CTAggFieldInfo(aggDisplayName,
					"", -1, i, aggDisplayName);
			aggFieldInfo.setBlName(aggBlName);
			aggField.add(aggFieldInfo);
		}

		CrossTabInfo crosstabinfo = new CrossTabInfo(dataSet, xField, yField,
				aggField, -1, false);
		crosstabinfo.setInheritDataSet(false);

		String isInheritStyle = (String) params.get("isInheritStyle"); 
		String isReplaceCurrent = (String) params.get("isReplaceCurrent"); 
		try {
			crosstabinfo.setStyleInherit("true".equals(isInheritStyle));
			String strTable = designer.insertCrossTab(bodyHandle, crosstabinfo);
			if (strTable == null) {
				errMsg = "DesignerAPI error:" + designer.getError();
				return false;
			}
			designer.setDefaultFormat(strTable);
			designer.set(strTable, "Y", yOffset);
			designer.set(strTable, "dataInherit", false);

			String strCellStyle = (String) params.get("cstyle");
			strCellStyle = DHTMLUtil.getStyleFilePath(strCellStyle);
			if (strCellStyle != null) {
				if (!designer.setStyle(reportHandle,
						new String[] { strTable }, strCellStyle, false)) {
					errMsg = designer.getError();
					return false;
				}
			}

			return true;
		} catch (DesignerErrorException e) {
			ex = e.fillInStackTrace();
			return false;
		}
	}

	/**
	 * Builds a chart bound to the body's dataset from "X" and "Z", the primary "pa" and auxiliary
	 * "sa" attribute lists, and the optional category and series grouping; returns false with
	 * errMsg or ex set on failure.
	 */
	boolean createChart(Hashtable params, String reportHandle,
			String bodyHandle, Designer designer, String datasetHandle)
			throws JSONException {
		designer.bindDataSet(bodyHandle, datasetHandle);
		String isDetail = (String) params.get("isDetail"); 
		String bulletData = (String) params.get("bulletData"); 

		String X = (String) params.get("X");
		String Z = (String) params.get("Z");

		ChartInfo info = new ChartInfo(X, Z);

		// A parameter may hold a single String or a String array; both are normalised to an array,
		// and any other value gives an empty list.
		Object o0 = params.get("pa");
		String[] primaryAttribute = new String[] {};
		if (o0 instanceof String) {
			primaryAttribute = new String[1];
			primaryAttribute[0] = (String) o0;
		} else if (o0 instanceof String[]) {
			primaryAttribute = (String[]) o0;
		}
		Object so0 = params.get("sa");
		String[] auxiliaryAttribute = new String[] {};
		if (so0 instanceof String) {
			auxiliaryAttribute = new String[1];
			auxiliaryAttribute[0] = (String) so0;
		} else if (so0 instanceof String[]) {
			auxiliaryAttribute = (String[]) so0;
		}

		Object o1;
		Vector v_temp;

		// Values for each attribute name come from "pa_<name>" or "sa_<name>" and are converted by
		// DHTMLAssembler before addType; auxiliary attributes pass true.
		for (int i = 0; i < primaryAttribute.length; i++) {
			v_temp = new Vector();
			o1 = params.get("pa_" + primaryAttribute[i]);
			if (o1 instanceof String) {
				v_temp.add(o1);
			} else if (o1 instanceof String[]) {
				String[] yblocks_temp = (String[]) o1;
				for (int ii = 0; ii < yblocks_temp.length; ii++) { 
					v_temp.add(yblocks_temp[ii]);
				}
			}
			info.addType(primaryAttribute[i], DHTMLAssembler.ConvertChartValues(v_temp), false, -1);
		}
		for (int i = 0; i < auxiliaryAttribute.length; i++) {
			v_temp = new Vector();
			o1 = params.get("sa_" + auxiliaryAttribute[i]);
			if (o1 instanceof String) {
				v_temp.add(o1);
			} else if (o1 instanceof String[]) {
				String[] yblocks_temp = (String[]) o1;
				for (int ii = 0; ii < yblocks_temp.length; ii++) { 
					v_temp.add(yblocks_temp[ii]);
				}
			}

			info.addType(auxiliaryAttribute[i], DHTMLAssembler.ConvertChartValues(v_temp), true, -1);
		}

		// "isDetail" must be present, since a missing value throws NullPointerException.
		boolean detail = isDetail.equalsIgnoreCase("true");
		info.setDetail(detail);
		info.setBVData(true);
		if (bulletData != null && !bulletData.equals(""))
			info.setDataSplitSize(bulletData);

		Hashtable ht = params;
		GroupInfo groupInfo;
		groupInfo = getGroupInfo(ht, true);
		if (groupInfo != null)
			info.setCategoryGroupInfo(groupInfo);

		groupInfo = getGroupInfo(ht, false);
		if (groupInfo != null)
			info.setSeriesGroupInfo(groupInfo);

		String isInheritStyle = (String) params.get("isInheritStyle"); 
		String isReplaceCurrent = (String) params.get("isReplaceCurrent"); 
		info.setStyleInherit("true".equals(isInheritStyle));
		info.setClearCurStyle("true".equals(isReplaceCurrent));
		try {
			String strchart = designer.insertChart(bodyHandle, info);

			if (strchart == null) {
				errMsg = "DesignerAPI error:" + designer.getError();
				return false;
			}
			// Unlike the other components, the chart keeps data inheritance on.
			designer.set(strchart, "dataInherit", true); 
			designer.set(strchart, "Y", yOffset);

			String strCellStyle = (String) params.get("cstyle");
			strCellStyle = DHTMLUtil.getStyleFilePath(strCellStyle);
			if (strCellStyle != null) {
				if (!designer.setStyle(reportHandle,
						new String[] { strchart }, strCellStyle, false)) {
					errMsg = designer.getError();
					return false;
				}
			}
			return true;
		} catch (DesignerErrorException e) {
			ex = e.fillInStackTrace();
			return false;
		}
	}

	/**
	 * Inserts a 2 by 2 tabular below the title, sizes its first row to contentWidth, then sets its
	 * width and height; with contentWidth 7.0 and a current tabular width of 1.0 it passes 6.0 and
	 * 4.8.
	 */
	boolean createTabular(Hashtable params, String reportHandle,
			String bodyHandle, Designer designer, String datasetHandle) {
		String strTabular;
		try {
			strTabular = designer.insertTabular(bodyHandle, "tabularname",
					2, 2);
		} catch (DesignerErrorException e) {
			errMsg = "DesignerAPI error:" + designer.getError();
			ex = e;
			return false;
		}
		if (strTabular == null) {
			errMsg = "DesignerAPI error:" + designer.getError();
			ex = new Exception(errMsg);
			return false;
		}
		designer.set(strTabular, "Y", yOffset);

		String strTabularRow = designer.getHandles(strTabular)[0];
		designer.set(strTabularRow, "Width", contentWidth);
		designer.set(strTabularRow, "Height", fieldHeight);

		JetRptTabular tabular = (JetRptTabular) designer.getObj(strTabular);
		double charttabularWidth;
		try {
			charttabularWidth = contentWidth
					- Unit.convertUnitToInch(tabular.width.getUnit());
			double charttabularHeight = charttabularWidth * 4 / 5;
			designer.changeTabularWidth(strTabular, charttabularWidth);
			designer.changeTabularHeight(strTabular, charttabularHeight);
		} catch (DesignerErrorException e) {
			errMsg = "DesignerAPI error:" + designer.getError();
			ex = e;
			return false;
		}

		tabular.dataInherit.set(false); 
		return true;
	}

	// looks the qualified name up among the node types 18, 19, 20 and 22 of the business view
	private String findBLNodeHandle(String blName) {
		// Matches names case-insensitively, and the first match wins in type order; returns the
		// matching handle, or null when none of the node lists holds the name.
		boolean isExist = false;
		CatalogAPI catalog = designerApi.getCatalogAPI();
		String[] sumdimHandles = catalog.getHandles(blViewHandle, 18, -1);	
		if (sumdimHandles != null) {
			for (int i = 0; i < sumdimHandles.length; i++) {
				if (catalog.getBLNodeQualifyName(sumdimHandles[i]).equalsIgnoreCase(blName)) {
					isExist = true;
					blName = sumdimHandles[i];
					break;
				}
			}
		}
		sumdimHandles = catalog.getHandles(blViewHandle, 19, -1);
		if (sumdimHandles != null && !isExist) {
			for (int i = 0; i < sumdimHandles.length; i++) {
				if (catalog.getBLNodeQualifyName(sumdimHandles[i]).equalsIgnoreCase(blName)) {
					isExist = true;
					blName = sumdimHandles[i];
					break;
				}
			}
		}
		sumdimHandles = catalog.getHandles(blViewHandle, 20, -1);
		if (sumdimHandles != null && !isExist) {
			for (int i = 0; i < sumdimHandles.length; i++) {
				if (catalog.getBLNodeQualifyName(sumdimHandles[i]).equalsIgnoreCase(blName)) {
					isExist = true;
					blName = sumdimHandles[i];
					break;
				}
			}
		}
		sumdimHandles = catalog.getHandles(blViewHandle,
				22, -1);
		if (sumdimHandles != null && !isExist) {
			for (int i = 0; i < sumdimHandles.length; i++) {
				if (catalog.getBLNodeQualifyName(sumdimHandles[i]).equalsIgnoreCase(blName)) {
					isExist = true;
					blName = sumdimHandles[i];
					break;
				}
			}
		}
		if(isExist)
			return blName;
		return null;
	
	}
	
	/**
	 * Follows the node's "RefMappingName" string to a catalog handle of type 4; returns null when
	 * the node is not found.
	 */
	private String getRefMappingHandle(String blName) {
		CatalogAPI catalog = designerApi.getCatalogAPI();
		String blName1 = findBLNodeHandle(blName);
		if (blName1 == null)
			return null;
		String refmapping = catalog.getString(blName1, "RefMappingName");
		String reportset = catalog.getHandle(refmapping,
				4);
		return reportset;
	}

	/**
	 * Returns a new {Width, Height} array from the mapped catalog object, or {0, 0} when there is
	 * none, which callers replace by the defaults.
	 */
	private float[] getDimension(String blName) {
		CatalogAPI catalog = designerApi.getCatalogAPI();
		String reportset = getRefMappingHandle(blName);
		if (reportset == null) {
			float as[] = new float[] { 0.f, 0.f };
			return as;
		}
		float a = catalog.getFloat(reportset, "Width");
		float b = catalog.getFloat(reportset, "Height");
		float c[] = new float[] { a, b };
		return c;
	}
	
	/**
	 * Copies the font size only when nonzero and each alignment only when non-empty; nothing
	 * changes when no mapping is found.
	 */
	private void applyAlignment(String Handle, String blName) {
		CatalogAPI catalog = designerApi.getCatalogAPI();
		String reportset = getRefMappingHandle(blName);
		if (reportset == null) {
			return;
		}
		float FontSize = catalog.getFloat(reportset, "FontSize");
		if (FontSize != 0) {
			designerApi.set(Handle, "FontSize", FontSize);
		}
		String verticalAlignment = catalog.getString(reportset, "VerticalAlignment");
		if (!verticalAlignment.equals("")) {
			designerApi.set(Handle, "VerticalAlignment", verticalAlignment);
		}
		String horizontalAlignment = catalog.getString(reportset, "HorizontalAlignment");
		if (!horizontalAlignment.equals("")) {
			designerApi.set(Handle, "HorizontalAlignment", horizontalAlignment);
		}
	}

	/**
	 * Copies the mapped font, format, border, line, pattern and colour settings to the handle;
	 * booleans are always copied, while other values are copied only when nonzero, non-empty or
	 * non-null.
	 */
	private void applyFormat(String Handle, String blName) {
		CatalogAPI catlog = designerApi.getCatalogAPI();
		String reportset = getRefMappingHandle(blName);
		if (reportset == null) {
			return;
		}	
		String fontFace = catlog.getString(reportset, "FontFace");
		if (!fontFace.equals("")) {
			designerApi.set(Handle, "FontFace", fontFace);
		}
		float FontSize = catlog.getFloat(reportset, "FontSize");
		if (FontSize != 0) {
			designerApi.set(Handle, "FontSize", FontSize);
		}	
		boolean bold = catlog.getBool(reportset, "Bold");
		designerApi.set(Handle, "Bold", bold);	
		boolean italic = catlog.getBool(reportset, "Italic");
		designerApi.set(Handle, "Italic", italic);
		boolean strikeout = catlog.getBool(reportset, "StrikeOut");
		designerApi.set(Handle, "StrikeOut", strikeout);
		boolean underline = catlog.getBool(reportset, "Underline");
		designerApi.set(Handle, "Underline", underline);
		String format = catlog.getString(reportset, "Format");
		if (!format.equals("")) {
			designerApi.set(Handle, "Format", format);
		}		
		boolean autoFit = catlog.getBool(reportset, "AutoFit");
		designerApi.set(Handle, "AutoFit", autoFit);
		boolean wordwrap = catlog.getBool(reportset, "WordWrap");
		designerApi.set(Handle, "WordWrap", wordwrap);
		String verticalAlignment = catlog.getString(reportset, "VerticalAlignment");
		if (!verticalAlignment.equals("")) {
			designerApi.set(Handle, "VerticalAlignment", verticalAlignment);
		}
		String horizontalAlignment = catlog.getString(reportset, "HorizontalAlignment");
		if (!horizontalAlignment.equals("")) {
			designerApi.set(Handle, "HorizontalAlignment", horizontalAlignment);
		}
		Color background = catlog.getColor(reportset, "Background");
		if (background != null) {
			designerApi.set(Handle, "Background",
					background);
		}
		Color foreground = catlog.getColor(reportset, "Foreground");
		if (foreground != null) {
			designerApi.set(Handle, "Foreground",
					foreground);
		}
		float borderWidth = catlog.getFloat(reportset, "BorderWidth");
		if (borderWidth != 0.) {
			designerApi.set(Handle, "BorderWidth", borderWidth);
		}
		String topLine = catlog.getString(reportset, "TopLine");
		if (!topLine.equals("")) {
			designerApi.set(Handle, "TopLine", topLine);
		}
		String bottomLine = catlog.getString(reportset, "BottomLine");
		if (!bottomLine.equals("")) {
			designerApi.set(Handle, "BottomLine", bottomLine);
		}
		String leftLine = catlog.getString(reportset, "LeftLine");
		if (!leftLine.equals("")) {
			designerApi.set(Handle, "LeftLine", leftLine);
		}
		String rightLine = catlog.getString(reportset, "RightLine");
		if (!rightLine.equals("")) {
			designerApi.set(Handle, "RightLine", rightLine);
		}
		boolean shadow = catlog.getBool(reportset, "Shadow");
		designerApi.set(Handle, "Shadow", shadow);
		Color borderColor = catlog.getColor(reportset, "BorderColor");
		if (borderColor != null) {
			designerApi.set(Handle, "BorderColor",
					borderColor);
		}	
		Color shadowColor = catlog.getColor(reportset, "ShadowColor");
		if (shadowColor != null) {
			designerApi.set(Handle, "ShadowColor",
					shadowColor);
		}
		Color patternColor = catlog.getColor(reportset, "PatternColor");
		if (patternColor != null) {
			designerApi.set(Handle, "PatternColor",
					patternColor);
		}
		String patternStyle = catlog.getString(reportset, "PatternStyle");
		if (!patternStyle.equals("")) {
			designerApi.set(Handle, "PatternStyle", patternStyle);
		}
	}

	/**
	 * Reads "<prefix>order" and the related keys with prefix "category" or "series"; returns null
	 * when the order key is absent, and otherwise expects "selectnvalue" to parse as an integer.
	 */
	public static GroupInfo getGroupInfo(Hashtable params,
			boolean isCategoryGroup) {
		String prefix = null;
		if (isCategoryGroup)
			prefix = "category"; 
		else
			prefix = "series"; 
		Object tempO = params.get(prefix + "order");
		if (tempO == null)
			return null;
		String tempS = (String) tempO;
		// "ascending" gives 0, "descending" 1, "nosort" 3 and anything else -1.
		int temp = -1;
		temp = (tempS).equals("ascending") ? 0 : (tempS)
				.equals("descending") ? 1 : (tempS)
				.equals("nosort") ? 3 : -1; 
		GroupInfo groupInfo = new GroupInfo(null, temp);

		// "All" gives 0, "Top" 1 and "Bottom" 2; other values pass -1 to setSelectType.
		tempO = params.get(prefix + "selectntype");
		tempS = (String) tempO;
		temp = (tempS).equals("All") ? 0 : (tempS)
				.equals("Top") ? 1 : (tempS)
				.equals("Bottom") ? 2
				: -1;
		groupInfo.setSelectType(temp);
		tempO = params.get(prefix + "selectnvalue");
		int tempI = Integer.parseInt((String) tempO);
		groupInfo.setSelectN(tempI);
		// Boolean.valueOf accepts "true" in any case and treats null as false; the base-on sort
		// order maps "ascending" to 0, "descending" to 1 and anything else to 3.
		tempO = params.get(prefix + "is_baseon"); 
		tempS = (String) tempO;
		if (Boolean.valueOf(tempS).booleanValue()) {
			tempO = params.get(prefix + "baseon");
			tempS = (String) tempO;
			String baseOnName = tempS;
			tempO = params.get(prefix + "baseonorder");
			tempS = (String) tempO;
			temp = (tempS).equals("ascending") ? 0
					: (tempS).equals("descending") ? 1
							: 3; 
			SortInfo sortinfo = new SortInfo(baseOnName, temp);
			groupInfo.addSortInfo(sortinfo);
		}

		// When "is_other" is true, groups outside the selection are kept under the name from
		// "<prefix>other".
		tempO = params.get(prefix + "is_other"); 
		tempS = (String) tempO;
		boolean isOther = Boolean.valueOf(tempS).booleanValue();
		groupInfo.setKeepOthers(isOther);
		if (isOther) {
			tempO = params.get(prefix + "other");
			tempS = (String) tempO;
			groupInfo.setOtherName(tempS);
		}
		return groupInfo;
	}

	/**
	 * Public entry point: keeps the scene as the filter source when it is a BCFilterScene and
	 * returns buildReport's result.
	 */
	public String createReport(Hashtable params, Designer designerAPI, JetRptReportSet theReportSet, UIScene bcScene) throws DesignerErrorException, JSONException {		
		if (bcScene != null && bcScene instanceof BCFilterScene)
			this.bcFilterScene = (BCFilterScene) bcScene;
		String result = buildReport(params, designerAPI, theReportSet);
		// The scene is destroyed only after buildReport returns; when it throws, this line is not
		// reached.
		if (bcFilterScene!=null)
			bcFilterScene.destroy();
		return result;
	}
	/**
	 * Affects only tables inserted by later builds.
	 */
	void setHeightFixed(boolean fixed){
		this.heightFixed = fixed;
	}
	
	/**
	 * Handles from the most recent build; null until buildReport has created them.
	 */
	String getReportHandle() {
		return reportHandle;
	}
	
	String getBodyHandle(){
		return bodyHandle;
	}
	
	String getReportSetHandle(){
		return reportSetHandle;
	}
	
	TableTemplateInfo getTableTemplate() {
		return tableTemplate;
	}

	Designer getDesigner(){
		return this.designerApi;
	}

	void setIndentGroups(boolean bIndentGroups){
		this.indentGroups = bIndentGroups;
	}

	void setIndentInterval(float indent){
		this.indentInterval = indent;
	}
	
	void setSummaryVertical(boolean verticalSummary){
		this.summaryVertical =verticalSummary;
	}
	
}
