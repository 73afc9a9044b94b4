/*
 * Lists the cluster maps by name, each bound to a distribution policy and a verify policy that
 * Directory reads to decide how the map's key records are kept. The one-argument constructor
 * defaults the verify policy to DEFAULT_USE_LATEST. A concrete map name is the constant's name,
 * optionally followed by "@" and a realm ID; makeMapName builds it and parseMapAttr turns it back
 * into the constant.
 */
package jet.server.cluster.blocks;

/**
 * 集群Map的属性标注，标记分布策略及可信任策略
 *
 */
public enum MapAttr {
       ClusterInitLocker(DistributePolicy.ALL_NODES),
       ALL_REALMS_INFO(DistributePolicy.ALL_NODES),
       /**
        * NO_VERIFY makes this map's Directory inactive, so no key records are kept for it.
        */
       STORAGE_ENV_MAP(DistributePolicy.ALL_NODES, VerifyPolicy.NO_VERIFY),
       SERVER_PROPERTIES(DistributePolicy.ALL_NODES),
       mailconfig_properties(DistributePolicy.ALL_NODES),
       CLUSTER_CONFIG_PROPERTIES(DistributePolicy.ALL_NODES),
       PROFILE_MANAGER(DistributePolicy.ALL_NODES),
       USER_PREFERENCE_MANAGER(DistributePolicy.ALL_NODES),
       DHTML_PREFERENCE_MANAGER(DistributePolicy.ALL_NODES),
       globalNLSMap(DistributePolicy.ALL_NODES),
       LDAP_DATA(DistributePolicy.ALL_NODES),
       aliasMappingMap(DistributePolicy.ALL_NODES),

       SAVED_PARAMETERLIST_MAP(DistributePolicy.SHARE_NODES),
       REMOVED_USERS_MAP(DistributePolicy.SHARE_NODES),
       triggersMap(DistributePolicy.SHARE_NODES),
       scheduledTaskMap(DistributePolicy.SHARE_NODES),
       JRTriggersMap(DistributePolicy.SHARE_NODES),
       flagsMap(DistributePolicy.SHARE_NODES),
       RESOURCE_ALIAS(DistributePolicy.SHARE_NODES),
       RESOURCE_NODE_RECORD_MAP(DistributePolicy.SHARE_NODES),
       RESOURCE_VERSION_RECORD_MAP(DistributePolicy.SHARE_NODES),
       RESOURCE_VERSION_NODE_RECORD_MAP(DistributePolicy.SHARE_NODES),
       EXT_CRD_INFO_MAP(DistributePolicy.SHARE_NODES),
       CRD_PARAM_MAP(DistributePolicy.SHARE_NODES),
       CRD_CONFIG_MAP(DistributePolicy.SHARE_NODES),
       
       CRD_RESULT_USABLED_MAP(DistributePolicy.SHARE_NODES),
       AUTO_CACHE_RESULT_USABLED_MAP(DistributePolicy.SHARE_NODES),
       SCHEDULE_RUNING_TASKS(DistributePolicy.SHARE_NODES),
       /**
        * The only constant using LAST_MODIFIER_ALIVE: on sync, records last modified by a node
        * that has left the cluster are deleted.
        */
       JROndemandReportRecord(DistributePolicy.SHARE_NODES, VerifyPolicy.LAST_MODIFIER_ALIVE),

       HTML_PIPE_FILE_NAMES(DistributePolicy.ALL_NODES),
       JRTempResultOwnerManager(DistributePolicy.ALL_NODES),
       StorageResources(DistributePolicy.SHARE_NODES);

    enum DistributePolicy {
        SHARE_NODES,    //节点间共享数据
        ALL_NODES       //在所有节点上都有，任一节点的变更需同步至其他节点
    }

    enum VerifyPolicy {
        DEFAULT_USE_LATEST,        //信任最新节点提供的数据
        LAST_MODIFIER_ALIVE,       //检测修改者节点是否可用
        NO_VERIFY                  //无可信任策略，无须检测
    }

    private final DistributePolicy distributePolicy;
    private final VerifyPolicy verifyPolicy;
    private static final String REALM_SEPARATOR = "@";

    MapAttr(DistributePolicy distributePolicy){
        this(distributePolicy, VerifyPolicy.DEFAULT_USE_LATEST);
    }

    MapAttr(DistributePolicy distributePolicy, VerifyPolicy verifyPolicy){
        this.distributePolicy = distributePolicy;
        this.verifyPolicy = verifyPolicy;
    }

    public DistributePolicy distributePolicy(){
        return distributePolicy;
    }

    public VerifyPolicy verifyPolicy(){
        return verifyPolicy;
    }

    static String makeMapName(MapAttr attr, String realmId){
        // E.g. triggersMap with realm "r1" gives "triggersMap@r1"; a null realm gives just
        // "triggersMap".
        return attr.name() + (realmId == null ? "" : REALM_SEPARATOR + realmId);
    }

    /**
     * Takes the text before the first "@", e.g. "triggersMap@r1" gives triggersMap. Enum valueOf
     * is case-sensitive and throws IllegalArgumentException for an unknown name, which is how
     * MapFactory checks a map name.
     */
    static MapAttr parseMapAttr(String name){
        int idx = name.indexOf(REALM_SEPARATOR);
        if(idx > -1){
            return valueOf(name.substring(0, idx));
        }else{
            return valueOf(name);
        }
    }
}
