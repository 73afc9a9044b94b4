package jet.api;

/**
 * A business view detail field to insert into a catalog.
 */
public class BLDetailInfo
{
}
