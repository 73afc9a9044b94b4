/*
 * Exposes a ReportInfo to RMI clients by forwarding every call to it with the same arguments.
 * Plain data such as names, flags, arrays and vectors of values goes back exactly as the report
 * information returns it. Sheet descriptions are wrapped in newly exported JRRemoteReportSheetInfo
 * objects, which RMI sends as stubs that call back into this server, and parameter descriptions
 * are wrapped in new JRRemoteParamInfo objects. Most methods come in pairs, one without and one
 * with a sheet index, and the index is passed through untouched. An RptServerException is wrapped
 * as the cause of a RemoteException with an empty message in every method except
 * isPortletPreferred.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.ParamInfo;
import jet.server.api.ReportInfo;
import jet.server.api.ReportSheetInfo;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteReportInfo;
import jet.server.api.rmi.RemoteReportSheetInfo;

/**
 * The server side of a report's information for RMI clients: each call goes to the report information it wraps; parameters and sheets go out as remote objects of their own.
 */
public class JRRemoteReportInfo extends UnicastRemoteObject implements RemoteReportInfo {
	/**
	 * Set only in the constructor and read by every method; nothing else is stored, so results are
	 * never cached and each call reaches the report information again.
	 */
	private ReportInfo delegate = null;

	public JRRemoteReportInfo(ReportInfo param) throws RemoteException {
		// Exported on construction on the port parsed from the server's fixed RMI port setting,
		// with 0 given as the default, which RMI takes to mean any free port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.delegate = param;
	}

	public Vector getReportSheetInfos() throws RemoteException {
		try {
			// Both sheet-list methods go through toRemoteSheetInfos, so a null list from the
			// report information reaches the client as null rather than as an empty Vector.
			return toRemoteSheetInfos(delegate.getReportSheetInfos());
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public Vector getReportSheetInfos(int sheetIndex) throws RemoteException {
		try {
			return toRemoteSheetInfos(delegate.getReportSheetInfos(sheetIndex));
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public Vector getParamInfos() throws RemoteException {
		try {
			// Parameters are wrapped one by one, so the returned Vector has the same size and
			// order as the list the report information gave.
			return toRemoteParamInfos(delegate.getParamInfos());
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public Vector getParamInfos(int sheetIndex) throws RemoteException {
		try {
			return toRemoteParamInfos(delegate.getParamInfos(sheetIndex));
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	/**
	 * The declared return type is List; the value is the Vector built by toRemoteParamInfos, which
	 * satisfies it.
	 */
	public List getParamInfos(List paramNames, Map paramValues) throws RemoteException {
		try {
			return toRemoteParamInfos(delegate.getParamInfos(paramNames, paramValues));
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	/**
	 * The name, value and engine id are forwarded as given; the overload that follows adds only a
	 * sheet index.
	 */
	public Vector getParamInfosByParam(String paramName, String value, String paramEngineId) throws RemoteException {
		try {
			return toRemoteParamInfos(delegate.getParamInfosByParam(paramName, value, paramEngineId));
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public Vector getParamInfosByParam(String paramName, String value, String paramEngineId, int sheetIndex) throws RemoteException {
		try {
			return toRemoteParamInfos(delegate.getParamInfosByParam(paramName, value, paramEngineId, sheetIndex));
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public Vector getParamInfosByValue(String paramName, String value, String paramEngineId) throws RemoteException {
		try {
			return toRemoteParamInfos(delegate.getParamInfosByValue(paramName, value, paramEngineId));
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public Vector getParamInfosByValue(String paramName, String value, String paramEngineId, int sheetIndex) throws RemoteException {
		try {
			return toRemoteParamInfos(delegate.getParamInfosByValue(paramName, value, paramEngineId, sheetIndex));
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	/**
	 * The array form passes all values in one call; null or empty arrays go on as they are,
	 * because nothing here checks them.
	 */
	public Vector getParamInfosByValue(String paramName, String[] values, String paramEngineId, int sheetIndex) throws RemoteException {
		try {
			return toRemoteParamInfos(delegate.getParamInfosByValue(paramName, values, paramEngineId, sheetIndex));
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public boolean hasReportParam() throws RemoteException {
		try {
			return delegate.hasReportParam();
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public boolean hasReportParam(int sheetIndex) throws RemoteException {
		try {
			return delegate.hasReportParam(sheetIndex);
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public Map getSheetParamNames(int sheetIndex) throws RemoteException {
		try {
			return delegate.getSheetParamNames(sheetIndex);
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public RemoteReportSheetInfo getCurrentReportSheet() throws RemoteException {
		try {
			// Each call exports a fresh JRRemoteReportSheetInfo, so two calls give the client two
			// different remote objects for the same sheet; if the export fails, its
			// RemoteException leaves this method unwrapped.
			return new JRRemoteReportSheetInfo(delegate.getCurrentReportSheet());
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public RemoteReportSheetInfo getCurrentReportSheet(int sheetIndex) throws RemoteException {
		try {
			return new JRRemoteReportSheetInfo(delegate.getCurrentReportSheet(sheetIndex));
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public String getParamEngineId() throws RemoteException {
		try {
			return delegate.getParamEngineId();
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public String getParamEngineId(int sheetIndex) throws RemoteException {
		try {
			return delegate.getParamEngineId(sheetIndex);
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public void removeParamEngineById(String paramEngineId) throws RemoteException {
		try {
			delegate.removeParamEngineById(paramEngineId);
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public Vector getAvailableGroupFields() throws RemoteException {
		try {
			return delegate.getAvailableGroupFields();
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public Vector getOrderOfParams() throws RemoteException {
		try {
			return delegate.getOrderOfParams();
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public Vector getOrderOfParams(int sheetIndex) throws RemoteException {
		try {
			return delegate.getOrderOfParams(sheetIndex);
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public Vector getStyleGroupInfos() throws RemoteException {
		try {
			return delegate.getStyleGroupInfos();
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public Vector getStyleGroupInfos(int sheetIndex) throws RemoteException {
		try {
			return delegate.getStyleGroupInfos(sheetIndex);
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public Vector getBooleanColumns() throws RemoteException {
		try {
			return delegate.getBooleanColumns();
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public Vector getAvailableLanguages() throws RemoteException {
		try {
			return delegate.getAvailableLanguages();
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public Vector getAvailableLanguages(int sheetIndex) throws RemoteException {
		try {
			return delegate.getAvailableLanguages(sheetIndex);
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public boolean hasPageSecurity() throws RemoteException {
		try {
			return delegate.hasPageSecurity();
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public boolean hasPageSecurity(int sheetIndex) throws RemoteException {
		try {
			return delegate.hasPageSecurity(sheetIndex);
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public boolean canExportDHTMLResult() throws RemoteException {
		try {
			return delegate.canExportDHTMLResult();
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public boolean canExportDHTMLResult(int sheetIndex) throws RemoteException {
		try {
			return delegate.canExportDHTMLResult(sheetIndex);
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public String getDefaultStyleGroupName() throws RemoteException {
		try {
			return delegate.getDefaultStyleGroupName();
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public String getDefaultStyleGroupName(int sheetIndex) throws RemoteException {
		try {
			return delegate.getDefaultStyleGroupName(sheetIndex);
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public Vector getReportImageFiles() throws RemoteException {
		try {
			return delegate.getReportImageFiles();
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public Vector getReportFontFiles() throws RemoteException {
		try {
			return delegate.getReportFontFiles();
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public Vector getReportSubreports() throws RemoteException {
		try {
			return delegate.getReportSubreports();
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public String[] getAllDataSource() throws RemoteException {
		try {
			return delegate.getAllDataSource();
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public String[] getAllDataSource(int sheetIndex) throws RemoteException {
		try {
			return delegate.getAllDataSource(sheetIndex);
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public boolean isPortletPreferred() throws RptServerException, RemoteException {
		// There is no try block here: an RptServerException from the report information reaches
		// the client as itself, since this method declares it.
		return delegate.isPortletPreferred();
	}

	public String validateParameter(int sheetIndex, Properties params) throws RemoteException {
		try {
			// The Properties go over exactly as received, and the String that comes back is passed
			// on unchanged.
			return delegate.validateParameter(sheetIndex, params);
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public Vector getQueryInfos() throws RemoteException {
		try {
			// getQueryInfos, like the other lookups that return plain vectors, hands back the
			// wrapped object's result without any conversion.
			return delegate.getQueryInfos();
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	/**
	 * The parameters as remote objects of their own; null stays null.
	 */
	private Vector toRemoteParamInfos(List paramInfos) throws RemoteException {
		// Null in gives null out, so the client can tell a missing list from an empty one; an
		// empty list gives an empty Vector.
		if (paramInfos == null)
			return null;
		Vector result = new Vector();
		// Each element must be a ParamInfo, or the cast throws ClassCastException; for example, a
		// list of three ParamInfo objects yields a Vector of three new remote wrappers in the same
		// order.
		for (int i = 0; i < paramInfos.size(); i++)
			result.addElement(new JRRemoteParamInfo((ParamInfo) paramInfos.get(i)));
		return result;
	}

	/**
	 * The sheets as remote objects of their own; null stays null.
	 */
	private Vector toRemoteSheetInfos(List sheetInfos) throws RemoteException {
		// Same null rule as toRemoteParamInfos: null stays null, and an empty list gives an empty
		// Vector.
		if (sheetInfos == null)
			return null;
		Vector result = new Vector();
		// Each element must be a ReportSheetInfo and becomes a newly exported
		// JRRemoteReportSheetInfo; if any export fails, its RemoteException ends the whole
		// conversion and no partial Vector is returned.
		for (int i = 0; i < sheetInfos.size(); i++)
			result.addElement(new JRRemoteReportSheetInfo((ReportSheetInfo) sheetInfos.get(i)));
		return result;
	}
}
