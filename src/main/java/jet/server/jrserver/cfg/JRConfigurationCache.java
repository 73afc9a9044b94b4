/*
 * Keeps the server's performance, cache and security-cache settings in one property set taken from
 * ServerEnv. Most setters write the property and also pass the new value to the engine performance
 * manager, image cacher, DHTML client service or data service, so it takes effect at once. Catalog
 * and report names from callers become real paths through ResourceConvertor, and two tables map
 * those paths back to the names callers used when cached items are listed. Auto-cache and CRD
 * settings go to the cluster registry and props table when clustering is on, and otherwise to the
 * local property file.
 */
package jet.server.jrserver.cfg;

import java.io.File;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.cs.ExProperties;
import jet.cs.util.APIUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationCache;
import jet.server.db.cfg.PropsTable;
import jet.server.db.core.GlobalDataService;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.server.util.ResourceConvertor;
import jet.web.dhtml.DHTMLServiceFactory;

public class JRConfigurationCache implements ConfigurationCache{
    /**
     * Server property set shared by every getter and setter here; it is assigned in
     * loadProperties, so the constructor calls that first.
     */
    private ExProperties props = null;
    private String servPropName = null;
    /**
     * Maps a catalog key (an alias from resources or a real path) to the name shown to callers;
     * filled at load from performance.preloadedcats, by toCatalogPaths and by toDisplayCatalogs.
     */
    private Hashtable preloadedCatalogs = new Hashtable(2);
    /**
     * Same mapping for reports, filled at load from performance.preloadedrpts and by
     * toReportPaths, and read by mapCachedNames.
     */
    private Hashtable preloadedReports = new Hashtable(2);
    /**
     * Absolute paths of images added through appendImage; getImageBelongedCatalog checks it before
     * translating a catalog path back.
     */
    private HashSet imageFiles = new HashSet(2);
    /**
     * Memo for resolveCatalogPath, from the path a caller gave to the resolved real path; only
     * paths resolved through ResourceConvertor are stored.
     */
    private Hashtable catalogPaths = new Hashtable(2);
    
    boolean clusterEnabled = false;
    PropsTable propsTable = null;
    /**
     * Looked up in loadPreloadedLists to swap a configured name for a key; a name absent from it
     * is used as its own key.
     */
    public static Hashtable resources = new Hashtable(2);
    
    public JRConfigurationCache() {
        // Properties load before the cluster flag is read; the flag is fixed for the object's
        // lifetime, and propsTable is only set when it is true, which is the only case where
        // storeProperty uses it.
        this.loadProperties();
        clusterEnabled = ServerEnv.isClusterEnabled();
        if (clusterEnabled)
            propsTable = GlobalDataService.getInstance().getPropsTable();
    }
    /**
     * Reloading does not clear the preloaded tables, so entries from an earlier load stay and
     * matching keys are overwritten; errors are logged, not thrown, and servPropName is set either
     * way.
     */
    public void loadProperties(){
        try{
            this.props = ServerEnv.getServerProps();
            loadPreloadedLists();
        }catch(Exception e){
            ServiceLogger.logError(e);
        }        
        this.servPropName = ServerEnv.getServPropName();
    }
    private void loadPreloadedLists(){
        String catstrlist = props.getProperty("performance.preloadedcats");
        if(catstrlist != null && catstrlist.trim().length() > 0){
            // Splits on commas only, so tokens are not trimmed: "a.cat, b.cat" yields " b.cat"
            // with its leading space as a separate key.
            StringTokenizer token = new StringTokenizer(catstrlist,",");
            while(token.hasMoreTokens()){
                String catfullname = token.nextToken();
                String key = (String)resources.get(catfullname);
                if(key == null)
                    key = catfullname;
                preloadedCatalogs.put(key,catfullname);
            }
        }
        catstrlist = props.getProperty("performance.preloadedrpts");
        if(catstrlist != null && catstrlist.trim().length() > 0){
            StringTokenizer token = new StringTokenizer(catstrlist,",");
            while(token.hasMoreTokens()){
                String catfullname = token.nextToken();
                // Entries without a trailing ")" get "(None)" appended, so "sales.cls" is stored
                // as "sales.cls(None)" while "sales.cls(Style1)" stays as given.
                if(!catfullname.endsWith(")"))
                    catfullname+="(None)";
                String key = (String)resources.get(catfullname);
                if(key == null)
                    key = catfullname;
                preloadedReports.put(key,catfullname);
            }
        }
    }
    /**
     * Writes the whole property set to the file named by servPropName; setters that call
     * props.setProperty only change memory until this runs, whereas storeProperty calls it itself
     * when clustering is off.
     */
    public void saveProperties(){
        try{
            this.props.save(this.servPropName,null);
        }catch(Exception e){
            ServiceLogger.logError(e);
        }
    }    
    public void setEnableCacheCatelog(boolean enabled) {
        // The flag is saved in memory and the engine is told at once; it reaches the file only on
        // a later saveProperties.
        props.setProperty("performance.cachecat",enabled);
        ServerEnv.enginePerform.cacheLoadedCatalogs(enabled);
    }

    public boolean getEnableCacheCatelog() {
        // An absent key reads as true, so caching is on by default.
        return this.props.getProperty("performance.cachecat",true);
    }
    public void setEnableCacheReport(boolean enabled) {
        this.props.setProperty("performance.cacherpt",enabled);
        ServerEnv.enginePerform.cacheLoadedReports(enabled);        
    }

    public boolean getEnableCacheReport() {
        return this.props.getProperty("performance.cacherpt",true);
    }

    public void setEnableCacheImage(boolean enabled) {
        this.props.setProperty("performance.cacheimg",enabled);
        ServerEnv.imageCacher.setEnableStatus(enabled);
    }

    public boolean getEnableCacheImage() {
        return this.props.getProperty("performance.cacheimg",true);
    }

    public boolean getDisplayImageDetail() {
        return this.props.getProperty("performance.showimgdetail",true);
    }

    public void setDisplayImageDetail(boolean enabled) {
        this.props.setProperty("performance.showimgdetail",enabled);        
    }

    public void setMaxCacheCatalogSize(int size) {
        this.props.setProperty("performance.catpoolsize",size);
        ServerEnv.enginePerform.setCatCacheSize(size);
    }

    public int getMaxCacheCatalogSize() {
        // Defaults to 10 when unset, like the report and image pool sizes.
        return this.props.getProperty("performance.catpoolsize",10);
    }

    public void setMaxCacheReportSize(int size) {
        this.props.setProperty("performance.rptpoolsize",size);
        ServerEnv.enginePerform.setRptCacheSize(size);
    }

    public int getMaxCacheReportSize() {
        return this.props.getProperty("performance.rptpoolsize",10);
    }
    public void setMaxCacheImageSize(int size) {
        this.props.setProperty("performance.imgpoolsize",size);
        // The stored value is multiplied by 0x100000 (1,048,576), so 10 becomes 10,485,760; the
        // long literal keeps large values such as 2048 from overflowing int.
        ServerEnv.imageCacher.setCacheSize(size*0x100000L);
    }

    public int getMaxCacheImageSize() {
        return this.props.getProperty("performance.imgpoolsize",10);
    }

    public boolean setCachedCatalogs(Vector names){
        Hashtable result = ServerEnv.enginePerform.cacheCatalogs(names);
        // True only when the engine returns null or an empty table.
        return (result == null || result.size() <= 0);
    }
    
    /**
     * Only path decides the branch; catalog is passed to ResourceConvertor only. Paths not
     * starting with "/" come back unchanged and are not memoized.
     */
    private String resolveCatalogPath(String catalog,String path){
        String realFullName = (String)catalogPaths.get(path);
        if(realFullName != null)
            return realFullName;
        if (path.startsWith("/")){//real full name
            // The existence check runs only where the separator is "/"; elsewhere, for example
            // with "\\", a leading "/" always goes to ResourceConvertor.
            if("/".equals(java.io.File.separator)){
                File file = new File(path);
                // An existing file is used as is and is not stored in catalogPaths, so it is
                // checked on disk again on every call.
                if(file.exists())
                    realFullName = path;
            }
            if(realFullName == null){
                ResourceConvertor rc = ResourceConvertor.getInstance();
                realFullName = rc.getLatestCatRealPath(catalog,path);
                catalogPaths.put(path,realFullName);
            }
        }
        else{
            realFullName = path;
        }
        return realFullName;        
    }
    public Vector getCachedImages() {
        Vector imgs = new Vector();
        File[] allimages = ServerEnv.imageCacher.getCachedImages();
        for(int i =0; i < allimages.length; i++){
            imgs.addElement(allimages[i]);
        }
        return imgs;
    }
    /**
     * The image is taken to sit beside its catalog: a catalog resolving to "/r/sales/a.cat" with
     * name "logo.gif" gives "/r/sales/logo.gif", which is recorded in imageFiles and handed to the
     * cacher together with the catalog file.
     */
    public void appendImage(String prefix,String name,String catPath) {
        String catalog = resolveCatalogPath(catPath,prefix);
        File catdir = new File(catalog);
        String parent = catdir.getParent();
        // The separator is added only when missing, so the join never doubles it.
        if(!parent.endsWith(File.separator))
            parent += File.separator;
        prefix = parent + name;
        File img = new File(prefix);
        imageFiles.add(img.getAbsolutePath());
        ServerEnv.imageCacher.appendAnImage(catdir,img);        
    }

    public void removeImage(String prefix,String name,String catPath) {
        String catalog = resolveCatalogPath(catPath,prefix);
        imageFiles.remove(catalog);
        File catdir = new File(catalog);        
        ServerEnv.imageCacher.removeAnImage(catdir,name);
    }
    public void removeAllImages(){
        // Removing a set from itself empties it, so this has the same effect as clear.
        imageFiles.removeAll(imageFiles);
        ServerEnv.imageCacher.removeAllImages();
    }
    /**
     * Returns "" when the cacher knows no catalog for the image. For images added through
     * appendImage, the absolute catalog path is searched for among catalogPaths values, and the
     * first matching key, the form the caller passed, is returned instead.
     */
    public String getImageBelongedCatalog(String imgFullName) {
        File catdir = ServerEnv.imageCacher.getImageBelongedCatalog(new File(imgFullName));
        if(catdir != null){
            String catPath = catdir.getAbsolutePath();
            // Matches only when imgFullName is given in the same absolute form that appendImage
            // stored.
            if(this.imageFiles.contains(imgFullName)){
                Iterator entries = this.catalogPaths.entrySet().iterator();
                while(entries.hasNext()){
                    Map.Entry entry = (Map.Entry)entries.next();
                    if(entry.getValue().equals(catPath)){
                        catPath = (String)entry.getKey();
                        break;
                    }
                }
            }
            return catPath;
        }
        else
            return "";
    }
    
    /**
     * Lock, unlock, lock check and size lookup all resolve the catalog the same way as appendImage
     * and then pass the catalog file and bare image name to the cacher.
     */
    public boolean lockCachedImage(final String prefix,String name,String catPath){
        String catalog = resolveCatalogPath(catPath,prefix);
        File catdir = new File(catalog);        
        return ServerEnv.imageCacher.lockAnImage(catdir,name);
    }
    public boolean unlockCachedImage(final String prefix,String name,String catPath){
        String catalog = resolveCatalogPath(catPath,prefix);
        File catdir = new File(catalog);        
        return ServerEnv.imageCacher.unlockAnImage(catdir,name);        
    }
    public boolean isLockedImage(final String prefix,String name,String catPath) {
        String catalog = resolveCatalogPath(catPath,prefix);
        File catdir = new File(catalog);        
        return ServerEnv.imageCacher.isLockedImage(catdir,name);        
    }
    public boolean isCacheAllImages() {
        return this.props.getProperty("performance.cacheallimg",true);
    }
    public void setCacheAllImages(boolean cacheall){
        this.props.setProperty("performance.cacheallimg",cacheall);
        // Only enabling triggers the cacher; turning it off just records the flag.
        if(cacheall)
            ServerEnv.imageCacher.setCacheAll();
    }
    public long getUsedImageCacheSize() {
        long used = ServerEnv.imageCacher.getUsedCacheSize();
        // A zero or negative figure from the cacher is reported as 0.
        if(used <= 0)
            return 0;
        else
            return used;
    }
    public long getAnImageSize(String prefix,String name,String catPath){
        String catalog = resolveCatalogPath(catPath,prefix);
        File catdir = new File(catalog);
        return ServerEnv.imageCacher.getAnImageSize(catdir,name);
    }
    public boolean setCachedCatalogs(String prefix,Vector names) {
        // Conversion also records each real path against the given name, so getCachedCatalogs
        // later shows the caller's name.
        Vector nameswithprefix = toCatalogPaths(prefix,names);
        Hashtable result = ServerEnv.enginePerform.cacheCatalogs(nameswithprefix);
        return (result == null || result.size() <= 0);
    }
    
    public Vector getCachedCatalogs(){
        Vector result = null;
        // Returns null when the engine has no list; otherwise each entry is turned into a string
        // before being mapped to display names.
        Vector cachedCat = ServerEnv.enginePerform.getCachedCatNames();
        if(cachedCat != null){
            int catCount = cachedCat.size();
            result = new Vector(4);
            for(int i = 0; i < catCount; i++){
                String catFullName = cachedCat.elementAt(i).toString();
                result.addElement(catFullName);
            }
        }
        return toDisplayCatalogs(result);
    }
    
    public boolean setCachedReports(Vector reportnames){
        Hashtable result = ServerEnv.enginePerform.cacheReports(reportnames);
        return (result == null || result.size() <= 0);
    }
    public boolean setCachedReportsWithStyles(Vector reportnames){
        Hashtable result = ServerEnv.enginePerform.cacheReportsWithStls(reportnames);
        return (result == null || result.size() <= 0);
    }
    public boolean setCachedReportsWithStyles(String prefix,Vector reportnames){
        // Report names become real paths with the prefix, and each path is recorded against its
        // given name for getCachedReportsWithStyles.
        Vector nameswithprefix = toReportPaths(prefix,reportnames);
        Hashtable result = ServerEnv.enginePerform.cacheReportsWithStls(nameswithprefix);
        return (result == null || result.size() <= 0);
    }
    public Vector getCachedReports(){
        Vector result = null;
        Vector cachedRpt = ServerEnv.enginePerform.getCachedRptNames();
        if(cachedRpt != null){
            int rptCount = cachedRpt.size();
            result = new Vector(4);
            for(int i = 0; i < rptCount; i++){
                String rptFullName = cachedRpt.elementAt(i).toString();
                result.addElement(rptFullName);
            }        
        }
        // Each cached path is swapped for the name recorded in preloadedReports where one exists.
        return mapCachedNames(result);
    }
    public Vector getCachedReportsWithStyles(){
        Vector result = null;
        Vector cachedRpt = ServerEnv.enginePerform.getCachedRptNamesWithStls();
        if(cachedRpt != null){
            int rptCount = cachedRpt.size();
            result = new Vector(4);
            for(int i = 0; i < rptCount; i++){
                String rptFullName = cachedRpt.elementAt(i).toString();
                result.addElement(rptFullName);
            }        
        }
        return mapCachedNames(result);        
    }
    public void unloadCatalogs(Vector catnames){
        ServerEnv.enginePerform.uncacheCatalogs(catnames);
    }
    public void unloadCatalogs(String prefix,Vector catnames){
        Vector nameswithprefix = toCatalogPaths(prefix,catnames);
        ServerEnv.enginePerform.uncacheCatalogs(nameswithprefix);
    }
    public void unloadReports(Vector rptnames){
        ServerEnv.enginePerform.uncacheReports(rptnames);
    }
    public void unloadReportsWithStyles(Vector rptnames){
        ServerEnv.enginePerform.uncacheReportsWithStls(rptnames);
    }    
    public void unloadReportsWithStyles(String prefix,Vector rptnames){
        Vector nameswithprefix = toReportPaths(prefix,rptnames);
        ServerEnv.enginePerform.uncacheReportsWithStls(nameswithprefix);
    }    
    public void setSecurityUserCacheSize(int size){
        // The security cache sizes and expiry are only stored here, with defaults of 1000 users,
        // 50 roles, 50 groups, 100 protections and 180 seconds; nothing is notified.
        this.props.setProperty("server.security.user.cache.size",size);
    }    
    public int getSecurityUserCacheSize(){
        return this.props.getProperty("server.security.user.cache.size",1000);
    }
    public void setSecurityRoleCacheSize(int size){
        this.props.setProperty("server.security.role.cache.size",size);        
    }
    public int getSecurityRoleCacheSize(){
        return this.props.getProperty("server.security.role.cache.size",50);
    }    
    public void setSecurityGroupCacheSize(int size) {
        this.props.setProperty("server.security.group.cache.size",size);        
    }
    public int getSecurityGroupCacheSize(){
        return this.props.getProperty("server.security.group.cache.size",50);
    }
    public void setSecurityProtectionCacheSize(int size){
     this.props.setProperty("server.security.protection.cache.size",size);           
    }
    public int getSecurityProectionCacheSize(){
        return this.props.getProperty("server.security.protection.cache.size",100);        
    }
    public void setSecurityCacheExpireTime(int seconds){
        this.props.setProperty("server.security.user.cache.expiretime",seconds);        
    }
    public int getSecurityCacheExpireTime(){
        return this.props.getProperty("server.security.user.cache.expiretime",180);        
    }
    
    /**
     * A null or empty input is returned as the same object; otherwise a new vector holds the real
     * paths in input order, and each path is recorded in preloadedCatalogs against the name it
     * came from.
     */
    private Vector toCatalogPaths(String prefix,Vector catalogs){
        if(catalogs != null && !catalogs.isEmpty()){
            Vector catpaths = new Vector(catalogs.size());
            for(int i=0; i < catalogs.size() ; i++){
                String catalog = ResourceConvertor.getInstance().getCatRealPath(prefix,(String)catalogs.elementAt(i));
                this.preloadedCatalogs.put(catalog, (String)catalogs.elementAt(i));
                catpaths.add(catalog);
            }
            return catpaths;
        }
        else
            return catalogs;
    }
    private Vector toReportPaths(String prefix,Vector reports){
        if(reports != null && !reports.isEmpty()){
            Vector rptpaths = new Vector(reports.size());
            for(int i=0; i < reports.size() ; i++){
                // ResourceConvertor joins prefix and name into a real report path, which becomes
                // both the engine's name and the key for mapping back.
                String rpt = ResourceConvertor.getInstance().getRptRealPath(prefix,(String)reports.elementAt(i));
                this.preloadedReports.put(rpt, (String)reports.elementAt(i));
                rptpaths.add(rpt);
            }
            return rptpaths;
        }
        else
            return reports;
    }
    /**
     * Maps cached catalog paths back to the names they were loaded under;
     * unknown paths are kept as they are.
     */
    private Vector toDisplayCatalogs(Vector catalogs){
        if(catalogs != null && !catalogs.isEmpty()){
            Vector displaycats = new Vector(catalogs.size());
            for(int i=0; i < catalogs.size() ; i++){
                String catalog = (String)catalogs.elementAt(i);
                // A path recorded by toCatalogPaths or the preload list shows as its recorded
                // name.
                String nickname = (String)this.preloadedCatalogs.get(catalog);
                if(nickname != null)
                    displaycats.add(nickname);
                else{
                    displaycats.add(catalog);
                    // An unknown path is shown as itself and registered, so the next listing finds
                    // it directly.
                    this.preloadedCatalogs.put(catalog,catalog);
                }                    
            }
            return displaycats;
        }
        else
            return catalogs;
    }
    /**
     * Works like toDisplayCatalogs but looks names up in preloadedReports; an unknown name is
     * returned unchanged.
     */
    private Vector mapCachedNames(Vector reports){
        if(reports != null && !reports.isEmpty()){
            Vector rpts = new Vector(reports.size());
            for(int i=0; i < reports.size() ; i++){
                String report = (String)reports.elementAt(i);
                String item = (String)this.preloadedReports.get(report);
                if(item != null)
                    rpts.add(item);
                else{
                    rpts.add(report);
                    this.preloadedCatalogs.put(report,report);
                }                    
            }
            return rpts;
        }
        else
            return reports;        
    }
    
    public int getEngineSortBufferSize() {
        // -1 is returned when the key is unset.
        return props.getProperty("engine.sort.buffer_size",-1);
    }

    public void setEngineSortBufferSize(int value) {
        props.setProperty("engine.sort.buffer_size", value);
        // The new value is pushed to the DHTML client service as well as stored.
        DHTMLServiceFactory.getDHTMLClientService().notify_change_engine_dosort_buffer_size(value);
    }
     public void setCRDMemoryUsage(int max){
         // Stored as a string through storeProperty, so it follows the cluster or local path
         // there.
         storeProperty("server.crd.memory.usage",Integer.toString(max));
     }
     public int getCRDMemoryUsage(){
        // With clustering on, the value comes from the cluster registry with 4 as the parse
        // fallback; otherwise from local properties with the same default, so both modes agree
        // when unset.
        return clusterEnabled?
                APIUtil.parseInt(ServerEnv.getPropertyFromClusterRegistry("server.crd.memory.usage"),4)
               :props.getProperty("server.crd.memory.usage",4);  
     }     
     public long getExpiredTime(){
        // Defaults to 0 in both modes; setExpiredTime stores minutes.
        return clusterEnabled?
                APIUtil.parseLong(ServerEnv.getPropertyFromClusterRegistry("server.autocache.expired.time"),0)
               :props.getProperty("server.autocache.expired.time",0);
     }
     public int getMaxDiskUsage(){
         return clusterEnabled?
                  APIUtil.parseInt(ServerEnv.getPropertyFromClusterRegistry("server.autocache.max.disk.usage"),512)
                 :props.getProperty("server.autocache.max.disk.usage",512);
     }
     public boolean isAutoCache(){
         return clusterEnabled?
                    APIUtil.getBoolean(ServerEnv.getPropertyFromClusterRegistry("server.autocache.enabled"), false)
                    :props.getProperty("server.autocache.enabled",false);
     }
     public boolean isNeverExpire(){
         // Defaults to true, so entries never expire unless this is turned off.
         return clusterEnabled?
                    APIUtil.getBoolean(ServerEnv.getPropertyFromClusterRegistry("server.autocache.never.expire"), true)
                    :props.getProperty("server.autocache.never.expire",true);
     }
     public void setEnableAutoCache(boolean enable){
         storeProperty("server.autocache.enabled",Boolean.toString(enable));
         // The setting is stored first and then the data service is told to switch auto-caching.
         UserDataToolkit.getJDataService().setEnableAutoCache(enable);
     }
     public void setExpiredTime(long minutes){
        storeProperty("server.autocache.expired.time",Long.toString(minutes));
     }
     public void setMaxDiskUsage(int size){
         storeProperty("server.autocache.max.disk.usage",Integer.toString(size));
     }
     public void setNeverExpire(boolean never){
         storeProperty("server.autocache.never.expire",Boolean.toString(never));
     }
     /**
      * With clustering on, the value goes to the cluster registry and then into the props table
      * under "server.properties", and local props are left untouched; otherwise it goes into local
      * props and the whole file is saved. Exceptions are logged and not passed to the caller, and
      * if registration throws, the table update is skipped.
      */
     private void storeProperty(String key,String value){
         try{
             if(clusterEnabled){
                 ServerEnv.registerProperty(key,value);
                 propsTable.updateProp("server.properties",key,value);
             }
             else{
                 this.props.put(key,value);
                 this.saveProperties();                
             }
         }catch(Exception e){
             ServiceLogger.logError(e);
         }
     }    
}
