/*
 * Keeps the per-user state of one web report-viewing session: a working directory named after the
 * session id, the report sets opened in it, and the settings that govern them. Call the
 * constructor first, then initUserPreferences, then addDHTMLRptSet. initUserPreferences merges the
 * user's stored preferences with a profile and passes the result to setFeatures. setFeatures turns
 * property strings into feature, component and context-menu flags, toolbar layouts, grid settings,
 * limits and timeouts. addDHTMLRptSet builds each report set on first request and copies these
 * session settings into it, cloning the flag tables. destroy tears down every report set and then
 * deletes the directory.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.JDException;
import jet.ReportEnv;
import jet.server.ServerEnv;
import jet.server.api.ProfileManager;
import jet.server.api.UserPreferenceManager;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.main.SessionScene;

/**
 * addDHTMLRptSet reads dhtmlPreferenceManager and servsProperties, and setFeatures reads
 * defaultProperties. All three are null until initUserPreferences runs, so a report set cannot be
 * added before then.
 */
public class DHTMLSession {

	/**
	 * Report sets keyed by their id. addDHTMLRptSet adds to it and removeRptSet removes from it.
	 * The field is public, so code outside this class may change it too.
	 */
	public Hashtable dhtmlRptSets = null;

	/**
	 * Parameter tables for opening reports, keyed by a caller-chosen string. Created only when
	 * setOpenRPTParams is first called, so reads before that return null.
	 */
	private Hashtable openRPTParams = null;

	private String sessionId = null;

	private String userName = null;

	/**
	 * Built in the constructor as basePath plus the session id, with no separator added. A
	 * basePath without a trailing separator therefore names a sibling entry rather than a
	 * subdirectory.
	 */
	private String path = null;

	/**
	 * Toolbar names, split on '|' from dhtml.toolbar.info by setFeatures.
	 */
	private List toolbarsInfo = null;

	/**
	 * One Vector per toolbar group. Each element is a String[3] holding an item id followed by two
	 * "false" values, as parsed from dhtml.toolbar.items.
	 */
	private List toolbarItems = null;

	private String skinName = "standard"; // skin

	private List dhtmlSkins = null;

	/**
	 * Never set in this class; its value is copied into each new report set.
	 */
	public int closeMode = 0;

	private String dhtmlTitle = "Powered by JReport";

	private boolean noFrame = true;
	
	private boolean adhoc = false;

	/**
	 * Replaced by dhtml.zoom.default, or by an override of that key, whenever setFeatures finds
	 * one.
	 */
	public int zoomValue = 100;

	/**
	 * Stays -1 until dhtml.recordnumber.default, or an override of it, supplies a number.
	 */
	public int recordNumber = -1;

	/**
	 * Parsed from dhtml.report.max_reports_per_session whenever that property is present, whatever
	 * its edit flag says. getMAX_OpenRptSetNum and setMAX_OpenRptSetNum also read and write it.
	 */
	public int rptNum = -1; // the number of reports opened in one session

	/**
	 * Taken from the default preferences, not from the user's own, and only while
	 * dhtml.report.max_reports.edit is "true".
	 */
	public int maxRptNum = -1;

	public boolean hasExceedingMaxReports = false;

	private boolean showGrid = false;

	private boolean snapGrid = false;

	/**
	 * Measured in hundredths of an inch.
	 */
	private int gridSize = 7; // 0.07"

	private Color gridColor = Color.DARK_GRAY;

	private boolean linkCatalogEnabled = true;

	private String linkCatalogMode = "default";

	/**
	 * Feature flags keyed by the second column of featureKeys, holding Boolean values. A key that
	 * was never set reads as false.
	 */
	private Hashtable featureEnabled = new Hashtable();

	/**
	 * Component visibility flags keyed by the second column of componentKeys.
	 */
	private Hashtable componentVisible = new Hashtable();

	/**
	 * Context-menu visibility flags keyed by the second column of contextMenuKeys.
	 */
	private Hashtable contextMenuItemVisible = new Hashtable();

	public boolean showPopupMenu = true;

	private boolean advanceUser = false;

	private boolean pipeLineMode = false;

	private boolean onDemandMode = false;

	public boolean popupDetailLink = false;

	public boolean isRsdViewMode = false;

	public boolean showMasterReport = false;

	/**
	 * setFeatures sets this timeout, and the next two, to 0 whenever the matching ".edit" property
	 * is not "true" or the value cannot be parsed.
	 */
	public int reportSetTimeOut = 0;

	public int reportTimeOut = 0;

	public int lockScrTimeOut = 0;
	
	/**
	 * Set from ServerEnv.getSessionTimeout() when dhtml.autorefresh is "true", and 0 otherwise.
	 */
	public int autoRefreshInterval = 0;

	public boolean isLocal = false;
	
	public boolean forTestLoadRunner = false;

	public List rptSetIdList = new ArrayList();

	private UserPreferenceManager servsPreferenceManager = null;

	private UserPreferenceManager dhtmlPreferenceManager;

	private ProfileManager profileManager = null;

	private Properties servsProperties;

	private Properties defaultProperties;

	/**
	 * Loaded on first use by getMessageResources and then cached. It is transient, so Java
	 * serialization does not write it.
	 */
	private transient PropertyMessageResourcesFactory messageResources = null;

	private boolean displayNameSort = true; // sort by Display
										// Name(default)/SQL Name.

	private int sortDisplayNameSortType = 0;

	private int filterDisplayNameSortType = 0;

	private int searchDisplayNameSortType = 0;

	private String serverHost = null;

	private String serverPort = null;

	private String jspUrl = null;

	private String servletUrl = null;

	private String contextPath = null;

	private String serverScheme = "http";

	private Locale browserLocale = null;

	/**
	 * True from construction until the first report set is added.
	 */
	private boolean firstCreate = true;

	private int reportScroll = 3;

	/**
	 * Values set here win over the preference properties for the title, frame, zoom, record number
	 * and every feature and component flag. They lose only to the values that setFeatures forces
	 * when Web Ad Hoc is off.
	 */
	Hashtable overrides = null;

	private boolean designerViewMode;

	public String showSpalshScreen = null;

	private UISceneContainer sceneContainer;

	private boolean bcFilterPromptAgain = true;

	/**
	 * Holds two values once a browser time is reported: index 0 is the browser's time in
	 * milliseconds, and index 1 is the server time when that report arrived.
	 */
	private long[] browserTimes = null;

	/**
	 * Each toolbar name in use maps to "true". A name that is absent is not in use.
	 */
	private Hashtable usedToolbars = null;

	private Hashtable createReportParams = null;

	/**
	 * Initialised from the saved locale_nls setting only if nothing has set it before
	 * initUserPreferences runs.
	 */
	private String nlsLocaleStr = null;

	/*
	 * language saved in the server preferences (locale_nls).
	 */
	private String currentLanguageInProp = null;

	public boolean verticalGroup = false;

	/**
	 * mkdirs returns false for a directory that already exists, so its result is ignored.
	 * isDirectory is checked instead, and a JDException is thrown only when the path still is not
	 * a directory afterwards.
	 */
	public DHTMLSession(String basePath, String sid, String _userName) throws IOException, JDException {
		dhtmlRptSets = new Hashtable();
		sessionId = sid;
		userName = _userName;
		path = basePath + sid;

		File f = new File(path);
		f.mkdirs();
		if (!f.isDirectory()) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910029, path);
			throw new JDException(910006, new Object[] { path });
		}

		overrides = new Hashtable();
		firstCreate = true;

		// Each session gets its own scene container, tied to the same session id.
		this.sceneContainer = new SessionScene(sid);

		// Field initialisers run before this body, so usedToolbars is always null here. Every new
		// session therefore starts with the Standard, View and Analysis toolbars marked as used.
		if (usedToolbars == null) {
			usedToolbars = new Hashtable();
			setUsedToolbar("Standard", true);
			setUsedToolbar("View", true);
			setUsedToolbar("Analysis", true);
		}
	}

	/**
	 * Stores the three managers, loads the default and server-side preferences, and applies the
	 * merged user preferences through setFeatures. Call it before addDHTMLRptSet or setFeatures,
	 * because both dereference the properties it loads.
	 */
	public void initUserPreferences(UserPreferenceManager prefsManager, ProfileManager prof,
			UserPreferenceManager srvPrefsManager) {
		this.servsPreferenceManager = srvPrefsManager;
		this.dhtmlPreferenceManager = prefsManager;
		this.profileManager = prof;

		this.defaultProperties = prefsManager.getDefaultUserPreference();
		this.servsProperties = srvPrefsManager.getUserPreference(userName);

		// The saved display language is read only when the server preferences have
		// enable_setting_display_language set to exactly "true". A locale string that is already
		// set is kept, and the saved one fills it only when it is null.
		String nlsProp = "true".equals(servsProperties.getProperty("enable_setting_display_language")) ? "true"
				: "false";
		if ("true".equals(nlsProp)) {
			String savedLs = servsProperties.getProperty("locale_nls");
			currentLanguageInProp = savedLs;
			nlsLocaleStr = nlsLocaleStr == null ? savedLs : nlsLocaleStr;
		}

		// Properties.clone copies the table, so the profile values merged below do not change the
		// manager's stored preferences.
		Properties prop = (Properties) prefsManager.getUserPreference(userName).clone();
		// A missing or blank dhtml.currentprofile selects the default profile. Any other value is
		// looked up as a profile by name.
		String def = prop.getProperty("dhtml.currentprofile");
		Properties defProfile = null;
		if (def == null || def.trim().length() == 0)
			defProfile = prof.getDefaultProfile();
		else
			defProfile = prof.getProfile(def);
		// Profile values overwrite user preferences that have the same key. A profile that cannot
		// be found (null) leaves the user's own values in place.
		if (defProfile != null) {
			Iterator iter = defProfile.keySet().iterator();
			while (iter.hasNext()) {
				String pname = (String) iter.next();
				prop.setProperty(pname, defProfile.getProperty(pname));
			}
		}

		setFeatures(prop);
	}

	public UserPreferenceManager getDHTMLPreferenceManager() {
		return dhtmlPreferenceManager;
	}

	public UserPreferenceManager getServsPreferenceManager() {
		return servsPreferenceManager;
	}

	public ProfileManager getProfileManager() {
		return profileManager;
	}

	public UISceneContainer getSceneContainer() {
		return sceneContainer;
	}

	/**
	 * With no report context, no profile is applied, and the resolution falls back to the server's
	 * jrs.dhtml_resolution.
	 */
	public DHTMLRptSet addDHTMLRptSet(String id) throws IOException, JDException {
		return addDHTMLRptSet(id, null);
    }

	/**
	 * Synchronized, so concurrent calls with the same id cannot build two sets. An existing set is
	 * returned as it is, without reapplying settings. Every exception, including
	 * NumberFormatException from a non-numeric resolution, is logged and rethrown as a
	 * JDException.
	 */
	public synchronized DHTMLRptSet addDHTMLRptSet(String id, Map reportContext) throws IOException,
			JDException {
		try {
			DHTMLRptSet rptSet = (DHTMLRptSet) dhtmlRptSets.get(id);
			if (rptSet == null) {
				rptSet = new DHTMLRptSet(path, sessionId, id);

				Properties prop = dhtmlPreferenceManager.getUserPreference(userName);
				String resolution = null;

				if (reportContext != null) {

					// The profile is applied only when the context carries reportset_profile.
					// Without it, the session flags stay as they are and setFeatures is not rerun.
					String specProfile = (String) reportContext.get("reportset_profile");
					// open the specified profile.
					// if the specified profile is null,open default user profile.
					String def = ((Properties) dhtmlPreferenceManager.getUserPreference(userName).clone())
							.getProperty("dhtml.currentprofile");
					Properties defProfile = null;

					// A blank name or an unknown profile name is reset to null. The code then
					// falls back to the user's current profile, and if that is blank, to the
					// default profile. Example: "  " falls back to dhtml.currentprofile, or to the
					// default profile when that is empty.
					if (specProfile != null) {
						if ("".equals(specProfile.trim()))
							specProfile = null;
						else if (profileManager.getProfile(specProfile) == null)
							specProfile = null; // don't exists in source
												// profiles.
						if (specProfile == null) {
							if (def == null || def.trim().length() == 0)
								defProfile = profileManager.getDefaultProfile();
							else
								defProfile = profileManager.getProfile(def);
						} else
							defProfile = profileManager.getProfile(specProfile);

						if (defProfile != null) {
							Enumeration keys = defProfile.keys();
							while (keys.hasMoreElements()) {
								String pname = (String) keys.nextElement();
								prop.setProperty(pname, defProfile.getProperty(pname));
							}
						}

						// This reruns setFeatures on the session itself, so the chosen profile
						// also changes the flags that later report sets inherit.
						setFeatures(prop);

					}

					// Set report set resolution from reportContext
					resolution = (String) reportContext.get("reportset_resolution");
					// The resolution must be an integer string. "96" is used as is, while "high"
					// throws and aborts creation of the set.
					if (resolution != null) {
						rptSet.setDefResolution(Integer.parseInt(resolution));
					}
				}

				// Set report set resolution to default resolution form server
				// preference properties
				if (resolution == null) {

					String defResolution = servsProperties.getProperty("jrs.dhtml_resolution");
					if (defResolution != null) {
						rptSet.setDefResolution(Integer.parseInt(defResolution));
					}
				}

				// The report set receives the same merged properties that the session just
				// applied.
				rptSet.setFeatures(prop);

				// Copies the session's current settings into the new set. The three flag tables
				// and usedToolbars are cloned, so later flag changes on either side stay separate.
				// The toolbar lists are passed as the session's own objects.
				rptSet.isNoFrame = noFrame;
				rptSet.isAdhoc=adhoc;
				rptSet.closeMode = closeMode;
				rptSet.zoomValue = zoomValue;
				rptSet.recordNumber = recordNumber;
				rptSet.isAdvanceUser = advanceUser;
				rptSet.closeMode = closeMode;
				rptSet.DHTMLtitle = dhtmlTitle;
				rptSet.isNoFrame = noFrame;
				rptSet.isAdhoc = adhoc;
				rptSet.zoomValue = zoomValue;
				rptSet.recordNumber = recordNumber;
				rptSet.rptNum = rptNum;
				rptSet.hasExceedingMaxReports = hasExceedingMaxReports;
				rptSet.htEnableFeatures = (Hashtable) featureEnabled.clone();
				rptSet.htComponentVisible = (Hashtable) componentVisible.clone();
				rptSet.htContextMenuVisble = (Hashtable) contextMenuItemVisible.clone();
				rptSet.reportSetTimeOut = reportSetTimeOut;
				rptSet.reportTimeOut = reportTimeOut;
				rptSet.showPopupMenu = showPopupMenu;
				rptSet.setPipeLineMode(pipeLineMode);
				rptSet.setOnDemandMode(onDemandMode);
				rptSet.popupDetailLink = popupDetailLink;
				rptSet.autoRefreshInterval = autoRefreshInterval;
				rptSet.lockScrTimeOut = lockScrTimeOut;
				rptSet.setShowGrids(showGrid);
				rptSet.setSnapGrids(snapGrid);
				rptSet.setGridColor(gridColor);
				rptSet.setGridSize(gridSize);
				rptSet.setSkinName(getSkinName());
				rptSet.setToolbarItems(getToolbarItems());
				rptSet.setToolbarsInfo(getToolbarsInfo());
				rptSet.setRsdViewMode(isRsdViewMode());
				rptSet.setUsedToolbars((Hashtable) usedToolbars.clone());

				// The set is stored before the style check, so a failure in updateStyleFeature
				// leaves it registered anyway.
				dhtmlRptSets.put(id, rptSet);
				firstCreate = false;
				// When styles are enabled, this may switch feature_Style off on both the report
				// set and the session, depending on how many styles are available.
				if (isFeatureEnabled("feature_Style")) {
					updateStyleFeature(rptSet);
				}
			}
			return rptSet;
		} catch (Exception e) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910018, e);
			throw new JDException(e);
		}
	}

	public DHTMLRptSet getDHTMLRptSet(String id) {
		// A null id returns null instead of querying the table.
		return id != null ? (DHTMLRptSet) dhtmlRptSets.get(id) : null;
	}

	public Hashtable getDHTMLRptSets() {
		return dhtmlRptSets;
	}

	/**
	 * An unknown id does nothing. A known one is removed first and then destroyed.
	 */
	public void removeRptSet(String id) {
		DHTMLRptSet rptSet = (DHTMLRptSet) dhtmlRptSets.remove(id);
		if (rptSet != null) {
			rptSet.destroy();
		}
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Each report set is destroyed but stays in dhtmlRptSets. The session path is then passed to
	 * DToolkit.deleteFile.
	 */
	public void destroy() {
		Enumeration enum1 = getDHTMLRptSets().keys();
		while (enum1.hasMoreElements()) {
			DHTMLRptSet rptSet = getDHTMLRptSet((String) enum1.nextElement());
			if (rptSet != null) {
				rptSet.destroy();
			}
		}

		DToolkit.deleteFile(path);
	}

	/**
	 * Returns null when there are no toolbar items or the index is at or past the end. A negative
	 * index passes the size check, and List.get then throws IndexOutOfBoundsException.
	 */
	public Vector getToolbarItems(int index) {
		if (toolbarItems != null && toolbarItems.size() > index) {
			return (Vector) toolbarItems.get(index);
		}

		return null;
	}

	/**
	 * Each pair maps a preference key to a feature flag name. setFeatures rewrites every listed
	 * flag on each call. dhtml.switch.reports.with.tab also appears in componentKeys, so that one
	 * property drives both a feature flag and a component flag.
	 */
	private static String[][] featureKeys = { { "dhtml.charttype", "feature_ChartType" },
			{ "dhtml.checkstaticresource", "feature_CheckStaticResource" },
			{ "dhtml.create", "feature_New" }, { "dhtml.drill", "feature_Drill" },
			{ "dhtml.dso", "feature_DSOTree" }, { "dhtml.exportto", "feature_ExportTo" },
			{ "dhtml.filter", "feature_Filter" }, { "dhtml.goto", "feature_goto" },
			{ "dhtml.group", "feature_Group" }, { "dhtml.help", "feature_Help" },
			{ "dhtml.menu", "feature_Menu" }, { "dhtml.merge", "feature_Merge" },
			{ "dhtml.nav", "feature_Navigation" }, { "dhtml.open", "feature_Open" },
			{ "dhtml.pagesetup", "feature_PageSetup" }, { "dhtml.popup", "feature_PopupMenu" },
			{ "dhtml.print", "feature_Print" }, { "dhtml.refresh", "feature_Refresh" },
			{ "dhtml.reportsetbar", "feature_RptSetBar" }, { "dhtml.reset", "feature_Reset" },
			{ "dhtml.rotatecrosstab", "feature_RotateCrosstab" },
			{ "dhtml.save", "feature_Save" }, { "dhtml.saveas", "feature_SaveAs" },
			{ "dhtml.saveresult", "feature_SaveResult" }, { "dhtml.search", "feature_Search" },
			{ "dhtml.simpleedit", "feature_EditReport" }, { "dhtml.skin", "feature_Skin" },
			{ "dhtml.sort", "feature_Sort" }, { "dhtml.split", "feature_Split" },
			{ "dhtml.style", "feature_Style" }, { "dhtml.toc", "feature_TOCTree" },
			{ "dhtml.tochart", "feature_ToChart" }, { "dhtml.tocrosstab", "feature_ToCrosstab" },
			{ "dhtml.toolbar", "feature_ToolBar" }, { "dhtml.unredo", "feature_UndoRedo" },
			{ "dhtml.userbar", "feature_UserInfoBar" }, { "dhtml.zoom", "feature_Zoom" },
			{ "dhtml.recordnumber", "feature_RecordNumber" },
			{ "dhtml.toc.groupbyname", "feature_showgroupbyname" },
			{ "dhtml.save.filter.criteria", "feature_filter_critera" },
			{ "dhtml.save.sort.criteria", "feature_sort_critera" },
			{ "dhtml.save.save.subreprots", "feature_save_subreports" },
			{ "dhtml.save.popup.criteria", "feature_popup_critera" },
			{ "dhtml.save.showmessage", "feature_show_message" },
			{ "dhtml.toolbox", "feature_Toolbox" },
			{ "dhtml.preview", "feature_preview" },
			{ "dhtml.master.default", "feature_ShowMasterReport" },
			{ "dhtml.bcfilter", "feature_BusinessFilter" },
			{ "dhtml.grid", "feature_grid" },
			{ "dhtml.pivot", "feature_pivot" },
			{ "dhtml.insert_or_remove","feature_insertorremove" },
			{ "dhtml.create_reportset","feature_createreportset" },
			{ "dhtml.create_report","feature_createreport" },
			{ "dhtml.resize","feature_resize" },
			{ "dhtml.convertquery_prompt","feature_convertqueryPrompt" },
			{ "dhtml.move","feature_move" },
			{ "dhtml.createreport_prompt","feature_createreport_prompt" },
			{ "dhtml.customize_indent","feature_customize_indent" },
			{ "dhtml.customize_indent_size","feature_customize_indent_size" },
			{ "dhtml.align_summaries","feature_align_summaries" },
			{ "dhtml.switch.reports.with.tab","feature_switchreportwithtab" },
			{ "dhtml.tooltips","feature_show_tool_tips" },
			{ "dhtml.vertical_group_header","feature_vertical_group_header" }	,
			{ "dhtml.mwttp.default","feature_mouse_wheel_turn_to_page" }	

	};

	/**
	 * Each triple is a preference key, a component flag name, and "true" when the property value
	 * is inverted before use. Only preview_mode has "true" in the third column.
	 */
	private static String[][] componentKeys = { { "dhtml.userbar.default", "component_UserInfoBar ", "false" },
			{ "dhtml.menu.default", "component_MainMenu", "false" },
			{ "dhtml.dso.default", "component_DSOTree", "false" },
			{ "dhtml.linkpanel.default", "component_LinkPanel", "false" },			
			{ "dhtml.switch.reports.with.tab", "component_RptSetBar", "false" },
			{ "dhtml.toc.default", "component_TOCTree", "false" },
			{ "dhtml.toolbar.default", "component_ToolBar", "false" },
			{ "dhtml.toolbox.default", "component_Toolbox", "false" },
			{ "dhtml.preview.default", "preview_mode", "true" } };

	/**
	 * Each pair maps a preference key to a context-menu flag name. No override or forced value
	 * applies to these flags.
	 */
	private static String[][] contextMenuKeys = { { "dhtml.contextmenu.displayname", "contextment_displayname" },
			{ "dhtml.contextmenu.filter", "contextment_filter" }, { "dhtml.contextmenu.sort", "contextment_sort" },
			{ "dhtml.contextmenu.goto", "contextment_goto" }, { "dhtml.contextmenu.drill", "contextment_drill" },
			{ "dhtml.contextmenu.show_or_hide", "contextment_showorhide" },
			{ "dhtml.contextmenu.rotate", "contextment_rotate" }, { "dhtml.contextmenu.reset", "contextment_reset" },
			{ "dhtml.contextmenu.refresh", "contextment_refresh" },
			{ "dhtml.contextmenu.search", "contextment_search" },
			{ "dhtml.contextmenu.charttype", "contextment_charttype" },
			{ "dhtml.contextmenu.tochart", "contextment_tochart" },
			{ "dhtml.contextmenu.tocrosstab", "contextment_tocrosstab" },
			{ "dhtml.contextmenu.linkreport", "contextment_linkreport" },
			{ "dhtml.contextmenu.detailreport", "contextment_detailreport" },
			{ "dhtml.contextmenu.delete", "contextment_delete" },
			{ "dhtml.contextmenu.bcFilter", "contextment_bcfilter" },
			{ "dhtml.contextmenu.properties", "contextment_properties" },
			{ "dhtml.contextmenu.expand", "contextment_expand" },
			{ "dhtml.contextmenu.style", "contextment_style" }

	};

	/**
	 * Rebuilds the session settings from prop, the overrides table and the Web Ad Hoc state. Flags
	 * are re-evaluated for every key in the three key tables. Scalar values such as zoom and
	 * record number keep their old value when the property is missing. Any non-numeric number
	 * property throws NumberFormatException to the caller.
	 */
	public void setFeatures(Properties prop) {
		PropertyMessageResourcesFactory rb = getMessageResources();
		toolbarsInfo = new ArrayList();
		String item = prop.getProperty("dhtml.toolbar.info");

		String[] items = item != null ? item.split("\\|") : new String[0];
		for (int i = 0; i < items.length; i++) {

			if (items[i] != null) {

				if (items[i].equals("Standard")) {
					items[i] = rb.getMessage("31013090");
				} else if (items[i].equals("View")) {
					items[i] = rb.getMessage("31013091");
				} else if (items[i].equals("Analysis")) {
					items[i] = rb.getMessage("31013092");
				}
			}
		}

		// Names are split on '|'. Empty names between two separators are kept, and a trailing
		// separator adds nothing. Example: "Standard|View|Analysis|" yields three names, and
		// "A||B" yields "A", "" and "B".
		int lastPos = 0;
		int pos = 0;
		if (item == null || item.equals("")) {
			item = "Standard|View|Analysis|";
			if (JDLog.isError(3)) {
				JDLog.error(3, 3910191);
			}
		}
		pos = item.indexOf('|', lastPos);
		while (pos != -1) {
			toolbarsInfo.add(item.substring(lastPos, pos));
			lastPos = pos + 1;
			pos = item.indexOf('|', lastPos);
		}

		if (!item.substring(lastPos).equals("")) {
			toolbarsInfo.add(item.substring(lastPos));
		}

		// The two-argument getProperty does not return null here. The server's skin_format is
		// therefore consulted only when the stored value is blank, and the name is lower-cased
		// either way.
		String temp = prop.getProperty("dhtml.currentskin", "standaard");

		if (temp == null || temp.trim().length() == 0)

			temp = servsProperties.getProperty("skin_format");

		this.setSkinName(temp.toLowerCase());

		if (overrides.get("dhtml.title") != null) {
			dhtmlTitle = (String) overrides.get("dhtml.title");
		} else {
			temp = prop.getProperty("dhtml.title");
			if (temp != null)
				dhtmlTitle = temp;
		}

		// dhtml.frame set to "true" means the page is framed, so noFrame becomes false. The
		// override is compared ignoring case, while the property must be exactly "true".
		if (overrides.get("dhtml.frame") != null) {
			noFrame = ((String) overrides.get("dhtml.frame")).equalsIgnoreCase("true");
		} else {
			temp = prop.getProperty("dhtml.frame");
			if (temp != null && temp.equals("true"))
				noFrame = false;
			else
				noFrame = true;
		}

		if (ReportEnv.isWebAdHoc()) {
			adhoc = true;
		} else {
			adhoc = false;
		}

		// These forced values take precedence over both overrides and preferences.
		// adHocContextInfo is never filled in this method, so the context-menu loop always reads
		// the preferences.
		Hashtable adHocBuInfo = new Hashtable();
		Hashtable adHocBuComponentInfo = new Hashtable();
		Hashtable adHocContextInfo=new Hashtable();
		// without Web Ad Hoc, these features and components are forced off.
		if (!ReportEnv.isWebAdHoc()) {
			adHocBuInfo.put("feature_ChartType", "false");
			adHocBuInfo.put("feature_New", "false");
			adHocBuInfo.put("feature_Drill", "false");
			adHocBuInfo.put("feature_DSOTree", "false");
			adHocBuInfo.put("feature_Toolbox", "false");
			adHocBuInfo.put("feature_New", "false");
			adHocBuInfo.put("feature_Merge", "false");
			adHocBuInfo.put("feature_RotateCrosstab", "false");
			adHocBuInfo.put("feature_EditReport", "false");
			adHocBuInfo.put("feature_Split", "false");
			adHocBuInfo.put("feature_ToChart", "false");
			adHocBuInfo.put("feature_ToCrosstab", "false");
			adHocBuInfo.put("feature_preview","false");
			adHocBuInfo.put("feature_insertorremove","false");
			
			adHocBuComponentInfo.put("component_DSOTree", "false");			
			adHocBuComponentInfo.put("component_Toolbox", "false");
			adHocBuComponentInfo.put("preview_mode", "true");

		}

		// Precedence is forced value, then override, then property. Only "true", ignoring case,
		// enables a feature. A missing or any other value disables it.
		for (int i = 0; i < featureKeys.length; i++) {

			if (adHocBuInfo.size() > 0 && adHocBuInfo.get(featureKeys[i][1]) != null) {
				temp = (String) adHocBuInfo.get(featureKeys[i][1]);

			} else if (overrides.get(featureKeys[i][1]) != null) {
				temp = (String) overrides.get(featureKeys[i][1]);
			} else {
				temp = prop.getProperty(featureKeys[i][0]);

			}

			if (temp != null && temp.equalsIgnoreCase("true")) {
				setFeatureEnabled(featureKeys[i][1], true);
			} else {

				setFeatureEnabled(featureKeys[i][1], false);

			}
		}

		// Components follow the same precedence as features, but the inversion below applies after
		// the value is chosen.
		for (int i = 0; i < componentKeys.length; i++) {
			if (adHocBuComponentInfo.size() > 0
					&& adHocBuComponentInfo.get(componentKeys[i][1]) != null) {
				temp = (String) adHocBuComponentInfo.get(componentKeys[i][1]);

			} else if (overrides.get(componentKeys[i][1]) != null) {
				temp = (String) overrides.get(componentKeys[i][1]);
			} else {
				temp = prop.getProperty(componentKeys[i][0]);
			}
			// Example for preview_mode: a property of "true" becomes "false", so the component is
			// hidden, and a missing value becomes "true". When Web Ad Hoc is off, the forced
			// "true" is also inverted, to "false". The comparison here is case-sensitive, so
			// "TRUE" is treated like any other value.
			if (("true").equals(componentKeys[i][2])) { // preview mode: the property is inverted
				temp = ("true").equals(temp) ? "false" : "true";
			}
			if (temp != null && temp.equalsIgnoreCase("true")) {
				setComponentVisible(componentKeys[i][1], true);
			} else {

				setComponentVisible(componentKeys[i][1], false);

			}
		}

		for (int i = 0; i < contextMenuKeys.length; i++) {
			if (adHocContextInfo.size() > 0
					&& adHocContextInfo.get(contextMenuKeys[i][1]) != null) {
				temp = (String) adHocContextInfo.get(contextMenuKeys[i][1]);

			} else {
				temp = prop.getProperty(contextMenuKeys[i][0]);
			}
			if (temp != null && temp.equalsIgnoreCase("true")) {
				setContextMenuItemVisible(contextMenuKeys[i][1], true);
			} else {
				setContextMenuItemVisible(contextMenuKeys[i][1], false);
			}

		}

		// The popup menu, pipeline, on-demand and detail-link switches are on only for exactly
		// "true". A missing value switches them off.
		temp = prop.getProperty("dhtml.popup.default");
		if (temp != null && temp.equals("true"))
			this.showPopupMenu = true;
		else
			this.showPopupMenu = false;

		// An override wins. Otherwise the property is used if present, and the previous zoomValue
		// is kept when neither exists.
		if (overrides.get("dhtml.zoom.default") != null) {
			zoomValue = Integer.parseInt((String) overrides.get("dhtml.zoom.default"));
		} else {
			temp = prop.getProperty("dhtml.zoom.default");
			if (temp != null)
				zoomValue = Integer.parseInt(temp);
		}

		if (overrides.get("dhtml.recordnumber.default") != null) {
			recordNumber = Integer.parseInt((String) overrides.get("dhtml.recordnumber.default"));
		} else {
			temp = prop.getProperty("dhtml.recordnumber.default");
			if (temp != null)
				recordNumber = Integer.parseInt(temp);
		}

		temp = prop.getProperty("dhtml.report.pipe_line");
		if (temp != null && temp.equals("true"))
			this.pipeLineMode = true;
		else
			this.pipeLineMode = false;

		temp = prop.getProperty("dhtml.report.on_demand");
		if (temp != null && temp.equals("true"))
			this.onDemandMode = true;
		else
			this.onDemandMode = false;

		temp = prop.getProperty("dhtml.popup.link.detail.default");
		if (temp != null && temp.equals("true"))
			this.popupDetailLink = true;
		else
			this.popupDetailLink = false;

		// Boolean's String constructor yields true only for "true" ignoring case, and false for
		// null.
		this.showMasterReport = new Boolean(prop.getProperty("dhtml.master.default")).booleanValue();

		String rptset_num_perSession = null;
		boolean b = false;
		// The limit comes from the default preferences, so a user's own value cannot change it.
		// When the edit flag is not "true", the previous maxRptNum is kept.
		rptset_num_perSession = defaultProperties.getProperty("dhtml.report.max_reports.edit");
		b = (rptset_num_perSession != null && rptset_num_perSession.equals("true")) ? true : false;

		if (b) {
			rptset_num_perSession = defaultProperties.getProperty("dhtml.report.max_reports");

			if (rptset_num_perSession != null) {
				maxRptNum = Integer.parseInt(rptset_num_perSession);
			}
		}

		b = false;
		// hasExceedingMaxReports mirrors this edit flag, while rptNum is parsed separately.
		rptset_num_perSession = prop.getProperty("dhtml.report.max_reports_per_session.edit");
		b = (rptset_num_perSession != null && rptset_num_perSession.equals("true")) ? true : false;

		if (b)
			this.hasExceedingMaxReports = true;
		else
			this.hasExceedingMaxReports = false;

		rptset_num_perSession = prop.getProperty("dhtml.report.max_reports_per_session");

		if (rptset_num_perSession != null) {
			rptNum = Integer.parseInt(rptset_num_perSession);
		}

		// The advanced-user, show-grid and snap-to-grid switches accept "true" in any case.
		rptset_num_perSession = prop.getProperty("dhtml.advanceuser");
		if (rptset_num_perSession != null && rptset_num_perSession.equalsIgnoreCase("true"))
			advanceUser = true;
		else
			advanceUser = false;

		rptset_num_perSession = prop.getProperty("dthml.show_grids");
		if (rptset_num_perSession != null && rptset_num_perSession.equalsIgnoreCase("true"))
			showGrid = true;
		else
			showGrid = false;

		rptset_num_perSession = prop.getProperty("dhtml.snap_to_grids");
		if (rptset_num_perSession != null && rptset_num_perSession.equalsIgnoreCase("true"))
			snapGrid = true;
		else
			snapGrid = false;

		// The size in inches is multiplied by 100 and truncated. "0.07" gives 7, and "0.125" gives
		// 12.
		rptset_num_perSession = prop.getProperty("dhtml.grid_inches_size");
		if (rptset_num_perSession != null) {
			// default 0.07 inches
			gridSize = (int) (Double.valueOf(rptset_num_perSession).doubleValue() * 100);
		}

		// A value such as "#FF0000" is read as hex 0xFF0000, and the Color(int) constructor uses
		// its low 24 bits as an opaque RGB colour. A value without a leading '#' leaves the colour
		// unchanged.
		rptset_num_perSession = prop.getProperty("dhtml.grid_color");
		if (rptset_num_perSession != null && rptset_num_perSession.startsWith("#")) {
			gridColor = new Color(Integer.parseInt(rptset_num_perSession.substring(1), 16));
		}

		// The timeout is read only when its ".edit" switch is exactly "true". A missing value
		// makes Integer.parseInt throw NumberFormatException, which is caught, traced and turned
		// into 0, the same as text that is not a number.
		String propertyName = "dhtml.reportset.timeout.edit";
		String propertyValue = null;
		propertyValue = prop.getProperty(propertyName);
		if (propertyValue != null && propertyValue.equals("true")) {
			propertyName = "dhtml.reportset.timeout";
			propertyValue = prop.getProperty(propertyName);
			try {
				reportSetTimeOut = Integer.parseInt(propertyValue);
			} catch (NumberFormatException e) {
				if (JDLog.isTrace(5)) {
					JDLog.trace(5, 34930347, "" + propertyValue);
				}
				reportSetTimeOut = 0;
			}
		} else {
			reportSetTimeOut = 0;
		}

		propertyName = "dhtml.report.timeout.edit";
		propertyValue = null;
		propertyValue = prop.getProperty(propertyName);
		if (propertyValue != null && propertyValue.equals("true")) {
			propertyName = "dhtml.report.timeout";
			propertyValue = prop.getProperty(propertyName);
			try {
				reportTimeOut = Integer.parseInt(propertyValue);
			} catch (NumberFormatException e) {
				if (JDLog.isTrace(5)) {
					JDLog.trace(5, 34930348, "" + propertyValue);
				}
				reportTimeOut = 0;
			}
		} else {
			reportTimeOut = 0;
		}

		propertyName = "dhtml.locktimeout.edit";
		propertyValue = null;
		propertyValue = prop.getProperty(propertyName);
		if (propertyValue != null && propertyValue.equals("true")) {
			propertyName = "dhtml.locktimeout";
			propertyValue = prop.getProperty(propertyName);
			try {
				lockScrTimeOut = Integer.parseInt(propertyValue);
			} catch (NumberFormatException e) {
				if (JDLog.isTrace(5)) {
					JDLog.trace(5, 34930349, "" + propertyValue);
				}
				lockScrTimeOut = 0;
			}
		} else {
			lockScrTimeOut = 0;
		}
		// The interval comes from the server session timeout. The property itself serves only as
		// an on/off switch.
		propertyName = "dhtml.autorefresh";
		propertyValue = null;
		propertyValue = prop.getProperty(propertyName);
		if (propertyValue != null && propertyValue.equals("true")) {
			try {
				autoRefreshInterval = ServerEnv.getSessionTimeout();
			} catch (NumberFormatException e) {
				if (JDLog.isTrace(5)) {
					JDLog.trace(5, 34930350, "" + propertyValue);
				}
				autoRefreshInterval = 0;
			}
		} else {
			autoRefreshInterval = 0;
		}
		
		// The splash setting is overwritten only when the property exists, so a missing one keeps
		// the earlier value.
		String propName = "dhtml.showSplashScreen";
		String propValue = prop.getProperty(propName);
		if (propValue != null)
			this.showSpalshScreen = propValue;
		
		String propName2 = "dhtml.bcfilter_prompt";
		String propValue2 = prop.getProperty(propName2);

		if (propValue2 != null && propValue2.equals("true"))
			bcFilterPromptAgain = true;
		else
			bcFilterPromptAgain = false;

		// Linked-catalog saving is enabled only when the edit switch is "true". The mode is then
		// "default" only for exactly "default", and "link" for anything else, including a missing
		// value. When disabled, the mode keeps its previous value.
		propertyName = "dhtml.save.catalog_linked_mode_edit";
		propertyValue = null;
		propertyValue = prop.getProperty(propertyName);
		if (propertyValue != null && propertyValue.equals("true")) {
			linkCatalogEnabled = true;
			propertyName = "dhtml.save.catalog_linked_mode";
			propertyValue = prop.getProperty(propertyName);
			if (propertyValue != null && propertyValue.equals("default"))
				linkCatalogMode = "default";
			else
				linkCatalogMode = "link";
		} else {
			linkCatalogEnabled = false;
		}

		String verticalGroupStr = prop.getProperty("dhtml.vertical_group_header");
		if (verticalGroupStr != null && verticalGroupStr.equals("true"))
			verticalGroup = true;
		else
			verticalGroup = false;

		// Groups are separated by ',' and item ids within a group by '|'. Example:
		// "16|17|0|,0|11|," gives two groups, [16,17,0] and [0,11]. A trailing ',' adds no group,
		// but ",," produces an empty group.
		toolbarItems = new ArrayList();

		item = prop.getProperty("dhtml.toolbar.items");
		String defValue = "16|17|18|19|20|22|0|7|8|43|0|,0|11|13|0|25|24|9|1|0|,0|28|29|0|23|0|,";

		// An absent or empty property falls back to the built-in layout and logs an error.
		if (item == null || item.equals("")) {
			item = defValue;
			if (JDLog.isError(3)) {
				JDLog.error(3, 2910071);
			}
		}

		lastPos = 0;
		pos = 0;

		pos = item.indexOf(',', lastPos);
		List items2 = new ArrayList();
		while (pos != -1) {
			items2.add(item.substring(lastPos, pos));
			lastPos = pos + 1;
			pos = item.indexOf(',', lastPos);
		}
		if (!item.substring(lastPos).equals(""))
			items2.add(item.substring(lastPos));

		for (int k = 0; k < items2.size(); k++) {
			lastPos = 0;
			pos = 0;
			String item2 = (String) items2.get(k);
			pos = item2.indexOf('|', lastPos);
			List items3 = new ArrayList();
			while (pos != -1) {
				items3.add(item2.substring(lastPos, pos));
				lastPos = pos + 1;
				pos = item2.indexOf('|', lastPos);
			}
			if (!item2.substring(lastPos).equals(""))
				items3.add(item2.substring(lastPos));

			Vector group = new Vector();
			for (int i = 0; i < items3.size(); i++) {
				String item3 = (String) items3.get(i);

				// Every item starts with both extra slots set to "false". This method never
				// changes them.
				String[] arr = new String[3];
				arr[0] = item3;
				arr[1] = "false";
				arr[2] = "false";
				group.add(arr);
			}
			toolbarItems.add(group);
		}
	}

	public String getDHTMLtitle() {
		return dhtmlTitle;
	}

	public void setDHTMLtitle(String dhtmlTitle) {
		this.dhtmlTitle = dhtmlTitle;
	}

	public String getSkinName() {
		return skinName;
	}

	public void setSkinName(String skinName) {
		this.skinName = skinName;
	}

	public List getToolbarItems() {
		return toolbarItems;
	}

	public void setToolbarItems(List toolbarItems) {
		this.toolbarItems = toolbarItems;
	}

	public List getToolbarsInfo() {
		return toolbarsInfo;
	}

	public void setToolbarsInfo(List toolbarsInfo) {
		this.toolbarsInfo = toolbarsInfo;
	}

	public boolean getIsNoFrame() {
		return noFrame;
	}

	public void setNoFrame(boolean noFrame) {
		this.noFrame = noFrame;
	}

	public int getFilterDisplayNameSortType() {
		return this.filterDisplayNameSortType;
	}

	public void setFilterDisplayNameSortType(int filterSortType) {
		this.filterDisplayNameSortType = filterSortType;
	}

	public boolean isDisplayNameSort() {
		return this.displayNameSort;
	}

	public void setDisplayNameSort(boolean displayNameSort) {
		this.displayNameSort = displayNameSort;
	}

	public int getSearchDisplayNameSortType() {
		return this.searchDisplayNameSortType;
	}

	public void setSearchDisplayNameSortType(int searchSortType) {
		this.searchDisplayNameSortType = searchSortType;
	}

	public int getSortDisplayNameSortType() {
		return this.sortDisplayNameSortType;
	}

	public void setSortDisplayNameSortType(int sortType) {
		this.sortDisplayNameSortType = sortType;
	}

	/**
	 * Also destroys every report set that reports a timeout. Those sets stay in the table and add
	 * nothing to the total. The result is the sum of the active sheet counts of the remaining
	 * sets.
	 */
	public int getActiveRptSheetNumber() {
		int total = 0;
		Enumeration enum1 = dhtmlRptSets.elements();
		while (enum1.hasMoreElements()) {
			DHTMLRptSet rptSet = (DHTMLRptSet) enum1.nextElement();
			if (rptSet.isTimeout()) {
				rptSet.destroy();
			} else {
				total += rptSet.getActiveRptSheetNumber();
			}
		}
		return total;

	}

	public Locale getBrowserLocale() {
		return browserLocale;
	}

	public void setBrowserLocale(Locale locale) {
		browserLocale = locale;
	}

	public void setJspUrl(String url) {
		this.jspUrl = url;
	}

	public String getJspUrl() {
		return this.jspUrl;
	}

	public void setServletUrl(String url) {
		this.servletUrl = url;
	}

	public String getServletUrl() {
		return this.servletUrl;
	}

	public void setServerHost(String host) {
		this.serverHost = host;
	}

	public String getServerHost() {
		return this.serverHost;
	}

	public void setServerPort(String port) {
		this.serverPort = port;
	}

	public String getServerPort() {
		return this.serverPort;
	}

	/**
	 * Reads and writes rptNum, the per-session report count.
	 */
	public int getMAX_OpenRptSetNum() {
		return this.rptNum;
	}

	public void setMAX_OpenRptSetNum(int num) {
		this.rptNum = num;
	}

	/**
	 * Unknown keys, and keys not yet set by setFeatures, read as false.
	 */
	public boolean isFeatureEnabled(String feature) {
		if (featureEnabled != null) {
			Boolean enabled = (Boolean) featureEnabled.get(feature); // NOTICE: null if the key is unknown
			if (enabled != null) {
				return enabled.booleanValue();
			}
		}
		return false;
	}

	/**
	 * Returns whether the key already had a value, not the old value. The first call for a key
	 * returns false and every later call returns true.
	 */
	public boolean setFeatureEnabled(String feature, boolean enable) {
		// returns true only if the key was already present
		if (featureEnabled != null && null != featureEnabled.put(feature, new Boolean(enable))) {
			return true;
		}
		return false;
	}

	/**
	 * Unknown components read as hidden.
	 */
	public boolean isComponentVisible(String component) {
		if (componentVisible != null) {
			Boolean enabled = (Boolean) componentVisible.get(component); // NOTICE: null if the key is unknown
			if (enabled != null) {
				return enabled.booleanValue();
			}
		}
		return false;
	}

	public boolean setComponentVisible(String component, boolean visible) {
		if (component.endsWith("preview_mode")) {
			int b = 66;
		}
		// returns true only if the key was already present
		if (componentVisible != null && null != componentVisible.put(component, new Boolean(visible))) {
			return true;
		}
		return false;
	}

	/**
	 * Unknown context-menu items read as hidden.
	 */
	public boolean isContextMenuItemVisible(String item) {
		if (contextMenuItemVisible != null) {
			Boolean enabled = (Boolean) contextMenuItemVisible.get(item); // NOTICE: null if the key is unknown
			if (enabled != null) {
				return enabled.booleanValue();
			}
		}
		return false;
	}

	public boolean setContextMenuItemVisible(String item, boolean visible) {
		// returns true only if the key was already present
		if (contextMenuItemVisible != null && null != contextMenuItemVisible.put(item, new Boolean(visible))) {
			return true;
		}
		return false;
	}

	public String getContextPath() {
		return contextPath;
	}

	public void setContextPath(String path) {
		this.contextPath = path;
	}

	public boolean isAdhoc() {
		return adhoc;
	}
	
	public boolean isAdvanceUser() {
		return advanceUser;
	}

	public boolean isFistCreat() {
		return firstCreate;
	}

	public int getReportScroll() {
		return reportScroll;
	}

	public void setReportScroll(int scroll) {
		reportScroll = scroll;
	}

	public String getServerScheme() {
		return serverScheme;
	}

	public void setServerScheme(String serverScheme) {
		this.serverScheme = serverScheme;
	}

	public void setDesignerViewMode(boolean b) {
		this.designerViewMode = b;
	}

	public boolean isDesignerViewMode() {
		return this.designerViewMode;
	}

	public Hashtable getOpenRPTParams(String key) {
		if (openRPTParams != null) {
			return (Hashtable) openRPTParams.get(key);
		}

		return null;
	}

	/**
	 * Returns the table previously stored under the key, or null if there was none. Hashtable.put
	 * throws on a null key or a null table.
	 */
	public Hashtable setOpenRPTParams(String key, Hashtable openRPTParams2) {
		if (openRPTParams == null)
			openRPTParams = new Hashtable();

		return (Hashtable) openRPTParams.put(key, openRPTParams2);
	}

	public void removeOpenRPTParams(String key) {
		if (openRPTParams != null) {
			openRPTParams.remove(key);
		}
	}

	public boolean isRsdViewMode() {
		return isRsdViewMode;
	}

	public void setRsdViewMode(boolean isRsdViewMode) {
		this.isRsdViewMode = false;// view mode is always off
	}

	/**
	 * Updates the field first, then writes the preference into the manager's properties and saves
	 * them. A save IOException is only logged, so the session keeps the new value even when it was
	 * not saved.
	 */
	public void setBCFilterPromptAgain(boolean b) {
		this.bcFilterPromptAgain = b;
		Properties prop = dhtmlPreferenceManager.getUserPreference(getUserName());
		prop.setProperty("dhtml.bcfilter_prompt", String.valueOf(b));
		try {
			dhtmlPreferenceManager.saveUserPreference(getUserName(), prop);
		} catch (IOException e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
		}
	}

	public boolean getBCFilterPromptAgain() {
		return this.bcFilterPromptAgain;
	}

	public Color getGridColor() {
		return gridColor;
	}

	public void setGridColor(Color gridColor) {
		this.gridColor = gridColor;
	}

	public int getGridSize() {
		return gridSize;
	}

	public void setGridSize(int gridSize) {
		this.gridSize = gridSize;
	}

	public boolean isShowGrid() {
		return showGrid;
	}

	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}

	public boolean isSnapGrid() {
		return snapGrid;
	}

	public void setSnapGrid(boolean snapGrid) {
		this.snapGrid = snapGrid;
	}

	/**
	 * The value must be a String of milliseconds. Any other type throws ClassCastException, and
	 * non-numeric text throws NumberFormatException. null is ignored.
	 */
	public void set_current_browser_time(Object browser_date) {

		if (browser_date != null) {
			if (browserTimes == null) {
				browserTimes = new long[2];
			}
			browserTimes[0] = Long.parseLong((String) browser_date);
			browserTimes[1] = new Date().getTime();
		}
	}

	/**
	 * Estimates the browser's current time from the server time elapsed since the last report.
	 * Example: if the browser reported 1000 when the server read 5000, a server time of 5300
	 * returns 1300. Before any report, the server time is returned.
	 */
	public long get_current_browser_time() {

		long new_time = new Date().getTime();
		if (browserTimes != null) {
			long time_diff = new_time - browserTimes[1];
			return browserTimes[0] + time_diff;
		}
		return new_time;
	}

	public boolean enableLinkCatalogMode() {
		return linkCatalogEnabled;
	}

	public void setEnableLinkCatalogMode(boolean linkCatalogEnabled) {
		this.linkCatalogEnabled = linkCatalogEnabled;
	}

	public String getLinkCatalogMode() {
		return linkCatalogMode;
	}

	public void setLinkCatalogMode(String linkCatalogMode) {
		this.linkCatalogMode = linkCatalogMode;
	}

	/*
	 * @return the nlsLocaleStr
	 */
	public String getNlsLocaleStr() {
		return nlsLocaleStr;
	}

	/*
	 * @param nlsLocaleStr the nlsLocaleStr to set
	 */
	public void setNlsLocaleStr(String nlsLocaleStr) {
		this.nlsLocaleStr = nlsLocaleStr;
	}

	/*
	 * @return the currentLanguageInProp
	 */
	public String getCurrentLanguageInProp() {
		return currentLanguageInProp;
	}

	/*
	 * @param currentLanguageInProp the currentLanguageInProp to set
	 */
	public void setCurrentLanguageInProp(String currentLanguageInProp) {
		this.currentLanguageInProp = currentLanguageInProp;
	}

	public void setDHTMLSkins(List list) {
		this.dhtmlSkins = list;
	}

	public List getDHTMLSkins() {
		return dhtmlSkins;
	}

	/**
	 * Passing false removes the name, so getUsedToolbars then no longer lists it.
	 */
	public void setUsedToolbar(String toolName, boolean used) {
		if (used) {
			usedToolbars.put(toolName, "true");
		} else {
			usedToolbars.remove(toolName);
		}
	}

	public Hashtable getUsedToolbars() {
		return this.usedToolbars;
	}

	public String getPath() {
		return this.path;
	}

	/**
	 * The previous table is emptied in place before being replaced, so any other holder of that
	 * table sees it cleared.
	 */
	public void setCreateReportParams(Hashtable createReportParams) {
		clearCreateReportParams();
		this.createReportParams = createReportParams;
	}

	public Hashtable getCreateReportParams() {
		return this.createReportParams;
	}

	void clearCreateReportParams() {
		if (createReportParams != null)
			createReportParams.clear();
	}

	CreateReport createReportObj = null;

	public void setCreateReportObj(CreateReport createReportObj) {
		this.createReportObj = createReportObj;
	}

	public CreateReport getCreateReportObj() {
		return this.createReportObj;
	}

	public boolean isPipeLineMode() {
		return pipeLineMode;
	}

	public void setPipeLineMode(boolean pipeLineMode) {
		this.pipeLineMode = pipeLineMode;
	}

	public boolean isOnDemandMode() {
		return onDemandMode;
	}

	public void setOnDemandMode(boolean onDemandMode) {
		this.onDemandMode = onDemandMode;
	}

	/**
	 * The resources are loaded once for the language set at that moment. Changing
	 * currentLanguageInProp afterwards does not reload them.
	 */
	PropertyMessageResourcesFactory getMessageResources() {

		if (messageResources == null)
			messageResources = DHTMLToolkitImpl.getMessageResources(currentLanguageInProp);
		return messageResources;
	}

	/**
	 * Re-evaluates only the session's feature_Style flag. No report set is touched.
	 */
	void resetStyleFeature() {
		updateStyleFeature(null);
	}

	/**
	 * Only acts while the session's feature_Style is on. It counts the available styles, skipping
	 * ids that end in "*" when the server preference only_css_style is "true". The session keeps
	 * the feature only if more than one style counts. A report set that has the feature keeps it
	 * if at least one counts. Example: styles "a" and "b*" with only_css_style "true" give a count
	 * of 1, so the session turns the feature off while the report set keeps it.
	 */
	void updateStyleFeature(DHTMLRptSet rptSet) {
		if (isFeatureEnabled("feature_Style")) {
			String[][] styles = DHTMLUtil.getStyleList();
			boolean flag = styles != null && styles.length > 0;
			int j = 0;
			if (flag) {
				int i = 0;
				int len = styles.length;
				boolean includeAll = !"true"
						.equals(servsPreferenceManager.getUserPreference(this.userName).getProperty(
								"only_css_style"));
				// styles whose id ends with "*" count only when all styles are allowed
				for (i = 0; i < len; i++) {
					if (includeAll || !styles[i][0].endsWith("*")) {
						j++;
						String id = styles[i][0];
					}
				}
				flag = j > 1;
			}
			// A report set whose feature is already off is left unchanged.
			if (rptSet != null && rptSet.isFeatureEnabled("feature_Style")) {
				rptSet.setFeatureEnabled("feature_Style", j > 0);
			}
			this.setFeatureEnabled("feature_Style", flag);			
		}
	}
}
