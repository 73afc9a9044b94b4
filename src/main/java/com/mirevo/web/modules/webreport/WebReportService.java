/*
 * Declares the operations the web client uses on reports and on the server. A report is opened or
 * created into a channel, and most later calls name it by report ID plus channel ID. The five
 * calls that open, create, close, refresh or act on a channel return an ActionResult; all others
 * return a Result. RemoteWebReportService repeats these signatures one for one for RMI, and
 * WebReportServiceImpl implements them on the report server.
 */
package com.mirevo.web.modules.webreport;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.Result;
import com.mirevo.web.UserInfo;
import com.mirevo.web.beans.DetailDef;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.util.ID;

import java.util.Properties;

import jet.dataservice.api.adapter.AdapterInfo;

/**
 * The web report service: it opens reports into channels for the web client and answers its
 * questions about them (components, data, parameters, links) and about the server (fonts,
 * styles, printers, resources). A failure is reported by the Result, or thrown as WRException.
 */
public interface WebReportService {
	/**
	 * After this returns, WebReportServiceImpl rejects the same report and channel ID pair in
	 * every channel-bound call.
	 */
	public ActionResult closeReportChannel(ID reportID, ID channelID);

	/**
	 * A null channel ID lets WebReportServiceImpl make a new one; the parameter carries the
	 * catalog under the name "catalog".
	 */
	public ActionResult createReport(ID channelID, UserInfo userInfo, ActionParameter parameter);

	/**
	 * The parameter's action name says what to do to the report in the channel.
	 */
	public ActionResult doAction(ID reportID, ID channelID, ActionParameter parameter);

	public Result getChartData(ID reportID, ID channelID, String componentName, String chartPartName, AdapterInfo adapterInfo);

	public Result getComponent(ID reportID, ID channelID, String xpath, String type);

	public Result getComponentProperties(ID reportID, ID channelID, String xpath, String type, Property... names);

	public Result getCrosstabData(ID reportID, ID channelID, String componentName, String areaName, AdapterInfo adapterInfo);

	public Result getDocumentInfos(String baseDirectory);

	public Result getDocumentTag(ID reportID, String key);

	public Result getDataContainerInfos(ID reportID, ID channelID);

	public Result getFilterComponents(ID reportID, ID channelID);

	/**
	 * prefix and indices locate the link inside the report; WebReportServiceImpl puts only prefix
	 * into its error message.
	 */
	public Result getLinkDef(ID reportID, ID channelID, String prefix, int... indices);

	public Result getLinkAnchorDef(ID reportID, ID channelID, String componentName);

	public Result getParameters(ID reportID, ID channelID, String keyword);

	public Result getReportInfo(ID reportID, ID channelID, Properties properties);

	/**
	 * Unlike the other overload, it names the report by resource definitions and a user, not by an
	 * open channel.
	 */
	public Result getReportInfo(ResourceDef resource, ResourceDef parent, UserInfo userInfo);

	public Result getReportResource(ID reportID, ID channelID, String key, int resourceCount);

	public Result getComponentUsedResource(ID reportID, ID channelID, String xpath, String resourceName);

	public Result getDataContainerInfo(ID reportID, ID channelID, String containerName, String resourceName);

	public Result getResourceRealPath(ID reportID, ID channelID, String resourceName, int resourceType);

	public Result getSecurityPolicies(ID reportID, ID channelID, String resourcePath);

	/**
	 * Lists folders and files of the server's disk, not report resources; folderLevel limits the
	 * depth and scanFile decides whether files are listed.
	 */
	public Result getServerResourceTree(String base, String pattern, String separator, boolean scanFile, int folderLevel);

	public Result getSortableComponents(ID reportID, ID channelID);

	public Result getSupportedFontNames();

	public Result getSupportedReportStyles();

	public Result getAvailablePrinters();

	public Result getTableData(ID reportID, ID channelID, String componentName, String tablePartName, AdapterInfo adapterInfo);

	/**
	 * WebReportServiceImpl reads the report path from the parameter named "path" and checks that
	 * it resolves to a file for the user.
	 */
	public ActionResult openReport(ID channelID, UserInfo userInfo, ActionParameter parameter);

	public ActionResult refresh(ID reportID, ID channelID);

	/**
	 * A null values array removes the parameter; WebReportServiceImpl keeps the values as texts.
	 */
	public Result setParameter(ID reportID, ID channelID, String paramName, String paramType, String[] values);

	public Result getServerSideDisplayMode();

	public Result getDetailDef(ID reportID, ID channelID, String prefix, DetailDef detailDef);

	public Result getColumnValues(ID reportID, ID channelID, String componentName, String columnName, AdapterInfo adapterInfo);

	public Result getChannelRelations(ID reportID, ID channelID);

	public Result sayHello();

	public Result getSystemFieldValue(ID reportID, ID channelID, String name);

	public Result getParamFieldValue(ID reportID, ID channelID, String name);

	/**
	 * Needs no channel: it lists every channel open on the server, for all users.
	 */
	public Result getAllChannelInfo();

	public Result getLicenseInfo();

	public Result getGoogleMapData(ID reportID, ID channelID, String componentName, String itemName, AdapterInfo adapterInfo);
}
