package jet.formula.formulaExecutor;

/**
 * Stand-in for the report engine's formula failure (not the engine).
 */
public class ExecFormulaFailedException extends Exception
{
	public ExecFormulaFailedException(String message)
	{
		super(message);
	}
}
