package jet.server.util.nls;

import java.util.Hashtable;

/**
 * Hands out one message factory a bundle and language.
 */
public class PropertyMessageResourcesFactoryUtils
{
	private static final String DHTML_BUNDLE = "dhtml";
	private static final String SERVER_BUNDLE = "server";

	private static Hashtable factories = new Hashtable();

	/**
	 * The messages of the DHTML pages in the language, e.g. "en" or "zh_CN".
	 */
	public static PropertyMessageResourcesFactory getDhtmlResourceFactory(String language)
	{
		return getFactory(DHTML_BUNDLE, language);
	}

	/**
	 * The messages of the server's pages in the language.
	 */
	static PropertyMessageResourcesFactory getServerResourceFactory(String language)
	{
		return getFactory(SERVER_BUNDLE, language);
	}

	private static synchronized PropertyMessageResourcesFactory getFactory(String bundle, String language)
	{
		String lang = language == null ? "en" : language.trim();
		// the files are named by the locale's form ("en", "zh_CN"), whatever case the caller used
		java.util.Locale locale = jet.server.util.ServerUtil.getLocale(lang);
		if (locale != null && locale.getLanguage().length() > 0)
			lang = locale.toString();
		String key = bundle + ":" + lang.toLowerCase();
		PropertyMessageResourcesFactory factory = (PropertyMessageResourcesFactory) factories.get(key);
		if (factory == null)
		{
			factory = new PropertyMessageResourcesFactory(bundle, lang);
			factories.put(key, factory);
		}
		return factory;
	}
}
