package jet.report;

import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;

/**
 * Stand-in for the report engine's design object (not the engine): a named part of a report with
 * its children.
 */
public class JetRptObject extends JRObjectTemplate implements JetContainable
{
	protected Vector children = new Vector();
	protected String displayName = null;
	private boolean editable = false;

	public JetRptObject()
	{
	}

	public JetRptObject(String instName)
	{
		super(instName);
	}

	public Vector getChildren()
	{
		return children;
	}

	public void add(JetRptObject child)
	{
		child.setParent(this);
		children.addElement(child);
	}

	public String getDisplayName()
	{
		return displayName != null ? displayName : instName;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public void setEditable()
	{
		editable = true;
	}

	/** The object of that instance name among this one and its descendants, or null. */
	public JetRptObject nameToObject(String name)
	{
		if (name != null && name.equals(instName))
			return this;
		for (int i = 0; i < children.size(); i++)
		{
			JetRptObject o = ((JetRptObject)children.elementAt(i)).nameToObject(name);
			if (o != null)
				return o;
		}
		return null;
	}
}
