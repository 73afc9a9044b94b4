package jet.datastream;

import java.util.List;
import java.util.Vector;

import jet.report.JRObjectTemplate;

/**
 * Stand-in for the report engine's container result (not the engine): a result object holding
 * others, with its kind of object.
 */
public class DSContainer extends JRVisiableResult
{
	protected Vector children = new Vector();
	protected int objectType;

	public DSContainer(JRObjectTemplate template, int objectType, int x, int y, int width, int height)
	{
		super(template, x, y, width, height);
		this.objectType = objectType;
	}

	public List getChildren()
	{
		return children;
	}

	public void add(JRObjectResult child)
	{
		children.addElement(child);
	}

	public int getObjectType()
	{
		return objectType;
	}
}
