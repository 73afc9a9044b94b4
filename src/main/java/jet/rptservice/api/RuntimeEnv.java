package jet.rptservice.api;

import java.util.Locale;

import jet.cs.jacl.SecurityData;
import jet.server.api.SecurityContext;
import jet.util.nls.NLSApplyParam;

/**
 * The environment a report runs in for one request: the user, the locale and security, the
 * record limit and the where portions and dynamic queries the server gives to the catalog's
 * queries.
 */
public interface RuntimeEnv
{
	/**
	 * The locale the request's values and texts are read in.
	 */
	public Locale getLocale();

	public String getUserName();

	public SecurityContext getSecurityContext();

	public SecurityData getSecurityData();

	public NLSApplyParam getNLSParam();

	/** The most records a query may return; -1 for no limit. */
	public int getLimitedRecordNumber();

	/** The name of the catalog where portion to use for the query, or null. */
	public String getWhereName(String sourceName, String sql);

	/** The where portion to use for the query, or null. */
	public String getWherePortion(String sourceName, String sql);

	/**
	 * Its information overrides a data source's catalog query. A null answer for a source keeps
	 * the catalog query.
	 */
	public IDynamicQueryInfoProvider getDynamicQueryInfoProvider();
}
