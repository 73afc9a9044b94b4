package jet.api;

/**
 * A business view measure to insert into a catalog.
 */
public class BLMeasureInfo
{
}
