package jet.report;

/**
 * Stand-in for the report engine's system field (date, page number) (not the engine).
 */
public class JetRptSystemField extends JetRptObject
{
}
