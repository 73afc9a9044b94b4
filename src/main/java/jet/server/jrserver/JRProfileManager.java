/*
 * Manages named DHTML viewer profiles for one realm. Each profile is a Properties set stored under
 * a key built from the hex hash of its name, and a config Properties maps those keys and matching
 * "_name" keys back to the names. With clustering enabled, storage goes to a PropsTable. Otherwise
 * it goes to a profile_cfg.properties index file plus one properties file per profile under the
 * realm directory. A ClusterMap holds the config and a cache of loaded profiles, and the methods
 * that read or change profiles first reread the config from that map, so the constructor must have
 * populated it. Add, update and remove require an admin user.
 */
package jet.server.jrserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.ReportEnv;
import jet.server.ServerEnv;
import jet.server.api.ProfileManager;
import jet.server.api.RptServerException;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.db.cfg.PropsTable;
import jet.server.db.core.GlobalDataService;
import jet.server.intf.security.SecurityService;
import jet.server.jrc.security.UserDataToolkit;

public class JRProfileManager
    implements ProfileManager
{

    /**
	 * Constructor
	 * @param realmDir String
	 * @param realm String
	 * @throws Exception
	 */
    public JRProfileManager(String realmDir, String realm)
        throws Exception
    {
    	this.realm = realm;
        // realmDir is concatenated directly, so it must already end in a separator: realmDir
        // "/data/realms/" with realm "r1" gives "/data/realms/r1/".
        this.profileDir = realmDir + realm + File.separator;
        // propsTable is only assigned when clustering is on, and every later use of it sits behind
        // the same cluster check.
        if (ServerEnv.isClusterEnabled())
        	propsTable = GlobalDataService.getInstance().getPropsTable();
        clusterMap = MapFactory.getMapForRealm(realm, MapAttr.PROFILE_MANAGER);
        dhtmlProfiles = new Hashtable();
        profileConfig = new Properties();
        Properties properties = null;
        String s = profileDir + "profile_cfg" + ".properties";
        
        // When the map already holds this realm's config, it and any cached profiles are reused,
        // and storage is not read at all.
        if (clusterMap.containsKey(PROFILE_CONFIG_ + realm))
        {
        	profileConfig = (Properties) clusterMap.get(PROFILE_CONFIG_ + realm);
        	if (clusterMap.containsKey(DHTML_PROFILES))
        		dhtmlProfiles = (Map) clusterMap.get(DHTML_PROFILES);
        }
        else 
        {
        	
        	File file = new File(s);

        	if (ServerEnv.isClusterEnabled())
        	{
	        	// The table takes precedence over the file; the file is read only when the table
	        	// has nothing for this key, and its contents are then copied into the table.
	        	if ((properties = propsTable.queryProp(PROFILE_CONFIG_ + realm)) != null && properties.size() > 0)
	        		profileConfig = properties;
	        	else if (file.exists())
	        	{
	        		profileConfig.load(new FileInputStream(s));
	        		propsTable.doUpdateProp(PROFILE_CONFIG_ + realm, profileConfig, true);
	        	}
	        	// This must happen before getAllProfileNames, which reads the config back from
	        	// clusterMap rather than from the field.
	        	clusterMap.put(PROFILE_CONFIG_ + realm, profileConfig);
	        	// now lets repopulate the dhtmlProfiles
	        	String[] profileNames = getAllProfileNames();
	        	// For each named profile, a non-empty table entry wins, then the file, then an
	        	// empty Properties; the result is written back to the table and cached, so
	        	// file-only profiles end up in the table.
	        	for (int i=0; i<profileNames.length; i++)
	        	{
	        		
	        		Properties profileProperties = new Properties();
	        		String profileKey = encode(profileNames[i]) + PROFILE_SUFFIX;
	        		String filePath = profileDir + profileKey + ".properties";
	        		File profileFile = new File(filePath);
	        		Properties profileTableProps = propsTable.queryProp(REALM_ + realm + profileKey);
	        		if (profileTableProps != null && profileTableProps.size() > 0)
	        			profileProperties = profileTableProps;
	        		else if (profileFile.exists())
	        			profileProperties.load(new FileInputStream(filePath));
	                propsTable.doUpdateProp(REALM_ + realm + profileKey, profileProperties, true);	        		
	        		dhtmlProfiles.put(profileKey, profileProperties);
	        	}
	        	clusterMap.put(DHTML_PROFILES, dhtmlProfiles); 
        	}
        	else
        	{
	            // Without clustering, an empty index file and its directories are created on first
	            // use so the load below does not throw; profiles themselves are not preloaded here
	            // but loaded lazily by getProfile.
	            if (!file.exists())
	            {
	            	File file1 = new File(s);
	                if(!file1.getParentFile().exists())
	                	file1.getParentFile().mkdirs();
	                file1.createNewFile();
	            }
	            profileConfig.load(new FileInputStream(s));
	            clusterMap.put(PROFILE_CONFIG_ + realm, profileConfig);
        	}
        }
    }

    /**
     * If the realm has no security service, only the literal user name "admin" counts as an
     * administrator.
     */
    private boolean isAdminUser(String realm1, String user)
    {
        SecurityService securityservice = UserDataToolkit.getSecurityService(realm1);
        if(securityservice == null)
            return "admin".equals(user);
        else
            return securityservice.isAdminUser(user);
    }

    public void addProfile(String profileName, java.util.Properties profile, String user)
        throws RptServerException
    {
        if(!isAdminUser(realm, user))
            throw new RptServerException(600036);
        if(profileName == null || profileName.trim().length() == 0)
            throw new RptServerException(600037);
        // jrs.profile is forced to match profileName, which changes the caller's Properties object
        // in place.
        String s1 = profile.getProperty("jrs.profile");
        if(s1 == null || s1.trim().length() == 0 || !s1.equals(profileName))
            profile.put("jrs.profile", profileName);
        // Key example: "a".hashCode() is 97, so the key is "61_profile" and the name key is
        // "61_name"; names with equal hash codes share a key and are treated as the same profile,
        // so the second add fails with 600038.
        String key = encode(profileName) + PROFILE_SUFFIX;
        profileConfig = (Properties) clusterMap.get(PROFILE_CONFIG_ + realm);
        if(profileConfig.containsKey(key))
            throw new RptServerException(600038, new Object[] {
                profileName
            }, null);

        try
        {
            // The timestamp is Date.toString() text, also written into the caller's Properties.
            profile.put("jrs.profile_last_modified", (new Date()).toString());
            String s = profileDir + key + ".properties";
            
            // Without clustering, the file is created if missing and then fully overwritten by
            // writeToFile with the serialized profile.
            if (!ServerEnv.isClusterEnabled())
            {
	            if(!(new File(s)).exists())
	            {
	                File file = new File(s);
	                if(!file.getParentFile().exists())
	                	file.getParentFile().mkdirs();
	                file.createNewFile();
	            }

	            ByteArrayOutputStream bos = new ByteArrayOutputStream();
	            profile.store(bos, null);
	            byte data[] = bos.toByteArray();        
	            
	            writeToFile(new ByteArrayInputStream(data), s);
            }
            else
            	propsTable.doUpdateProp(REALM_ + realm + key, profile, true);
            
            // The index gets two entries: key to name, and hash plus "_name" to name;
            // getAllProfileNames only reads the second kind.
            profileConfig.put(key, profileName);
            profileConfig.put(encode(profileName) + NAME_SUFFIX, profileName);
            s = profileDir + "profile_cfg" + ".properties";
            
            if (!ServerEnv.isClusterEnabled())
            {
	            ByteArrayOutputStream bos = new ByteArrayOutputStream();
	            profileConfig.store(bos, null);
	            byte data[] = bos.toByteArray();            
	            writeToFile(new ByteArrayInputStream(data), s);            	
            }
            else
            	propsTable.doUpdateProp(PROFILE_CONFIG_ + realm, profileConfig, true);
            // The map and cache are updated only after both storage writes succeed; any failure
            // before this point is wrapped in RptServerException.
            clusterMap.put(PROFILE_CONFIG_ + realm, profileConfig);
            dhtmlProfiles.put(key, profile);
            clusterMap.put(DHTML_PROFILES, dhtmlProfiles);
        }
        catch(Exception e)
        {
            throw new RptServerException(e);
        }
    }

    /**
     * Collects the values of every "_name" key in the config; the order follows the Properties
     * enumeration and is not sorted.
     */
    public String[] getAllProfileNames()
    {
        Vector vector = new Vector();
        profileConfig = (Properties) clusterMap.get(PROFILE_CONFIG_ + realm);
        for(Enumeration enumeration = profileConfig.keys(); enumeration.hasMoreElements();)
        {
            String s = (String)enumeration.nextElement();
            if(s.endsWith(NAME_SUFFIX))
                vector.add(profileConfig.get(s));
        }

        String as[] = new String[vector.size()];
        // Although the loop runs backwards, index i is copied to index i, so the array keeps the
        // vector's order.
        for(int i = vector.size() - 1; i >= 0; i--)
            as[i] = "" + vector.get(i);

        return as;
    }

    /**
     * A null, blank or "Default" name (after trimming) yields freshly generated defaults; an
     * unknown name, or one whose data fails to load, yields null.
     */
    public Properties getProfile(String profileName)
    {
        if(profileName == null || profileName.trim().length() == 0)
            return getDefaultProfile();
        if("Default".equals(profileName.trim()))
            return getDefaultProfile();
        String s = encode(profileName) + PROFILE_SUFFIX;
        profileConfig = (Properties) clusterMap.get(PROFILE_CONFIG_ + realm);
        if(profileConfig.containsKey(s))
        {
        	// The cache is refreshed from the cluster map so profiles loaded by other calls are
        	// seen.
        	if (clusterMap.containsKey(DHTML_PROFILES))
        		dhtmlProfiles = (Map) clusterMap.get(DHTML_PROFILES);
            Properties properties = (Properties)dhtmlProfiles.get(s);
            if(properties == null)
            {
                properties = new Properties();
                String s1 = profileDir + s + ".properties";
                try
                {
                	// Without clustering, a missing file makes FileInputStream throw, which is
                	// caught below and turns into a null result.
                	if (ServerEnv.isClusterEnabled())                	
                    	properties = propsTable.queryProp(REALM_ + realm + s);
                	else
                		properties.load(new FileInputStream(s1));
                    // The loaded profile is cached locally and in the cluster map, so later calls
                    // skip storage.
                    dhtmlProfiles.put(s, properties);
                    clusterMap.put(DHTML_PROFILES, dhtmlProfiles);
                }
                catch(Exception _ex)
                {
                    return null;
                }
            }
            return properties;
        } else
        {
            return null;
        }
    }

    /**
     * Removing a name that does not exist raises no error; the deletes and removals simply find
     * nothing.
     */
    public void removeProfile(String profileName, String user)
        throws RptServerException
    {
        if(!isAdminUser(realm, user))
            throw new RptServerException(600036);
        String s = encode(profileName) + PROFILE_SUFFIX;
        try
        {
        	if (!ServerEnv.isClusterEnabled())
        	{
	            String s1 = profileDir + s + ".properties";
	            File file = new File(s1);
	            if(file.exists())
	                file.delete();
        	}
        	else
        		propsTable.deleteProp(REALM_ + realm + s);
            // The profile stays in the dhtmlProfiles cache, but getProfile checks the index first,
            // so it returns null for a removed name.
            profileConfig = (Properties) clusterMap.get(PROFILE_CONFIG_ + realm);
            profileConfig.remove(s);
            profileConfig.remove(encode(profileName) + NAME_SUFFIX);
            s = profileDir + "profile_cfg" + ".properties";
            
            if (!ServerEnv.isClusterEnabled())
            {
	            ByteArrayOutputStream bos = new ByteArrayOutputStream();
	            profileConfig.store(bos, null);
	            byte data[] = bos.toByteArray();            
	            writeToFile(new ByteArrayInputStream(data), s);
            }
            else
            	propsTable.doUpdateProp(PROFILE_CONFIG_ + realm, profileConfig, true);
            clusterMap.put(PROFILE_CONFIG_ + realm, profileConfig);
        }
        catch(Exception e)
        {
            throw new RptServerException(e);
        }
    }

    /**
     * Unlike addProfile, this requires the key to exist already, reporting 600038 when it does
     * not.
     */
    public void updateProfile(String profileName, java.util.Properties profile, String user)
        throws RptServerException
    {
        if(!isAdminUser(realm, user))
            throw new RptServerException(600036);
        if(profileName == null || profileName.trim().length() == 0)
            throw new RptServerException(600037);
        String proName = profile.getProperty("jrs.profile");
        if(proName == null || proName.trim().length() == 0 || !proName.equals(profileName))
            profile.put("jrs.profile", profileName);
        String key = encode(profileName) + PROFILE_SUFFIX;
        profileConfig = (Properties) clusterMap.get(PROFILE_CONFIG_ + realm);
        if(!profileConfig.containsKey(key))
            throw new RptServerException(600038, new Object[] {
                profileName
            }, null);
        try
        {
            profile.put("jrs.profile_last_modified", (new Date()).toString());
            // The index is not rewritten because the key and name are unchanged; only the profile
            // data and cache are replaced.
            String filePath = profileDir + key + ".properties";
            
            if (!ServerEnv.isClusterEnabled())
            {       
	            ByteArrayOutputStream bos = new ByteArrayOutputStream();
	            profile.store(bos, null);
	            byte data[] = bos.toByteArray();
	            writeToFile(new ByteArrayInputStream(data), filePath);
            }
            else
            	propsTable.doUpdateProp(REALM_ + realm + key, profile, true);
            dhtmlProfiles.put(key, profile);
            clusterMap.put(DHTML_PROFILES, dhtmlProfiles);
        }
        catch(Exception e)
        {
            throw new RptServerException(e);
        }
    }
    /**
     * Web viewer and ad hoc groups are on, and the DIDE group follows ReportEnv.isWebAdHoc(); a
     * new Properties is built on every call, so callers may modify it.
     */
    public Properties getDefaultProfile() { return getDefaultProfile(true, ReportEnv.isWebAdHoc(), true); }

    /**
     * Each flag switches one group of "dhtml." keys, stored as the strings "true" or "false".
     */
    public static Properties getDefaultProfile(boolean isWebViewerEnabled, boolean isDIDEEnabled, boolean isAdHocEnabled) {
        Properties props = new Properties();
        props.put("dhtml.userbar", String.valueOf(isWebViewerEnabled));
        props.put("dhtml.reportsetbar", String.valueOf(isWebViewerEnabled));
        props.put("dhtml.toolbar", String.valueOf(isWebViewerEnabled));
        props.put("dhtml.toc", String.valueOf(isWebViewerEnabled));
        props.put("dhtml.menu", String.valueOf(isWebViewerEnabled));
        props.put("dhtml.popup", String.valueOf(isWebViewerEnabled));


        // The context menu entries are "true" regardless of any flag.
        props.put("dhtml.contextmenu.displayname", "true");
        props.put("dhtml.contextmenu.filter", "true");
        props.put("dhtml.contextmenu.sort", "true");
        props.put("dhtml.contextmenu.goto", "true");
        props.put("dhtml.contextmenu.drill", "true");
        props.put("dhtml.contextmenu.show_or_hide", "true");
        props.put("dhtml.contextmenu.rotate", "true");
        props.put("dhtml.contextmenu.reset", "true");
        props.put("dhtml.contextmenu.refresh", "true");
        props.put("dhtml.contextmenu.search", "true");
        props.put("dhtml.contextmenu.charttype", "true");
        props.put("dhtml.contextmenu.tochart", "true");
        props.put("dhtml.contextmenu.tocrosstab", "true");
        props.put("dhtml.contextmenu.linkreport", "true");
        props.put("dhtml.contextmenu.detailreport", "true");
        props.put("dhtml.contextmenu.delete", "true");
        props.put("dhtml.contextmenu.bcFilter", "true");
        props.put("dhtml.contextmenu.properties", "true");
        props.put("dhtml.contextmenu.expand", "true");
        props.put("dhtml.contextmenu.style", "true");

        props.put("dhtml.dso", String.valueOf(isDIDEEnabled));
        props.put("dhtml.toolbox", String.valueOf(isDIDEEnabled));
        props.put("dhtml.adhoc", String.valueOf(isDIDEEnabled));
        props.put("dhtml.tochart", String.valueOf(isDIDEEnabled));
        props.put("dhtml.tocrosstab", String.valueOf(isDIDEEnabled));
        props.put("dhtml.rotatecrosstab", String.valueOf(isDIDEEnabled));
        props.put("dhtml.split", String.valueOf(isDIDEEnabled));
        props.put("dhtml.merge", String.valueOf(isDIDEEnabled));
        props.put("dhtml.create", String.valueOf(isDIDEEnabled));
        props.put("dhtml.preview", String.valueOf(isDIDEEnabled));
        props.put("dhtml.charttype", String.valueOf(isDIDEEnabled));
        props.put("dhtml.bcfilter", String.valueOf(isDIDEEnabled));
        props.put("dhtml.drill", String.valueOf(isDIDEEnabled));
        props.put("dhtml.grid", String.valueOf(isDIDEEnabled));
        props.put("dhtml.pivot", String.valueOf(isDIDEEnabled));
        props.put("dhtml.insert_or_remove", String.valueOf(isDIDEEnabled));
        props.put("dhtml.create_reportset", String.valueOf(isDIDEEnabled));
        props.put("dhtml.create_report", String.valueOf(isDIDEEnabled));
        props.put("dhtml.resize", String.valueOf(isDIDEEnabled));
        props.put("dhtml.move", String.valueOf(isDIDEEnabled));

        props.put("dhtml.save", String.valueOf(isAdHocEnabled));
        props.put("dhtml.saveas", String.valueOf(isAdHocEnabled));
        props.put("dhtml.filter", String.valueOf(isAdHocEnabled));
        props.put("dhtml.sort", String.valueOf(isAdHocEnabled));
        props.put("dhtml.saveresult", String.valueOf(isAdHocEnabled));
        props.put("dhtml.print", String.valueOf(isAdHocEnabled));
        props.put("dhtml.search", String.valueOf(isAdHocEnabled));
        props.put("dhtml.style", String.valueOf(isAdHocEnabled));
        props.put("dhtml.zoom", String.valueOf(isAdHocEnabled));
        props.put("dhtml.skin", String.valueOf(isAdHocEnabled));
        props.put("dhtml.refresh", String.valueOf(isAdHocEnabled));
        props.put("dhtml.reset", String.valueOf(isAdHocEnabled));
        props.put("dhtml.unredo", String.valueOf(isAdHocEnabled));
        props.put("dhtml.nav", String.valueOf(isAdHocEnabled));
        props.put("dhtml.pagesetup", String.valueOf(isAdHocEnabled));
        props.put("dhtml.group", String.valueOf(isAdHocEnabled));
        props.put("dhtml.help", String.valueOf(isAdHocEnabled));
        props.put("dhtml.open", String.valueOf(isAdHocEnabled));
        props.put("dhtml.goto", String.valueOf(isAdHocEnabled));
        props.put("dhtml.recordnumber", String.valueOf(isAdHocEnabled));        
        return props;
    }

    /**
	 * Writes input stream to a file
	 * @param in InputStream
	 * @param fileName String
	 * @throws IOException
	 */
	private void writeToFile(InputStream in, String fileName) throws IOException
	{
		// Copies in 512000-byte chunks; FileOutputStream truncates an existing file, so the whole
		// content is replaced.
		final int BLOCKSIZE = 512000; 
		int count = 0; 
		byte [] buffer = new byte[BLOCKSIZE];
		FileOutputStream fos = new FileOutputStream(fileName);

		while ((count = in.read(buffer, 0, BLOCKSIZE)) != -1)
			fos.write(buffer, 0, count);
		
		in.close();
		fos.close();
	}

	/**
	 * Example: "a" gives "61", while a negative hash gives eight hex digits, such as -1 giving
	 * "ffffffff".
	 */
	private String encode(String s)
    {
        return Integer.toHexString(s.hashCode());
    }

    private static final String PROFILE_SUFFIX = "_profile";
    private static final String NAME_SUFFIX = "_name";
    private static final String PROFILE_CONFIG_FILE = "profile_cfg";
    private static final String REPORT_PROFILE = "report_profile";
    private static final String DEFAULT_PROFILE = "Default";
    /**
     * Combined with the realm to form the config key in both the map and the table, e.g.
     * "profile_config_r1".
     */
    private static final String PROFILE_CONFIG_ = "profile_config_";
    /**
     * A profile's table key is this prefix, the realm and the profile key with no separator, e.g.
     * "realm_r161_profile".
     */
    private static final String REALM_ = "realm_";
    private static final String DHTML_PROFILES = "dhtml_profiles";
    private String realm;
    private String profileDir;
    /**
     * Reassigned from clusterMap at the start of most methods; the map's value is the one that
     * matters.
     */
    private Properties profileConfig;
    /**
     * Profile key to Properties cache, shared through the DHTML_PROFILES entry of this realm's
     * cluster map.
     */
    private Map dhtmlProfiles;
    /**
     * Null when clustering is disabled.
     */
    private PropsTable propsTable;
    private ClusterMap clusterMap;
}
