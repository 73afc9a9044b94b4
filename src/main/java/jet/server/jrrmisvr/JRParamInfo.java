/*
 * Adapts a RemoteParamInfo stub to the local ParamInfo interface, so callers need not handle
 * RemoteException. Every method forwards its arguments unchanged to the one delegate and returns
 * its result as received. Nothing is cached, so each getter is a separate remote call, and its
 * value may change between calls if the remote parameter changes. Setters such as setLocale,
 * setEncoding and setValue change nothing in this object; whatever state they set lives on the
 * remote side.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.Locale;
import java.util.Vector;
import jet.JSRuntimeException;
import jet.server.api.ParamInfo;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteParamInfo;

/**
 * A report parameter of a remote report server, as the web tier reads and sets it: each call goes over RMI to the server's parameter; a failed call is raised as an unchecked JSRuntimeException (a RptServerException where the call may throw one).
 */
public class JRParamInfo implements ParamInfo {
	/**
	 * The remote parameter that every call forwards to; only the constructor assigns it. If it is
	 * null, every method fails with a NullPointerException, which is not wrapped.
	 */
	private RemoteParamInfo delegate = null;

	/**
	 * Stores the stub as given, without checking it.
	 */
	public JRParamInfo(RemoteParamInfo remote) {
		this.delegate = remote;
	}

	/**
	 * The RemoteException is passed to the JSRuntimeException constructor, so callers catching
	 * unchecked exceptions still receive the remote failure. Each method below repeats this
	 * pattern.
	 */
	public String getName() {
		try {
			return delegate.getName();
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	public String getType() {
		try {
			return delegate.getType();
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	public String getPrompt() {
		try {
			return delegate.getPrompt();
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	/**
	 * Only the locale travels to the remote side; this wrapper keeps no copy, so getLocale is
	 * another remote call.
	 */
	public void setLocale(Locale locale) {
		try {
			delegate.setLocale(locale);
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	public Locale getLocale() {
		try {
			return delegate.getLocale();
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	public String getDefaultValue() {
		try {
			return delegate.getDefaultValue();
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	/**
	 * The return type is a primitive long, so no null can mark a missing default; whatever the
	 * remote side returns reaches the caller unchanged.
	 */
	public long getDefaultDateValue() {
		try {
			return delegate.getDefaultDateValue();
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	public boolean isColumn() {
		try {
			return delegate.isColumn();
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	public boolean isDistinct() {
		try {
			return delegate.isDistinct();
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	public boolean isRequired() {
		try {
			return delegate.isRequired();
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	/**
	 * The locale-taking and no-argument forms of getValueOptions, getDisplayValues, getMaxLimit,
	 * getMinLimit and getDynamicDisplayValue call separate remote methods; this wrapper never
	 * fills in a locale for the no-argument ones.
	 */
	public Vector getValueOptions(Locale locale) {
		try {
			return delegate.getValueOptions(locale);
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	public Vector getValueOptions() {
		try {
			return delegate.getValueOptions();
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	public Vector getDisplayValues(Locale locale) {
		try {
			return delegate.getDisplayValues(locale);
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	public Vector getDisplayValues() {
		try {
			return delegate.getDisplayValues();
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	public void setEncoding(String encoding) {
		try {
			delegate.setEncoding(encoding);
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	/**
	 * There are two overloads, one for a single value and one for an array; both pass their input
	 * through with no splitting or null check here.
	 */
	public void setValue(String value) {
		try {
			delegate.setValue(value);
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	public void setValue(String[] values) {
		try {
			delegate.setValue(values);
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	public String getMaxLimit(Locale locale) {
		try {
			return delegate.getMaxLimit(locale);
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	public String getMaxLimit() {
		try {
			return delegate.getMaxLimit();
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	public String getMinLimit(Locale locale) {
		try {
			return delegate.getMinLimit(locale);
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	public String getMinLimit() {
		try {
			return delegate.getMinLimit();
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	public String getUserFormat() {
		try {
			return delegate.getUserFormat();
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	public String getDefaultDateFormat() {
		try {
			return delegate.getDefaultDateFormat();
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	public boolean isParameters() {
		try {
			return delegate.isParameters();
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	public boolean isReferedBy() {
		try {
			return delegate.isReferedBy();
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	public Vector getReferedBy() {
		try {
			return delegate.getReferedBy();
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	public boolean isReferOther() {
		try {
			return delegate.isReferOther();
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	public String getBoundSQL() {
		try {
			return delegate.getBoundSQL();
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	public boolean isDynamicDateParameter() {
		try {
			return delegate.isDynamicDateParameter();
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	/**
	 * The time is forwarded as a raw long, with no conversion here.
	 */
	public String getDynamicDisplayValue(long time, Locale locale) {
		try {
			return delegate.getDynamicDisplayValue(time, locale);
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	public String getDynamicDisplayValue(long time) {
		try {
			return delegate.getDynamicDisplayValue(time);
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	public boolean isHideParameterWhenSingleValueReturn() {
		try {
			return delegate.isHideParameterWhenSingleValueReturn();
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	public String[][] getBooleanLiteral() {
		try {
			return delegate.getBooleanLiteral();
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	public boolean isMultiple() {
		try {
			return delegate.isMultiple();
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	public boolean isAllowAll() {
		try {
			return delegate.isAllowAll();
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	public boolean isCascading() {
		try {
			return delegate.isCascading();
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	public String getPreviousLevel() {
		try {
			return delegate.getPreviousLevel();
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	public String getNextLevel() {
		try {
			return delegate.getNextLevel();
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	public boolean isSetAsParameter() {
		try {
			return delegate.isSetAsParameter();
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	public boolean isAllowTypeIn() {
		try {
			return delegate.isAllowTypeIn();
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	/**
	 * The int code is passed through untranslated; the remote parameter defines its meaning.
	 */
	public int getWhenOutOfRange() {
		try {
			return delegate.getWhenOutOfRange();
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	/**
	 * The values array goes to the remote side as it is, and the result is whatever the remote
	 * check returns.
	 */
	public String[] detectInvalidValues(String[] values) {
		try {
			return delegate.detectInvalidValues(values);
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	/**
	 * Callers must catch RptServerException here. A failure raised by the remote check itself
	 * arrives unwrapped, while a connection failure arrives as a new RptServerException carrying
	 * the RemoteException. Both therefore reach the caller as the same exception type.
	 */
	public void check(String value) throws RptServerException {
		try {
			delegate.check(value);
		} catch (RemoteException e) {
			throw new RptServerException(e);
		}
	}

	public String validateValue(String value) throws RptServerException {
		try {
			return delegate.validateValue(value);
		} catch (RemoteException e) {
			throw new RptServerException(e);
		}
	}
}
