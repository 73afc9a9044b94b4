/*
 * Holds one node of a filter-condition tree edited through a web scene: either a leaf that
 * compares a column picked from the editor's resource tree against one or more values, or a logic
 * group that joins child Conditions with AND, OR, AND NOT or OR NOT. Client events come in through
 * process, which changes the column path, the operator row or the values and then returns a
 * Hashtable describing the refreshed UI along with the JSP to render it. The Editor is shared by
 * every node: it supplies the column tree, filters the operator table, converts values, tracks the
 * open select-value dialog and, in normal mode, owns focus and selection. Each value is a String
 * triple of real value, display text and value type. toIExpression compiles the tree into
 * data-engine expressions, and getSqlStatement renders it as readable text.
 */
package jet.web.dhtml.scene.filter;

import java.sql.Types;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;
import java.util.regex.Pattern;

import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.util.expression.Element;
import jet.util.expression.ElementFactory;
import jet.util.expression.ExpParserException;
import jet.util.expression.ExpressionUtil;
import jet.web.dhtml.DHTMLUtil;
import jet.web.dhtml.pro.FilterTools;
import jet.web.dhtml.pro.Value;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.dialog.SelectValuesDlg;
import jet.web.dhtml.scene.dialog.SelectValuesListener;
import jet.webreport.util.StringUtil;

/**
 * Whether a node is a leaf or a group is fixed by logicGroup at construction. The
 * SelectValuesListener callbacks receive the result of the value-picker dialog that the
 * "select_value" event opens.
 */
public class Condition extends UIScene implements SelectValuesListener {
	/**
	 * These tags are stored in slot 2 of each value triple. Only TYPE_VALUE_CONSTANT values count
	 * as typed text that the user may edit in place; see canInputValues.
	 */
	public static final String TYPE_VALUE_CONSTANT = "constant";
	public static final String TYPE_VALUE_PARAMETER = "parameter";
	public static final String TYPE_VALUE_SPECIALFIELD = "special";
	public static final String TYPE_VALUE_CUBEELEMENT = "cubeelement";

	public static final int TYPE_COLUMN_FORMULA = 0;
	public static final int TYPE_COLUMN_DBFILED = 1;
	public static final int TYPE_COLUMN_SPECIALFIELD = 2;

	/**
	 * Logic codes are also the row positions in LOGIC_OPTIONS and are kept in logicIndex. Codes 2
	 * and 3 make compileGroup negate every child after the first.
	 */
	public static final int OP_AND = 0;
	public static final int OP_OR = 1;
	public static final int OP_AND_NOT = 2;
	public static final int OP_OR_NOT = 3;

	/**
	 * Comparison codes, read from the first cell of the selected operator-table row by
	 * get_operate. getRightValueNumber maps each code to the number of right-hand values it takes.
	 */
	public static final int OP_EQ = 4;
	public static final int OP_GT = 5;
	public static final int OP_GT_EQ = 6;
	public static final int OP_LT = 7;
	public static final int OP_LT_EQ = 8;
	public static final int OP_NE = 9;
	public static final int OP_IN = 10;
	public static final int OP_NOT_IN = 11;
	public static final int OP_LIKE = 12;
	public static final int OP_NOT_LIKE = 13;
	public static final int OP_BETWEEN = 14;
	public static final int OP_NOT_BETWEEN = 15;
	public static final int OP_ISNULL = 16;
	public static final int OP_NOT_ISNULL = 17;

	/**
	 * Toggled by the "fv" event and reported to the client as "isV". The client receives "hasV"
	 * only from editor.hasV.
	 */
	private boolean flagged = false;
	private Condition parent;
	private Editor editor;
	private boolean logicGroup;

	/**
	 * Created lazily by addChild. While it is null, childrenSize reports 0 and getChild returns
	 * null.
	 */
	private Vector childConditions;
	
	public boolean isV() {
		return flagged;
	}

	/**
	 * Root of the column tree taken from the editor. A leaf refers to its column through
	 * columnIndexes, not by id.
	 */
	private Resource columnTree;

	/**
	 * Path of child positions from columnTree down to the chosen column. For example, {0,2}
	 * selects the third child of the root's first child. A null path means no column has been
	 * chosen.
	 */
	int[] columnIndexes;

	/**
	 * Always LOGIC_OPTIONS once setLogic has run. It is sent to the client as the choice list for
	 * groups.
	 */
	String[][] operateOptions;

	int logicIndex;

	/**
	 * A row position in the table returned by getOperates, not an operator code. That table
	 * depends on the column's SQL type, so the same position can mean a different operator after
	 * the column changes.
	 */
	int operateIndex;

	/**
	 * Used while the current operator is single-valued. multiValues is used for IN, NOT IN,
	 * BETWEEN and NOT BETWEEN. getValues and setValues choose between the two by the current
	 * operator, so each store is hidden while the other kind of operator is selected.
	 */
	private String[] singleValue;

	private Vector multiValues;
	
	

	public Condition(UISceneContainer container, Editor editor,
			Condition parent, int logic, boolean logicGroup) {
		super(container);
		setParent(parent);
		this.editor = editor;
		this.columnTree = editor.getColumnTree();
		
		// Calling with true clears the column path, operator row and both value stores and resets
		// logic to 0. Calling with false afterwards keeps those cleared but marks the column as
		// not blank, so a new leaf reports isColumnBlank false while columnIndexes is still null.
		this.setColumnBlank(true);
		this.setColumnBlank(false);
		
		// Replaces the logic 0 set by setColumnBlank(true) just above.
		this.setLogic(logic);
		
		this.logicGroup = logicGroup;
	}
	
	/**
	 * Decides whether a leaf is complete enough to use. Groups always pass, and a blank column
	 * always fails.
	 */
	public boolean isAvailableCondition()
	{
		if(isLogicGroup())
			return true;
		
		if(isColumnBlank())
			return false;
		
		// With BETWEEN, the pair must hold two non-null entries: [null, v] fails and [a, b]
		// passes. With IN, any non-null list passes. Null checks need no value. Every other
		// operator needs singleValue.
		int rightValueNumber = Condition.getRightValueNumber(get_operate());
		if(rightValueNumber>1)
		{
			Vector values = this.getValues();
			if(values==null)
				return false;
			
			if(rightValueNumber==2)
			{
				if(values.size()==2)
				{
					if(values.get(0)!=null && values.get(1)!=null)
						return true;
					else
						return false;
				}
				else
					return false;
			}
			else
				return true;
		}
		else if(rightValueNumber==0)
			return true;
		else
		{
			if(this.singleValue == null)
				return false;
			else
				return true;
		}
	}
	
	/**
	 * Rebuilt on every call from the current column's SQL type and then narrowed by the editor.
	 * get_operate and get_operateDisplay therefore depend on both the column and operateIndex at
	 * the moment of the call.
	 */
	public String[][] getOperates() {
		String[][] fos = FilterTools.getFilterOperates(this.getColumnSqlType());
		return editor.filterOperates(fos);
	}

	/**
	 * The first cell of each row is the logic code as text, matching OP_AND through OP_OR_NOT.
	 */
	private static final String[][] LOGIC_OPTIONS = { { "0", "AND" },
			{ "1", "OR" }, { "2", "AND NOT" }, { "3", "OR NOT" } };

	private boolean columnBlank;

	/**
	 * The value slot the open select-value dialog will fill: 0 or 1 for a BETWEEN pair. It is
	 * saved by the "select_value" event and consumed by onSelectValuesOk.
	 */
	private int valueIndex;

	void setLogic(int i) {
		operateOptions = LOGIC_OPTIONS;
		logicIndex = i;
	}
	
	/**
	 * No value can be picked while no column is chosen, or for IS NULL and NOT IS NULL, which take
	 * no right-hand value.
	 */
	public boolean getCanSelectValue()
	{
		if(this.columnBlank)
			return false;
		if(this.get_operate()==OP_ISNULL
		|| this.get_operate()==OP_NOT_ISNULL)
			return false;
		return true;
	}

	/**
	 * True for the operators that keep their values in multiValues. This check decides which value
	 * store getValues, setValues and the display code use.
	 */
	public boolean isMutiValue() {
		switch (get_operate()) {
		case Condition.OP_IN:
		case Condition.OP_NOT_IN:
		case Condition.OP_BETWEEN:
		case Condition.OP_NOT_BETWEEN:
			return true;
		default:
			return false;
		}
	}

	public int getLogic() {
		return logicIndex;
	}

	public String getLogicDisplay() {
		return FilterTools.getLogicOpDisplayStr(logicIndex);
	}

	/**
	 * Parses the code from the first cell of the selected row. This throws if operateIndex is past
	 * the end of the current table, for example after a column change that shortens the table.
	 */
	public int get_operate() {
		return Integer.parseInt(getOperates()[operateIndex][0]);
	}

	/**
	 * Operator labels in the table are HTML-encoded, so they are decoded before being used as
	 * plain display text.
	 */
	public String get_operateDisplay() {
		return StringUtil.decodeHTMLString(getOperates()[operateIndex][1]);
	}

	/**
	 * Marking the column blank also drops every piece of state that only makes sense for a chosen
	 * column. Setting it to false changes nothing else.
	 */
	public void setColumnBlank(boolean columnBlank) {
		this.columnBlank = columnBlank;
		if (columnBlank) {
			this.columnIndexes = null;
			this.operateIndex = 0;
			this.singleValue = null;
			this.multiValues = null;
			setLogic(0);
		}
	}

	public Condition getParent() {
		return parent;
	}

	/**
	 * Produces "column operator values", for example "Amount > 100". leafSqlStatement reuses this
	 * text.
	 */
	public String toDisplayString() {
		StringBuffer sb = new StringBuffer();
		sb.append(getColumnDisplay()).append(" ").append(get_operateDisplay())
				.append(" ").append(valueDisplayText());
		return sb.toString();
	}

	/**
	 * Joins value strings with " and ", so a BETWEEN pair of 1 and 5 reads "1 and 5". Single-value
	 * and IN operators produce one string.
	 */
	private String valueDisplayText() {
		String[] valueStrs = getValueDispalyStrs();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < valueStrs.length; i++) {
			if (i != 0)
				sb.append(" and ");
			
			sb.append(valueStrs[i]);
		}
		return sb.toString();
	}
	
	/**
	 * Builds the model the JSP pages render. Flags are put as the strings "true" and "false"
	 * rather than as Boolean objects. Groups recurse into their children, and leaves carry the
	 * column tree and their input state.
	 */
	public Hashtable toHashtable() {
		Hashtable rt = new Hashtable();
		rt.put("sceneid", this.getId());
		rt.put("isLogicGroup", this.logicGroup ? "true" : "false");
		rt.put("isFocus", "" + isFocus());
		rt.put("isSelected", "" + isSelected());
		rt.put("hasV", ""+hasFlagOption());
		rt.put("isV", ""+flagged);

		// A group sends the logic choices and the nested child models instead of any column or
		// value data.
		if (logicGroup) {
			rt.put("logic_operate", operateOptions);
			rt.put("select_logic_operate_index", String.valueOf(logicIndex));

			Vector children = new Vector();
			for (int i = 0; i < childrenSize(); i++) {
				Condition child = getChild(i);
				children.add(child.toHashtable());
			}
			rt.put("children", children);
		} else {
			// The whole column tree is rebuilt for each leaf on every refresh.
			rt.put("columnTree", buildColumnTree(this.columnTree, 0));

			// set column input.
			if (columnIndexes != null)
				rt.put("column_selected_indexes", columnIndexes);

			// set operate input.
			rt.put("operates", getOperates());
			rt.put("select_operate_index", String.valueOf(operateIndex));

			// "2" gives a BETWEEN pair two input boxes. IN lists share one box, so they also get
			// "1".
			rt.put("value_input_number", valueInputCount());
			
			rt.put("display_value", getValueDispalyStrs());
			
			rt.put("hideValueCtrl", ""+ isNullOperate());
			
			// Holds one flag per input box, as computed by canInputValues.
			rt.put("canInputValue", canInputValues());
			
			rt.put("canSelectValue", ""+getCanSelectValue());
			
			rt.put("isColumnBlank", ""+isColumnBlank());
			
			rt.put("isAvailableCondition", ""+isAvailableCondition());
		}

		return rt;
	}
	
	/**
	 * The client hides the value controls when this is true.
	 */
	private boolean isNullOperate() {
		if ((get_operate() == OP_ISNULL || get_operate() == OP_NOT_ISNULL))
			return true;
		else
			return false;
	}

	private boolean hasFlagOption() {
		return editor.hasV();
	}

	/**
	 * Counts input boxes, not values. An IN list of five values still reports 1 because it is
	 * typed into a single box.
	 */
	private String valueInputCount() {
		int i = 0;
		if (isMutiValue()) {
			switch (get_operate()) {
			case Condition.OP_BETWEEN:
			case Condition.OP_NOT_BETWEEN:
				i = 2;
				break;
			default:
				i = 1;
				break;
			}
		} else {
			i = 1;
		}

		return "" + i;
	}

	/**
	 * Recursively converts a Resource subtree into nested Hashtables for the client tree widget.
	 * level is the depth, with the root at 0.
	 */
	private Map buildColumnTree(Resource treeNode, int level) {
		Map rt = new Hashtable();
		rt.put("text", treeNode.getDisplayName());

		// set icon by resource type.
		int type = treeNode.getResourceType();
		// Each resource type code selects an icon file. Type 0 also gets an open-branch icon, and
		// codes not listed here get no icon entry.
		if (type == 3) {
			rt.put("icon", "detail.gif");
		} else if (type == 2) {
			rt.put("icon", "measure.gif");
		} else if (type == 1) {
			rt.put("icon", "dimension.gif");
		} else if (type == 0) {
			rt.put("icon", "branch_c.gif");
			rt.put("icon_open", "branch_o.gif");
		} else if (type == 5) {
			rt.put("icon", "formula.gif");
		} else if (type == 6) {
			rt.put("icon", "measure.gif");
		}
		
		// Hashtable rejects null values, so a missing input format is sent as "".
		rt.put("inputFormat", treeNode.getInputFormat()==null?"":treeNode.getInputFormat());

		// set children.
		List children = treeNode.getChildren();
		List childrenMap = new LinkedList();
		for (int i = 0; i < children.size(); i++) {
			Resource child = (Resource) children.get(i);
			Map childMap = buildColumnTree(child, level + 1);
			// Only the first top-level child starts expanded.
			if(level==0 && i==0)
				childMap.put("expand", "true");
			childrenMap.add(childMap);
		}
		if (childrenMap.size() > 0)
			rt.put("children", childrenMap);
		
		// Marks the root so the client shows no expand or collapse toggle for it.
		if(level==0)
			rt.put("not_show_children_contract_expand_icon", "true");

		return rt;
	}

	/**
	 * Returns one editable flag per input box. With no column or a null-check operator, a single
	 * false is returned.
	 */
	private boolean[] canInputValues() {
		if(this.columnBlank || this.get_operate()==OP_ISNULL
				|| this.get_operate()==OP_NOT_ISNULL)
			return new boolean[]{false};
		
		// For BETWEEN, a pair of [constant, parameter] gives {true, false}. For IN, the list gives
		// one {true} only when every value is a constant or null.
		if (this.isMutiValue()) {
			Vector values = this.getValues();
			if (values == null)
				return new boolean[] { true, true };

			// Empty slots count as editable, and so do constant values.
			boolean[] canInputs = new boolean[values.size()];
			for (int i = 0; values != null && i < values.size(); i++) {
				String[] value = (String[]) values.get(i);
				if (value == null)
					canInputs[i] = true;
				else {
					// A value whose type is not constant cannot be edited as text.
					if (!value[2].equals(TYPE_VALUE_CONSTANT))
						canInputs[i] = false;
					else
						canInputs[i] = true;
				}
			}
			
			// BETWEEN keeps one flag per slot. An empty list becomes {true, true}, and one value
			// becomes {its flag, true}. Any other length falls through to the all-or-nothing check
			// below.
			switch (get_operate()) {
				case Condition.OP_BETWEEN:
				case Condition.OP_NOT_BETWEEN:
					if (canInputs.length == 2)
						return canInputs;
					if(canInputs.length == 0)
						return new boolean[]{true, true};
					if(canInputs.length == 1)
						return new boolean[]{canInputs[0], true};
				default:
					break;
			}
			
			for (int i = 0; i < canInputs.length; i++) {
				if (!canInputs[i])
					return new boolean[] { false };
			}

			return new boolean[] { true };
		} else {
			// Without a value, the single box is editable. Otherwise it is editable only when the
			// value is a constant.
			if (singleValue == null)
				return new boolean[] { true };
			else {
				if (singleValue[2].equals(TYPE_VALUE_CONSTANT))
					return new boolean[] { true };
				else
					return new boolean[] { false };
			}
		}
	}

	public boolean getDisabledLogic() {
		if (columnBlank)
			return true;

		return false;
	}

	/**
	 * Turns the client's index text into a tree path by splitting on every run of non-digits, so
	 * "0,2,1" becomes {0,2,1}. The text must start with a digit; a leading separator yields an
	 * empty first piece, and Integer.parseInt throws on it.
	 */
	private int[] parseIndexes(String indexs) {
		String[] splits = Pattern.compile("\\D+").split(indexs);
		int[] reIndexs = new int[splits.length];
		for (int i = 0; i < splits.length; i++)
			reIndexs[i] = Integer.parseInt(splits[i]);

		return reIndexs;
	}

	// Events
	public Hashtable process(Event event) throws Exception {
		// Every event is ignored, with null returned, while a select-value dialog is open, until
		// onSelectValuesOk or onSelectValuesCancel clears it. Every other event, including
		// "flush", marks the editor modified and is then dispatched on its "type" parameter.
		if(getEditor().getSelectValueDialogScene()!=null)
			return null;
		
		getEditor().setModified(true);
		
		String type = (String) event.getParameter("type");
		String value = (String) event.getParameter("value");

		Hashtable rt = null;

		// After a column change the condition is no longer blank, even if it was created blank.
		if (type.equals("change_col")) {// value is indexes in the tree
			columnIndexes = parseIndexes(value);
			
			if(columnBlank)
				columnBlank = false;

			/* reset VALUE and OPERATE */
			if(this.editor.isStepCheck())
			{
				// Under step checking, the operator row and values are reset, because the operator
				// table and the value formats both follow the column type.
				operateIndex = 0;
				singleValue = null;
				multiValues = null;
			}
			
			return getReflushUI();
		} else if (type.equals("change_operate")) {// value is a number
			// The client sends a row position in the operator table, not an operator code.
			operateIndex = Integer.parseInt(value);
			
			if(this.editor.isStepCheck())
			{
				singleValue = null;
				multiValues = null;
			}
			
			return getReflushUI();
		} else if (type.equals("change_value")) {// value is a string
			// The value arrives escaped and is parsed into expression elements. For example, a
			// list such as "1,2,3" becomes three elements for IN.
			value = DHTMLUtil.unescape(value);
			String errorMessage = null;
			// idx selects the BETWEEN slot being edited. The parameter is parsed for every
			// operator.
			int idx = Integer.parseInt((String) event.getParameter("idx"));
			try {
				List valueEts = ExpressionUtil.parseStringValue(value);
				if (get_operate() != Condition.OP_BETWEEN
						&& get_operate() != Condition.OP_NOT_BETWEEN) {
					// Single-value operators reject more than one element, and the error text is
					// returned with the refresh instead of being thrown.
					if (!isMutiValue() && valueEts.size() > 1) {
						errorMessage = "must only input one value";
					} else {
						// use TYPE_VALUE_CONSTANT
						Vector vs = new Vector();
						for (int i = 0; i < valueEts.size(); i++) {
							// Each element is converted to a real and display pair and stored as a
							// constant triple. Exceptions other than ParseException and
							// ExpParserException propagate out of process.
							String[] real_display = getRealAndDisplayValueByInput(((Element) valueEts
									.get(i)).getTextValue());
							String[] r_d_t = new String[] { real_display[0],
									real_display[1], TYPE_VALUE_CONSTANT };
							vs.add(r_d_t);
						}
						this.setValues(vs);
					}
				} else {
					// BETWEEN uses only the first parsed element and stores it in slot idx of the
					// pair.
					String[] real_display = getRealAndDisplayValueByInput(((Element) valueEts
							.get(0)).getTextValue());
					String[] r_d_t = new String[] { real_display[0],
							real_display[1], TYPE_VALUE_CONSTANT };

					Vector vs = this.getValues();
					// For an empty pair, writing slot 1 yields [null, v] and writing slot 0 yields
					// [v]. A one-entry pair is padded to two before the write. getValues returns
					// the stored vector itself, so the set calls update multiValues directly.
					if (vs == null || vs.size() == 0) {
						vs = new Vector();
						if (idx == 1)
							vs.add(null);
						vs.add(r_d_t);
						this.setValues(vs);
					} else {
						if (vs.size() == 2)
							vs.set(idx, r_d_t);
						else if (vs.size() == 1) {
							vs.add(null);
							vs.set(idx, r_d_t);
						}
					}
				}
			} catch (ParseException pe) {
				errorMessage = pe.getMessage();
			} catch (ExpParserException epe) {
				errorMessage = epe.getMessage();
			}

			if (errorMessage != null) {
				rt = getReflushUI();
				rt.put("message", DHTMLUtil.escapeQuotation(errorMessage));
				return rt;
			} else
				return getReflushUI();
		} else if (type.equals("select_value")) {
			// Remembers which slot the dialog fills, then opens the dialog. The dialog's scene id
			// and open page are returned through rt at the end of the method.
			int idx = Integer.parseInt((String) event.getParameter("idx"));
			valueIndex = idx;

			UIScene scene = editor.createSelectValueDialogScene(getSaveIN(),
					this);
			editor.setSelectValueDialogScene(scene);

			rt = new Hashtable();
			rt.put("sceneid", scene.getId());
			rt.put("targeturi", "scene/filter/action/open_selectvalue_dialog.jsp");
		} else if (type.equals("flush")) {
			return getReflushUI();
		} else if (type.equals("onSelectDivItemClick")) {
			// Basic mode has no focus or selection handling, so this event does nothing there.
			if(editor.isBasicMode())
				return null;
			
			String isFocus = (String) event.getParameter("isFocus");
			String isSelected = (String) event.getParameter("isSelected");

			boolean isCtrl = Boolean.valueOf(
					(String) event.getParameter("event.ctrlKey")).booleanValue();

			return editor.getNormalModeEditor()
					.onSelectDivItemClick(this, isCtrl);
		} else if (type.equals("change_logic")) {
			int lo = Integer.parseInt(value);
			return this.onChangLogic(lo);
		} else if (type.equals("fv")) {
			// Toggles the flag without sending any UI update.
			flagged = !flagged;
			return null;
		}
		
		return rt;
	}

	/**
	 * Changes a group's logic operator and returns only the editor's regenerated SQL text, not a
	 * full refresh.
	 */
	public Hashtable onChangLogic(int lo) throws Exception{
		setLogic(lo);
		
		Hashtable rt = new Hashtable();
		
		rt.put("sqlStatement", editor.getSqlStatement());
		rt.put("targeturi", "scene/filter/action/onchangelogic.jsp");
		
		return rt;
	}

	public Hashtable getReflushUI() {
		if(editor.isBasicMode())
		{
			Hashtable rt = new Hashtable();
			rt.put("condition", toHashtable());
			
			rt.put("targeturi", "scene/filter/action/reflush_basic_conditon.jsp");

			return rt;
		}
		else
		{
			Hashtable rt = new Hashtable();
			rt.put("condition", toHashtable());
			
			// The toolbar is updated before the can* checks below are read into the
			// button-availability map.
			editor.getNormalModeEditor().updateToolbar();
			
			Hashtable ctrlValueMap = new Hashtable();
			ctrlValueMap.put("availabilityForAddButton", editor.getNormalModeEditor().canAdd() ? "true" : "false");
			ctrlValueMap.put("availabilityForDeleteButton", editor.getNormalModeEditor().canDelete() ? "true" : "false");
			ctrlValueMap.put("availabilityForDownButton", editor.getNormalModeEditor().canDown() ? "true" : "false");
			ctrlValueMap.put("availabilityForGroupButton", editor.getNormalModeEditor().canGroup() ? "true" : "false");
			ctrlValueMap.put("availabilityForUngroupButton", editor.getNormalModeEditor().canUngroup() ? "true" : "false");
			ctrlValueMap.put("availabilityForUpButton", editor.getNormalModeEditor().canUp() ? "true" : "false");
			ctrlValueMap.put("sqlStatement", editor.getSqlStatement());
			rt.put("editor", ctrlValueMap);
			
			rt.put("targeturi", "scene/filter/action/conditon.jsp");

			return rt;
		}
	}

	public void update() {

	}

	public Hashtable getUIScene(Event event) {
		Hashtable rt = toHashtable();
		rt.put("targeturi", "scene/filter/ui/condition.jsp");
		return rt;
	}

	/**
	 * Groups destroy their children when they are destroyed. Leaves own no child scenes.
	 */
	public void myDestroy() {
		if (logicGroup) {
			for (int i = 0; i < this.childrenSize(); i++)
				this.getChild(i).destroy();
		}
	}

	// 0.value
	// 1.display
	// 2.type
	public void setValues(Vector values) {
		// The current operator decides the target store. A multi-value store keeps the given
		// Vector object itself. A single-value store takes element 0, and an empty vector leaves
		// the previous singleValue in place.
		if (isMutiValue()) {
			multiValues = values;
		} else
		{
			if(values.size()>0)
				singleValue = (String[]) values.get(0);
		}
	}

	/**
	 * Converts the dialog's Value objects into triples. For BETWEEN, only the first picked value
	 * is used, and it is placed in slot idx by the same padding rules as the "change_value" event.
	 */
	private void applyValues(Value[] vs, int idx) {
		Vector values = new Vector();
		for (int i = 0; i < vs.length; i++) {
			String value = vs[i].get();
			String display = vs[i].getDisplay();
			String type = vs[i].getType();
			values.add(new String[] { value, display, type });
		}

		if (get_operate() != Condition.OP_BETWEEN
				&& get_operate() != Condition.OP_NOT_BETWEEN)
			setValues(values);
		else {
			Vector vs1 = this.getValues();
			if (vs1 == null || vs1.size() == 0) {
				vs1 = new Vector();
				if (idx == 1)
					vs1.add(null);
				vs1.add(values.get(0));
				this.setValues(vs1);
			} else {
				if (vs1.size() == 2)
					vs1.set(idx, values.get(0));
				else if (vs1.size() == 1) {
					vs1.add(null);
					vs1.set(idx, values.get(0));
				}
			}
		}
	}

	// 0.value
	// 1.display
	// 2.type
	public Vector getValues() {
		// For multi-value operators this returns the stored Vector, which may be null, so callers
		// can edit it in place. For single-value operators it always returns a fresh one-element
		// Vector, with a blank constant triple when no value is set.
		if (isMutiValue())
			return multiValues;
		else {
			Vector rt = new Vector();
			if (singleValue != null)
				rt.add(singleValue);
			else
				rt.add(new String[] { "", "", TYPE_VALUE_CONSTANT });
			return rt;
		}
	}

	/**
	 * Renders the stored display texts through ExpressionUtil, in number mode (1) for numeric
	 * columns and text mode (0) otherwise.
	 */
	public String[] getValueDispalyStrs() {
		boolean isNumber = FilterTools.getIsNumberType(this.getColumnSqlType());
		Vector vs = new Vector();
		if (isMutiValue()) {
			switch (get_operate()) {
			case Condition.OP_BETWEEN:
			case Condition.OP_NOT_BETWEEN:
				String[] vss = new String[2];
				
				// BETWEEN always yields exactly two strings. A missing or null slot renders as "",
				// so [null, v] gives {"", v}.
				if(multiValues==null)
					return new String[]{"",""};
				
				for (int i = 0; i < 2; i++) {
					if(i<multiValues.size())
					{
						vs.clear();
						
						String[] ss = (String[]) multiValues.get(i);
						if(ss==null)
						{
							vss[i] = "";
						}
						else
						{
							// vs is cleared before each slot, so each slot is rendered on its own.
							vs.add(ElementFactory.createElement(FilterTools.getIEtypeByValueType(ss[2]),ss[1]));
							vss[i] = ExpressionUtil.getStringValue(vs, isNumber ? 1 : 0);
						}
					}
					else
					{
						vss[i] = "";
					}
				}
				return vss;
			default:
				// IN lists are rendered together into one string for the single input box.
				if(multiValues==null)
					return new String[]{""};
				
				for (int i = 0; i < multiValues.size(); i++) {
					String[] ss = (String[]) multiValues.get(i);
					vs.add(ElementFactory.createElement(FilterTools.getIEtypeByValueType(ss[2]),ss[1]));
				}
				return new String[] { ExpressionUtil.getStringValue(vs, isNumber ? 1 : 0) };
			}
		} else {
			if(singleValue!=null)
			{
				vs.add(ElementFactory.createElement(FilterTools.getIEtypeByValueType(singleValue[2]),singleValue[1]));
				
				return new String[] { ExpressionUtil.getStringValue(vs, isNumber ? 1 : 0)};
			}
			else
				return new String[]{ ""};
		}
	}

	/**
	 * Returns "3" for IN and NOT IN and "1" for every other operator, BETWEEN included.
	 */
	public String get_operate_typeStr() {
		if (isMutiValue()) {
			switch (get_operate()) {
			case Condition.OP_BETWEEN:
			case Condition.OP_NOT_BETWEEN:
				return "1";
			default:
				return "3";
			}
		} else
			return "1";
	}

	public boolean isColumnBlank() {
		return columnBlank;
	}

	/**
	 * Follows columnIndexes down from the root. With no path it returns a new empty Resource, so
	 * the column getters below still return values for a blank leaf.
	 */
	public Resource getColumnResource() {
		if (columnIndexes == null || columnIndexes.length == 0)
			return new Resource();

		Resource re = columnTree;
		for (int i = 0; i < columnIndexes.length; i++) {
			List children = re.getChildren();
			// A position past the end of a child list throws IndexOutOfBoundsException.
			re = (Resource) children.get(columnIndexes[i]);
		}

		return re;
	}

	public String getColumnBLHandle() {
		return getColumnResource().getHandle();
	}

	public String getColumn() {
		return getColumnResource().getId();
	}

	public String getColumnDisplay() {
		return getColumnResource().getDisplayName();
	}

	public String getColumnInputFormat() {
		return getColumnResource().getInputFormat();
	}

	public String getColumnType() {
		return getColumnResource().isFormula()?"formula":"";
	}

	public int getColumnSqlType() {
		return getColumnResource().getSqlType();
	}

	/**
	 * Depth-first search for a resource whose id matches case-insensitively. It returns the path
	 * of child positions as a Stack, or null when nothing matches. For example, a match at the
	 * root's child 1 and then that child's child 0 returns [1, 0].
	 */
	public List findTreeNodeIdxex(Resource obj, String id) {
		Stack stack = new Stack();
		List children = obj.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Resource re = (Resource) children.get(i);
			// The position is pushed before it is checked and popped again when neither this child
			// nor its subtree matches, so on return the stack holds only the path to the match.
			stack.push(new Integer(i));
			if (id.equalsIgnoreCase(re.getId()))
				return stack;

			if (re.hasChildren()) {
				List is = findTreeNodeIdxex(re, id);
				if (is != null) {
					// The subtree's path is appended below this level's position.
					stack.addAll(is);
					return stack;
				} else
					stack.pop();
			} else
				stack.pop();
		}

		return null;
	}

	/**
	 * Only sets the column path, throwing when the id is not found in this user's tree. The blank
	 * flag, operator row and values are left unchanged.
	 */
	public void setColumn(String column) throws Exception {
		List stack = findTreeNodeIdxex(columnTree, column);
		if (stack == null)
			throw new Exception("The column " + column
					+ " not be one useable resource for this user.");
		columnIndexes = new int[stack.size()];
		for (int i = 0; i < columnIndexes.length; i++) {
			columnIndexes[i] = ((Integer) stack.get(i)).intValue();
		}
	}

	/**
	 * Maps an operator code to its row in the current column's operator table, so the column must
	 * be set first. A code that is not in the table throws a plain Exception and leaves
	 * operateIndex unchanged.
	 */
	public void setCompareOP(int op) throws Exception {
		String[][] ops = getOperates();
		boolean has = false;
		for (int i = 0; i < ops.length; i++) {
			String[] osab = ops[i];
			// Codes are stored as text in the table, so op is compared as a string, for example
			// "10" for OP_IN.
			if (osab[0].equals(op + "")) {
				operateIndex = i;
				has = true;
				break;
			}
		}

		if (!has)
			throw new Exception();
	}

	/**
	 * Lists candidate patterns per SQL type, with the repository format first so that it is tried
	 * first. For boolean types, the list holds accepted tokens rather than patterns. Types not
	 * listed return null.
	 */
	private String[] getInputFormats(String repoFormat, int sqlType) {
		String[] formats = null;

		switch (sqlType) {
		case Types.BOOLEAN:
		case Types.BIT:
			formats = new String[] { "True", "False", "T", "F", "1", "0" };
			break;
		case Types.DECIMAL:
		case Types.NUMERIC:
		case Types.INTEGER:
		case Types.DOUBLE:
		case Types.REAL:
		case Types.SMALLINT:
		case Types.TINYINT:
		case Types.FLOAT:
		case Types.BIGINT:
			formats = new String[] { repoFormat, "#,###.00", "#,###.##",
					"####.##", "$#,###.00", "$####.00", "$#,###.##",
					"$####.##", "($#,###.00)", "($####.00)", "($#,###.##)",
					"($####.##)", "#,###.00%", "####.00%", "#,###.##%",
					"####.##%", "#,###" };
			break;
		case Types.DATE:
			formats = new String[] { repoFormat, "MM/dd/yyyy", "MM/dd/yy",
					"dd-MM-yyyy", "dd-MM-yy", "yyyy-MM-dd", "yy-MM-dd",
					"MMMMM d, yyyy", "dd-MMM-yyyy", "dd-MMM-yy",
					"dd-MMMMM-yyyy", "dd-MMMMM-yy", "dd/MM/yy", "dd/MM/yyyy",
					"MM-dd-yy", "MM-dd-yyyy", "dd.MM.yy", "dd.MM.yyyy" };
			break;
		case Types.TIME:
			formats = new String[] { repoFormat, "HH:mm:ss.SSS",
					"dd-MM-yyyy HH:mm:ss.SSS", "hh:mm a", "hh:mm:ss a",
					"hh:mm:ss", "HH:mm" };
			break;
		case Types.TIMESTAMP:
			formats = new String[] { repoFormat, "yyyy-MM-dd HH:mm:ss.SSS",
					"yyyy-MM-dd hh:mm:ss", "MM/dd/yyyy hh:mm:ss a" };
			break;
		default:
			break;
		}

		return formats;
	}

	/**
	 * Converts user-typed text into a real and display pair. A non-null answer from the editor
	 * wins. Otherwise dates are parsed against each candidate pattern, numbers against each
	 * decimal pattern, and booleans by token match.
	 */
	public String[] getRealAndDisplayValueByInput(String value)
			throws Exception {
		String[] rd = editor.getRealAndDisplayValueByInput(getColumn(), value);
		if(rd!=null)
			return rd;
		
		String rt_real = null;
		String rt_display = null;

		int sqlType = getColumnSqlType();
		String repoFormat = getColumnInputFormat();
		ParseException pe0 = null;
		// For date, time and timestamp columns, the real value uses a fixed pattern per type and
		// the display value uses the column's input format.
		if (sqlType == Types.DATE || sqlType == Types.TIME
				|| sqlType == Types.TIMESTAMP) {
			Date date = null;
			String[] formatStrs = getInputFormats(repoFormat, sqlType);

			for (int i = 0; i < formatStrs.length; i++) {
				// SimpleDateFormat.parse(String) may stop before the end of the text, so the first
				// pattern that parses a leading portion of the input is used.
				SimpleDateFormat sdm = new SimpleDateFormat(formatStrs[i]);
				try {
					date = sdm.parse(value);
					break;
				} catch (ParseException pe) {
					date = null;
					// If every pattern fails, the repository format's error is the one thrown.
					if (i == 0)
						pe0 = pe;
					continue;
				}
			}

			if (date == null) {
				throw pe0;
			}

			String pattern = null;
			if (sqlType == Types.DATE)
				pattern = "yyyy-MM-dd z";
			else if (sqlType == Types.TIME)
				pattern = "HH:mm:ss.SSS";
			else if (sqlType == Types.TIMESTAMP)
				pattern = "yyyy-MM-dd HH:mm:ss.SSS";

			SimpleDateFormat sdm = new SimpleDateFormat(pattern);
			rt_real = sdm.format(date);
			sdm = new SimpleDateFormat(getColumnInputFormat());
			rt_display = sdm.format(date);
		} else if (sqlType == Types.DECIMAL || sqlType == Types.NUMERIC
				|| sqlType == Types.INTEGER || sqlType == Types.DOUBLE
				|| sqlType == Types.REAL || sqlType == Types.SMALLINT
				|| sqlType == Types.TINYINT || sqlType == Types.FLOAT
				|| sqlType == Types.BIGINT) {
			Number num = null;
			String[] formatStrs = getInputFormats(repoFormat, sqlType);
			// Each decimal pattern is tried in turn. For example, "1,234.5" parses as 1234.5, so
			// the real value is "1234.5" while the display keeps the text as typed.
			for (int i = 0; i < formatStrs.length; i++) {
				DecimalFormat df = new DecimalFormat(formatStrs[i]);
				try {
					num = df.parse(value);
					break;
				} catch (ParseException pe) {
					num = null;
					if (i == 0)
						pe0 = pe;
					continue;
				}
			}

			if (num == null) {
				throw pe0;
			}

			// Numbers keep the user's own text for display and use Number.toString for the real
			// value.
			rt_display = value;
			rt_real = num.toString();
		} else if (sqlType == Types.BOOLEAN || sqlType == Types.BIT) {
			boolean bool = false;
			String[] formatStrs = getInputFormats(repoFormat, sqlType);
			for (int i = 0; i < formatStrs.length; i++) {
				// Input is accepted when it appears, ignoring case, inside any accepted token. For
				// example, "tr" matches "True".
				if (formatStrs[i].toUpperCase().indexOf(value.toUpperCase()) != -1) {
					bool = true;
					break;
				}
			}
			if (!bool)
				throw new ParseException("Please input one boolean value.", 0);

			rt_display = value;
			rt_real = value;
		} else {
			// For other types, the value passes through unchanged only when the repository format
			// is blank or equals this literal. Otherwise both parts of the pair stay null.
			if (repoFormat.equals("") || repoFormat.equals("XXXXXXXXX...")) {
				rt_display = value;
				rt_real = value;
			}
		}

		String[] rt = new String[2];
		rt[0] = rt_real;
		rt[1] = rt_display;

		return rt;
	}

	/**
	 * Takes a value already in real form and works out its display text. This is the inverse of
	 * getRealAndDisplayValueByInput, and the editor's answer again takes precedence.
	 */
	public String[] getRealAndDisplayValueByRealValue(String value) throws Exception {
		String[] rd = editor.getRealAndDisplayValueByRealValue(getColumn(), value);
		if(rd!=null)
			return rd;
		
		String rt_real = null;
		String rt_display = null;

		int sqlType = getColumnSqlType();
		String repoFormat = getColumnInputFormat();
		ParseException pe0 = null;
		if (sqlType == Types.DATE || sqlType == Types.TIME
				|| sqlType == Types.TIMESTAMP) {
			Date date = null;

			String pattern = null;
			if (sqlType == Types.DATE)
				pattern = "yyyy-MM-dd z";
			else if (sqlType == Types.TIME)
				pattern = "HH:mm:ss.SSS";
			else if (sqlType == Types.TIMESTAMP)
				pattern = "yyyy-MM-dd HH:mm:ss.SSS";

			// The real value must match the fixed per-type pattern that
			// getRealAndDisplayValueByInput writes. It is then reformatted with the repository
			// format for display.
			SimpleDateFormat sdm = new SimpleDateFormat(pattern);
			try {
				date = sdm.parse(value);
			} catch (ParseException pe) {
				pe0 = pe;
			}
			if (date == null) {
				throw pe0;
			}

			rt_real = value;
			sdm = new SimpleDateFormat(repoFormat);
			rt_display = sdm.format(date);
		} else if (sqlType == Types.DECIMAL || sqlType == Types.NUMERIC
				|| sqlType == Types.INTEGER || sqlType == Types.DOUBLE
				|| sqlType == Types.REAL || sqlType == Types.SMALLINT
				|| sqlType == Types.TINYINT || sqlType == Types.FLOAT
				|| sqlType == Types.BIGINT) {
			// Numeric real values are shown unchanged.
			rt_display = value;
			rt_real = value;
		} else if (sqlType == Types.BOOLEAN || sqlType == Types.BIT) {
			boolean bool = false;
			String[] formatStrs = getInputFormats(repoFormat, sqlType);
			for (int i = 0; i < formatStrs.length; i++) {
				if (formatStrs[i].toUpperCase().indexOf(value.toUpperCase()) != -1) {
					bool = true;
					break;
				}
			}
			if (!bool)
				throw new ParseException("Please input one boolean value.", 0);

			rt_display = value;
			rt_real = value;
		} else {
			if (repoFormat.equals("") || repoFormat.equals("XXXXXXXXX...")) {
				rt_display = value;
				rt_real = value;
			}
		}

		String[] rt = new String[2];
		rt[0] = rt_real;
		rt[1] = rt_display;

		return rt;
	}
	

	public boolean isLogicGroup() {
		return logicGroup;
	}

	/**
	 * The child's parent is set before it is inserted at position i, with later children shifting
	 * up.
	 */
	public void addChild(int i, Condition condition) {
		condition.setParent(this);

		if (childConditions == null)
			childConditions = new Vector();

		childConditions.add(i, condition);
	}

	public void addChild(Condition condition) {
		addChild(childrenSize(), condition);
	}

	public void setParent(Condition c) {
		parent = c;
	}

	public Condition getChild(int idx) {
		if (childConditions != null)
			return (Condition) childConditions.get(idx);
		else
			return null;
	}

	/**
	 * Clears the child's parent link even when the child is not in this group.
	 */
	public boolean removeChild(Condition condition) {
		condition.setParent(null);
		return childConditions.remove(condition);
	}

	public int childrenSize() {
		if (childConditions != null)
			return childConditions.size();
		else
			return 0;
	}

	/**
	 * In basic mode every condition reports itself as focused. In normal mode only the editor's
	 * focus condition does.
	 */
	public boolean isFocus() {
		if(!editor.isBasicMode())
			return editor.getNormalModeEditor().getFocusCondition() == this;
		else
			return true;
	}

	/**
	 * Basic mode has no selection, so this is false there.
	 */
	public boolean isSelected() {
		if(!editor.isBasicMode())
		{
			HashSet selectedConditions = editor.getNormalModeEditor().getSelectedConditions();
			if (selectedConditions != null)
				return selectedConditions.contains(this);
			else
				return false;
		}
		else
			return false;
	}

	/**
	 * Does nothing when sceneNode is not a child of this group. The same holds for insertBefore.
	 */
	public void insertAfter(Condition newNode, Condition sceneNode) {
		int idx0 = childConditions.indexOf(sceneNode);
		if (idx0 != -1)
			addChild(idx0 + 1, newNode);
	}

	public void insertBefore(Condition newNode, Condition sceneNode) {
		int idx0 = childConditions.indexOf(sceneNode);
		if (idx0 != -1)
			addChild(idx0, newNode);
	}

	/**
	 * Removes the selected children and then collapses the group. If more than one child is left,
	 * only a refresh follows. If none is left, the group removes itself from its parent, or clears
	 * the editor's root. If one is left, that child takes the group's place.
	 */
	public Hashtable removeChildren(HashSet selecteds) {
		if (selecteds != null)
			childConditions.removeAll(selecteds);

		// For example, removing two of three children leaves one, and that child is promoted into
		// the group's former position.
		if (childrenSize() > 1)// the group has children.
			return getReflushUI();
		else if (childrenSize() == 0) {// the group has no children.
			Condition parent = this.getParent();
			if (parent != null) {
				parent.removeChild(this);
				destroy();
				return parent.getReflushUI();
			} else {
				editor.getNormalModeEditor().setRootCondition(null);
				destroy();
				return editor.getNormalModeEditor().getReflushUI();
			}
		} else if (childrenSize() == 1) {// the group has only one children.
			Condition child = getChild(0);
			this.removeChild(child);

			Condition parent = this.getParent();
			if (parent != null) {
				// The child is inserted before the group is removed, because insertAfter needs the
				// group's own position to still be present.
				parent.insertAfter(child, this);
				parent.removeChild(this);
				destroy();
				return parent.getReflushUI();
			} else {
				// When a root group collapses to one child, that child becomes the editor's new
				// root.
				editor.getNormalModeEditor().setRootCondition(child);
				destroy();
				return editor.getNormalModeEditor().getReflushUI();
			}
		} else
			return null;
	}

	public int IndexOfChild(Condition condition) {
		return childConditions.indexOf(condition);
	}

	public Editor getEditor() {
		return editor;
	}
	
	/**
	 * 3 stands for a list of any length (IN). 2 is an exact pair (BETWEEN), 0 means no value (null
	 * checks), and 1 means one value.
	 */
	public static int getRightValueNumber(int operate)
	{
		switch (operate) {
		case Condition.OP_BETWEEN:
		case Condition.OP_NOT_BETWEEN:
			return 2;
		case Condition.OP_IN:
		case Condition.OP_NOT_IN:
			return 3;
		case Condition.OP_ISNULL:
		case Condition.OP_NOT_ISNULL:
			return 0;
		default:
			return 1;
		}
	}
	
	/**
	 * Compiles a leaf into a data-engine condition. The left side comes from the column's name and
	 * resource type, the right side from the stored values, and the comparison tag then selects a
	 * binary, single or triple condition expression.
	 */
	private IExpression toFilterExpression() throws Exception {
		IExpressionFactory efactory = editor.getIExpressionFactory();
		IOperatorFactory ofactory = ExpressionFactoryCreator.getIOperatorFactory();
		String name = getColumn();

		IVariableExpression left = null;
		IVariableExpression right = null;
		// The editor's resource-name type selects the naming scheme. Under type 1, the resource
		// type chooses a formula, reference or constant, and any other type throws. Under type 0,
		// a column is either a constant or a measure reference.
		if (editor.getResourceNameType() == 1) {
			if (editor.getResourceType(name) == 0)
				left = efactory.createFormula(name);
			else if (editor.getResourceType(name) == 1)
				left = efactory.createReference(name);
			else if (editor.getResourceType(name) == 2)
				left = efactory.createConstant(name, true);
			else
				throw new Exception();
		} else if (editor.getResourceNameType() == 0) {
			boolean isMeasureType = true;
			
			if (editor.getResourceType(name) == 2)
				left = efactory.createConstant(name, true);
			else
				left = efactory.createReference(name, isMeasureType);
		} else
			throw new Exception();

		// The Condition operator code is mapped to the engine's comparison tag. The right-value
		// count then decides how the right side is built.
		int tt = get_operate();
		int tag = FilterTools.getIECompareOP(tt);
		int nv = getRightValueNumber(tt);
		if (nv> 1) {
			Vector values = getValues();
			IVariableList vl = efactory.createVariableList("");
			right = null;
			// Each triple's real value in slot 0 becomes the name of a list entry, and the value
			// type picks the kind of entry.
			for (int i = 0; i < values.size(); i++) {
				String[] value = (String[]) values.get(i);
				int type = FilterTools.getIEtypeByValueType(value[2]);
				String t_name = value[0];
				// element type codes from FilterTools.getIEtypeByValueType
				if (type == 32770)
					vl.addConstant((IConstant) efactory
							.createConstant(t_name));
				else if (type == 32769)
					throw new Exception();
				else if (type == 32776)
					vl.addParameter((IParameter)efactory.createParameter(t_name, false));
				else if (type == -6)
					vl.addConstant((IConstant)efactory.createConstant(t_name, true));
			}
			
			right = vl;
		} else if (nv != 0) {
			Vector values = getValues();
			// A single-value operator needs a stored value. A value whose type matches none of the
			// branches below leaves right null.
			if (values.size() == 0)
				throw new Exception();

			String[] value = (String[]) values.get(0);

			int type = FilterTools.getIEtypeByValueType(value[2]);
			String t_name = value[0];
			right = null;
			if (type == 32772)
				right = efactory.createFormula(t_name);
			else if (type == 32769)
				right = efactory.createReference(t_name, editor.getResourceNameType() == 0 ? true : false);
			else if (type == 32770)
				right = efactory.createConstant(t_name);
			else if (type == -6)
				right = efactory.createConstant(t_name, true);
			else if (type == 32776)
				right = efactory.createParameter(t_name, false);
		}

		IExpression rExp = null;
		// The tag comes from FilterTools.getIECompareOP and the case labels match its results; a tag listed
		// in no group throws, so any new operator needs a case here as well as a mapping in FilterTools.
		switch (tag) {
		// binary comparison operators
		case 556793857:
		case 556793858:
		case 556793860:
		case 556793864:
		case 556793872:
		case 556793888:
		case 556793920:
		case 556793984:
		case 556794112:
		case 556794368:
			rExp = efactory
					.createBinaryConditionExp(
							ofactory.createBinaryConditionOp(tag),
							left, right);
			break;
		// null checks
		case 288358401:
		case 288358402:
			rExp = efactory.createSingleConditionExp(ofactory
					.createSingleConsitionOp(tag), left);
			break;
		// between / not between
		case 1093664769:
		case 1093664770:
			ITripleConditionOperator op = ofactory
					.createTripleConditionOp(tag);
			// For BETWEEN, right is the variable list built above and must hold exactly two
			// entries, the lower and upper bounds.
			IVariableList vl = (IVariableList) right;
			if (vl.size() != 2)
				throw new Exception(DHTMLUtil.msg(1000078, tag==1093664769?"BETWEEN":"NOT BETWEEN"));

			rExp = efactory.createTripleConditionExp(op, left, vl.getVariableExp(0), vl.getVariableExp(1));
			break;
		default:
			throw new Exception();
		}

		return rExp;
	}

	/**
	 * Compiles a group into one multi-operand logic expression, using the operator FilterTools
	 * maps the logic code to. A group with fewer than two children throws.
	 */
	private IExpression compileGroup() throws Exception {

		IExpressionFactory efactory = editor.getIExpressionFactory();
		IOperatorFactory ofactory = ExpressionFactoryCreator.getIOperatorFactory();
		
		int lt = getLogic();
		
		int mt = FilterTools.getIELogicOP(lt);
		int count = childrenSize();
		if (count >= 2) {
			IMultiLogicOperator op = ofactory.createMultiLogicOp(mt);
			IExpression exps[] = new IExpression[count];
			IExpression exp = getChild(0).toIExpression();
			exps[0] = exp;
			for (int i = 1; i < count; i++) {
				IExpression cexp = getChild(i).toIExpression();
				// For AND NOT and OR NOT, the first child stays as it is and every later child is
				// wrapped in NOT. For example, children A, B and C under logic 2 give {A, NOT B,
				// NOT C}.
				if (lt == 2 || lt == 3)
					exps[i] = efactory.createSingleLogicExp(ofactory.createNotOp(), (IBooleanExpression)cexp);
				else
					exps[i] = cexp;
			}
			return efactory.createMultiLogicExp(op, exps);
		} else
			throw new Exception();
	}

	/**
	 * Recurses through nested groups down to the leaves.
	 */
	public IExpression toIExpression() throws Exception {
		if (logicGroup) {
			return compileGroup();
		} else
			return toFilterExpression();
	}

	/**
	 * Produces readable text for the client, not executable SQL, because leaves contribute their
	 * display string.
	 */
	public String getSqlStatement() {
		if (isLogicGroup())
			return groupSqlStatement();
		else
			return leafSqlStatement();
	}

	private String leafSqlStatement() {
		return toDisplayString();
	}

	/**
	 * Joins the children with the logic display text exactly as FilterTools returns it, without
	 * adding spaces.
	 */
	private String groupSqlStatement() {
		String logicStr = getLogicDisplay();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < childrenSize(); i++) {
			if (i != 0)
				sb.append(logicStr);

			Condition child = getChild(i);
			// Nested groups are wrapped in parentheses to keep their grouping, for example A OR (B
			// AND C).
			if (child.isLogicGroup())
				sb.append("(");
			sb.append(child.getSqlStatement());
			if (child.isLogicGroup())
				sb.append(")");
		}
		return sb.toString();
	}

	/**
	 * Clearing the dialog scene lets process accept events again.
	 */
	public Hashtable onSelectValuesCancel(SelectValuesDlg dialog) {
		editor.setSelectValueDialogScene(null);
		
		Hashtable rt = new Hashtable();
		rt.put("targeturi", "scene/dialog/action/cancel_select_values.jsp");
		return rt;
	}

	/**
	 * The dialog scene is cleared first, so the condition accepts events again even when the parse
	 * below fails.
	 */
	public Hashtable onSelectValuesOk(SelectValuesDlg dialog) throws Exception {
		editor.setSelectValueDialogScene(null);
		
		Hashtable rt = new Hashtable();
		
		// Each Value is updated in place before it is applied.
		Value[] vs = dialog.getSelectedValues();
		try{
			for(int i=0;i<vs.length;i++)
			{
				// Only values with a blank real part and a filled display are parsed again through
				// the input conversion; a ParseException sends the client to the input-error page and
				// nothing is applied.
				if(vs[i].get().equals("") && !vs[i].getDisplay().equals(""))
				{
					String[] rds = this.getRealAndDisplayValueByInput(vs[i].getDisplay());
					vs[i].set(rds[0]);
					vs[i].setDisplay(rds[1]);
				}
			}
		}catch(ParseException pe)
		{
			rt.put("exception", pe);
			rt.put("inputPattern", getColumnInputFormat());
			rt.put("normal_ajax", "true");
			rt.put("targeturi", "scene/bsfilter/action/getdisplayandrealvaluebyinput.jsp");
			return rt;
		}
		
		// The values go into the slot remembered by the "select_value" event.
		applyValues(vs, valueIndex);
		
		
		// The client refreshes this condition by its scene id.
		rt.put("sceneid", getId());
		rt.put("targeturi", "scene/filter/action/on_select_values_ok.jsp");
		return rt;
	}
}
