package jet.server.util.ui;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import jet.server.log.ServiceLogger;
import jet.server.util.XMLUtil;

/**
 * The folder tree a user is shown, written as XML:
 * &lt;tree user=".." owner=".."&gt;&lt;node path=".." name=".." type=".."&gt;...&lt;/node&gt;&lt;/tree&gt;.
 */
public class UITree implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String user;
	private String owner;
	private UINode root;

	/**
	 * @param user the user the tree is built for, or null
	 * @param owner the user whose folders it shows, or null
	 */
	public UITree(String user, String owner, String path, String name, String type, Properties attributes)
	{
		this.user = user;
		this.owner = owner;
		this.root = new UINode(path, name, type, attributes);
	}

	public UINode getRoot()
	{
		return root;
	}

	private Document toDocument()
	{
		Document doc = XMLUtil.newDocument();
		if (doc == null)
			return null;
		Element e = doc.createElement("tree");
		if (user != null)
			e.setAttribute("user", user);
		if (owner != null)
			e.setAttribute("owner", owner);
		e.appendChild(root.toElement(doc));
		doc.appendChild(e);
		return doc;
	}

	/**
	 * Writes the tree to the file; false when it could not be made.
	 */
	public boolean toXML(String file)
	{
		Document doc = toDocument();
		if (doc == null)
			return false;
		XMLUtil.saveDocument(doc, file);
		return true;
	}

	/**
	 * Writes the tree to the stream; false when it could not be written.
	 */
	public boolean toXML(OutputStream out)
	{
		Document doc = toDocument();
		byte[] bytes = doc == null ? null : XMLUtil.saveDocument(doc);
		if (bytes == null)
			return false;
		try
		{
			out.write(bytes);
			return true;
		}
		catch (IOException e)
		{
			ServiceLogger.logError(e, 3);
			return false;
		}
	}
}
