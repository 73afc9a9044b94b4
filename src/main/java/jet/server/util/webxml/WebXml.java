package jet.server.util.webxml;

import java.io.InputStream;
import java.util.Hashtable;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import jet.server.log.ServiceLogger;

/**
 * What the web application's WEB-INF/web.xml says: the path each servlet class is mapped to, and
 * the context parameters. An instance made without a servlet context knows nothing.
 */
public class WebXml
{
	private static WebXml instance = new WebXml(null);

	private ServletContext context;
	private Hashtable pathsByClass = new Hashtable();
	private Hashtable params = new Hashtable();

	private WebXml(ServletContext context)
	{
		this.context = context;
		if (context != null)
			read(context);
	}

	/**
	 * The web.xml of the servlet context last given, or an empty one when none was.
	 */
	public static WebXml getInstance()
	{
		return instance;
	}

	public static synchronized WebXml getInstance(ServletContext context)
	{
		if (context != null && instance.context != context)
			instance = new WebXml(context);
		return instance;
	}

	public ServletContext getServletContext()
	{
		return context;
	}

	/**
	 * The context path of the request, or of the servlet context when there is no request; "" when
	 * there is neither.
	 */
	public String getContextPath(HttpServletRequest request)
	{
		if (request != null)
			return request.getContextPath();
		return context == null ? "" : context.getContextPath();
	}

	/**
	 * The path the servlet class is mapped to, without a trailing "/*", e.g. "/servlet/sendfile";
	 * null when the class is not mapped.
	 */
	public String getPathByServletClass(String className)
	{
		return (String) pathsByClass.get(className);
	}

	/**
	 * The value of the context parameter of that name, or null.
	 */
	public String getPathByProperty(String name)
	{
		return (String) params.get(name);
	}

	private void read(ServletContext context)
	{
		InputStream in = context.getResourceAsStream("/WEB-INF/web.xml");
		if (in == null)
			return;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(false);
			Document doc = factory.newDocumentBuilder().parse(in);
			Element root = doc.getDocumentElement();

			Hashtable classesByName = new Hashtable();
			NodeList servlets = root.getElementsByTagName("servlet");
			for (int i = 0; i < servlets.getLength(); i++)
			{
				Element servlet = (Element) servlets.item(i);
				String name = childText(servlet, "servlet-name");
				String cls = childText(servlet, "servlet-class");
				if (name != null && cls != null)
					classesByName.put(name, cls);
			}
			NodeList mappings = root.getElementsByTagName("servlet-mapping");
			for (int i = 0; i < mappings.getLength(); i++)
			{
				Element mapping = (Element) mappings.item(i);
				String cls = (String) classesByName.get(String.valueOf(childText(mapping, "servlet-name")));
				String pattern = childText(mapping, "url-pattern");
				if (cls == null || pattern == null || pathsByClass.containsKey(cls))
					continue;
				if (pattern.endsWith("/*"))
					pattern = pattern.substring(0, pattern.length() - 2);
				pathsByClass.put(cls, pattern);
			}
			NodeList contextParams = root.getElementsByTagName("context-param");
			for (int i = 0; i < contextParams.getLength(); i++)
			{
				Element param = (Element) contextParams.item(i);
				String name = childText(param, "param-name");
				String value = childText(param, "param-value");
				if (name != null && value != null)
					params.put(name, value);
			}
		}
		catch (Exception e)
		{
			ServiceLogger.logError(e, 3);
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	private static String childText(Element parent, String tag)
	{
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n.getNodeType() == Node.ELEMENT_NODE && tag.equals(n.getNodeName()))
				return n.getTextContent().trim();
		}
		return null;
	}
}
