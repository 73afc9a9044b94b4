package jet.server.jrserver;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataservice.api.JDataService;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.rptservice.api.ParameterEnv;
import jet.server.api.ParameterManager;
import jet.server.api.RptServerException;
import jet.server.log.ServiceLogger;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;

/**
 * The parameters of a catalog query while their values are asked: a value given to one goes to the
 * parameter environment, which gives back the parameters with the ones depending on it refreshed.
 * The manager holds the catalog registered with the data service until it is cleared.
 */
public class JRParameterManager implements ParameterManager {

	private ParameterEnv parameterEnv;

	private JetUUniverse catalog;

	private JDataService dataService;

	private CatalogKey catalogKey;

	public JRParameterManager(ParameterEnv parameterEnv, JetUUniverse catalog,
			JDataService dataService, CatalogKey catalogKey) {
		this.parameterEnv = parameterEnv;
		this.catalog = catalog;
		this.dataService = dataService;
		this.catalogKey = catalogKey;
	}

	public boolean haveParameters() throws RptServerException {
		// The catalog is read on every call, so nothing here is cached.
		return !catalog.getParameters().isEmpty();
	}

	/**
	 * The catalog's parameters by name.
	 */
	public Hashtable getAllParameters() throws RptServerException {
		Hashtable all = new Hashtable();
		// Fresh wrappers are made on each call. If two parameters share a name, the later one
		// replaces the earlier in the table.
		Vector params = catalog.getParameters();
		for (int i = 0; i < params.size(); i++) {
			ParamDesc desc = ((JetUParameter) params.elementAt(i)).getParamDesc();
			all.put(desc.getName(), new JRParamInfo(desc));
		}
		return all;
	}

	public Hashtable getAllParameters(boolean refresh) throws RptServerException {
		// The catalog is read on every call anyway, so refresh changes nothing.
		return getAllParameters();
	}

	public Vector paramValueChanged(String paramName, String value) throws RptServerException {
		try {
			return toParamInfos(parameterEnv.paramValueChanged(paramName, value));
		} catch (InvalidParameterException e) {
			// The engine's exception is wrapped so that callers see only RptServerException.
			throw new RptServerException(e);
		}
	}

	/**
	 * As paramValueChanged(paramName, value); the time does not change a value given as text.
	 */
	public Vector paramValueChanged(String paramName, String value, long time)
			throws RptServerException {
		return paramValueChanged(paramName, value);
	}

	public Vector paramValueChanged(String paramName, String[] values) throws RptServerException {
		try {
			return toParamInfos(parameterEnv.paramValueChanged(paramName, values));
		} catch (InvalidParameterException e) {
			throw new RptServerException(e);
		}
	}

	public Vector paramValueChanged(String paramName, String[] values, long time)
			throws RptServerException {
		return paramValueChanged(paramName, values);
	}

	/**
	 * Gives each value (a String or String[] by parameter name) in turn and returns the parameters
	 * after the last; all parameters when no value is given.
	 */
	public Vector getAllParametersWithChanging(Map values) throws RptServerException {
		Vector result = null;
		if (values != null) {
			// Values are given in the map's iteration order, and a cascade depends on that order.
			// Only the result after the last value is returned.
			for (Iterator it = values.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				Object v = e.getValue();
				if (v instanceof String[])
					result = paramValueChanged((String) e.getKey(), (String[]) v);
				else
					result = paramValueChanged((String) e.getKey(), v == null ? null : v.toString());
			}
		}
		// A null or empty map gives all the catalog's parameters.
		return result != null ? result : new Vector(getAllParameters().values());
	}

	/**
	 * Frees the catalog from the data service.
	 */
	public void clear() {
		try {
			// Any failure is logged and swallowed, so clear() never throws. The catalog may then
			// stay registered.
			dataService.unregistCatalog(catalogKey);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}

	private static Vector toParamInfos(ParamDesc[] descs) {
		// A null array from the environment gives an empty Vector.
		Vector v = new Vector();
		for (int i = 0; descs != null && i < descs.length; i++)
			v.addElement(new JRParamInfo(descs[i]));
		return v;
	}
}
