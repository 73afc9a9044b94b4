package jet.report;

/**
 * Stand-in for the report engine's filter control of a report (not the engine).
 */
public class JetRptFilterControl extends JetRptObject
{
}
