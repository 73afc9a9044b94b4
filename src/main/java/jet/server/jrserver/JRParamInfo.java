package jet.server.jrserver;

import java.util.Locale;
import java.util.Vector;

import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.server.api.ParamInfo;
import jet.server.api.RptServerException;

/**
 * A report parameter as the server gives it out: the engine's parameter description read and set
 * through the ParamInfo view, in the locale given (the default locale when none is).
 */
public class JRParamInfo implements ParamInfo {

	private ParamDesc paramDesc;

	/**
	 * Never null; setLocale maps null back to the default.
	 */
	private Locale locale = Locale.getDefault();

	private String encoding = null;

	public JRParamInfo(ParamDesc paramDesc) {
		this.paramDesc = paramDesc;
	}

	public ParamDesc getParamDesc() {
		return paramDesc;
	}

	public String getName() {
		return paramDesc.getName();
	}

	public String getType() {
		return paramDesc.getType();
	}

	public String getPrompt() {
		return paramDesc.getPrompt();
	}

	public void setLocale(Locale locale) {
		this.locale = locale == null ? Locale.getDefault() : locale;
	}

	public Locale getLocale() {
		return locale;
	}

	/**
	 * The value set, as text (the first one of a multi-valued parameter); "" when none is set.
	 */
	public String getDefaultValue() {
		String[] texts = paramDesc.getValueTexts();
		// A null array, an empty array or a null first text all give "", so callers never get
		// null.
		return texts == null || texts.length == 0 || texts[0] == null ? "" : texts[0];
	}

	/**
	 * The date a current-date parameter takes: now (ms); -1 for other parameters.
	 */
	public long getDefaultDateValue() {
		// Now is read at each call, so two calls can differ.
		if (!isDynamicDateParameter())
			return -1;
		return System.currentTimeMillis();
	}

	public boolean isColumn() {
		return paramDesc.isColumn();
	}

	/**
	 * A column-bound parameter lists the distinct values of its column.
	 */
	public boolean isDistinct() {
		return paramDesc.isColumn();
	}

	public boolean isRequired() {
		return paramDesc.isRequired();
	}

	public Vector getValueOptions(Locale locale) {
		// The locale argument does not change the options; the values are copied into a new
		// Vector.
		return new Vector(paramDesc.getValues());
	}

	public Vector getValueOptions() {
		return getValueOptions(locale);
	}

	public Vector getDisplayValues(Locale locale) {
		return paramDesc.getDisplayValues(locale);
	}

	public Vector getDisplayValues() {
		return getDisplayValues(locale);
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/**
	 * Sets the value; a value the parameter's type does not take is left unset.
	 */
	public void setValue(String value) {
		try {
			// A value the parameter rejects is logged and swallowed; callers get no exception. Use
			// check or validateValue to find out.
			paramDesc.setValue(value, locale);
		} catch (InvalidParameterException e) {
			jet.server.log.ServiceLogger.logError(e);
		}
	}

	public void setValue(String[] values) {
		try {
			paramDesc.setValue(values, locale);
		} catch (InvalidParameterException e) {
			jet.server.log.ServiceLogger.logError(e);
		}
	}

	/**
	 * The largest value the parameter takes; null: no limit is defined.
	 */
	public String getMaxLimit(Locale locale) {
		return null;
	}

	public String getMaxLimit() {
		return getMaxLimit(locale);
	}

	/**
	 * The smallest value the parameter takes; null: no limit is defined.
	 */
	public String getMinLimit(Locale locale) {
		return null;
	}

	public String getMinLimit() {
		return getMinLimit(locale);
	}

	public String getUserFormat() {
		return paramDesc.getLocalizedUserFormat(locale);
	}

	public String getDefaultDateFormat() {
		return paramDesc.getDefaultDateFormat(locale);
	}

	public boolean isParameters() {
		return paramDesc.IsParameters();
	}

	public boolean isReferedBy() {
		return paramDesc.isReferedBy();
	}

	public Vector getReferedBy() {
		return paramDesc.getReferedBy();
	}

	public boolean isReferOther() {
		// A parameter with a previous level depends on another parameter in its cascade.
		return paramDesc.getPreviousLevel() != null;
	}

	/**
	 * The column the values are taken from; null for a parameter not bound to one.
	 */
	public String getBoundSQL() {
		return paramDesc.getColumnName();
	}

	public boolean isDynamicDateParameter() {
		return paramDesc.isUseCurrentDate() || paramDesc.isUseCurrentDateWhenBlank();
	}

	public String getDynamicDisplayValue(long time, Locale locale) {
		// The dynamic value is computed for the time given, then formatted in the same locale.
		return paramDesc.getDisplayValue(paramDesc.getDynamicValue(time, locale), locale);
	}

	public String getDynamicDisplayValue(long time) {
		return getDynamicDisplayValue(time, locale);
	}

	public boolean isHideParameterWhenSingleValueReturn() {
		return false;
	}

	/**
	 * The texts of true and false: {{"true", "false"}}.
	 */
	public String[][] getBooleanLiteral() {
		// A new array is made each call, so callers may change it.
		return new String[][] { { "true", "false" } };
	}

	public boolean isMultiple() {
		return paramDesc.isMultipleValue();
	}

	public boolean isAllowAll() {
		return paramDesc.isAllowAll();
	}

	public boolean isCascading() {
		return paramDesc.isCascading();
	}

	public String getPreviousLevel() {
		return paramDesc.getPreviousLevel();
	}

	public String getNextLevel() {
		return paramDesc.getNextLevel();
	}

	public boolean isSetAsParameter() {
		// This gives the same answer as isParameters().
		return paramDesc.IsParameters();
	}

	public boolean isAllowTypeIn() {
		return paramDesc.isAllowTypeIn();
	}

	public int getWhenOutOfRange() {
		return paramDesc.getWhenOutOfRange();
	}

	public String[] detectInvalidValues(String[] values) {
		return paramDesc.detectInvalidValues(values, locale);
	}

	/**
	 * Throws when the value is not one the parameter takes.
	 */
	public void check(String value) throws RptServerException {
		String message = validateValue(value);
		if (message != null)
			throw new RptServerException(message);
	}

	/**
	 * Null when the parameter takes the value; else why it does not.
	 */
	public String validateValue(String value) throws RptServerException {
		// One value is checked as a one-element array. Any element returned by detectInvalidValues
		// means the value is rejected.
		String[] bad = detectInvalidValues(new String[] { value });
		if (bad.length > 0)
			return "Value [" + value + "] of parameter " + getName() + " is not in its list of values";
		return null;
	}
}
