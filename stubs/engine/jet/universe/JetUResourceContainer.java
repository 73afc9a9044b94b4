package jet.universe;

import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * Stand-in for the report engine's catalog folder (not the engine): a named object holding
 * catalog objects.
 */
public class JetUResourceContainer extends JetObject implements JetContainable
{
	public JetString name = new JetString();
	protected Vector children = new Vector();

	public JetUResourceContainer(String instName)
	{
		super(instName);
		name.set(instName);
	}

	public List getChildren()
	{
		return children;
	}

	public void addChild(JetObject child)
	{
		child.setParent(this);
		children.addElement(child);
	}
}
