package jet.server.cluster.blocks;

import java.io.Serializable;

/**
 * Version of one key of a cluster map: the member that changed it last, when (cluster time),
 * whether the change removed it, and the flags of that change. The newer tag wins.
 */
class MapKeyTag implements Serializable, Cloneable, Comparable
{
    private static final long serialVersionUID = 1L;

    private Object key;
    private int modifier;
    private long timestamp;
    /**
     * Set when the last change removed the key; compareTo ignores it.
     */
    private boolean deleted;
    private MapFlags flags;

    MapKeyTag(Object key, int modifier, long timestamp, MapFlags flags)
    {
        this.key = key;
        this.modifier = modifier;
        this.timestamp = timestamp;
        this.flags = flags;
    }

    public Object getKey()
    {
        return key;
    }

    public void setKey(Object key)
    {
        this.key = key;
    }

    public int getModifier()
    {
        return modifier;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public boolean isDeleted()
    {
        return deleted;
    }

    public void setDeleted(boolean deleted)
    {
        this.deleted = deleted;
    }

    public MapFlags getFlags()
    {
        return flags;
    }

    public void setFlags(MapFlags flags)
    {
        this.flags = flags;
    }

    /**
     * Takes over the version of another tag; the key stays.
     */
    public void assignFrom(MapKeyTag other)
    {
        // The flags object itself is shared, not copied.
        this.modifier = other.modifier;
        this.timestamp = other.timestamp;
        this.deleted = other.deleted;
        this.flags = other.flags;
    }

    /**
     * The later timestamp is newer; on the same time the higher member ID wins, so every member
     * orders two changes the same way.
     */
    public int compareTo(Object o)
    {
        // Example: t=100,m=2 against t=100,m=5 gives -1, so the second is newer. Key, flags and
        // deletion are not compared.
        MapKeyTag other = (MapKeyTag) o;
        if (timestamp != other.timestamp)
            return timestamp < other.timestamp ? -1 : 1;
        if (modifier != other.modifier)
            return modifier < other.modifier ? -1 : 1;
        return 0;
    }

    public Object clone()
    {
        try
        {
            // Shallow: the clone shares key and flags with this tag.
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // Cannot happen, since the class is Cloneable.
            throw new InternalError(e.toString());
        }
    }

    public String toString()
    {
        return "MapKeyTag[" + key + ", m=" + modifier + ", t=" + timestamp + (deleted ? ", deleted" : "") + "]";
    }
}
