package jet.parameter;

import java.util.Date;

/**
 * Stand-in for the report engine's parameter input (not the engine): a typed-in value or a date
 * expression, with the date picked for it.
 */
public interface UserInput
{
	public String getUserInput();

	public boolean isExpression();

	public Date getSelectedDate();
}
