/*
 * Backs the table grouping dialog. On construction it finds the table that holds the report object
 * for dsid, reads its TableInfo and detaches the group chain and the detail section, so the groups
 * sit in a flat list. getOpenUIScene and getUIScene return the JSP targets and parameters for
 * opening and drawing the dialog, with the groups serialised as a JavaScript literal. process
 * handles the dialog's buttons: OK rebuilds the chain from the posted groups and hangs the detail
 * under the innermost one, and Cancel destroys the scene.
 */
package jet.web.dhtml.scene.table.group;

import guitools.toolkit.Unit;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.rptservice.util.ReportTools;
import jet.web.dhtml.DHTMLRptSet;
import jet.web.dhtml.DHTMLRptSheet;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DHTMLSession;
import jet.web.dhtml.DHTMLUtil;
import jet.web.dhtml.DToolkit;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;

public class TableGroupEditor extends UIScene {

	private String dsId;
	private String subRptKey;
	private String bcName;
	private TableInfo tableInfo;
	private Vector children;
	private Vector groupInfos;
	private DataSet dataSet;
	private DetailInfo detailInfo;

	private JetRptNewTable table;

	/**
	 * Walks the parent chain from child, itself included, to the nearest JetRptNewTable; returns
	 * null if none is found or child is null.
	 */
	public static JetRptNewTable getTableByChild(JetRptObject child) {
		if (child != null) {
			while (child != null && !(child instanceof JetRptNewTable)) {
				child = (JetRptObject) child.getParent();
			}
		}
		return (JetRptNewTable) child;
	}

	/**
	 * Same walk as getTableByChild, stopping at the nearest JetRptTableCell.
	 */
	public static JetRptTableCell getTableCellByChild(JetRptObject child) {
		if (child != null) {
			while (child != null && !(child instanceof JetRptTableCell)) {
				child = (JetRptObject) child.getParent();
			}
		}
		return (JetRptTableCell) child;
	}

	/**
	 * Looks up the data element for blName in the table's data set and returns its display name.
	 */
	public String getBLDisplayName(String blName) {
		return ObjectLogicFactory.getDataSetLogic().getRefDataElement(dataSet, blName)
				.getDisplayName();
	}

	public TableGroupEditor(UISceneContainer container, Event event) {
		super(container);

		DHTMLSession session = (DHTMLSession) event.getParameter("session");
		DHTMLRptSet rptSet = (DHTMLRptSet) event.getParameter("rptset");
		DHTMLRptSheet rptSheet = (DHTMLRptSheet) event.getParameter("rptsheet");
		dsId = (String) event.getParameter("dsid");
		subRptKey = DToolkit.getSubReportKey(rptSheet, dsId);
		bcName = DHTMLUtil.unescape((String) event.getParameter("bcname"));

		DHTMLService dservice = DHTMLService.getInstance();
		// The template of the result object for dsId is a report object inside the table; walking
		// up from it reaches the table itself.
		JetRptNewTable table = TableGroupEditor.getTableByChild((JetRptObject) dservice
				.getDHTMLRptSheet(session.getSessionId(), rptSet.getRptSetId(), rptSheet.getRptId())
				.getRstObj(dsId).getTemplate());
		this.table = table;

		TableInfo ti = ObjectLogicFactory.getTableLogic().getTableInfo(table);

		dataSet = ReportTools.getDataSet(table);

		tableInfo = ti;
		groupInfos = ti.getGroupInfos();

		// 存在嵌套groupinfo
		if (groupInfos != null && groupInfos.size() > 0) {
			// The detail section sits under the innermost group; the first DetailInfo found there
			// is kept and detached.
			GroupInfo gi = (GroupInfo) groupInfos.lastElement();
			children = gi.getChildren();
			for (int i = 0; i < children.size(); i++) {
				Object o = children.get(i);
				if (o instanceof DetailInfo) {
					this.detailInfo = (DetailInfo) o;
					break;
				}
			}
			if (detailInfo != null) {
				gi.removeChild(detailInfo);
			}
			// Detaching the outermost group from the table, and each group from its successor,
			// leaves the TableInfo without groups and each GroupInfo without group children.
			// onTableGroupDlgClickOK can then relink them in any order.
			tableInfo.removeChild(groupInfos.get(0));

			for (int i = 0; i < groupInfos.size() - 1; i++) {
				((GroupInfo) groupInfos.get(i))
						.removeChild((GroupInfo) groupInfos.get(i + 1));
			}
		} else {// 没有嵌套groupinfo
			// Without groups the detail hangs directly under the table and is detached the same
			// way.
			children = ti.getChildren();
			for (int i = 0; i < children.size(); i++) {
				Object o = children.get(i);
				if (o instanceof DetailInfo) {
					this.detailInfo = (DetailInfo) o;
					break;
				}
			}
			if (detailInfo != null) {
				ti.removeChild(detailInfo);
			}

		}
	}

	public Hashtable getUIScene(Event event) throws Exception {
		Hashtable result = createBaseParams();
		result.put("targeturi", "scene/table/group/ui/group_editor.jsp");
		return result;
	}

	private Hashtable createBaseParams() {
		Hashtable result = new Hashtable();
		result.put("sceneid", getId());
		result.put("editorIsModified", "false");
		result.put("bcName", this.bcName);
		result.put("tableInfo", buildTableInfoString());
		return result;
	}

	/**
	 * <p>
	 * 构建表信息
	 * </p>
	 * 
	 * @return 返回一个字符串，其内容为 JavaScript 关联数组，其内容为分组字段信息
	 */
	private String buildTableInfoString() {

		StringBuffer buf = new StringBuffer();

		buf.append("{");

		buf.append("groups:[");

		// Example: groups on A (sort 1) and B (sort 0) produce
		// {groups:[{groupBy:"A",displayName:"…",sort:1,hash:h1},{groupBy:"B",displayName:"…",sort:0,hash:h2}]}.
		// The hash values let findGroupInfo map posted groups back to these objects.
		for (int j = 0; this.groupInfos != null && j < groupInfos.size(); j++) {
			GroupInfo info = (GroupInfo) groupInfos.get(j);
			buf.append("{");
			buf.append("groupBy:\"");

			String blName = info.getBLName();
			buf.append(blName).append("\",");
			buf.append("displayName:\"").append(getBLDisplayName(blName))
					.append("\",");

			buf.append("sort:").append(info.getSortType()).append(",");
			buf.append("hash:").append(info.hashCode()).append("");
			buf.append("}");

			if (j != groupInfos.size() - 1) {
				buf.append(",");
			}
		}

		buf.append("]");

		buf.append("}");

		return buf.toString();
	}

	public void myDestroy() {
	}

	/**
	 * Dispatches on the type parameter; any other type returns null.
	 */
	public Hashtable process(Event event) throws Exception, Throwable {
		String type = (String) event.getParameter("type");
		if (type.equals("onTableGroupDlgClickOK")) {
			return onTableGroupDlgClickOK(event);
		} else if (type.equals("onTableGroupDlgClickCancel")) {
			return onTableGroupDlgClickCancel();
		}
		return null;
	}

	private Hashtable onTableGroupDlgClickCancel() {
		Hashtable result = new Hashtable();
		destroy();
		result.put("targeturi", "scene/table/group/action/on_cancel.jsp");
		return result;
	}

	private Hashtable onTableGroupDlgClickOK(Event event) {
		String username = (String) event.getParameter("username");
		Properties props = DHTMLService.getInstance().getUserDHTMLPreferenceManager()
				.getUserPreference(username);
		// Indent settings come from the user's preferences. The size is given in inches and
		// converted to report units, and both settings are applied to every group posted back.
		boolean customize_indent = Boolean.valueOf((String) props
				.getProperty("dhtml.customize_indent"))
				.booleanValue();
		float customize_indent_size = Float.valueOf(
				(String) props
						.getProperty("dhtml.customize_indent_size"))
				.floatValue();
		int indentsize = Unit.convertInchToUnit(customize_indent_size);

		// Built before the loop, so the returned tableInfo string reflects the groups captured at
		// construction.
		Hashtable result = createBaseParams();

		// The dialog posts groupSize and, for each index i, groupBy{i}, groupHash{i},
		// groupDisplayName{i} and groupSort{i}; groupStyle{i} is read only for new groups.
		int size = Integer.parseInt((String) event.getParameter("groupSize"));
		GroupInfo lastOne = null;
		for (int i = 0; i < size; i++) {
			String groupBy = (String) event.getParameter("groupBy" + i);
			String hashCode = (String) event.getParameter("groupHash" + i);
			String displayName = (String) event.getParameter("groupDisplayName"
					+ i);
			int sortType = Integer.parseInt((String) event.getParameter("groupSort"
					+ i));
			GroupInfo gi = null;
			// The literal string "null" marks a group added in the dialog. Any other value is a
			// hash from buildTableInfoString and selects the existing GroupInfo, which keeps its
			// settings except sort.
			if (hashCode.equals("null")) {// 新插入的groupinfo
				gi = new GroupInfo(groupBy, null, sortType, null, true);
				gi.setGroupNameLocation(Integer.parseInt((String) event
						.getParameter("groupStyle" + i)));
				gi.getGroupFieldInfo().setDisplayName(displayName);
			} else {
				gi = findGroupInfo(hashCode);
				gi.setSortType(sortType);
			}
			gi.setIndentGroupName(customize_indent);
			gi.setIndentSize(indentsize);
			// Each group nests in the previous one: with two groups the result is tableInfo, then
			// G0, then G1. Groups left out of the post stay detached.
			if (i == 0) {
				tableInfo.addChild(gi);
			} else {
				lastOne.addChild(gi);
			}
			lastOne = gi;
		}
		// The detail goes under the innermost group, or back under the table when groupSize is 0.
		if (lastOne != null) {
			lastOne.addChild(detailInfo);
		} else {
			tableInfo.addChild(detailInfo);
		}
		result.put("sceneid", getId());
		result.put("targeturi", "scene/table/group/action/on_ok.jsp");
		return result;
	}

	/**
	 * Matches on the decimal string of hashCode(); returns null when no captured group has that
	 * hash.
	 */
	private GroupInfo findGroupInfo(String hashCode) {
		for (int i = 0; i < groupInfos.size(); i++) {
			if (hashCode.equals("" + groupInfos.get(i).hashCode())) {
				return (GroupInfo) groupInfos.get(i);
			}
		}
		return null;

	}

	public void update() {
	}

	/**
	 * <p>
	 * 获取打开表分组编辑对话框的脚本
	 * </p>
	 * 
	 * @return 返回处理结果，可使用 URI 地址进行重定向
	 */
	public Hashtable getOpenUIScene(Event event) {
		// Returns only the scene id and the page that opens the dialog; getUIScene supplies the
		// full editor parameters.
		Hashtable result = new Hashtable();
		result.put("sceneid", getId());
		result.put("targeturi",
				"scene/table/group/action/open_group_editor_dlg.jsp");
		return result;
	}

	public String getTableInstanceName() {
		return this.table.getInstName();
	}

	public String getSubRptKey() {
		return subRptKey;
	}

	public Object getTableInfo() {
		return tableInfo;
	}

}
