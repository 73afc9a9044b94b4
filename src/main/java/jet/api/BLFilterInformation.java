package jet.api;

/**
 * A filter on the fields of a business view, as a viewer builds it for a new report's data set.
 */
public class BLFilterInformation
{
}
