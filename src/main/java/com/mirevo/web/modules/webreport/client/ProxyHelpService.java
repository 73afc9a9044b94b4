/*
 * Forwards the two HelpService lookups to the RemoteHelpService set by setRemoteManagedService and
 * returns its strings unchanged, rethrowing any RemoteException as WRException code 131074. The
 * lifecycle methods do nothing, and getSummary and getType return null.
 */
package com.mirevo.web.modules.webreport.client;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.HelpService;
import com.mirevo.web.modules.webreport.RemoteHelpService;

import java.rmi.RemoteException;

import jet.JException;
import jet.server.service.ProxyManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;
import jet.server.service.rmi.RemoteManagedService;

public final class ProxyHelpService implements HelpService, ProxyManagedService {
	/**
	 * Null until setRemoteManagedService runs; lookups made earlier fail with
	 * NullPointerException.
	 */
	private RemoteHelpService remote;


	@Override
	public String getHelpPath(String locale) {
		try {
			return remote.getHelpPath(locale);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	@Override
	public String getRealPath(String reference) {
		try {
			return remote.getRealPath(reference);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	@Override
	public ServiceSummary getSummary() {
		return null;
	}

	@Override
	public String getType() {
		return null;
	}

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
	 * The cast throws ClassCastException unless the service is a RemoteHelpService.
	 */
	@Override
	public void setRemoteManagedService(RemoteManagedService remote) {
		this.remote = (RemoteHelpService)remote;
	}
}
