package jet.server.util.nls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jet.server.ReportHomeFixture;

import org.junit.Test;

/**
 * The texts of the pages: the bundles the report home ships in resources/server/languages/, read
 * for the language of the client whatever case it is given in; a text the bundles do not hold is
 * marked missing, so the web client falls back to its own message.
 */
public class PropertyMessageResourcesFactoryTest
{
	@Test
	public void pagesReadTheShippedBundlesOfTheirLanguage() throws Exception
	{
		// This sets up the report home, so the bundles under resources/server/languages are found.
		ReportHomeFixture.home();
		// The argument fills the message's placeholder.
		assertEquals("Task ID: 42", PropertyMessageResourcesFactoryUtils.getServerResourceFactory("en_US")
				.getMessage("2150353", new Object[] { "42" }));
		// "EN" picks the same bundle as "en".
		assertEquals("Standard", PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory("EN").getMessage("31013090"));
		// A key the bundles lack gives text starting with "??".
		assertTrue(PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory("en").getMessage("MSG_00010002").startsWith("??"));
	}
}
