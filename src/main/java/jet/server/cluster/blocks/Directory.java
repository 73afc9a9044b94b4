/*
 * Keeps, for one cluster map, a per-key MapKeyTag record that lets nodes decide which node holds
 * the newest value for each key. The do*** callbacks keep the records current on each local
 * change. A removal leaves a tag flagged deleted instead of dropping the key, so the deletion can
 * still be compared and passed on. While not ready, checkDirectory and the get callbacks run
 * fetchLatest, which asks the other resource nodes for entries newer than the local ones, applies
 * them through mergeEntries and ends by setting ready; once ready, checkDirectory purges old
 * deleted tags. Most of this is skipped when the map uses NO_VERIFY or the node is not a resource
 * node.
 */
package jet.server.cluster.blocks;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;

/**
 * 集群Map的目录，保存Map中Key到MapKeyTag的映射
 *
 */
class Directory implements Serializable{
    private static final long serialVersionUID = 1L;
    /**
     * Result life is read as seconds and turned into milliseconds; the 1000L makes the product a
     * long, e.g. 3600 gives 3,600,000 ms. Deleted tags older than this are dropped by
     * purgeExpired.
     */
    private static final long deletedLifeMillis = ServerEnv.getResultLife() * 1000L;

    /**
     * Raw map from key to that key's MapKeyTag; removed keys stay here as tags flagged deleted
     * until purged.
     */
    private ConcurrentHashMap dir = new ConcurrentHashMap();

    //用于标识集群启动时，数据复制是否有效
    private boolean isReady = true;

    /**
     * Transient, so a serialized copy from another node carries only dir and isReady, which is all
     * initFromRemote reads from it.
     */
    private final transient ClusterMapImpl clusterMap;
    private final transient MapAttr.VerifyPolicy verifyPolicy;
    private final transient boolean noVerify;

    /**
     * 仅供ClusterMapImpl内部使用，构造时绑定其ClusterMapImpl对象
     *
     * @param clusterMap
     */
    public Directory(ClusterMapImpl clusterMap){
        this.clusterMap = clusterMap;

        verifyPolicy = clusterMap.getMapAttr().verifyPolicy();
        // NO_VERIFY switches the directory off through isInactive.
        noVerify = verifyPolicy == MapAttr.VerifyPolicy.NO_VERIFY;
    }

    /**
     * True when the directory is not maintained: the map uses NO_VERIFY, or this node is not a
     * resource node. The callbacks, setReady, checkDirectory, destroy and getKeyTag all return
     * early in that case.
     */
    private boolean isInactive(){
        return noVerify || !clusterMap.isResourceNode();
    }

    /**
     * Adds every remote entry over the local ones, so a shared key takes the remote tag, and
     * adopts the remote ready flag; a null argument leaves the directory unchanged.
     */
    public void initFromRemote(Directory remoteDir){
        if(remoteDir != null){
            dir.putAll(remoteDir.dir);
            isReady = remoteDir.isReady;
            ServiceLogger.logDebug(
                4650069,
                new Object[]{clusterMap.name, isReady, dir.size(), clusterMap.getMapAttr().verifyPolicy()},
                4);
        }
    }

    public boolean isReady(){
        return isReady;
    }

    public void setReady(boolean ready){
        // Ignored while inactive, so an inactive directory keeps whatever flag it had.
        if (isInactive()){
            return;
        }

        isReady = ready;
        ServiceLogger.logDebug(
            4650070,
            new Object[]{clusterMap.name, ready},
            4);
    }

    /**
     * 检查Directory是否已停用，若该Map已准备好，purge掉过期的删除项；否则，从集群中其它节点获取最新状况
     */
    public void checkDirectory(){
        if (isInactive()){
            return;
        }
        if(!isReady()){
            fetchLatest();
        }else{
            purgeExpired();
        }
    }

    /*
     * Directory不可用，从集群中其它节点获取最新状况，如果集群中无任何节点，则mark为ready；
     */
    private void fetchLatest(){
        // Fast path: a ready directory does no network work, which lets mapGet and mapGetAll call
        // this on every read.
        if (isReady()){
            return;
        }

        synchronized (this){
            ServiceLogger.logDebug(
                4650071,
                new Object[]{clusterMap.name},
                4);

            try {
                //取资源节点，剔除本地节点
                List<Integer> resourceNodes = clusterMap.getResourceNodes();
                // Boxing to Integer selects List.remove(Object), so the local ID is removed by
                // value rather than the element at that index.
                resourceNodes.remove(new Integer(clusterMap.transceiver.getLocalMember().getID()));
                // With no peer to ask, the local data is taken as the latest.
                if (resourceNodes.isEmpty()){
                    ServiceLogger.logDebug(
                        4650080,
                        new Object[]{clusterMap.name},
                        4);

                    //无其它资源节点，校验修改者后置为ready
                    verifyModifiers();
                    return;
                }

                // The first peer that reports ready is treated as authoritative: only its reply is
                // merged and the remaining peers are not asked.
                for (int node : resourceNodes) {
                    Boolean remoteState =
                        (Boolean) clusterMap.transceiver.mapRequest(node,
                            new MapEvent(clusterMap.name, MapCmd.DIR_GET_STATE, null));

                    if (remoteState) { //直接同步远程Directory
                        ServiceLogger.logDebug(
                            4650072,
                            new Object[]{clusterMap.getName(), node},
                            4);

                        // The local dir is sent as the argument; the peer returns only keys that
                        // are missing here or carry a newer tag there (see handleMapDirCommand).
                        mergeEntries((Map) clusterMap.transceiver.mapRequest(node,
                            new MapEvent(clusterMap.name, MapCmd.DIR_CMP_AND_GET_LATEST, null, this.dir)));
                        return;
                    }
                }

                //遍历所有远程节点，逐个对比本地数据，合并出最新状况
                Map<Object, MapEntry> latestMap = new HashMap();
                // No peer is ready: collect each peer's newer entries and keep, per key, the one
                // whose tag compares highest. E.g. if node 2 returns key k with tag t1 and node 3
                // returns k with t2 where t2.compareTo(t1) > 0, latestMap ends with node 3's
                // entry.
                for (int node : resourceNodes) {
                    Map<Object, MapEntry> remoteNewer =
                        (Map<Object, MapEntry>) clusterMap.transceiver.mapRequest(node,
                            new MapEvent(clusterMap.name, MapCmd.DIR_CMP_AND_GET_LATEST, null, this.dir));

                    for (Map.Entry<Object, MapEntry> kv : remoteNewer.entrySet()) {
                        MapEntry value = latestMap.get(kv.getKey());
                        MapEntry remoteVal = kv.getValue();
                        if (null == value || remoteVal.getKeyTag().compareTo(value.getKeyTag()) > 0) {
                            latestMap.put(kv.getKey(), remoteVal);
                        }
                    }
                }

                ServiceLogger.logDebug(
                    4650073,
                    new Object[]{clusterMap.name, latestMap.size()},
                    4);

                mergeEntries(latestMap);
            } catch (Throwable e) {
                ServiceLogger.logError(e);
            }
        }
    }

    /*
     * 对MapKeyTag的修改者进行检查，若该修改者已不存在，则提交其Remove请求，使其被删除
     */
    private void verifyModifiers(){
        // Only LAST_MODIFIER_ALIVE checks modifiers; every other policy goes straight to ready.
        if (verifyPolicy == MapAttr.VerifyPolicy.LAST_MODIFIER_ALIVE){
            final Set members = clusterMap.transceiver.getMembersIdSet();
            for (MapKeyTag kt:(Collection<MapKeyTag>)dir.values()){
                // A tag whose last modifier is no longer a cluster member is flagged deleted and,
                // if the backing map still holds a value, that value is removed locally.
                if(!members.contains(kt.getModifier())){
                    //若最后修改者不存在时，设KeyTag为删除状态
                    kt.setDeleted(true);
                    Object removed = clusterMap.getBackMap().get(kt.getKey());
                    if (null != removed){
                        // Marked non-forwarding so the removal is applied on this node only; the
                        // removed value is passed as the event result.
                        MapEvent event = new MapEvent(clusterMap.name, MapCmd.REMOVE, kt).asNonForward();
                        event.setResult(removed);
                        clusterMap.doRemove(event);//删除对象
                    }
                }
            }
        }
        setReady(true);
    }

    /*
     * 本地和远程目录对比，将较新的目录项同步至本地（remove/put指令在do***中实现），
     * 最后校验修改者并置为ready。
     */
    private void mergeEntries(Map<Object, MapEntry> latestEntries){
        for(MapEntry remoteEntry : latestEntries.values()){
            MapKeyTag remoteKeyTag = remoteEntry.getKeyTag();
            Object remoteKey = remoteKeyTag.getKey();
            Object remoteVal = remoteEntry.getValue();

            MapKeyTag localKeyTag = (MapKeyTag) dir.get(remoteKey);
            // Applies only entries missing locally or with a newer tag; equal or older remote tags
            // are ignored.
            if(null == localKeyTag || remoteKeyTag.compareTo(localKeyTag) > 0){  //需同步
                // A null value also counts as a deletion, because handleMapDirCommand sends null
                // for keys already gone from the peer's backing map.
                if(remoteKeyTag.isDeleted() || null == remoteVal){
                    remoteKeyTag.setDeleted(true);
                    Object removed = clusterMap.getBackMap().get(remoteKeyTag.getKey());
                    if (null != removed){
                        MapEvent event = new MapEvent(clusterMap.name, MapCmd.REMOVE, remoteKeyTag).asNonForward();
                        event.setResult(removed);
                        clusterMap.doRemove(event);//删除对象
                    }else{ //back map已删除，同步_keyTags
                        // Nothing is held locally to remove, so the deleted tag is written
                        // straight into dir.
                        dir.put(remoteKeyTag.getKey(), remoteKeyTag);
                    }
                }else{ //put
                    MapEvent event = new MapEvent(
                        clusterMap.name, MapCmd.PUT, remoteKeyTag, remoteVal).asNonForward();
                    // Applies the newer remote value locally with the remote tag, without
                    // forwarding the event.
                    clusterMap.doPut(event);
                }
            }
        }

        // Runs after the merge so entries just received from peers are also checked against
        // current members, then marks the directory ready.
        verifyModifiers();
    }

    /*
     * 清除本地Directory中已过期的删除项
     */
    private synchronized void purgeExpired(){
        long now = System.currentTimeMillis();
        for(Iterator<MapKeyTag> it = dir.values().iterator(); it.hasNext();){
            MapKeyTag kt = it.next();
            // Only deleted tags age out; live tags are kept whatever their timestamp. Removing
            // through the iterator of the ConcurrentHashMap values view removes the entry from
            // dir.
            if(kt.isDeleted() && (now - kt.getTimestamp()) > deletedLifeMillis){
                it.remove();
            }
        }
    }

    public void destroy(){
        if(isInactive()){
            return;
        }
        dir.clear();
    }
    /*
     *  以下为do***回调方法
     */
    public void mapPut(MapKeyTag keyTag){
        if(isInactive()){
            return;
        }
        // Clears any deleted flag the tag carries, so putting a removed key again revives its
        // record.
        keyTag.setDeleted(false);
        dir.put(keyTag.getKey(), keyTag);
    }

    public void mapPutAll(MapKeyTag keyTag, Map map){
        if(isInactive()){
            return;
        }
        // The incoming tag is cloned and stripped of flags once, then cloned again per key so each
        // key owns a separate tag object.
        MapKeyTag kt = (MapKeyTag) keyTag.clone();
        kt.setFlags(null);
        kt.setDeleted(false);
        //mark为未删除状态
        for(Object key : map.keySet()){
            MapKeyTag copy = (MapKeyTag)kt.clone();
            copy.setKey(key);
            dir.put(key, copy);
        }
    }

    public void mapRemove(MapKeyTag keyTag){
        if(isInactive()){
            return;
        }
        // Stored as a deleted tag rather than removed, so peers comparing directories learn of the
        // deletion.
        keyTag.setDeleted(true);
        dir.put(keyTag.getKey(), keyTag);
    }

    public void mapClear(MapKeyTag keyTag){
        if(isInactive()){
            return;
        }
        // Every existing record is overwritten from one deleted template built from the clear's
        // tag.
        MapKeyTag kt = (MapKeyTag) keyTag.clone();
        kt.setFlags(null);
        kt.setDeleted(true);

        for(MapKeyTag keyTag2 : (Collection<MapKeyTag>)dir.values()){
            keyTag2.assignFrom(kt);
        }
    }

    public void mapRemoveAll(MapKeyTag keyTag, Collection keys){
        if(isInactive()){
            return;
        }
        MapKeyTag kt = (MapKeyTag) keyTag.clone();
        kt.setFlags(null);
        kt.setDeleted(true);

        // Keys without a record are skipped, so they get no deleted tag.
        for(Object key : keys){
            MapKeyTag keyTag2 = (MapKeyTag) dir.get(key);
            if(null != keyTag2){
                keyTag2.assignFrom(kt);
            }
        }
    }

    /*
     * 对不包含在key中的keyTag，标记成删除
     */
    public void mapRetainAll(MapKeyTag keyTag, Collection keys){
        if(isInactive()){
            return;
        }
        MapKeyTag kt = (MapKeyTag) keyTag.clone();
        kt.setFlags(null);
        kt.setDeleted(true);

        for(MapKeyTag keyTag2 : (Collection<MapKeyTag>)dir.values()){
            // Each record whose key is not in keys is overwritten from the deleted template.
            if(!keys.contains(keyTag2.getKey())){
                keyTag2.assignFrom(kt);
            }
        }
    }

    public void mapGetAll(){
        if(isInactive()){
            return;
        }
        // Brings a not-ready directory up to date before a read; a ready one returns at once.
        fetchLatest();
    }

    public void mapGet(Object key){
        if(isInactive()){
            return;
        }
        fetchLatest();
    }

    public MapKeyTag getKeyTag(Object key){
        if(isInactive()){
            return null;
        }
        // Null when inactive or when the key has no record; a deleted key still returns its tag.
        return (MapKeyTag)dir.get(key);
    }

    /**
     * Serves peers running fetchLatest and, unlike the callbacks, answers even when inactive; any
     * other command gives null.
     */
    public Object handleMapDirCommand(MapEvent event) {
        switch(event.getCmd()){
            case DIR_GET_STATE:{
                return isReady;
            }
            case DIR_CMP_AND_GET_LATEST:{
                // The argument is the caller's whole dir. The reply holds each local tag the
                // caller lacks or has older, paired with the local backing-map value, which is
                // null once the key was removed. Keys that only the caller has are not returned.
                Map<Object, MapKeyTag> theirs = (Map<Object, MapKeyTag>)event.getArg();
                Map<Object, MapEntry> ret = new HashMap();
                for(MapKeyTag myKeyTag : (Collection<MapKeyTag>)dir.values()){
                    MapKeyTag theirsKeyTag = theirs.get(myKeyTag.getKey());
                    if(null == theirsKeyTag  //对方无，或己方较新，则推送
                        || myKeyTag.compareTo(theirsKeyTag) > 0){
                        Object val = clusterMap.getBackMap().get(myKeyTag.getKey());  //如已删除，则不能取到
                        ret.put(myKeyTag.getKey(), new MapEntry(myKeyTag, val));
                    }
                }
                return ret;
            }
         }
        return null;
    }
}
