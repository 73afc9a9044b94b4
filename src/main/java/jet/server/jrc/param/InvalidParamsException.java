package jet.server.jrc.param;

import jet.exception.InvalidParameterException;

/**
 * The invalid values of several parameters: each message is added to those found before it.
 */
public class InvalidParamsException extends InvalidParameterException
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param previous the invalid values found before, or null
	 * @param message the invalid value found now
	 */
	public InvalidParamsException(InvalidParamsException previous, String message)
	{
		// Messages are joined by newlines: "a" followed by "b" gives "a\nb".
		super(previous == null ? message : previous.getMessage() + "\n" + message);
	}
}
