/*
 * Declares the WebReportService operations for RMI callers. Each method repeats a WebReportService
 * method's name, parameters and return type in the same order, and adds RemoteException, which
 * every method of a remote interface must declare. All arguments and results travel through RMI,
 * so their types must be ones RMI can marshal. Most calls name an open report by the pair of
 * report ID and channel ID that openReport or createReport handed back.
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

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

import jet.dataservice.api.adapter.AdapterInfo;

/**
 * The WebReportService over RMI.
 */
public interface RemoteWebReportService extends Remote {
	/**
	 * Takes the same report and channel ID pair as most calls here; WebReportServiceImpl throws
	 * for a pair it does not know instead of returning a result.
	 */
	public ActionResult closeReportChannel(ID reportID, ID channelID) throws RemoteException;

	/**
	 * Like openReport, this takes no report ID. WebReportServiceImpl creates a channel ID when the
	 * given one is null and puts a new report ID into the result map.
	 */
	public ActionResult createReport(ID channelID, UserInfo userInfo, ActionParameter parameter) throws RemoteException;

	public ActionResult doAction(ID reportID, ID channelID, ActionParameter parameter) throws RemoteException;

	public Result getChartData(ID reportID, ID channelID, String componentName, String chartPartName, AdapterInfo adapterInfo) throws RemoteException;

	public Result getComponent(ID reportID, ID channelID, String xpath, String type) throws RemoteException;

	/**
	 * The trailing Property varargs reach the server as an ordinary array, since RMI marshals the
	 * array the compiler built.
	 */
	public Result getComponentProperties(ID reportID, ID channelID, String xpath, String type, Property... names) throws RemoteException;

	public Result getCrosstabData(ID reportID, ID channelID, String componentName, String areaName, AdapterInfo adapterInfo) throws RemoteException;

	public Result getDocumentInfos(String baseDirectory) throws RemoteException;

	public Result getDocumentTag(ID reportID, String key) throws RemoteException;

	public Result getDataContainerInfos(ID reportID, ID channelID) throws RemoteException;

	public Result getFilterComponents(ID reportID, ID channelID) throws RemoteException;

	/**
	 * indices is varargs and travels as an int array, as described for getComponentProperties.
	 */
	public Result getLinkDef(ID reportID, ID channelID, String prefix, int... indices) throws RemoteException;

	public Result getLinkAnchorDef(ID reportID, ID channelID, String componentName) throws RemoteException;

	public Result getParameters(ID reportID, ID channelID, String keyword) throws RemoteException;

	public Result getReportInfo(ID reportID, ID channelID, Properties properties) throws RemoteException;

	/**
	 * The only getReportInfo that needs no open channel: it names the report by its resource, the
	 * parent resource and the user.
	 */
	public Result getReportInfo(ResourceDef resource, ResourceDef parent, UserInfo userInfo) throws RemoteException;

	public Result getReportResource(ID reportID, ID channelID, String key, int resourceCount) throws RemoteException;

	public Result getComponentUsedResource(ID reportID, ID channelID, String xpath, String resourceName) throws RemoteException;

	public Result getDataContainerInfo(ID reportID, ID channelID, String containerName, String resourceName) throws RemoteException;

	public Result getResourceRealPath(ID reportID, ID channelID, String resourceName, int resourceType) throws RemoteException;

	public Result getSecurityPolicies(ID reportID, ID channelID, String resourcePath) throws RemoteException;

	/**
	 * In WebReportServiceImpl, base is a folder on the server's disk and pattern a wildcard using
	 * * and ?. A negative folderLevel walks the whole tree there.
	 */
	public Result getServerResourceTree(String base, String pattern, String separator, boolean scanFile, int folderLevel) throws RemoteException;

	public Result getSortableComponents(ID reportID, ID channelID) throws RemoteException;

	public Result getSupportedFontNames() throws RemoteException;

	public Result getSupportedReportStyles() throws RemoteException;

	public Result getAvailablePrinters() throws RemoteException;

	public Result getTableData(ID reportID, ID channelID, String componentName, String tablePartName, AdapterInfo adapterInfo) throws RemoteException;

	public ActionResult openReport(ID channelID, UserInfo userInfo, ActionParameter parameter) throws RemoteException;

	public ActionResult refresh(ID reportID, ID channelID) throws RemoteException;

	/**
	 * values is an array of texts; WebReportServiceImpl forgets the parameter when the array is
	 * null.
	 */
	public Result setParameter(ID reportID, ID channelID, String paramName, String paramType, String[] values) throws RemoteException;

	public Result getServerSideDisplayMode() throws RemoteException;

	public Result getDetailDef(ID reportID, ID channelID, String prefix, DetailDef detailDef) throws RemoteException;

	public Result getColumnValues(ID reportID, ID channelID, String componentName, String columnName, AdapterInfo adapterInfo) throws RemoteException;

	public Result getChannelRelations(ID reportID, ID channelID) throws RemoteException;

	/**
	 * Takes no arguments; WebReportServiceImpl answers with its clock time, so a successful call
	 * also shows that the RMI link works.
	 */
	public Result sayHello() throws RemoteException;

	public Result getSystemFieldValue(ID reportID, ID channelID, String name) throws RemoteException;

	public Result getParamFieldValue(ID reportID, ID channelID, String name) throws RemoteException;

	public Result getAllChannelInfo() throws RemoteException;

	public Result getLicenseInfo() throws RemoteException;

	public Result getGoogleMapData(ID reportID, ID channelID, String componentName, String itemName, AdapterInfo adapterInfo) throws RemoteException;
}
