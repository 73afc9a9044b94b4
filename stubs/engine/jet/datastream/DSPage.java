package jet.datastream;

import java.util.Vector;

/**
 * Stand-in for the report engine's result page (not the engine): its number and its objects.
 */
public class DSPage
{
	private int pageNum;
	private Vector children = new Vector();

	public DSPage(int pageNum)
	{
		this.pageNum = pageNum;
	}

	public int getPageNum()
	{
		return pageNum;
	}

	public Vector getChildren()
	{
		return children;
	}

	public void add(JRObjectResult obj)
	{
		children.addElement(obj);
	}

	public JRObjectResult getObject(int i)
	{
		return (JRObjectResult)children.elementAt(i);
	}

	public int size()
	{
		return children.size();
	}
}
