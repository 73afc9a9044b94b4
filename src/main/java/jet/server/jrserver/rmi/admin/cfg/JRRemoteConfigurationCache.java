/*
 * Gives RMI clients the Cache settings: the catalog, report and image caches, security cache
 * sizes, the engine sort buffer, memory and disk use, and expiry. Every method forwards to the
 * wrapped ConfigurationCache and returns its answer untouched. Vector arguments and results are
 * serialized across RMI, so the delegate works on a copy of what the client sent and the client
 * gets a copy of what the delegate returns. Changing either copy afterwards has no effect on the
 * other side.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationCache;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationCache;

/**
 * The server side of the Cache settings for RMI clients: each call goes to the settings it wraps.
 */
public class JRRemoteConfigurationCache extends UnicastRemoteObject implements RemoteConfigurationCache {
	/**
	 * The local cache settings behind every call, set once by the constructor.
	 */
	private ConfigurationCache delegate = null;

	/**
	 * The super call exports the object on the server's fixed RMI port setting, where 0 lets RMI
	 * choose a free port; JRRemoteConfigService builds a new instance on each
	 * getConfigurationCache call.
	 */
	public JRRemoteConfigurationCache(ConfigurationCache param) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.delegate = param;
	}

	/**
	 * This flag switches catalog caching, setMaxCacheCatalogSize sizes it, and setCachedCatalogs
	 * names the catalogs; the Catelog spelling here pairs with getEnableCacheCatelog.
	 */
	public void setEnableCacheCatelog(boolean enable) throws RemoteException {
		delegate.setEnableCacheCatelog(enable);
	}

	public boolean getEnableCacheCatelog() throws RemoteException {
		return delegate.getEnableCacheCatelog();
	}

	public void setMaxCacheCatalogSize(int size) throws RemoteException {
		delegate.setMaxCacheCatalogSize(size);
	}

	public int getMaxCacheCatalogSize() throws RemoteException {
		return delegate.getMaxCacheCatalogSize();
	}

	public void setEnableCacheImage(boolean enable) throws RemoteException {
		delegate.setEnableCacheImage(enable);
	}

	public void setDisplayImageDetail(boolean display) throws RemoteException {
		delegate.setDisplayImageDetail(display);
	}

	public boolean getEnableCacheImage() throws RemoteException {
		return delegate.getEnableCacheImage();
	}

	public boolean getDisplayImageDetail() throws RemoteException {
		return delegate.getDisplayImageDetail();
	}

	public void setMaxCacheImageSize(int size) throws RemoteException {
		delegate.setMaxCacheImageSize(size);
	}

	public int getMaxCacheImageSize() throws RemoteException {
		return delegate.getMaxCacheImageSize();
	}

	/**
	 * Returns the delegate's boolean as the outcome of replacing the cached catalog list; the
	 * delegate decides what false means.
	 */
	public boolean setCachedCatalogs(Vector catalogs) throws RemoteException {
		return delegate.setCachedCatalogs(catalogs);
	}

	public Vector getCachedImages() throws RemoteException {
		return delegate.getCachedImages();
	}

	/**
	 * In this and the following calls, an image is named by the triple of catalog, report and
	 * image name. The same three strings must go to append, remove, lock, unlock, isLockedImage
	 * and getAnImageSize to reach one image.
	 */
	public void appendImage(String catalog, String report, String image) throws RemoteException {
		delegate.appendImage(catalog, report, image);
	}

	public void removeImage(String catalog, String report, String image) throws RemoteException {
		delegate.removeImage(catalog, report, image);
	}

	public void removeAllImages() throws RemoteException {
		delegate.removeAllImages();
	}

	/**
	 * Lock and unlock each return the delegate's boolean result; nothing here tracks which client
	 * locked an image, so any such bookkeeping belongs to the delegate.
	 */
	public boolean lockCachedImage(String catalog, String report, String image) throws RemoteException {
		return delegate.lockCachedImage(catalog, report, image);
	}

	public boolean unlockCachedImage(String catalog, String report, String image) throws RemoteException {
		return delegate.unlockCachedImage(catalog, report, image);
	}

	public boolean isLockedImage(String catalog, String report, String image) throws RemoteException {
		return delegate.isLockedImage(catalog, report, image);
	}

	/**
	 * Looks up an image by its name alone, without catalog or report, and returns the catalog the
	 * delegate finds for it.
	 */
	public String getImageBelongedCatalog(String image) throws RemoteException {
		return delegate.getImageBelongedCatalog(image);
	}

	public boolean isCacheAllImages() throws RemoteException {
		return delegate.isCacheAllImages();
	}

	public void setCacheAllImages(boolean cacheAll) throws RemoteException {
		delegate.setCacheAllImages(cacheAll);
	}

	/**
	 * The used cache size and a single image's size come back as long, while the limits set above
	 * are int.
	 */
	public long getUsedImageCacheSize() throws RemoteException {
		return delegate.getUsedImageCacheSize();
	}

	public long getAnImageSize(String catalog, String report, String image) throws RemoteException {
		return delegate.getAnImageSize(catalog, report, image);
	}

	/**
	 * This overload of setCachedCatalogs also passes an operator string, so the overload a client
	 * calls decides whether the delegate receives that operator.
	 */
	public boolean setCachedCatalogs(String operator, Vector catalogs) throws RemoteException {
		return delegate.setCachedCatalogs(operator, catalogs);
	}

	public Vector getCachedCatalogs() throws RemoteException {
		return delegate.getCachedCatalogs();
	}

	public void setEnableCacheReport(boolean enable) throws RemoteException {
		delegate.setEnableCacheReport(enable);
	}

	public boolean getEnableCacheReport() throws RemoteException {
		return delegate.getEnableCacheReport();
	}

	public void setMaxCacheReportSize(int size) throws RemoteException {
		delegate.setMaxCacheReportSize(size);
	}

	public int getMaxCacheReportSize() throws RemoteException {
		return delegate.getMaxCacheReportSize();
	}

	public boolean setCachedReports(Vector reports) throws RemoteException {
		return delegate.setCachedReports(reports);
	}

	/**
	 * Reports can be cached either as a plain list or with styles; the two-argument form names one
	 * report and its styles, matching the two-argument unloadReportsWithStyles below.
	 */
	public boolean setCachedReportsWithStyles(Vector reports) throws RemoteException {
		return delegate.setCachedReportsWithStyles(reports);
	}

	public boolean setCachedReportsWithStyles(String report, Vector styles) throws RemoteException {
		return delegate.setCachedReportsWithStyles(report, styles);
	}

	public Vector getCachedReports() throws RemoteException {
		return delegate.getCachedReports();
	}

	public Vector getCachedReportsWithStyles() throws RemoteException {
		return delegate.getCachedReportsWithStyles();
	}

	/**
	 * Unloading mirrors loading: either a whole list, or a name together with a list, each
	 * forwarded unchanged.
	 */
	public void unloadCatalogs(Vector catalogs) throws RemoteException {
		delegate.unloadCatalogs(catalogs);
	}

	public void unloadCatalogs(String report, Vector catalogs) throws RemoteException {
		delegate.unloadCatalogs(report, catalogs);
	}

	public void unloadReports(Vector reports) throws RemoteException {
		delegate.unloadReports(reports);
	}

	public void unloadReportsWithStyles(Vector reports) throws RemoteException {
		delegate.unloadReportsWithStyles(reports);
	}

	public void unloadReportsWithStyles(String report, Vector styles) throws RemoteException {
		delegate.unloadReportsWithStyles(report, styles);
	}

	public void setSecurityUserCacheSize(int size) throws RemoteException {
		delegate.setSecurityUserCacheSize(size);
	}

	public int getSecurityUserCacheSize() throws RemoteException {
		return delegate.getSecurityUserCacheSize();
	}

	public void setSecurityRoleCacheSize(int size) throws RemoteException {
		delegate.setSecurityRoleCacheSize(size);
	}

	public int getSecurityRoleCacheSize() throws RemoteException {
		return delegate.getSecurityRoleCacheSize();
	}

	public void setSecurityGroupCacheSize(int size) throws RemoteException {
		delegate.setSecurityGroupCacheSize(size);
	}

	public int getSecurityGroupCacheSize() throws RemoteException {
		return delegate.getSecurityGroupCacheSize();
	}

	/**
	 * The protection cache size is set here and read back by getSecurityProectionCacheSize further
	 * down.
	 */
	public void setSecurityProtectionCacheSize(int size) throws RemoteException {
		delegate.setSecurityProtectionCacheSize(size);
	}

	public void setSecurityCacheExpireTime(int time) throws RemoteException {
		delegate.setSecurityCacheExpireTime(time);
	}

	public int getSecurityCacheExpireTime() throws RemoteException {
		return delegate.getSecurityCacheExpireTime();
	}

	public int getSecurityProectionCacheSize() throws RemoteException {
		return delegate.getSecurityProectionCacheSize();
	}

	/**
	 * loadProperties and saveProperties are forwarded with no return value; settings a client read
	 * earlier are copies and must be fetched again after a reload.
	 */
	public void loadProperties() throws RemoteException {
		delegate.loadProperties();
	}

	public void saveProperties() throws RemoteException {
		delegate.saveProperties();
	}

	public int getEngineSortBufferSize() throws RemoteException {
		return delegate.getEngineSortBufferSize();
	}

	public void setEngineSortBufferSize(int size) throws RemoteException {
		delegate.setEngineSortBufferSize(size);
	}

	public void setCRDMemoryUsage(int usage) throws RemoteException {
		delegate.setCRDMemoryUsage(usage);
	}

	public int getCRDMemoryUsage() throws RemoteException {
		return delegate.getCRDMemoryUsage();
	}

	public boolean isAutoCache() throws RemoteException {
		return delegate.isAutoCache();
	}

	public void setEnableAutoCache(boolean enable) throws RemoteException {
		delegate.setEnableAutoCache(enable);
	}

	/**
	 * Disk usage, the never-expire flag and the expiry time are three independent settings here.
	 * Nothing in this class makes setExpiredTime clear the never-expire flag, so the delegate
	 * decides how they combine.
	 */
	public void setMaxDiskUsage(int usage) throws RemoteException {
		delegate.setMaxDiskUsage(usage);
	}

	public int getMaxDiskUsage() throws RemoteException {
		return delegate.getMaxDiskUsage();
	}

	public boolean isNeverExpire() throws RemoteException {
		return delegate.isNeverExpire();
	}

	public void setNeverExpire(boolean neverExpire) throws RemoteException {
		delegate.setNeverExpire(neverExpire);
	}

	public void setExpiredTime(long time) throws RemoteException {
		delegate.setExpiredTime(time);
	}

	public long getExpiredTime() throws RemoteException {
		return delegate.getExpiredTime();
	}
}
