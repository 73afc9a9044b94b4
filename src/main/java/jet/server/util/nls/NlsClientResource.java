package jet.server.util.nls;

import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import jet.server.util.ServerUtil;

/**
 * The language of a client: the one it chose in this session (setCurrentLanguage), else the one
 * its browser asks for.
 */
public class NlsClientResource
{
	private static final String LANGUAGE = "jrs.language";

	private String language;

	public NlsClientResource(HttpServletRequest request)
	{
		HttpSession session = request.getSession(false);
		if (session != null)
			language = (String) session.getAttribute(LANGUAGE);
		if (language == null || ServerUtil.getLocale(language) == null)
		{
			Locale locale = request.getLocale();
			language = locale == null || locale.getLanguage().length() == 0 ? "en" : ServerUtil.getLocaleName(locale);
		}
	}

	/**
	 * Keeps the language the request names in its jrs.language parameter for the rest of the
	 * session.
	 */
	public static void setCurrentLanguage(HttpServletRequest request)
	{
		String language = request.getParameter(LANGUAGE);
		if (language != null && ServerUtil.getLocale(language) != null)
			request.getSession(true).setAttribute(LANGUAGE, language);
	}

	/**
	 * The language, e.g. "en" or "zh_CN".
	 */
	public String getLanguage()
	{
		return language;
	}

	public Locale getLocale()
	{
		return ServerUtil.getLocale(language);
	}

	public TimeZone getTimeZone()
	{
		return TimeZone.getDefault();
	}

	public PropertyMessageResourcesFactory getServerResourceFactory()
	{
		return PropertyMessageResourcesFactoryUtils.getServerResourceFactory(language);
	}
}
