/*
 * Serves CRD results and auto-cache results to this node on top of a RemoteCRDManager. On a
 * share-memory node, every call goes straight to the remote manager. On any other node, result
 * lookups keep local maps keyed by CRDInfoKey and JAutoCacheKey, fetch each result's file through
 * StorageEnv storage under homePath and attach a shared file cache; other CRD operations still
 * delegate. init must run first on a non-share node because it sets homePath and the cache. quit
 * releases the cache, and promoteToShareMemoryNode calls quit before switching mode.
 */
package jet.server.jrserver.crd;

import com.mirevo.api.crd.CRDResult;
import com.mirevo.api.crd.DataResult;
import com.mirevo.api.crd.QueryInformation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.cache.Cache;
import jet.cache.CacheImpl;
import jet.cache.CacheManager;
import jet.cache.Status;
import jet.dataservice.api.autocachekey.JAutoCacheKey;
import jet.server.api.crd.CRDInfo;
import jet.server.api.crd.CRDInfoKey;
import jet.server.api.crd.CRDManageException;
import jet.server.api.crd.CRDManager;
import jet.server.api.crd.CompletedCRDInfo;
import jet.server.api.http.HttpUtil;
import jet.server.api.rmi.RemoteParamInfo;
import jet.server.crd.AutoCacheResult;
import jet.server.crd.CRDResultKey;
import jet.server.crd.CRDSimpleResult;
import jet.server.crd.ExtCRDInfo;
import jet.server.crd.ExtCRDManager;
import jet.server.intf.jrs.RemoteCRDManager;
import jet.server.jrc.JRRemoteCRDManager;
import jet.server.jrrmisvr.JRParamInfo;
import jet.server.jrserver.JRRptServer;
import jet.server.log.ServiceLogger;
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;
import jet.server.storage.StorageException;

public class JRCRDManager implements CRDManager, ExtCRDManager {
    /**
     * Replaced by promoteToShareMemoryNode. init and quit cast it to JRRemoteCRDManager when the
     * node is a share-memory node.
     */
    private RemoteCRDManager remoteManager = null;
    /**
     * Chooses pure delegation (true) or local caching (false) in init, getCRDResult,
     * getAutoCacheResult, registerDataResult and quit.
     */
    private boolean shareMemoryNode = false;

    /**
     * Local CRD results per CRDInfoKey. An expired entry is replaced when refetched, and this
     * class never removes entries.
     */
    private Map crdResults = new HashMap();
    /**
     * Local auto-cache results per JAutoCacheKey. An expired entry is removed before being
     * refetched, and registerDataResult adds new ones.
     */
    private Map autoCacheResults = new HashMap();

    CacheManager cacheManager;
    private Cache fileCache;
    /**
     * Prefix for local result files and cache directories; it is set only by init on a non-share
     * node.
     */
    private String homePath;

    public JRCRDManager(final RemoteCRDManager remoteManager, boolean shareMemoryNode) {
        this.remoteManager = remoteManager;
        this.shareMemoryNode = shareMemoryNode;
    }

    /**
     * Initializes manager.
     */
    public void init() {
        try {
            // A share-memory node only runs the remote manager's own init. The local cache and
            // directory cleanup happen only on other nodes.
            if (shareMemoryNode) {
                ((JRRemoteCRDManager) remoteManager).init(false);
            } else {
                homePath = ((JRRptServer) HttpUtil.getHttpRptServer()).getHomePath();
                cacheManager = CacheManager.getInstance();

                // Reuses a cache registered under this name in the CacheManager instance, and
                // creates and initialises one only when none is found.
                fileCache = cacheManager.getCache("File InputStream Cache");
                if (fileCache == null) {
                    fileCache = new CacheImpl("File InputStream Cache");
                    fileCache.initialise();
                }

                // The memory limit follows the remote manager's cache size. A RemoteException here
                // also skips clearCacheDirs, because both calls share this try block.
                fileCache.setMaxMemorySize(remoteManager.getCacheSize());

                //Clear the existing old file
                clearCacheDirs();
            }
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        } catch (CRDManageException e) {
            ServiceLogger.logError(e);
        }
    }

    public void promoteToShareMemoryNode(JRRemoteCRDManager remoteManager) {
        // quit runs while the old mode is still set. It disposes this node's file cache and shuts
        // down its CacheManager, and it also calls the old remote manager's quit if the node was
        // already a share-memory node.
        quit();

        this.remoteManager = remoteManager;
        shareMemoryNode = true;
        try {
            // Failures are only logged, so the node stays switched to share-memory mode even if
            // this init fails.
            remoteManager.init(true);
        } catch (CRDManageException e) {
            ServiceLogger.logError(e);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }


    /**
     * Deletes cached result files left in the cache directories.
     */
    private void clearCacheDirs() {
        try {
            // Paths join homePath directly to the remote directory names with no separator added.
            // Here only names containing ".rst" anywhere are deleted, while the auto-cache
            // directory below has every entry deleted.
            File dir = new File(homePath + remoteManager.getCRDCacheDir());
            if (dir.exists()) {
                File[] files = dir.listFiles();
                for (File file : files) {
                    if (file.getName().indexOf(".rst") > -1)
                        file.delete();
                }
            }

            dir = new File(homePath + remoteManager.getAutoCacheDir());
            if (dir.exists()) {
                File[] files = dir.listFiles();
                for (File f : files) {
                    f.delete();
                }
            }
        } catch (final RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public int getCacheSize() {
        try {
            // Returns 0 when the remote call fails.
            return remoteManager.getCacheSize();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }

        return 0;
    }

    /**
     * Creates persistent CRD.
     *
     * @param user User name.
     * @param info CRD information.
     * @throws CRDManageException
     */
    public void createCRD(final String user, final CRDInfo info)
            throws CRDManageException {
        try {
            // CRDManageException reaches the caller, but a RemoteException is only logged and the
            // call returns normally; the other delegating methods follow the same rule.
            remoteManager.createCRD(user, info);
        } catch (final RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Deletes persistent CRD.<br>
     *
     * @param user User name.
     * @param key  CRD information key.
     * @throws CRDManageException
     */
    public void deleteCRD(final String user, final CRDInfoKey key)
            throws CRDManageException {
        try {
            remoteManager.deleteCRD(user, key);
        } catch (final RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns a persistent CRD.
     *
     * @param user User name.
     * @param key  CRD key.
     * @return Persistent CRD.
     * @throws CRDManageException
     */
    public CRDInfo getCRD(final String user, final CRDInfoKey key)
            throws CRDManageException {
        try {
            // A failed remote call also yields null.
            return remoteManager.getCRD(user, key);
        } catch (final RemoteException e) {
            ServiceLogger.logError(e);
        }

        return null;
    }

    /**
     * Returns all completed CRDInfos of <code>user</code>.
     *
     * @param user User name.
     * @return A list of <code>CompletedCRDInfo</code>s.
     * @throws CRDManageException
     */
    public Vector listCompletedCRDs(final String user)
            throws CRDManageException {
        try {
            return remoteManager.listCompletedCRDs(user);
        } catch (final RemoteException e) {
            ServiceLogger.logError(e);
        }

        return null;
    }

    /**
     * Returns running CRDInfos of <code>user</code>.
     *
     * @param user User name.
     * @return A list of <code>CRDInfo</code>s.
     * @throws CRDManageException
     */
    public Vector listRunningCRDs(final String user)
            throws CRDManageException {
        try {
            return remoteManager.listRunningCRDs(user);
        } catch (final RemoteException e) {
            ServiceLogger.logError(e);
        }

        return null;
    }

    /**
     * Returns all CRDInfos of <code>user</code>.
     *
     * @param user User name.
     * @return A list of <code>CRDInfo</code>s.
     * @throws CRDManageException
     */
    public Vector listCRDs(final String user) throws CRDManageException {
        try {
            return remoteManager.listCRDs(user);
        } catch (final RemoteException e) {
            ServiceLogger.logError(e);
        }

        return null;
    }

    /**
     * Updates persistent CRD.
     *
     * @param user User name.
     * @param info CRD information.
     * @throws CRDManageException
     */
    public void updateCRD(final String user, final CRDInfo info)
            throws CRDManageException {
        try {
            remoteManager.updateCRD(user, info);
        } catch (final RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns a list of parameter informations of query with specified query key.
     *
     * @param user      User name.
     * @param crdInfoKey  Query information.
     * @return A list of parameters' information.
     * @throws CRDManageException
     */
    public List getParamInfos(final String user, final CRDInfoKey crdInfoKey)
            throws CRDManageException {
        try {
            // Each remote element must be a RemoteParamInfo and is wrapped in a JRParamInfo in the
            // same order. A null list stays null, and an empty list gives an empty list.
            final List paramInfos = remoteManager.getParamInfos(user, crdInfoKey);
            if (paramInfos == null) {
                return null;
            }

            final List list = new ArrayList();
            for (Object obj : paramInfos) {
                list.add(new JRParamInfo((RemoteParamInfo) obj));
            }

            return list;
        } catch (final RemoteException e) {
            ServiceLogger.logError(e);
        }

        return null;
    }

    /**
     * Recovers all persistent CRDs.
     *
     * @throws CRDManageException
     */
    public void recoverCRDs() throws CRDManageException {
        try {
            remoteManager.recoverCRDs();
        } catch (final RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Update persistent CRD Result.
     *
     * @param key CRD information key.
     * @throws CRDManageException
     */
    public boolean updateCRDResult(final CRDInfoKey key)
            throws CRDManageException {
        try {
            return remoteManager.updateCRDResult(key);
        } catch (final RemoteException e) {
            ServiceLogger.logError(e);
        }

        return false;
    }

    /**
     * Upgrades CRDs of the user.
     *
     * @param user user
     */
    public void upgradeCRD(final String user) throws CRDManageException {
        try {
            remoteManager.upgradeCRD(user);
        } catch (final RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    private CRDInfoKey toInfoKey(final QueryInformation queryInfo) {
        // A null query maps to a null key; otherwise the key is built from catalog path, data
        // source, type and name.
        if (queryInfo == null) {
            return null;
        }

        return new CRDInfoKey(queryInfo.getCatalogPath(),
                queryInfo.getDataSource(),
                queryInfo.getType(),
                queryInfo.getName());
    }

    public CRDResult getCRDResult(final QueryInformation queryInfo) {
        try {
            if (shareMemoryNode) {
                return remoteManager.getCRDResult(queryInfo);
            } else {
                CRDInfoKey crdInfoKey = toInfoKey(queryInfo);
                CRDSimpleResult result = getCRDResult(crdInfoKey);
                // Refetches when there is no local result or when the remote reports its result
                // key expired. If that remote check fails, isExpired returns false and the local
                // result is kept.
                if (result == null || isExpired(result.getResultKey())) {
                    // The stale result is flagged expired and stays in crdResults until the put
                    // below replaces it. If the remote then returns null, the flagged result stays
                    // there.
                    if (result != null) {
                        //Expire the local CRDResult
                        result.setExpired(true);
                    }

                    CRDSimpleResult remoteResult = (CRDSimpleResult) remoteManager.getCRDResult(queryInfo);
                    if (remoteResult == null) return null;

                    //Cache file from CRD server to local
                    String persistFile = remoteResult.getPersistFile();
                    // The first character of persistFile is dropped before joining: homePath
                    // "/srv/jr/" and persistFile "/cache/q.rst" give "/srv/jr/cache/q.rst".
                    String localPersistFile = homePath + persistFile.substring(1);
                    // The storage key is the part of persistFile after
                    // JRRemoteCRDManager.getCachePath(), so persistFile must be at least that
                    // long. The value this call returns is not used.
                    StorageEnv.getStorage().get(Storage.StorageRoot.CRD_CACHE, persistFile.substring(JRRemoteCRDManager.getCachePath().length()));
                    remoteResult.setLocalPersistFile(localPersistFile);

                    //Let the result use the local file cache
                    remoteResult.setCRDCache(fileCache);


                    //put resultKey along with result into resultmap
                    crdResults.put(crdInfoKey, remoteResult);
                }

                // Reading the map again returns the newly stored result, or the still-valid local
                // one when no refetch was needed.
                return getCRDResult(crdInfoKey);
            }
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        } catch (IOException e) {
            ServiceLogger.logError(e);
        } catch (CRDManageException e) {
            ServiceLogger.logError(e);
        } catch (StorageException e) {
            ServiceLogger.logError(e);
        }

        return null;
    }

    public boolean isExpired(final CRDResultKey resultKey) throws CRDManageException {
        try {
            // Answers come from the remote manager, and a failed call counts as not expired.
            return remoteManager.isExpired(resultKey);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public boolean isExpired(final JAutoCacheKey queryKey) {
        try {
            return remoteManager.isExpired(queryKey);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Recovers CRDResult.
     */
    public void recoverCRDResult(final ExtCRDInfo info) throws CRDManageException {
        try {
            remoteManager.recoverCRDResult(info);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Updates CRDResult.
     */
    public boolean updateCRDResult(final ExtCRDInfo info) throws CRDManageException {
        try {
            return remoteManager.updateCRDResult(info);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }

        return false;
    }

    /**
     * Deletes CRDResult.
     */
    public void deleteCRDResult(final CRDInfoKey key) throws CRDManageException {
        try {
            remoteManager.deleteCRDResult(key);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public CRDSimpleResult getCRDResult(CRDInfoKey key) {
        // Looks only in the local map and never contacts the remote manager, so it returns null
        // for keys that have not been fetched yet.
        return (CRDSimpleResult) crdResults.get(key);
    }

    public CRDResult getAutoCacheResult(JAutoCacheKey queryKey) {
        try {
            // Debug messages here and in registerDataResult are logged at level 6.
            ServiceLogger.logDebug("CRDManager: getAutoCacheResult......[isShareMemoryNode=" + shareMemoryNode + " ,queryKey=" + queryKey + "]", 6);

            if (shareMemoryNode) {
                return remoteManager.getAutoCacheResult(queryKey);
            } else {
                AutoCacheResult result = (AutoCacheResult) autoCacheResults.get(queryKey);
                // Unlike getCRDResult, the result's own expired flag is checked first. The remote
                // check runs only when a local result exists and is not already flagged.
                if (result == null || result.isExpired() || isExpired(queryKey)) {
                    ServiceLogger.logDebug("CRDManager: getAutoCacheResult, result is null or expired[isShareMemoryNode=" + shareMemoryNode + " ,existedResult=" + result + "]", 6);
                    if (result != null) {
                        //Clear CRDResult from local
                        result.setExpired(true);
                        // The expired entry is dropped from the map, so a null remote answer
                        // leaves no entry for the key.
                        autoCacheResults.remove(queryKey);
                    }

                    AutoCacheResult autoCacheResult = (AutoCacheResult) remoteManager.getAutoCacheResult(queryKey);
                    ServiceLogger.logDebug("CRDManager: getAutoCacheResult from remote(admin)[isShareMemoryNode=" + shareMemoryNode + " ,autoCacheResult=" + autoCacheResult + "]", 6);

                    if (autoCacheResult == null) return null;

                    //Cache file from CRD server to local
                    String persistFile = autoCacheResult.getPersistFile();
                    // Uses the same path rule as getCRDResult: the first character of persistFile
                    // is dropped and the rest is joined to homePath.
                    String localPersistFile = homePath + persistFile.substring(1);
                    StorageEnv.getStorage().get(Storage.StorageRoot.CRD_CACHE, persistFile.substring(JRRemoteCRDManager.getCachePath().length()));
                    ServiceLogger.logDebug("CRDManager: getAutoCacheResult [isShareMemoryNode=" + shareMemoryNode + " ,localFile=" + localPersistFile+ "]", 6);

                    autoCacheResult.setLocalPersistFile(localPersistFile);
                    autoCacheResult.setPersistFile(persistFile);

                    //Let the result use the local file cache
                    autoCacheResult.setCRDCache(fileCache);

                    //put resultKey along with result into resultmap
                    autoCacheResults.put(queryKey, autoCacheResult);
                }

                result =  (AutoCacheResult) autoCacheResults.get(queryKey);
                ServiceLogger.logDebug("CRDManager: getAutoCacheResult return. [isShareMemoryNode=" + shareMemoryNode + " ,result=" + result + "]", 6);
                return result;
            }
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        } catch (IOException e) {
            ServiceLogger.logError(e);
        } catch (StorageException e) {
            ServiceLogger.logError(e);
        }

        return null;
    }

    /**
     * Register the dataResult to the cache module according to the specify key.
     *
     * @param key the key of the AutoCacheResult for identity.
     * @param result the <code>DataResult</code> object.
     */
    public void registerDataResult(JAutoCacheKey key, DataResult result) {
        try {
            ServiceLogger.logDebug("CRDManager: registerDataResult......[isShareMemoryNode=" + shareMemoryNode + " ,queryKey=" + key + "]", 6);
            // The remote manager registers the result itself, and the early return skips the
            // closing debug message.
            if (shareMemoryNode) {
                remoteManager.registerDataResult(key, result);
                return;
            } else {
                //Get the result file path
                String persistFile = remoteManager.getAutoCacheResultFile();
                String localPersistFile = homePath + persistFile.substring(1);

                ServiceLogger.logDebug("CRDManager: registerDataResult on slave......[localFile=" + localPersistFile + "]", 6);

                InputStream is = result.getStream();

                int i;
                final int arraySize = 8192;
                byte[] array;

                FileOutputStream fos = null;
                File resultFile = new File(localPersistFile);

                // An IOException while writing leaves through finally to the outer catch, which
                // skips the storage upload, so a partly written file is never added to storage.
                try {
                    if (!resultFile.exists()) {
                        // Parent directories are created for a new file; an existing file is
                        // overwritten by the FileOutputStream.
                        resultFile.getParentFile().mkdirs();
                        resultFile.createNewFile();
                    }

                    fos = new FileOutputStream(resultFile);

                    i = 0;
                    array = new byte[arraySize];
                    // Copies the stream in blocks of up to arraySize bytes until read returns -1.
                    // The resulting file length is the size given to the AutoCacheResult.
                    while ((i = is.read(array, 0, arraySize)) != -1) {
                        fos.write(array, 0, i);
                    }
                    fos.flush();

                    //register the AutoCacheResult to cacheManager
                    AutoCacheResult autoCacheResult = new AutoCacheResult(key, remoteManager.getAutoCacheExpired(), result.getType(),
                            resultFile.length());
                    // The result carries the remote auto-cache expiry, the data type and the
                    // written size. Its remote path is set before it is passed to
                    // registerAutoCacheResult, and its local path only afterwards.
                    autoCacheResult.setPersistFile(persistFile);

                    //Let the result use the local file cache
                    autoCacheResult.setCRDCache(fileCache);

                    //register AutoCacheResult to share-memory jrs
                    remoteManager.registerAutoCacheResult(key, autoCacheResult);

                    //put resultKey along with result into resultmap
                    autoCacheResult.setLocalPersistFile(localPersistFile);
                    // The result enters the local map only after the remote registration succeeds.
                    // A RemoteException there skips both this and the storage upload.
                    autoCacheResults.put(key, autoCacheResult);

                    ServiceLogger.logDebug("CRDManager: registerDataResult on slave end.", 6);
                } finally {
                    // Both streams are closed in every case, including the caller's stream from
                    // result.getStream(), and errors on close are ignored.
                    if (is != null)
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    if (fos != null)
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                }

                //put resultFile along with key into storage
                StorageEnv.getStorage().add(Storage.StorageRoot.CRD_CACHE, persistFile.substring(JRRemoteCRDManager.getCachePath().length()), resultFile);

                ServiceLogger.logDebug("CRDManager: registerDataResult to share memory node.", 6);
            }
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        } catch (IOException e) {
            ServiceLogger.logError(e);
        } catch (StorageException e) {
            ServiceLogger.logError(e);
        }
        ServiceLogger.logDebug("CRDManager: registerDataResult end.[isShareMemoryNode=" + shareMemoryNode + "]", 6);
    }

    public void quit() {
        if (shareMemoryNode) {
            ((JRRemoteCRDManager) remoteManager).quit();
        }

        // Each resource is released only while its status is alive. Both fields are then nulled,
        // so a second quit leaves them alone, though a share-memory node calls the remote quit
        // again.
        if (fileCache != null && fileCache.getStatus() == Status.STATUS_ALIVE) {
            fileCache.dispose();
        }
        if (cacheManager != null && cacheManager.getStatus() == Status.STATUS_ALIVE) {
            // Shuts down the instance obtained from CacheManager.getInstance(), not only this
            // manager's cache.
            cacheManager.shutdown();
        }

        fileCache = null;
        cacheManager = null;
    }

    /**
     * Delete completed CRD.
     *
     * @param user user to be confirmed.
     * @param completedId task id.
     * @throws CRDManageException
     */
    public void deleteCompletedCRD(final String user, final int completedId)
            throws CRDManageException {
        try {
            remoteManager.deleteCompletedCRD(user, completedId);
        } catch (final RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Remove completed CRDs.
     *
     * @param user user.
     * @param completedIds the ids of the <code>CompletedCRDInfo</code> which will be deleted.
     * @throws CRDManageException
     */
    public void deleteCompletedCRD(final String user, final int[] completedIds)
            throws CRDManageException {
        try {
            // Passes the whole id array in a single remote call.
            remoteManager.deleteCompletedCRD(user, completedIds);
        } catch (final RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns a completed CRD.
     *
     * @param user user.
     * @param completedId id of the completed CRD
     * @return completed CRD information.
     * @throws CRDManageException
     */
    @Override
    public CompletedCRDInfo getCompletedCRD(final String user, final int completedId)
            throws CRDManageException {
        try {
            // Returns null when the remote call fails.
            return remoteManager.getCompletedCRD(user, completedId);
        } catch (final RemoteException e) {
            ServiceLogger.logError(e);
        }

        return null;
    }
}
