/*
 * An abstract filter editor scene that holds one mode editor at a time, normal or basic, chosen by
 * basicMode. It forwards init_conditions, toIExpression, getSqlStatement, checkWholeAvailable and
 * toHashtable to that editor. Subclasses supply the data-source side: the expression factory,
 * column tree, resource types, value conversions and step checking. init_conditions must run
 * before the delegating methods, because that is where the mode editor is created, and
 * setMsgFactory must run before getMessage.
 */
package jet.web.dhtml.scene.filter;

import java.text.ParseException;
import java.util.Hashtable;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.web.dhtml.pro.FilterTools;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;

public abstract class Editor extends UIScene implements IEditor {
	
	private PropertyMessageResourcesFactory msgFactory;
	private boolean modified;
	private boolean readOnly;
	private String description;
	private UIScene selectValueDialogScene;
	private boolean basicMode;
	private NormalModeEditor normalModeEditor;
	private BasicModeEditor basicModeEditor;

	public boolean isBasicMode() {
		return basicMode;
	}

	public void setBasicMode(boolean basicMode) {
		this.basicMode = basicMode;
	}

	public NormalModeEditor getNormalModeEditor() {
		return normalModeEditor;
	}
	

	/**
	 * Values compared with getResourceNameType; BasicModeEditor branches on 0 and 1 when typing
	 * column elements.
	 */
	public static final int NAME_TYPE_QUALIFY = 0;	
	public static final int NAME_TYPE_MAPPING = 1;	
	
	public Editor(UISceneContainer scenemanager) {
		super(scenemanager);
		this.setModified(false);
		this.basicMode = false;
	}
	
	/**
	 * Handles only switch_mode and checkWholeAvailable; other types return null, and a missing
	 * type parameter throws.
	 */
	public Hashtable process(Event event) throws Exception {
		String type = (String)event.getParameter("type");
		if(type.equals("switch_mode")){
			return this.switch_mode();
		}else if(type.equals("checkWholeAvailable")){
			return this.checkWholeAvailable();
		}
		return null;
	}
	
	/**
	 * Mode editors return this after each edit, so the page always gets the whole editor state.
	 */
	public Hashtable getReflushUI(){
		Hashtable result = new Hashtable();
		result.put("editor",this.toHashtable());
		result.put("targeturi", "scene/filter/action/reflush_editor.jsp");
		return result;
	}
	
	/**
	 * A failed check blocks the switch unless basic mode holds a single blank condition. The
	 * current filter becomes an IExpression, the mode flips, and a new mode editor is built from
	 * it. Normal to basic is refused with an alert unless evaluate_filter_ui_mode returns 1, and
	 * in that case the mode stays unchanged.
	 */
	private Hashtable switch_mode() throws Exception {
		Hashtable ht = checkWholeAvailable();
		if(ht != null){
			boolean ignore = false;
			if(this.isBasicMode()){
				if(this.basicModeEditor.conditions.size() == 1 && ((Condition)this.basicModeEditor.conditions.get(0)).isColumnBlank()){
					ignore = true;
				}
			}
			if(!ignore){
				return ht;
			}
		}
		IExpression iexp = toIExpression();
		if(this.basicMode == false){
			if(1 == FilterTools.evaluate_filter_ui_mode(iexp)){
				this.setBasicMode(true);
			}else{
				return FilterTools.scene_alert(getMessage(null,"31013247"));
			}
		}else{
			this.setBasicMode(false);
		}
		this.init_conditions(iexp);
		return getReflushUI();
	}
	
	public void setMsgFactory(PropertyMessageResourcesFactory factory){
		this.msgFactory = factory;
	}
	/**
	 * The event is not used; the text comes only from the message factory.
	 */
	public String getMessage(Event event,String messageCode){
		return msgFactory.getMessage(messageCode);
	}
	
	/**
	 * Each call replaces the editor for the current mode; the other mode's editor is kept but no
	 * longer consulted.
	 */
	public void init_conditions(IExpression iexp) throws Exception{
		if(this.basicMode == false){
			this.normalModeEditor = new NormalModeEditor(this.getSaveIN(),this);
			this.normalModeEditor.init_conditions(iexp);
		}else{
			this.basicModeEditor = new BasicModeEditor(this.getSaveIN(),this);
			this.basicModeEditor.init_conditions(iexp);
		}
	}
	
	public abstract IExpressionFactory getIExpressionFactory() throws Exception;
	public abstract UIScene createSelectValueDialogScene(UISceneContainer sm,Condition condition) throws Exception;
	public abstract boolean isStepCheck();
	public IExpression toIExpression() throws Exception{
		if(this.basicMode == false){
			return this.normalModeEditor.toIExpression();
		}else{
			return this.basicModeEditor.toIExpression();
		}
	}

	public abstract Resource getColumnTree();
	public abstract int getResourceNameType();
	public abstract int getResourceType(String qualifyName) throws JRScheduleException;
	public abstract String[] getRealAndDisplayValueByInput(String input,String sqlType) throws ParseException,JRScheduleException,Exception;
	public abstract String[] getRealAndDisplayValueByRealValue(String real,String sqlType) throws ParseException,JRScheduleException,Exception;
	
	public boolean isModified() {
		return modified;
	}
	public void setModified(boolean modified) {
		this.modified = modified;
	}
	public boolean isReadOnly() {
		return readOnly;
	}
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
	
	public String getDescription() {
		// A null description is returned as an empty string.
		return description == null ? "" : description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * mode_editor carries the active editor's map, and mode names which one it is.
	 */
	public Hashtable toHashtable() {
		Hashtable result = new Hashtable();
		if(this.basicMode == false){
			
			result.put("mode_editor", this.normalModeEditor.toHashtable());
			result.put("isModified", "" + this.isModified());
			result.put("mode", "normal");
			
		}else{
			result.put("mode", "basic");
			result.put("isModified", "" + this.isModified());
			result.put("mode_editor", this.basicModeEditor.toHashtable());
		}
		result.put("sceneid", this.getId());
		return result;
	}

	public Hashtable getUIScene(Event event) throws Exception {
		return new Hashtable();
	}
	
	public abstract boolean hasV();
	public abstract String[][] filterOperates(String[][] options);

	public void setSelectValueDialogScene(UIScene selectValueDialogScene) {
		this.selectValueDialogScene = selectValueDialogScene;
	}

	public UIScene getSelectValueDialogScene() {
		return selectValueDialogScene;
	}
	
	public String getSqlStatement(){
		if(this.basicMode == false){
			return this.normalModeEditor.getSqlStatement();
		}else{
			return this.basicModeEditor.getSqlStatement();
		}
	}

	public Hashtable checkWholeAvailable(){
		if(this.basicMode == false){
			return this.normalModeEditor.checkWholeAvailable();
		}else{
			return this.basicModeEditor.checkWholeAvailable();
		}
	}
	
}
