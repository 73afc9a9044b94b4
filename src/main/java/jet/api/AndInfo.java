package jet.api;

/**
 * The AND part of a query's where clause, given to the catalog API.
 */
public class AndInfo
{
}
