/*
 * Holds the request properties, user, locale, time and page mode for one parameter page, and
 * produces a ParamModel for each ParamInfo. The report-based factory picks which sheets'
 * parameters to show, preloads values stored in CRD query definitions into the properties, and
 * clears the values of parameters that depend on the one just changed; the list-based factories
 * take the parameters as given. The properties map is shared state: initCrdParams and
 * removeNextParamValues write or remove entries during construction, and ParamModels later read
 * current values from it through get, under the keys built by getParamPrefix.
 */
package jet.server.ui;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.cs.util.APIUtil;
import jet.server.api.ParamInfo;
import jet.server.api.ReportInfo;
import jet.server.api.ReportSheetInfo;
import jet.server.api.RptServerException;
import jet.server.api.crd.CRDInfo;
import jet.server.api.crd.CRDInfoKey;
import jet.server.api.crd.CRDManageException;
import jet.server.api.crd.CRDManager;
import jet.server.api.http.HttpRptServer;
import jet.server.log.ServiceLogger;
import jet.server.util.SavedParamValues;
import jet.server.util.ServerUtil;

public class ParamsController {
	/**
	 * The mode selects the key prefix, the page named in change callbacks, whether CRD values are
	 * preloaded and whether saved values are offered.
	 */
	public static final int MODE_DIRECT = 0;
	public static final int MODE_ADVANCED = 1;
	public static final int MODE_SCHEDULE = 2;
	public static final int MODE_SCHEDULE_BURSTING = 3;
	public static final int MODE_SCHEDULE_CRD = 4;

	HttpRptServer httpRptServer;
	private Properties userPreference;

	Properties properties;
	String user;
	List<ParamInfo> paramInfos;
	List<String> crdParamNames;
	/**
	 * Counts parameters that isHiddenParam does not hide; computed once during construction.
	 */
	private int shownParamSize = 0;
	Locale reportLocale;
	/**
	 * Reference time for computing dynamic date defaults.
	 */
	long currentTime;
	/**
	 * Only the prefixed factory sets this, after construction, which is safe because the list
	 * constructor never reads it.
	 */
	private String paramPrefix = "";
	private List<SavedParamValues> autoSavedParamValues;
	int mode = MODE_DIRECT;

	public static ParamsController make(HttpRptServer server, ReportInfo reportInfo, int reportStatus,
			Locale reportLocale, String user, Properties props, long currentTime, int mode) throws Exception {
		return new ParamsController(server, reportInfo, reportStatus, reportLocale, user, props, currentTime, mode);
	}

	public static ParamsController make(HttpRptServer server, List<ParamInfo> paramInfos,
			Locale reportLocale, String user, Properties props, long currentTime, int mode, String paramPrefix) throws Exception {
		ParamsController ret = new ParamsController(server, paramInfos, reportLocale, user, props, currentTime, mode);
		ret.paramPrefix = paramPrefix;
		return ret;
	}

	public static ParamsController make(HttpRptServer server, List<ParamInfo> paramInfos,
			Locale reportLocale, String user, Properties props, long currentTime, int mode) throws Exception {
		return new ParamsController(server, paramInfos, reportLocale, user, props, currentTime, mode);
	}

	private ParamsController(HttpRptServer server, ReportInfo reportInfo, int reportStatus, Locale reportLocale, String user,
			Properties props, long currentTime, int mode) throws Exception {

		this.httpRptServer = server;
		this.properties = props;
		this.reportLocale = reportLocale;
		this.user = user;
		this.currentTime = currentTime;
		this.mode = mode;
		// Loaded up front because the save-parameter checks read it later.
		this.userPreference = httpRptServer.getUserPreferenceManager().getUserPreference(user);
		// CRD values are preloaded before initParamInfos so getParamInfos sees them in the
		// properties; removeNextParamValues runs last because it needs paramInfos. In CRD schedule
		// mode crdParamNames stays null.
		if (mode != MODE_SCHEDULE_CRD) {
			initCrdParams(reportInfo);
		}
		initParamInfos(reportInfo, reportStatus);
		removeNextParamValues();
	}

	private ParamsController(HttpRptServer server, List<ParamInfo> paramInfos,
			Locale reportLocale, String user, Properties props, long currentTime, int mode) throws Exception {

		this.httpRptServer = server;
		this.properties = props;
		this.reportLocale = reportLocale;
		this.user = user;
		this.currentTime = currentTime;
		this.mode = mode;
		this.userPreference = httpRptServer.getUserPreferenceManager().getUserPreference(user);
		this.paramInfos = paramInfos;

		// Same locale setup and counting as initParamInfos, applied to the given list.
		for (ParamInfo desc : paramInfos) {
			desc.setLocale(reportLocale);
			if (!isHiddenParam(desc))
				shownParamSize++;
		}
	}

	public String getParamPrefix() {
		// Bursting mode ignores paramPrefix; otherwise a prefix such as "S1_" gives
		// "jrs.param$S1_".
		if (mode == MODE_SCHEDULE_BURSTING)
			return "jrs.recipient_param$";

		return "jrs.param$" + (paramPrefix == null ? "" : paramPrefix);
	}

	/**
	 * Each call builds fresh models, and each model builds its widget when constructed.
	 */
	public List<ParamModel> getParamModels() {
		List<ParamModel> paramModels = new LinkedList<ParamModel>();
		for (ParamInfo desc : paramInfos) {
			paramModels.add(new ParamModel(this, desc));
		}
		return paramModels;
	}

	private void initParamInfos(ReportInfo reportInfo, int reportStatus) {
		try {
			// A request carrying "changeres" keeps the sheet list from the request as it is.
			boolean isSubmitBack = get("changeres") != null;
			Vector sheetNames = ServerUtil.parseSheetNames(properties);
			// no sheet names in the request: choose the sheets to take the parameters from
			if (sheetNames.size() == 0 && !isSubmitBack) {
				boolean isSchedule = "jrs.get_new_schd_page".equals(get("jrs.cmd"));
				/*
				 * The common (non-bursting) sheets are used. When scheduling a report
				 * that has no common sheet, the first bursting sheet is used instead.
				 */
				Vector<ReportSheetInfo> sheets = reportInfo.getReportSheetInfos(reportStatus);
				Vector<String> normalSheets = new Vector<String>();
				Vector<String> burstSheets = new Vector<String>();
				for (ReportSheetInfo sheet : sheets) {
					if (sheet.isBurstingReport()) {
						burstSheets.add(sheet.getName());
					} else {
						normalSheets.add(sheet.getName());
					}
				}
				// E.g. a schedule request whose sheets are all bursting, A and B, uses only A;
				// outside scheduling, or when common sheets exist, only common sheets are used,
				// even if that list is empty.
				if (isSchedule && normalSheets.isEmpty()) {
					if (!burstSheets.isEmpty()) {
						sheetNames.add(burstSheets.get(0)); // the first bursting sheet
					}
				} else {
					sheetNames = normalSheets;
				}
			}

			paramInfos = reportInfo.getParamInfos(sheetNames, properties);
		} catch (Exception e) {
			// Failures are logged and not rethrown, so construction continues.
			ServiceLogger.logError(e);
		}
		for (ParamInfo desc : paramInfos) {
			desc.setLocale(reportLocale);
			if (!isHiddenParam(desc))
				shownParamSize++;
		}
	}

	boolean isHiddenParam(ParamInfo desc) {
		// Hidden means: hide-when-single is set, it is a column parameter, nothing refers to it or
		// is referred to by it, and exactly one option exists.
		return desc.isHideParameterWhenSingleValueReturn() && desc.isColumn() && !desc.isReferedBy() && !desc.isReferOther()
				&& desc.getValueOptions().size() == 1;
	}

	static boolean isEmpty(String str) {
		// True for null or whitespace-only strings.
		return (str == null || str.trim().length() == 0) ? true : false;
	}

	private void initCrdParams(ReportInfo reportInfo) throws RptServerException {
		// Every CRD parameter name is recorded, even one with no stored value, so ParamModel shows
		// it in mode 'R'.
		crdParamNames = new LinkedList<String>();
		Vector queries = reportInfo.getQueryInfos();
		CRDManager crdManager = httpRptServer.getCRDManager();
		for (int i = 0; i < queries.size(); i++) {
			CRDInfoKey crdKey = (CRDInfoKey) queries.elementAt(i);
			// Queries of type 6 are skipped.
			if (crdKey.getQueryType() == 6) {
				continue;
			}
			String catalogPath = (String) get("jrs.catalog");
			// The second argument, 0, is the fallback value; CRD values are loaded only when the
			// requested version is non-positive or equals the catalog's latest version.
			int catalogVersion = APIUtil.parseInt((String) get("jrs.cat_version"), 0);
			if (catalogVersion <= 0
					|| catalogVersion == httpRptServer.getResourceManager().getPathInfo(user, catalogPath).getLatestVersionNumber()) {
				try {
					List pInfos = crdManager.getParamInfos(user, crdKey);

					if (pInfos != null) {
						for (int j = 0; j < pInfos.size(); j++) {
							ParamInfo pInfo = (ParamInfo) pInfos.get(j);
							String paramName = pInfo.getName();
							crdParamNames.add(paramName);
							CRDInfo crdInfo = crdManager.getCRD(user, crdKey);
							Map<String, String[]> qryParamValues = crdInfo.getParamValues();
							String[] paramValues = qryParamValues.get(paramName);
							// Parameters with no stored values keep whatever the request already
							// holds.
							if (paramValues == null || paramValues.length <= 0) {
								continue;
							}
							// Multi-valued parameters get the whole array, others only the first
							// element, matching what ParamModel.getValues and getValue accept.
							if (pInfo.isMultiple()) {
								put("jrs.param$" + paramName, paramValues);
							} else {
								put("jrs.param$" + paramName, paramValues[0]);
							}
						}
					}
				} catch (CRDManageException ce) {
					// CRD errors for one query are logged and the loop moves on to the next query.
					ServiceLogger.logError(ce, 3);
				}
			}
		}
	}

	/**
	 * Clears the request values of parameters that depend on the one named by "change_value". E.g.
	 * if Country is referred to by State and City, changing Country removes "jrs.param$State" and
	 * "jrs.param$City", so they fall back to defaults; only direct dependents are cleared.
	 */
	private void removeNextParamValues() {
		String changedParamName = (String) get("change_value");
		if (changedParamName != null && changedParamName.trim().length() > 0) {
			ParamInfo changedParamInfo = null;
			if (paramInfos != null && paramInfos.size() > 0) {
				// The search runs from the end, so with duplicate names the last entry wins.
				for (int i = paramInfos.size() - 1; i >= 0; i--) {
					ParamInfo info = (ParamInfo) paramInfos.get(i);
					if (changedParamName.equals(info.getName())) {
						changedParamInfo = info;
						break;
					}
				}
			}

			if (changedParamInfo != null) {
				@SuppressWarnings("rawtypes")
				Vector refs = changedParamInfo.getReferedBy();
				if (refs != null && refs.size() > 0) {
					for (int i = refs.size() - 1; i >= 0; i--) {
						String paramName = (String) refs.get(i);
						properties.remove(getParamPrefix() + paramName);
					}
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	<T> T get(String key) {
		return (T) properties.get(key);
	}

	void put(String key, Object value) {
		properties.put(key, value);
	}

	// Label of CascadingParameter is a list of all its parents ,
	// descendants and itself, separated with "/". If such list is empty,
	// eg, its parent or a child has empty label,
	// it only displays itself label.
	//
	// Above Rules do not apply to None CasacdingParameter , display label
	// only if exists, otherwise, field name
	public String getPromptText(ParamInfo pInfo) {
		String ret = null;
		if (pInfo.isCascading()) {
			boolean hasEmptyPrompt = false;
			// search all it parents & children & itself
			for (int i = 0; i < paramInfos.size(); i++) {
				ParamInfo p = (ParamInfo) paramInfos.get(i);
				if (p == pInfo) {
					// look it's parents
					int idx = i;
					while (idx > 0) {
						String prev = p.getPreviousLevel();
						ParamInfo prevP = (ParamInfo) paramInfos.get(idx - 1);
						if (prev != null && prev.length() > 0 && prevP.getName().equals(prev)) {
							p = prevP;
							idx--;
						} else {
							break;
						}
					}

					// look it's children
					idx = idx + 1; // from next field
					while (true) {
						String pmt = p.getPrompt();
						// Once set, the flag stays true for the rest of the chain.
						hasEmptyPrompt = hasEmptyPrompt ? true : (pmt == null || pmt.length() == 0);
						if (p.isSetAsParameter()) {
							ret = ret == null ? p.getName() : ret + "/" + p.getName();
						}
						String next = p.getNextLevel();
						// Stops at a chain end or at the end of the list.
						if (next == null || next.length() <= 0 || idx >= paramInfos.size()) {
							break;
						}

						p = (ParamInfo) paramInfos.get(idx);
						if (p.getName().equals(next)) {
							idx++;
						} else {
							break;
						}
					}

					break;
				}
			}
			if (hasEmptyPrompt) {
				// Don't display itself
				// Do not display name
				String prev = pInfo.getPreviousLevel();
				if (prev != null && prev.length() > 0) {
					ret = null;
				}
			} else {
				// Display the group Label
				ret = pInfo.getPrompt();
			}
		} else {
			// Following original logic of "Display Options:
			// 1> display label only if exists
			// 2> Otherwise dispay name
			ret = pInfo.getPrompt();
			if (ret == null || ret.trim().length() == 0) {
				ret = pInfo.getName();
			}
		}
		return ret;
	}

	public List<ParamInfo> getParamInfos() {
		return paramInfos;
	}

	public int getShownParamSize() {
		return shownParamSize;
	}

	public int getParamSize() { // include the hidden parameter
		if (paramInfos == null) {
			return 0;
		}

		return paramInfos.size();
	}

	public Locale getReportLocale() {
		return reportLocale;
	}

	public boolean isEnableSaveParameter() {
		// Preference values are read as strings and parsed by APIUtil.getBoolean.
		return APIUtil.getBoolean(userPreference.getProperty("jrs.enable_save_used_parameter_values"));
	}

	public boolean isAutoSaveParameter() {
		if (mode == ParamsController.MODE_SCHEDULE_CRD) { // schedule CRD do not use saved parameter values
			return false;
		}

		// When saving is enabled, exactly one of auto and manual saving is true, decided by the
		// same preference; otherwise both are false.
		if (isEnableSaveParameter()) {
			return APIUtil.getBoolean(userPreference.getProperty("jrs.isAuto_save_used_parameter_values"));
		} else {
			return false;
		}
	}

	public boolean isManualSaveParameter() {
		if (mode == ParamsController.MODE_SCHEDULE_CRD) { // schedule CRD do not use saved parameter values
			return false;
		}

		if (isEnableSaveParameter()) {
			return !APIUtil.getBoolean(userPreference.getProperty("jrs.isAuto_save_used_parameter_values"));
		} else {
			return false;
		}
	}

	public boolean isUseSavedParameter() {
		// Taken from the request, defaulting to false.
		return APIUtil.getBoolean((String) get("useSavedParameter"), false);
	}

	public List<SavedParamValues> getAutoSavedParamValues() {
		// Loaded on first use and cached; on failure the error is logged, null is returned, and
		// the next call tries again because the field stays null.
		if (autoSavedParamValues == null) {
			try {
				autoSavedParamValues = SavedParamValues.getSavedParamList(user, properties, httpRptServer, paramInfos);
			} catch (Throwable e) {
				ServiceLogger.logError(e, 2);
			}
		}

		return autoSavedParamValues;

	}

}
