package jet.jetc;

/**
 * Stand-in for the report engine's exception for a report file of an unknown kind (not the engine).
 */
public class JetRptReportIOException extends Exception
{
	public JetRptReportIOException(String message)
	{
		super(message);
	}
}
