/*
 * Remote view of a report's sheets, parameters, style groups, languages, resources and data
 * sources. Many readers have a no-argument form and an int sheetIndex overload. Lookups tied to
 * one parameter engine take a paramEngineId string, which getParamEngineId returns and
 * removeParamEngineById takes. Every method declares RemoteException as RMI requires; only
 * isPortletPreferred adds RptServerException.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.RptServerException;

public abstract interface RemoteReportInfo extends Remote {
	public abstract Vector getReportSheetInfos() throws RemoteException;

	public abstract Vector getReportSheetInfos(int sheetIndex)
			throws RemoteException;

	public abstract Vector getParamInfos() throws RemoteException;

	public abstract Vector getParamInfos(int sheetIndex) throws RemoteException;

	/**
	 * This overload returns a List, not a Vector, and takes parameter names with a Map of their
	 * values instead of a sheet index.
	 */
	public abstract List getParamInfos(List paramNames, Map paramValues)
			throws RemoteException;

	/**
	 * getParamInfosByParam and getParamInfosByValue share the name, value and engine-id arguments;
	 * only the by-value form has an overload with a string array for several values at once.
	 */
	public abstract Vector getParamInfosByParam(String paramName,
			String value, String paramEngineId) throws RemoteException;

	public abstract Vector getParamInfosByParam(String paramName,
			String value, String paramEngineId, int sheetIndex)
			throws RemoteException;

	public abstract Vector getParamInfosByValue(String paramName,
			String value, String paramEngineId) throws RemoteException;

	public abstract Vector getParamInfosByValue(String paramName,
			String value, String paramEngineId, int sheetIndex)
			throws RemoteException;

	public abstract Vector getParamInfosByValue(String paramName,
			String[] values, String paramEngineId, int sheetIndex)
			throws RemoteException;

	public abstract boolean hasReportParam() throws RemoteException;

	public abstract boolean hasReportParam(int sheetIndex)
			throws RemoteException;

	/**
	 * Returns a Map for one sheet and, unlike most readers here, has no form without a sheet
	 * index.
	 */
	public abstract Map getSheetParamNames(int sheetIndex)
			throws RemoteException;

	public abstract RemoteReportSheetInfo getCurrentReportSheet()
			throws RemoteException;

	public abstract RemoteReportSheetInfo getCurrentReportSheet(int sheetIndex)
			throws RemoteException;

	public abstract String getParamEngineId() throws RemoteException;

	public abstract String getParamEngineId(int sheetIndex)
			throws RemoteException;

	/**
	 * Takes the same ID string the getParamEngineId overloads return.
	 */
	public abstract void removeParamEngineById(String paramEngineId)
			throws RemoteException;

	public abstract Vector getAvailableGroupFields() throws RemoteException;

	public abstract Vector getOrderOfParams() throws RemoteException;

	public abstract Vector getOrderOfParams(int sheetIndex)
			throws RemoteException;

	public abstract Vector getStyleGroupInfos() throws RemoteException;

	public abstract Vector getStyleGroupInfos(int sheetIndex)
			throws RemoteException;

	public abstract Vector getBooleanColumns() throws RemoteException;

	public abstract Vector getAvailableLanguages() throws RemoteException;

	public abstract Vector getAvailableLanguages(int sheetIndex)
			throws RemoteException;

	public abstract boolean hasPageSecurity() throws RemoteException;

	public abstract boolean hasPageSecurity(int sheetIndex)
			throws RemoteException;

	public abstract boolean canExportDHTMLResult() throws RemoteException;

	public abstract boolean canExportDHTMLResult(int sheetIndex)
			throws RemoteException;

	public abstract String getDefaultStyleGroupName() throws RemoteException;

	public abstract String getDefaultStyleGroupName(int sheetIndex)
			throws RemoteException;

	/**
	 * Image, font and subreport lists are report-wide, with no sheetIndex overloads.
	 */
	public abstract Vector getReportImageFiles() throws RemoteException;

	public abstract Vector getReportFontFiles() throws RemoteException;

	public abstract Vector getReportSubreports() throws RemoteException;

	public abstract String[] getAllDataSource() throws RemoteException;

	public abstract String[] getAllDataSource(int sheetIndex)
			throws RemoteException;

	public abstract boolean isPortletPreferred() throws RptServerException,
			RemoteException;

	/**
	 * Takes the sheet index first and the parameters as Properties, and returns a String.
	 */
	public abstract String validateParameter(int sheetIndex, Properties params)
			throws RemoteException;

	public abstract Vector getQueryInfos() throws RemoteException;
}
