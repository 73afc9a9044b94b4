package jet.upgrade;

/**
 * Stand-in for the report engine's exception for a report too old to convert (not the engine).
 */
public class JUpgradeNotSupportedException extends Exception
{
}
