/*
 * Keeps an editable tree of Condition nodes for a filter and turns it to and from a data engine
 * expression. process reads an event's "type" parameter and runs one toolbar handler (add, delete,
 * group, ungroup, move up or down, check). Each handler reshapes the tree through Condition's
 * child methods and returns a Hashtable naming a JSP under "targeturi" along with the data to
 * render. All handlers share the selection state: a set of selected conditions that share one
 * parent, plus one focus condition. updateToolbar derives the six button flags from that state and
 * from the root, and toHashtable calls it before reporting the flags.
 */
package jet.web.dhtml.scene.filter;

import com.mirevo.util.JDLog;

import java.util.EmptyStackException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

import jet.JDException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IConditionExpression;
import jet.dataengine.api.expression.tuple.ILogicExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;

public class NormalModeEditor extends UIScene {

	/**
	 * Button flags; they stay false until updateToolbar recomputes them from the tree and the
	 * selection.
	 */
	private boolean canAdd;
	private boolean canDelete;
	private boolean canGroup;
	private boolean canUngroup;
	private boolean canUp;
	private boolean canDown;

	/**
	 * Null when there are no conditions; a single non-group condition can also be the root.
	 */
	private Condition rootCondition;
	/**
	 * setFocusCondition tries to add the focus to the selection, but it stores the focus even when
	 * that add is refused.
	 */
	private Condition focusCondition;
	/**
	 * setSelectedCondition keeps every member under one parent; onDelete sets this to null, and
	 * addSelected or removeSelected create a new set on next use.
	 */
	private HashSet selectedConditions;

	private PropertyMessageResourcesFactory messageFactory;

	private Editor editor;

	/**
	 * Starts with an empty selection and no root or focus.
	 */
	public NormalModeEditor(UISceneContainer root, Editor editor) {
		super(root);

		setSelectedConditions(new HashSet());
		this.editor = editor;
	}
	
	/**
	 * In step-check mode only the focus condition is tested; otherwise the whole tree is converted
	 * and any exception's message is shown. Returns null when there is nothing to report.
	 */
	Hashtable checkWholeAvailable()
	{
		
		if(editor.isStepCheck())
		{
		Condition cond_ = this.getFocusCondition();
		if(cond_ != null)
		{
			if(!cond_.isAvailableCondition())
			{
				Hashtable alert = new Hashtable();
				alert.put("messsage", getMessage(null, "31013002") );
				alert.put("targeturi","scene/widget/alert.jsp");
				return alert;
			}
		}
		}
		else
		{
			try{
				
			// The result is discarded; the call only checks that conversion succeeds.
			this.toIExpression();
			}
			catch(Exception e)
			{
				Hashtable alert = new Hashtable();
				alert.put("messsage", e.getMessage() );
				alert.put("targeturi","scene/widget/alert.jsp");
				return alert;				
				
			}
		}
		
		return null;
	}

	public Hashtable process(Event event) throws Exception {
		// Events are ignored while a select-value dialog scene is open.
		if( editor.getSelectValueDialogScene() != null )
		   return null;

        // This is set before the type is read, so every event that gets past the dialog check
        // marks the editor modified, including a check or an unknown type.
        editor.setModified(true);

		// An unknown type falls through to a null result.
		String type = (String) event.getParameter("type");
		if (type.equals("addCondition")) {
			return addCondition();
		} else if (type.equals("onDelete")) {
			return onDelete();
		} else if (type.equals("onGroup")) {
			return onGroup();
		} else if (type.equals("onUpgroup")) {
			return onUpgroup();
		} else if (type.equals("onUp")) {
			return onUp();
		} else if (type.equals("onDown")) {
			return onDown();
		} else if (type.equals("checkWholeAvailable")) {
			return checkWholeAvailable();
		}



		return null;
	}

	private String getMessage(Event event, String key) {
		return editor.getMessage(event, key);
	}

	/**
	 * Removes the focus and reinserts it one slot away. Example: with the focus at index 2, up
	 * adds it back at 1; down adds it at 3 in the shortened list, which puts it after the sibling
	 * that was at 3. updateUpDownState enables these buttons only when a neighbour exists in that
	 * direction.
	 */
	private Hashtable moveFocus(boolean up) {
		Condition focus = getFocusCondition();
		Condition parent = getSelectionParent();
		int index = parent.IndexOfChild(focus);
		parent.removeChild(focus);
		parent.addChild(up ? index - 1 : index + 1, focus);
		return parent.getReflushUI();
	}

	private Hashtable onDown() {
		return moveFocus(false);
	}

	private Hashtable onUp() {
		return moveFocus(true);
	}

	/**
	 * A single selected group is dissolved into its parent. A single leaf, or several selected
	 * items, move up into the grandparent before the parent. updateUngroupState enables the
	 * non-group case only when the parent has a parent.
	 */
	private Hashtable onUpgroup() {
		Condition parent = getSelectionParent();
		Condition grandParent = parent.getParent();
		if (selectedCount() == 1) {
			Condition[] selectedChildren = getSelectedChildren();
			if (selectedChildren[0].isLogicGroup()) {
				// Going from the last child to the first, each child is inserted right after the
				// group. For children A, B, C this gives group, A, B, C, and then the group is
				// removed.
				for (int i = selectedChildren[0].childrenSize() - 1; i >= 0; i--) {
					Condition child = selectedChildren[0].getChild(i);
					selectedChildren[0].removeChild(child);
					parent.insertAfter(child, selectedChildren[0]);
				}
				parent.removeChild(selectedChildren[0]);
				selectedChildren[0]
						.destroy();
				return parent.getReflushUI();
			}
			parent.removeChild(selectedChildren[0]);
			grandParent.insertBefore(selectedChildren[0], parent);
			// A parent left with one child is collapsed: that child moves up too, and the empty
			// group is destroyed.
			if (parent.childrenSize() == 1) {
				Condition parentLastChildren = parent.getChild(0);
				parent.removeChild(parentLastChildren);
				grandParent.insertBefore(parentLastChildren, parent);
				grandParent.removeChild(parent);
				parent.destroy();
			}
		} else {
			Condition[] conditions = getSelectedChildren();
			int i;
			for (i = conditions.length - 1; i >= 0; i--) {
				Condition conditionInsert = conditions[i];
				parent.removeChild(conditionInsert);
				grandParent.insertBefore(conditionInsert, parent);
			}
			// The emptied or single-child parent is removed, so no group with fewer than two
			// children remains.
			if (parent.childrenSize() == 0) {
				grandParent.removeChild(parent);
				parent.destroy();
			} else if (parent.childrenSize() == 1) {
				Condition parentLastChild = parent.getChild(0);
				parent.removeChild(parentLastChild);
				grandParent.insertBefore(parentLastChild, parent);
				grandParent.removeChild(parent);
				parent.destroy();
			}
		}
		return grandParent.getReflushUI();
	}

	/**
	 * With a selection parent, all selected siblings are removed together. Otherwise the selection
	 * is the root, or there is none, and the whole tree is destroyed.
	 */
	private Hashtable onDelete() {
		Condition parent = getSelectionParent();
		setFocusCondition(null);
		if (parent != null) {
			// The set is handed to removeChildren before the field is set to null.
			HashSet selected = getSelectedConditions();
			setSelectedConditions(null);
			return parent.removeChildren(selected);
		} else {
			getRootCondition().destroy();
			setRootCondition(null);
			return getReflushUI();
		}
	}

	private Hashtable addCondition() {
		boolean needToReflush = true;

		// A new leaf starts with a blank column; updateAddState then disables Add until a column
		// is chosen.
		Condition newCondition = new Condition(getSaveIN(), editor, null, 0, false);
		newCondition.setColumnBlank(true);



		Condition focus = getFocusCondition();

		// With no focus, the new leaf becomes the root, is appended to a group root, or is wrapped
		// with a leaf root in a new group root. With a focus, a focused root is wrapped the same
		// way, and a focus inside a group gets the new leaf right after it.
		if (focus == null) {

			Condition root = getRootCondition();
			if (root == null) {
				setRootCondition(newCondition);
			} else if (root.isLogicGroup()) {
				root.addChild(newCondition);
			} else {
				Condition newRoot = new Condition(getSaveIN(), editor, null, 0, true);
				newRoot.addChild(root);
				newRoot.addChild(newCondition);
				setRootCondition(newRoot);
			}
			needToReflush = true;

		} else {
			Condition focusParent = focus.getParent();
			if (focusParent == null
					&& getRootCondition() == focus) {
				Condition newRoot = new Condition(getSaveIN(),editor, null, 0, true);
				newRoot.addChild(focus);
				newRoot.addChild(newCondition);
				setRootCondition(newRoot);
			} else if (focusParent != null && focusParent.isLogicGroup()) {
				focusParent.insertAfter(newCondition, focus);
			}
		}


		// The selection is cleared first so that the new condition becomes the only selected one
		// and the focus.
		clearSelection();
		setFocusCondition(newCondition);

		updateToolbar();

		return needToReflush ? getReflushUI() : null;
	}

	/**
	 * updateToolbar runs first so that the reported flags match the current tree; the flags are
	 * sent as "true" or "false" strings.
	 */
	public Hashtable toHashtable() {
		updateToolbar();
		Hashtable root = new Hashtable();
		root.put("eventid", getId());
		root.put("availabilityForAddButton", canAdd() ? "true" : "false");
		root.put("availabilityForDeleteButton", canDelete() ? "true" : "false");
		root.put("availabilityForDownButton", canDown() ? "true" : "false");
		root.put("availabilityForGroupButton", canGroup() ? "true" : "false");
		root.put("availabilityForUngroupButton", canUngroup() ? "true" : "false");
		root.put("availabilityForUpButton", canUp() ? "true" : "false");

		root.put("sqlStatement", getSqlStatement());

        root.put("isReadOnly",""+editor.isReadOnly());

        // In read-only mode the editor's description replaces the condition tree; the tree is also
        // left out when the root is null.
        if( editor.isReadOnly() )
			root.put("description",editor.getDescription());
		else if (rootCondition != null) {
			Hashtable condition = rootCondition.toHashtable();
			root.put("condition", condition);
		}
		return root;
	}

	/**
	 * Only the root is replaced; the selection and focus are left as they are before the toolbar
	 * is recomputed.
	 */
	public void init_conditions(IExpression expression) throws Exception {
		if (expression == null) {
			setRootCondition(null);
		} else {
			setRootCondition(toCondition(expression));
		}
		updateToolbar();
	}

	/**
	 * Accepts only two operator types: the first maps to 0, or 2 with NOT, and the second maps to
	 * 1, or 3 with NOT. Any other type throws.
	 */
	private static int logicOperatorCode(ILogicExpression lexp, boolean hasNOT)
			throws JDException {

		int operator = lexp.getOperator().operatorType();
		int opCode;

		switch (operator) {
		case -2125463550:
			opCode = hasNOT ? 2 : 0;
			break;

		case -2125463548:
			opCode = hasNOT ? 3 : 1;
			break;

		default:
			throw new JDException(910049);
		}

		return opCode;
	}

	/**
	 * Returns 0 for an IFormula and 1 for any other variable.
	 */
	private int variableType(IVariableExpression expr) {
		if (expr instanceof IFormula)
			return 0;
		else
			return 1;
	}

	/**
	 * Builds one leaf Condition. The operator type decides whether there are one, three or two
	 * operands, and the first operand must be a variable whose name becomes the column.
	 */
	private Condition createCondition(IConditionExpression cexp)
			throws ConditionException, Exception {
		Condition condition = new Condition(getSaveIN(), editor, null, 0, false);

		int operator;
		int operatortype = cexp.getOperator().operatorType();

		// map the data engine operator type to the editor's compare operator code
		switch (operatortype) {
		case 288358401:
			operator = 16;
			break;
		case 288358402:
			operator = 17;
			break;
		case 556793857:
			operator = 10;
			break;
		case 556793858:
			operator = 11;
			break;
		case 556793860:
			operator = 12;
			break;
		case 556793864:
			operator = 13;
			break;
		case 556793872:
			operator = 4;
			break;
		case 556793888:
			operator = 9;
			break;
		case 556793920:
			operator = 5;
			break;
		case 556793984:
			operator = 6;
			break;
		case 556794112:
			operator = 7;
			break;
		case 556794368:
			operator = 8;
			break;
		case 1093664769:
			operator = 14;
			break;
		case 1093664770:
			operator = 15;
			break;

		default:
			// Logs, then throws, so an unmapped operator never produces a condition.
			if (JDLog.isError(3))
				JDLog.error(3, 2910279);

			throw new JDException(910048);
		}

		IExpression expression1;
		IExpression expression2;
		IExpression expression3;

		// The first two operator types in the table have only a column operand and no values.
		if ((operatortype == 288358401)
				|| (operatortype == 288358402)) {
			// single operand condition

			expression1 = ((ISingleConditionExpression) cexp).getExpression();

			if ((expression1.expressionType() != 32769)
					&& (expression1.expressionType() != 32772)) {
				if (JDLog.isError(2)) {
					JDLog.error(2, 2910280);
				}
				throw new JDException(910046);
			}

			String columnName = ((IVariableExpression) expression1).getName();

			condition.setColumn(columnName);
			condition.setCompareOP(operator);

		} else if ((operatortype == 1093664769)
				|| (operatortype == 1093664770)) {
			// three operand condition: column and two bounds

			expression1 = ((ITripleConditionExpression) cexp).getExpression1();
			expression2 = ((ITripleConditionExpression) cexp).getExpression2();
			expression3 = ((ITripleConditionExpression) cexp).getExpression3();

			if (expression1.expressionType() == 32769
					|| (expression1.expressionType() == 32772)) {
				String columnName = ((IVariableExpression) expression1).getName();
				condition.setColumn(columnName);
				condition.setCompareOP(operator);
			} else {
				if (JDLog.isError(2)) {
					JDLog.error(2, 2910280);
				}
				throw new JDException(910046);
			}
			// The values of the two bounds are joined in order. Example: two single values give a
			// Vector of two entries, each holding real value, display value and type.
			Vector valueBetween = valuesOf(expression2, condition);
			valueBetween.addAll(valuesOf(expression3, condition));
			condition.setValues(valueBetween);

		} else {
			expression1 = ((IBinaryConditionExpression) cexp).getExpression1();
			expression2 = ((IBinaryConditionExpression) cexp).getExpression2();

			// This branch accepts one more expression type for the left operand than the single
			// and triple branches do.
			if (expression1.expressionType() == 32769
					|| (expression1.expressionType() == 32772)
					|| expression1.expressionType() == 32770) {
				String columnName = ((IVariableExpression) expression1).getName();
				condition.setColumn(columnName);
				condition.setCompareOP(operator);
			} else {
				if (JDLog.isError(2)) {
					JDLog.error(2, 2910280);
				}
				throw new JDException(910046);
			}
			Vector vector = valuesOf(expression2, condition);
			condition.setValues(vector);
		}
		return condition;
	}

	/**
	 * Returns three strings: real value, display value and a type tag.
	 */
	private String[] toValuePair(IVariableExpression expr, Condition condition)
			throws Exception {

		String valueName = null, value = null, type = null;
		String[] str = null;
		String[] realAndDisplayValues;
		int exprType = expr.expressionType();

		if (exprType == 32770
				&& expr instanceof IConstant) {

			IConstant consExpr = (IConstant) expr;
			// A special field uses its raw value for both the real and display value; other
			// constants have their display value looked up through the condition.
			if (consExpr.isSpecialField()) {
				type = "special";
				value = consExpr.getValue();
				str = new String[]{value, value};
			} else {
				type = "constant";
				realAndDisplayValues = condition.getRealAndDisplayValueByRealValue(consExpr
						.getValue());
				str = realAndDisplayValues;
			}

		} else if (exprType == 32769
				|| exprType == 32772) {
			type = "cubeelement";
			valueName = expr.getName();
			str = new String[]{valueName, valueName};

		} else if (exprType == 32776) {

			type = "parameter";
			valueName = expr.getName();
			str = new String[]{valueName, valueName};

		}

		realAndDisplayValues = new String[]{str[0], str[1], type};
		return realAndDisplayValues;

	}

	/**
	 * Null entries are skipped; a null or empty list gives an empty Vector.
	 */
	private Vector toValuePairs(IVariableList varList, Condition condition)
			throws Exception {
		Vector valuePairs = new Vector();
		IVariableExpression x;
		if (varList != null && varList.size() > 0) {
			for (int i = 0; i < varList.size(); i++) {
				x = varList.getVariableExp(i);
				if (x != null)
					valuePairs.add(toValuePair(x, condition));
			}
		}
		return valuePairs;
	}

	/**
	 * A single variable gives a one-element Vector; a list gives one entry per non-null member.
	 * checkExpressionType throws first for any other type.
	 */
	private Vector valuesOf(IExpression expr, Condition condition)
			throws Exception {
		int exprType = checkExpressionType(expr);
		switch (exprType) {
		case 32769:
		case 32770:
		case 32772:
		case 32776: {
			Vector realValues = new Vector();

			realValues.add(toValuePair((IVariableExpression) expr, condition));
			return realValues;
		}
		case 32784: {
			return toValuePairs((IVariableList) expr, condition);
		}
		default:
			throw new JDException(910047);
		}
	}

	private int checkExpressionType(IExpression expr) throws JDException {
		int exprType = expr.expressionType();
		if (exprType == 32770
				|| exprType == 32772
				|| exprType == 32769
				|| exprType == 32776
				|| exprType == 32784)
			return exprType;

		if (JDLog.isError(2)) {
			JDLog.error(2, 2910281);
		}
		throw new JDException(910047);
	}

	/**
	 * Returns null for a null or non-tuple expression. Otherwise it recurses through the logic
	 * groups and ends at createCondition for leaves.
	 */
	private Condition toCondition(IExpression expression)
			throws ConditionException, Exception {

		if (expression == null) {
			return null;
		}

		if (!(expression instanceof ITupleExpression)) {
			return null;
		}

		ITupleExpression exp = (ITupleExpression) expression;
		int exptype = exp.expressionType();

		switch (exptype) {
		case 3149825:
			return multiLogicCondition((IMultiLogicExpression) exp);
		case 1314817:
			return binaryLogicCondition((IBinaryLogicExpression) exp);
		case 1314818:
		case 1576962:
		case 1183746:
			return createCondition((IConditionExpression) exp);
		}

		if (JDLog.isError(2)) {
			JDLog.error(2, 2910282);
		}

		throw new JDException(910043);

	}

	/**
	 * Whether the group uses the NOT code is decided only by the second operand's type, so the
	 * array needs at least two entries. Every operand with that wrapper type is unwrapped before
	 * conversion.
	 */
	private Condition multiLogicCondition(IMultiLogicExpression multiExp)
			throws ConditionException, Exception {
		IExpression[] expr = multiExp.getExpressions();
		Condition newGroup;

		int operator = logicOperatorCode(multiExp,
				expr[1].expressionType() == 1183745);

		newGroup = new Condition(getSaveIN(), editor, null, operator, true);

		for (int i = 0; i < expr.length; i++) {
			IExpression expr_temp = expr[i];
			if (expr_temp.expressionType() == 1183745) {
				expr_temp = ((ISingleLogicExpression) expr_temp).getExpression();
			}

			newGroup.addChild(i, toCondition(expr_temp));
		}
		return newGroup;
	}

	/**
	 * Never uses a NOT code; the two operands become children 0 and 1.
	 */
	private Condition binaryLogicCondition(IBinaryLogicExpression binExpr)
			throws Exception {

		IExpression expr1 = binExpr.getExpression1();
		IExpression expr2 = binExpr.getExpression2();

		int operator = logicOperatorCode(binExpr, false);

		Condition newGroup = new Condition(getSaveIN(), editor, null, operator, true);
		newGroup.addChild(0, toCondition(expr1));
		newGroup.addChild(1, toCondition(expr2));
		return newGroup;
	}

	/**
	 * Returns null when the tree is empty.
	 */
	public IExpression toIExpression() throws Exception {
		Condition root = getRootCondition();
		if (root != null) {
			return root.toIExpression();
		} else
			return null;
	}

	public Resource getColumnTree() {
		return editor.getColumnTree();
	}

	/** Button state accessors */

	boolean canAdd() {
		// Package-visible readers for the flags updateToolbar computes; toHashtable reports them.
		return canAdd;
	}

	private void setCanAdd(boolean canAdd) {
		this.canAdd = canAdd;
	}

	boolean canDelete() {
		return canDelete;
	}

	private void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}

	boolean canGroup() {
		return canGroup;
	}

	private void setCanGroup(boolean canGroup) {
		this.canGroup = canGroup;
	}

	boolean canUngroup() {
		return canUngroup;
	}

	private void setCanUngroup(boolean canUngroup) {
		this.canUngroup = canUngroup;
	}

	boolean canUp() {
		return canUp;
	}

	private void setCanUp(boolean canUp) {
		this.canUp = canUp;
	}

	boolean canDown() {
		return canDown;
	}

	private void setCanDown(boolean canDown) {
		this.canDown = canDown;
	}

	private void setAllButtons(boolean canDoIt) {

		setCanAdd(canDoIt);
		setCanDelete(canDoIt);
		setCanDown(canDoIt);
		setCanGroup(canDoIt);
		setCanUngroup(canDoIt);
		setCanUp(canDoIt);
	}

	/**
	 * Add is disabled only when the focus has a blank column, or, in step-check mode, when the
	 * focus is not an available condition. An empty tree also clears the focus.
	 */
	private void updateAddState() {

		if (getRootCondition() == null) {
			setCanAdd(true);
			setFocusCondition(null);
		} else {
			Condition focus = getFocusCondition();
			if(focus!=null)
			{
				if(focus.isColumnBlank() 
						|| (editor.isStepCheck() && !focus.isAvailableCondition()))
				{
					setCanAdd(false);
				}
				else
				{
					setCanAdd(true);
					
				}
			}
			else
			{
				setCanAdd(true);
			}
		}
	}

	/**
	 * Delete is enabled exactly when something is selected; an empty tree clears the focus.
	 */
	private void updateDeleteState() {

		if (getRootCondition() == null) {
			setCanDelete(false);
			setFocusCondition(null);
		} else {
			setCanDelete(hasSelection());
		}

	}

	/**
	 * Needs two or more selected items, a focus, and a parent with more children than are
	 * selected. Example: with 3 siblings, 2 selected enables Group and 3 selected does not.
	 */
	private void updateGroupState() {
		int selectedCount = selectedCount();

		if (selectedCount > 1 && getFocusCondition() != null &&
				getSelectionParent().childrenSize() > selectedCount) {

			setCanGroup(true);
		} else {
			setCanGroup(false);
		}
	}

	/**
	 * Stays false, as set by setAllButtons, when nothing is selected or the selection has no
	 * parent, as for the root.
	 */
	private void updateUngroupState() {
		if (hasSelection()) {
			Condition parent = getSelectionParent();
			if (parent != null) {

				if (selectedCount() == 1) {
					Condition[] selectedChildren = getSelectedChildren();
					if (selectedChildren[0].isLogicGroup()) {

						setCanUngroup(true);
					} else if(selectedChildren[0].isFocus() && selectedChildren[0].isColumnBlank())
					{
						setCanUngroup(false);
					}
					else {
						// Moving a leaf up needs a grandparent to receive it.
						setCanUngroup(parent.getParent() != null);
					}
				} else {
					setCanUngroup(parent.getParent() != null);
				}
			}
		}
	}

	private void updateUpDownState() {
		int selectedCount = selectedCount();
		Condition focus = getFocusCondition();
		// The position comes from the focus, not from the selected item. Example: with 3 children
		// and the focus at 0, Up is false and Down is true.
		if (selectedCount == 1 && focus != null) {
			Condition parent = getSelectionParent();
			if (parent != null) {

				int childrenSize = parent.childrenSize();
				int index = parent.IndexOfChild(focus);
				setCanUp(index > 0);
				setCanDown(childrenSize > index + 1);
			}
		} else {
			setCanUp(false);
			setCanDown(false);
		}
	}

	/**
	 * This function to update toolbars' state
	 */
	public void updateToolbar() {

		// Every flag is reset first, so a flag that no update method sets stays false. The add and
		// delete steps may clear the focus before the later steps read it.
		setAllButtons(false);

		updateAddState();
		updateDeleteState();
		updateGroupState();
		updateUngroupState();
		updateUpDownState();

	}

	/** Functions for rootCondition operation */

	/**
	 * This function to get rootCondition such as AND OR Condition
	 * 
	 * @return Condition
	 */

	public Condition getRootCondition() {
		return rootCondition;
	}

	/**
	 * This function to set rootCondition
	 * 
	 * @param root
	 */

	public void setRootCondition(Condition root) {
		this.rootCondition = root;
	}

	/**
	 * This function to return a Hashtable of normal mode filter
	 * 
	 * @return Hashtable
	 */

	public Hashtable getReflushUI() {

		// Wraps the full editor table under "editor" and points at the action JSP, so the whole
		// editor is redrawn. Condition.getReflushUI is used for a single subtree.
		Hashtable root = new Hashtable();
		root.put("editor", toHashtable());
		root.put("targeturi", "scene/filter/action/editor.jsp");
		return root;
	}

	public Hashtable getUIScene(Event event) throws Exception {
		// The same flat table as toHashtable, pointed at the full page JSP.
		Hashtable hashtable = toHashtable();
		hashtable.put("targeturi", "scene/filter/ui/normal_mode_editor.jsp");
		return hashtable;
	}

	public void update() {
	}

	public void myDestroy() {
	}

	/**
	 * This function to get focusCondition when clicked
	 * 
	 * @return Condition
	 */

	public Condition getFocusCondition() {
		return focusCondition;
	}

	/**
	 * This function to set focusCondition
	 * 
	 * @param focus
	 */

	public void setFocusCondition(Condition focus) {
		// Null clears only the focus and leaves the selection alone.
		if (focus != null)
			setSelectedCondition(focus);
		this.focusCondition = focus;
	}

	/** Functions for selectedCondition operation */

	/**
	 * This function to get selected conditions
	 * 
	 * @return HashSet
	 */

	public HashSet getSelectedConditions() {
		return selectedConditions;
	}

	/**
	 * This function to set selected conditions
	 * 
	 * @param selected
	 */

	public void setSelectedConditions(HashSet selected) {
		this.selectedConditions = selected;
	}

	/**
	 * True when at least one non-null member is selected.
	 */
	private boolean hasSelection() {
		return selectedCount() > 0;
	}

	/**
	 * Counts non-null members; a null set counts as 0.
	 */
	private int selectedCount() {
		int count = 0;
		HashSet selected = getSelectedConditions();
		if (selected != null) {
			Iterator it = selected.iterator();
			while (it.hasNext()) {
				Condition condition = (Condition) it.next();
				if (condition != null)
					count += 1;
			}
		}
		return count;
	}

	/**
	 * Returns the parent of the first non-null member found. This is the same for every member
	 * because setSelectedCondition allows only siblings into a non-root selection. Returns null
	 * when nothing is selected or the member has no parent.
	 */
	private Condition getSelectionParent() {
		HashSet selected = getSelectedConditions();
		if (selected != null) {
			Iterator it = selected.iterator();
			while (it.hasNext()) {
				Condition condition = (Condition) it.next();
				if (condition != null)
					return condition.getParent();
			}
		}
		return null;
	}

	/**
	 * Empties the set in place and clears the focus.
	 */
	private void clearSelection() {

		HashSet selected = getSelectedConditions();
		if (selected != null) {
			selected.clear();
		}
		setFocusCondition(null);
	}

	/**
	 * Creates the set again when onDelete has set it to null.
	 */
	private void addSelected(Condition condition) {
		HashSet selected = getSelectedConditions();
		if (selected == null) {
			selected = new HashSet();
			setSelectedConditions(selected);
		}
		if (!selected.contains(condition))
			selected.add(condition);
	}

	private void removeSelected(Condition condition) {
		HashSet selected = getSelectedConditions();
		if (selected == null) {
			selected = new HashSet();
			setSelectedConditions(selected);
		}
		if (selected.contains(condition))
			selected.remove(condition);
	}

	/**
	 * This function to set selected Condition when clicked
	 */

	public boolean setSelectedCondition(Condition condition) {
		// A condition is added only when it shares the current selection's parent, or when
		// getSelectionParent returns null. Returns whether it was added.
		Condition parent;
		if ((parent = getSelectionParent()) != null) {
			if (parent == condition.getParent()) {
				addSelected(condition);
				return true;
			} else {
				return false;
			}
		} else {
			addSelected(condition);
			return true;
		}

	}

	/**
	 * Pushes from the condition up to the root, so the root ends up on top.
	 */
	private Stack pathToRoot(Condition condition) {

		Stack stack = new Stack();
		Condition temp = condition;
		while (temp != null) {
			stack.push(temp);
			temp = temp.getParent();
		}
		return stack;
	}

	/**
	 * Pops both paths from the root down while they match, giving the deepest common ancestor.
	 * Example: paths R>G>A and R>G match R and G, then popping the second path throws and G is
	 * returned. Returns null when either argument is null or the roots differ.
	 */
	public Condition findChangePoint(Condition c1, Condition c2) {

		if (c1 == null || c2 == null)
			return null;

		Stack s1 = pathToRoot(c1);
		Stack s2 = pathToRoot(c2);

		Condition compareResult = null;

		Condition cc1 = (Condition) s1.pop();
		Condition cc2 = (Condition) s2.pop();

		while (true && cc1 == cc2) {
			compareResult = cc1;
			try {
				cc1 = (Condition) s1.pop();
				cc2 = (Condition) s2.pop();
			} catch (EmptyStackException ex) {
				break;
			}
		}
		return compareResult;
	}

	public Hashtable onSelectDivItemClick(Condition condition,
			boolean withControl) {

		// Clicks are ignored while the focus has a blank column or, in step-check mode, is
		// unavailable, so the focus cannot leave an unfinished condition.
		Condition focus = getFocusCondition();
		if (focus != null && (focus.isColumnBlank() 
				|| (editor.isStepCheck() && !focus.isAvailableCondition())))
			return null;

		Condition parent = getSelectionParent();

		if (condition.isFocus()) {
	
			// A plain click on the focus does nothing; a control-click clears the focus but keeps
			// the condition selected.
			if (!withControl) {
				return null;
			} else {
				setFocusCondition(null);
			}
		} else if (!withControl) {
			if (condition.isSelected()) {
				setFocusCondition(condition);
			} else {
				clearSelection();
				setFocusCondition(condition);
			}
		} else {
			// A control-click on a sibling of the selection toggles it, and an added sibling also
			// becomes the focus. A control-click outside the selection's parent starts a new
			// selection.
			if (parent == condition.getParent()) {
				if (condition.isSelected()) {
					removeSelected(condition);
				} else {
					setFocusCondition(condition);
				}
			} else {
				clearSelection();
				setFocusCondition(condition);
			}
		}

		// Redraws from the common ancestor of the clicked condition and the earlier selection
		// parent, so both changed areas are covered; with no common ancestor the whole editor is
		// redrawn.
		Condition condi = findChangePoint(condition, parent);

		if (condi == null)
			return getReflushUI();
		else
			return condi.getReflushUI();
	}

	/**
	 * The new group is placed right after the focus. The selected siblings are then moved into it
	 * in their order within the parent, so their relative order is kept.
	 */
	private Hashtable onGroup() {

		Condition newCondition = new Condition(getSaveIN(), editor, null, 0, true);
		Condition focus = getFocusCondition();
		Condition parent = getSelectionParent();
		parent.insertAfter(newCondition, focus);

		Condition[] selectedChildren = getSelectedChildren();
		// The selection is cleared before the children move.
		clearSelection();
		for (int i = 0; i < selectedChildren.length; i++) {
			parent.removeChild(selectedChildren[i]);
			newCondition.addChild(selectedChildren[i]);
		}

		return parent.getReflushUI();
	}

	/**
	 * Insertion sort by position in the parent. Example: result at indices 1 and 4 and a target at
	 * index 3 puts the target between them.
	 */
	private void insertSorted(Vector result, Condition parent,
			Condition condition) {
		int target = parent.IndexOfChild(condition);
		for (int i = 0; i < result.size(); i++) {
			int idx = parent.IndexOfChild((Condition) result.get(i));
			if (target < idx) {
				result.add(i, condition);
				return;
			}
		}
		result.add(condition);
	}

	/**
	 * Returns the selected siblings sorted by their position in the parent, or an empty array when
	 * there is no selection parent.
	 */
	private Condition[] getSelectedChildren() {

		Condition parent = getSelectionParent();
		Vector result = new Vector();

		if (parent != null) {
			HashSet selected = getSelectedConditions();

			Iterator it = selected.iterator();
			while (it.hasNext()) {
				Condition condition = (Condition) it.next();
				if (condition == null)
					continue;
				insertSorted(result, parent, condition);
			}
		}
		return (Condition[]) result.toArray(new Condition[result.size()]);
	}

	/**
	 * Returns an empty string when there is no root or the root's column is blank.
	 */
	public String getSqlStatement(){
		String resultForRootCondition;
		Condition root = getRootCondition();
		if (root != null && !root.isColumnBlank()) {
			resultForRootCondition = root.getSqlStatement();
		}else
		{
			resultForRootCondition = "";
		}

		return resultForRootCondition;
	}
	
}
