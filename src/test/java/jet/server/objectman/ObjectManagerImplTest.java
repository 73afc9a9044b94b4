/*
 * Checks ObjectManagerImpl, a process-wide singleton whose static instance is set aside by
 * reflection before each test and put back after it. The ResourceManager it is given is a proxy
 * built by answer(), returning fixed values by method name. Report-result objects are requested as
 * ResourceObjects with user, version and page dependants; a Loader counts each load, so the tests
 * can show how often the manager goes back to a file. Further tests cover two history paths with
 * equal hash codes, loads that return null, a path lookup that throws, and web report catalog
 * requests keyed by path and time.
 */
package jet.server.objectman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Map;

import jet.objectman.Loader;
import jet.server.api.CatalogVersionRecord;
import jet.objectman.ObjectManager;
import jet.objectman.ResourceObject;
import jet.server.api.PathInfo;
import jet.server.api.ResourceManager;
import jet.server.api.ResultFiles;
import jet.server.api.ResultVersionRecord;
import jet.server.api.RptServerException;
import jet.webreport.service.CatalogKeyImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The object manager the server hands the engine: objects loaded from a report result's history
 * file are kept in one category a file and shared by the users of that result.
 */
public class ObjectManagerImplTest
{
	/**
	 * JUnit makes a new test-class instance for each test, so this count starts at 0 every time.
	 */
	private int loads = 0;

	/** An interface whose methods answer from the map by name. */
	private static Object answer(Class type, final Map answers)
	{
		// Each call is answered by method name alone, whatever the arguments. A name missing from
		// the map throws UnsupportedOperationException, so any call the test did not foresee
		// fails. A Throwable value is thrown instead of returned, which is how
		// aFailedLookupGivesNoObject makes getPathInfo fail.
		return Proxy.newProxyInstance(ObjectManagerImplTest.class.getClassLoader(), new Class[] { type },
			new InvocationHandler()
			{
				public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
				{
					if (!answers.containsKey(method.getName()))
						throw new UnsupportedOperationException(method.getName());
					Object a = answers.get(method.getName());
					if (a instanceof Throwable)
						throw (Throwable) a;
					return a;
				}
			});
	}

	/**
	 * @param pathInfo what getPathInfo answers or throws; null for a report's path info
	 */
	private ResourceManager resourceManager(Object pathInfo)
	{
		// Builds the chain the manager follows: getResultVersion gives a record whose
		// getAllReportResultFiles maps jrs.rsd_result to files named r1.rsd, getHistFile gives
		// /history/e1/r1.rsd, and the path info says report, not result.
		Hashtable files = new Hashtable();
		Hashtable rf = new Hashtable();
		rf.put("getRsdFileName", "r1.rsd");
		files.put("jrs.rsd_result", answer(ResultFiles.class, rf));
		Hashtable rvr = new Hashtable();
		rvr.put("getAllReportResultFiles", files);
		Hashtable pi = new Hashtable();
		pi.put("isReport", Boolean.TRUE);
		pi.put("isResult", Boolean.FALSE);
		Hashtable rm = new Hashtable();
		rm.put("getPathInfo", pathInfo != null ? pathInfo : answer(PathInfo.class, pi));
		rm.put("getResultVersion", answer(ResultVersionRecord.class, rvr));
		rm.put("getHistFile", "/history/e1/r1.rsd");
		return (ResourceManager) answer(ResourceManager.class, rm);
	}

	private Loader loader(final boolean nothing)
	{
		return new Loader()
		{
			public Object load(String path, Map properties)
			{
				loads++;
				// Returning path, then "#", then the page key shows in the result which file and
				// which res.rkey the manager passed in; with nothing set, the load yields null.
				return nothing ? null : path + "#" + properties.get("res.rkey");
			}

			public Object clone(Object obj)
			{
				// The suffix marks a clone, so expected values ending in " (copy)" show the caller
				// receives a clone of the loaded object.
				return obj == null ? null : obj + " (copy)";
			}
		};
	}

	private static ResourceObject request(String type, String page)
	{
		ResourceObject ro = new ResourceObject("/reports/a.cls", type);
		ro.putDependant("res.user", "admin");
		ro.putDependant("res.vers", "3");
		ro.putDependant("res.rkey", page);
		return ro;
	}

	/** The instance a server of an earlier test made; it is set aside and put back, not destroyed. */
	private ObjectManagerImpl earlier;

	private static void setInstance(ObjectManagerImpl om) throws Exception
	{
		// The private static field is cleared so getObjectManager builds a new instance around
		// this test's ResourceManager instead of returning the old one.
		java.lang.reflect.Field f = ObjectManagerImpl.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, om);
	}

	@Before
	public void setAside() throws Exception
	{
		earlier = ObjectManagerImpl.getInstance();
		setInstance(null);
	}

	@After
	public void clear() throws Exception
	{
		// clear is called only when a test made an instance; the set-aside one is restored either
		// way.
		if (ObjectManagerImpl.getInstance() != null)
			ObjectManagerImpl.clear();
		setInstance(earlier);
	}

	@Test
	public void objectsOfOneResultAreLoadedOnceAndShared()
	{
		ObjectManager om = ObjectManagerImpl.getObjectManager(resourceManager(null));
		om.registerLoader("page", loader(false));

		ResourceObject first = om.get(request("page", "p1"));
		// Traced: getHistFile "/history/e1/r1.rsd" plus "#" plus page "p1" from the loader, then "
		// (copy)" from clone.
		assertEquals("/history/e1/r1.rsd#p1 (copy)", first.getObject());
		ResourceObject second = om.get(request("page", "p1"));
		assertEquals(first.getObject(), second.getObject());
		assertEquals(1, loads);

		// a known category: the next page is loaded from the category's file
		ResourceObject next = request("page", "p2");
		// The category key the manager put on the first result is copied onto a request for
		// another page.
		next.putDependant("res.categorykey", (String) first.getDependant("res.categorykey"));
		assertEquals("/history/e1/r1.rsd#p2 (copy)", om.get(next).getObject());
		assertEquals(2, loads);
		om.remove(first);
		om.remove(second);
	}

	@Test
	public void resultsWhoseHistoryNamesShareAHashKeepTheirOwnObjects()
	{
		final ResourceManager base = resourceManager(null);
		final String[] hist = { "/history/Aa.rsd" };
		ResourceManager rm = (ResourceManager) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] { ResourceManager.class }, new InvocationHandler()
			{
				public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
				{
					// Forwards every call to the base manager except getHistFile, which answers
					// whatever hist[0] holds at that moment.
					return method.getName().equals("getHistFile") ? hist[0] : method.invoke(base, args);
				}
			});
		ObjectManager om = ObjectManagerImpl.getObjectManager(rm);
		om.registerLoader("page", loader(false));
		ResourceObject a = om.get(request("page", "p1"));
		// "/history/BB.rsd" has the hash code of "/history/Aa.rsd"
		hist[0] = "/history/BB.rsd";
		ResourceObject b = om.get(request("page", "p1"));
		// The second result gets an object loaded from its own BB path rather than the first
		// result's object.
		assertEquals("/history/BB.rsd#p1 (copy)", b.getObject());
		om.remove(a);
		om.remove(b);
	}

	@Test
	public void aLoadThatGaveNothingIsNotRetried()
	{
		ObjectManager om = ObjectManagerImpl.getObjectManager(resourceManager(null));
		om.registerLoader("page", loader(true));
		// A null load result is kept too: the second request returns null without calling the
		// loader, so the count stays at 1.
		assertNull(om.get(request("page", "p1")).getObject());
		assertNull(om.get(request("page", "p1")).getObject());
		assertEquals(1, loads);
	}

	@Test
	public void aFailedLookupGivesNoObject()
	{
		// getPathInfo throws through answer(); the manager gives a null object and never reaches
		// the loader.
		ObjectManager om = ObjectManagerImpl.getObjectManager(resourceManager(new RptServerException("no such resource: /reports/a.cls")));
		om.registerLoader("page", loader(false));
		assertNull(om.get(request("page", "p1")).getObject());
		assertEquals(0, loads);
	}

	/** A catalog request of the web report service, as ResourceKit.getCatalog makes it. */
	private com.mirevo.api.objectmanager.ResourceWrapper catalogRequest(String path, long time, boolean local)
	{
		// The loader joins the path it is handed with the dep.user dependant, and its clone
		// returns the same object.
		jet.webreport.service.ResourceObject ro = new jet.webreport.service.ResourceObject(
			new CatalogKeyImpl(path, 2, time), path, 2, local);
		ro.setLoader(new com.mirevo.api.objectmanager.Loader()
		{
			public Object load(String path, Map properties)
			{
				loads++;
				return path + "@" + properties.get("dep.user");
			}

			public Object clone(Object obj)
			{
				return obj;
			}
		});
		ro.putDependentInfo("dep.user", "admin");
		return ro;
	}

	@Test
	public void webReportCatalogsAreLoadedOncePerKey()
	{
		Hashtable cvr = new Hashtable();
		// The expected results use this real path from the catalog version, not the path in the
		// request.
		cvr.put("getRealPath", "/home/jreports/v2/a.cat");
		Hashtable rm = new Hashtable();
		rm.put("getCatalogVersion", answer(CatalogVersionRecord.class, cvr));
		com.mirevo.api.objectmanager.ObjectManager om =
			ObjectManagerImpl.getObjectManager((ResourceManager) answer(ResourceManager.class, rm));

		assertEquals("/home/jreports/v2/a.cat@admin", om.get(catalogRequest("/Sales/a.cat", 1, false)).getObject());
		assertEquals("/home/jreports/v2/a.cat@admin", om.get(catalogRequest("/Sales/a.cat", 1, false)).getObject());
		// Two requests with the same path and time make one key, so there is one load.
		assertEquals(1, loads);
		// a changed file is a new key; a local catalog is read from its own path
		om.get(catalogRequest("/Sales/a.cat", 5, false));
		assertEquals("/tmp/b.cat@admin", om.get(catalogRequest("/tmp/b.cat", 1, true)).getObject());
		// Three loads in all: time 5 forms a new key for the same path, and the local catalog is
		// loaded from /tmp/b.cat itself.
		assertEquals(3, loads);
	}
}
