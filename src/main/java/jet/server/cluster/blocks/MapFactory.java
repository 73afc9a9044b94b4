package jet.server.cluster.blocks;

import jet.server.api.cluster.ClusterException;
import jet.server.cluster.ClusterEnv;

/**
 * 用于获取Map实例，根据集群状况加载单机模式集群模式的Map;
 *
 */
public abstract class MapFactory {
    /**
     * 取得Map类型对应的集群Map实例
     *
     * @param attr Map类型
     * @return 集群Map实例
     * @throws ClusterException 集群异常
     */
    public static ClusterMap getMap(MapAttr attr) throws ClusterException{
        String mapName = MapAttr.makeMapName(attr, null);
        return getMapByName(mapName);
    }

    /**
     * 取得Map类型及域ID对应的集群Map实例
     *
     * @param realmId 域ID
     * @param mapAttr Map类型
     * @return 集群Map实例
     * @throws ClusterException 集群异常
     */
    public static ClusterMap getMapForRealm(String realmId, MapAttr mapAttr) throws ClusterException{
        // The realm ID is lowercased, so realms differing only in case share one map; a null realm
        // throws here.
        String mapName = MapAttr.makeMapName(mapAttr, realmId.toLowerCase());
        return getMapByName(mapName);
    }

    /*
     * 取得指定名称的Map实例
     *
     * @param mapName Map名称
     * @return 集群Map实例
     * @throws ClusterException 集群异常
     */
    private static ClusterMap getMapByName(String mapName) throws ClusterException{
        ClusterMap map;
        if(ClusterEnv.isClusterEnabled()){
            ClusterMapTransceiver factory = ClusterMapTransceiver.getInstance();
            map = factory.getMap(mapName);
        }else{
            //校验Map名称对应的类型
            MapAttr.parseMapAttr(mapName);
            map = MapContainerLocalImpl.getInstance().getMap(mapName);
        }
        return map;
    }

    public static void clearMem(){
        if (!ClusterEnv.isClusterEnabled()){
            // Local maps are destroyed only in single-node mode; cluster maps are left untouched.
            MapContainerLocalImpl.destroyContainers();
        }
    }

    /**
     * 创建Map名字
     *
     * @param baseName Map类型
     * @param realmId 域ID
     * @return Map名字
     */
    public static String makeRealmMapName(String baseName, String realmId) {
        // Matches the name format MapAttr builds, including lowercasing; a null realm throws.
        return baseName + "@" + realmId.toLowerCase();
    }
}
