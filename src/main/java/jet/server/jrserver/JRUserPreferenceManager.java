/*
 * Supplies the realm-specific pieces of the preference manager: the cluster map that caches
 * records, the choice to keep keys with no application default when saving, and the built-in
 * defaults that form the bottom layer of every lookup. Construction hands the directory root, the
 * realm and the record name "preference" to the base class. The base constructor calls back into
 * these overrides and keeps the map and the defaults it gets. The three public load and remove
 * methods only forward to base-class methods, for their effect on the cache.
 */
package jet.server.jrserver;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.UserPreferenceManager;
import jet.server.api.cluster.ClusterException;
import jet.server.api.http.HttpUtil;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.util.HeadlessHelper;

public class JRUserPreferenceManager extends JRUserPreferenceManagerBase implements UserPreferenceManager {

	/**
	 * Passed to the base class as the record name. The default record is therefore keyed
	 * "preference" and stored in preference.properties, while a user's record is keyed
	 * "preference_" plus the user name and stored in that user's subdirectory.
	 */
	private static final String PREFERENCE_PREFIX = "preference";

	/**
	 * Package-private. prefix is the directory root and realmName its subdirectory; the base
	 * constructor joins them and makes the path canonical. It also loads the cluster map and the
	 * defaults, so any failure there surfaces as the thrown Exception.
	 */
	JRUserPreferenceManager(String prefix, String realmName) throws Exception {
		super(prefix, realmName, PREFERENCE_PREFIX);
	}

	/**
	 * The merged result is discarded. The call is made for loadProps' side effect of putting the
	 * stored default record into the cluster map, so later lookups skip the file or table read.
	 */
	public void loadDefaultPref() {
		super.getDefaultUserPreference();
	}

	/**
	 * Like loadDefaultPref, but warms the cache for one user; a null or empty userID reaches the
	 * default record instead.
	 */
	public void loadPreference(String userID) {
		super.getUserPreference(userID);
	}

	/**
	 * userIDs lists the names to keep, not the ones to remove. The base method asks the cluster
	 * map to retain only their keys plus the default key, and deletes no stored file or table row
	 * itself.
	 */
	public void removePreferencesByValidUserNames(Enumeration userIDs) {
		super.unloadInvlaidUserPreferences(userIDs);
	}

	/**
	 * Runs inside the base constructor, so it may rely only on realmName, which the base assigns
	 * before calling init. Each realm gets its own map.
	 */
	protected ClusterMap getPrefClusterMap() throws ClusterException {
		return MapFactory.getMapForRealm(realmName, MapAttr.USER_PREFERENCE_MANAGER);
	}

	/**
	 * Returning false makes filterInvalidKeys a no-op. Saved records therefore keep keys with no
	 * application default, such as ones written through set() or custom field keys enabled after
	 * startup.
	 */
	protected boolean isFilterInvalidKeysOnSave() {
		return false;
	}

	/**
	 * Called once, during construction, and kept as the base's appDefaults, so later changes to
	 * anything read here are not seen until a new manager is built. Every value is a String
	 * because Properties.getProperty returns null for non-String values, which is why numbers go
	 * through String.valueOf.
	 */
	protected Properties getAppDefaultPref() {
		Properties prop = new Properties();
		prop.put("page_style", String.valueOf(1));
		prop.put("default_view_format", String.valueOf(8));
		prop.put("days_definition_for_completed", "0");
		prop.put("parameters_display_size", "100");

		// report list columns
		prop.put("reports_name", "true");
		prop.put("reports_type", "true");
		prop.put("reports_description", "true");
		prop.put("reports_status", "true");
		prop.put("reports_last_modified", "true");

		// scheduled task columns
		prop.put("scheduled_task_id", "false");
		prop.put("scheduled_task_name", "true");
		prop.put("scheduled_catalog", "false");
		prop.put("scheduled_report", "true");
		prop.put("scheduled_reports", "false");
		prop.put("scheduled_submitter", "false");
		prop.put("scheduled_launch_type", "false");
		prop.put("scheduled_next_run_at", "true");
		prop.put("scheduled_last_run_at", "false");
		prop.put("scheduled_is_successful", "false");
		prop.put("scheduled_task_type", "true");
		prop.put("scheduled_is_enable", "true");

		// active task columns
		prop.put("active_task_id", "false");
		prop.put("active_task_name", "true");
		prop.put("active_started_time", "true");
		prop.put("active_engine_status", "false");
		prop.put("active_catalog", "false");
		prop.put("active_report", "true");
		prop.put("active_reports", "false");
		prop.put("active_launch_type", "false");
		prop.put("active_task_type", "true");
		prop.put("active_submitter", "false");
		prop.put("active_parameters", "false");
		prop.put("active_parameters_values", "true");

		// completed task columns
		prop.put("completed_task_id", "false");
		prop.put("completed_task_name", "true");
		prop.put("completed_completed_time", "true");
		prop.put("completed_is_successful", "true");
		prop.put("completed_catalog", "false");
		prop.put("completed_report", "true");
		prop.put("completed_reports", "false");
		prop.put("completed_parameter_file", "false");
		prop.put("completed_parameters", "false");
		prop.put("completed_result_files", "false");
		prop.put("completed_launch_type", "false");
		prop.put("completed_task_type", "true");
		prop.put("completed_submitter", "false");
		prop.put("completed_error_message", "false");
		prop.put("completed_engine_status", "false");

		// on-demand and background columns
		prop.put("ondemands_report", "true");
		prop.put("ondemands_time", "true");
		prop.put("ondemands_time_elapse", "false");
		prop.put("ondemands_started_time", "true");
		prop.put("ondemands_catalog_version", "false");
		prop.put("background_status", "true");
		prop.put("background_format", "true");
		prop.put("ondemands_report_version", "false");
		prop.put("ondemands_catalog", "false");
		prop.put("ondemands_parameter", "false");
		prop.put("ondemands_cancelled", "false");

		// version columns
		prop.put("version_output", "true");
		prop.put("version_number", "true");
		prop.put("version_creator", "true");
		prop.put("version_parameters", "true");
		prop.put("version_parameters_values", "true");

		prop.put("doc_version_output", "true");
		prop.put("doc_version_number", "true");
		prop.put("doc_version_creator", "true");
		prop.put("doc_version_parameters", "true");
		prop.put("doc_version_parameters_values", "true");

		prop.put("cat_version_number", "true");
		prop.put("rpt_version_number", "true");

		prop.put("crd_list_name", "true");
		prop.put("crd_list_path", "false");
		prop.put("crd_list_catalog", "true");
		prop.put("crd_list_data_source", "true");
		prop.put("crd_list_data_type", "false");
		prop.put("crd_list_last_modified", "true");

		prop.put("crd_scheduled_name", "true");
		prop.put("crd_scheduled_path", "false");
		prop.put("crd_scheduled_catalog", "true");
		prop.put("crd_scheduled_data_source", "true");
		prop.put("crd_scheduled_data_type", "false");
		prop.put("crd_scheduled_last_modified", "false");
		prop.put("crd_scheduled_next_run_time", "true");
		prop.put("crd_scheduled_last_run_time", "true");
		prop.put("crd_scheduled_is_successful", "false");

		prop.put("crd_running_name", "true");
		prop.put("crd_running_path", "false");
		prop.put("crd_running_catalog", "true");
		prop.put("crd_running_data_source", "true");
		prop.put("crd_running_data_type", "false");
		prop.put("crd_running_start_time", "true");
		prop.put("crd_running_paramters", "false");

		prop.put("crd_completed_name", "true");
		prop.put("crd_completed_path", "false");
		prop.put("crd_completed_catalog", "true");
		prop.put("crd_completed_data_source", "true");
		prop.put("crd_completed_data_type", "false");
		prop.put("crd_completed_is_successful", "true");
		prop.put("crd_completed_completed_time", "true");

		// skin and waiting page
		prop.put("skin_style", "Default");

		prop.put("skin_enable_waitting_page","true");
		prop.put("skin_format","standard");
		prop.put("skin_enable_loading_statue","true");
		prop.put("skin_waitting_statue","loadingxp.gif");
		prop.put("skin_waitting_page","waiting.jsp");
		prop.put("skin_tip_font_family","Tahoma");
		prop.put("skin_tip_font_size","11");
		prop.put("skin_tip_font_isblod","true");
		prop.put("skin_tip_font_isitalic","false");
		prop.put("skin_tip_font_isunderline","false");
		prop.put("skin_statue_align","Bottom");
		prop.put("popup_dhtml_window","true");
		prop.put("only_css_style","true");


		// Keys sharing the jrs. prefix can be fetched together through the base class's
		// getUserPreference(username, "jrs."), which copies every matching key, inherited defaults
		// included.
		prop.put("jrs.enable_to_prefer_server","true");
		prop.put("jrs.use_section508_compliant_page","false");


		// language
		prop.put("locale_nls","en_US");
		prop.put("enable_setting_display_language","false");
		prop.put("is_forced_language","false");

		/*
	     *  export options
	     */
		prop.put("jrs.zip_result", "false");
		// The resolution is read when the defaults are built, so jrs.dhtml_resolution and
		// jrs.html_resolution keep that value for the manager's lifetime.
		prop.put("jrs.dhtml_resolution", String
				.valueOf(HeadlessHelper.getScreenResolution()));
		prop.put("jrs.no_margin_html", "false");
		prop.put("jrs.is_multi_files", "false");
		prop.put("jrs.embedded_css", "false");
		
		prop.put("jrs.has_hyperlink","true");
		prop.put("jrs.has_page_number", "true");
		prop.put("jrs.relative_font_size", "false");
		prop.put("jrs.drilldown", "false");
		prop.put("jrs.use_section508_output", "false");
		prop.put("jrs.use_html_table", "false");
		prop.put("jrs.is_applet_chart", "true");
		prop.put("jrs.format_chart", "0");
		prop.put("jrs.html_resolution", String
				.valueOf(HeadlessHelper.getScreenResolution()));
		
		prop.put("jrs.web_browser","0");
		prop.put("jrs.text_overflow", "1");
		// PDF
		prop.put("jrs.no_margin_pdf", "false");
		prop.put("jrs.compress_image_pdf", "20");
		prop.put("jrs.print_mode_pdf", "false");
		prop.put("jrs.toc_pdf", "false");
		prop.put("jrs.drilldown_pdf", "false");
		prop.put("jrs.pdf_encrypt", "false");
		prop.put("jrs.pdf_sign", "false");
		// RTF
		prop.put("jrs.is_wordwrap", "0");
		// Excel
		prop.put("jrs.excel2000", "false");
		prop.put("jrs.excel_layout", "true");
		
		prop.put("jrs.excel_format",String.valueOf(1));
		
		prop.put("jrs.has_shapes","false");
		
		prop.put("jrs.excel_advanced","false");
		
		// Empty strings rather than absent keys make getProperty return "" for these instead of
		// null. They also make these count as known keys if a subclass filters on save.
		prop.put("jrs.print_header", "");
		prop.put("jrs.print_footer", "");
		prop.put("jrs.print_gridlines", "false");
		// text
		prop.put("jrs.is_norm_txt", "true");
		prop.put("jrs.is_quotemark", "true");
		prop.put("jrs.is_repeat", "false");
		prop.put("jrs.delimiter", "");
		prop.put("jrs.is_text_delimiter", "jrs.is_csv");
		prop.put("jrs.txt_compress", "false");
		prop.put("jrs.udchar_width", "");
		prop.put("jrs.udchar_height", "");
		prop.put("jrs.hasHeadFoot", "true");
		prop.put("jrs.txt_windows", "true");
		prop.put("jrs.best_editing_rtp", "false");

		prop.put("jrs.no_margin_rtf","false");
		prop.put("jrs.is_only_data", "false");
		prop.put("jrs.no_margin_ps", "false");

		// applet
		prop.put("jrs.frameapplet","true");

		prop.put("jrs.zip_applet_result","false");

		prop.put("jrs.applet_type",String.valueOf(3));

		// PDF compatibility, security and signing
		prop.put("jrs.pdf_compatibitly","1");

		// Empty-string defaults as above; once a user saves a value of their own, it shadows these
		// in the layered lookup.
		prop.put("jrs.password_pdf", "");
		prop.put("jrs.has_pdf_permis_pasw", "false");
		prop.put("jrs.pdf_permis_pasw", "");
		prop.put("jrs.pdf_printallow", "0");
		prop.put("jrs.pdf_changallow", "0");
		prop.put("jrs.pdf_check_enablecopy", "false");
		prop.put("jrs.pdf_check_enableaccess", "true");
		prop.put("jrs.pdf_sign_method","0");
		prop.put("jrs.pdf_digital_path","");
		prop.put("jrs.pdf_user_pasw","");
		prop.put("jrs.pdf_document_reson" ,"None");
		prop.put("jrs.pdf_edit_yourself" ,"");
		prop.put("jrs.pdf_location","");
		prop.put("jrs.pdf_contact_inf","");

		// user list columns
		prop.put("jrs.user_last_login_time", "true");
		prop.put("jrs.user_last_logout_time","false");

        prop.put("max_autocomplete_list_num","3");

        prop.put("jrs.enable_save_used_parameter_values","false");

        prop.put("jrs.isAuto_save_used_parameter_values","false");

        prop.put("jrs.enable_set_default_timezone","false");
        prop.put("default_timezone","GMT +0:00");
        
        // Requires the HTTP report server to be registered before this manager is built. The list
        // is read only once, here, so a custom field enabled later gets no default entry.
        Vector vecCustomFieldName = HttpUtil.getHttpRptServer().getResourceManager().getEnabledCustomFieldNames();
        String customFieldName = null;
	    // A null list adds nothing, leaving only the fixed keys above.
	    if(vecCustomFieldName != null){
	    	for(int i = 0; i < vecCustomFieldName.size(); i++){
	    		// For a field named Region the key becomes "PREFERENCE_NAME_Region". This literal
	    		// prefix is separate from PREFERENCE_PREFIX, which names the record, not its keys.
	    		customFieldName = (String)vecCustomFieldName.elementAt(i);
	    		// enabled custom fields are shown by default
	    		prop.put("PREFERENCE_NAME_" + customFieldName, "true");
	    	}
	    }
		return prop;
	}
}
