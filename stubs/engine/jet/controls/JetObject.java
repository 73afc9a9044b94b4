package jet.controls;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stand-in for the report engine's object model root (not the engine): a named object with
 * properties, a parent and a qualified name. Catalog and report objects of the stand-in extend it.
 */
public class JetObject
{
	protected JetContainable parent = null;
	protected String instName = null;
	protected Hashtable properties = new Hashtable();

	public JetObject()
	{
	}

	public JetObject(String instName)
	{
		this.instName = instName;
	}

	public JetContainable getParent()
	{
		return parent;
	}

	public void setParent(JetContainable parent)
	{
		this.parent = parent;
	}

	public String getInstName()
	{
		return instName;
	}

	public void setInstName(String instName)
	{
		this.instName = instName;
	}

	public String getDisplayName()
	{
		return instName;
	}

	/**
	 * The instance names from the root down to this object, joined with dots.
	 */
	public String getQualifyName()
	{
		if (parent instanceof JetObject)
			return ((JetObject)parent).getQualifyName() + "." + instName;
		return instName;
	}

	public JetProperty nameToProperty(String name)
	{
		return (JetProperty)properties.get(name);
	}

	public JetProperty getPropertyByName(String name)
	{
		return nameToProperty(name);
	}

	protected JetProperty addProperty(String name, JetProperty property)
	{
		properties.put(name, property);
		return property;
	}

	/**
	 * Sets the value of the property; a property the object lacks is made for the value: a number
	 * for an Integer, a flag for a Boolean, a list for a Vector, a text for a String, else a plain
	 * property.
	 */
	public void set(String name, Object value)
	{
		JetProperty p = nameToProperty(name);
		if (p == null)
		{
			if (value instanceof Integer)
				p = new JetNumber();
			else if (value instanceof Boolean)
				p = new JetBoolean();
			else if (value instanceof Vector)
				p = new JetVector();
			else if (value instanceof String)
				p = new JetString();
			else
				p = new JetProperty();
			addProperty(name, p);
		}
		p.setObject(value);
	}

	public Enumeration getPropertyNames()
	{
		return properties.keys();
	}

	public String toString()
	{
		return instName;
	}
}
