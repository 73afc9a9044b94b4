/*
 * Remote handle on one report parameter: its name, type, prompt, defaults, value options, limits,
 * cascading and reference links, and checks on candidate values. Many readers come in pairs, one
 * taking a Locale and one without, while setLocale and getLocale hold a locale on the object
 * beside those per-call arguments. Every method declares RemoteException as RMI requires; only
 * check and validateValue also declare RptServerException.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Locale;
import java.util.Vector;

import jet.server.api.RptServerException;

public abstract interface RemoteParamInfo extends Remote {
	public abstract String getName() throws RemoteException;

	public abstract String getType() throws RemoteException;

	public abstract String getPrompt() throws RemoteException;

	public abstract void setLocale(Locale locale) throws RemoteException;

	public abstract Locale getLocale() throws RemoteException;

	public abstract String getDefaultValue() throws RemoteException;

	/**
	 * Default dates come as a long beside the String default, and getDefaultDateFormat and
	 * getUserFormat give formats as strings.
	 */
	public abstract long getDefaultDateValue() throws RemoteException;

	public abstract boolean isColumn() throws RemoteException;

	public abstract boolean isDistinct() throws RemoteException;

	public abstract boolean isRequired() throws RemoteException;

	/**
	 * Options and display values are separate Vectors, each with a Locale and a no-locale form.
	 */
	public abstract Vector getValueOptions(Locale locale)
			throws RemoteException;

	public abstract Vector getValueOptions() throws RemoteException;

	public abstract Vector getDisplayValues(Locale locale)
			throws RemoteException;

	public abstract Vector getDisplayValues() throws RemoteException;

	public abstract void setEncoding(String encoding) throws RemoteException;

	/**
	 * A single string and a string array are both accepted; isMultiple and isAllowAll are the
	 * parameter's own flags on multiplicity.
	 */
	public abstract void setValue(String value) throws RemoteException;

	public abstract void setValue(String[] values)
			throws RemoteException;

	/**
	 * Limits come back as strings, not typed values, each with a Locale and a no-locale form;
	 * getWhenOutOfRange returns an int code.
	 */
	public abstract String getMaxLimit(Locale locale)
			throws RemoteException;

	public abstract String getMaxLimit() throws RemoteException;

	public abstract String getMinLimit(Locale locale)
			throws RemoteException;

	public abstract String getMinLimit() throws RemoteException;

	public abstract String getUserFormat() throws RemoteException;

	public abstract String getDefaultDateFormat() throws RemoteException;

	public abstract boolean isParameters() throws RemoteException;

	/**
	 * isReferedBy pairs with getReferedBy, which returns a Vector; isReferOther is a flag with no
	 * list getter here.
	 */
	public abstract boolean isReferedBy() throws RemoteException;

	public abstract Vector getReferedBy() throws RemoteException;

	public abstract boolean isReferOther() throws RemoteException;

	/**
	 * The bound SQL comes back as a plain string.
	 */
	public abstract String getBoundSQL() throws RemoteException;

	public abstract boolean isDynamicDateParameter() throws RemoteException;

	/**
	 * Turns a long date into display text, optionally for a given locale; isDynamicDateParameter
	 * is the flag for such parameters.
	 */
	public abstract String getDynamicDisplayValue(long date,
			Locale locale) throws RemoteException;

	public abstract String getDynamicDisplayValue(long date)
			throws RemoteException;

	public abstract boolean isHideParameterWhenSingleValueReturn()
			throws RemoteException;

	/**
	 * Boolean literals come back as a two-dimensional string array.
	 */
	public abstract String[][] getBooleanLiteral() throws RemoteException;

	public abstract boolean isMultiple() throws RemoteException;

	public abstract boolean isAllowAll() throws RemoteException;

	/**
	 * isCascading, getPreviousLevel and getNextLevel describe a parameter chain, with levels named
	 * by strings.
	 */
	public abstract boolean isCascading() throws RemoteException;

	public abstract String getPreviousLevel() throws RemoteException;

	public abstract String getNextLevel() throws RemoteException;

	public abstract boolean isSetAsParameter() throws RemoteException;

	public abstract boolean isAllowTypeIn() throws RemoteException;

	public abstract int getWhenOutOfRange() throws RemoteException;

	/**
	 * Takes candidate values and returns a string array, so a whole set is checked in one remote
	 * call.
	 */
	public abstract String[] detectInvalidValues(String[] values)
			throws RemoteException;

	/**
	 * check returns nothing and reports through its exceptions, while validateValue returns a
	 * String.
	 */
	public abstract void check(String value) throws RptServerException,
			RemoteException;

	public abstract String validateValue(String value)
			throws RptServerException, RemoteException;
}
