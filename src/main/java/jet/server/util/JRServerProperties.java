package jet.server.util;

import javax.servlet.ServletContext;

/**
 * The server's settings given in the web application: the context parameters of its web.xml. An
 * instance made without a servlet context holds none.
 */
public class JRServerProperties
{
	/**
	 * Starts without a context, so getInstance() never returns null.
	 */
	private static JRServerProperties instance = new JRServerProperties(null);

	private ServletContext context;

	private JRServerProperties(ServletContext context)
	{
		this.context = context;
	}

	/**
	 * The settings of the servlet context last given, or empty ones when none was.
	 */
	public static JRServerProperties getInstance()
	{
		return instance;
	}

	public static synchronized JRServerProperties getInstance(ServletContext context)
	{
		// A new instance is made only for a different non-null context; a null context keeps the
		// last one.
		if (context != null && instance.context != context)
			instance = new JRServerProperties(context);
		return instance;
	}

	/**
	 * The value of the setting, or null.
	 */
	public String get(String key)
	{
		return context == null ? null : context.getInitParameter(key);
	}
}
