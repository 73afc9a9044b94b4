package jet.util;

import java.util.Vector;

import jet.dataengine.util.ParseParametersForQueryFactory;
import jet.formula.ParamDesc;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;

/**
 * Catalog questions the server asks an engine: the business views of a catalog and the
 * parameters of its queries.
 */
public class EngineTools {
	private JetUUniverse universe;

	public EngineTools(JetUUniverse universe) {
		this.universe = universe;
	}

	/**
	 * The business views of the queries of the catalog.
	 */
	public static Vector getBVs(JetUUniverse universe) {
		Vector views = new Vector();
		Vector dbs = universe.getAllDatabases();
		for (int i = 0; i < dbs.size(); i++) {
			Vector qs = ((JetUDatabase) dbs.elementAt(i)).getQueriables();
			for (int j = 0; j < qs.size(); j++) {
				Object bl = ((JetUQueriable) qs.elementAt(j)).getBL();
				if (bl != null && !views.contains(bl))
					views.addElement(bl);
			}
		}
		return views;
	}

	/**
	 * The parameters a query of a data source uses, in the order it names them.
	 */
	public ParamDesc[] getQueryParams(String dataSource, String query) throws Exception {
		String[] names = ParseParametersForQueryFactory.CreateParseParametersForQuery(universe, dataSource, query)
				.getParameterNamesInQuery();
		Vector descs = new Vector();
		for (int i = 0; i < names.length; i++) {
			ParamDesc d = find(names[i]);
			if (d != null && !descs.contains(d))
				descs.addElement(d);
		}
		return (ParamDesc[]) descs.toArray(new ParamDesc[descs.size()]);
	}

	/**
	 * Of the parameters given (those of a bursting recipient query), the ones the report's own
	 * query also uses: their values come from the report run.
	 */
	public ParamDesc[] ParamValueChanged(String reportSource, String reportQuery, ParamDesc[] params)
			throws Exception {
		if (params == null)
			return null;
		String[] names = ParseParametersForQueryFactory.CreateParseParametersForQuery(universe, reportSource,
				reportQuery).getParameterNamesInQuery();
		Vector used = new Vector();
		for (int i = 0; i < params.length; i++) {
			for (int k = 0; k < names.length; k++) {
				if (params[i].getName().equalsIgnoreCase(names[k])) {
					used.addElement(params[i]);
					break;
				}
			}
		}
		return (ParamDesc[]) used.toArray(new ParamDesc[used.size()]);
	}

	private ParamDesc find(String name) {
		Vector ps = universe.getParameters();
		for (int i = 0; i < ps.size(); i++) {
			JetUParameter p = (JetUParameter) ps.elementAt(i);
			if (name.equalsIgnoreCase(p.getResourceName()))
				return p.getParamDesc();
		}
		return null;
	}
}
