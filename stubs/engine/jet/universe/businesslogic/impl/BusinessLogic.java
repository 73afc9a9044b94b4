package jet.universe.businesslogic.impl;

import java.util.Arrays;
import java.util.List;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DTInformation;
import jet.universe.businesslogic.GroupInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JBusinessView;

/**
 * Stand-in for the report engine's business logic and view of a query (not the engine): its root
 * folder, under the query's data source, holds one detail field for each column of the query.
 */
public class BusinessLogic extends JetObject implements JBusinessLogic, JBusinessView, CategoryInfo, JetContainable
{
	private JetUQueriable query;
	private DataElement[] elements = null;

	public BusinessLogic(String name, JetUQueriable query)
	{
		super(name);
		this.query = query;
	}

	public JetUQueriable getQuery()
	{
		return query;
	}

	public String getName()
	{
		return instName;
	}

	/** The catalog data source of the query. */
	public JetContainable getParent()
	{
		return query.getParent();
	}

	public BLNode[] getBLChildren()
	{
		return getElements();
	}

	public List getChildren()
	{
		return Arrays.asList(getElements());
	}

	/** One field for each column, made once so that a field is always the same object. */
	private synchronized DataElement[] getElements()
	{
		if (elements == null || elements.length != query.getColumns().size())
		{
			elements = new DataElement[query.getColumns().size()];
			for (int i = 0; i < elements.length; i++)
			{
				String col = ((JetUResourceEntity)query.getColumns().elementAt(i)).getResourceName();
				elements[i] = new DataElement(col, col, this);
				elements[i].setParent(this);
			}
		}
		return elements;
	}

	/** The field named by the last part of the path: the stand-in business logic has no folders. */
	public Object get(String path)
	{
		String name = path.substring(path.lastIndexOf('/') + 1);
		DataElement[] e = getElements();
		for (int i = 0; i < e.length; i++)
		{
			if (e[i].getInstName().equals(name))
				return e[i];
		}
		return null;
	}

	public DTInformation[] getDetails()
	{
		return getElements();
	}

	public GroupInfo[] getGroups()
	{
		return new GroupInfo[0];
	}

	public CategoryInfo[] getCategories()
	{
		return new CategoryInfo[0];
	}
}
