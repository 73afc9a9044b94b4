package jet.rptservice.design;

/**
 * The result of opening a report set in the design service, kept by the viewer's report sheets.
 */
public class ReportRst
{
}
