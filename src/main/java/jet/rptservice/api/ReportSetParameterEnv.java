package jet.rptservice.api;

/**
 * The parameters of a report set while their values are asked before it is printed.
 */
public interface ReportSetParameterEnv extends ParameterEnv
{
}
