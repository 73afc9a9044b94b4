/*
 * Holds one node of a tree and turns it, with everything below it, into a DOM element. addChild
 * builds and appends a new node and returns it, so callers can keep adding below it. toElement
 * walks the children recursively in the order they were added, so the XML follows the build order.
 */
package jet.server.util.ui;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A folder of a UITree: its path, name and node type, further attributes, and its children in
 * the order they were added.
 */
public class UINode implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String path;
	private String name;
	private String type;
	private Properties attributes;
	private Vector children = new Vector();

	UINode(String path, String name, String type, Properties attributes)
	{
		this.path = path;
		this.name = name;
		this.type = type;
		this.attributes = attributes;
	}

	public UINode addChild(String path, String name, String type, Properties attributes)
	{
		UINode child = new UINode(path, name, type, attributes);
		children.add(child);
		return child;
	}

	/**
	 * A null path, name or type leaves that attribute out. Each attributes entry becomes an XML
	 * attribute, so a key such as "name" overwrites the value set just before.
	 */
	Element toElement(Document doc)
	{
		Element e = doc.createElement("node");
		if (path != null)
			e.setAttribute("path", path);
		if (name != null)
			e.setAttribute("name", name);
		if (type != null)
			e.setAttribute("type", type);
		if (attributes != null)
		{
			for (Enumeration en = attributes.propertyNames(); en.hasMoreElements();)
			{
				String key = (String) en.nextElement();
				e.setAttribute(key, attributes.getProperty(key));
			}
		}
		for (int i = 0; i < children.size(); i++)
			e.appendChild(((UINode) children.elementAt(i)).toElement(doc));
		return e;
	}
}
