package jet.dataservice.api.autocachekey;

import java.io.Serializable;

/**
 * The key under which a query's result is kept in the automatic cache; it is the key of the
 * cluster's cache maps.
 */
public interface JAutoCacheKey extends Serializable
{
}
