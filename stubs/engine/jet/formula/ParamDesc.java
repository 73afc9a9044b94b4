package jet.formula;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.exception.InvalidParameterException;
import jet.formula.formulaExecutor.ExternalInfoProvider;
import jet.formula.formulaExecutor.FormulaContainerImpl;
import jet.parameter.UserInput;

/**
 * Stand-in for the report engine's parameter description (not the engine): a catalog parameter's
 * definition (name, prompt, type, list of values, rules) and the value given for one run. The
 * stand-in keeps each value also as text, which the run filters with.
 */
public class ParamDesc
{
	private String name;
	private String type;
	private String prompt;
	private String format = null;
	private boolean multiple = false;
	private boolean required = false;
	private boolean allowAll = false;
	private boolean allowTypeIn = true;
	private boolean useCurrentDate = false;
	private boolean useCurrentDateWhenBlank = false;
	private int whenOutOfRange = 1;
	private String column = null;
	private String chainID = null;
	private String previousLevel = null;
	private String nextLevel = null;
	private Vector referedBy = new Vector();
	private Vector values = new Vector();
	private Vector showValues = new Vector();

	private boolean allSelected = false;
	private DbValue value = null;
	private String[] valueTexts = null;
	private UserInput[] inputs = null;
	private ParameterRuntime runtime = new ParameterRuntime();

	public ParamDesc(String name, String type)
	{
		this.name = name;
		this.type = type == null ? "String" : type;
		this.prompt = name;
	}

	/* ---- the definition ---- */

	public String getName()
	{
		return name;
	}

	public String getType()
	{
		return type;
	}

	public String getPrompt()
	{
		return prompt;
	}

	public void setPrompt(String prompt)
	{
		this.prompt = prompt;
	}

	public String getFormat()
	{
		return format;
	}

	public void setFormat(String format)
	{
		this.format = format;
	}

	public String getDefaultDateFormat(Locale locale)
	{
		if ("DateTime".equals(type))
			return "yyyy-MM-dd HH:mm:ss";
		if ("Time".equals(type))
			return "HH:mm:ss";
		return "yyyy-MM-dd";
	}

	public String getLocalizedUserFormat(Locale locale)
	{
		return format != null ? format : getDefaultDateFormat(locale);
	}

	public boolean isMultipleValue()
	{
		return multiple;
	}

	public void setMultipleValue(boolean multiple)
	{
		this.multiple = multiple;
	}

	public boolean isRequired()
	{
		return required;
	}

	public void setRequired(boolean required)
	{
		this.required = required;
	}

	public boolean isAllowAll()
	{
		return allowAll;
	}

	public void setAllowAll(boolean allowAll)
	{
		this.allowAll = allowAll;
	}

	public boolean isAllowTypeIn()
	{
		return allowTypeIn;
	}

	public boolean isUseCurrentDate()
	{
		return useCurrentDate;
	}

	public boolean isUseCurrentDateWhenBlank()
	{
		return useCurrentDateWhenBlank;
	}

	/** 1 accepts any value, 2 marks a value out of the list, 3 refuses it. */
	public int getWhenOutOfRange()
	{
		return whenOutOfRange;
	}

	public void setWhenOutOfRange(int whenOutOfRange)
	{
		this.whenOutOfRange = whenOutOfRange;
	}

	/** The column whose values the parameter lists, or null. */
	public String getColumnName()
	{
		return column;
	}

	public void setColumnName(String column)
	{
		this.column = column;
	}

	/** 4 when the values are bound to a column, 0 otherwise. */
	public int getBeColumn()
	{
		return column != null ? 4 : 0;
	}

	public boolean isColumn()
	{
		return column != null;
	}

	/** Whether the list of values depends on other parameters (a cascade below the first level). */
	public boolean IsParameters()
	{
		return previousLevel != null;
	}

	public boolean isCascading()
	{
		return chainID != null;
	}

	public String getChainID()
	{
		return chainID;
	}

	public String getPreviousLevel()
	{
		return previousLevel;
	}

	public String getNextLevel()
	{
		return nextLevel;
	}

	public void setCascade(String chainID, String previousLevel, String nextLevel)
	{
		this.chainID = chainID;
		this.previousLevel = previousLevel;
		this.nextLevel = nextLevel;
	}

	public boolean isReferedBy()
	{
		return !referedBy.isEmpty();
	}

	public Vector getReferedBy()
	{
		return referedBy;
	}

	public ParameterRuntime getParameterRuntime()
	{
		return runtime;
	}

	/* ---- the list of values ---- */

	public Vector getValues()
	{
		return values;
	}

	public List getValues(Locale locale)
	{
		Vector inputs = new Vector();
		for (int i = 0; i < values.size(); i++)
			inputs.addElement(new Input((String)values.elementAt(i), false, null));
		return inputs;
	}

	public void setValues(Vector values, Locale locale)
	{
		this.values = new Vector(values);
	}

	public Vector getDisplayValues(Locale locale)
	{
		return new Vector(values);
	}

	public Vector getShowValues()
	{
		return showValues.isEmpty() ? new Vector(values) : showValues;
	}

	public void setShowValues(Vector showValues)
	{
		this.showValues = new Vector(showValues);
	}

	/** Sets the value to the value of the list at the index; one not of the parameter's type is left unset. */
	public void setDefaultIndex(int index)
	{
		try
		{
			if (index >= 0 && index < values.size())
				setValue((String)values.elementAt(index), Locale.getDefault());
		}
		catch (InvalidParameterException e)
		{
			// the list holds a value the type does not take
		}
	}

	/** The given values that are not in the list of values; none when the list is empty. */
	public String[] detectInvalidValues(String[] inputs, Locale locale)
	{
		Vector bad = new Vector();
		for (int i = 0; inputs != null && !values.isEmpty() && i < inputs.length; i++)
		{
			if (!values.contains(inputs[i]))
				bad.addElement(inputs[i]);
		}
		return (String[])bad.toArray(new String[bad.size()]);
	}

	/* ---- the value of a run ---- */

	public boolean isAllSelected()
	{
		return allSelected;
	}

	public void setAllSelected(boolean allSelected)
	{
		this.allSelected = allSelected;
	}

	public DbValue getValue()
	{
		return value;
	}

	/** The value (each value of a multi-valued parameter) as text; null when none was set. */
	public String[] getValueTexts()
	{
		return valueTexts;
	}

	public void setValue(String text, Locale locale) throws InvalidParameterException
	{
		setValue(new String[]{text}, locale);
	}

	public void setValue(String[] texts, Locale locale) throws InvalidParameterException
	{
		DbValue[] dbs = new DbValue[texts.length];
		for (int i = 0; i < texts.length; i++)
			dbs[i] = toDbValue(texts[i] == null ? "" : texts[i], locale);
		store(dbs, texts, null);
	}

	public void setValue(UserInput input, Timestamp timeLine, Locale locale) throws InvalidParameterException
	{
		setValue(new UserInput[]{input}, timeLine, locale);
	}

	/**
	 * A date expression is evaluated against the time line (and the date picked for it); any other
	 * input is read with the parameter's format.
	 */
	public void setValue(UserInput[] inputs, final Timestamp timeLine, Locale locale) throws InvalidParameterException
	{
		DbValue[] dbs = new DbValue[inputs.length];
		String[] texts = new String[inputs.length];
		for (int i = 0; i < inputs.length; i++)
		{
			final UserInput in = inputs[i];
			if (in.isExpression())
			{
				try
				{
					dbs[i] = new FormulaContainerImpl().executeFormulaByExp(in.getUserInput(), new ExternalInfoProvider() {
						public Date getSelectedDate()
						{
							return in.getSelectedDate();
						}

						public Timestamp getTimeBaseLine()
						{
							return timeLine;
						}
					});
				}
				catch (Exception e)
				{
					throw new InvalidParameterException(e.getMessage());
				}
				texts[i] = dbs[i].toString();
			}
			else
			{
				texts[i] = in.getUserInput();
				dbs[i] = toDbValue(texts[i], locale);
			}
		}
		store(dbs, texts, inputs);
	}

	private void store(DbValue[] dbs, String[] texts, UserInput[] inputs)
	{
		this.value = multiple ? (DbValue)new fArray(dbs) : dbs[0];
		this.valueTexts = multiple ? texts : new String[]{texts[0]};
		this.inputs = inputs;
	}

	/** Reads one text value as the parameter's type; an empty text stays an empty text. */
	private DbValue toDbValue(String text, Locale locale) throws InvalidParameterException
	{
		if (text.length() == 0)
			return new DbChar(text);
		try
		{
			if ("Date".equals(type) || "DateTime".equals(type))
			{
				Date d = new SimpleDateFormat(getLocalizedUserFormat(locale)).parse(text);
				return new DbDate(new java.sql.Date(d.getTime()));
			}
			if ("Time".equals(type))
			{
				Date d = new SimpleDateFormat(getLocalizedUserFormat(locale)).parse(text);
				return new DbTime(new Time(d.getTime()));
			}
			if ("Integer".equals(type))
				Long.parseLong(text.trim());
			else if ("Number".equals(type) || "Currency".equals(type))
				Double.parseDouble(text.trim());
		}
		catch (ParseException e)
		{
			throw new InvalidParameterException("Value [" + text + "] of parameter " + name + " is not a " + type);
		}
		catch (NumberFormatException e)
		{
			throw new InvalidParameterException("Value [" + text + "] of parameter " + name + " is not a " + type);
		}
		return new DbChar(text);
	}

	/** The current date at the given time, for parameters that use the current date. */
	public DbValue getDynamicValue(long time, Locale locale)
	{
		return new DbDate(new java.sql.Date(time == 0 ? System.currentTimeMillis() : time));
	}

	/** The text of the value: as it was given for the parameter's own value, else its own text. */
	public String getDisplayValue(Object v, Locale locale)
	{
		if (v == null)
			return "";
		if (v == value && valueTexts != null && !multiple)
			return valueTexts[0];
		return v.toString();
	}

	public String[] getMultiDisplayValue(fArray array, Locale locale)
	{
		if (array == null || array.value == null)
			return new String[0];
		if (array == value && valueTexts != null)
			return (String[])valueTexts.clone();
		String[] s = new String[array.value.length];
		for (int i = 0; i < s.length; i++)
			s[i] = getDisplayValue(array.value[i], locale);
		return s;
	}

	public String toString()
	{
		return "ParamDesc[" + name + "," + type + "]";
	}

	/** A plain input: typed-in text or a date expression. */
	public static class Input implements UserInput
	{
		private String text;
		private boolean expression;
		private Date selectedDate;

		public Input(String text, boolean expression, Date selectedDate)
		{
			this.text = text;
			this.expression = expression;
			this.selectedDate = selectedDate;
		}

		public String getUserInput()
		{
			return text;
		}

		public boolean isExpression()
		{
			return expression;
		}

		public Date getSelectedDate()
		{
			return selectedDate;
		}

		public String toString()
		{
			return text;
		}
	}

	/** Where the values of the list are fetched from during a run; the stand-in keeps what it is given. */
	public static class ParameterRuntime
	{
		private Object fetcher;
		private Object info;

		public void setValueListFetcher(Object fetcher, Object info)
		{
			this.fetcher = fetcher;
			this.info = info;
		}
	}
}
