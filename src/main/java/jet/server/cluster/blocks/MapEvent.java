/*
 * Serializable command message exchanged for one cluster map: the map name, a MapCmd, an optional
 * key tag, varargs arguments and a result slot. Events forward by default until asNonForward
 * clears that, and the source member is kept only locally.
 */
package jet.server.cluster.blocks;

import java.io.Serializable;

class MapEvent implements Serializable, Cloneable{
    private static final long serialVersionUID = 2663522158175871727L;
    private String mapName;
    private MapCmd cmd;
    private MapKeyTag keyTag;
    private Object[] args;
    private Object result;
    private boolean isForwardEvent = true; //是否转发事件
    /**
     * Transient, so it never travels with the event; -1 until setSourceMember is called.
     */
    private transient int sourceMember; //仅供本地记录，用于标识来源节点

    public MapEvent(String mapName, MapCmd cmd, MapKeyTag keyTag, Object... args){
        this.mapName = mapName;
        this.cmd = cmd;
        this.keyTag = keyTag;
        this.args = args;
        this.sourceMember = -1;
    }

    public String toString(){
        return MapEvent.class.getSimpleName() + "["+ mapName + ": " + cmd  + ", " + keyTag + "]";
    }

    public String getMapName() {
        return mapName;
    }

    public MapCmd getCmd() {
        return cmd;
    }

    public MapKeyTag getKeyTag() {
        return keyTag;
    }

    public Object[] args() {
        return args;
    }

    /**
     * Returns the first vararg; an event built with no args holds an empty array, so this throws
     * ArrayIndexOutOfBoundsException.
     */
    public Object getArg() {
        return args[0];
    }

    public int getSourceMember() {
        return sourceMember;
    }

    public void setSourceMember(int sourceMember) {
        this.sourceMember = sourceMember;
    }

    public boolean isForwardEvent() {
        return isForwardEvent;
    }

    /**
     * Returns this so it can be chained onto the constructor.
     */
    MapEvent asNonForward() {
        this.isForwardEvent = false;
        return this;
    }

    void setResult(Object result) {
        this.result = result;
    }

    Object getResult() {
        return result;
    }
}
