/*
 * Exports one report parameter over RMI: the constructor exports this object on the server's fixed
 * RMI port, or on a port RMI picks when that setting yields 0, and keeps the parameter it wraps.
 * Each remote method calls the same method on that parameter with the same arguments and hands
 * back its result, so defaults, checks and failures are those of the ParamInfo given. Values
 * returned go to the client as copies, so a client changing a returned Vector leaves the parameter
 * as it is; the setters change the wrapped parameter on the server.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Locale;
import java.util.Vector;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.ParamInfo;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteParamInfo;

/**
 * The server side of a report parameter for RMI clients: each call goes to the parameter it wraps.
 */
public class JRRemoteParamInfo extends UnicastRemoteObject implements RemoteParamInfo {
	/**
	 * Set once in the constructor; every remote call reads it.
	 */
	private ParamInfo delegate = null;

	public JRRemoteParamInfo(ParamInfo param) throws RemoteException {
		// The port setting is parsed with 0 as the fallback, and port 0 lets RMI choose a free
		// port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.delegate = param;
	}

	public String getName() throws RemoteException {
		return delegate.getName();
	}

	public String getType() throws RemoteException {
		return delegate.getType();
	}

	public String getPrompt() throws RemoteException {
		return delegate.getPrompt();
	}

	/**
	 * Changes the locale of the wrapped parameter on the server, so it holds for every client
	 * calling this object.
	 */
	public void setLocale(Locale locale) throws RemoteException {
		delegate.setLocale(locale);
	}

	public Locale getLocale() throws RemoteException {
		return delegate.getLocale();
	}

	public String getDefaultValue() throws RemoteException {
		return delegate.getDefaultValue();
	}

	public long getDefaultDateValue() throws RemoteException {
		return delegate.getDefaultDateValue();
	}

	public boolean isColumn() throws RemoteException {
		return delegate.isColumn();
	}

	public boolean isDistinct() throws RemoteException {
		return delegate.isDistinct();
	}

	public boolean isRequired() throws RemoteException {
		return delegate.isRequired();
	}

	/**
	 * The locale overloads pass the locale through; those without one leave the choice to the
	 * wrapped parameter.
	 */
	public Vector getValueOptions(Locale locale) throws RemoteException {
		return delegate.getValueOptions(locale);
	}

	public Vector getValueOptions() throws RemoteException {
		return delegate.getValueOptions();
	}

	public Vector getDisplayValues(Locale locale) throws RemoteException {
		return delegate.getDisplayValues(locale);
	}

	public Vector getDisplayValues() throws RemoteException {
		return delegate.getDisplayValues();
	}

	/**
	 * Like setLocale, this changes the shared parameter on the server.
	 */
	public void setEncoding(String encoding) throws RemoteException {
		delegate.setEncoding(encoding);
	}

	/**
	 * Both setValue forms go to the matching overload of the wrapped parameter; the value stays on
	 * the server.
	 */
	public void setValue(String value) throws RemoteException {
		delegate.setValue(value);
	}

	public void setValue(String[] values) throws RemoteException {
		delegate.setValue(values);
	}

	public String getMaxLimit(Locale locale) throws RemoteException {
		return delegate.getMaxLimit(locale);
	}

	public String getMaxLimit() throws RemoteException {
		return delegate.getMaxLimit();
	}

	public String getMinLimit(Locale locale) throws RemoteException {
		return delegate.getMinLimit(locale);
	}

	public String getMinLimit() throws RemoteException {
		return delegate.getMinLimit();
	}

	public String getUserFormat() throws RemoteException {
		return delegate.getUserFormat();
	}

	public String getDefaultDateFormat() throws RemoteException {
		return delegate.getDefaultDateFormat();
	}

	public boolean isParameters() throws RemoteException {
		return delegate.isParameters();
	}

	public boolean isReferedBy() throws RemoteException {
		return delegate.isReferedBy();
	}

	public Vector getReferedBy() throws RemoteException {
		return delegate.getReferedBy();
	}

	public boolean isReferOther() throws RemoteException {
		return delegate.isReferOther();
	}

	public String getBoundSQL() throws RemoteException {
		return delegate.getBoundSQL();
	}

	public boolean isDynamicDateParameter() throws RemoteException {
		return delegate.isDynamicDateParameter();
	}

	public String getDynamicDisplayValue(long date, Locale locale) throws RemoteException {
		return delegate.getDynamicDisplayValue(date, locale);
	}

	public String getDynamicDisplayValue(long date) throws RemoteException {
		return delegate.getDynamicDisplayValue(date);
	}

	public boolean isHideParameterWhenSingleValueReturn() throws RemoteException {
		return delegate.isHideParameterWhenSingleValueReturn();
	}

	public String[][] getBooleanLiteral() throws RemoteException {
		return delegate.getBooleanLiteral();
	}

	public boolean isMultiple() throws RemoteException {
		return delegate.isMultiple();
	}

	public boolean isAllowAll() throws RemoteException {
		return delegate.isAllowAll();
	}

	public boolean isCascading() throws RemoteException {
		return delegate.isCascading();
	}

	public String getPreviousLevel() throws RemoteException {
		return delegate.getPreviousLevel();
	}

	public String getNextLevel() throws RemoteException {
		return delegate.getNextLevel();
	}

	public boolean isSetAsParameter() throws RemoteException {
		return delegate.isSetAsParameter();
	}

	public boolean isAllowTypeIn() throws RemoteException {
		return delegate.isAllowTypeIn();
	}

	public int getWhenOutOfRange() throws RemoteException {
		return delegate.getWhenOutOfRange();
	}

	/**
	 * The check runs on the server; the client gets a copy of the array returned.
	 */
	public String[] detectInvalidValues(String[] values) throws RemoteException {
		return delegate.detectInvalidValues(values);
	}

	/**
	 * An RptServerException thrown by the wrapped parameter reaches the client as it is;
	 * RemoteException covers failures of the call itself.
	 */
	public void check(String value) throws RptServerException, RemoteException {
		delegate.check(value);
	}

	public String validateValue(String value) throws RptServerException, RemoteException {
		return delegate.validateValue(value);
	}
}
