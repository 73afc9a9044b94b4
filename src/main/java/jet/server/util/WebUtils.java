/*
 * Maps a web-application path to a file-system path through the ServletContext, adding a missing
 * leading slash (e.g. "img/a.png" becomes "/img/a.png"). It throws FileNotFoundException when the
 * container can't resolve the path to a real file.
 */
package jet.server.util;

import java.io.FileNotFoundException;

import javax.servlet.ServletContext;

public abstract class WebUtils
{

	
	public WebUtils()
	{
	}
	
	
	public static String getRealPath(ServletContext servletContext, String path)
		throws FileNotFoundException
	{
		if (servletContext == null)
			throw new IllegalArgumentException("ServletContext must not be null");
		if (!path.startsWith("/"))
			path = "/" + path;
		String realPath = servletContext.getRealPath(path);
		if (realPath == null)
			throw new FileNotFoundException((new StringBuilder()).append("ServletContext resource [").append(path).append("] cannot be resolved to absolute file path - ").append("web application archive not expanded?").toString());
		else
			return realPath;
	}
}
