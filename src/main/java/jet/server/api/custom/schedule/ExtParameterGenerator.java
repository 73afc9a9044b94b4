package jet.server.api.custom.schedule;

/**
 * Generates parameter values for a scheduled report, as ParameterGenerator.
 */
public interface ExtParameterGenerator
{

}
