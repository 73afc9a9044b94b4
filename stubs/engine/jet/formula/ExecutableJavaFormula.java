package jet.formula;

/**
 * Stand-in for the report engine's runnable formula set (not the engine).
 */
public interface ExecutableJavaFormula
{
}
