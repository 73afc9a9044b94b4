package jet.server.api.lc;

import java.io.Serializable;

/**
 * A field of a library component's alias mapping.
 */
public interface FieldInfo extends Serializable
{

}
