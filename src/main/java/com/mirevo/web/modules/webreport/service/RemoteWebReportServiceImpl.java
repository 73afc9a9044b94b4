/*
 * Publishes the web report service over RMI: each remote method forwards its arguments unchanged
 * to the WebReportServiceImpl set through setManagedService and returns that service's
 * ActionResult or Result as is. The only state kept here is the delegate, so report and channel
 * IDs carry all context between calls. setManagedService must run before any other call, because
 * delegate starts null. Under RMI, non-remote arguments and results travel as serialized copies,
 * so any change the delegate makes to an argument is not seen by the remote caller.
 */
package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.Result;
import com.mirevo.web.UserInfo;
import com.mirevo.web.beans.DetailDef;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.webreport.RemoteWebReportService;
import com.mirevo.web.modules.webreport.WebReportService;
import com.mirevo.web.util.ID;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;

import jet.dataservice.api.adapter.AdapterInfo;
import jet.server.service.ManagedService;
import jet.server.service.rmi.RemoteManagedService;

final public class RemoteWebReportServiceImpl extends UnicastRemoteObject implements RemoteWebReportService, RemoteManagedService {
    /**
     * Transient, so it is never serialized; only setManagedService assigns it.
     */
    private transient WebReportService delegate;

    /**
     * Fixed so that serialized forms stay compatible when the class is recompiled.
     */
    private static final long serialVersionUID = 710192645456683082L;

    /**
     * The superclass constructor exports this object on an anonymous port, which is why it
     * declares RemoteException.
     */
    public RemoteWebReportServiceImpl() throws RemoteException {
    }


    /**
     * Takes the report ID and then the channel ID, like most methods here; swapping them would not
     * be caught at compile time, since both are of type ID.
     */
    public ActionResult closeReportChannel(ID reportID, ID channelID) throws RemoteException {

        return delegate.closeReportChannel(reportID, channelID);
    }


    /**
     * Like openReport, it takes a channel ID but no report ID.
     */
    public ActionResult createReport(ID channelID, UserInfo userInfo, ActionParameter actionParameter) throws RemoteException {
        return delegate.createReport(channelID, userInfo, actionParameter);
    }


    public ActionResult doAction(ID reportID, ID channelID, ActionParameter actionParameter) throws RemoteException {

        return delegate.doAction(reportID, channelID, actionParameter);
    }


    public Result getChartData(ID reportID, ID channelID, String componentName, String chartPartName, AdapterInfo chartAdapterInfo) throws RemoteException {
        return delegate.getChartData(reportID, channelID, componentName, chartPartName, chartAdapterInfo);
    }

    public Result getComponent(ID reportID, ID channelID, String componentID, String parameterName) throws RemoteException {
        return delegate.getComponent(reportID, channelID, componentID, parameterName);
    }


    /**
     * The varargs are passed on as one array, so the delegate sees the same elements in the same
     * order, or an empty array when none are given; parameterName comes before componentID here,
     * the reverse of getComponent.
     */
    public Result getComponentProperties(ID reportID, ID channelID, String parameterName, String componentID, Property... property) throws RemoteException {
        return delegate.getComponentProperties(reportID, channelID, parameterName, componentID, property);
    }


    public Result getCrosstabData(ID reportID, ID channelID, String componentID, String areaName, AdapterInfo crosstabAdapter) throws RemoteException {
        return delegate.getCrosstabData(reportID, channelID, componentID, areaName, crosstabAdapter);
    }


    /**
     * Needs only a resource path, with no report or channel ID.
     */
    public Result getDocumentInfos(String resoucePath) throws RemoteException {
        return delegate.getDocumentInfos(resoucePath);
    }


    public Result getDocumentTag(ID reportID, String tagID) throws RemoteException {
        return delegate.getDocumentTag(reportID, tagID);
    }


    /**
     * Unlike its neighbours, it declares no RemoteException, which is legal because an
     * implementing method may declare fewer checked exceptions than its interface.
     */
    public Result getDataContainerInfos(ID reportID, ID channelID) {
        return delegate.getDataContainerInfos(reportID, channelID);
    }


    public Result getFilterComponents(ID reportID, ID channelID) throws RemoteException {
        return delegate.getFilterComponents(reportID, channelID);
    }

    /**
     * As with the properties above, the type values reach the delegate as a single int array,
     * empty when none are given.
     */
    public Result getLinkDef(ID reportID, ID channelID, String areaName, int... type) throws RemoteException {
        return delegate.getLinkDef(reportID, channelID, areaName, type);
    }


    public Result getParameters(ID reportID, ID channelID, String type) throws RemoteException {
        return delegate.getParameters(reportID, channelID, type);
    }


    /**
     * Overloaded: this form identifies an open report by its IDs plus Properties, while the next
     * works from a directory ResourceDef, a parent and user info; Java picks the overload by
     * argument types.
     */
    public Result getReportInfo(ID reportID, ID channelID, Properties props) throws RemoteException {
        return delegate.getReportInfo(reportID, channelID, props);
    }


    public Result getReportInfo(ResourceDef currentDirectory, ResourceDef parent, UserInfo userinfo) throws RemoteException {
        return delegate.getReportInfo(currentDirectory, parent, userinfo);
    }


    public Result getReportResource(ID reportID, ID channelID, String reserveAnchor, int resourectType) throws RemoteException {
        return delegate.getReportResource(reportID, channelID, reserveAnchor, resourectType);
    }

    public Result getComponentUsedResource(ID reportID, ID channelID, String reserveAnchor, String componentID) throws RemoteException {
        return delegate.getComponentUsedResource(reportID, channelID, reserveAnchor, componentID);
    }

    public Result getDataContainerInfo(ID reportID, ID channelID, String dataContainerName, String reserve) throws RemoteException {
        return delegate.getDataContainerInfo(reportID, channelID, dataContainerName, reserve);
    }


    public Result getResourceRealPath(ID reportID, ID channelID, String embedAResrouce, int resourceType) throws RemoteException {
        return delegate.getResourceRealPath(reportID, channelID, embedAResrouce, resourceType);
    }


    public Result getSecurityPolicies(ID reportID, ID channelID, String reserve) throws RemoteException {
        return delegate.getSecurityPolicies(reportID, channelID, reserve);
    }


    /**
     * The refresh flag and the type code are forwarded unchanged, and the delegate decides what
     * they mean.
     */
    public Result getServerResourceTree(String resourcePath, String userInfo, String name, boolean refresh, int type) throws RemoteException {
        return delegate.getServerResourceTree(resourcePath, userInfo, name, refresh, type);
    }


    public Result getSortableComponents(ID reportID, ID channelID) throws RemoteException {
        return delegate.getSortableComponents(reportID, channelID);
    }

    /**
     * This method and the two after it take no arguments.
     */
    public Result getSupportedFontNames() throws RemoteException {
        return delegate.getSupportedFontNames();
    }

    public Result getSupportedReportStyles() throws RemoteException {
        return delegate.getSupportedReportStyles();
    }

    public Result getAvailablePrinters() throws RemoteException {
        return delegate.getAvailablePrinters();
    }

    public Result getTableData(ID reportID, ID channelID, String componentID, String tablePartName, AdapterInfo DataAdapter) throws RemoteException {
        return delegate.getTableData(reportID, channelID, componentID, tablePartName, DataAdapter);
    }


    public ActionResult openReport(ID channelID, UserInfo userInfo, ActionParameter actionParameter) throws RemoteException {
        return delegate.openReport(channelID, userInfo, actionParameter);
    }


    public ActionResult refresh(ID reportID, ID channelID) throws RemoteException {

        return delegate.refresh(reportID, channelID);
    }


    /**
     * The parameterValue array is forwarded as the same array object, with all its values.
     */
    public Result setParameter(ID reportID, ID channelID, String parameterName, String parameterType, String parameterValue[]) throws RemoteException {
        return delegate.setParameter(reportID, channelID, parameterName, parameterType, parameterValue);
    }


    public Result getServerSideDisplayMode() throws RemoteException {
        return delegate.getServerSideDisplayMode();
    }

    /**
     * The cast accepts only WebReportServiceImpl; any other WebReportService makes it throw
     * ClassCastException.
     */
    public void setManagedService(ManagedService service) {
        delegate = (WebReportServiceImpl) service;
    }


    public Result getDetailDef(ID reportID, ID channelID,
                               String detailName, DetailDef detailsDef) throws RemoteException {
        return delegate.getDetailDef(reportID, channelID, detailName, detailsDef);
    }


    public Result getColumnValues(ID reportID, ID channelID, String ComponentId, String columnName,
                                  AdapterInfo DataAdapter) throws RemoteException {
        return delegate.getColumnValues(reportID, channelID, ComponentId, columnName, DataAdapter);
    }


    public Result getChannelRelations(ID reportID, ID channelID) throws RemoteException {
        return delegate.getChannelRelations(reportID, channelID);
    }

    public Result sayHello() throws RemoteException {

        return delegate.sayHello();
    }


    public Result getLinkAnchorDef(ID reportID, ID channelID, String anchorName) throws RemoteException {
        return delegate.getLinkAnchorDef(reportID, channelID, anchorName);
    }

    /**
     * Names the client proxy as text, so renaming or moving that class is not caught at compile
     * time.
     */
    public String getProxyClass() throws RemoteException {
        return "com.mirevo.web.modules.webreport.client.ProxyWebReportService";
    }


    public Result getSystemFieldValue(ID reportID, ID channelID, String key) throws RemoteException {
        return delegate.getSystemFieldValue(reportID, channelID, key);
    }

    public Result getParamFieldValue(ID reportID, ID channelID, String paramId) throws RemoteException {
        return delegate.getParamFieldValue(reportID, channelID, paramId);
    }

    public Result getAllChannelInfo() throws RemoteException {
        return delegate.getAllChannelInfo();
    }

    public Result getLicenseInfo() throws RemoteException {
        return delegate.getLicenseInfo();
    }


    /**
     * Like the other data fetches, it passes the caller's AdapterInfo along as given.
     */
    public Result getGoogleMapData(ID reportID, ID channelID, String componentName, String googleMapItemName, AdapterInfo mapAdapterInfo) throws RemoteException {
        return delegate.getGoogleMapData(reportID, channelID, componentName, googleMapItemName, mapAdapterInfo);
    }
}
