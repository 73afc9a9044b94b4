/*
 * Before each test, the sample catalog is opened and the first business view of the "Sales" source
 * is taken. The tests check that APITools lists the view's nodes in order, finds the special
 * fields and parameters of a data element, and answers empty or null for handles of the wrong
 * kind. The last test writes a ".security" file beside the catalog and switches the
 * SecurityService singleton to role-based checks, then resets it in finally, because the singleton
 * is shared by later tests.
 */
package jet.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mirevo.security.api.SecurityService;

import java.io.FileOutputStream;
import java.util.Properties;

import jet.controls.JetObject;
import jet.server.ReportHomeFixture;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.impl.DataElement;

import org.junit.Before;
import org.junit.Test;

/**
 * The business view metadata of the sample catalog, browsed through APITools on the catalog API
 * of a designer (begun behind the licence, see DesignerTest).
 */
public class APIToolsTest {

	/**
	 * A fresh catalog API is made for each test.
	 */
	private CatalogAPI catalog;
	private String view;

	@Before
	public void openCatalog() throws Exception {
		catalog = new Designer(DesignerTest.sampleFolder(), "SampleReports").getCatalogAPI();
		// Takes the first handle, so the sample catalog must have at least one business view over
		// "Sales".
		view = catalog.getBLViewHandles("Sales", CatalogAPI.BUSINESS_VIEW)[0];
	}

	@Test
	public void listsTheNodesOfABusinessViewAndWhatTheyOffer() {
		BLNode[] nodes = APITools.getAll((BLContainer) catalog.getObj(view));
		String[] names = new String[nodes.length];
		for (int i = 0; i < nodes.length; i++)
			names[i] = ((JetObject) nodes[i]).getInstName();
		// The nodes come back in this order.
		assertArrayEquals(new String[] {"Region", "Product", "Quantity", "Amount"}, names);
		assertEquals("the view's root folder lists its details", 4, APITools.getBLDetailHandles(catalog, view).length);

		String region = APITools.getBLNodeHandle(catalog, "Sales", view, "Region");
		assertTrue(catalog.getObj(region) instanceof DataElement);
		// Region is a data element with the special field username and exactly one parameter,
		// pRegion.
		assertArrayEquals(new String[] {"username"}, APITools.getSpecialFields(catalog, "Sales", region));
		String[] params = APITools.getParameterHandles(catalog, "Sales", region);
		assertEquals(1, params.length);
		assertEquals("pRegion", catalog.getObj(params[0]).getInstName());
	}

	@Test
	public void answersNothingForHandlesOfTheWrongKind() {
		String quantity = APITools.getBLNodeHandle(catalog, "Sales", view, "Quantity");
		assertEquals(0, APITools.getSpecialFields(catalog, "Sales", quantity).length);
		assertEquals(0, APITools.getParameterHandles(catalog, "Sales", quantity).length);
		// An unknown source name gives an empty array, not an exception.
		assertEquals(0, APITools.getParameterHandles(catalog, "NoSource", quantity).length);
		assertNull("not a business view", APITools.getBLNodeHandle(catalog, "Sales", quantity, "Region"));
		assertNull("not a measure", APITools.getMeasureFunction(catalog, "Sales", quantity));
		assertNull("not a category", APITools.getBLViewName(catalog, quantity, true));
		assertEquals(0, APITools.getBLDetailHandles(catalog, quantity).length);
	}

	@Test
	public void aNodeListedForARoleIsShownToTheUsersOfThatRoleWhenPermissionsGoToRoles() throws Exception {
		// The role check reads users from the server's active realm, so the server environment is
		// started first.
		ReportHomeFixture.start();
		BLContainer container = (BLContainer) catalog.getObj(view);
		BLNode[] nodes = APITools.getAll(container);
		Properties restrictions = new Properties();
		// Restricts the first node, Region, to the name "everyone", which is read as a role name
		// once checks are role-based.
		restrictions.setProperty(nodes[0].getBLQualifyName(), "everyone");
		// The restriction file sits beside the catalog under its full name plus ".security" and is
		// read again on every permission check.
		FileOutputStream out = new FileOutputStream(catalog.getUniverse().getFullFileName() + ".security");
		restrictions.store(out, null);
		out.close();
		SecurityService.getInstance().setRoleBased(true);
		try {
			// admin is expected to be in the role "everyone" and so sees all four nodes.
			assertEquals(4, APITools.getAll(catalog, "admin", container).length);
			// A user that happens to be named "everyone" is not a member of that role, so Region
			// is hidden and three nodes remain.
			assertEquals("a name that is no user of the role", 3, APITools.getAll(catalog, "everyone", container).length);
		} finally {
			SecurityService.getInstance().setRoleBased(false);
		}
	}
}
