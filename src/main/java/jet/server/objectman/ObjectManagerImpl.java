/*
 * Caches loaded report resources for a single shared instance. Objects for history-based resources
 * are grouped in a category keyed by the history file name and reference counted: each get without
 * a category key acquires, and each remove releases. When the count reaches zero, a timer task
 * drops the category after 30 minutes unless a new acquire cancels it first. Catalog wrappers use
 * a separate cache keyed by the wrapper's key, which only destroy empties. Callers always receive
 * the loader's clone of the cached object.
 */
package jet.server.objectman;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import com.mirevo.api.objectmanager.ResourceWrapper;

import jet.JException;
import jet.cs.CSUtil;
import jet.objectman.Loader;
import jet.objectman.ObjectManager;
import jet.objectman.ResourceObject;
import jet.server.api.PathInfo;
import jet.server.api.ResourceManager;
import jet.server.api.ResultFiles;
import jet.server.api.ResultVersionRecord;
import jet.server.api.RptServerException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.log.ServiceLogger;
import jet.universe.JetUUniverse;

public final class ObjectManagerImpl implements ObjectManager {
    /**
     * 30 minutes, 1,800,000 ms.
     */
    private static final long REMOVE_DELAY_MS = 30 * 60 * 1000;
    private static ObjectManagerImpl instance = null;

    /**
     * Get Instance of ObjectManager
     * @return ObjectManager
     */
    public static ObjectManager getObjectManager(ResourceManager resManager) {
        // Later calls return the first instance and ignore their argument.
        if (instance == null)
            instance = new ObjectManagerImpl(resManager);

        return instance;
    }

    /**
     * The instance getObjectManager made; null before the first getObjectManager and after clear.
     */
    public static ObjectManagerImpl getInstance() {
        return instance;
    }

    public static void clear() {
        instance.destroy();
        instance = null;
    }

    /**
     * Maps category key to Category, and also serves as the lock for creating and removing
     * categories.
     */
    private Hashtable categories = new Hashtable();
    /**
     * Resource type to Loader, filled by registerLoader.
     */
    private Hashtable loaders = new Hashtable();
    private Hashtable wrapperObjects = new Hashtable();

    private ResourceManager rm = null;
    private Timer timer = null;
    /**
     * Pending removal task per category key, kept so a new acquire can cancel it.
     */
    private Hashtable removeTasks = null;

    private ObjectManagerImpl(ResourceManager resManager) {
        rm = resManager;
        // A daemon timer, so pending removals do not keep the JVM alive.
        timer = new Timer("ObjectManagerImplTimer", true);
        removeTasks = new Hashtable();
    }

    /**
     * Without a category key, resolves the version's history file, stores it on the resource as
     * its key and acquires the category. With a key, it reuses the existing category without
     * acquiring. Any listed exception is logged and the resource is returned without a new object.
     */
    public ResourceObject get(ResourceObject ro) {
        Map dependants = ro.getDependants();
        String categoryKey = (String) dependants.get("res.categorykey");
        String resourceKey = (String) dependants.get("res.rkey");

        Category category = null;

        Loader loader = (Loader) loaders.get(ro.getResourceType());

        Object obj = null;

        try {
            if (categoryKey == null) {
                String resourceName = ro.getResourceName();
                String user = (String) dependants.get("res.user");
                int versionId = CSUtil.parseInt((String) dependants.get("res.vers"), -1);

                PathInfo pi = rm.getPathInfo(user, resourceName);

                ResultVersionRecord rvr = null;

                // Reports and result documents look up their version through different calls.
                if (pi.isReport())
                    rvr = rm.getResultVersion(user, resourceName, versionId);
                else if (pi.isResult())
                    rvr = rm.getResultDocVersion(user, resourceName, versionId);

                ResultFiles rf = (ResultFiles) (rvr.getAllReportResultFiles().get("jrs.rsd_result"));

                String histName = rm.getHistFile(rf.getRsdFileName());
                // The category key is the history file name, so each file has its own category.
                categoryKey = histName;
                ro.putDependant("res.categorykey", categoryKey);
                synchronized (categories) {
                category = (Category) categories.get(categoryKey);

                if (category == null) {
                    obj = loader.load(histName, dependants);
                    category = new Category(categoryKey, histName);
                    category.put(resourceKey, obj);
                    categories.put(categoryKey, category);
                } else {
                    // contains checks every name ever loaded, so a load that returned null is not
                    // retried and get yields null.
                    if (category.contains(resourceKey)) {
                        obj = category.get(resourceKey);
                    } else {
                        obj = loader.load(histName, dependants);
                        category.put(resourceKey, obj);
                    }
                }

                // A count of 1 means the category had been released to zero, so any pending
                // removal is cancelled.
                if (category.acquire() == 1) {
                    RemoveCategoryTask removeTask = (RemoveCategoryTask) removeTasks.remove(categoryKey);
                    if (removeTask != null)
                        removeTask.cancel();
                }
                }
            } else {
                // This path assumes the category is still present, which holds while an earlier
                // acquire has not been released.
                category = (Category) categories.get(categoryKey);

                if (category.contains(resourceKey)) {
                    obj = category.get(resourceKey);
                } else {
                    loader = (Loader) loaders.get(ro.getResourceType());
                    obj = loader.load(category.getPath(), dependants);
                    category.put(resourceKey, obj);
                }
            }

            // The caller receives a clone, so the cached original is never handed out.
            ro.setObject(loader.clone(obj));
        } catch (RptServerException e) {
            ServiceLogger.logError(e);
        } catch (NoPrivilegeException e) {
            ServiceLogger.logError(e);
        } catch (UnknownResource e) {
            ServiceLogger.logError(e);
        } catch (JException e) {
            ServiceLogger.logError(e);
        }

        return ro;
    }

    /**
     * Fills a catalog request of the web report service with the object of its key, which its own
     * loader loads at the first request: a local file from its path, else the real file of the
     * version for the user "dep.user". The key holds the file's time, so a changed file loads anew.
     */
    public synchronized ResourceWrapper get(ResourceWrapper wrapper) {
        jet.webreport.service.ResourceObject ro = (jet.webreport.service.ResourceObject) wrapper;
        try {
            // A null load result is not cached, so the next request loads again.
            Object obj = wrapperObjects.get(ro.getKey());
            if (obj == null) {
                String path = ro.getPath();
                if (!ro.isLocal())
                    path = rm.getCatalogVersion((String) ro.getDependentInfo().get("dep.user"), path, ro.getVersion()).getRealPath();
                obj = ro.getLoader().load(path, ro.getDependentInfo());
                if (obj != null)
                    wrapperObjects.put(ro.getKey(), obj);
            }
            ro.setObject(ro.getLoader().clone(obj));
        } catch (NoPrivilegeException e) {
            ServiceLogger.logError(e);
        } catch (UnknownResource e) {
            ServiceLogger.logError(e);
        } catch (JException e) {
            ServiceLogger.logError(e);
        }
        return wrapper;
    }

    public void registerLoader(String type, Loader loader) {
        loaders.put(type, loader);
    }

    public void destroy() {
        categories.clear();
        loaders.clear();
        wrapperObjects.clear();
        // Cancelling the timer also drops every pending removal task.
        timer.cancel();
        removeTasks.clear();
    }

    public void remove(ResourceObject ro) {
        String categoryKey = (String) ro.getDependant("res.categorykey");
        Category category = (Category) categories.get(categoryKey);

        // The last release schedules removal instead of clearing at once, so a quick re-get reuses
        // the loaded objects.
        if (category.release() == 0) {
            RemoveCategoryTask removeTask = new RemoveCategoryTask(categoryKey, categories);
            removeTasks.put(categoryKey, removeTask);
            timer.schedule(removeTask, REMOVE_DELAY_MS);
        }
    }

    /**
     * Holds one history file's loaded objects: loadedNames records every name put, values only the
     * non-null ones, and refCount counts active holders.
     */
    class Category {
        private String key = null;
        private String path = null;
        private Hashtable values = null;
        private Vector loadedNames = null;
        private int refCount = 0;

        Category(String key, String path) {
            this.key = key;
            this.path = path;
            this.values = new Hashtable();
            this.loadedNames = new Vector();
            this.refCount = 0;
        }

        String getPath() {
            return path;
        }

        synchronized int acquire() {
            refCount++;

            return refCount;
        }

        synchronized int release() {
            refCount--;

            return refCount;
        }

        void put(String name, Object value) {
            // The first put of a name wins, and later puts of the same name are ignored.
            if (!loadedNames.contains(name)) {
                loadedNames.add(name);

                if (value != null)
                    values.put(name, value);
            }
        }

        boolean contains(String name) {
            return loadedNames.contains(name);
        }

        Object get(String name) {
            return values.get(name);
        }

        void clear() {
            loadedNames.clear();

            for (Iterator iter = values.values().iterator(); iter.hasNext();) {
                Object value = iter.next();

                // Universe objects are freed before the values are dropped.
                if (value instanceof JetUUniverse)
                    ((JetUUniverse) value).free();
            }

            values.clear();
        }
    }

    class RemoveCategoryTask extends TimerTask {
        private String key = null;
        private Hashtable categories = null;

        RemoveCategoryTask(String key, Hashtable categories) {
            this.key = key;
            this.categories = categories;
        }

        public void run() {
            synchronized (categories) {
                Category cat = (Category) categories.get(key);

                // Runs under the categories lock and removes the category only if no one has
                // acquired it since the task was scheduled.
                if (cat.refCount == 0) {
                    cat.clear();
                    categories.remove(key);
                }
            }
        }
    }
}
