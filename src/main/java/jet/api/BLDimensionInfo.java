package jet.api;

/**
 * A business view dimension to insert into a catalog.
 */
public class BLDimensionInfo
{
}
