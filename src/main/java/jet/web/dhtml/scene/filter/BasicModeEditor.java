/*
 * Holds a flat filter as two parallel vectors: a list of conditions, and logic operators where
 * operator i joins condition i to condition i+1. init_conditions splits an IExpression into that
 * shape. process applies UI edits and answers with the owning Editor's refresh data. toIExpression
 * rebuilds the element list for ExpressionUtil, and getSqlStatement renders the same chain as
 * display text. Every edit keeps the operator count one below the condition count, and a lone
 * condition is blanked instead of removed.
 */
package jet.web.dhtml.scene.filter;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.util.expression.Element;
import jet.util.expression.ElementFactory;
import jet.util.expression.ExpressionUtil;
import jet.web.dhtml.pro.FilterTools;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;

public class BasicModeEditor extends UIScene {

	/**
	 * Owning editor; supplies resource types, the expression factory, messages, read-only state
	 * and the refresh map.
	 */
	private Editor editor;
	/**
	 * Condition objects in display order; indexes here line up with uiLogicOperates below.
	 */
	Vector conditions;
	/**
	 * UI logic operator codes stored as decimal strings; entry i follows condition i, so the last
	 * condition has no entry.
	 */
	Vector uiLogicOperates;

	private static final String[][] logicOperateOptions = new String[][]{
	  {"0", "AND"},
	  {"1", "OR"}		
	};
	private static final String[][] logicOperateOptionsWithEnd = new String[][]{
		  {"0", "AND"},
		  {"1", "OR"},
		  {"2", "END"}		
		};
	
	public BasicModeEditor(UISceneContainer scenemanager, Editor editor2) {
		super(scenemanager);
		this.editor = editor2;
		this.conditions = new Vector<Object>();
		this.uiLogicOperates = new Vector<Object>();
	}

	public Hashtable getUIScene(Event event) throws Exception {
		return null;
	}

	public void myDestroy() {
		
	}

	public void update() {
		
	}

	/**
	 * Elements collect in cons until a logic operator arrives, which turns them into one Condition
	 * and records the operator. For example, elements [A, =, 1, AND, B, >, 2] give conditions A=1
	 * and B>2 joined by one operator entry. A null expression yields one blank condition. Existing
	 * entries are not cleared; Editor always calls this on a newly built instance.
	 */
	public void init_conditions(IExpression iexp) throws Exception {
		if(iexp == null){
			Condition condition = new Condition(this.getSaveIN(),editor,null,0,false);
			condition.setColumnBlank(true);
			this.conditions.add(condition);
			return;
		}
		List explist = ExpressionUtil.getIExpressionList(iexp);
		Vector cons = new Vector();
		for(int i=0;i<explist.size();i++){
			Element e = (Element)explist.get(i);
			int t = e.getType();
			if(FilterTools.isLogicOP(t) == false){
				cons.add(e);
			}else{
				Condition ncd = this.toCondition(cons);
				cons.clear();
				int uiLogicOP = FilterTools.getUILogicOP(t);
				this.conditions.add(ncd);
				this.uiLogicOperates.add(uiLogicOP + "");
			}
		}
		// Flushes the condition after the last operator; if the element list ends with an
		// operator, nothing is added here.
		if(cons != null && cons.size() > 0){
			Condition ncd = this.toCondition(cons);
			cons.clear();
			this.conditions.add(ncd);
		}
	}

	/**
	 * Builds the map the basic-mode page renders; the operator vector is put in as is, not
	 * converted.
	 */
	public Hashtable toHashtable() {
		Vector cs = new Vector();
		for(int i=0;i<conditions.size();i++){
			cs.add((((Condition)conditions.get(i)).toHashtable()));
		}
		Hashtable ret = new Hashtable();
		ret.put("conditions", cs);
		ret.put("ui_logic_operates", this.uiLogicOperates);
		ret.put("sceneid", this.getId());
		ret.put("isReadOnly", "" + editor.isReadOnly());
		// The description is sent only in read-only mode.
		if(editor.isReadOnly()){
			ret.put("description", editor.getDescription());
		}
		return ret;
	}
	
	/**
	 * A single blank condition renders as empty text. Otherwise each condition is followed by its
	 * operator's display string, and the last one gets none because i then equals the operator
	 * count.
	 */
	public String getSqlStatement(){
		if(this.conditions.size() == 1 && ((Condition)this.conditions.get(0)).isColumnBlank()){
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<this.conditions.size();i++){
			Condition cond = (Condition)this.conditions.get(i);
			String l = "";
			if(i != this.uiLogicOperates.size()){
				l = FilterTools.getLogicOpDisplayStr(Integer.parseInt((String)this.uiLogicOperates.get(i)));
			}
			sb.append(cond.toDisplayString()).append( l );
		}
		return sb.toString();
	}
	
	/**
	 * Expects cons as [column, compare operator, value or value list]; a column element with any
	 * other type code, or a missing or non-compare operator, throws. The right-value count of the
	 * operator picks the shape: above 1 reads the children of a list element, 0 reads no value, 1
	 * reads one element.
	 */
	private final Condition toCondition(Vector cons) throws Exception {
		int size = cons.size();
		int selection = -1;
		Condition condition = new Condition(this.getSaveIN(),editor,null,0,false);
		if(size > 0){
			Element e = (Element)cons.get(0);
			if(e.getType() != 32769 && e.getType() != 32772 && e.getType() != -6){
				throw new Exception("DHTML filter condition's left value must be one resource ExpressionTypes.REFERENCE type.");
			}
			condition.setColumn(e.getTextValue());
			if(size > 1){
				e = (Element)cons.get(1);
				if(FilterTools.isCompareOP(e.getType()) == true){
					condition.setCompareOP(FilterTools.getUICompareOP(e.getType()));
					int rvn = Condition.getRightValueNumber(FilterTools.getUICompareOP(e.getType()));
					if(rvn > 1){
						e = (Element)cons.get(2);
						if(e.getType() != 32784){
							throw new Exception();
						}
						Vector vs = new Vector();
						List l = e.getChildren();
						for(int i=0;i<l.size();i++){
							vs.add(toValueEntry(condition,(Element)l.get(i)));
						}
						condition.setValues(vs);
						return condition;
					}else if(rvn == 0){
						return condition;
					}else{
						e = (Element)cons.get(2);
						Vector vs = new Vector();
						vs.add(toValueEntry(condition,e));
						condition.setValues(vs);
						return condition;
					}
				}else{
					throw new Exception();
				}
			}else{
				throw new Exception();
			}
		}else{
			throw new Exception();
		}
	}
	
	/**
	 * Returns {real value, display value, value type name}. Only constants go through the
	 * condition's lookup for a separate display string; the other accepted types show their raw
	 * text, and any other type throws.
	 */
	private static String[] toValueEntry(Condition cond,Element e) throws Exception {
		int t = e.getType();
		String vt = "";
		String value = null;
		String display = null;
		value = e.getTextValue();
		if(t == 32769){
			vt = "cubeelement";
		}else if(t == 32776){
			vt = "parameter";
		}else if(t == 32770){
			vt = "constant";
		}else if(t == -6){
			vt = "special";
		}else{
			throw new Exception();
		}
		String[] result = null;
		if(t == 32770){
			result = cond.getRealAndDisplayValueByRealValue(value);
		}else{
			result = new String[]{value,value};
		}
		return new String[]{result[0],result[1],vt};
	}
	
	/**
	 * Matches by equals through indexOf, so true only when cond is at position 0.
	 */
	public boolean isFirstCondition(Condition cond){
		if(this.conditions.indexOf(cond) == 0) return true; else return false;
	}
	public boolean isLastCondition(Condition cond){
		if((this.conditions.size() - 1) == this.conditions.lastIndexOf(cond)) return true; else return false;
	}
	
	/**
	 * Removes cond and the operator that tied it in. For conditions [A, B, C] with operators [o0,
	 * o1], removing C or B drops o1, and removing A drops o0, leaving the chain valid. A lone
	 * condition is only blanked, so bret stays false and it is not destroyed.
	 */
	public Hashtable onRemoveCondition(Condition cond){
		boolean bret  = false;
		boolean FST = isFirstCondition(cond);
		boolean END = isLastCondition(cond);
		if(FST == true && END == true){
			cond.setColumnBlank(true);
		}else if(END){
			int idx = this.conditions.lastIndexOf(cond);
			idx = idx - 1;
			this.uiLogicOperates.remove(idx);
			bret = this.conditions.remove(cond);
		}else{
			this.uiLogicOperates.remove(this.conditions.lastIndexOf(cond));
			bret = this.conditions.remove(cond);
		}
		// Only a condition actually taken out of the list is destroyed.
		if(bret == true) cond.destroy();
		return this.getReflushUI();
	}
	public Hashtable getReflushUI(){
		return editor.getReflushUI();
	}
	
	/**
	 * Ignores events while a value-selection dialog is open, returning null. Otherwise the editor
	 * is marked modified before dispatch, and types other than remove and change_logic get the
	 * current state map.
	 */
	public Hashtable process(Event event) throws Exception {
		if(editor.getSelectValueDialogScene() != null){
			return null;
		}
		editor.setModified(true);
		Hashtable retMap = toHashtable();
		String type = (String)event.getParameter("type");
		String value = (String)event.getParameter("value");
		if(type.equals("remove")){
			int idx = Integer.parseInt((String)event.getParameter("idx"));
			return this.onRemoveCondition((Condition)conditions.get(idx));
		}else if(type.equals("change_logic")){
			int conditionIdx = Integer.parseInt( (String)event.getParameter("idx") );
			int uiLogicOp = Integer.parseInt((String)event.getParameter("logic"));
			return this.onChangLogic(conditionIdx,uiLogicOp);
		}else{
			return retMap;
		}
	}

	/**
	 * Choosing AND/OR (codes below 2) on the last condition appends the operator and a new blank
	 * condition; otherwise the operator at that index, if there is one, is replaced, which includes the END code.
	 */
	public Hashtable onChangLogic(int conditionIdx, int uiLogicOp) throws Exception {
		// Choosing END (code 2) on the last condition goes to the else branch, where conditionIdx
		// equals the operator count, so nothing changes and only a refresh is returned.
		Condition cond = (Condition)this.conditions.get(conditionIdx);
		if(isLastCondition(cond) == true && uiLogicOp < 2){
			this.uiLogicOperates.add(uiLogicOp + "");
			this.addBlankCondition();
			return editor.getReflushUI();
		}else{
			if(conditionIdx < this.uiLogicOperates.size()) this.uiLogicOperates.set(conditionIdx, uiLogicOp + "");
			return editor.getReflushUI();
		}
	}
	
	/**
	 * Adds a condition with a blank column; callers add the operator that joins it first.
	 */
	public void addBlankCondition() throws Exception {
		Condition newCond = new Condition(this.getSaveIN(),editor,null,0,false);
		newCond.setColumnBlank(true);
		this.conditions.add(newCond);
	}

	/**
	 * With several conditions, each one contributes its elements plus its own operator, and the
	 * last gets -1 so no operator is appended. A trailing blank condition drops the dangling
	 * operator just added by the condition before it and stops. For [A, B, blank], the elements
	 * are A, o0, B, with o1 removed. A single blank condition returns null.
	 */
	public IExpression toIExpression() throws Exception {
		boolean mapping = editor.getResourceNameType() == 0;
		IExpressionFactory factory = editor.getIExpressionFactory();
		if( this.conditions != null && this.conditions.size() > 1 ){
			List explist = new Vector();
			for(int i=0;i<this.conditions.size();i++){
				Condition e = (Condition)this.conditions.get(i);
				if(i == this.conditions.size() - 1 && e.isColumnBlank() == true){
					explist.remove(explist.size() - 1);
					break;
				}else{
					List l = null;
					String logicOp = null;
					if(i != this.uiLogicOperates.size()){
						logicOp = (String)this.uiLogicOperates.get(i);
					}else{
						logicOp = "-1";
					}
					l = toElements(e,Integer.parseInt(logicOp));
					explist.addAll(l);
				}
			}
			return ExpressionUtil.getFilterExpression(explist, factory,mapping);
		}else if(this.conditions != null && this.conditions.size() == 1){
			List l = toElements((Condition)this.conditions.get(0),-1);
			if(l == null) return null;
			return ExpressionUtil.getFilterExpression(l, factory,mapping);
		}else{
			return null;
		}
	}
	
	/**
	 * Builds [column, compare operator, values..., optional logic operator]. The column element
	 * type depends on getResourceNameType and the column's resource type, and an unknown
	 * combination throws. Values are read from {real, display, type} entries, using the real value
	 * and the type name. A single-value operator with no values throws.
	 */
	private List toElements(Condition condition,int logicOP) throws Exception {
		if(condition.isColumnBlank() == true) return null;
		Vector l = new Vector();
		String columnName = condition.getColumn();
		int columnType = 0;
		if(editor.getResourceNameType() == 1){
			if(editor.getResourceType(columnName) == 0){
				columnType = 32772;
			}else if(editor.getResourceType(columnName) == 1){
				columnType = 32769;
			}else if(editor.getResourceType(columnName) == 2){
				columnType = -6;
			}else{
				throw new Exception();
			}
		}else if(editor.getResourceNameType() == 0){
			int t = 1;
			if(editor.getResourceType(columnName) == 2){
				columnType = -6;
			}else{
				columnType = 32769;
			}
		}else{
			throw new Exception();
		}
		l.add(ElementFactory.createElement(columnType,condition.getColumn()));
		int op = condition.get_operate();
		l.add(ElementFactory.createElement(FilterTools.getIECompareOP(op)));
		int rvn = Condition.getRightValueNumber(op);
		if(rvn > 1){
			Vector values = condition.getValues();
			Element e = ElementFactory.createElement(32784);
			Vector vs = new Vector();
			for(int i=0;values!=null && i<values.size();i++){
				String[] v = (String[])values.get(i);
				vs.add(ElementFactory.createElement(FilterTools.getIEtypeByValueType(v[2]),v[0]));
			}
			e.setChildren(vs);
			l.add(e);
		}else if(rvn == 0){
			
		}else{
			Vector values = condition.getValues();
			if(values.size() == 0){
				throw new Exception();
			}
			String[] v = (String[])values.get(0);
			l.add(ElementFactory.createElement(FilterTools.getIEtypeByValueType(v[2]),v[0]));
		}
		// The operator element is added only when the code maps to something other than -1, which
		// toIExpression relies on for the last condition.
		int ieLogicOP = FilterTools.getIELogicOP(logicOP);
		if(ieLogicOP != -1){
			l.add(ElementFactory.createElement(ieLogicOP));
		}
		return l;
	}

	/**
	 * Returns null when the whole filter is acceptable, otherwise an alert map for the alert
	 * widget. In step-check mode, each condition's own availability is tested, and a single blank
	 * condition passes. Otherwise the expression is built and any exception's message becomes the
	 * alert text.
	 */
	Hashtable checkWholeAvailable() {
		if(editor.isStepCheck() == true){
			if(this.conditions.size() > 1){
				for(int i=0;i<conditions.size();i++){
					Condition e = (Condition)conditions.get(i);
					if(e != null && e.isAvailableCondition() == false){
						Hashtable ht = new Hashtable();
						ht.put("messsage", editor.getMessage(null,"31013002"));
						ht.put("targeturi", "scene/widget/alert.jsp");
						return ht;
					}
				}
			}else{
				// This branch covers a single condition.
				Condition e = (Condition)conditions.get(0);
				if(e.isColumnBlank() == false && e.isAvailableCondition() == false){
					Hashtable ht = new Hashtable();
					ht.put("messsage", editor.getMessage(null,"31013002"));
					ht.put("targeturi", "scene/widget/alert.jsp");
					return ht;
				}
			}
		}else{
			try{
				Object o = toIExpression();
			}catch(Exception ee){
				Hashtable ht = new Hashtable();
				ht.put("messsage", ee.getMessage());
				ht.put("targeturi", "scene/widget/alert.jsp");
				return ht;
			}
		}
		return null;
	}
}
