package jet.server.cluster.blocks;

import java.io.Serializable;

/**
 * A key's tag with its value, as one member sends it to another during a directory sync.
 */
class MapEntry implements Serializable
{
    /**
     * Fixed, so members reading each other's entries agree on the serialized form.
     */
    private static final long serialVersionUID = 1L;

    private MapKeyTag keyTag;
    private Object value;

    MapEntry(MapKeyTag keyTag, Object value)
    {
        this.keyTag = keyTag;
        this.value = value;
    }

    public MapKeyTag getKeyTag()
    {
        return keyTag;
    }

    public Object getValue()
    {
        return value;
    }
}
