package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * The Interface RemoteConfigurationCache.
 */
public interface RemoteConfigurationCache extends Remote
{	
	/**
	 * Sets enable catalog cache.
	 * @param enable
	 *            The value to determines whether to enable catalog cache.
	 * @throws RemoteException
	 */
	void setEnableCacheCatelog( boolean enable ) throws RemoteException;

	/**
	 * Gets the enable catalog cache.
	 * @return the enable catalog cache.
	 * @throws RemoteException
	 */
	boolean getEnableCacheCatelog( ) throws RemoteException;

	/**
	 * Sets the max catalog cache size.
	 * @param size
	 *            The value to set the max catalog cache size.
	 * @throws RemoteException
	 */
	void setMaxCacheCatalogSize( int size ) throws RemoteException;

	/**
	 * Gets the max catalog cache size.
	 * @return the max catalog cache size.
	 * @throws RemoteException
	 */
	int getMaxCacheCatalogSize( ) throws RemoteException;

	/**
	 * Sets the enable image cache.
	 * @param enable
	 *            The value to determines whether to enable image caching.
	 * @throws RemoteException
	 */
	void setEnableCacheImage( boolean enable ) throws RemoteException;

	/**
	 * Sets the display image detail.
	 * @param display
	 * 			  The value to determines whether to display the image detail.
	 * @throws RemoteException
	 */
	void setDisplayImageDetail( boolean display ) throws RemoteException;
	
	/**
	 * Gets the enable image cache.
	 * @return the enable image cache.
	 * @throws RemoteException
	 */
	boolean getEnableCacheImage( ) throws RemoteException;

	/**
	 * Gets the a value to determines whether to display the image detail.
	 * @return the display image detail.
	 * @throws RemoteException
	 */
	boolean getDisplayImageDetail( ) throws RemoteException;
	
	/**
	 * Sets the max image cache size.
	 * @param size
	 *            The value to set the max image cache size.
	 * @throws RemoteException
	 */
	void setMaxCacheImageSize( int size ) throws RemoteException;

	/**
	 * Gets the max image cache size.
	 * @return the max image cache size.
	 * @throws RemoteException
	 */
	int getMaxCacheImageSize( ) throws RemoteException;

	/**
	 * Sets the cached catalogs.
	 * @param catalogs
	 *            The catalogs.
	 * @return true if success.
	 * @throws RemoteException
	 */
	boolean setCachedCatalogs( Vector catalogs ) throws RemoteException;
 	
	/**
	 * Gets the cached images.
	 * @return the cached images.
	 * @throws RemoteException
	 */
	Vector getCachedImages( ) throws RemoteException;

	/**
	 * Append the image from catalog and report.
	 * @param catalog
	 *            The catalog.
	 * @param report
	 *            The report.
	 * @param image
	 *            The image.
	 * @throws RemoteException
	 */
	void appendImage( String catalog, String report, String image ) throws RemoteException;

	/**
	 * Removes the image from catalog and report.
	 * @param catalog
	 *            The catalog.
	 * @param report
	 *            The report.
	 * @param image
	 *            The image.
	 * @throws RemoteException
	 */
	void removeImage( String catalog, String report, String image ) throws RemoteException;
	
	/**
	 * Removes all the images.
	 * @throws RemoteException
	 */
	void removeAllImages( ) throws RemoteException;	
	
	/**
	 * Locks the cached image of the catalog and report.
	 * @param catalog
	 * 			The catalog of the image to be cached locked.
	 * @param report
	 * 			The report that the image belonged.
	 * @param image
	 * 			The image to be cached locked.
	 * @return true if the image is  cached locked.
	 * @throws RemoteException
	 */
	boolean lockCachedImage( String catalog, String report, String image ) throws RemoteException;
	
	/**
	 * Unlock the cached image of the catalog and report.
	 * @param catalog
	 * 			The catalog of the image to be cached unlocked.
	 * @param report
	 * 			The report that the image belonged.
	 * @param image
	 * 			The image to be cached unlocked.
	 * @return true if the image is not cached locked.
	 * @throws RemoteException
	 */
	boolean unlockCachedImage( String catalog, String report, String image ) throws RemoteException;
	
	/**
	 * Checks if it is locked.
	 * @param catalog
	 * 			The catalog of the image in cache.
	 * @param report
	 * 			The report that the image belonged.
	 * @param image
	 * 			The image in cache.
	 * @return true if the image is locked.
	 * @throws RemoteException
	 */
	boolean isLockedImage( String catalog, String report, String image ) throws RemoteException;
	
	/**
	 * Gets the cached image belonged catalog.
	 * 
	 * @param image
	 *            The image.
	 * @return the image belonged catalog
	 * @throws RemoteException
	 */
	String getImageBelongedCatalog( String image ) throws RemoteException;
	
	/**
	 * Checks if is all the images can be cached.
	 * @return true if all the images can be cached.
	 * @throws RemoteException
	 */
	boolean isCacheAllImages( ) throws RemoteException;
	
	/**
	 * Can cache all the images.
	 * @param cacheAll
	 * 			True to cache all the images.
	 * @throws RemoteException
	 */
	void setCacheAllImages( boolean cacheAll ) throws RemoteException;

	/**
	 * Gets the used image cache size.
	 * 
	 * @return the used image cache size
	 * @throws RemoteException
	 */
	long getUsedImageCacheSize( ) throws RemoteException;

	/**
	 * Gets the size for the image.
	 * @param catalog
	 * 			The catalog of the image to get the size.
	 * @param report
	 * 			The report that the image belonged.
	 * @param image
	 * 			The image to get the size.
	 * @return the size of image.
	 * @throws RemoteException
	 */
	long getAnImageSize( String catalog, String report, String image ) throws RemoteException;
	
	/**
	 * Sets the cached catalogs.
	 * @param operator
	 *            The operator.
	 * @param catalogs
	 *            The catalogs.
	 * @return true if success.
	 * @throws RemoteException
	 */
	boolean setCachedCatalogs( String operator, Vector catalogs ) throws RemoteException;
	
	/**
	 * Gets the cached catalogs.
	 * @return the cached catalogs.
	 * @throws RemoteException
	 */
	Vector getCachedCatalogs( ) throws RemoteException;

	/**
	 * Sets enable report cache.
	 * @param enable
	 *            The value to determines whether to enable report cache.
	 * @throws RemoteException
	 */
	void setEnableCacheReport( boolean enable ) throws RemoteException;

	/**
	 * Gets the enable report cache.
	 * @return the enable report cache.
	 * @throws RemoteException
	 */
	boolean getEnableCacheReport( ) throws RemoteException;

	/**
	 * Sets the max report cache size.
	 * @param size
	 *            The value to set the max report cache size.
	 * @throws RemoteException
	 */
	void setMaxCacheReportSize( int size ) throws RemoteException;

	/**
	 * Gets the max report cache size.
	 * @return the max report cache size.
	 * @throws RemoteException
	 */
	int getMaxCacheReportSize( ) throws RemoteException;

	/**
	 * Sets the cached reports.
	 * @param reports
	 *            The reports.
	 * @return true if success.
	 * @throws RemoteException
	 */
	boolean setCachedReports( Vector reports ) throws RemoteException;
	
	/**
	 * Sets the cached reports with styles.
	 * @param reports
	 *            The reports with styles.
	 * @return true if success.
	 * @throws RemoteException
	 */
	boolean setCachedReportsWithStyles( Vector reports ) throws RemoteException;
	
	/**
	 * Sets the cached reports with styles.
	 * @param report
	 * 			The report to be cached.
	 * @param styles
	 * 			The styles of the report
	 * @return true if success
	 * @throws RemoteException
	 */
	boolean setCachedReportsWithStyles( String report, Vector styles ) throws RemoteException;
	
	/**
	 * Gets the cached reports.
	 * @return the cached reports.
	 * @throws RemoteException
	 */
	Vector getCachedReports( ) throws RemoteException;
	
	/**
	 * Gets the cached reports with styles.
	 * @return the cached reports with styles.
	 * @throws RemoteException
	 */
	Vector getCachedReportsWithStyles( ) throws RemoteException;

	/**
	 * Unload catalogs.
	 * @param catalogs
	 *            The catalogs.
	 * @throws RemoteException
	 */
	void unloadCatalogs( Vector catalogs ) throws RemoteException;

	/**
	 * Unload catalogs.
	 * @param report
	 *            The report.
	 * @param catalogs
	 *            The catalogs.
	 * @throws RemoteException
	 */
	void unloadCatalogs( String report, Vector catalogs ) throws RemoteException;

	/**
	 * Unload reports.
	 * @param reports
	 *            The reports.
	 * @throws RemoteException
	 */
	void unloadReports( Vector reports ) throws RemoteException;
	
	/**
	 * Unloads reports with styles.
	 * @param reports
	 *            The reports with styles.
	 * @throws RemoteException
	 */
	void unloadReportsWithStyles( Vector reports ) throws RemoteException;
	
	/**
	 * Unloads reports with styles.
	 * @param report
	 *            The report.
	 * @param styles
	 * 			The style of the report.
	 * @throws RemoteException
	 */
	void unloadReportsWithStyles( String report, Vector styles ) throws RemoteException;

	/**
	 * Sets the security user cache size.
	 * @param size
	 *            The size.
	 * @throws RemoteException
	 */
	void setSecurityUserCacheSize( int size ) throws RemoteException;

	/**
	 * Gets the security user cache size.
	 * @return the security user cache size.
	 * @throws RemoteException
	 */
	int getSecurityUserCacheSize( ) throws RemoteException;
	
	/**
	 * Sets the security role cache size.
	 * @param size
	 *            The size.
	 * @throws RemoteException
	 */
	void setSecurityRoleCacheSize( int size ) throws RemoteException;

	/**
	 * Gets the security role cache size.
	 * @return the security role cache size.
	 * @throws RemoteException
	 */
	int getSecurityRoleCacheSize( ) throws RemoteException;
	
	/**
	 * Sets the security group cache size.
	 * @param size
	 *            The size.
	 * @throws RemoteException
	 */
	void setSecurityGroupCacheSize( int size ) throws RemoteException;

	/**
	 * Gets the security group cache size.
	 * @return the security group cache size.
	 * @throws RemoteException
	 */
	int getSecurityGroupCacheSize( ) throws RemoteException;
	
	/**
	 * Sets the security protection cache size.
	 * @param size
	 *            The size.
	 * @throws RemoteException
	 */
	void setSecurityProtectionCacheSize( int size ) throws RemoteException;

	/**
	 * Sets the security cache expire time.
	 * @param time
	 *            The time.
	 * @throws RemoteException
	 */
	void setSecurityCacheExpireTime( int time ) throws RemoteException;
	
	/**
	 * Gets the security cache expire time.
	 * @return the security cache expire time.
	 * @throws RemoteException
	 */
	int getSecurityCacheExpireTime( ) throws RemoteException;

	/**
	 * Gets the security protection cache size.
	 * @return the security protection cache size.
	 * @throws RemoteException
	 */
	int getSecurityProectionCacheSize( ) throws RemoteException;

	/**
	 * Load properties.
	 * @throws RemoteException
	 */
	void loadProperties( ) throws RemoteException;
	
	/**
	 * Save properties.
	 * @throws RemoteException
	 */
	void saveProperties( ) throws RemoteException;
	
	/**
	 * Gets engine sort buffer size.
	 * @return engine sort buffer size.
	 * @throws RemoteException
	 */
	int getEngineSortBufferSize( ) throws RemoteException;
	
	/**
	 * Sets the engine sort buffer size.
	 * @param size
	 * 			Set the engine sort buffer size.
	 * @throws RemoteException
	 */
	void setEngineSortBufferSize( int size ) throws RemoteException;
	
	/**
	 * Set the memory usage for CRD.
	 * @param usage
	 * 			The memory usage for CRD.
	 * @throws RemoteException
	 */
	void setCRDMemoryUsage( int usage ) throws RemoteException;
	
	/**
	 * Get the memory usage for CRD.
	 * @return memory usage for CRD
	 * @throws RemoteException
	 */
	int getCRDMemoryUsage( ) throws RemoteException;
	
	/**
	 * Get is enable auto cache.
	 * @return A flag for indicating if enable auto cache.
	 * @throws RemoteException
	 */
	boolean isAutoCache( ) throws RemoteException;
	
	/**
	 * Set enable auto cache
	 * @param enable
	 *            Enable auto cache.
	 * @throws RemoteException
	 */
	void setEnableAutoCache( boolean enable ) throws RemoteException;
	
	/**
	 * Set the maximum disk size for auto cache
	 * @param usage
	 * 			Set usage for auto cache.
	 * @throws RemoteException
	 */
	void setMaxDiskUsage( int usage )throws RemoteException;
	
	/**
	 * Get the maximum disk size for auto cache
	 * @return 
	 * 			Returns the maximum disk size for auto cache  
	 * @throws RemoteException
	 */
	int getMaxDiskUsage( ) throws RemoteException;
	
	/**
	 * Check if never expires value is set
	 * @return true if never expired is set
	 * @throws RemoteException
	 */
	boolean isNeverExpire( ) throws RemoteException;
	
	/**
	 * Set never expires value for auto cache
	 * 
	 * @param neverExpire true if never expires is set
	 * @throws RemoteException
	 */
	void setNeverExpire( boolean neverExpire ) throws RemoteException;
	
	/**	
	 * Set expiration value for auto cache 
	 * @param time
	 * 			Set expiration value for auto cache
	 * @throws RemoteException
	 */
	void setExpiredTime( long time ) throws RemoteException;
	
	/**
	 * Get expiration value for auto cache
	 * @return expiration value
	 * @throws RemoteException
	 */
	long getExpiredTime(  ) throws RemoteException;
}
