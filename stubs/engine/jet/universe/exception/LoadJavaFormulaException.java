package jet.universe.exception;

/**
 * Stand-in for the report engine's exception for formulas that can not be loaded for a run (not the engine).
 */
public class LoadJavaFormulaException extends Exception
{
}
