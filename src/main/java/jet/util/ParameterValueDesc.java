package jet.util;

import java.sql.Timestamp;

import jet.parameter.UserInput;

/**
 * The values given for a parameter and the moment relative dates and times are taken from.
 */
public interface ParameterValueDesc {
	public UserInput[] getUserInputValue();

	/**
	 * Relative dates and times in the input are resolved against this moment.
	 */
	public Timestamp getTimeBaseline();
}
