/*
 * A node in a tree of filter resources, holding a display name, id, SQL type, input format,
 * handle, formula flag and a type code from the constants below. Child nodes are kept in a list,
 * and a business-logic node and a display-name object can be attached. Both constructors call
 * init, so children is never null and the type starts as FOLDER.
 */
package jet.web.dhtml.scene.filter;

import java.util.LinkedList;
import java.util.List;

import jet.rptservice.design.DisplayName;
import jet.universe.businesslogic.BLNode;

public class Resource {
	
	/**
	 * Codes for resourceType, read back through getResourceType.
	 */
	public static final int FOLDER = 0;
	public static final int DIMENSION = 1;
	public static final int MEASURE =  2;
	public static final int DETAIL =  3;
	public static final int MAPPING = 4;
	public static final int DYNAMIC_FORMULA = 5;
	public static final int DYNAMIC_MEASURE = 6;

	private String displayName;
	private String id;
	private int sqlType;
	private String inputFormat;	
	private String handle;
	
	public String getHandle() {
		return handle;
	}

	private boolean formula = false;
	private int resourceType ;
	
	public int getResourceType() {
		return resourceType;
	}

	/**
	 * Package-visible; getChildren hands out this same list, so changes through it affect the
	 * node.
	 */
	List children ;

	private jet.universe.businesslogic.BLNode blNode;

	private jet.rptservice.design.DisplayName displayNameObj;
	/**
	 * Resets defaults: no formula, type 0 (FOLDER), empty display name, empty child list.
	 */
	private void init(){
		formula = false;
		resourceType = 0;
		displayName = "";
		children = new LinkedList();
	}
	public Resource(String name){	
		init();
		displayName = name;
	}
	public Resource(){
		init();
	}
	
	public void setId(String id) {
		this.id = id;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public void setSqlType(int sqlType) {
		this.sqlType = sqlType;
	}
	public void setInputFormat(String inputFormat) {
		this.inputFormat = inputFormat;
	}
	public void setHandle(String handle) {
		this.handle = handle;
	}
	public void setFormula(boolean formula) {
		this.formula = formula;
	}
	
	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}
	public void addChild(Resource r){
		children.add(r);
	}
	public String getDisplayName() {
		return displayName;
	}
	public boolean hasChildren(){
		return children.size() > 0;
	}
	public List getChildren() {
		return children;
	}
	public String getId() {
		return id;
	}
	public String getInputFormat() {
		return inputFormat;
	}
	public boolean isFormula() {
		return formula;
	}
	public int getSqlType() {
		return sqlType;
	}
	public void setBLNode(BLNode blNode) {
		this.blNode = blNode;
	}
	public BLNode getBLNode() {
		return this.blNode;
	}
	public void set_DisplayName(
			DisplayName name) {
		this.displayNameObj = name;
	}
	public DisplayName get_DisplayName() {
		return this.displayNameObj;
	}
}
