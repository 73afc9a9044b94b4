/*
 * Checks two parameter environments against the sample catalog. The first is a report-set
 * environment that the factory builds from a stub request; the test checks that value changes
 * reach the named parameter's ParamDesc and that a name the catalog lacks is refused. The second
 * is an adapter built over a hand-made map holding one ParamDesc, plus a map from report names to
 * vectors of parameter names; the test checks how values are set, how reports filter the
 * parameters, and what clear() does.
 */
package jet.rptservice.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import jet.api.DesignerTest;
import jet.cs.jacl.SecurityData;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;
import jet.util.nls.NLSApplyParam;

import org.junit.Before;
import org.junit.Test;

/**
 * The parameter environments: of a report set made by ParameterEnvFactory on the sample catalog,
 * and of an engine's parameters (ParameterEnvAdapter).
 */
public class ParameterEnvFactoryTest {

	private JetUUniverse catalog;

	@Before
	public void load() throws Exception {
		// Reloaded from the sample folder before each test. The adapter test changes a ParamDesc
		// that it takes from this catalog.
		catalog = JetUUniverse.LoadNoCache(DesignerTest.sampleFolder(), "SampleReports.cat");
	}

	/**
	 * A minimal RuntimeEnv for the factory with English locale, user admin and a record limit of
	 * -1. Every security, NLS, where-clause and dynamic-query hook returns null.
	 */
	private static RuntimeEnv request() {
		return new RuntimeEnv() {
			public Locale getLocale() {
				return Locale.ENGLISH;
			}

			public String getUserName() {
				return "admin";
			}

			public SecurityContext getSecurityContext() {
				return null;
			}

			public SecurityData getSecurityData() {
				return null;
			}

			public NLSApplyParam getNLSParam() {
				return null;
			}

			public int getLimitedRecordNumber() {
				return -1;
			}

			public String getWhereName(String sourceName, String sql) {
				return null;
			}

			public String getWherePortion(String sourceName, String sql) {
				return null;
			}

			public IDynamicQueryInfoProvider getDynamicQueryInfoProvider() {
				return null;
			}
		};
	}

	@Test
	public void aValueGivenToAReportSetParameterIsApplied() throws Exception {
		// pUnknown is passed among the report set's names although the catalog lacks it. Creation
		// does not fail; the refusal comes only when a value is set.
		ReportSetParameterEnv env = ParameterEnvFactory.createParameterEnv(catalog, new RptSetFullInfo(),
			new String[] {"pRegion", "pUnknown"}, request(), null, null);
		// A change returns the ParamDescs it affected: here exactly one, whose value texts hold
		// the single string given.
		ParamDesc[] params = env.paramValueChanged("pRegion", "West");
		assertEquals(1, params.length);
		assertArrayEquals(new String[] {"West"}, params[0].getValueTexts());
		// The array overload replaces the value rather than appending, so the texts read {North},
		// not {West, North}.
		params = env.paramValueChanged("pRegion", new String[] {"North"});
		assertArrayEquals(new String[] {"North"}, params[0].getValueTexts());
		try {
			env.paramValueChanged("pUnknown", "x");
			fail("a parameter the catalog does not have took a value");
		} catch (InvalidParameterException e) {
		}
	}

	@Test
	public void anEnginesParametersTakeValuesUntilCleared() throws Exception {
		// The test relies on element 0 being named pRegion, the name the reports map and the value
		// change below use.
		ParamDesc region = ((jet.universe.JetUParameter) catalog.getParameters().elementAt(0)).getParamDesc();
		// The adapter receives this same map object, so the size check after clear() shows whether
		// the caller's map was altered.
		Map map = new LinkedHashMap();
		map.put(region.getName(), region);
		Map reports = new LinkedHashMap();
		reports.put("SalesByRegion", new java.util.Vector(java.util.Arrays.asList(new String[] {"pRegion"})));
		reports.put("Summary", new java.util.Vector());
		ParameterEnvAdapter adapter = new ParameterEnvAdapter(map, reports);
		assertEquals(1, adapter.paramValueChanged("pRegion", "East").length);
		// The adapter writes into the ParamDesc object it was given, so the change is visible
		// through region itself.
		assertArrayEquals(new String[] {"East"}, region.getValueTexts());
		assertEquals(1, adapter.getReportParameters(new String[] {"SalesByRegion"}).size());
		// only the parameters of the reports named
		assertEquals(0, adapter.getReportParameters(new String[] {"Summary"}).size());
		// clear() empties the adapter's view, so haveParameters turns false, but the caller's map
		// keeps its one entry.
		adapter.clear();
		assertFalse(adapter.haveParameters());
		assertEquals(1, map.size());
	}
}
