package jet.api;

/**
 * A business view category (folder) to insert into a catalog.
 */
public class BLCategoryInfo
{
}
