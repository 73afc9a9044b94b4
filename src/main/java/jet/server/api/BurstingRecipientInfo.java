package jet.server.api;

import java.io.Serializable;

/**
 * Describes who receives the results of a bursting report.
 */
public interface BurstingRecipientInfo extends Serializable
{

}
