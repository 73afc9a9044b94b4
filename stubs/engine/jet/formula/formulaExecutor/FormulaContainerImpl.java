package jet.formula.formulaExecutor;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.exception.ParseFormulaFailedException;

/**
 * Stand-in for the report engine's formula parser and executor (not the engine). It knows only the
 * date expressions of parameters: CurrentDate(), CurrentTime() or SelectedDate(), optionally
 * followed by "+ n" or "- n" days.
 */
public class FormulaContainerImpl
{
	private static final String[] FUNCTIONS = {"CurrentDate()", "SelectedDate()", "CurrentTime()"};

	/** Whether the text is one of the known date expressions. */
	public boolean parseFormulaByExp(String exp) throws ParseFormulaFailedException
	{
		return functionOf(exp) >= 0 && offsetOf(exp) != null;
	}

	private static int functionOf(String exp)
	{
		if (exp == null)
			return -1;
		String s = exp.trim();
		for (int i = 0; i < FUNCTIONS.length; i++)
		{
			if (s.regionMatches(true, 0, FUNCTIONS[i], 0, FUNCTIONS[i].length()))
				return i;
		}
		return -1;
	}

	/** The day offset after the function, or null when the rest is not "+ n" or "- n". */
	private static Integer offsetOf(String exp)
	{
		String rest = exp.trim().substring(FUNCTIONS[functionOf(exp)].length()).trim();
		if (rest.length() == 0)
			return new Integer(0);
		char sign = rest.charAt(0);
		if (sign != '+' && sign != '-')
			return null;
		try
		{
			int n = Integer.parseInt(rest.substring(1).trim());
			return new Integer(sign == '-' ? -n : n);
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	/**
	 * Evaluates a date expression against the provider's time base line (now when it has none) or
	 * the selected date.
	 */
	public DbValue executeFormulaByExp(String exp, ExternalInfoProvider provider) throws ParseFormulaFailedException, ExecFormulaFailedException
	{
		int fn = functionOf(exp);
		Integer offset = fn < 0 ? null : offsetOf(exp);
		if (offset == null)
			throw new ExecFormulaFailedException("Not a date expression: " + exp);
		Date base = null;
		if (fn == 1)
		{
			base = provider == null ? null : provider.getSelectedDate();
			if (base == null)
				throw new ExecFormulaFailedException("No date selected for: " + exp);
		}
		else
		{
			Timestamp t = provider == null ? null : provider.getTimeBaseLine();
			base = t == null ? new Date() : t;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(base);
		cal.add(Calendar.DATE, offset.intValue());
		if (fn == 2)
			return new DbTime(new Time(cal.getTimeInMillis()));
		return new DbDate(new java.sql.Date(cal.getTimeInMillis()));
	}
}
