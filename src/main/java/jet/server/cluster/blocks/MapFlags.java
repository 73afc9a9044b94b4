/*
 * Serializable options attached to a map operation: arbitrary user flags and an optional set of
 * destination server IDs the data must be stored on. Instances come from create and are set up
 * fluently, each forceDests call replacing the previous IDs.
 */
package jet.server.cluster.blocks;

import java.io.Serializable;
import java.util.Collection;

/**
 * Map的标记修饰Flags类，标记如：指定强制存放的目标节点
 *
 */
public class MapFlags implements Serializable{
    private static final long serialVersionUID = 1L;

    public static MapFlags create(){
        return new MapFlags(null);
    }

    public static MapFlags create(Object... userFlags){
        return new MapFlags(userFlags);
    }

    /**
     * Null-safe accessor: a null flags object gives null, the same as an instance made without
     * user flags.
     */
    public static Object[] getUserFlags(MapFlags flags){
        if(flags == null){
            return null;
        }else{
            return flags.getUserFlags();
        }
    }

    private Object[] userFlags = null;
    private int[] forceDests = null;

    private MapFlags(Object[] userFlags){
        this.userFlags = userFlags;
    }

    public Object[] getUserFlags(){
        return userFlags;
    }

    /**
     * 指定强制把数据只保存到forceDests的DS中
     *
     * @param forceDests IDs of destination server
     * @return This instance.
     */
    public MapFlags forceDests(int... forceDests){
        // The varargs array is stored as given, not copied.
        this.forceDests = forceDests;
        return this;
    }

    /**
     * 指定强制把数据只保存到forceDests的DS中
     *
     * @param forceDests IDs of destination server
     * @return This instance.
     */
    public MapFlags forceDests(Collection forceDests){
        // Copies the collection into an int array; elements must be non-null Integers, or the cast
        // or unboxing fails.
        int[] elements = new int[forceDests.size()];
        int i = 0;
        for(Integer ele : (Collection<Integer>)forceDests){
            elements[i++] = ele;
        }

        this.forceDests = elements;
        return this;
    }

    int[] getForceDests(){
        return forceDests;
    }
}
