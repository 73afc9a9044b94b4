package jet.formula.formulaExecutor;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Stand-in for the report engine's formula environment (not the engine): the date a user picked
 * and the time the date functions count from.
 */
public interface ExternalInfoProvider
{
	public Date getSelectedDate();

	public Timestamp getTimeBaseLine();
}
