package jet.server.crd;

import com.mirevo.api.crd.DataResult;
import com.mirevo.api.crd.QueryInformation;
import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.api.objectmanager.CatalogKeyImp;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import jet.dataengine.api.DSException;
import jet.dataservice.api.JDataService;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.server.api.ParamInfo;
import jet.server.api.crd.CRDInfoKey;
import jet.server.jrc.JRRemoteCRDManager;
import jet.server.jrserver.JRParamInfo;
import jet.server.log.ServiceLogger;
import jet.server.objectman.ObjectManagerImpl;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.universe.JetUUniverse;

/**
 * Helper methods for building CRD results.
 */
public class CRDResultToolkit {
	public static CRDSimpleResult generateCRDResult(JRRemoteCRDManager crdManager, JDataService ds,
													ExtCRDInfo crdInfo) {
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(String.format("CRDManager: CRDResultToolkit.generateCRDResult...(crdInfo=%s)", crdInfo),
					6);
		}
		int resultVersion = crdInfo.getResultVersion();
		CRDInfoKey key = crdInfo.getCRDKey();
		CRDResultKey resultKey = new CRDResultKey(key, resultVersion);
		QueryInformation queryInfo = null;
		CRDSimpleResult result = null;

		try {
			List paramInfos = crdManager.getParamInfos(key);
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(
						String.format("CRDManager: CRDResultToolkit.generateCRDResult: paramInfos.size is %s [crdInfo=%s]",
								paramInfos == null ? 0 : paramInfos.size(), crdInfo),
						6);
			}
			Map runtimeParamInfos = new HashMap();
			if (paramInfos != null) {
				Iterator iterator = paramInfos.iterator();
				while (iterator.hasNext()) {
					ParamInfo paramInfo = (ParamInfo) iterator.next();
					runtimeParamInfos.put(paramInfo.getName().toUpperCase(), paramInfo);
				}
			}

			Map publishParamValues = crdInfo.getParamValues();
			Map runtimeParamValues = new HashMap();
			if (publishParamValues != null) {
				Iterator iterator = publishParamValues.keySet().iterator();
				String paramName;
				ParamInfo paramInfo;
				ParamDesc param;
				Object value;
				String displayValue[];
				Locale locale = Locale.getDefault();
				while (iterator.hasNext()) {
					paramName = (String) iterator.next();
					paramInfo = (ParamInfo) runtimeParamInfos.get(paramName.toUpperCase());
					param = ((JRParamInfo) paramInfo).getParamDesc();

					if (param.isMultipleValue()) {
						if (param.isAllSelected()) {
							displayValue = new String[]{"\u0007"};
						} else {
							value = param.getValue();
						    displayValue = param.getMultiDisplayValue((fArray) value, locale);
	                    }
					} else {
						displayValue = new String[]{param.getDisplayValue(param.getValue(), locale)};
					}
					if (ServiceLogger.isLoggable(4, 6)) {
						ServiceLogger.logDebug(String.format(
								"CRDManager: CRDResultToolkit.generateCRDResult: runtimeParamValues.put %s=%s [crdInfo=%s]",
								paramName, displayValue, crdInfo),
								6);
					}
					runtimeParamValues.put(paramName, displayValue);
				}
			}
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(String.format(
						"CRDManager: CRDResultToolkit.generateCRDResult: runtimeParamValues.size is %s [crdInfo=%s]",
						runtimeParamValues == null ? 0 : runtimeParamValues.size(), crdInfo),
						6);
			}
			crdInfo.setRuntimeParamValues(runtimeParamValues);
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
			ServiceLogger.logError(String.format(
					"CRDManager: CRDResultToolkit.generateCRDResult: failed! %s [crdInfo=%s]", ex, crdInfo),
					2);
			return null;
		}

		queryInfo = convert(crdInfo);
		DataResult dsResult = fetchDataResult(ds, queryInfo);
		if (dsResult == null) {
			ServiceLogger.logError(String.format(
					"CRDManager: CRDResultToolkit.generateCRDResult: failed! result is null [crdInfo=%s]", crdInfo),
					6);
			return null;
		}
		result = new CRDSimpleResult(resultKey, dsResult.getType());
		result.setStream(dsResult.getStream());
		ServiceLogger.logDebug(String.format("CRDManager: CRDResultToolkit.generateCRDResult: success! [crdInfo=%s]", crdInfo),
				6);
		return result;
	}

	@SuppressWarnings("unchecked")
	private static QueryInformation convert(ExtCRDInfo crdInfo) {
		int startMode = 1;
		QueryInformation queryInfo = null;
		if (crdInfo.getQueryType() == 6) {
			startMode = 2;
		}

		Properties configs = new Properties();
		Map connConfigs = crdInfo.getConnConfigs();
		if (connConfigs != null) {
			Iterator iter = connConfigs.keySet().iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				String values[] = (String[]) connConfigs.get(key);
				if (values != null && values.length > 0) {
					String value = values[0];
					configs.put(key, value);
				}
			}
		}
        Date date = crdInfo.getCatalogLastModified();
        CatalogKeyImp _catalogKey = new CatalogKeyImp(crdInfo.getCatalogPath(), 
        		date == null ? 0 : date.getTime(), crdInfo.getCatalogVersion());           
        String queryName = crdInfo.getQueryName();
        String dSource = crdInfo.getDataSource();
        Map paramValues = crdInfo.getRuntimeParamValues();
        Locale locale = Locale.getDefault();

        queryInfo = new QueryInformation(_catalogKey, queryName, startMode, dSource, paramValues, locale);

		queryInfo.setJdbcUrl(null);
		String jdbcUrl = crdInfo.getRuntimeJdbcUrl();
		if (jdbcUrl == null || jdbcUrl.trim().length() == 0) {
			configs.remove("jrs.jdbc_url");
		}

		queryInfo.setJndiName(null);
		String jndiName = crdInfo.getRuntimeJndiName();
		if (jndiName == null || jndiName.trim().length() == 0) {
			configs.remove("jrs.jndi_datasource");
		}

		String pwd = crdInfo.getRuntimePassword();
		if (pwd != null && pwd.trim().length() == 0) {
			queryInfo.setPwd("");
			configs.remove("jrs.ds_pswd");
		} else {
			queryInfo.setPwd(crdInfo.getRuntimePassword());
		}

		String user = crdInfo.getRuntimeUserName();
		if (user != null && user.trim().length() == 0) {
			queryInfo.setUser("");
			configs.remove("jrs.ds_user");
		} else {
			queryInfo.setUser(crdInfo.getRuntimeUserName());
		}

		if (configs.size() != 0)
			queryInfo.setConfigs(configs);
		return queryInfo;
	}

    private static DataResult fetchDataResult(JDataService ds, QueryInformation queryInfo) {
    	CatalogKey key = queryInfo.getCatalogKey();
        DataResult dsResult = null;
        JetUUniverse universe =null;
        try {

            ObjectManagerImpl obj = ObjectManagerImpl.getInstance();
            synchronized (obj) {
                universe = JRTUtil.getCatalog(key,"JReport_System_User");
                ds.registCatalog(key, universe);
            }

            ServiceLogger.logDebug(
                    String.format("CRDManager: JDataService.getDataResult... (queryInfo=%s)", queryInfo),
                    5);
            dsResult = ds.getDataResult(queryInfo);
            ServiceLogger.logDebug(String.format(
                    "CRDManager: JDataService.getDataResult: success? %s [queryInfo=%s]", dsResult != null,
                    queryInfo), 5);
        } catch (Throwable ex) {
            ServiceLogger.logError(ex);
            ServiceLogger.logDebug(
                    String.format("CRDManager: JDataService.getDataResult: failed! %s [queryInfo=%s]", ex, queryInfo),
                    2);
        } finally {
            try {
                ds.unregistCatalog(key);
            } catch (DSException ex) {
                ServiceLogger.logError(ex, 3);
            }
            if(universe != null)
            	universe.free();
        }
        return dsResult;
    }
}
