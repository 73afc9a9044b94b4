package jet.server.api;

import java.io.Serializable;

/**
 * What a task listener is told of the server and the request.
 */
public interface ServerInfo extends Serializable
{

}
