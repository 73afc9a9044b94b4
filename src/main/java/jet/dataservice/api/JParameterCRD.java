package jet.dataservice.api;

/**
 * The cached result of a parameter's value query, as a data result gives it back.
 */
public interface JParameterCRD
{
}
