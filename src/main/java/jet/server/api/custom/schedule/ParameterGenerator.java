package jet.server.api.custom.schedule;

/**
 * Generates parameter values for a scheduled report; named in the parameter settings of a schedule.
 */
public interface ParameterGenerator
{

}
