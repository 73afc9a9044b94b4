/*
 * Builds Resource trees for the filter UI from business-logic containers, and turns database
 * values into FilterValue entries. Each tree builder takes the container of the first entry and
 * walks that container's children recursively. It keeps only the nodes that have a matching entry
 * in the supplied list and drops containers left without kept children.
 * reBuildTreeFromConditionFormat splits a root's children into nodes rebuilt this way and nodes
 * appended unchanged. DBValuesToFilterValues does not use the trees and fills a list the caller
 * supplies.
 */
package jet.web.dhtml.scene.filter;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbValue;
import jet.rptservice.design.DisplayName;
import jet.rptservice.design.ResourceNameInfo;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLNode;
import jet.util.DbValueFormat;
import jet.web.dhtml.DataTools;
import jet.web.dhtml.pro.Value;
import jet.web.dhtml.scene.bcfilter.BCFilterScene;

public class Tools {

	// 左侧树生产
	public static Resource buildTreeFromSameCub(Vector nameInfos) {
		Resource resource;
		// A null or empty vector yields a bare Resource. Otherwise every info is assumed to share
		// the container of the first one, and that container's tree is built and filtered.
		if ((nameInfos == null) || (nameInfos.size() == 0)) {
			resource = new Resource();
		} else {
			BLContainer container = getContainer((ResourceNameInfo) nameInfos
					.get(0));
			resource = buildChildTree(container, nameInfos);
			// buildChildTree returns null when no descendant matched, so a Resource("") is
			// returned in place of null.
			if (resource == null) {
				resource = new Resource("");
			}
		}
		return resource;
	}

	/**
	 * Mirrors container as a Resource named by its display name, or by its name when the display
	 * name is blank. Element types 4, 5 and 7 become leaves through createMeasureResource, type 3
	 * is cast to BLContainer and recursed into, and any other type is skipped. Returns null when
	 * nothing was added, so empty branches vanish from the parent.
	 */
	private static Resource buildChildTree(BLContainer container, Vector nameInfos)

	{
		Resource resource = null;
		String name = container.getDisplayName();
		if ((name == null) || (name.trim().length() == 0))
			name = container.getName();
		resource = new Resource(name);
		BLNode[] nodes = container.getBLChildren();
		Resource child = null;
		if ((nodes != null) && (nodes.length > 0)) {
			for (int i = 0; i < nodes.length; ++i) {
				child = null;
				BLNode node = nodes[i];
				switch (node.getElementType()) {
				case 4:
				case 5:
				case 7:
					child = createMeasureResource(node, nameInfos);
					break;
				case 3:
					child = buildChildTree((BLContainer) node, nameInfos);
					break;
				default:
					continue;
				}
				if (child != null)
					resource.addChild(child);
			}
		}
		if (resource.hasChildren())
			return resource;

		return null;
	}

	private static BLContainer getContainer(
			ResourceNameInfo resourceNameInfo) {
		return resourceNameInfo.getNode().getBusinessLogic();
	}

	/**
	 * Returns true for the java.sql.Types codes CLOB (2005), BLOB (2004), LONGVARCHAR (-1), BINARY
	 * (-2), VARBINARY (-3) and LONGVARBINARY (-4), and false for every other code;
	 * createMeasureResource drops columns for which it returns true.
	 */
	public static boolean isFilterableSQLType(int sqlType) {
		boolean flag;
		switch (sqlType) {
		case 2005:
		case 2004:
		case -1:
		case -2:
		case -3:
		case -4:
			flag = true;
			break;
		default:
			flag = false;
		}
		return flag;
	}

	/**
	 * Produces a leaf only when node has a ResourceNameInfo in nameInfos and isFilterableSQLType
	 * rejects its SQL type. The BL column name serves as both id and handle, and element types 4,
	 * 5 and 7 map to resource types 1, 2 and 3.
	 */
	private static Resource createMeasureResource(BLNode node, Vector nameInfos) {
		Resource r = null;
		ResourceNameInfo info = findNameInfo(nameInfos, node);
		if (info == null) {
			return null;
		}
		if(isFilterableSQLType(info.getSqlType())){
			return null;
		}
		r = new Resource();
		// filter use bl column name as Resource id
		r.setId(info.getBlColumnName());
		r.setDisplayName(info.getBlDisplayName());
		r.setSqlType(info.getSqlType());
		r.setInputFormat(BCFilterScene.getDefaultInputFormat(info.getSqlType()));
		// this real filter handle of BC
		r.setHandle(info.getBlColumnName());
		r.setFormula(info.isBasedOnFormula());
		switch (node.getElementType()) {
		case 4:
			r.setResourceType(1);
			break;
		case 5:
			r.setResourceType(2);
			break;
		case 7:
			r.setResourceType(3);
		}
		return r;
	}

	private static ResourceNameInfo findNameInfo(
			Vector nameInfos, BLNode node) {
		// Scans from the end and compares by reference, so when several infos point at the same
		// node the last one in the vector is used.
		for (int i = nameInfos.size() - 1; i >= 0; --i) {
			ResourceNameInfo info = (ResourceNameInfo) nameInfos
					.get(i);
			if (node == info.getNode())
				return info;
		}
		return null;
	}

	// 该方法用于建立从BC中选择的Resource 树
	public static Resource buildTreeFromSameCub2(List resources) {
		Resource resource;
		// Same contract as buildTreeFromSameCub, except that a null tree from buildTreeFromList is
		// returned as is, so callers must handle null.
		if ((resources == null) || (resources.size() == 0)) {
			resource = new Resource();
		} else {
			// The private overload taking a Resource returns the business logic of that resource's
			// BL node.
			BLContainer container = buildTreeFromSameCub2((Resource) resources
					.get(0));
			resource = buildTreeFromList(container, resources);
		}
		return resource;
	}

	private static Resource buildTreeFromList(BLContainer container,
			List resources) {
		Resource resource = null;
		String name = container.getDisplayName();
		if ((name == null) || (name.trim().length() == 0))
			name = container.getName();
		resource = new Resource(name);
		BLNode[] nodes = container.getBLChildren();
		Resource child = null;
		if ((nodes != null) && (nodes.length > 0)) {
			for (int i = 0; i < nodes.length; ++i) {
				child = null;
				BLNode node = nodes[i];
				switch (node.getElementType()) {
				case 4:
				case 5:
				case 7:
					child = addMeasure(node, resources);
					break;
				case 3:
					child = buildTreeFromList((BLContainer) node, resources);
					break;
				default:
					continue;
				}
				if (child != null)
					resource.addChild(child);
			}
		}
		if (resource.hasChildren())
			return resource;

		return null;
	}

	/**
	 * Unlike createMeasureResource, this reuses the caller's Resource object and only overwrites
	 * its resource type, so the returned tree shares instances with resources.
	 */
	private static Resource addMeasure(BLNode node, List resources) {
		Resource r = findResource(resources, node);
		if (r == null) {
			return null;
		}
		switch (node.getElementType()) {
		case 4:
			r.setResourceType(1);
			break;
		case 5:
			r.setResourceType(2);
			break;
		case 7:
			r.setResourceType(3);
		}
		return r;
	}


	private static Resource findResource(List resources, BLNode node) {
		// Reverse scan with reference equality on getBLNode(), so the last matching entry wins.
		for (int i = resources.size() - 1; i >= 0; --i) {
			Resource resource = (Resource) resources.get(i);
			if (node == resource.getBLNode())
				return resource;
		}
		return null;
	}
	
	private static BLContainer buildTreeFromSameCub2(Resource resource) {
		return resource.getBLNode().getBusinessLogic();
	}

	/**
	 * Sets aside children without a BL node, and those whose display name is a dynamic formula
	 * (resource type 5) or a dynamic measure (type 6). The rest are regrouped under a tree rebuilt
	 * from their shared container. The set-aside nodes are appended after the rebuilt tree's
	 * top-level children, so their original positions are lost.
	 */
	public static Resource reBuildTreeFromConditionFormat(Resource root) {
		List children = root.getChildren();
		List removedNodes = new LinkedList();
		List dbNodes = new LinkedList();
		for (int i = 0; i < children.size(); i++) {
			Resource cr = (Resource) children.get(i);
			if (cr.getBLNode() == null) {
				removedNodes.add(cr);
			} else {
				int nType = cr.get_DisplayName().getNameType();
				if (nType == DisplayName.NAME_TYPE_DYNAMIC_FORMULA) {
					// formula dynamic 
					cr.setResourceType(5);
					removedNodes.add(cr);
				} else if (nType == DisplayName.NAME_TYPE_DYNAMIC_MEASURE) {
					// measure dynamic
					cr.setResourceType(6);
					removedNodes.add(cr);
				} else {
					dbNodes.add(cr);
				}
			}
		}
		// If dbNodes is non-empty but none match the container, an empty Resource is used instead.
		Resource r = Tools.buildTreeFromSameCub2(dbNodes);
		if (r == null) {
			r = new Resource("");
		}
		r.children.addAll(removedNodes);
		return r;
	}
	
	/**
	 * The display format is created once, from the first value's SQL type, and reused for all
	 * later values. A null or empty pattern leaves it null, so every display falls back to
	 * parseValueToString. Each FilterValue holds the unformatted string (no SQL pattern) as its
	 * value and the formatted string as its display, with kind "constant".
	 */
	public static void DBValuesToFilterValues(List result,List dbValues,String displayFormatPattern,Locale locale,String sqlFormatPattern){
		DbValueFormat format = null;
		for (int i = 0; i < dbValues.size(); i++) {
			DbValue dbValue = (DbValue) dbValues.get(i);
			if( i==0 && displayFormatPattern!=null){
				if(displayFormatPattern.equals("")){
					format=null;
				}else{
					format=DataTools.makeDbValueFormat(dbValue.getSqlType(), displayFormatPattern, locale);
				}
			}
			
			String[] display_value = new String[2];
			if(format!=null){
				display_value[0] = DataTools.format(format, dbValue,sqlFormatPattern);
			}else{
				display_value[0] = DataTools.parseValueToString(dbValue,sqlFormatPattern);
			}
			display_value[1] = DataTools.parseValueToString(dbValue,null);
			Value value = new FilterValue(display_value[1], display_value[0],
					"constant");
			// If formatting produced nothing, the display falls back to the value the FilterValue
			// holds.
			if (display_value[0] == null || display_value[0].equals("")) {
				value.setDisplay(value.get());
			}
			result.add(value);
		}
	}
	
	
}
