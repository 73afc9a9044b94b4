/*
 * Describes one report parameter: its name, type, prompt, defaults, value limits, option and
 * display lists, and its links to other parameters. It also has setters for a value, an encoding
 * and a locale. Many getters come in pairs, with and without a Locale argument, and setLocale and
 * getLocale keep a locale on the object itself. check and validateValue can throw
 * RptServerException, while detectInvalidValues returns a String array instead.
 */
package jet.server.api;

import java.util.Locale;
import java.util.Vector;

public abstract interface ParamInfo
{
  public abstract String getName();

  public abstract String getType();

  public abstract String getPrompt();

  public abstract void setLocale(Locale locale);

  public abstract Locale getLocale();

  public abstract String getDefaultValue();

  public abstract long getDefaultDateValue();

  public abstract boolean isColumn();

  public abstract boolean isDistinct();

  public abstract boolean isRequired();

  public abstract Vector getValueOptions(Locale locale);

  public abstract Vector getValueOptions();

  public abstract Vector getDisplayValues(Locale locale);

  public abstract Vector getDisplayValues();

  public abstract void setEncoding(String encoding);

  public abstract void setValue(String value);

  /**
   * Array overload of setValue, for passing several values in one call rather than one String.
   */
  public abstract void setValue(String[] values);

  public abstract String getMaxLimit(Locale locale);

  public abstract String getMaxLimit();

  public abstract String getMinLimit(Locale locale);

  public abstract String getMinLimit();

  public abstract String getUserFormat();

  public abstract String getDefaultDateFormat();

  public abstract boolean isParameters();

  public abstract boolean isReferedBy();

  public abstract Vector getReferedBy();

  public abstract boolean isReferOther();

  public abstract String getBoundSQL();

  public abstract boolean isDynamicDateParameter();

  /**
   * Takes a long time value, with or without a Locale, and returns the String to display for that
   * time.
   */
  public abstract String getDynamicDisplayValue(long time, Locale locale);

  public abstract String getDynamicDisplayValue(long time);

  public abstract boolean isHideParameterWhenSingleValueReturn();

  public abstract String[][] getBooleanLiteral();

  public abstract boolean isMultiple();

  public abstract boolean isAllowAll();

  public abstract boolean isCascading();

  public abstract String getPreviousLevel();

  public abstract String getNextLevel();

  public abstract boolean isSetAsParameter();

  public abstract boolean isAllowTypeIn();

  public abstract int getWhenOutOfRange();

  /**
   * Reports problems by returning a String array taken from the input values, and declares no
   * exception.
   */
  public abstract String[] detectInvalidValues(String[] values);

  public abstract void check(String value)
    throws RptServerException;

  public abstract String validateValue(String value)
    throws RptServerException;
}
