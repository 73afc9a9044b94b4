package jet.dataservice.api.adapter;

import java.io.Serializable;

/**
 * What a viewer asks of a data component's data (a chart, a crosstab, a table part): handed to
 * the report engine with the request.
 */
public interface AdapterInfo extends Serializable
{
}
