/*
 * Cache settings and cache contents for catalogs, images, reports and security objects, plus
 * engine sort buffer, memory and disk limits, auto-cache and expiry. Size and enable settings are
 * get/set pairs. Catalogs and reports are set and unloaded as Vector lists, with overloads that
 * also take a file path. Images are handled one entry at a time by the triple of name, catalog and
 * type.
 */
package jet.server.api.admin.cfg;

import java.util.Vector;

/**
 * <p>
 * 包括管理缓存相关的内容，主要包括缓存服务器包括的catalogs，集中管理缓存服务器中的查询的相关操作(明细数据),主要包括预读取服务器端的catalog文件,预览查询结果，设置查询的最大行数以滤去比较大的查询，设置查询结果的缓存的最多条目数，对查询预览的缓存进行清空等
 */
public interface ConfigurationCache {

	/**
	 * 对是否执行catalog的缓存进行设置
	 * @param enable 是否开启catalog缓存 
	 */
	public abstract void setEnableCacheCatelog(boolean enable);

	/**
	 * 从服务器端获得是否开启catalog缓存的设置
	 * @return boolean 是否开启catalog缓存 
	 */
	public abstract boolean getEnableCacheCatelog();

	/**
	 * 设置catalog缓存的最大数目
	 * @param maxCatalog catalog缓存的最大条目数
	 */
	public abstract void setMaxCacheCatalogSize(int maxCatalog);

	/**
	 * 获得catalog缓存的最大数目
	 * @return int catalog缓存的最大条目数
	 */
	public abstract int getMaxCacheCatalogSize();

	/**
	 * 设置是否开启图片缓存
	 * @param enable 是否开启图片缓存 
	 */
	public abstract void setEnableCacheImage(boolean enable);
	
	/**
	 * The image detail flag is set here but read with getDisplayImageDetail, listed after
	 * getEnableCacheImage.
	 */
	public abstract void setDisplayImageDetail(boolean displayDetail);
	
	public abstract boolean getEnableCacheImage();
	
	public abstract boolean getDisplayImageDetail();

	/**
	 * 设置图片最大的数目
	 */
	public abstract void setMaxCacheImageSize(int maxImage);

	/**
	 * 获得图片最大的数目
	 */
	public abstract int getMaxCacheImageSize();
	
	/**
	 * Returns a boolean outcome that callers should check. The second overload takes a file path
	 * alongside the same Vector.
	 */
	public abstract boolean setCachedCatalogs(Vector crdList);

	public abstract boolean setCachedCatalogs(String filePath, Vector crdList);	

	public abstract Vector getCachedImages();

	/**
	 * appendImage, removeImage, lockCachedImage, unlockCachedImage, isLockedImage and
	 * getAnImageSize all take the same name, catalog and type triple, so all three values must
	 * match to reach one entry.
	 */
	public void appendImage(String imageName, String catalog, String type);

	/**
	 * 移出指定的图片
	 */
	public void removeImage(String imageName, String catalog, String type);

	/**
	 * 移出所有的图片
	 */
	public abstract void removeAllImages();

	/**
	 * Locking and unlocking report a boolean outcome; isLockedImage reads the lock state for the
	 * same triple.
	 */
	public abstract boolean lockCachedImage(String imageName, String catalog, String type);

	public abstract boolean unlockCachedImage(String imageName, String catalog, String type);

	/**
	 * Looks up by image name alone, without catalog or type, and returns the catalog as a String.
	 */
	public abstract String getImageBelongedCatalog(String imageName);

	public abstract boolean isLockedImage(String imageName, String catalog, String type);

	/* 获取或设置是否一次性cache所有图片 */
	public abstract boolean isCacheAllImages();

	public abstract void setCacheAllImages(boolean enable);

	/* 获取目前图片cache总共占用的最大空间 */
	public abstract long getUsedImageCacheSize();
	
	/**
	 * Size of one image entry as a long, next to getUsedImageCacheSize for the total.
	 */
	public abstract long getAnImageSize(String imageName, String catalog, String type);
	
	public abstract Vector getCachedCatalogs();
	
	/* report cache management */   
	
	public abstract void setEnableCacheReport(boolean enable);
	
	public abstract boolean getEnableCacheReport();
	
	public abstract void setMaxCacheReportSize(int maxReport);

	public abstract int getMaxCacheReportSize();
		
	/**
	 * Reports come in plain and with-styles variants, each with its own set, get and unload
	 * methods. Only the with-styles set and unload accept a file path.
	 */
	public abstract boolean setCachedReports(Vector crdList);
	
	public abstract boolean setCachedReportsWithStyles(Vector crdList);
	
	public abstract boolean setCachedReportsWithStyles(String filePath, Vector crdList);
	
	public abstract Vector getCachedReports();
	
	public abstract Vector getCachedReportsWithStyles();
	
	/**
	 * Catalogs are unloaded with a Vector parameter named reportList, the same name the report
	 * unload methods use.
	 */
	public abstract void unloadCatalogs(Vector reportList);
	
	public abstract void unloadCatalogs(String filePath, Vector reportList);
	
	public abstract void unloadReports(Vector reportList);
	
	public abstract void unloadReportsWithStyles(Vector reportList);
	
	public abstract void unloadReportsWithStyles(String filePath, Vector reportList);
	
	/* security cache management */
	public abstract void setSecurityUserCacheSize(int cacheSize);
	
	public abstract int getSecurityUserCacheSize();
	
	public abstract void setSecurityRoleCacheSize(int cacheSize);
	
	public abstract int getSecurityRoleCacheSize();
	
	public abstract void setSecurityGroupCacheSize(int cacheSize);
	
	public abstract int getSecurityGroupCacheSize();
	
	public abstract void setSecurityProtectionCacheSize(int cacheSize);
	
	/**
	 * The getter is spelled getSecurityProectionCacheSize but pairs with
	 * setSecurityProtectionCacheSize; keep both spellings in mind when searching.
	 */
	public abstract int getSecurityProectionCacheSize();
	
	public abstract int getSecurityCacheExpireTime();
	
	public abstract void setSecurityCacheExpireTime(int expireTime);
	
	public abstract void loadProperties();
	
	public abstract void saveProperties();
	
	public abstract int getEngineSortBufferSize();
	
	public abstract void setEngineSortBufferSize(int bufferSize);
	
	public abstract void setCRDMemoryUsage(int memorySize);
	
	public abstract int getCRDMemoryUsage();
	
	/**
	 * Auto-cache is read with isAutoCache but written with setEnableAutoCache, so the two sides
	 * have different names.
	 */
	public abstract boolean isAutoCache();
	
	public abstract void setEnableAutoCache(boolean enable);
	
	public abstract void setMaxDiskUsage(int maxDiskUsage);
	
	public abstract int getMaxDiskUsage();
	
	//server extened key
	
	public abstract boolean isNeverExpire();
	
	/**
	 * The never-expire flag and the long expired time have separate setters and can be set
	 * independently.
	 */
	public abstract void setNeverExpire(boolean neverExpire);
	
	public abstract void setExpiredTime(long time);
	
	public abstract long getExpiredTime();
}
