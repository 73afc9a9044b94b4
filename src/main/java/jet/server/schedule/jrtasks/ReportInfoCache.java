/*
 * Keeps two static caches keyed by engine id for scheduled report tasks: one maps an id to a
 * ReportInfoCache built by opening a report engine for a user, catalog and report version, the
 * other maps an id to a vector of parameter descriptors plus its last access time. Each instance
 * opens its engine in the constructor and reads the report-set information once into
 * getReportInfo's array. It keeps the engine, parameter environment and catalog registration only
 * while its reports need them. The static validateParameter goes through getReportInfoCache, then
 * the instance's checkParams, evaluateParams and notifyListener, and then caches or drops the
 * resulting descriptors. removeExpiredCacheInfo drops entries whose last access is older than the
 * server result life.
 */
package jet.server.schedule.jrtasks;

import com.mirevo.api.objectmanager.CatalogKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.bean.JREngine;
import jet.bean.ReportInfo;
import jet.cs.CSUtil;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.parameter.UserInput;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.rptservice.api.ParameterEnvAdapter;
import jet.server.ServerEnv;
import jet.server.api.ResourceManager;
import jet.server.api.RptServerException;
import jet.server.api.TaskListener;
import jet.server.api.TaskListenerException;
import jet.server.api.exception.GenerateParameterException;
import jet.server.api.http.HttpUtil;
import jet.server.jrc.param.InvalidParamsException;
import jet.server.jrc.param.ParamDescsUtil;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.JRParamInfo;
import jet.server.jrserver.JRReportSheetInfo;
import jet.server.log.ServiceLogger;
import jet.server.schedule.JRServerEnv;
import jet.server.schedule.JRServerInfo;
import jet.server.schedule.ParameterManager;
import jet.server.util.ParamUtil;
import jet.server.util.ServerUtil;
import jet.universe.JetUUniverse;
import jet.util.EngineTools;

/**
 * Cached information of report engines.
 * 
 */
public class ReportInfoCache
{
	/** Maps: (String)engineID -> (ReportInfoCache). */
	private static Hashtable cacheByEngine = new Hashtable();

	/** Maps: (String)engineID -> (Object[] { Vector:ParamDesc, Long:last access time })
	 * @see #cacheParams(String, Vector) */
	private static Hashtable cachedParams = new Hashtable();

	// create information
	private String uid;
	/**
	 * Report template name; matchesRequest compares it by equals against the requested report.
	 */
	private String reportName;
	/**
	 * Resolved version; getReportInfoCache replaces -1 with the latest version before
	 * constructing, so an instance never stores -1 here.
	 */
	private int reportVersion;
	private String reportPath;
	private String catalog;
	private int catalogVersion;
	private String catalogPath;
	/**
	 * Request properties handed to JRTUtil.createEngine in initEngine; the caller's table itself
	 * is held, not a copy.
	 */
	private Hashtable requestProps;
	/**
	 * Taken from the jrs.engine_id request property, or generated by initEngine when absent; it is
	 * the key this instance is stored under in cacheByEngine.
	 */
	private String engineId;

	/**
	 * Human-readable summary of the creation criteria, used only in debug log messages.
	 */
	private String description;

	/** getReportInfo()的缓存结果. */
	private Object[] reportInfo;

	/**
	 * ReportInfo objects of every report in the set, filled by getReportInfo and searched by name
	 * in getParamInfoByValueForRecipient.
	 */
	private Vector reportInfos;
	/**
	 * Sort parameters from the engine, used by getParams to order the descriptors it returns.
	 */
	private List sortParams;
	/**
	 * Report parameter names from the engine, also placed in slot 12 of reportInfo.
	 */
	private Hashtable reportParamNames;

	/**
	 * 根据引擎id获取缓存对象.
	 * @param engineId 引擎id
	 * @return 引擎id所对应的缓存对象
	 */
	public static ReportInfoCache getReportInfoCache(String engineId)
	{
		ReportInfoCache cache = null;

		if (engineId != null) {
			cache = (ReportInfoCache) cacheByEngine.get(engineId);

			if (cache != null) {
				// A hit counts as an access and postpones expiry in removeExpiredCacheInfo.
				cache.refreshLastAccessTime();
			}
			else {
				// A miss is only logged; the caller gets null and the two-argument overload then
				// builds a new instance.
				ServiceLogger.logDebug(4600250, engineId, 4);
			}
		}
		return cache;
	}

	/**
	 * 获取与条件相同的缓存对象，不存在或不相同时重新创建.
	 * @param uid 用户名
	 * @param catalog 目录,null或空时不使用catalog
	 * @param catalogVersion 目录版本
	 * @param report 报表模版
	 * @param reportVersion 报表模版版本
	 * @param env 服务器信息
	 * @param props 额外的属性值
	 * @return 缓存对象
	 * @throws Exception 对象创建中的异常
	 */
	public static ReportInfoCache getReportInfoCache(String uid, String catalog, int catalogVersion, String report,
			int reportVersion, JRServerEnv env, Hashtable props) throws Exception
	{
		ReportInfoCache cache = null;
		String engineIdProp = null;

		// Only an explicit jrs.engine_id lets an existing entry be reused; without it a new
		// instance, and so a new engine, is always built.
		if (props != null) {
			engineIdProp = (String) props.get("jrs.engine_id");
		}

		if (engineIdProp != null) {
			cache = getReportInfoCache(engineIdProp);
		}

		ResourceManager resourceManager = HttpUtil.getHttpRptServer().getResourceManager();

		// A version of -1 means latest. For example, a request for report version -1 whose latest
		// version is 3 resolves to 3, so it matches a cached instance built at version 3. The
		// catalog version is resolved only when a catalog is given.
		if (catalog != null && catalog.length() > 0) {
			catalogVersion = (catalogVersion != -1) ? catalogVersion : resourceManager.getLatestVersionNumber(uid,
					catalog);
		}
		reportVersion = (reportVersion != -1) ? reportVersion : resourceManager.getLatestVersionNumber(uid, report);

		// A cached entry that no longer matches is released before replacement. The new instance
		// reads its id from the same jrs.engine_id property, so it takes over the same key.
		if (cache == null || !cache.matchesRequest(uid, catalog, catalogVersion, report, reportVersion)) {
			if (cache != null) {
				ServiceLogger.logDebug(4600251, new Object[] { cache.engineId, cache.description, uid,
						catalog, Integer.valueOf(catalogVersion), report, Integer.valueOf(reportVersion) },
						4);
				removeReportInfoCache(cache.getEngineID());
			}
			cache = new ReportInfoCache(uid, catalog, catalogVersion, report, reportVersion, env, props);
			// Stores the new instance so later lookups by its engine id find it.
			cacheByEngine.put(cache.engineId, cache);
		}
		return cache;
	}

	/**
	 * 根据engineId删除对应的报表信息缓存cacheByEngine,
	 * 并释放缓存对象所占用的资源.
	 * @param engineId 引擎id
	 */
	public static void removeReportInfoCache(String engineId)
	{
		// A null id is a no-op, so callers may pass an id that was never assigned because creation
		// failed.
		if (engineId == null) {
			return;
		}
		// The entry leaves the map before release runs. release frees the engine, then the
		// parameter environment, then the catalog.
		ReportInfoCache cache = (ReportInfoCache) cacheByEngine.remove(engineId);

		if (cache != null) {
			cache.release();
		}
		ServiceLogger.logDebug(6600252, new Object[] { engineId, cacheByEngine.size() }, 6);
	}

	/**
	 * 获取相关引擎id下cachedParams的参数描述向量，并刷新其访问时间.
	 * @param engineId 引擎id
	 * @return 参数描述向量
	 */
	public static Vector getCachedParams(String engineId)
	{
		if (engineId == null) {
			return null;
		}
		Vector vector = null;
		Object obj[] = (Object[]) cachedParams.get(engineId);

		if (obj != null) {
			vector = (Vector) obj[0];
			// Reading writes the current time into the shared array in place, so each read keeps
			// these parameters from expiring.
			obj[1] = Long.valueOf(System.currentTimeMillis());
		}
		ServiceLogger.logDebug(6600259, new Object[] { engineId, vector }, 6);
		return vector;
	}

	/**
	 * 删除列表中相关引擎id对应的参数描述向量.
	 * @param engineId 引擎id
	 * @return 删除的参数描述向量
	 */
	public static Vector removeCachedParams(String engineId)
	{
		if (engineId == null) {
			return null;
		}
		Vector vector = null;
		// Removal does not touch the engine entry with the same id; the two caches are cleared
		// separately.
		Object obj[] = (Object[]) cachedParams.remove(engineId);

		if (obj != null) {
			vector = (Vector) obj[0];
		}
		ServiceLogger.logDebug(6600272, new Object[] { engineId, cachedParams.size(), vector },
				6);
		return vector;
	}

	/**
	 * 以{Vector:参数描述向量, Long:当前时间}的列表格式，报表引擎id为条件，缓存参数描述向量.
	 * 缓存前清除各参数的值列表获取器.
	 * @param engineId 引擎id
	 * @param vector 参数描述向量
	 */
	private static void cacheParams(String engineId, Vector vector)
	{
		if (engineId == null || vector == null) {
			return;
		}

		// Every descriptor's value-list fetcher is cleared before the vector is kept.
		for (Iterator it = vector.iterator(); it.hasNext();) {
			ParamDesc pDesc = (ParamDesc) it.next();
			pDesc.getParameterRuntime().setValueListFetcher(null, null);
		}
		// The layout {Vector, Long time} is what getCachedParams, removeCachedParams and
		// removeExpiredCacheInfo index into; slot 1 must stay a Long.
		cachedParams.put(engineId, new Object[] { vector, System.currentTimeMillis() });
	}

	/**
	 * 查看引擎缓存期效，清理过期的引擎参数缓存.
	 * @throws Exception 引擎缓存期效抛出
	 */
	public static void removeExpiredCacheInfo() throws Exception
	{
		ServiceLogger.logDebug(6600253, new Object[] { cacheByEngine.size(), cachedParams.size() },
				6);
		// Result life is scaled by 1000 to milliseconds; with 600 it becomes 600000, so an entry
		// last touched 601 seconds ago is removed.
		long life = ServerEnv.getResultLife() * 1000L;
		long currTime = System.currentTimeMillis();
		Enumeration en = cacheByEngine.keys();
		ReportInfoCache cache = null;
		String engineId = null;

		// Each engine entry is compared against its own lastAccessTime, which only creation and
		// getReportInfoCache(String) set.
		while (en.hasMoreElements()) {// 清理缓存的报表信息
			engineId = (String) en.nextElement();
			cache = (ReportInfoCache) cacheByEngine.get(engineId);

			if (currTime - cache.getLastAccessTime() > life) {
				removeReportInfoCache(engineId);
			}
		}
		en = cachedParams.keys();
		Object[] obj = null;

		// Parameter entries expire on their own timestamp, independently of the engine entry with
		// the same id.
		while (en.hasMoreElements()) {// 清理缓存的参数
			engineId = (String) en.nextElement();
			obj = (Object[]) cachedParams.get(engineId);

			if (currTime - ((Long) obj[1]).longValue() > life) {
				removeCachedParams(engineId);
			}
		}
	}

	/**
	 * 根据属性定义，检验某种类型的参数设置.
	 * @param engineId 引擎id
	 * @param type 参数类型
	 * @param env 运营环境
	 * @param props 存放属性值的map
	 * @param listener 任务监听器
	 * @param serverInfo 该服务器计划的信息
	 * @throws InvalidParameterException 参数设置无效异常
	 * @throws Exception 检验结果的异常
	 */
	public static void validateParameter(String engineId, int type, JRServerEnv env, Properties props,
			TaskListener listener, JRServerInfo serverInfo) throws InvalidParameterException, Exception
	{
		// The current time is stored as the time base line in props for the length of this call
		// and removed again in finally.
		props.put("jrs.time_base_line", System.currentTimeMillis() + "");

		ServiceLogger.logDebug(6600254, new Object[] { engineId }, 6);

		String engineID = null;

		try {
			String uid = props.getProperty("jrs.uid");
			String catalog = props.getProperty("jrs.catalog");
			int catalogVersion = CSUtil.parseInt(props.getProperty("jrs.cat_version"), -1);
			String report = props.getProperty("jrs.report");
			int reportVersion = CSUtil.parseInt(props.getProperty("jrs.rpt_version"), -1);

			// A caller-supplied engine id is written into props so getReportInfoCache can find and
			// reuse the matching engine.
			if (engineId != null) {
				props.put("jrs.engine_id", engineId);
			}

			ReportInfoCache cache = ReportInfoCache.getReportInfoCache(uid, catalog, catalogVersion, report,
					reportVersion, env, props);
			// Captured before validation so finally can still remove this engine if validation
			// throws.
			engineID = cache.getEngineID();
			Vector vector = cache.validateParameter(type, props, listener, serverInfo);

			// A null or empty result drops any cached parameters for this engine; otherwise the
			// validated descriptors are cached under its id for later reads.
			if (vector == null || vector.size() == 0) {
				removeCachedParams(cache.getEngineID());
			}
			else {
				cacheParams(cache.getEngineID(), vector);
			}
			// A missing or unparsable result type counts as 0. Unless the result type is 8, the
			// engine entry is dropped right after validation; with 8 it stays in cacheByEngine.
			int resultType = CSUtil.parseInt((String) props.get("jrs.result_type"), 0);

			if (resultType != 8) {
				removeReportInfoCache(cache.getEngineID());
			}
		} finally {
			// Without a caller-supplied id the engine and its parameters exist only for this call
			// and are removed even when validation fails. engineID is null if creation failed, and
			// both removals treat null as a no-op.
			if (engineId == null) {
				removeReportInfoCache(engineID);
				removeCachedParams(engineID);
			}
			props.remove("jrs.time_base_line");
		}
	}

	/**
	 * 创建临时引擎，计算报表的所有参数值.
	 * @param engineId 引擎id
	 * @param env JRServerEnv对象实例
	 * @param props 需要的字段值的集合
	 * @param serverInfo 该服务器计划的信息
	 * @throws InvalidParameterException 参数设置无效异常
	 * @throws Exception 引擎连接建立异常
	 */
	public static void evaluateParameter(String engineId, JRServerEnv env, Properties props, JRServerInfo serverInfo)
			throws InvalidParameterException, Exception
	{
		JREngine engine = null;
		Object engineObjs[] = null;

		try {
			// Resolves versions and paths itself instead of using a cached instance; the engine
			// made here is temporary and exits in finally.
			ResourceManager resourceManager = HttpUtil.getHttpRptServer().getResourceManager();

			String uid = props.getProperty("jrs.uid");
			String catalog = props.getProperty("jrs.catalog");
			int catalogVersion = CSUtil.parseInt(props.getProperty("jrs.cat_version"), -1);
			String catalogPath = null;

			// The catalog version is resolved and its path looked up only for a non-empty catalog;
			// otherwise catalogPath stays null.
			if (catalog != null && catalog.length() > 0) {
				catalogVersion = (catalogVersion != -1) ? catalogVersion : resourceManager.getLatestVersionNumber(
						uid, catalog);
				catalogPath = env.getRealPath(uid, catalog, catalogVersion);
			}
			String report = props.getProperty("jrs.report");
			int reportVersion = CSUtil.parseInt(props.getProperty("jrs.rpt_version"), -1);
			// Without a report there is nothing to evaluate; no engine exists yet, so finally
			// frees nothing.
			if (report == null) {
				return;
			}
			reportVersion = (reportVersion != -1) ? reportVersion : resourceManager.getLatestVersionNumber(uid, report);
			String reportPath = env.getRealPath(uid, report, reportVersion);

			if (engineId != null) {
				props.put("jrs.engine_id", engineId);
			}

			// createEngine returns {engine, catalog key, universe, universe-shared flag}. The
			// array is also kept in engineObjs so finally can undo the catalog registration.
			Object obj[] = engineObjs = JRTUtil.createEngine(uid, catalog, catalogVersion, catalogPath, report, reportVersion,
					reportPath, props);
			engine = (JREngine) obj[0];

			ParameterEnvAdapter paramEnv = engine.getParameterEnvAdapter();
			Map paramDescs = paramEnv.getAllParameters();
			Vector vector = new Vector();
			// A zero base line in props falls back to the current time.
			long timeBaseLine = ParamUtil.getTimeBaseLine(props);
			timeBaseLine = (timeBaseLine != 0L) ? timeBaseLine : System.currentTimeMillis();
			Locale locale = getLocale(props);
			// serverInfo is passed so values given as jrs.param_gen$ entries can be generated.
			Map paramMap = collectParamValues(props, serverInfo);
			InvalidParamsException parame = null;
			Map displayValues = new HashMap();

			// Every descriptor is added to the vector before evaluation, but the vector is cached
			// only when all of them evaluated without error.
			for (Iterator iter = paramDescs.values().iterator(); iter.hasNext();) {
				ParamDesc pDesc = (ParamDesc) iter.next();
				vector.add(pDesc);

				try {
					Object value = ParamUtil.evalParamValue(pDesc, paramMap, props);
					if (value instanceof String) {
						displayValues.put(pDesc.getPrompt(), value);
					}
					else if (value instanceof UserInput) {
						displayValues.put(pDesc.getPrompt(), ((UserInput) value).getUserInput());
					}
					else if (value instanceof String[]) {
						StringBuffer sb = new StringBuffer();
						for (int i = 0; i < ((String[]) value).length; i++) {
							sb.append("," + ((String[]) value)[i]);
						}
						if (0 < ((String[]) value).length) {
							displayValues.put(pDesc.getPrompt(), sb.substring(1));
						}
						else {
							displayValues.put(pDesc.getPrompt(), "");
						}
					}
					else if (value instanceof UserInput[]) {
						StringBuffer sb = new StringBuffer();
						for (int i = 0; i < ((UserInput[]) value).length; i++) {
							sb.append("," + ((UserInput[]) value)[i].getUserInput());
						}
						if (0 < ((UserInput[]) value).length) {
							displayValues.put(pDesc.getPrompt(), sb.substring(1));
						}
						else {
							displayValues.put(pDesc.getPrompt(), "");
						}
					}
					else {
						// Any other value is shown with toString, and null as "".
						displayValues.put(pDesc.getPrompt(), value == null ? "" : value.toString());
						ServiceLogger.logDebug("ParamUtil.evalParamValue: value=" + value, 6);
					}
					// The value is set on the descriptor first, and then the descriptor's runtime
					// value is written into props.
					ParamUtil.setParamValue(pDesc, value, locale, timeBaseLine);
					ParamUtil.putRuntimeParamValue(props, pDesc, locale);
				} catch (InvalidParameterException e) {
					// Failures are chained into one InvalidParamsException so every bad parameter
					// is reported, each named by its prompt or, if that is blank, by its name.
					String prompt = pDesc.getPrompt();
					prompt = (prompt == null || prompt.length() == 0) ? pDesc.getName() : prompt;
					String s = "Parameter \"" + prompt + "\", ";
					parame = new InvalidParamsException(parame, s + e.getMessage());
				}
			}
			// put the display parameters
			props.put("display_parameters_values", displayValues);
			// Display values are already stored in props, so callers see them even when this
			// exception is thrown.
			if (parame != null) {
				throw parame;
			}
			// cacheParams ignores a null engineId, so without a caller id nothing is cached.
			cacheParams(engineId, vector);
		} catch (Exception e) {
			throw e;
		} catch (Throwable e) {
			// Errors and other Throwables are wrapped so callers only see Exception.
			throw new Exception(e);
		} finally {
			if (engine != null) {
				try {
					ServiceLogger.logDebug(6600262, new Object[] { engineId, engine.getID() },
							6);
					// Exit failures are logged so they do not replace the result or exception of
					// the try block.
					engine.exit();
				} catch (Throwable et) {
					 ServiceLogger.logError(et);
				}
			}
			// The catalog registration is undone only when createEngine returned a key; the
			// universe is handled in an inner finally, so it is processed even if unregistering
			// fails.
			if (engineObjs != null && engineObjs[1] != null) {
				try {
					UserDataToolkit.getJDataService().unregistCatalog((CatalogKey) engineObjs[1]);
				} catch (Throwable et) {
					ServiceLogger.logError(et, 3);
				} finally {
					// Slot 3 flags a shared universe, which is not freed here.
					if (!((Boolean) engineObjs[3]).booleanValue()) {
						((JetUUniverse) engineObjs[2]).free();
					}
				}
			}
		}
	}

	/** Whether the engine reports have parameters. */
	private boolean haveParameters = false;

	/** Parameters definition. */
	private ParamInfoObj paramInfo = new ParamInfoObj(new ArrayList(), null);

	/** Parameters values change flag, reset while validating parameters. */
	private boolean valueChanged = false;

	/**
	 * Key of the catalog registered by createEngine; releaseCatalog unregisters it and clears it.
	 */
	private CatalogKey catalogKey;
	/**
	 * Universe from createEngine; releaseCatalog frees it unless universeShared is set.
	 */
	private JetUUniverse universe;
	private boolean universeShared;
	/**
	 * After construction this stays non-null only when hasGeneratedParams is true;
	 * getParamDescByValueForRecipient checks it for null.
	 */
	private JREngine engine;
	/**
	 * Set by getRecipientParams when a bursting recipient query has a generating or referred
	 * parameter; the constructor keeps the engine alive only in that case.
	 */
	private boolean hasGeneratedParams = false;
	/**
	 * Kept only while haveParameters is true; loadParamInfo and applyParamChange throw
	 * NullPointerException without it.
	 */
	private ParameterEnvAdapter paramEnv;

	/**
	 * Report-name lists filled by getReportInfo: the current report, reports with status 0 or 1,
	 * every report, and bursting reports. getReportsByType and getReportsFor choose among them.
	 */
	private List dataSourceReports = new ArrayList();
	private List parameterReports = new ArrayList();
	private List allReportNames = new ArrayList();
	private List burstingReportNames = new ArrayList();

	/**
	 * Starts at creation time and is refreshed only by getReportInfoCache(String).
	 */
	private long lastAccessTime = System.currentTimeMillis();

	/**
	 * 创建一个ReportInfoCache对象实例.
	 * @param uid 用户名
	 * @param catalog 目录
	 * @param catalogVersion 目录版本
	 * @param report 模版报表文件
	 * @param reportVersion 模版报表文件版本
	 * @param env 服务器信息
	 * @param props 属性值集合
	 * @throws Exception 对象创建异常抛出
	 */
	private ReportInfoCache(String uid, String catalog, int catalogVersion, String report, int reportVersion,
			JRServerEnv env, Hashtable props) throws Exception
	{
		try {
			this.uid = uid;
			this.catalog = catalog;
			this.catalogVersion = catalogVersion;

			if (catalog != null && catalog.length() > 0) {
				// Paths are resolved here because initEngine passes them to createEngine.
				catalogPath = env.getRealPath(uid, catalog, catalogVersion);
			}
			this.reportName = report;
			this.reportVersion = reportVersion;
			reportPath = env.getRealPath(uid, report, reportVersion);
			this.requestProps = props;

			if (props != null) {
				this.engineId = (String) props.get("jrs.engine_id");
			}
			description = "[uid=" + uid + ", cat=" + catalog + ", catVer=" + catalogVersion + ", rpt=" + report
					+ ", rptVer=" + reportVersion + "]";
			ServiceLogger.logDebug(6600260, new Object[] { engineId, description }, 6);
			// initEngine also runs getReportInfo, so the report lists and hasGeneratedParams are
			// known before the release decisions below.
			initEngine();
			// Each release step depends on what later calls still need: generated bursting
			// parameters need a live engine, and ordinary parameters need the parameter
			// environment.
			if (!hasGeneratedParams) {// hasGeneratedParams = true, engine is keep ALIVE.
				releaseEngine();
			}
			if (!haveParameters) {
				releaseParamEnv();
			}
			// The catalog is kept while either the engine or the parameter environment survives,
			// and is unregistered only when neither does.
			if (!hasGeneratedParams && !haveParameters) {
				releaseCatalog();
			}
		} catch (Exception e) {
			throw e;
		} catch (Throwable e) {
			throw new Exception(e);
		}
	}

	/**
	 * 判断当前缓存对象是否和条件相同.
	 * @param uid 用户名
	 * @param catalog 目录
	 * @param catalogVersion 目录版本
	 * @param report 模版报表文件
	 * @param reportVersion 模版报表文件版本
	 * @return 缓存对象和条件是否相同
	 * @throws Exception 判断异常抛出
	 */
	private boolean matchesRequest(String uid, String catalog, int catalogVersion, String report, int reportVersion)
			throws Exception
	{
		// uid is not compared. The catalog is compared only when this instance was built with a
		// non-empty catalog, so an instance without one matches any requested catalog.
		boolean result = this.reportVersion == reportVersion && reportName.equals(report);

		if (this.catalog != null && this.catalog.length() > 0) {
			result = result && this.catalogVersion == catalogVersion && this.catalog.equals(catalog);
		}
		return result;
	}

	/**
	 * 刷新引擎的最后访问时间.
	 */
	private void refreshLastAccessTime()
	{
		lastAccessTime = System.currentTimeMillis();
	}

	/**
	 * 获取引擎的最后访问时间.
	 * @return 引擎的最后访问时间
	 */
	private long getLastAccessTime()
	{
		return lastAccessTime;
	}

	/**
	 * 创建引擎，并初始化报表信息和参数环境.
	 * @throws Exception 设置相关信息时的异常
	 */
	private void initEngine() throws Exception
	{
		Object obj[] = JRTUtil.createEngine(uid, catalog, catalogVersion, catalogPath, reportName, reportVersion,
				reportPath, requestProps);
		engine = (JREngine) obj[0];
		catalogKey = (CatalogKey) obj[1];
		universe = (JetUUniverse) obj[2];
		universeShared = ((Boolean) obj[3]).booleanValue();
		// engineNumber must be set before the id below is generated and before the log calls that
		// use it.
		engineNumber = engine.getID();

		if (engineId == null) {
			// A generated id has the form "<current millis>-<engine number>", so two engines
			// created in the same millisecond still differ by number.
			engineId = System.currentTimeMillis() + "-" + engineNumber;
		}
		ServiceLogger.logDebug(6600261,
				new Object[] { engineId, Integer.valueOf(engineNumber), catalogPath, reportPath }, 6);
		// getReportInfo must run after engine and engineId are set, since it reads both.
		getReportInfo();
		paramEnv = engine.getParameterEnvAdapter();

		if (paramEnv == null) {
			ServiceLogger.logError("ReportInfoCache::initEngineEnv: paramEnv is null.");
		}
		// This decides in the constructor whether paramEnv is kept or cleared.
		haveParameters = paramEnv.haveParameters();
	}

	private int engineNumber;
	private void releaseEngine()
	{
		if (engine == null) {
			return;
		}
		try {
			ServiceLogger.logDebug(6600262, new Object[] { engineId, Integer.valueOf(engineNumber) },
					6);
			engine.exit();
		} catch (Throwable e) {
			 ServiceLogger.logError(e);
		} finally {
			// Nulling in finally makes a second call a no-op, even if exit threw.
			engine = null;
		}
	}

	private void releaseParamEnv()
	{
		if (paramEnv == null) {
			return;
		}

		try {
			ServiceLogger.logDebug(6600263, new Object[] { engineId, Integer.valueOf(engineNumber) },
					6);
			paramEnv.clear();
		} catch (Throwable e) {
			 ServiceLogger.logError(e, 3);
		} finally {
			// Cleared even when clear() threw, so later parameter calls see null and fail with the
			// explicit NullPointerException.
			paramEnv = null;
		}
	}

	private void releaseCatalog()
	{
		if (catalogKey == null) {
			return;
		}

		try {
			ServiceLogger.logDebug(6600264, new Object[] { engineId, Integer.valueOf(engineNumber) },
					6);
			UserDataToolkit.getJDataService().unregistCatalog(catalogKey);
		} catch (Throwable e) {
			ServiceLogger.logError(e, 3);
		} finally {
			// The universe is freed in finally, so it is freed even when unregistering the catalog
			// failed; shared universes are left alone.
			if (!universeShared) {
				universe.free();
			}
			universe = null;
			catalogKey = null;
		}
	}

	private void release()
	{
		// The engine goes first and the catalog last, matching the order the constructor uses.
		releaseEngine();
		releaseParamEnv();
		releaseCatalog();
	}

	/**
	 * 根据参数类型区分，获得对应参数类型的report列表.
	 * @param type 参数类型
	 * @return 对该参数类型对应的报表列表
	 */
	private List getReportsByType(int type)
	{
		// 0 gives the current report, 1 the parameter reports without bursting ones, and any other
		// value all reports. For 1 the subtraction works on a copy, so the stored list is
		// unchanged.
		if (type == 0) {
			return dataSourceReports;
		}
		else if (type == 1) {// the query type sub-set excludes bursting reports.
			if (burstingReportNames.size() > 0) {
				List ret = new ArrayList(parameterReports);

				ret.removeAll(burstingReportNames);
				return ret;
			}
			else {
				return parameterReports;
			}
		}
		else {
			return allReportNames;
		}
	}

	/**
	 * 根据参数类型值得到报表列表.
	 * @param type 参数类型值
	 * @param props 参数集合
	 * @return 报表列表
	 */
	private List getReportsFor(int type, Map props)
	{
		// Sheet names named in the request take precedence over the type's default list.
		List requestNames = JRTUtil.parseSheetNames(props);
		// no report names, return the reports of the type.
		if (requestNames.size() == 0) {
			return getReportsByType(type);
		}
		// intersectAvailable returns a fresh list, so the removeAll below leaves the stored lists
		// unchanged.
		List names = intersectAvailable(requestNames);

		if (type == 1) {// the query type sub-set excludes bursting reports.
			names.removeAll(burstingReportNames);
		}
		return names;
	}

	/**
	 * 返回其中存在于报表集的报表名.
	 * @param reportNames 报表列表
	 * @return 有效报表名列表
	 */
	private List intersectAvailable(List reportNames)
	{
		if (reportNames == null) {
			return null;
		}
		// The result follows the order of allReportNames, not the request: with all [A,B,C] and
		// request [C,A] it is [A,C]. This keeps sameReportNames' List.equals stable.
		List names = new ArrayList(allReportNames);

		names.retainAll(reportNames);
		return names;
	}

	/**
	 * 相同的报表名,即相同参数.
	 * @param reportNames 报表名列表
	 * @return 是否相同
	 */
	private boolean sameReportNames(List reportNames)
	{
		// Without parameters every list counts as the same, so loadParamInfo never reloads.
		// Otherwise equality also depends on order.
		if (!haveParameters) {
			return true;
		}
		return paramInfo.getReportNames().equals(reportNames);
	}

	/**
	 * 获取引擎的报表信息，结果只计算一次.
	 * 0:引擎id
	 * 1:可用的分组字段
	 * 2:排序参数
	 * 3:可用的本地化信息
	 * 4:是否有页面安全性, Boolean
	 * 5:样式组名
	 * 6:是否可保存为rsd, Boolean
	 * 7:当前样式组名
	 * 8:当前报表的JRReportSheetInfo
	 * 9:报表集中所有报表的JRReportSheetInfo向量
	 * 10:状态为可设计或可运行的报表的JRReportSheetInfo向量
	 * 11:引擎的数据源
	 * 12:报表参数名
	 * @return array of objects
	 * @throws Exception 其他异常
	 */
	public Object[] getReportInfo() throws Exception
	{
		// Computed once; later calls, including those after the engine is released, return the
		// stored array.
		if (reportInfo != null) {
			return reportInfo;
		}

		reportInfo = new Object[13];
		reportInfo[0] = engineId;// 引擎id
		reportInfo[1] = engine.getAvlGroupFields();// 可用的分组字段
		reportInfo[2] = sortParams = engine.getSortParameter();
		reportInfo[3] = engine.getAvailableLocales("");// 本地化信息
		reportInfo[4] = new Boolean(engine.hasPageSecurity());// 页面安全性
		reportInfo[5] = engine.getStyleGroupNames();// 样式组名
		reportInfo[6] = new Boolean(engine.canSaveRSD());// 是否可保存为rsd
		reportInfo[7] = engine.getCurrStlGrpName();// 当前样式组名
		// 报表集中所有报表
		reportInfos = engine.getReportsOfReportSet();
		ReportInfo currRptInfo = engine.getCurrentReport();// 当前选用的报表文件对象
		Vector parameterReportInfo = new Vector();
		Vector allJRReportSheetInfo = new Vector(reportInfos.size());
		ReportInfo reportInfo = null;
		JRReportSheetInfo jrReportInfo = null;
		HashMap burstingParams = null;

		for (Iterator it = reportInfos.iterator(); it.hasNext();) {
			reportInfo = (ReportInfo) it.next();
			burstingParams = buildBurstingParams(reportInfo);
			jrReportInfo = new JRReportSheetInfo(reportInfo, burstingParams);
			allJRReportSheetInfo.add(jrReportInfo);
			allReportNames.add(reportInfo.getRptName());

			// The current report is matched by name; its sheet info fills slot 8 and it becomes
			// the only data-source report.
			if (reportInfo.getRptName().equals(currRptInfo.getRptName())) {
				this.reportInfo[8] = jrReportInfo;// 当前选用的报表
				dataSourceReports.add(reportInfo.getRptName());
			}
			// Reports with status 0 or 1 form the parameter report subset used for type 1.
			if (reportInfo.getRptStatus() == 0 || reportInfo.getRptStatus() == 1) {
				parameterReportInfo.add(jrReportInfo);
				parameterReports.add(reportInfo.getRptName());
			}
			if (jrReportInfo.isBurstingReport()) {
				burstingReportNames.add(reportInfo.getRptName());
			}
		}
		this.reportInfo[9] = allJRReportSheetInfo;// 报表集中所有报表
		this.reportInfo[10] = parameterReportInfo;
		this.reportInfo[11] = engine.getAllDataSource(2);
		this.reportInfo[12] = reportParamNames = engine.getReportParamNames(2);

		ServiceLogger.logDebug(6600265, new Object[] { engineId, Integer.valueOf(engineNumber) },
				6);
		return this.reportInfo;
	}

	/** 获取该引擎id
	 * @return 引擎id
	 */
	public String getEngineID()
	{
		return engineId;
	}

	/**
	 * Returns null when the report has no bursting schemas, otherwise a map from schema name to
	 * its recipient query parameters.
	 */
	private HashMap buildBurstingParams(ReportInfo ri) throws Exception
	{
		BurstingSchema[] schemas = ri.getBurstingSchemas();
		if (schemas != null) {
			HashMap burstingParams = new HashMap();
			for (int i = 0; i < schemas.length; i++) {
				ParamDesc[] rcptParam = getRecipientParams(schemas[i]);
				burstingParams.put(schemas[i].getName(), rcptParam);
			}
			return burstingParams;
		}
		return null;
	}

	private ParamDesc[] getRecipientParams(BurstingSchema burstingSchema) throws Exception
	{
		ParamDesc[] rcptParam = null;

		if (burstingSchema != null) {
			String ds = burstingSchema.getBurstingRecipientSchema().getDatasourceName();
			String query = burstingSchema.getBurstingRecipientSchema().getQueryName();

			rcptParam = engine.getEngineTools().getQueryParams(ds, query);
			// The scan stops at the first generating or referred parameter and is skipped once the
			// flag is set, because the flag only decides whether to keep the engine.
			if (!hasGeneratedParams && rcptParam != null) {
				for (int i = 0; i < rcptParam.length; i++) {
					if (rcptParam[i].IsParameters() || rcptParam[i].isReferedBy()) {
						hasGeneratedParams = true;
						break;
					}
				}
			}
		}
		return rcptParam;
	}

	/**
	 * 根据报表名，数据源名，查询名取得参数信息.
	 * @param reportName 报表名
	 * @param reportSource 原报表
	 * @param reportQuery 报表查询
	 * @return 参数信息
	 * @throws RptServerException 报表名、数据源名取得参数信息异常
	 */
	public Vector getParamInfoByValueForRecipient(String reportName, String reportSource, String reportQuery)
			throws RptServerException
	{
		ParamDesc[] paramDescs = null;

		try {
			// Only the first report whose name matches is used, and only its first bursting schema
			// is consulted.
			for (int i = 0; i < reportInfos.size(); i++) {
				ReportInfo restmp = (ReportInfo) reportInfos.get(i);
				if (restmp.getRptName().equals(reportName)) {
					paramDescs = getParamDescByValueForRecipient(restmp.getBurstingSchemas()[0], reportSource,
							reportQuery);
					break;
				}
			}
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
			throw new RptServerException(ex);
		}

		Vector paramInfo = null;

		// Returns null when no report matched or the engine gave no parameters.
		if (paramDescs != null) {
			paramInfo = new Vector(paramDescs.length);

			for (int i = 0; i < paramDescs.length; i++) {
				paramInfo.addElement(new JRParamInfo(paramDescs[i]));
			}
		}
		return paramInfo;
	}

	/**
	 * 根据burstingSchema, reportSource, reportQuery返回收件人查询的参数描述.
	 * @param burstingSchema 分发定义
	 * @param reportSource 报表原始数据源
	 * @param reportQuery 原始数据源对应的查询
	 * @return 参数描述集合
	 * @throws Exception 查询过程异常抛出
	 */
	public ParamDesc[] getParamDescByValueForRecipient(BurstingSchema burstingSchema, String reportSource,
			String reportQuery) throws Exception
	{
		if (burstingSchema != null) {
			ParamDesc[] rcptParam = null;
			ParamDesc[] paramDescs = null;

			String ds = burstingSchema.getBurstingRecipientSchema().getDatasourceName();
			String query = burstingSchema.getBurstingRecipientSchema().getQueryName();
			// The engine is null when the constructor released it, which happens when no recipient
			// parameters were generating. The error is then logged and null returned.
			if (engine != null) {
				EngineTools engineTools = engine.getEngineTools();

				paramDescs = engineTools.getQueryParams(ds, query);
				rcptParam = engineTools.ParamValueChanged(reportSource, reportQuery, paramDescs);

			}
			else {
				ServiceLogger.logError(3600228, new Object[] { burstingSchema.getName(), reportSource,
						reportQuery, engineId }, 3);
			}
			return rcptParam;
		}
		else
			return null;
	}

	/**
	 * 返回参数值改变后调整的参数描述向量.
	 * @param type 参数类型
	 * @param changeParam 值改变的参数名称
	 * @param stringValue 改变后的参数值
	 * @return 参数值改变后调整的参数描述信息向量
	 * @throws Exception 属性值改变时的异常
	 */
	public Vector getReportParams(int type, String valueReportName, String changeParam, String stringValue,
			boolean raw) throws Exception
	{
		// Delegates to paramValueChanged with the type, parameter name and value.
		ServiceLogger.logDebug(4600266, engineId, 4);
		return paramValueChanged(type, changeParam, stringValue);
	}

	/**
	 * 根据参数类型和请求属性，得到调整后的参数描述向量.
	 * @param type 参数类型
	 * @param props 前页面参数
	 * @throws Exception 取到参数描述向量中的异常
	 * @return 改变后的现有参数设置的参数描述向量
	 */
	public Vector getReportParams(int type, Map props) throws Exception
	{
		ServiceLogger.logDebug(6600267, new Object[] { engineId, Integer.valueOf(type) },
				6);
		// Uses the default report list for the type; props may carry a changed value.
		return getParams(getReportsByType(type), props);
	}

	/**
	 * Get the input parameters of reports.
	 * @param reportNames List (String) to sheet names
	 * @param props HashMap includes Input parameters values.
	 * @return List (ParamDesc) altered paramedit list.
	 * @throws Exception
	 */
	public Vector getReportParams(List reportNames, Map props) throws Exception
	{
		// Only the requested names that exist in the report set are used, in the report set's
		// order.
		return getParams(intersectAvailable(reportNames), props);
	}

	private Vector getParams(List reportNames, Map props) throws Exception
	{
		// A zero base line in props means now.
		long timeBaseLine = ParamUtil.getTimeBaseLine(props);
		timeBaseLine = (timeBaseLine != 0L) ? timeBaseLine : System.currentTimeMillis();
		// Taken before loadParamInfo, which would make the names equal. It tells whether the
		// current descriptors already belong to these reports, so an incremental change is valid
		// for them.
		boolean sameReportNames = sameReportNames(reportNames);
		loadParamInfo(reportNames);
		if (paramInfo.size() == 0) {
			return new Vector();
		}

		if (props != null && props.size() > 0) {
			String changeParam = (String) props.get("jrs.param_name");
			// jrs.param_name names the changed parameter, with change_value as the fallback key.
			changeParam = (changeParam != null) ? changeParam : (String) props.get("change_value");
			Object changeValue = null;
			// seeking for the provided parameter value.
			if (changeParam != null && changeParam.length() > 0) {
				changeValue = props.get("jrs.param_value");

				// An explicit jrs.param_value is copied to jrs.param$<name> so collectParamValues
				// sees it; otherwise the value is read from that key.
				if (changeValue == null) {
					changeValue = props.get("jrs.param$" + changeParam);
				}
				else {
					props.put("jrs.param$" + changeParam, changeValue);
				}
			}

			boolean changed = (changeParam != null && changeParam.length() > 0 && changeValue != null);
			Locale locale = getLocale(props);

			// A change is applied incrementally only against already-loaded descriptors. After a
			// fresh load, or with no change, all generating and referred parameters are re-checked
			// without reporting range errors.
			if (changed && sameReportNames) {// the parameter is changed, and valid for this report.
				applyParamChange(changeParam, changeValue, locale, timeBaseLine);
			}
			else {
				// serverInfo is null here, so generated parameter values are not computed on this
				// path.
				Map paramMap = collectParamValues(props, null);

				if (!paramMap.isEmpty()) {
					ServiceLogger.logDebug(4600269, new Object[] { engineId, changeParam },
							4);
					checkParams(paramMap, props, locale, false, (changed) ? changeParam : null);
				}
			}
		}
		// Empty or null props skip all value handling and return the current descriptors in sort
		// order.
		return paramInfo.getSortedParams(sortParams);
	}

	// ------------------------------------------------- Parameter

	/**
	 * 根据报表名得到相应的参数描述列表,报表名未变时不重新加载.
	 * @param reportNames 报表名列表
	 */
	private void loadParamInfo(List reportNames) throws Exception
	{
		// Reloading is skipped for the same names, so descriptor changes made by applyParamChange
		// survive between calls.
		if (sameReportNames(reportNames)) {
			return;
		}

		if (paramEnv == null) {
			throw new NullPointerException("ReportInfoCache::getReportParams falied: paramEnv is null.");
		}
		List params = null;

		// Empty names still replace paramInfo, with null params, so size() reports no parameters.
		if (reportNames == null || reportNames.size() == 0) {
			ServiceLogger.logError("ReportInfoCache::getParamDescs: reportNames is empty.", 3);
		}
		else {
			params = paramEnv.getReportParameters((String[]) reportNames.toArray(new String[0]));
		}
		paramInfo = new ParamInfoObj(reportNames, params);
		ServiceLogger.logDebug(6600268, new Object[] { engineId, Integer.valueOf(engineNumber), reportNames,
				paramInfo.getParams() }, 6);
	}

	/**
	 * Dose not check parameter value, just apply the value to related generate parameters.
	 */
	public Vector paramValueChanged(int type, String paramName, Object paramValue) throws Exception
	{
		ServiceLogger.logDebug(4600270, engineId, 4);
		Map params = null;

		// Without both a name and a value, params stays null and getParams returns the current
		// descriptors unchanged.
		if (paramName != null && paramName.length() > 0 && paramValue != null) {
			params = new Hashtable();
			params.put("jrs.param_name", paramName);
			params.put("jrs.param$" + paramName, paramValue);
		}
		return getParams(getReportsByType(type), params);
	}

	/**
	 * Alter the value of the changed parameter and related parameters, without validating the value of changed parameter.
	 * @param name - changed parameter name.
	 * @param value - changed value.
	 * @param locale - locale used to parse the value.
	 * @param timeBaseLine - time value used for parsing relative time range.
	 * @throws Exception - if parsing the value was failure.
	 */
	private void applyParamChange(String name, Object value, Locale locale, long timeBaseLine) throws Exception
	{
		if (paramInfo.size() == 0) {
			return;
		}
		if (paramEnv == null) {
			throw new NullPointerException("ReportInfoCache::paramValueChanged falied: paramEnv is null.");
		}
		ParamDesc changed = null;

		// Looks up the changed descriptor by exact, case-sensitive name in the current list.
		for (Iterator it = paramInfo.getParams().iterator(); it.hasNext();) {
			ParamDesc pDesc = (ParamDesc) it.next();

			if (pDesc.getName().equals(name)) {
				changed = pDesc;
				break;
			}
		}

		if (changed == null) {
			ServiceLogger.logError("ReportInfoCache::paramValueChanged: \"" + name + "\", parameter not found.",
					3);
		}
		else if (ParamUtil.isChangedParamValue(changed, value, locale, timeBaseLine)) {
			ParamDesc[] changedParams = ParamUtil.changeParamValue(paramEnv, changed, value, timeBaseLine);

			if (changedParams == null) {
				ServiceLogger.logError("ReportInfoCache::paramValueChanged: \"" + name + "\", paramEnv return null.",
						3);
			}
			else {
				// The parameter environment returns the whole updated set, which replaces the list
				// while keeping the same report names.
				paramInfo.setParams(Arrays.asList(changedParams));
			}

			ServiceLogger.logDebug(6600271,
					new Object[] { engineId, Integer.valueOf(engineNumber), paramInfo.getReportNames(), name,
							ParamUtil.toStringParamValue(value), paramInfo.getParams() }, 6);
		}
	}

	/**
	 * Checks and evaluates the parameters of the requested reports, then notifies the task listener.
	 * @return Vector - the altered parameter define vector, null if there are no parameters or the values changed.
	 */
	private Vector validateParameter(int type, Properties props, TaskListener listener, JRServerInfo serverInfo)
			throws InvalidParameterException, Exception
	{
		// Requested sheet names absent from the report set are rejected before any work. For
		// example, a request for [A,X] against [A,B] fails naming [X].
		List requestedNames = JRTUtil.parseSheetNames(props);
		requestedNames.removeAll(allReportNames);

		if (!requestedNames.isEmpty()) {
			throw new RptServerException(600056, new Object[] { requestedNames }, null);
		}
		// Reset on each validation; a true value makes this method return null.
		valueChanged = false;
		List reportNames = getReportsFor(type, props);
		Locale locale = getLocale(props);
		ServiceLogger.logDebug(6600255, new Object[] { engineId, locale, Integer.valueOf(type), reportNames,
				listener, serverInfo }, 6);
		loadParamInfo(reportNames);
		// No parameters yields null, which the static caller turns into removal of cached
		// parameters.
		if (paramInfo.size() == 0) {
			return null;// nothing change.
		}
		if (serverInfo == null) {
			// A missing serverInfo is built from props so generated parameters and the listener
			// still get one.
			serverInfo = buildServerInfo(props);
		}

		Map paramValues = collectParamValues(props, serverInfo);
		// true for check the change of values and parameters.
		checkParams(paramValues, props, locale, true, null);

		// Descriptors from getClonedParams are evaluated, passed to the listener and returned.
		Vector alteredParams = paramInfo.getClonedParams();
		evaluateParams(alteredParams, paramValues, props, locale);
		notifyListener(alteredParams, props, listener, serverInfo);
		return (valueChanged) ? null : alteredParams;
	}

	private static JRServerInfo buildServerInfo(Map props)
	{
		if (props == null) {
			return new JRServerInfo(new Properties());
		}

		Properties sp = null;
		// jrs.schd_props may be a query string, a Properties object (cloned so props is not
		// changed), or absent, in which case all props are copied.
		Object o = props.get("jrs.schd_props");

		if (o instanceof String) {
			sp = CSUtil.parseQuery((String) o);
		}
		else if (o instanceof Properties) {
			sp = (Properties) ((Properties) o).clone();
		}
		else {
			sp = new Properties();
			sp.putAll(props);
		}
		JRServerInfo serverInfo = new JRServerInfo(sp);

		if (props.get("jrs.request_url") != null) {
			serverInfo.setRequestURL((String) props.get("jrs.request_url"));
		}

		if (props.get("jrs.remote_addr") != null) {
			serverInfo.setRemoteAddr((String) props.get("jrs.remote_addr"));
		}
		return serverInfo;
	}

	private static Locale getLocale(Map props)
	{
		// Locale is built from the report language and country properties.
		return ServerUtil.getLocale((String) props.get("jrs.rpt_language"), (String) props.get("jrs.rpt_country"));
	}

	private static Map collectParamValues(Map props, JRServerInfo serverInfo) throws GenerateParameterException
	{
		Properties pvs = new Properties();
		Properties gens = new Properties();

		// Sources are merged in order: parameter file, jrs.param_values, jrs.param$ entries in
		// props, then generated values. A later put overwrites an earlier one for the same key.
		if (props.containsKey("jrs.param_file")) {// 通过param file构造paramValues参数数组
			Map p2s = JRTUtil.readParamFile((String) props.get("jrs.param_file"));
			for (Iterator it = p2s.keySet().iterator(); it.hasNext();) {
				String pName = (String) it.next();
				List lst = (List) p2s.get(pName);
				// A single value can be a generator entry. Several values become a String array
				// and are never treated as generators.
				if (lst.size() == 1) {
					String pValue = (String) lst.get(0);
					if (pValue.startsWith("jrs.param_gen$")) {// 上传的参数生成属性值
						gens.put(pName, pValue);
					}
					else {
						pvs.put("jrs.param$" + pName, pValue);
					}
				}
				else {// 多选情况下特殊属性字符暂不能使用
					pvs.put("jrs.param$" + pName, lst.toArray(new String[lst.size()]));
				}
			}
		}
		String paramValues = (String) props.get("jrs.param_values");
		if (paramValues != null) {// 整理映射在paramValues参数里的值
			Properties propValues = ParameterManager.convertParamValuesToProp(paramValues);

			for (Iterator it = propValues.keySet().iterator(); it.hasNext();) {
				String pName = it.next().toString();
				String pValue = propValues.getProperty(pName);
				// Values starting with jrs.param_gen$ are held back and generated later instead of
				// being used literally.
				if (pValue.startsWith("jrs.param_gen$")) {
					gens.put(pName, pValue);
				}
				else {
					pvs.put("jrs.param$" + pName, pValue);
				}
			}
		}

		for (Iterator it = props.entrySet().iterator(); it.hasNext();) {// 整理设置在props中的参数属性值
			Map.Entry entry = (Map.Entry) it.next();

			// Keys that are not Strings are skipped.
			if (!(entry.getKey() instanceof String)) {
				continue;
			}
			String key = (String) entry.getKey();
			Object val = entry.getValue();

			if (key.startsWith("jrs.param$")) {
				// Only a String value can be a generator entry; its key is stored without the
				// jrs.param$ prefix, as generateParameterValue expects bare names.
				if ((val instanceof String) && (val.toString().startsWith("jrs.param_gen$"))) {
					// 上传的参数生成属性值
					gens.put(key.substring("jrs.param$".length()), val);
				}
				else {
					pvs.put(key, val);
				}
			}
			else if (key.startsWith("jrs.param.exp$")
					|| key.startsWith("jrs.param.pattern$")) {
				pvs.put(key, val);
			}
		}

		// Generation needs serverInfo; when it is null, generator entries are dropped.
		if (gens.size() > 0 && serverInfo != null) {// 对由参数生成的参数进行取值
			Map valueMap = ParameterManager.generateParameterValue(gens, serverInfo);
			for (Iterator it = valueMap.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				pvs.put("jrs.param$" + entry.getKey(), entry.getValue());
			}
		}

		// parameter names in the keys are converted to lower case.
		String key = null;
		// Keys are copied first because the loop removes and re-adds entries in pvs.
		List keys = new ArrayList(pvs.keySet());

		for (Iterator it = keys.iterator(); it.hasNext();) {
			key = (String) it.next();
			String prefix = null;

			if (key.startsWith("jrs.param$")) {
				prefix = "jrs.param$";
			}
			else if (key.startsWith("jrs.param.exp$")) {
				prefix = "jrs.param.exp$";
			}
			else if (key.startsWith("jrs.param.pattern$")) {
				prefix = "jrs.param.pattern$";
			}
			else {
				continue;
			}
			Object value = pvs.remove(key);

			if (value == null) {
				continue;
			}
			// Only the name after the prefix is lower-cased, so jrs.param$Region becomes
			// jrs.param$region.
			key = prefix + key.substring(prefix.length()).toLowerCase();
			pvs.put(key, value);
		}
		return pvs;
	}

	/**
	 * Evaluates the generating and referred parameters, and applies changed values to related parameters.
	 * @param checkAll - true to check the value ranges and report invalid values and errors.
	 * @throws InvalidParameterException - if checkAll and some parameter value in checking was invalid.
	 * @throws Exception - if checkAll and parsing the parameters values occurred exceptions.
	 */
	private void checkParams(Map paramValues, Map props, Locale locale, boolean checkAll, String changedParam)
			throws Exception
	{
		List params = paramInfo.getParams();
		if (params.size() == 0) {
			return; // nothing change.
		}

		List checked = new ArrayList();
		InvalidParamsException parame = null;
		List referedBy = null;
		long timeBaseLine = ParamUtil.getTimeBaseLine(props);
		Map displayValues = new HashMap();

		for (int i = 0; i < params.size(); i++) {
			ParamDesc pDesc = (ParamDesc) params.get(i);

			// Parameters referring to the changed one are skipped, so their values stay as the
			// change produced them.
			if (referedBy != null && referedBy.contains(pDesc)) {// already collect value.
				continue;
			}
			String pName = pDesc.getName();

			// The changed parameter's dependents are collected on reaching it, and only parameters
			// after it in the list are skipped.
			if (pName.equals(changedParam)) {
				referedBy = ParamDescsUtil.getReferedBy(pDesc);
			}

			// checked stops a name from being evaluated twice when the list is rescanned after a
			// change.
			if (checked.contains(pName)) {// already checked.
				continue;
			}
			checked.add(pName);

			try {
				// Only generating or referred parameters are evaluated here; evaluateParams
				// handles the rest.
				if (pDesc.IsParameters() || pDesc.isReferedBy()) {
					Object value = ParamUtil.evalParamValue(pDesc, paramValues, props);
					if (value instanceof String) {
						displayValues.put(pDesc.getPrompt(), value);
					}
					else if (value instanceof UserInput) {
						displayValues.put(pDesc.getPrompt(), ((UserInput) value).getUserInput());
					}
					else if (value instanceof String[]) {
						StringBuffer sb = new StringBuffer();
						for (int j = 0; j < ((String[]) value).length; j++) {
							sb.append("," + ((String[]) value)[j]);
						}
						if (0 < ((String[]) value).length) {
							displayValues.put(pDesc.getPrompt(), sb.substring(1));
						}
						else {
							displayValues.put(pDesc.getPrompt(), "");
						}
					}
					else if (value instanceof UserInput[]) {
						StringBuffer sb = new StringBuffer();
						for (int j = 0; j < ((UserInput[]) value).length; j++) {
							sb.append("," + ((UserInput[]) value)[j].getUserInput());
						}
						if (0 < ((UserInput[]) value).length) {
							displayValues.put(pDesc.getPrompt(), sb.substring(1));
						}
						else {
							displayValues.put(pDesc.getPrompt(), "");
						}
					}
					else {
						displayValues.put(pDesc.getPrompt(), value == null ? "" : value.toString());
						ServiceLogger.logDebug("ParamUtil.evalParamValue: value=" + value, 6);
					}
					// Without checkAll, empty values are skipped and do not overwrite current
					// values.
					if ((checkAll) || !ParamUtil.isEmptyParamValue(value)) {
						boolean changeable = true;

						if (checkAll) {// just check for validateParameter
							// With checkAll, a value for which checkRange returns true is not
							// applied as a change.
							changeable = !ParamUtil.checkRange(pDesc, value, locale, timeBaseLine);
						}

						if (changeable && ParamUtil.isChangedParamValue(pDesc, value, locale, timeBaseLine)) {// the parameter changed.
							applyParamChange(pDesc.getName(), value, locale, timeBaseLine);
							// applyParamChange may replace the list, so the local reference is
							// refreshed.
							params = paramInfo.getParams();

							// A changed generating parameter resets the counter so the refreshed
							// list is scanned again, with checked names skipped.
							if (pDesc.IsParameters()) {// updated, scan the params again.
								i = 0;
							}
						}
						ParamUtil.putRuntimeParamValue(props, pDesc, locale);
					}
				}
			} catch (InvalidParameterException e) {
				// Without checkAll, invalid values and other exceptions are ignored so a partial
				// change still returns parameters.
				if (checkAll) {// just check for validateParameter
					String prompt = pDesc.getPrompt();
					prompt = (prompt == null || prompt.length() == 0) ? pName : prompt;
					String s = "Parameter \"" + prompt + "\", ";
					parame = new InvalidParamsException(parame, s + e.getMessage());
				}
			} catch (Exception pe) {
				if (checkAll) {// just check for validateParameter
					throw pe;
				}
			}
		}

		// All invalid parameters are reported together after the whole list is scanned.
		if (checkAll && parame != null) {// just check for validateParameter
			throw parame;
		}
	}

	/**
	 * Evaluates and checks the final values of the parameters that are neither generating nor referred parameters.
	 * @throws InvalidParameterException - if there was any invalid parameter.
	 * @throws Exception - if parsing the parameters values occurred exceptions.
	 */
	private void evaluateParams(List params, Map paramValues, Map props, Locale locale) throws Exception
	{
		InvalidParamsException parame = null;
		long timeBaseLine = ParamUtil.getTimeBaseLine(props);

		for (Iterator it = params.iterator(); it.hasNext();) {
			ParamDesc pDesc = (ParamDesc) it.next();

			// Generating and referred parameters were set in checkParams and are skipped.
			if (pDesc.IsParameters() || pDesc.isReferedBy()) {// evaluated in checkParams.
				continue;
			}

			try {
				Object value = ParamUtil.evalParamValue(pDesc, paramValues, props);
				// The range is checked before the value is set, so an invalid value is never
				// stored or written into props.
				ParamUtil.checkRange(pDesc, value, locale, timeBaseLine);
				ParamUtil.setParamValue(pDesc, value, locale, timeBaseLine);
				ParamUtil.putRuntimeParamValue(props, pDesc, locale);
			} catch (InvalidParameterException e) {
				String prompt = pDesc.getPrompt();
				prompt = (prompt == null || prompt.length() == 0) ? pDesc.getName() : prompt;
				String s = "Parameter \"" + prompt + "\", ";
				parame = new InvalidParamsException(parame, s + e.getMessage());
			}
		}
		if (parame != null) {
			throw parame;
		}
	}

	private void notifyListener(List params, Map props, TaskListener listener, JRServerInfo serverInfo)
			throws Exception
	{
		// A listener class from props is used only when no listener was passed and
		// jrs.has_task_listener is true.
		boolean hasListener = CSUtil.getBoolean((String) props.get("jrs.has_task_listener"), false);
		String listenerClass = (String) props.get("jrs.task_listener_class");

		if (listener == null && hasListener && listenerClass != null && listenerClass.trim().length() > 0) {
			// The class is loaded without initialization and the type is checked before
			// newInstance, so only TaskListener classes are ever constructed.
			Class c = Class.forName(listenerClass.trim(), false, ReportInfoCache.class.getClassLoader());
			// only task listener classes may be instantiated.
			if (!TaskListener.class.isAssignableFrom(c)) {
				throw new ClassCastException(c.getName());
			}
			listener = (TaskListener) c.newInstance();
			ServiceLogger.logDebug(6600258, new Object[] { engineId, listener }, 6);
		}

		if (listener != null) {
			// The listener receives a new Vector holding the evaluated descriptors.
			serverInfo.setParamDescs(new Vector(params));
			try {
				listener.validateParameter(serverInfo);
			} catch (NoSuchMethodError ite) {
				 ServiceLogger.logError(ite, 3);
			} catch (AbstractMethodError me) {
				 ServiceLogger.logError(me, 3);
			} catch (TaskListenerException e) {
				// A listener rejection becomes InvalidParameterException for the caller.
				throw new InvalidParameterException(e.getMessage());
			}
		}
	}

	/**
	 * 定义新的类，继承ParamDescsUtil, 方便获得报表名.
	 */
	private static class ParamInfoObj extends ParamDescsUtil
	{
		/**
		 * Report names these descriptors were loaded for; sameReportNames compares against them to
		 * decide whether to reload.
		 */
		private final List reportNames;

		public ParamInfoObj(List reportNames, List params)
		{
			super(params);
			this.reportNames = reportNames;
		}

		/**
		 * @return Returns the reportNames.
		 */
		public List getReportNames()
		{
			return reportNames;
		}
	}
}
