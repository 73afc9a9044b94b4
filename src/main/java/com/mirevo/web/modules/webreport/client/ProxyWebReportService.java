/*
 * Stands in for the report service on the client. Every WebReportService method with a remote
 * counterpart hands its arguments, unchanged and in the same order, to the RemoteWebReportService
 * set by setRemoteManagedService, and returns the remote Result or ActionResult as is. Each
 * forwarding method catches only RemoteException and rethrows it as the unchecked WRException with
 * code 131074; other runtime exceptions pass through. The remote reference is the only state and
 * the lifecycle methods do nothing, so the one required order is setRemoteManagedService before
 * any forwarding call.
 */
package com.mirevo.web.modules.webreport.client;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.Result;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.DetailDef;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.webreport.RemoteWebReportService;
import com.mirevo.web.modules.webreport.WebReportService;
import com.mirevo.web.util.ID;

import java.rmi.RemoteException;
import java.util.Properties;

import jet.JException;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.server.service.ProxyManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;
import jet.server.service.rmi.RemoteManagedService;

public final class ProxyWebReportService implements WebReportService, ProxyManagedService {
	/**
	 * Null until setRemoteManagedService runs, so any forwarding call made earlier fails with
	 * NullPointerException rather than WRException.
	 */
	private RemoteWebReportService remote;


	/**
	 * ActionResult calls (this one, createReport, doAction, openReport and refresh) get the same
	 * wrapping as the Result calls, and the proxy reads neither kind of result.
	 */
	@Override
	public ActionResult closeReportChannel(ID reportId, ID channelId) {
		try {
			return remote.closeReportChannel(reportId, channelId);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	/**
	 * Takes a channel ID but no report ID, as openReport does; the UserInfo and ActionParameter go
	 * to the remote side unchanged.
	 */
	@Override
	public ActionResult createReport(ID channelId, UserInfo info, ActionParameter parameter) {
		try {
			return remote.createReport(channelId, info, parameter);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	@Override
	public ActionResult doAction(ID reportId, ID channelId, ActionParameter parameter) {
		try {
			return remote.doAction(reportId, channelId, parameter);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	/**
	 * getChartData, getCrosstabData, getTableData, getColumnValues and getGoogleMapData all take a
	 * report ID, a channel ID, a component, a type or name string and an AdapterInfo, and forward
	 * them in that order.
	 */
	@Override
	public Result getChartData(ID reportId, ID channelId, String component, String type, AdapterInfo adapterInfo) {
		try {
			return remote.getChartData(reportId, channelId, component, type, adapterInfo);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	@Override
	public Result getComponent(ID reportId, ID channelId, String xpath, String type) {
		try {
			return remote.getComponent(reportId, channelId, xpath, type);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	/**
	 * names arrives as a Property array, empty when the caller lists none, and that same array is
	 * passed to the remote call.
	 */
	@Override
	public Result getComponentProperties(ID reportId, ID channelId, String xpath, String type, Property... names) {
		try {
			return remote.getComponentProperties(reportId, channelId, xpath, type, names);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	@Override
	public Result getCrosstabData(ID reportId, ID channelId, String component, String type, AdapterInfo adapterInfo) {
		try {
			return remote.getCrosstabData(reportId, channelId, component, type, adapterInfo);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	/**
	 * Uses no report or channel ID; baseDirectory is the only argument sent.
	 */
	@Override
	public Result getDocumentInfos(String baseDirectory) {
		try {
			return remote.getDocumentInfos(baseDirectory);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	@Override
	public Result getDocumentTag(ID reportId, String key) {
		try {
			return remote.getDocumentTag(reportId, key);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	@Override
	public Result getDataContainerInfos(ID reportId, ID channelId) {
		try {
			return remote.getDataContainerInfos(reportId, channelId);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	@Override
	public Result getFilterComponents(ID reportId, ID channelId) {
		try {
			return remote.getFilterComponents(reportId, channelId);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	/**
	 * indices is an int array built from the varargs, empty when none are given, and is forwarded
	 * as that array.
	 */
	@Override
	public Result getLinkDef(ID reportId, ID channelId, String prefix, int... indices) {
		try {
			return remote.getLinkDef(reportId, channelId, prefix, indices);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	@Override
	public Result getLinkAnchorDef(ID reportId, ID channelId, String component) {
		try {
			return remote.getLinkAnchorDef(reportId, channelId, component);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	@Override
	public Result getParameters(ID reportId, ID channelId, String keyword) {
		try {
			return remote.getParameters(reportId, channelId, keyword);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	/**
	 * First of two getReportInfo overloads: this one names a report by IDs plus Properties, the
	 * next by two ResourceDef values and a UserInfo, and the compiler picks one by argument types.
	 */
	@Override
	public Result getReportInfo(ID reportId, ID channelId, Properties properties) {
		try {
			return remote.getReportInfo(reportId, channelId, properties);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	@Override
	public Result getReportInfo(ResourceDef rd, ResourceDef allRds, UserInfo info) {
		try {
			return remote.getReportInfo(rd, allRds, info);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	/**
	 * resourceCount is not checked here, so zero or negative values reach the remote side as
	 * given.
	 */
	@Override
	public Result getReportResource(ID reportId, ID channelId, String key, int resourceCount) {
		try {
			return remote.getReportResource(reportId, channelId, key, resourceCount);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	@Override
	public Result getComponentUsedResource(ID reportId, ID channelId, String xpath, String resourceName) {
		try {
			return remote.getComponentUsedResource(reportId, channelId, xpath, resourceName);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	@Override
	public Result getDataContainerInfo(ID reportId, ID channelId, String containerName, String resourceName) {
		try {
			return remote.getDataContainerInfo(reportId, channelId, containerName, resourceName);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	@Override
	public Result getResourceRealPath(ID reportId, ID channelId, String resourceName, int resourceType) {
		try {
			return remote.getResourceRealPath(reportId, channelId, resourceName, resourceType);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	@Override
	public Result getSecurityPolicies(ID reportId, ID channelId, String resourcePath) {
		try {
			return remote.getSecurityPolicies(reportId, channelId, resourcePath);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	/**
	 * folderLevel and scanFile get no default or range check here; only the remote side decides
	 * their effect.
	 */
	@Override
	public Result getServerResourceTree(String base, String pattern, String separator, boolean scanFile, int folderLevel) {
		try {
			return remote.getServerResourceTree(base, pattern, separator, scanFile, folderLevel);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	@Override
	public Result getSortableComponents(ID reportId, ID channelId) {
		try {
			return remote.getSortableComponents(reportId, channelId);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	/**
	 * getSupportedFontNames, getSupportedReportStyles and getAvailablePrinters take no arguments,
	 * so their Result depends only on the remote side.
	 */
	@Override
	public Result getSupportedFontNames() {
		try {
			return remote.getSupportedFontNames();
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	@Override
	public Result getSupportedReportStyles() {
		try {
			return remote.getSupportedReportStyles();
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	@Override
	public Result getAvailablePrinters() {
		try {
			return remote.getAvailablePrinters();
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	@Override
	public Result getTableData(ID reportId, ID channelId, String component, String type, AdapterInfo adapterInfo) {
		try {
			return remote.getTableData(reportId, channelId, component, type, adapterInfo);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	@Override
	public ActionResult openReport(ID channelId, UserInfo info, ActionParameter parameter) {
		try {
			return remote.openReport(channelId, info, parameter);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	@Override
	public ActionResult refresh(ID reportId, ID channelId) {
		try {
			return remote.refresh(reportId, channelId);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	/**
	 * values is a plain array, not varargs, and is forwarded untouched, null included.
	 */
	@Override
	public Result setParameter(ID reportId, ID channelId, String paramName, String paramType, String[] values) {
		try {
			return remote.setParameter(reportId, channelId, paramName, paramType, values);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}
	
	@Override
	public Result getServerSideDisplayMode(){
		try {
			return remote.getServerSideDisplayMode();
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	/**
	 * Returns null, as getType does, so this proxy reports no summary or type of its own.
	 */
	@Override
	public ServiceSummary getSummary() {
		return null;
	}

	@Override
	public String getType() {
		return null;
	}

	/**
	 * init, start and stop do nothing, so setRemoteManagedService may come before or after them;
	 * it alone prepares the proxy.
	 */
	@Override
	public void init(ServiceEnv env) throws JException {
	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}

	/**
	 * The cast throws ClassCastException unless the service is a RemoteWebReportService; a later
	 * call replaces the target for all calls that follow.
	 */
	@Override
	public void setRemoteManagedService(RemoteManagedService remote) {
		this.remote = (RemoteWebReportService)remote;
	}

	/**
	 * prefix and detailDef get no null check, and the remote side receives them as given.
	 */
	@Override
	public Result getDetailDef(ID reportId, ID channelId, String prefix,
			DetailDef detailDef) {
		try {
			return remote.getDetailDef(reportId,channelId,prefix,detailDef);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	@Override
	public Result getColumnValues(ID reportId, ID channelId, String component,
			String name, AdapterInfo adapterInfo) {
		try {
			return remote.getColumnValues(reportId,channelId, component, name, adapterInfo);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	@Override
	public Result getChannelRelations(ID reportId, ID channelId) {
		try {
			return remote.getChannelRelations(reportId,channelId);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	/**
	 * Takes no arguments, so a return instead of WRException shows that the remote service
	 * answered the call.
	 */
	@Override
	public Result sayHello() {
		try {
			return remote.sayHello();
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}
	
	/**
	 * Forwards name with both IDs, in the same form as getParamFieldValue below.
	 */
	public Result getSystemFieldValue(ID reportId, ID channelId, String name){
		try {
			return remote.getSystemFieldValue( reportId, channelId, name );
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}		
	}
	
	@Override
	public Result getParamFieldValue(ID reportId, ID channelId, String name){
		try {
			return remote.getParamFieldValue( reportId, channelId, name );
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}		
	}
	
	@Override
	public Result getAllChannelInfo() {
		try {
			return remote.getAllChannelInfo();
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}
	
	/**
	 * Takes no arguments, like getAllChannelInfo above, so its Result depends only on the remote
	 * side.
	 */
	public Result getLicenseInfo(){
		try {
			return remote.getLicenseInfo();
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	/**
	 * adapterInfo is forwarded as given, with the same wrapping as the other AdapterInfo calls.
	 */
	@Override
	public Result getGoogleMapData(ID reportId, ID channelId, String component, String name, AdapterInfo adapterInfo) {
		try {
			return remote.getGoogleMapData(reportId, channelId, component, name, adapterInfo);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}
}
