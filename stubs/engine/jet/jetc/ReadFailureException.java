package jet.jetc;

/**
 * Stand-in for the report engine's exception for a report or catalog file that can not be read (not the engine).
 * A file that can not be read is one kind of report I/O failure, so it is a JetRptReportIOException.
 */
public class ReadFailureException extends JetRptReportIOException
{
	public ReadFailureException(String message)
	{
		super(message);
	}
}
