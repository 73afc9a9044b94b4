package jet.web.dhtml;

import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.server.util.nls.PropertyMessageResourcesFactoryUtils;

/**
 * The messages of the DHTML pages.
 */
public class DHTMLToolkitImpl
{
	/**
	 * The DHTML messages in the language; English when the language is null.
	 */
	public static PropertyMessageResourcesFactory getMessageResources(String language)
	{
		// Only null is replaced by "EN"; an empty language is passed to the factory as it is.
		return PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory(language == null ? "EN" : language);
	}
}
