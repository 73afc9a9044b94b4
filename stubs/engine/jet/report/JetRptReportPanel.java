package jet.report;

/**
 * Stand-in for the report engine's the design of one report (not the engine).
 */
public class JetRptReportPanel extends JetRptObject
{
}
